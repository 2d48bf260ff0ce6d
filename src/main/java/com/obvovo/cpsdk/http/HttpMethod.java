package com.obvovo.cpsdk.http;

/**
 * Only consulted for JSON requests; IMAGE and FILE always post.
 */
enum HttpMethod {
    /**
     * http get请求
     */
    GET,
    /**
     * http post请求
     */
    POST
}
