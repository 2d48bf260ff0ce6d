/*
 * Implements the game-facing SDK calls. Login, pay, cloud pay and ad requests are built as JSON
 * objects tagged with an eventType number and pushed through sendToCloud. Anti-addiction,
 * certification and update checks are handed to MiguTaskManager or MiguUpdateTask. After a
 * successful login, pay or ad send, a 30-second message is armed on a main-looper Handler; if it
 * fires, the matching fail helper logs the error and calls the listener fetched from MiguSdk.
 * Paying takes two steps: pay stores the request under its order id, and canPay later removes and
 * sends it.
 */
package com.obvovo.cpsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloudgame.lpmessage.LPMessageSDK;
import com.cloudplay.messagesdk.MessageSDK;
import com.obvovo.cpsdk.bean.ApkUpdateBean;
import com.obvovo.cpsdk.bean.LoginReplyBean;
import com.obvovo.cpsdk.bean.UpdatePkgInfo;
import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.callback.AdvertListener;
import com.obvovo.cpsdk.callback.LoginListener;
import com.obvovo.cpsdk.callback.OtherMessageCallback;
import com.obvovo.cpsdk.callback.PayListener;
import com.obvovo.cpsdk.callback.PaytoCpCallback;
import com.obvovo.cpsdk.callback.QueryCertCallback;
import com.obvovo.cpsdk.event.PayEvent;
import com.obvovo.cpsdk.event.RealUIEvent;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.task.MiguTaskManager;
import com.obvovo.cpsdk.task.MiguUpdateTask;
import com.obvovo.cpsdk.utils.AppUtil;
import com.obvovo.cpsdk.utils.BIUtil;
import com.obvovo.cpsdk.utils.DownloadUtil;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.view.CpUpdateDialog;
import com.obvovo.cpsdk.view.LimitDialogManager;
import com.obvovo.cpsdk.view.RealNameDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * IMigu 的实现。登录、支付、广告等请求以 JSON 经云端消息通道发给云终端，回复由 MiguSdk 分发；
 * 防沉迷、实名、更新走游戏服务器。
 */
public class ObvoVo implements IMigu {
    private static final String TAG = "ObvoVo";

    /**
     * 等待云端回复的超时时间（毫秒）
     */
    public static final long REPLY_TIMEOUT = 30 * 1000;

    /**
     * getHandler() 的消息：登录、支付、广告回复超时，MiguSdk 收到回复时移除
     */
    static final int MSG_LOGIN_TIMEOUT = 0;
    /**
     * Unlike the other two timeouts, the pay timeout carries the order id in Message.obj, and each
     * order arms its own message.
     */
    static final int MSG_PAY_TIMEOUT = 1;
    static final int MSG_AD_TIMEOUT = 2;

    /**
     * 登录相关日志的动作标识
     */
    private static final String OPTYPE_LOGIN = "1";
    private static final String OPTYPE_LOGOUT = "2";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ObvoVo instance;
    /**
     * Static and shared by every call. It is set by login, pay, startCloudAd and onCreate and
     * cleared in onDestroy, so gameUpdateCheck does nothing until an Activity is set again.
     */
    private static Activity mdefaultActivity;

    private final Handler mHandler;
    private String mGameType = "";
    /**
     * Millisecond timestamp of the last gameLoginIn. 0 means no session, and gameLoginOut turns it
     * into seconds played.
     */
    private long mLoginTime = 0;
    /**
     * Serialized pay requests waiting for canPay, keyed by CP order id; a second pay with the same
     * id replaces the first.
     */
    private final Map<String, String> mPayRequests = new HashMap<>();
    /**
     * At most one real-name dialog is tracked; onDestroy dismisses and drops it.
     */
    private RealNameDialog mRealNameDialog;

    private ObvoVo() {
        // Bound to the main looper, so every timeout callback runs on the UI thread whatever
        // thread armed it.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOGIN_TIMEOUT:
                        loginFail(ErrorRecord.CODE_LOGIN_TIMEOUT, ErrorRecord.MSG_LOGIN_TIMEOUT);
                        break;
                    case MSG_PAY_TIMEOUT:
                        // The order id stored in obj at send time tells the pay listener which
                        // order timed out.
                        payFail((String) msg.obj, ErrorRecord.CODE_PAY_NOSND, ErrorRecord.MSG_PAY_NOSND);
                        break;
                    case MSG_AD_TIMEOUT:
                        adFail(ErrorRecord.CODE_AD_NOSND, ErrorRecord.MSG_AD_NOSND);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static ObvoVo getInstance() {
        if (instance == null) {
            synchronized (ObvoVo.class) {
                if (instance == null)
                    instance = new ObvoVo();
            }
        }
        return instance;
    }

    /**
     * 弹窗和提示依附的游戏页面
     */
    public static Activity getMdefaultActivity() {
        return mdefaultActivity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void login(Activity cpactivity, String gameType) {
        // Recorded even when the login below fails.
        mdefaultActivity = cpactivity;
        mGameType = gameType;
        // On a local run, login fails at once and no timeout is armed.
        if (MiguSdk.isRunningLocal()) {
            loginFail(ErrorRecord.CODE_RUNONLY_CLOUD, ErrorRecord.MSG_RUNONLY_CLOUD);
            return;
        }
        // eventType 20002 marks the login request; the game type travels with it.
        JSONObject request = newRequest(20002);
        put(request, "gameType", gameType);
        if (!sendToCloud(request.toString())) {
            loginFail(ErrorRecord.CODE_LOGIN_SNDFAIL, ErrorRecord.MSG_LOGIN_SNDFAIL);
            return;
        }
        // Removing first keeps a single pending login timeout when login is called again before a
        // reply.
        mHandler.removeMessages(MSG_LOGIN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, REPLY_TIMEOUT);
    }

    /**
     * @param loginresulturl 形如 userId=..&deviceId=..&token=..&其他=.. 的打包串，可带 ? 前缀
     */
    @Override
    public void getloginInfo(String loginresulturl) {
        String userId = "";
        String deviceId = "";
        String token = "";
        Map<String, Object> extras = new HashMap<>();
        // A null input is treated as empty, which yields an empty userId and the REPLAYLACK
        // failure below.
        String query = loginresulturl == null ? "" : loginresulturl;
        // Everything up to and including the first ? is dropped, so both a full URL and a bare
        // query are accepted.
        if (query.contains("?")) {
            query = query.substring(query.indexOf('?') + 1);
        }
        // Example: ?userId=u1&Token=a%20b&lang=zh gives userId u1, token "a b" and extras
        // {lang=zh}. Keys match case-insensitively and values are URI-decoded.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no = or with an empty key are skipped; a later duplicate key overwrites
            // an earlier one.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = android.net.Uri.decode(pair.substring(eq + 1));
            // phoneNumber is dropped and never reaches the bean or the extras.
            if (key.equalsIgnoreCase("phoneNumber")) {
                continue;
            } else if (key.equalsIgnoreCase("userId")) {
                userId = value;
            } else if (key.equalsIgnoreCase("deviceId")) {
                deviceId = value;
            } else if (key.equalsIgnoreCase("token")) {
                token = value;
            } else {
                extras.put(key, value);
            }
        }
        LoginReplyBean loginReplyBean = new LoginReplyBean(userId, deviceId, token, extras);
        // userId is the only required field; a missing deviceId or token still counts as success.
        if (TextUtils.isEmpty(userId)) {
            loginFail(ErrorRecord.CODE_LOGIN_REPLAYLACK, ErrorRecord.MSG_LOGIN_REPLAYLACK);
            return;
        }
        // Records the user and starts the anti-addiction check before the listener hears about
        // success.
        gameLoginIn(userId);
        // Reports the successful login to BI with the content code.
        new SimpleBIInfo.Creator("sdklogin_3", "\u767b\u5f55\u9875\u9762").rese8("\u767b\u5f55\u6210\u529f").rese4("1").rese11(MiguUtils.contentCode).rese19("0").submit();
        LoginListener listener = MiguSdk.getmLogincallback();
        if (listener != null) {
            listener.success(loginReplyBean);
        }
    }

    @Override
    public void pay(Activity cpactivity, String cporderid, String payname, String priceyuan, String payway, int paynotifyurl, String opkey) {
        mdefaultActivity = cpactivity;
        // eventType 30001; the request is only stored here, not sent.
        JSONObject request = newRequest(30001);
        put(request, "cporderid", cporderid);
        put(request, "payname", payname);
        put(request, "priceyuan", priceyuan);
        put(request, "payway", payway);
        put(request, "paynotifyurl", paynotifyurl);
        put(request, "opkey", opkey);
        mPayRequests.put(cporderid, request.toString());

        // Example: priceyuan 6.5 becomes 650 fen; an unparseable price becomes 0.
        int pricefen = yuanToFen(priceyuan);
        PayEvent payEvent = new PayEvent(AppUtil.getAppName(cpactivity), MiguUtils.contentCode, MiguUtils.getUserid(), cporderid, pricefen, payname);
        // With anti-addiction on, the pay-limit task gets the order first; the stored request is
        // sent only through canPay.
        if (MiguUtils.isOn_Anti_Addiction()) {
            MiguTaskManager.getInstance().excutePaylimitTask(payEvent.gameName, payEvent.contentCode, payEvent.gameAccount, cporderid, pricefen, payname);
        } else {
            canPay(cpactivity, payEvent);
        }
    }

    /**
     * 额度校验通过（或防沉迷关闭）后发出保存的支付请求
     */
    public void canPay(Activity activity, PayEvent payEvent) {
        // Kept under its order id for reporting when the success reply arrives, and stored even if
        // sending then fails.
        MiguUtils.putPayevent(payEvent);
        // Removed before any check, so a stored request is used at most once. null means no pay
        // call stored this order id, which is reported as a send failure.
        String request = mPayRequests.remove(payEvent.orderId);
        if (MiguSdk.isRunningLocal()) {
            payFail(payEvent.orderId, ErrorRecord.CODE_RUNONLY_CLOUD, ErrorRecord.MSG_RUNONLY_CLOUD);
            return;
        }
        if (request == null || !sendToCloud(request)) {
            payFail(payEvent.orderId, ErrorRecord.CODE_PAY_SNDFAIL, ErrorRecord.MSG_PAY_SNDFAIL);
            return;
        }
        // No removeMessages here: concurrent orders each keep their own timeout, told apart by the
        // order id in obj.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PAY_TIMEOUT, payEvent.orderId), REPLY_TIMEOUT);
    }

    @Override
    public void cloudpaytoCp(String cporderid, String cpproductid, String priceyuan, String opkey) {
        // code stays null on a successful send. Only failures are reported to the callback here,
        // and no reply timeout is armed for this request.
        String code = null;
        String msg = null;
        if (MiguSdk.isRunningLocal()) {
            code = ErrorRecord.CODE_RUNONLY_CLOUD;
            msg = ErrorRecord.MSG_RUNONLY_CLOUD;
        } else {
            // eventType 60001, carrying the CP product id instead of a pay name.
            JSONObject request = newRequest(60001);
            put(request, "cporderid", cporderid);
            put(request, "cpproductid", cpproductid);
            put(request, "priceyuan", priceyuan);
            put(request, "opkey", opkey);
            if (!sendToCloud(request.toString())) {
                code = ErrorRecord.CODE_PAY_SNDFAIL;
                msg = ErrorRecord.MSG_PAY_SNDFAIL;
            }
        }
        if (code != null) {
            submitErrorLog(code, msg, "cloudpaytoCp:" + cporderid);
            PaytoCpCallback callback = MiguSdk.getCpPaycallback();
            if (callback != null) {
                callback.onComplete(code, msg);
            }
        }
    }

    @Override
    public void startCloudAd(Activity activity, String slotId, String cpAdId, int count) {
        mdefaultActivity = activity;
        if (MiguSdk.isRunningLocal()) {
            adFail(ErrorRecord.CODE_RUNONLY_CLOUD, ErrorRecord.MSG_RUNONLY_CLOUD);
            return;
        }
        // eventType 40001. The ad timeout is armed the same way as login's, with one pending at a
        // time.
        JSONObject request = newRequest(40001);
        put(request, "slotId", slotId);
        put(request, "cpAdId", cpAdId);
        put(request, "count", count);
        if (!sendToCloud(request.toString())) {
            adFail(ErrorRecord.CODE_AD_SNDFAIL, ErrorRecord.MSG_AD_SNDFAIL);
            return;
        }
        mHandler.removeMessages(MSG_AD_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, REPLY_TIMEOUT);
    }

    @Override
    public void sendOtherMessage(String msgobj) {
        // The caller's string is sent as is, without an eventType field. Only a send failure is
        // reported, and no timeout is armed.
        if (!sendToCloud(msgobj)) {
            submitErrorLog(ErrorRecord.CODE_OMSG_SNDFAIL, ErrorRecord.MSG_OMSG_SNDFAIL, msgobj);
            OtherMessageCallback callback = MiguSdk.getOtherMessageCallback();
            if (callback != null) {
                callback.fail(ErrorRecord.CODE_OMSG_SNDFAIL, ErrorRecord.MSG_OMSG_SNDFAIL);
            }
        }
    }

    @Override
    public void checkAntiaddiction() {
        MiguTaskManager.getInstance().excuteRemainingTimeTask();
    }

    @Override
    public void queryUserCertification(QueryCertCallback queryCertCallback) {
        MiguTaskManager.getInstance().queryCertInfoTask(queryCertCallback);
    }

    @Override
    public void gameLoginIn(String userId) {
        // Sets the shared user id read by pay events, error logs and the update-check header.
        MiguUtils.setUserid(userId);
        mLoginTime = System.currentTimeMillis();
        // The login log carries play time 0; the logout log carries the measured time.
        BIUtil.uploadLoginInfoLog(OPTYPE_LOGIN, mGameType, MiguUtils.contentCode, 0);
        LimitDialogManager.getInstance().dismissLoginLimitDialog();
        checkAntiaddiction();
    }

    @Override
    public void gameLoginOut() {
        // Example: 125,400 ms after login gives 125 seconds; without a recorded login the value is
        // 0.
        long playTime = mLoginTime > 0 ? (System.currentTimeMillis() - mLoginTime) / 1000 : 0;
        // Reset so a second logout without a new login reports 0.
        mLoginTime = 0;
        BIUtil.uploadLoginInfoLog(OPTYPE_LOGOUT, mGameType, MiguUtils.contentCode, playTime);
        MiguTaskManager.getInstance().destoryTimer();
    }

    @Override
    public void gameUpdateCheck() {
        // Captured in a final local so the callback keeps this activity even if the static field
        // changes later.
        final Activity activity = mdefaultActivity;
        if (activity == null) {
            Logger.e(TAG, "gameUpdateCheck: no activity, call onCreate first");
            return;
        }
        MiguUpdateTask task = new MiguUpdateTask(activity);
        task.setParam(MiguUtils.contentCode);
        // Sends the current user id as a header; before login it is an empty string.
        task.addHeader("userId", MiguUtils.getUserid());
        task.setOnRequestListener(new OnRequestListener() {
            @Override
            public void onNetResult(CpNetResult result) {
                // Failed, empty or url-less results are dropped silently, with no dialog and no
                // callback.
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    return;
                }
                final ApkUpdateBean bean = (ApkUpdateBean) result.getData();
                if (TextUtils.isEmpty(bean.url)) {
                    return;
                }
                // Posted to the UI thread so the dialog is built there whatever thread delivers
                // the network result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CpUpdateDialog(activity, new UpdatePkgInfo(activity, bean), bean.forceUpgradeFlag).show();
                    }
                });
            }
        });
        task.execute();
    }

    @Override
    public void disable_Anti_Addiction() {
        // With the flag off, pay calls canPay directly instead of running the pay-limit task.
        MiguUtils.setOn_Anti_Addiction(false);
        MiguTaskManager.getInstance().destoryTimer();
    }

    /**
     * 退出游戏时调用：上报退出、清除用户、关闭倒计时和限制弹窗；MiguSdk 的监听保留，
     * 因为限制弹窗和实名弹窗随后还要调用退出监听
     */
    @Override
    public void loginOut(Activity cpactivity) {
        // gameLoginOut runs first, while the user id is still set.
        gameLoginOut();
        MiguUtils.setUserid("");
        LimitDialogManager.getInstance().destory();
    }

    @Override
    public void onDestroy(Activity act) {
        // Drops all pending login, pay and ad timeouts, so no fail callback fires after destroy.
        mHandler.removeCallbacksAndMessages(null);
        MiguTaskManager.getInstance().destoryTimer();
        LimitDialogManager.getInstance().destory();
        if (mRealNameDialog != null) {
            mRealNameDialog.dismiss();
            mRealNameDialog = null;
        }
        DownloadUtil.getInstance().release();
        MiguSdk.destory();
        mdefaultActivity = null;
    }

    @Override
    public void onCreate(Activity act) {
        mdefaultActivity = act;
    }

    @Override
    public String getSdkVer() {
        return BuildConfig.VERSION_NAME;
    }

    public void showTimeLimit(Activity activity, String status, String msg) {
        // Differs from shownoPayLimit only in passing type 1 instead of 2 to LimitDialogManager.
        LimitDialogManager.getInstance().setandshowDialog(activity, 1, status, msg);
    }

    public void shownoPayLimit(Activity activity, String code, String msg) {
        LimitDialogManager.getInstance().setandshowDialog(activity, 2, code, msg);
    }

    public void showAvoidGame(Activity activity, String msg) {
        LimitDialogManager.getInstance().showAvoidDialog(activity, msg);
    }

    public void showRealName(Activity activity) {
        // A dialog that is still showing is reused; a dismissed one is replaced by a new instance.
        if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
            return;
        }
        mRealNameDialog = new RealNameDialog(activity);
        mRealNameDialog.show();
    }

    public void updteRealUI(RealUIEvent event) {
        // Does nothing until showRealName has created a dialog, or after onDestroy has cleared it.
        if (mRealNameDialog != null) {
            mRealNameDialog.updateUI(event);
        }
    }

    public void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 防沉迷倒计时提醒，显示时间较长
     */
    public void showXToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 经在云端运行的消息通道发出，优先 MessageSDK
     */
    private boolean sendToCloud(String message) {
        // MessageSDK is used only when it reports a cloud run, with LPMessageSDK as the fallback.
        // If neither applies, false makes the caller report a send failure.
        MessageSDK msgSdk = MiguSdk.getMsgInstance();
        if (msgSdk != null && msgSdk.isRunningCloud()) {
            return msgSdk.sendMessage(message);
        }
        LPMessageSDK lpSdk = MiguSdk.getLpMessageSDK();
        if (lpSdk != null && lpSdk.lpIsRunningCloud()) {
            return lpSdk.lpSendMessage(message);
        }
        return false;
    }

    private JSONObject newRequest(int eventType) {
        JSONObject request = new JSONObject();
        put(request, "eventType", eventType);
        return request;
    }

    private void put(JSONObject request, String key, Object value) {
        // A JSONException, such as for a NaN or infinite number, is logged and that key is left
        // out; the request is still sent.
        try {
            request.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * 元转分，无法解析时为 0
     */
    private int yuanToFen(String priceyuan) {
        try {
            // movePointRight(2) shifts the decimal point: 12.34 gives 1234, and intValue drops any
            // remaining fraction, so 0.015 gives 1.
            return new BigDecimal(priceyuan).movePointRight(2).intValue();
        } catch (Exception e) {
            Logger.e(TAG, "price error:" + priceyuan);
            return 0;
        }
    }

    private void submitErrorLog(String code, String msg, String extra) {
        // env records whether the SDK was running locally or in the cloud when the error happened.
        new LogInfo.Builder(code, msg).extramessage(extra).deviceid(MiguUtils.getDeviceid()).userid(MiguUtils.getUserid()).env(MiguSdk.isRunningLocal() ? "local" : "cloud").submitLog();
    }

    /**
     * Each fail helper logs first, then calls the listener only if MiguSdk has one; with none, the
     * failure is only logged.
     */
    private void loginFail(String code, String msg) {
        submitErrorLog(code, msg, "login");
        LoginListener listener = MiguSdk.getmLogincallback();
        if (listener != null) {
            listener.fail(code, msg);
        }
    }

    private void payFail(String orderId, String code, String msg) {
        submitErrorLog(code, msg, "pay:" + orderId);
        PayListener listener = MiguSdk.getmPaycallback();
        if (listener != null) {
            listener.fail(orderId, code, msg);
        }
    }

    private void adFail(String code, String msg) {
        submitErrorLog(code, msg, "startCloudAd");
        AdvertListener listener = MiguSdk.getmAdvertcallback();
        if (listener != null) {
            listener.fail(code, msg);
        }
    }
}
