/*
 * Builds and sends one signed JSON POST, then hands the parsed reply to a listener as a
 * CpNetResult. The caller fixes the path in the constructor, optionally sets headers, body and
 * timeout, then calls execute. execute creates a CpHttpUtil with the timeout, registers the reply
 * callback, adds timestamp, appId and signature headers, and posts to the
 * domain-plus-prefix-plus-path URL. The headers map and body string are shared by the signature,
 * the post and the reply log. Any transport failure, unparseable reply or returnCode other than
 * "000000" reaches the listener as an unsuccessful result carrying the raw text.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.CommHttpEnv;
import com.obvovo.cpsdk.http.CpHttpUtil;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommNetTask {
	protected static String TAG = "CommNetTask";
	private int mConnectTimeout;
	private OnRequestListener mRequestListener;
	private CpHttpUtil mHttpUtil;
	private String postfix_url;
	/**
	 * Caller headers and the common headers share this map, so a caller key named timestamp, appId
	 * or signature is overwritten by put during execute.
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();
	/**
	 * Defaults to an empty JSON object, which is then both posted and hashed into the signature if
	 * setRequestBody is never called.
	 */
	private String mBodyjson = "{}";
	
	
	public CommNetTask(String postfix_url) {
		this.postfix_url = postfix_url;
	}

	public void addHeader(String key, String value) {
		mHeaders.put(key, value);
		Logger.e("Head", "add head:<" + key + ", " + value + ">");
	}

	/**
	 * Runs on every execute, so each send gets a fresh epoch-millisecond timestamp as a decimal
	 * string and a signature over it.
	 */
	private void addOtherCommHeader(){
		
		long nowTime = System.currentTimeMillis();
		String timestamp = Long.toString(nowTime);
		mHeaders.put("timestamp", timestamp);
		mHeaders.put("appId", CommHttpEnv.getAppId());
		final String appSecret = CommHttpEnv.getAppSecret();
		// The signed path is PREFIX_URL plus the postfix without DOMAIN_URL, whereas getUrl
		// prepends the domain for the actual request.
		String URx = CommHttpEnv.PREFIX_URL + postfix_url;
		// signature = MD5(secret + path + body + timestamp)
		String sign = ObjectUtils.MD5(appSecret + URx + mBodyjson + timestamp); 
		mHeaders.put("signature", sign);
	}
	
	private String getUrl() {
		return CommHttpEnv.DOMAIN_URL + CommHttpEnv.PREFIX_URL + postfix_url;
	}

	/**
	 * Success needs returnCode exactly "000000"; resultData is passed on as whatever JSON type it
	 * holds, or "null data" when the key is missing.
	 */
	private CpNetResult onNetResponse(String jsondata) {
		try {
			JSONObject obj = new JSONObject(jsondata);
			String code = obj.optString("returnCode");
			String message = obj.optString("message");
			Logger.e(TAG, "###CommonBusiness returnCode, msg:" + code + ","+ message);

			Object retData = obj.opt("resultData");
			if (retData == null) {
				retData = "null data";
			}
			if (TextUtils.equals("000000", code)) {
				return new CpNetResult(true, retData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CpNetResult(false, jsondata);
	}

	public void setOnRequestListener(OnRequestListener requestListener) {
		this.mRequestListener = requestListener;
	}

	/**
	 * mConnectTimeout is read first, so setTimeOutSeconds only takes effect if called before this.
	 */
	public void execute() {
		mHttpUtil = new CpHttpUtil(mConnectTimeout);
		mHttpUtil.registerCallback(new CpHttpUtil.OnNetResponse(){

			@Override
			public void onResponse(boolean ok, String data) {
				Logger.d(TAG, "POST " + " " + getUrl() + " ," + "Header:"+mHeaders +  "\nparam:" + mBodyjson + "\nresult:" + data);
				if (ok) {
					CpNetResult result = onNetResponse(data);
					if (mRequestListener != null) {
						mRequestListener.onNetResult(result);
					}
				} else {
					if (mRequestListener != null) {
						mRequestListener.onNetResult(new CpNetResult(false, data));
					}
				}
			} 
		});
		addOtherCommHeader();
		mHttpUtil.setHeaders(mHeaders);
		mHttpUtil.setSecret(false);
		mHttpUtil.postJson(getUrl(), mBodyjson);
	}

	/**
	 * Must be called before execute, because the signature is computed from this exact string.
	 */
	public void setRequestBody(String bodyjson) {
		mBodyjson = bodyjson;
		
	}

	public void setTimeOutSeconds(int timeOutSeconds) {
		mConnectTimeout = timeOutSeconds;

	}
}
