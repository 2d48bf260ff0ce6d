package com.obvovo.cpsdk;

public interface IBusiness {
    /**
     * 通用业务请求
     *
     * @param urlpath  http请求地址
     * @param bodyjson  body上送数据
     * @param callback  请求回调
     */
    void commonBusiness(String urlpath, String bodyjson, ComHttpCallBack callback);

    /**
     * success receives the untyped response data; fail receives the result text or an empty
     * string.
     */
    interface ComHttpCallBack {
        void success(Object result);

        void fail(String message);
    }
}
