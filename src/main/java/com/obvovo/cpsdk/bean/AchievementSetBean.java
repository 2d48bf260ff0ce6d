/*
 * Holds the achievement id, type and target value used to set an achievement. It is built either
 * from values or from JSON, and toJSONObject writes back the same three keys that the JSON
 * constructor reads.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成就设置类
 */
public class AchievementSetBean {
    private String achievementId = "-1";
    private int type = 0;
    private double reachValue = 0;

    public AchievementSetBean(String achievementId, int type, double reachValue) {
        this.achievementId = achievementId;
        this.type = type;
        this.reachValue = reachValue;
    }

    /**
     * Missing keys yield "" for the id, 0 for the type and NaN for reachValue.
     */
    public AchievementSetBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.type = jsonObject.optInt("type");
        this.achievementId = jsonObject.optString("achievementId");
        this.reachValue = jsonObject.optDouble("reachValue");

    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        // put rejects a NaN double, so an object parsed without "reachValue" serialises with only
        // achievementId and type.
        try {
            obj.put("achievementId", this.achievementId);
            obj.put("type", this.type);
            obj.put("reachValue", this.reachValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "AchievementSetBean{" +
                "achievementId='" + achievementId + '\'' +
                ", type=" + type +
                ", reachValue=" + reachValue +
                '}';
    }

}
