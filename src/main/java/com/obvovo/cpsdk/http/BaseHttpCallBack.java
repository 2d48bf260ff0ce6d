package com.obvovo.cpsdk.http;

/**
 * BaseHttpCallBack
 */
public abstract class BaseHttpCallBack<T> {

    BaseHttpCallBack() {
    }

    /**
     * @param baseRequest -请求Tag
     * @param errcode     -错误代码
     * @param errmsg      -错误信息
     */
    abstract void baseFail(HttpRequest.Builder baseRequest, String errcode, String errmsg);

    /**
     * @param baseRequest -请求Tag
     * @param ret         -返回结果实体类
     */
    abstract void baseSuccess(HttpRequest.Builder baseRequest, Object ret);

    /**
     * @param baseRequest -请求Tag
     *                    请求网络连接失败
     */

    abstract void baseConnectFail(HttpRequest.Builder baseRequest, String msg);
}
