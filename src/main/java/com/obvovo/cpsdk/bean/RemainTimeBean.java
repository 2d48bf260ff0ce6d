/*
 * Reads remaining play time data from JSON. Because the optInt fallbacks are -99, status,
 * adultFlag and source stay -99 both for null input and for missing keys. The two time values and
 * nightPopupFlag fall back to 0.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * 剩余时间类
 */
public class RemainTimeBean {
    public int status = -99;
    public String message = ""; //剩余提示信息
    public int adultFlag = -99;
    public long remainTime = 0;
    public int source = -99;
    public long nightLimitRemainTime = 0;
    public int nightPopupFlag = 0;

    public RemainTimeBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // For example, {"remainTime":30} gives status -99, adultFlag -99, source -99 and
        // remainTime 30.
        this.status = jsonObject.optInt("status", -99);
        this.message = jsonObject.optString("message");
        this.adultFlag = jsonObject.optInt("adultFlag", -99);
        this.remainTime = jsonObject.optLong("remainTime", 0);
        this.source = jsonObject.optInt("source", -99);
        this.nightLimitRemainTime = jsonObject.optLong("nightLimitRemainTime", 0);
        this.nightPopupFlag = jsonObject.optInt("nightPopupFlag", 0);
    }

    @Override
    public String toString() {
        return "RemainTimeBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", adultFlag=" + adultFlag +
                ", remainTime=" + remainTime +
                ", source=" + source +
                ", nightLimitRemainTime=" + nightLimitRemainTime +
                ", nightPopupFlag=" + nightPopupFlag +
                '}';
    }
}
