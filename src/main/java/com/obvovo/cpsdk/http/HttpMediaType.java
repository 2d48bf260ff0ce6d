/*
 * Request body kinds: JSON text, a raw PNG file, or a multipart file upload.
 */
package com.obvovo.cpsdk.http;

public enum HttpMediaType {


    /**
     * json格式
     */
    JSON,

    /**
     * 图片类型
     */
    IMAGE,

    /**
     * file类型
     */
    FILE
}
