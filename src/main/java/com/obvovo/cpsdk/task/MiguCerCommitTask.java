/*
 * Submits a full name and ID card number for real-name certification. It gives the CpNetTask base
 * POST, a path joined from MiguUrl.GAME_INFO_PATH and UrlPath.CERTIFICATION_COMMIT, and a body of
 * exactly those two items with no user id. A reply with returnCode "000000" and an object
 * resultData becomes a CertCommitBean. Any other code, a missing resultData or unparseable text
 * yields an unsuccessful result holding the raw reply.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.bean.CertCommitBean;
import com.obvovo.cpsdk.config.UrlPath;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 咪咕认证 */
public class MiguCerCommitTask extends CpNetTask {
	

	private String fullname;
	private String idCard;


	/**
	 * Both values are kept as passed; null or empty strings are not rejected here and go straight
	 * into the body.
	 */
	public MiguCerCommitTask(String fullname, String idCard) {
		this.fullname=fullname;
		this.idCard=idCard;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH+UrlPath.CERTIFICATION_COMMIT;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> body = new ArrayList<RequestBodyItem>();
		// The JSON key is fullName with a capital N, unlike the field name.
		body.add(new RequestBodyItem("fullName", this.fullname));
		body.add(new RequestBodyItem("idCard", this.idCard));
		return body;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###MiguCerCommitTask returnCode, msg:" + code + ","
					+ message);

			// If resultData is absent or not an object, a success code still ends in the failure
			// result.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if(retData != null){
				 CertCommitBean certCommitBean = new CertCommitBean(retData);
				 Logger.d(TAG, "###CertCommitBean:" + certCommitBean.toString());
				 return new CpNetResult(true, certCommitBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}
}
