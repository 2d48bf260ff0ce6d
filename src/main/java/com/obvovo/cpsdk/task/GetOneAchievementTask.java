/*
 * Fetches the details of one achievement for the current user in this app. The constructor adds
 * the common headers via addCommHeader with the "gameAchievement" label, a secret string and
 * ACHIEVE_QUERY_URL, then calls setSecret(false). The body carries userId, the package name as
 * gameId, and the achievementId given at construction. Only returnCode "000000" with an object
 * resultData is turned into an AchievementBean. Any other reply, including one that is not valid
 * JSON, is returned unsuccessful with its raw text.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.CommHttpEnv;
import com.obvovo.cpsdk.bean.AchievementBean;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取单个成就信息 */
public class GetOneAchievementTask extends CpNetTask {
	private String achievementId;

	public GetOneAchievementTask(String achievementId) {
		this.achievementId = achievementId;
		// The header setup runs in the constructor, before any request body exists.
		addCommHeader("gameAchievement", "<APP_SECRET>", CommHttpEnv.ACHIEVE_QUERY_URL);
		setSecret(false);
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		// The path here must match the ACHIEVE_QUERY_URL passed to addCommHeader in the
		// constructor, or the headers and the request will name different endpoints.
		return CommHttpEnv.DOMAIN_URL + CommHttpEnv.ACHIEVE_QUERY_URL;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> body = new ArrayList<RequestBodyItem>();
		body.add(new RequestBodyItem("userId", MiguUtils.getUserid()));
		body.add(new RequestBodyItem("gameId", MiguUtils.getMyPackageName()));
	
		// The achievement id is passed through as given; a null or empty id is not rejected here.
		body.add(new RequestBodyItem("achievementId", achievementId));
		return body;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###GetOneAchievementTask returnCode, msg:" + code + ","+ message);

			// The bean is built only when resultData is a JSON object; a missing or differently
			// typed value leads to the failure result even with a success code.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if(retData != null){
					AchievementBean achievementBean = new AchievementBean(retData);
					Logger.d(TAG, "###AchievementBean:" + achievementBean.toString());
					return new CpNetResult(true, achievementBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

}
