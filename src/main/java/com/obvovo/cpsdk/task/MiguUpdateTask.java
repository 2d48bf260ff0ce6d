/*
 * Asks the game-info server for an update URL for the running app and turns a "000000" reply that
 * has resultData into an ApkUpdateBean. The request body is assembled when the framework asks for
 * it, from the context's package name and version code plus the user id, channel and user agent.
 * Every other reply, and any JSON error, comes back as a failure that carries the raw text.
 */
package com.obvovo.cpsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvovo.cpsdk.BuildConfig;
import com.obvovo.cpsdk.bean.ApkUpdateBean;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.AppUtil;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;
import com.obvovo.cpsdk.utils.MiguUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiguUpdateTask extends CpNetTask {
	private String mGameID="";
	/**
	 * Used only while the body is built, so it must still be usable when getRequestBody runs.
	 */
	private Context mContext;
	
	public MiguUpdateTask( Context context ){
		mContext = context;
	}
	
	public void setParam( String gameId ){
		mGameID = gameId;
	}
	
	@Override
	public List<RequestBodyItem> getRequestBody() {
		// Values are read at call time, so a user id or channel changed after construction is
		// still picked up.
		List<RequestBodyItem> params = new ArrayList<>();
		params.add( new RequestBodyItem("phone", "") );
		params.add( new RequestBodyItem("userId", MiguUtils.getUserid() ) );
		params.add( new RequestBodyItem("packageName", AppUtil.getPackageName(mContext) ) );
		params.add( new RequestBodyItem("versionCode", AppUtil.getVersionCode(mContext) ) );
		params.add( new RequestBodyItem("appChannel", MiguUtils.getChannelid() ) );
		params.add( new RequestBodyItem("ua", MiguUtils.getUseragent() ) );

		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH + "/member/gameUpdate/getUpdateUrl";
	}

	@Override
	public CpNetResult onNetResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String returnCode = json.optString("returnCode");
			String msg = json.optString("message");
			Logger.e(TAG, "###MiguUpdateTask returnCode, msg:"+returnCode+","+msg);
			
 			JSONObject data =  json.optJSONObject("resultData");
			// A missing returnCode reads as an empty string and a missing resultData reads as
			// null. Either one falls through to the failure result at the end.
			if(TextUtils.equals("000000", returnCode) 
					&&  data != null){
				ApkUpdateBean bean = new ApkUpdateBean( data );

				// When this build flag is set, the parsed force flag, apk name, url and total size
				// are replaced with fixed values. Every successful reply then describes the same
				// forced update, whatever the server sent.
				if(BuildConfig.DOWNLOADSHOW) {
					bean.forceUpgradeFlag = true;
					bean.apkname = "20210121110832392";
					bean.url = "https://download.example:8443/dlpc/entry?FN=sample.apk";
					bean.totalSize = 1850241496L;
				}

				Logger.d(TAG, "###updatebean:"+bean.toString());
				return new CpNetResult(true,bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a JSON error and on a non-success reply. The data is the unparsed response
		// string.
		return new CpNetResult(false,result);
	}

}
