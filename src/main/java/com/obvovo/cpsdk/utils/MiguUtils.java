/*
 * Keeps process-wide static SDK state. init stores the application context, game and channel ids
 * and device ids. Login, anti-addiction and pay code read and write the user id, the
 * anti-addiction flag and the pending pay events.
 */
package com.obvovo.cpsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.event.PayEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的静态状态：初始化参数、登录用户、防沉迷开关和待上报的支付事件
 */
public class MiguUtils {

    public static boolean mIsDownloading = false;
    public static String contentCode = "";

    private static Context mContext;
    private static String mChannelid = "";
    private static String mDeviceid = "";
    private static String mCloudDeviceid = "";
    private static String mCid = "";
    private static String mUserid = "";
    private static String mSource = "0";
    private static boolean mOn_Anti_Addiction = true;
    private static boolean mCerted = false;
    private static boolean mIsAdult = false;
    /**
     * Keyed by order id; a later event with the same id replaces the earlier one.
     */
    private static Map<String, PayEvent> mPayevents = new HashMap<>();

    /**
     * @param gameId 游戏编号，即 contentCode
     * @param appId  渠道号
     */
    public static void init(Context context, String gameId, String appId) {
        // Only the application context is stored, so this static field does not keep a passed
        // Activity alive.
        mContext = context.getApplicationContext();
        contentCode = gameId;
        mChannelid = appId;
        // Recomputed on each init; getDeviceid prefers a cloud-supplied id over it.
        mDeviceid = AppUtil.getUniqueID(mContext);
        // The cid is generated once per process, and calling init again keeps it.
        if (TextUtils.isEmpty(mCid)) {
            mCid = AppUtil.generateCid();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getUserid() {
        return mUserid;
    }

    public static void setUserid(String userid) {
        // null is stored as empty, so isLogined and callers never see null.
        mUserid = userid == null ? "" : userid;
    }

    public static boolean isLogined() {
        return !TextUtils.isEmpty(mUserid);
    }

    public static String getSource() {
        return mSource;
    }

    public static void setSource(String source) {
        mSource = source;
    }

    /**
     * 云端下发的设备号优先，其次是本机设备号
     */
    public static String getDeviceid() {
        // Example: with a cloud id set, that id is returned; after setCloudDeviceId with an empty
        // value or null, the local id is returned.
        return !TextUtils.isEmpty(mCloudDeviceid) ? mCloudDeviceid : mDeviceid;
    }

    public static void setCloudDeviceId(String deviceId) {
        mCloudDeviceid = deviceId;
    }

    public static String getMyPackageName() {
        // null until init has run.
        return mContext == null ? null : mContext.getPackageName();
    }

    public static String getChannelid() {
        return mChannelid;
    }

    public static String getCid() {
        return mCid;
    }

    public static String getSdkver() {
        // Goes through ObvoVo, so it also creates the ObvoVo singleton if it does not exist yet.
        return ObvoVo.getInstance().getSdkVer();
    }

    public static String getUseragent() {
        String agent = System.getProperty("http.agent");
        // Empty string when the http.agent property is unset.
        return agent == null ? "" : agent;
    }

    public static boolean isOn_Anti_Addiction() {
        return mOn_Anti_Addiction;
    }

    public static void setOn_Anti_Addiction(boolean on) {
        mOn_Anti_Addiction = on;
    }

    public static void setCerted(boolean certed) {
        mCerted = certed;
    }

    public static void setIsAdult(boolean isAdult) {
        mIsAdult = isAdult;
    }

    /**
     * 发送支付请求前记录，支付成功的回复到达后据此上报
     */
    public static void putPayevent(PayEvent payEvent) {
        mPayevents.put(payEvent.orderId, payEvent);
    }

    public static PayEvent getPayevent(String orderId) {
        return mPayevents.get(orderId);
    }

    public static boolean isActivityDestory(Activity activity) {
        // A null activity counts as destroyed, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
