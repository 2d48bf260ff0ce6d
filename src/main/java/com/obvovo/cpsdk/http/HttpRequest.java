/*
 * Collects request settings in a fluent Builder; build wraps that same Builder object without
 * copying it, and request or cancel hand it to the OkHttpClientUtils singleton, which reads its
 * fields directly. The defaults are POST, JSON, an encrypted request, a decrypted response,
 * callbacks on the main thread, full response checks and a new BaseRequestTag.
 */
package com.obvovo.cpsdk.http;

import java.io.File;

/**
 * Net请求工具类
 */
public class HttpRequest {

    private Builder builder;

    private HttpRequest() {
        this(new Builder());
    }

    private HttpRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * Each call builds and enqueues a new call from the builder's current fields, so calling this
     * twice sends the request twice.
     */
    public void request() {
        OkHttpClientUtils.getInstance().request(builder);
    }

    /**
     * Cancels running and queued calls whose tag equals this builder's tag.
     */
    public void cancel() {
        OkHttpClientUtils.getInstance().cancel(builder);
    }

    public static final class Builder {
        protected String url;
        /**
         * Only a positive value is copied into a BaseRequestTag tag; the shared client keeps its
         * fixed 10-second timeouts.
         */
        protected int timeout;
        /**
         * Cancel matches calls through this object's equals, so requests that share a string tag
         * are cancelled together.
         */
        protected Object tag;
        /**
         * Serialized with Gson for a JSON POST, with null giving "{}", and ignored for GET. For
         * FILE only a Map is used, as form fields beside the file part.
         */
        protected Object params;
        protected Object extendParams;
        protected BaseHttpCallBack<?> httpCallBack;
        protected HttpMethod httpMethod;
        protected HttpMediaType httpMediaType;
        protected File file;
        /**
         * Only a JSON POST body is encrypted.
         */
        protected boolean requestSecret;
        /**
         * When true, every response body is decrypted before it is checked or parsed.
         */
        protected boolean responseSecret;
        protected boolean runOnMainThread;
        /**
         * When true, the common headers and the returnCode check are skipped, and the parsed model
         * goes straight to success.
         */
        protected boolean simpleRequest;
        /**
         * Notified after each typed callback, with the same result.
         */
        protected BaseMultiHttpCallBack baseMultiCallBack;

        public Builder() {
            this.tag = new BaseRequestTag();
            this.httpMethod = HttpMethod.POST;
            this.httpMediaType = HttpMediaType.JSON;
            this.requestSecret = true;
            this.responseSecret = true;
            this.runOnMainThread = true;
            this.simpleRequest = false;
        }

        /**
         * 设置请求的url
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * http请求的超时时间设置
         */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * 设置tag，用于取消请求的标签
         */
        public Builder tag(String tag) {
            // A string tag replaces the default BaseRequestTag, so the url and timeout are no
            // longer recorded in the tag.
            this.tag = tag;
            return this;
        }

        /**
         * 设置请求体，默认body格式为json
         */
        public Builder params(Object params) {
            this.params = params;
            return this;
        }

        /**
         * 设置扩展参数，非限制读写的参数
         */
        public Builder extendParams(Object extendParams) {
            this.extendParams = extendParams;
            return this;
        }

        /**
         * 设置http回调函数
         */
        public Builder callBack(BaseHttpCallBack<?> httpCallBack) {
            this.httpCallBack = httpCallBack;
            return this;
        }

        /**
         * 多请求回调
         */
        protected Builder baseMultiCallBack(BaseMultiHttpCallBack baseMultiCallBack) {
            this.baseMultiCallBack = baseMultiCallBack;
            return this;
        }

        /**
         * 使用get方法请求
         */
        public Builder get() {
            // IMAGE and FILE bodies are always posted, whatever method is set.
            this.httpMethod = HttpMethod.GET;
            return this;
        }

        /**
         * 使用post方法请求
         */
        public Builder post() {
            this.httpMethod = HttpMethod.POST;
            return this;
        }

        /**
         * 设置请求体的媒体类型
         */
        public Builder httpMediaType(HttpMediaType httpMediaType) {
            this.httpMediaType = httpMediaType;
            return this;
        }

        /**
         * 设置上传文件
         */
        public Builder file(File file) {
            // Read only for the IMAGE and FILE media types.
            this.file = file;
            return this;
        }

        /**
         * 设置请求是否加密
         */
        public Builder requestSecret(boolean requestSecret) {
            this.requestSecret = requestSecret;
            return this;
        }

        /**
         * 设置响应是否解密
         */
        public Builder responseSecret(boolean responseSecret) {
            this.responseSecret = responseSecret;
            return this;
        }

        /**
         * 设置回调方法是否在主线程执行，默认在主线程
         */
        public Builder runOnMainThread(boolean runOnMainThread) {
            this.runOnMainThread = runOnMainThread;
            return this;
        }

        /**
         * 设置请求简单标志，不添加公共请求头，也不使用{returnCode}和{message}解析
         */
        public Builder simpleRequest() {
            // The flag cannot be cleared again on the same builder.
            this.simpleRequest = true;
            return this;
        }

        /**
         * builder模式设置http请求
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
