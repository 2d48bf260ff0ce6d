/*
 * Queries the current certification status. It gives the CpNetTask base POST, a path joined from
 * MiguUrl.GAME_INFO_PATH and UrlPath.QUERT_CERTIFICATION_SITUATION, and no body items. A reply
 * with returnCode "000000" and an object resultData becomes a CertInfoBean. Everything else
 * returns unsuccessful with the raw reply text.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.bean.CertInfoBean;
import com.obvovo.cpsdk.config.UrlPath;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 查询认证信息 */
public class MiguCerInfoTask extends CpNetTask {

	/**
	 * Takes no arguments and sets no headers, since the query sends no parameters of its own.
	 */
	public MiguCerInfoTask() {
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH + UrlPath.QUERT_CERTIFICATION_SITUATION;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		// Returns null rather than an empty list, so no body items are supplied for this request.
		return null;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###MiguCerInfoTask returnCode, msg:" + code + ","
					+ message);

			// A success code with missing or non-object resultData falls through to the failure
			// result below.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if (retData != null) {
					CertInfoBean mCerinfobean = new CertInfoBean(retData);
					Logger.d(TAG, "###mCerinfobean:" + mCerinfobean.toString());
					return new CpNetResult(true, mCerinfobean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

}
