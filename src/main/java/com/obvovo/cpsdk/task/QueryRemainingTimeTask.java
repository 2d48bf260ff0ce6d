/*
 * Asks the server how much play time remains for the current device and cid, along with the user's
 * certification status. It returns a RemainTimeBean, which MiguTaskManager uses to set the
 * certification flags, restart or stop the countdown, or show a dialog.
 */
package com.obvovo.cpsdk.task;

import android.text.TextUtils;

import com.obvovo.cpsdk.bean.RemainTimeBean;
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

public class QueryRemainingTimeTask extends CpNetTask {
	
	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> params = new ArrayList<>();
		params.add( new RequestBodyItem("deviceId", MiguUtils.getDeviceid()) );
		params.add( new RequestBodyItem("cid", MiguUtils.getCid()) );
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH+UrlPath.GET_REMAINING_TIME;
	}


	/***
	 * returnCode "000000" 且带 resultData 时解析为 RemainTimeBean
	 */
	@Override
	public CpNetResult onNetResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String returnCode = json.optString("returnCode");
			String msg = json.optString("message");
			Logger.e(TAG, "###QueryRemainingTimeTask returnCode, msg:"+returnCode+","+msg);
			
 			JSONObject data =  json.optJSONObject("resultData");
			// A missing returnCode reads as an empty string, so it fails this test just like a
			// wrong code does. A null resultData fails it too.
			if(TextUtils.equals("000000", returnCode) 
					&&  data != null){
				RemainTimeBean bean = new RemainTimeBean( data );
				Logger.d(TAG, "###mTimebean:"+bean.toString());
				return new CpNetResult(true,bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Covers every unsuccessful case with the raw text. Because MiguTaskManager ignores
		// failures, a running countdown keeps going.
		return new CpNetResult(false,result);
	}

}
