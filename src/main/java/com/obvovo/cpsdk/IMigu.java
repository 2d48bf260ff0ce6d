package com.obvovo.cpsdk;

import android.app.Activity;

import com.obvovo.cpsdk.callback.QueryCertCallback;

/**
 * Game-facing SDK entry points. Only queryUserCertification, through its callback, and getSdkVer,
 * through its return value, hand a result back.
 */
public interface IMigu {
    /**
     * 登录接口
     *
     * @param gameType   1：手游，2：单机
     */
    void login(Activity cpactivity, String gameType);

    /**
     * 获取当前用户登录方式，token,userid
     *
     * @param loginresulturl 登录返回的token信息等打包串
     */
    void getloginInfo(String loginresulturl);

    /**
     * 支付接口
     *
     * @param cporderid   订单不能重复
     * @param payname     商品名称
     * @param priceyuan   价格，单位:元
     */
    void pay(Activity cpactivity, String cporderid, String payname, String priceyuan, String payway, int paynotifyurl, String opkey);

    /**
     * 支付接口
     *
     * @param cporderid   订单不能重复
     * @param cpproductid 商品ID
     * @param priceyuan   价格，单位:元
     */
    void cloudpaytoCp(String cporderid, String cpproductid, String priceyuan, String opkey);


    /**
     * Returns nothing; any outcome has to reach the caller outside this call.
     */
    void checkAntiaddiction();

    /**
     * 查询用户是否成年
     */
    void queryUserCertification(QueryCertCallback queryCertCallback);

    /**
     * CP调用该方法标记用户进行了游戏
     *
     * @param userId 登录用户的 userId
     */
    void gameLoginIn(String userId);

    /**
     * CP调用该方法标记用户退出游戏
     */
    void gameLoginOut();

    void gameUpdateCheck();

    /**
     * 关闭防沉迷功能
     */
    void disable_Anti_Addiction();

    /**
     * 退出应用，关闭SDK
     */
    void loginOut(Activity cpactivity);

    /**
     * cpsdk销毁方法
     */
    void onDestroy(Activity act);

    /**
     * Pairs with onDestroy; both take the activity they apply to.
     */
    void onCreate(Activity act);
    /**
     * 接受其他的消息信息
     *
     * @param msgobj 自定义的message对象
     */
    void sendOtherMessage(String msgobj);

    /**
     * 获取sdk当前版本号
     */
    String getSdkVer();
    /**
     * 调起咪咕云手游广告页面
     *
     * @param slotId 广告位id
     * @param cpAdId 调起广告的广告id
     * @param count  调起广告时获取奖励的次数
     */
    void startCloudAd(Activity activity, String slotId, String cpAdId, int count);
}
