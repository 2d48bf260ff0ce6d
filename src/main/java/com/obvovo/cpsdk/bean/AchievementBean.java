/*
 * Parses one achievement from JSON. The input may wrap the fields inside an "achievementInfo"
 * object or carry them at top level. AchievementPersonalBean builds one of these for each element
 * of its setupAchievement array.
 */
package com.obvovo.cpsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成就信息类
 */
public class AchievementBean {
    /**
     * "-1" survives only for null input or a failed lookup; once optString runs, a missing key
     * yields "" instead.
     */
    public String achievementId = "-1";
    public String achievementName = "";
    public String achievementExplain = "";
    public int reachNumLimit = 0;
    public int type = 0;
    /**
     * optDouble returns NaN, not 0, when "reachValue" is missing, so a parsed object without that
     * key holds NaN.
     */
    public double reachValue = 0;

    public AchievementBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            // The presence of "achievementInfo" decides between the nested and the flat layout.
            if (jsonObject.has("achievementInfo")) {
                // getJSONObject throws when the value is not an object; the catch then leaves
                // every field at its default, because nothing has been assigned yet.
                JSONObject achievementInfo = jsonObject.getJSONObject("achievementInfo");
                if (achievementInfo == null) {
                    return;
                }
                this.type = achievementInfo.optInt("type");
                this.achievementId = achievementInfo.optString("achievementId");
                this.achievementName = achievementInfo.optString("achievementName");
                this.achievementExplain = achievementInfo.optString("achievementExplain");
                this.reachValue = achievementInfo.optDouble("reachValue");
                this.reachNumLimit = achievementInfo.optInt("reachNumLimit");
            } else {
                this.type = jsonObject.optInt("type");
                this.achievementId = jsonObject.optString("achievementId");
                this.achievementName = jsonObject.optString("achievementName");
                this.achievementExplain = jsonObject.optString("achievementExplain");
                this.reachValue = jsonObject.optDouble("reachValue");
                this.reachNumLimit = jsonObject.optInt("reachNumLimit");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "AchievementBean{" +
                "achievementId='" + achievementId + '\'' +
                ", achievementName='" + achievementName + '\'' +
                ", achievementExplain='" + achievementExplain + '\'' +
                ", reachNumLimit=" + reachNumLimit +
                ", type=" + type +
                ", reachValue=" + reachValue +
                '}';
    }

}
