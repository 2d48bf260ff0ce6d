/*
 * Static entry point that connects two cloud message SDKs and registers a handler on each. Both
 * handlers feed their payloads into one dispatcher, which routes each reply by its JSON
 * "eventType" to listeners held in static fields. init must run before isRunningLocal or destory,
 * because both SDK instances are only assigned there. Listeners are read when a reply arrives, so
 * a listener set after its reply is missed. Login, pay and advert replies also remove a pending
 * timeout message from ObvoVo's handler, and destory clears every listener before disconnecting
 * both SDKs.
 */
package com.obvovo.cpsdk;

import android.content.Context;
import android.text.TextUtils;

import com.cloudgame.lpmessage.LPMessageHandler;
import com.cloudgame.lpmessage.LPMessageInfo;
import com.cloudgame.lpmessage.LPMessageSDK;
import com.cloudplay.messagesdk.MessageHandler;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.entity.MessageInfo;
import com.obvovo.cpsdk.bean.AdvertReplyBean;
import com.obvovo.cpsdk.bean.LoginReplyBean;
import com.obvovo.cpsdk.bean.PayReplyBean;
import com.obvovo.cpsdk.bean.PaytoCpReplyBean;
import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.callback.AdvertListener;
import com.obvovo.cpsdk.callback.AvoidGameListener;
import com.obvovo.cpsdk.callback.ExitgameListener;
import com.obvovo.cpsdk.callback.GuidLoginListener;
import com.obvovo.cpsdk.callback.LoginListener;
import com.obvovo.cpsdk.callback.OtherMessageCallback;
import com.obvovo.cpsdk.callback.PayListener;
import com.obvovo.cpsdk.callback.PaytoCpCallback;
import com.obvovo.cpsdk.task.MiguTaskManager;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUrl;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.gamepay.ObvoVoSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MiguSdk {
    /**
     * Assigned only in init and never reset to null, so after destory it still refers to the
     * disconnected instance.
     */
    private static MessageSDK mMsgInstance;
    private static LPMessageSDK lpMessageSDK;

    public static MessageSDK getMsgInstance() {
        return mMsgInstance;
    }

    public static LPMessageSDK getLpMessageSDK() {
        return lpMessageSDK;
    }

    /**
     * True only when neither SDK reports running in the cloud; both instances must have been
     * created by init first.
     */
    public static boolean isRunningLocal() {
        return !getMsgInstance().isRunningCloud() && !getLpMessageSDK().lpIsRunningCloud();
    }


    /**
     * Each listener field is read at reply time, and a later setter call replaces the earlier
     * listener.
     */
    private static PayListener mPaycallback;

    private static LoginListener mLogincallback;
    private static AdvertListener mAdvertcallback;

    private static ExitgameListener mexitgameListener;
    private static AvoidGameListener mavoidGameListener;
    private static GuidLoginListener mguidLoginListener;
    private static PaytoCpCallback mCpPaycallback;
    private static OtherMessageCallback messageCallback;


    public static PaytoCpCallback getCpPaycallback() {
        return mCpPaycallback;
    }

    public static ExitgameListener getMexitgameListener() {
        return mexitgameListener;
    }

    public static AvoidGameListener getmAvoidGameListener() {
        return mavoidGameListener;
    }

    public static GuidLoginListener getmGuidLoginListener() {
        return mguidLoginListener;
    }

    public static OtherMessageCallback getOtherMessageCallback() {
        return messageCallback;
    }

    public static void setMessageCallback(OtherMessageCallback callback) {
        messageCallback = callback;
    }

    public static void setmAvoidGameListener(AvoidGameListener mAvoidGameListener) {
        mavoidGameListener = mAvoidGameListener;
    }

    public static void setmGuidLoginListener(GuidLoginListener mGuidLoginListener) {
        mguidLoginListener = mGuidLoginListener;
    }

    public static void setCpPaycallback(PaytoCpCallback cpPaycallback) {
        mCpPaycallback = cpPaycallback;
    }

    public static void setMexitgameListener(ExitgameListener mexitgameListener) {
        MiguSdk.mexitgameListener = mexitgameListener;
    }

    public static PayListener getmPaycallback() {
        return mPaycallback;
    }

    public static LoginListener getmLogincallback() {
        return mLogincallback;
    }

    public static AdvertListener getmAdvertcallback() {
        return mAdvertcallback;
    }

    public static void setPayListen(PayListener callback) {
        mPaycallback = callback;
    }

    public static void setmLogincallback(LoginListener callback) {
        mLogincallback = callback;
    }

    public static void setmAdvertcallback(AdvertListener callback) {
        mAdvertcallback = callback;
    }
    /**
     * Same as the five-argument overload with debug logging switched on.
     */
    public static void init(Context context, String appId, String clientId, String gameId) {
        init(context, appId, clientId, gameId, true);
    }
    public static void init(Context context, String appId, String clientId, String gameId, boolean log) {
        // The two SDK instances are created before the handlers below are attached to them.
        mMsgInstance = MessageSDK.getInstance(appId, clientId);
        lpMessageSDK = LPMessageSDK.getInstance(context,appId);
        ObvoVoSdk.init(context);

        MiguUtils.init(context, gameId, appId);
        // The environment is fixed to "prd" on every init, whatever the caller passes.
        MiguUrl.initEnvironment("prd");
        Logger.setDebugMode(log);
        // Both handlers pass the message id and the payload on to the same dispatcher, so replies
        // from either SDK take one path.
        mMsgInstance.setMessageHandler(new MessageHandler() {
            @Override
            public void onReceiveMessage(MessageInfo messageInfo) {
                String message = messageInfo.getPayload();
                Logger.e("messagesdk", messageInfo.getMid()+";"+message);

                processReceivedMsg(messageInfo.getMid(),message);
            }
        });
        lpMessageSDK.lpSetMessageHandler(new LPMessageHandler() {
            @Override
            public void onReceiveMessage(LPMessageInfo messageInfo) {
                String message = messageInfo.getPayload();
                Logger.e("messagesdk", "lpmsg:"+messageInfo.getMid()+";"+message);

                processReceivedMsg(messageInfo.getMid(),message);
            }
        });
        Logger.d("MiguSdk", "cpsdk init end");
    }

    /**
     * 收到消息后进行处理
     * @param message
     */
    private static void processReceivedMsg(String mid,String message) {
        // An unparseable payload yields 0, which matches no case and goes to the default branch.
        int eventType = geteventType(message);
        switch (eventType) {
            // login replies
            case 20001:
            case 20002:
                processLoginReply(message,eventType);
                break;
            // pay reply
            case 30001:
                processPayReply(message);
                break;
            // advert reply
            case 40001:
                processAdReply(message);
                break;
            // pay-to-cp reply
            case 60001:
                processCpPayReply(message);
                break;
            // Unknown types, including the 0 returned for bad JSON, reach messageCallback with
            // their id. When no callback is set they are dropped silently.
            default:
                if (messageCallback != null) {
                    messageCallback.onReceiveMessage(mid,message);
                }
                break;
        }
    }
    /**
     * optInt gives 0 when "eventType" is missing or not numeric, and a parse error is swallowed,
     * so malformed input also gives 0.
     */
    private static int geteventType(String message) {
        int eventType = 0;
        try {
            JSONObject result = new JSONObject(message);
            eventType = result.optInt("eventType");

        } catch (JSONException e1) {
        }
        return eventType;

    }

    private static void processAdReply(String message) {
        Logger.e("messagesdk", "###processAdReply###");

        // The pending advert timeout is dropped as soon as a reply arrives, whether that reply
        // reports success or failure.
        if (ObvoVo.getInstance().getHandler() != null) {
            ObvoVo.getInstance().getHandler().removeMessages(ObvoVo.MSG_AD_TIMEOUT);
        }
        AdvertReplyBean beans = new AdvertReplyBean(message);
        AdvertListener adlist = getmAdvertcallback();
        if (adlist != null) {
            if(beans.eventResult)
            {
                adlist.success(beans);
            }else
            {
                // The failure text joins the description and the reason with a comma, for example
                // "fail" and "no fill" give "fail,no fill".
                adlist.fail(ErrorRecord.CODE_AD_REPLAYFAIL,beans.eventResultDesc + "," + beans.reason);
            }
        } else {
            Logger.e("messagesdk", "Advertcallback is null ");
        }
    }


    private static void processPayReply(String message) {
        Logger.e("messagesdk", "###processPayReply###"+message);

        if (ObvoVo.getInstance().getHandler() != null) {
            ObvoVo.getInstance().getHandler().removeMessages(ObvoVo.MSG_PAY_TIMEOUT);
        }
        PayReplyBean payReplyBean = new PayReplyBean(message);

        PayListener listener = getmPaycallback();
        if (listener != null) {
            boolean result = payReplyBean.eventResult;
            if (result) {
                // A success without an orderId is still reported as success. It is also submitted
                // as a LogInfo record with the raw message, device id and user id.
                if (TextUtils.isEmpty(payReplyBean.orderId)){
                    Logger.e("messagesdk", "cloud pay reply orderId is null");
                    new LogInfo.Builder(ErrorRecord.CODE_PAY_REPLAYLACK, ErrorRecord.MSG_PAY_REPLAYLACK).extramessage(message).deviceid(MiguUtils.getDeviceid()).userid(MiguUtils.getUserid()).env("cloud").submitLog();
                }
                listener.success(payReplyBean.orderId);
            } else {
                Logger.e("messagesdk", "cloud pay reply fail");
                new LogInfo.Builder(ErrorRecord.CODE_PAY_REPLAYFAIL, ErrorRecord.MSG_PAY_REPLAYFAIL).extramessage(message).deviceid(MiguUtils.getDeviceid()).userid(MiguUtils.getUserid()).env("cloud").submitLog();
                // A description equal to "cancel" in any letter case maps to cancel. Any other
                // description, including null, goes to fail with the description appended to the
                // error text.
                if (payReplyBean.eventResultDesc!=null&&payReplyBean.eventResultDesc.equalsIgnoreCase("cancel"))
                    listener.cancel(payReplyBean.orderId);
                else  listener.fail(payReplyBean.orderId, ErrorRecord.CODE_PAY_REPLAYFAIL, ErrorRecord.MSG_PAY_REPLAYFAIL+payReplyBean.eventResultDesc);
            }
        } else {
            Logger.e("messagesdk", "Paycallback is null");
        }
        // This runs whether or not a listener is set. A pay subscriber task is submitted only on
        // success and only when MiguUtils holds a pay event for this orderId.
        if (payReplyBean.eventResult && MiguUtils.getPayevent(payReplyBean.orderId) != null)
            MiguTaskManager.getInstance().submitPaySubscriber(MiguUtils.getPayevent(payReplyBean.orderId));

    }

    private static void processCpPayReply(String message) {
        Logger.e("messagesdk", "###processCpPayReply###");
        // Unlike the other replies, no timeout is removed and eventResult is not checked; payType
        // and orderId are forwarded as parsed.
        PaytoCpReplyBean paytoCpReplyBean = new PaytoCpReplyBean(message);

        PaytoCpCallback listener = getCpPaycallback();
        if (listener != null) {

            listener.onComplete(paytoCpReplyBean.payType,paytoCpReplyBean.orderId);
        }
    }
    private static void processLoginReply(String message,int eventType) {
        Logger.e("messagesdk", "###processLoginReply###"+message);
        // Only the 20002 reply cancels the login timeout; a 20001 reply leaves it pending.
        if (eventType == 20002) {
            if (ObvoVo.getInstance().getHandler() != null) {
                ObvoVo.getInstance().getHandler().removeMessages(ObvoVo.MSG_LOGIN_TIMEOUT);
            }
        }
        LoginReplyBean loginReplyBean = new LoginReplyBean(message);
        // The source is stored before the listener check, so it is recorded even when no login
        // listener is set.
        MiguUtils.setSource(loginReplyBean.source);

        LoginListener listener = getmLogincallback();
        if (listener != null) {
            boolean result = loginReplyBean.eventResult;
            if (result) {
                // The cloud device id is stored only when the reply carries a non-empty deviceId
                // that differs, ignoring case, from the local one.
                if(!TextUtils.isEmpty(loginReplyBean.deviceId)&&!(MiguUtils.getDeviceid().equalsIgnoreCase(loginReplyBean.deviceId)))
                {
                    MiguUtils.setCloudDeviceId(loginReplyBean.deviceId);
                }
                if(!TextUtils.isEmpty(loginReplyBean.userId))
                {
                    // With a userId, the game login is recorded through ObvoVo before the BI event
                    // and the success callback.
                    ObvoVo.getInstance().gameLoginIn(loginReplyBean.userId);
                    new SimpleBIInfo.Creator("sdklogin_3", "\u767b\u5f55\u9875\u9762").rese8("\u767b\u5f55\u6210\u529f").rese4("1").rese11(MiguUtils.contentCode).rese19("0").submit();
                    listener.success(loginReplyBean);

                }else if(eventType == 20001 ||(eventType == 20002&&!TextUtils.isEmpty(loginReplyBean.userId)))
                {
                    new SimpleBIInfo.Creator("sdklogin_3", "\u767b\u5f55\u9875\u9762").rese8("\u767b\u5f55\u6210\u529f").rese4("1").rese11(MiguUtils.contentCode).rese19("0").submit();
                    listener.success(loginReplyBean);
                }else
                {
                    // A 20002 reply with an empty userId is logged and reported as
                    // CODE_LOGIN_REPLAYLACK.
                    Logger.e("CloudLoginReply", "UserId is null from Login Reply");
                    new LogInfo.Builder(ErrorRecord.CODE_LOGIN_REPLAYLACK, ErrorRecord.MSG_LOGIN_REPLAYLACK).extramessage(message).deviceid(loginReplyBean.deviceId).userid(loginReplyBean.userId).env("cloud").submitLog();

                    listener.fail(ErrorRecord.CODE_LOGIN_REPLAYLACK, ErrorRecord.MSG_LOGIN_REPLAYLACK);
                }
            } else {
                // A failed reply passes its own description as the error message, both to the log
                // record and to the listener.
                Logger.e("CloudLoginReply", "Login Reply is fail:"+loginReplyBean.eventResultDesc);
                new LogInfo.Builder(ErrorRecord.CODE_LOGIN_REPLAYFAIL, loginReplyBean.eventResultDesc).extramessage(message).deviceid(loginReplyBean.deviceId).userid(loginReplyBean.userId).env("cloud").submitLog();

                listener.fail(ErrorRecord.CODE_LOGIN_REPLAYFAIL, loginReplyBean.eventResultDesc);
            }
        } else {
            Logger.e("messagesdk", "Logincallback is null");
        }
    }

    /**
     * Every listener is cleared before both SDKs disconnect, so replies that arrive during the
     * disconnect find no listener. The SDK instances are required here as well, so init must have
     * run first.
     */
    public static void destory(){
        mPaycallback = null;
        mLogincallback = null;
        mAdvertcallback =null;
        mexitgameListener = null;
        mavoidGameListener =null;
        mguidLoginListener = null;
        mCpPaycallback = null;
        messageCallback =null;
        mMsgInstance.disConnect();

        lpMessageSDK.lpDisconnect();

    }

}
