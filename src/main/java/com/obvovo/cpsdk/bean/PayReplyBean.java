/*
 * Parses a payment reply: the base event fields plus the orderId inside "payContent".
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import com.obvovo.cpsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付返回信息
 */
public class PayReplyBean extends MsgReplyeBean {
	public String orderId = ""; // 返回支付订单
	public PayReplyBean(String msgbody) {
		super(msgbody);
		if(TextUtils.isEmpty(msgbody)){
			return ;
		}
		try {
			JSONObject jbj = new JSONObject(msgbody);
			JSONObject payContent = jbj.optJSONObject("payContent");
			if(payContent == null){
				return;
			}
			orderId = payContent.optString("orderId");
		} catch (JSONException e) {
			Logger.d("MsgReplyeBean", "PayReplyBean parse error:"+e.toString());
		}
	}
	@Override
	public String toBeanString() {
		// The label follows eventResult, so a failed payment still prints whatever orderId was
		// parsed.
		return "orderId:"+orderId+","+(eventResult?"pay success":"pay fail");
	}

}
