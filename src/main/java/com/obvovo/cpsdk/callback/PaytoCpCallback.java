/*
 * Single completion callback that passes an error code and message as strings.
 */
package com.obvovo.cpsdk.callback;

/**
 * 传给cp支付结果的回调接口
 *
 */

public interface PaytoCpCallback {

    void onComplete(String errorCode, String errorMsg);
}
