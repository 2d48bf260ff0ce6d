/*
 * Mutable holder for a request URL and timeout, which default to an empty string and zero.
 */
package com.obvovo.cpsdk.http;

public class BaseRequestTag {
    public String url = "";// 请求的服务器地址
    public int timeout = 0;// 请求超时时间
}
