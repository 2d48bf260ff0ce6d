/*
 * Reads a common payment-check reply and derives whether payment may proceed.
 */
package com.obvovo.cpsdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 支付请求common返回类
 */
public class RequestCommonBean {
    public String returnCode = ""; // "000000" 表示可以支付
    public String message = ""; // 返回提示语
    public boolean canpay = false;//是否可以进行支付

    public RequestCommonBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.returnCode = jsonObject.optString("returnCode");
        this.message = jsonObject.optString("message");
        // True only for the exact string "000000"; "000001" or a missing key (read as "") gives
        // false.
        this.canpay = TextUtils.equals("000000", this.returnCode);
    }

    @Override
    public String toString() {
        return "RequestCommonBean{" +
                "canpay=" + canpay + ", " +
                "returnCode='" + returnCode + '\'' + ", " +
                "message='" + message + '\'' +
                '}';
    }
}
