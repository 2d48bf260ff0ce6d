/*
 * Parses a player's achievement summary from the "achievementInfo" object: unlocked and total
 * counts, the percentage, and the list of set-up achievements. Each list element is turned into an
 * AchievementBean.
 */
package com.obvovo.cpsdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家个人成就信息类
 */
public class AchievementPersonalBean {
    public int unlockedNum = 0;
    public int achievementTotal = 0;
    public double percentage = 0;
    public List<AchievementBean> setupAchievement = new ArrayList<AchievementBean>();
    public int setupNum = 0;

    public AchievementPersonalBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            // getJSONObject throws when "achievementInfo" is absent; the catch then leaves every
            // field at its default.
            JSONObject achievementInfo = jsonObject.getJSONObject("achievementInfo");
            if (achievementInfo != null) {
                this.unlockedNum = achievementInfo.optInt("unlockedNum");
                this.achievementTotal = achievementInfo.optInt("achievementTotal");
                this.percentage = achievementInfo.optDouble("percentage");
                this.setupNum = achievementInfo.optInt("setupNum");
                // This throws when "setupAchievement" is missing. The counts were assigned above
                // and survive, while the list stays empty.
                JSONArray jsonArray = achievementInfo.getJSONArray("setupAchievement");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws and ends the loop; beans already added stay
                        // in the list.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        AchievementBean bean = new AchievementBean(obj);
                        setupAchievement.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "AchievementPersonalBean{" +
                "unlockedNum=" + unlockedNum +
                ", achievementTotal=" + achievementTotal +
                ", percentage='" + percentage + '\'' +
                ", setupAchievement=" + setupAchievement +
                ", setupNum=" + setupNum +
                '}';
    }

}
