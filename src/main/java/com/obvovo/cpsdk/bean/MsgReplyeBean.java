/*
 * Base class for server replies. It parses eventType, eventResult and eventResultDesc from a JSON
 * string, or takes them directly. Subclasses call the string constructor first and then parse
 * their own part of the same body; toBeanString returns "" here.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import com.obvovo.cpsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回
 */
public class MsgReplyeBean {
	public int eventType = 0;
	public boolean eventResult = false; // 请求结果
	public String eventResultDesc = "";	// 错误码的描述
	public MsgReplyeBean(int eventType, boolean eventResult, String failDesc){
		this.eventType = eventType;
		this.eventResult = eventResult;
		this.eventResultDesc = failDesc;
	}
	public MsgReplyeBean(String jsonObjString) {
		//空返回
		if(TextUtils.isEmpty(jsonObjString)){
			// Empty or unparseable input leaves eventResult false, which the subclasses treat as a
			// failed event.
			return;
		}
		try {
			JSONObject jbj = new JSONObject(jsonObjString);
			eventType = jbj.optInt("eventType");
			eventResult = jbj.optBoolean("eventResult");
			eventResultDesc = jbj.optString("eventResultDesc");
		} catch (JSONException e) {
			Logger.d("MsgReplayBean", e.toString());
		}
	}
	public String toBeanString() {
		return "";
	}
}
