/*
 * Payment callbacks, each keyed by order id; fail also passes an error code and description.
 */
package com.obvovo.cpsdk.callback;

/**
 * 支付回调接口
 *
 */
public interface PayListener {
    void success(String orderId);

    void cancel(String orderId);

    void fail(String orderId, String errorCode, String errorDesc);
}
