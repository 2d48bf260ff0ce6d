/*
 * Reports a completed pay or subscription event to the server as POST form items: the device id
 * plus the event's order fields. Any reply that parses as a JSON object counts as success and
 * carries its returnCode string. MiguTaskManager only logs that outcome.
 */
package com.obvovo.cpsdk.task;

import com.obvovo.cpsdk.event.PayEvent;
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

public class PaySubscribeTask extends CpNetTask {

	/**
	 * Read when the body is built. If it is null, only deviceId is sent.
	 */
	public PayEvent payEvent;
	
	
	public PaySubscribeTask(PayEvent payEvent) {
		super();
		this.payEvent = payEvent;
	}


	@Override
	public List<RequestBodyItem> getRequestBody() {
		List<RequestBodyItem> params = new ArrayList<>();
		params.add( new RequestBodyItem("deviceId", MiguUtils.getDeviceid()) );
		if(payEvent!=null){
			params.add( new RequestBodyItem("orderAmount", payEvent.orderAmount) );
			params.add( new RequestBodyItem("gameName", payEvent.gameName) );
			params.add( new RequestBodyItem("contentCode", payEvent.contentCode) );
			params.add( new RequestBodyItem("gameAccount", payEvent.gameAccount) );
			params.add( new RequestBodyItem("orderId", payEvent.orderId) );
			params.add( new RequestBodyItem("propName", payEvent.propName) );
		}
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return MiguUrl.GAME_INFO_PATH+UrlPath.PAY_SUBSCRIBE;
	}

	@Override
	public CpNetResult onNetResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String returnCode = json.optString("returnCode");
			String msg = json.optString("message");
			Logger.e(TAG, "###PaySubscribeTask returnCode, msg:"+returnCode+","+msg);
			// The returnCode is not checked, so a JSON reply with any code, or none at all, is
			// reported as success. A missing code gives an empty string.
			return new CpNetResult(true,returnCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the reply is not a JSON object. The raw text is kept as the data.
		return new CpNetResult(false,result);
	}

}
