package com.obvovo.cpsdk.http;

/**
 * 请求监听
 */
public interface OnRequestListener {
    /**
     * 网络结果回调
     *
     * @param result 网络结果
     */
    void onNetResult(CpNetResult result);

}
