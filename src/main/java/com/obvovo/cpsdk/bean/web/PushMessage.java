package com.obvovo.cpsdk.bean.web;

/**
 * 推送消息的封装对象
 */
public class PushMessage {

    /**
     * Defaults to false, so a new message counts as invalid until this is set.
     */
    public boolean isValid;// 推送消息的内容是否有效
    public String cid = "";// 推送消息的set tag生成的字符串
    public String content = "";// 推送消息的内容

}
