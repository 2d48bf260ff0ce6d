package com.obvovo.cpsdk;

import com.obvovo.cpsdk.bean.AchievementSetBean;

import java.util.List;

/**
 * AchievementPresenter implements every method here and accepts a null callback in each.
 */
public interface IAchievement {
    /**
     * 查询游戏成就
     *
     * @param achiveid 成就id
     * @param callback 查询成就的信息回调
     */
    void queryAchievement(String achiveid, AchievementPresenter.SearchAchievementCallBack callback);

    void queryAchievementPercentage(String achiveid, AchievementPresenter.SearchAchievementPercentageCallBack callback);

    void queryAllAchievement(AchievementPresenter.SearchPersonlAchevementCallBack callback);

    /**
     * In AchievementPresenter, progress and progressX go into one AchievementSetBean sent as a
     * one-item batch.
     */
    void setAchievement(String achivementId, int progress, double progressX, AchievementPresenter.SetAchievementCallBack callback);

    void setAchievementBatch(String jsonRequest, AchievementPresenter.SetAchievementCallBack callback);

    void setAchievementBatch(List<AchievementSetBean> list, AchievementPresenter.SetAchievementCallBack callback);

}
