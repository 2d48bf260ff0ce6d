package com.obvovo.cpsdk.callback;

/**
 * 其他消息回调
 *
 */
public interface OtherMessageCallback {
    /**
     * 收到消息
     *
     * @param mid  消息 id
     * @param data
     */
    void onReceiveMessage(String mid, String data);

    /**
     * 失败回调
     *
     * @param code
     * @param msg
     */
    void fail(String code, String msg);
}
