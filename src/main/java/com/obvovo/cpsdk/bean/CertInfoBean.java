/*
 * Reads certification status, name, ID number and age range from JSON. Since optInt falls back to
 * -1, isCertified and ageRange stay -1 both for null input and for missing keys; for example, a
 * JSON object with only "fullName" gives isCertified -1.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * 实名认证信息类
 */
public class CertInfoBean {
    public int isCertified = -1; // 是否已完成实名认证
    public String fullName = ""; // 用户真实姓名
    public String idCard = ""; // 用户身份证号
    public int ageRange = -1; //用户年龄范围

    public CertInfoBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.isCertified = jsonObject.optInt("isCertified", -1);
        this.fullName = jsonObject.optString("fullName");
        this.idCard = jsonObject.optString("idCard");
        this.ageRange = jsonObject.optInt("ageRange", -1);
    }

    @Override
    public String toString() {
        return "CertInfoBean{" +
                "isCertified=" + isCertified +
                ", fullName='" + fullName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", ageRange=" + ageRange +
                '}';
    }
}
