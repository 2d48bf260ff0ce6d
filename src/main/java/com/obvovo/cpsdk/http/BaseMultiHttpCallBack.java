package com.obvovo.cpsdk.http;

/**
 * BaseMultiHttpCallBack
 */
abstract class BaseMultiHttpCallBack {

    /**
     * @param errcode -错误代码
     * @param errmsg  -错误信息
     */
    abstract void baseFail(String errcode, String errmsg);

    /**
     * @param ret -返回结果实体类
     */
    abstract void baseSuccess(Object ret);

    /**
     * 请求网络连接失败
     */

    abstract void baseConnectFail(String msg);
}
