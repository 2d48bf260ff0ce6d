/*
 * Holds the HTTP settings shared by the SDK: header credentials, fixed endpoint paths and the
 * server base address. init stores the app id, secret and environment flag in static fields and
 * picks DOMAIN_URL from the flag. Before init runs, the getters return empty strings and false,
 * and DOMAIN_URL holds the production address computed when the class loads.
 */
package com.obvovo.cpsdk;

import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;

public class CommHttpEnv {
    //http头，业务分类，对应后台中的appId：

    public static final String ACHIEVE_APPID = "YOUR_ACHIEVE_APPID";

    //http头，签名,对应后台中的appSecret
    public static final String ACHIEVE_APPSECRET = "YOUR_ACHIEVE_APPSECRET";

    //http请求url前缀
    public static final String PREFIX_URL = "/game/cpsdk/api";

    //获取游戏成就进度百分比
    public static final String ACHIEVE_PERCENT_URL = "/gameAchievement/queryPercentageById";

    //查询游戏成就
    public static final String ACHIEVE_QUERY_URL = "/gameAchievement/queryAchievement";

    //批量设置游戏成就进度
    public static final String ACHIEVESET_URL = "/gameAchievement/achievementSet";

    //获取游戏成就列表
    public static final String ACHIEVELIST_QUERY_URL = "/gameAchievement/queryAchievementList";

    //域名
    public static String DOMAIN_URL = MiguUrl.serverUrl("https://gameserver.example:8443");//生产环境

    /**
     * Empty until init is called.
     */
    private static String appId = "";
    private static String appSecret = "";
    private static boolean isDebugEnv = false;

    private CommHttpEnv() {

    }

    /**
     * The flag is stored first because isDebugEnv, used a few lines below, reads that field.
     */
    public static void init(String appid, String appsecret, boolean priEnv) {
        CommHttpEnv.isDebugEnv = priEnv;
        appId = appid;
        appSecret = appsecret;

        // True selects a fixed plain-HTTP address; false recomputes the production address through
        // MiguUrl.serverUrl, so a later init call can switch back.
        if (isDebugEnv())
            DOMAIN_URL = "http://172.18.172.146:8080/platform-game-server";
        else
            DOMAIN_URL = MiguUrl.serverUrl("https://gameserver.example:8443");
        // Logged at error level, so it appears even where lower log levels are filtered.
        Logger.e("HttpEnv", "CommHttpEnv init success, is debug:" + isDebugEnv);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isDebugEnv() {
        return isDebugEnv;
    }

}
