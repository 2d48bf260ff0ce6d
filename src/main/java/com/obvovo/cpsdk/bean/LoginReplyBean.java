/*
 * Builds a login reply, either by parsing a server message or from values supplied locally.
 * Parsing runs the base constructor for the event fields, then walks the keys of the "user"
 * object: known keys go to fields, "phoneNumber" is dropped, and every other key goes into extMap.
 * The local constructor builds a successful reply with the same defaults.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import com.obvovo.cpsdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆返回信息
 */
public class LoginReplyBean extends MsgReplyeBean{
	public String userId = ""; // 用户ID
	public String deviceId = ""; // 设备Id
	public String ip = ""; // ip
	public String source = "0";
	public String token = ""; //token
	/**
	 * Stays null when the body is empty, unparseable or lacks "user"; toBeanString checks for
	 * this.
	 */
	public Map<String, Object> extMap = null;// 其他扩展字段
	public LoginReplyBean(String msgbody) {
		super(msgbody);
		//空返回
		if(TextUtils.isEmpty(msgbody)){
			return;
		}
		try {
			JSONObject jbj = new JSONObject(msgbody);
			JSONObject userbj = jbj.optJSONObject("user");
			if(userbj == null){
				return;
			}
			Iterator<String> iterator = userbj.keys();
			extMap = new HashMap<>();
			// Keys match case-insensitively, but each value is read by its exact name. A key
			// "UserID" enters the userId branch, yet optString("userId") then returns "".
			while (iterator.hasNext()) {
				String key=iterator.next();
				// Skipping here keeps the phone number out of extMap as well.
				if(key.equalsIgnoreCase("phoneNumber")){
					continue;
				} else if(key.equalsIgnoreCase("userId")){
					this.userId = userbj.optString("userId");
					continue;
				} else if(key.equalsIgnoreCase("deviceId")){
					this.deviceId = userbj.optString("deviceId");
					continue;
				} else if(key.equalsIgnoreCase("ip")){
					this.ip = userbj.optString("ip");
					continue;
				} else if(key.equalsIgnoreCase("source")){
					this.source = userbj.optString("source", "0");
					continue;
				} else if(key.equalsIgnoreCase("token")){
					this.token = userbj.optString("token");
					continue;
				}
				
				// A JSON null comes back as JSONObject.NULL rather than null, so it is still
				// stored.
				Object obj = userbj.opt(key);
				if(obj != null){
					extMap.put(key, obj);
				}
			}

		} catch (JSONException e) {
			Logger.d("MsgReplyeBean", "LoginReplyBean parse error:"+e.toString());
		}
		
	}
	
	public LoginReplyBean(String userId, String deviceId, String token, Map<String, Object> kDatas){
		super(20002, true, "Success");
		// An empty ip and source "0" match what parsing yields when those keys are absent.
		this.ip = "";
		this.deviceId = deviceId;
		this.userId = userId;
		this.source = "0";
		this.token = token;
		
		extMap = new HashMap<>();
		// A null kDatas gives an empty map. putAll copies the mappings, so later changes to kDatas
		// do not reach extMap.
		if(kDatas != null){
			extMap.putAll(kDatas);
		}
	}
	
	
	@Override
	public String toBeanString() {
		String str = "userId:"+userId+
				" deviceId:"+deviceId+" ip:"+ip+" source:"+source+" token:"+token;
		if(extMap != null){
			str += " extMap Size:"+extMap.size()+" extMap:"+extMap.toString();
		}
		return str;
	}

}
