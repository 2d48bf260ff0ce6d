/*
 * Reads a single "percentage" value from JSON; a missing key gives NaN, and null input keeps 0.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONObject;

/**
 * 成就百分比类
 */
public class AchievementPercentageBean {
    public double percentage = 0;

    public AchievementPercentageBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.percentage = jsonObject.optDouble("percentage");
    }

    @Override
    public String toString() {
        return "AchievementPercentageBean{" +
                "percentage=" + percentage +
                '}';
    }

}
