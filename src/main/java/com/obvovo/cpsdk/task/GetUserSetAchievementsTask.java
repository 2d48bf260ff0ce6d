/*
 * Requests the current user's achievement list for this app. The constructor registers the common
 * headers with the "gameAchievement" label, a secret string and ACHIEVELIST_QUERY_URL, and
 * disables the secret flag with setSecret(false). getMethod, getUrl, getRequestBody and
 * onNetResponse give the CpNetTask base a POST to the domain-prefixed list URL with userId and
 * gameId. A reply becomes an AchievementPersonalBean only when returnCode is "000000" and
 * resultData is an object; otherwise the raw text comes back as a failure.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.CommHttpEnv;
import com.obvovo.cpsdk.bean.AchievementPersonalBean;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取游戏成就列表 */
public class GetUserSetAchievementsTask extends CpNetTask {

	/**
	 * Takes no arguments because the list is chosen only by the current user and this app's
	 * package name.
	 */
	public GetUserSetAchievementsTask() {
		addCommHeader("gameAchievement", "<APP_SECRET>", CommHttpEnv.ACHIEVELIST_QUERY_URL);
		setSecret(false);
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		// ACHIEVELIST_QUERY_URL is shared with the constructor's header call and must stay in step
		// with it.
		return CommHttpEnv.DOMAIN_URL + CommHttpEnv.ACHIEVELIST_QUERY_URL;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> body = new ArrayList<RequestBodyItem>();
		body.add(new RequestBodyItem("userId", MiguUtils.getUserid()));
		// gameId is always this app's package name, taken at the moment the body is built.
		body.add(new RequestBodyItem("gameId", MiguUtils.getMyPackageName()));
		return body;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###GetUserSetAchievementsTask returnCode, msg:" + code + "," + message);

			// Reading resultData as an object means a list sent as a bare JSON array fails to
			// parse here and ends in the failure result.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if(retData != null){
					AchievementPersonalBean achievementPersonalBean = new AchievementPersonalBean(retData);
					Logger.d(TAG, "###AchievementPersonalBean:" + achievementPersonalBean.toString());
					return new CpNetResult(true, achievementPersonalBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

}
