package com.obvovo.cpsdk.callback;

/**
 * 其他消息回调
 *
 */
public interface OtherMessageCallback {
    /**
     * 收到消息
     *
     * @param data
     * @param type
     */
    void onReceiveMessage(String type, String data);

    /**
     * 失败回调
     *
     * @param code
     * @param msg
     */
    void fail(String code, String msg);
}
