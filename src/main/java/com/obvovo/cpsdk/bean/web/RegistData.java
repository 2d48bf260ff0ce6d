package com.obvovo.cpsdk.bean.web;

/**
 * 外呼注册返回结构体
 */
public class RegistData {

    /**
     * Strings start empty rather than null; type starts at 0.
     */
    public int type;// 用户类型
    public String phoneNum = "";// 电话号码
    public String deviceId = "";// 设备id
    public String cid = "";// payload
}
