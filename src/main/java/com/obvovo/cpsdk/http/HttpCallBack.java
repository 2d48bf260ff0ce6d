/*
 * Typed callback: the base hooks called by OkHttpClientUtils cast the result to T and call
 * success, fail or connectFail, posting them to the main looper when the builder asks for it, and
 * then pass the same event to the builder's multi-request callback.
 */
package com.obvovo.cpsdk.http;

import android.os.Handler;
import android.os.Looper;

/**
 * http请求回调函数
 */
public abstract class HttpCallBack<T> extends BaseHttpCallBack {

    /**
     * The three hooks are empty by default, so a subclass overrides only the ones it needs.
     */
    public void success(T data) {

    }

    public void fail(String returnCode, String returnMessage) {

    }

    public void connectFail(String errorMsg) {

    }

    @Override
    void baseSuccess(final HttpRequest.Builder builder, final Object object) {
        // With runOnMainThread false, the hook runs on the calling thread, which in
        // OkHttpClientUtils is the OkHttp callback thread.
        if (builder.runOnMainThread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //noinspection unchecked
                    success((T) object);
                }
            });
        } else {
            //noinspection unchecked
            success((T) object);
        }
        // Runs at once on the calling thread, so it can fire before the posted main-thread
        // callback does.
        if (builder.baseMultiCallBack != null) {
            builder.baseMultiCallBack.baseSuccess(object);
        }
    }

    @Override
    void baseConnectFail(final HttpRequest.Builder builder, final String msg) {
        if (builder.runOnMainThread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectFail(msg);
                }
            });
        } else {
            connectFail(msg);
        }
        if (builder.baseMultiCallBack != null) {
            builder.baseMultiCallBack.baseConnectFail(msg);
        }
    }

    @Override
    void baseFail(final HttpRequest.Builder builder, final String returnCode, final String msg) {
        if (builder.runOnMainThread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(returnCode, msg);
                }
            });
        } else {
            fail(returnCode, msg);
        }
        if (builder.baseMultiCallBack != null) {
            builder.baseMultiCallBack.baseFail(returnCode, msg);
        }
    }
}
