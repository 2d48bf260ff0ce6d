/*
 * Reads the result of a real-name submission (code, message, name and ID number) from JSON.
 * Missing keys give "", and null input leaves all fields "".
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * 实名认证提交信息类
 */
public class CertCommitBean {
    public String code = ""; // 状态码
    public String msg = ""; // 说明：实名结果详细信息
    public String fullName = ""; //真实姓名
    public String idCard = "";//身份证号

    public CertCommitBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.code = jsonObject.optString("code");
        this.msg = jsonObject.optString("msg");
        this.fullName = jsonObject.optString("fullName");
        this.idCard = jsonObject.optString("idCard");
    }

    @Override
    public String toString() {
        // The output contains fullName and idCard exactly as received.
        return "CertCommitBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", fullName='" + fullName + '\'' +
                ", idCard='" + idCard + '\'' +
                '}';
    }
}
