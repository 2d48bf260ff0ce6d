/*
 * Holds one request parameter as a key and a value, both set once in the constructor and only read
 * through the getters.
 */
package com.obvovo.cpsdk.http;

/**
 * 请求参数项，value 可以是字符串、数字或 JSONArray
 */
public class RequestBodyItem {

    private String key;
    private Object value;

    public RequestBodyItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
