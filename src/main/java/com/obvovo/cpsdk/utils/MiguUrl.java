/*
 * Holds the game server base address and the error-log URL built from it; serverUrl lets a system
 * property or environment variable replace the built-in production address.
 */
package com.obvovo.cpsdk.utils;

import android.text.TextUtils;

/**
 * 游戏服务端地址配置
 */
public class MiguUrl {

    private static final String TAG = "MiguUrl";

    // 生产环境地址
    private static final String PRD_URL = "https://gameinfo.example:8443";

    // 错误日志上报路径
    private static final String SDK_LOG_PATH = "/report/sdklog/addSdkLog";

    /**
     * 游戏服务端地址，不带结尾的 /
     */
    public static String GAME_INFO_PATH = serverUrl(PRD_URL);

    /**
     * 错误日志上报地址
     */
    public static String SDK_LOG_URL = GAME_INFO_PATH + SDK_LOG_PATH;

    /**
     * @param env 环境，目前只有 "prd"
     */
    public static void initEnvironment(String env) {
        // Recomputes both URLs, so an override set after class loading takes effect here;
        // SDK_LOG_URL must be rebuilt after GAME_INFO_PATH.
        GAME_INFO_PATH = serverUrl(PRD_URL);
        SDK_LOG_URL = GAME_INFO_PATH + SDK_LOG_PATH;
        Logger.d(TAG, "initEnvironment " + env + ":" + GAME_INFO_PATH);
    }

    /**
     * 设置了系统属性 cpsdk.server.url（或环境变量 CPSDK_SERVER_URL）时，用它替换给定的生产地址，
     * 运行和测试借此指向本机的服务
     */
    public static String serverUrl(String production) {
        // The system property wins; the environment variable is used only when the property is
        // unset.
        String url = System.getProperty("cpsdk.server.url", System.getenv("CPSDK_SERVER_URL"));
        if (TextUtils.isEmpty(url)) {
            return production;
        }
        // Only one trailing slash is removed, so appending SDK_LOG_PATH to a value ending in /
        // yields a single slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
