/*
 * Answers network questions through ConnectivityManager and TelephonyManager, using the context
 * saved by MiguUtils.init, and passes network-type changes on to registered listeners. The first
 * listener records the current type and registers a CONNECTIVITY_ACTION receiver. Each broadcast
 * compares the new type with the last one seen and notifies a copy of the listener list only when
 * the type differs. Removing the last listener unregisters the receiver. The listener list,
 * receiver and last type are guarded by the singleton's own lock.
 */
package com.obvovo.cpsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvovo.cpsdk.callback.INetworkChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络工具类：网络状态查询，以及网络类型变化的监听
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    // 与 ConnectivityManager 的取值一致：无网络 -1，移动网络 0，wifi 1
    static final int TYPE_NONE = -1;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile NetworkUtil mInstance;

    /**
     * Duplicates are refused on registration, so each listener is called once per change.
     */
    private final List<INetworkChangeListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;
    /**
     * The context used to register, kept so unregistering goes through the same one.
     */
    private Context mRegisteredContext;
    // 上一次看到的网络类型
    private int mLastType = TYPE_NONE;

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        if (mInstance == null) {
            synchronized (NetworkUtil.class) {
                if (mInstance == null) {
                    mInstance = new NetworkUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetConnected(Context context) {
        // No context, no ConnectivityManager or a failed lookup all read as not connected.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 运营商名称，未知或没有 context 时返回空串
     */
    public static String getNetworkOperatorName() {
        // Relies on MiguUtils.init; before it runs, this returns an empty string.
        Context context = MiguUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            Logger.e(TAG, "getNetworkOperatorName error:" + e.toString());
            return "";
        }
    }

    /**
     * 网络类型字符串：wifi、mobile、other、none
     */
    public static String getNetworkTypeString() {
        int type = getNetworkType(MiguUtils.getContext());
        // Example: TYPE_WIFI (1) gives wifi, TYPE_MOBILE (0) gives mobile, -1 gives none, and any
        // other connected type, such as Ethernet, gives other.
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case TYPE_NONE:
                return "none";
            default:
                return "other";
        }
    }

    /**
     * 注册网络变化监听，同一个监听只保留一份
     */
    public void registerChangeListener(INetworkChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (mListeners.contains(listener)) {
                return;
            }
            mListeners.add(listener);
            // The baseline is taken only when the list goes from empty to one, so the next
            // broadcast is compared against the state at that registration.
            if (mListeners.size() == 1) {
                mLastType = getNetworkType(MiguUtils.getContext());
            }
            // If an earlier registration failed, mReceiver is still null and this call tries
            // again.
            if (mReceiver == null) {
                registerReceiver();
            }
        }
    }

    /**
     * 取消网络变化监听，最后一个监听移除时注销广播
     */
    public void unRegisterChangeListener(INetworkChangeListener listener) {
        synchronized (this) {
            // Removing an unknown or null listener changes nothing; the receiver is dropped only
            // when the list ends up empty.
            mListeners.remove(listener);
            if (mListeners.isEmpty()) {
                unregisterReceiver();
            }
        }
    }

    private void registerReceiver() {
        Context context = MiguUtils.getContext();
        // Without a context nothing is registered; the listener stays in the list but receives
        // nothing until a later registerChangeListener call retries.
        if (context == null) {
            Logger.e(TAG, "registerReceiver fail, context is null");
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null intents and other actions are ignored.
                if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    return;
                }
                onNetworkChanged(context);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // API 33 and later use the overload with an explicit export flag; older versions use
            // the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // The fields are set only after registration succeeds, so a failure leaves the
            // instance unregistered.
            mReceiver = receiver;
            mRegisteredContext = context;
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver error:" + e.toString());
        }
    }

    private void unregisterReceiver() {
        if (mReceiver == null) {
            return;
        }
        try {
            // Errors are logged, and the fields are cleared anyway so a later registration starts
            // fresh.
            mRegisteredContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Logger.e(TAG, "unregisterReceiver error:" + e.toString());
        }
        mReceiver = null;
        mRegisteredContext = null;
    }

    private void onNetworkChanged(Context context) {
        int current = getNetworkType(context);
        int previous;
        List<INetworkChangeListener> listeners;
        synchronized (this) {
            // A broadcast that leaves the type unchanged notifies no one.
            if (current == mLastType) {
                return;
            }
            previous = mLastType;
            mLastType = current;
            // 复制一份，回调里可能会注销监听
            listeners = new ArrayList<>(mListeners);
        }
        Logger.d(TAG, "network changed:" + previous + " -> " + current);
        // Listeners are called outside the lock, on the main thread where this receiver's
        // broadcasts arrive. Example: losing wifi passes (-1, 1).
        for (INetworkChangeListener listener : listeners) {
            // 第一个参数是新的网络类型，第二个是之前的网络类型
            listener.onNetWorkChangeListener(current, previous);
        }
    }

    /**
     * 当前网络类型，没有已连接的网络时返回 -1
     */
    private static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected yet also counts as -1.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Otherwise the raw ConnectivityManager type constant is returned.
        return info.getType();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Lookup failures are logged and treated as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.e(TAG, "getActiveNetworkInfo error:" + e.toString());
            return null;
        }
    }
}
