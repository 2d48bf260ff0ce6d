/*
 * Parses a payment notice from top-level eventType, payType and orderId keys; it does not share
 * the MsgReplyeBean base.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import com.obvovo.cpsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytoCpReplyBean {
    public int eventType = 0;
    public String payType = ""; //支付类型
    public String orderId = ""; //订单号

    public PaytoCpReplyBean(String jsonObjString) {
        //空返回
        if (TextUtils.isEmpty(jsonObjString)) {
            return;
        }
        try {
            JSONObject jbj = new JSONObject(jsonObjString);
            eventType = jbj.optInt("eventType");
            // getString throws when the key is missing. A missing "payType" therefore skips
            // orderId even if it is present, while eventType keeps its parsed value.
            payType = jbj.getString("payType");
            orderId = jbj.getString("orderId");
        } catch (JSONException e) {
            Logger.d("MsgReplyeBean", "PaytoCpReplyBean parse error:" + e.toString());
        }
    }

    @Override
    public String toString() {
        return "PaytoCpReplyBean{" +
                "eventType=" + eventType +
                ", payType='" + payType + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
