/*
 * Asks the game-info service for download checksum details of one URL on behalf of the current
 * user. It gives the CpNetTask base a POST method, a path joined from MiguUrl.GAME_INFO_PATH and
 * UrlPath.QUERY_DOWNLOAD_MD5, a body of userId and downloadUrl, and a reply parser. The parser
 * yields a DownloadMd5Bean only when returnCode is "000000" and resultData is a JSON object;
 * anything else gives an unsuccessful result with the raw reply text.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.bean.DownloadMd5Bean;
import com.obvovo.cpsdk.config.UrlPath;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取md5码 */
public class GetMd5Task extends CpNetTask {
	

	/**
	 * Stored as given without checks and sent unchanged as the downloadUrl body item.
	 */
	private String downloadUrl;

	public GetMd5Task(String downloadUrl) {
		this.downloadUrl=downloadUrl;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH+UrlPath.QUERY_DOWNLOAD_MD5;
	}

	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> body = new ArrayList<RequestBodyItem>();
		// The user id is read each time the body is built, not when the task is constructed.
		body.add(new RequestBodyItem("userId", MiguUtils.getUserid()));
		body.add(new RequestBodyItem("downloadUrl", this.downloadUrl));
		return body;
	}

	@Override
	public CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###GetMd5Task returnCode, msg:" + code + ","
					+ message);

			// optJSONObject yields null for a missing, string or array resultData, which then
			// fails even when returnCode is successful.
			JSONObject retData = obj.optJSONObject("resultData");
			if (TextUtils.equals("000000", code)) {
				if(retData != null){
				 DownloadMd5Bean md5Bean = new DownloadMd5Bean(retData);
				 Logger.d(TAG, "###md5Bean:" + md5Bean.toString());
				 return new CpNetResult(true, md5Bean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

}
