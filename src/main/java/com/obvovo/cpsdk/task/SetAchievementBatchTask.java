/*
 * Sends a batch of achievement settings as a POST request and reads back whether the server
 * accepted it. The input can be a JSON array string or a list of AchievementSetBean objects. Each
 * constructor registers the common header and turns off the secret flag. The constructor also
 * fixes isJson, which decides which stored input getRequestBody places under
 * achievementSettingBean. getUrl, getMethod and getRequestBody supply the request parts to the
 * CpNetTask base, and onNetResponse turns the reply text into a CpNetResult.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.CommHttpEnv;
import com.obvovo.cpsdk.bean.AchievementSetBean;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAchievementBatchTask extends CpNetTask {
    //字符串参数
    private JSONArray reqJsonArray;
    //对象参数
    private List<AchievementSetBean> infoReqList = null;
    /**
     * True-字符串参数，False-对象参数
     */
    private boolean isJson = true;//默认使用字符串参数

    /**
     * The string is parsed once, here. A malformed string leaves reqJsonArray null, so the body
     * later carries a null value instead of the request failing at construction.
     */
    public SetAchievementBatchTask(String infoList) {
        try {
            reqJsonArray = new JSONArray(infoList);
        } catch (JSONException e) {
            reqJsonArray = null;
            e.printStackTrace();
        }
        this.addCommHeader("gameAchievement", "YOUR_APP_SECRET", CommHttpEnv.ACHIEVESET_URL);
        setSecret(false);
    }

    /**
     * The list is held by reference and converted only in getRequestBody, so changes made to it
     * before the body is built are sent.
     */
    public SetAchievementBatchTask(List<AchievementSetBean> infoList) {
        infoReqList = infoList;
        isJson = false;
        reqJsonArray = null;
        this.addCommHeader("gameAchievement", "YOUR_APP_SECRET", CommHttpEnv.ACHIEVESET_URL);
        setSecret(false);
    }
    /**
     * 构造JSONArray
     * @param infoList List<AchievementSetBean>
     * @return JSONArray
     */
    private JSONArray buildJSONArray(List<AchievementSetBean> infoList){
        // A null list gives a null array, the same outcome as a failed parse in the string
        // constructor.
        if(infoList==null){
            return null;
        }
        JSONArray array = new JSONArray();
        if(infoList.size()>0){
            for (int i=0; i<infoList.size(); i++){
                AchievementSetBean bean = infoList.get(i);
                // Null entries are dropped, so a list of [a, null, b] becomes a two-element array.
                // An empty list gives an empty array, not null.
                if(bean!=null){
                    array.put(bean.toJSONObject());
                }
            }
        }
        return array;
    }

    @Override
    public String getUrl() {
        // The path is the same ACHIEVESET_URL passed to addCommHeader, prefixed with the domain.
        return CommHttpEnv.DOMAIN_URL + CommHttpEnv.ACHIEVESET_URL;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<RequestBodyItem> getRequestBody() {
        List<RequestBodyItem> bodyItems = new ArrayList<>();
        bodyItems.add(new RequestBodyItem("userId", MiguUtils.getUserid()));
        bodyItems.add(new RequestBodyItem("gameId", MiguUtils.getMyPackageName()));
        RequestBodyItem bodyItem;
        // isJson is false only after the list constructor, so the list is serialized here on every
        // call.
        if(!isJson){
            bodyItem = new RequestBodyItem("achievementSettingBean", buildJSONArray(infoReqList));}
        else{
            bodyItem = new RequestBodyItem("achievementSettingBean", reqJsonArray);
        }
        bodyItems.add(bodyItem);
        return bodyItems;
    }

    @Override
    public CpNetResult onNetResponse(String response) {
        try {
            JSONObject rspObj = new JSONObject(response);
            String returnCode = rspObj.optString("returnCode");
            String strMsg = rspObj.optString("message");
            Logger.e(TAG,"###SetAchievementBatchTask returnCode, msg:"+returnCode+","+strMsg);
            // Success requires an exact returnCode match. A missing field reads as an empty string
            // through optString and falls through to failure.
            if (TextUtils.equals("000000", returnCode)) {
                return new CpNetResult(true, returnCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both for a non-matching code and for a reply that is not JSON. The failure
        // result carries the raw response text, while success carries the return code.
        return new CpNetResult(false, response);
    }
}
