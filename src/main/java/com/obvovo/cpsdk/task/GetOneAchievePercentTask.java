/*
 * Queries the completion percentage of one achievement for the current user in this app. The
 * constructor adds the common headers through addCommHeader with the "gameAchievement" label, a
 * secret string and ACHIEVE_PERCENT_URL, and calls setSecret(false). The base task is given POST,
 * the domain-prefixed URL and a body of userId, gameId and achievementId. A reply counts as
 * successful only with returnCode "000000" and an object resultData, which becomes an
 * AchievementPercentageBean. Otherwise the raw text is returned as a failure.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.CommHttpEnv;
import com.obvovo.cpsdk.bean.AchievementPercentageBean;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取单个成就百分比 */
public class GetOneAchievePercentTask extends CpNetTask {
	private String achievementId;

	public GetOneAchievePercentTask(String achievementId) {
		this.achievementId = achievementId;
		// Headers are set here, once, in the constructor.
		addCommHeader("gameAchievement", "<APP_SECRET>", CommHttpEnv.ACHIEVE_PERCENT_URL);
		setSecret(false);
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		// Uses the same path constant as the addCommHeader call in the constructor, so both must
		// change together.
		return CommHttpEnv.DOMAIN_URL + CommHttpEnv.ACHIEVE_PERCENT_URL;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> body = new ArrayList<RequestBodyItem>();
		body.add(new RequestBodyItem("userId", MiguUtils.getUserid()));
		// The app's own package name serves as gameId, so the query always targets the calling
		// app.
		body.add(new RequestBodyItem("gameId", MiguUtils.getMyPackageName()));
		body.add(new RequestBodyItem("achievementId", achievementId));
		return body;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###GetOneAchievePercentTask returnCode, msg:" + code + ","
					+ message);

			// A success code with missing or non-object resultData still falls through to the
			// failure result.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if(retData != null){
					AchievementPercentageBean percentageBean = new AchievementPercentageBean(retData);
					Logger.d(TAG, "###percentageBean:" + percentageBean.toString());
					return new CpNetResult(true, percentageBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

}
