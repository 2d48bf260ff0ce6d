package com.obvovo.cpsdk.callback;

public interface INetworkChangeListener {
    /**
     * 网络状态改变
     *
     * @param netType    新的网络类型
     * @param oldNetType 之前的网络类型
     *            DISCONNECTED(0) 表示未连接
     * @see ConnectivityManager#TYPE_NONE ; CONNECTED(1) 取值为
     * @see ConnectivityManager#TYPE_WIFI ; CMNET(2) 取值为
     * @see ConnectivityManager#TYPE_MOBILE ；WAP(3) 取值为
     * @see ConnectivityManager#TYPE_MOBILE_MMS ；
     */
    void onNetWorkChangeListener(int netType, int oldNetType);
}
