/*
 * Sends requests described by an HttpRequest.Builder through one shared OkHttpClient and turns
 * each response into calls on the builder's callback. request sets the tag, then the URL (prefixed
 * when relative), then the body, then the headers, which need the final body string, and enqueues
 * the call. The response handler decrypts the body if asked and parses it with Gson into the
 * callback's type argument. Unless the request is simple, it reports success only for a
 * BaseRspBean whose returnCode is "000000". cancel looks up running and queued calls by tag.
 */
package com.obvovo.cpsdk.http;

import android.text.TextUtils;
import android.util.Log;

import cn.emagsoftware.gamehall.model.bean.rsp.BaseRspBean;
import cn.emagsoftware.gamehall.util.AESSecretUtil;

import com.google.gson.Gson;
import com.obvovo.cpsdk.utils.MiguUrl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp封装utils
 */
class OkHttpClientUtils {

    private OkHttpClient okHttpClient;

    private String TAG = "OkHttpClientUtils";

    /**
     * In seconds, and applied to connect, read and write.
     */
    private final int DEFAULT_TIME_OUT = 10;

    /**
     * 调用成功返回值
     */
    private final String SUCCESS_CODE = "000000";

    /**
     * 错误提示
     */
    private final String erroTips = "请求失败";

    /**
     * 请求地址前缀
     */
    private String prefix_url = MiguUrl.GAME_INFO_PATH;

    private static class Holder {
        /**
         * Created once, when getInstance first loads Holder.
         */
        private static final OkHttpClientUtils INSTANCE = new OkHttpClientUtils();
    }

    public static OkHttpClientUtils getInstance() {
        return Holder.INSTANCE;
    }

    private OkHttpClientUtils() {
        okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // Up to 200 calls run at once in total and 30 per host; any more wait in the dispatcher
        // queue.
        okHttpClient.dispatcher().setMaxRequests(200);
        okHttpClient.dispatcher().setMaxRequestsPerHost(30);
    }

    /**
     * 执行请求
     *
     * @param builder 请求参数
     */
    public void request(HttpRequest.Builder builder) {
        if (builder == null) {
            return;
        }
        requestContent(builder);
    }

    /**
     * Order matters: the body is set before the headers because addHeader receives the exact body
     * string, and addCallBack comes last because it builds the Request.
     */
    private void requestContent(HttpRequest.Builder builder) {
        Request.Builder reqBuilder = new Request.Builder();
        addTag(builder, reqBuilder);
        addUrl(builder, reqBuilder);
        // Empty for GET and for IMAGE or FILE bodies; otherwise it holds the JSON text, encrypted
        // when requestSecret is set.
        String realParams = addMediaType(builder, reqBuilder);
        addHeader(builder, reqBuilder, realParams);
        addCallBack(builder, reqBuilder);
    }

    private void addCallBack(final HttpRequest.Builder builder, Request.Builder reqBuilder) {
        Request request = reqBuilder.build();
        Call call = okHttpClient.newCall(request);
        // 异步执行网络请求
        final BaseHttpCallBack callBack = builder.httpCallBack;
        // Both handlers run on an OkHttp worker thread, and HttpCallBack moves them to the main
        // thread when asked.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call that fails here reports nothing to the callback.
                if (call.isCanceled()) {
                    return;
                }
                if (callBack != null) {
                    callBack.baseConnectFail(builder, e.getMessage());
                    Log.d(TAG, "response-connect-fail:" + builder.url + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        if (callBack != null) {
                            callBack.baseFail(builder, "", erroTips);
                        }
                        Log.d(TAG, "response-fail:" + builder.url + "return null");
                        return;
                    }
                    // string() reads the whole body into memory and closes it.
                    String content = responseBody.string();
                    if (builder.responseSecret) {
                        content = decrypt(content);
                    }
                    Log.d(TAG, "response-content:" + builder.url + (builder.responseSecret ? " (decrypted, not logged)" : content));
                    // Checked after decryption, so a body that decrypts to empty also fails with
                    // the generic message.
                    if (TextUtils.isEmpty(content)) {
                        if (callBack != null) {
                            callBack.baseFail(builder, "", erroTips);
                        }
                        return;
                    }

                    // 无法解析出泛型类型时，直接返回原始字符串
                    Object model = content;
                    Gson gson = new Gson();
                    // With a callback, the target is its type argument, so HttpCallBack<FooRsp>
                    // parses into FooRsp; if that type cannot be resolved, the model stays the raw
                    // string. Without a callback, a normal request is still parsed as BaseRspBean
                    // so its returnCode can be checked.
                    if (builder.simpleRequest || callBack != null) {
                        Type tType = getClassT(callBack, 0);
                        if (tType != null) {
                            model = gson.fromJson(content, tType);
                        }
                    } else {
                        model = gson.fromJson(content, BaseRspBean.class);
                    }

                    //需要返回错误时处理错误回调
                    if (!builder.simpleRequest && model instanceof BaseRspBean) {
                        BaseRspBean baseRspBean = (BaseRspBean) model;
                        String returnCode = baseRspBean.returnCode;
                        String message = baseRspBean.message;
                        if (!TextUtils.equals(returnCode, SUCCESS_CODE)) {
                            if (callBack != null) {
                                callBack.baseFail(builder, returnCode, message);
                            }
                            return;
                        }

                        if (callBack == null) {
                            return;
                        }
                    } else if (!builder.simpleRequest) {
                        if (callBack != null) {
                            callBack.baseFail(builder, "", erroTips);
                        }
                        return;
                    } else if (callBack == null) {
                        return;
                    }

                    // Simple requests reach this point with any model type, and normal ones only
                    // after their returnCode matched.
                    callBack.baseSuccess(builder, model);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.baseFail(builder, "", erroTips);
                    }
                }
            }

        });
    }

    private void addHeader(HttpRequest.Builder builder, Request.Builder reqBuilder, String realParams) {
        if (!builder.simpleRequest) {
            CommonHeader.getHeader(reqBuilder, realParams);
        }
    }

    private void addUrl(HttpRequest.Builder builder, Request.Builder reqBuilder) {
        // Also true for "https" URLs; a relative URL such as "game/list" is sent as the prefix
        // followed by "game/list".
        if (!builder.url.startsWith("http")) {
            reqBuilder.url(prefix_url + builder.url);
            Log.d(TAG, "url:" + prefix_url + builder.url);
        } else {
            reqBuilder.url(builder.url);
            Log.d(TAG, "url:" + builder.url);
        }
    }

    private void addTag(HttpRequest.Builder builder, Request.Builder reqBuilder) {
        // The builder's own tag is updated with the timeout and url, so reusing a Builder
        // overwrites them. A tag of any other type, such as a String, is used as it is.
        if (builder.tag != null) {
            if (builder.tag instanceof BaseRequestTag) {
                BaseRequestTag baseRequestTag = (BaseRequestTag) builder.tag;
                if (builder.timeout > 0) {
                    baseRequestTag.timeout = builder.timeout;
                }
                baseRequestTag.url = builder.url;
                reqBuilder.tag(builder.tag);
            } else {
                reqBuilder.tag(builder.tag);
            }
        } else {
            // A null tag gets a new BaseRequestTag here, but cancel returns early when the builder
            // tag is null, so such a request cannot be cancelled through it.
            BaseRequestTag baseRequestTag = new BaseRequestTag();
            if (builder.timeout > 0) {
                baseRequestTag.timeout = builder.timeout;
            }
            baseRequestTag.url = builder.url;
            reqBuilder.tag(baseRequestTag);
        }
    }

    /**
     * 设置请求体，返回实际发送的JSON请求体（可能已加密），非JSON类型返回空串
     */
    private String addMediaType(HttpRequest.Builder builder, Request.Builder reqBuilder) {
        String result = "";
        if (builder.httpMediaType == HttpMediaType.JSON) {
            // A JSON GET has no body and ignores params, so any query must already be in the URL.
            if (builder.httpMethod == HttpMethod.POST) {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                result = buildParams(builder.params);
                if (builder.requestSecret) {
                    // The encrypted text is both sent and returned, so the common headers see the
                    // ciphertext.
                    result = encrypt(result);
                }
                reqBuilder.post(RequestBody.create(mediaType, result));
            } else if (builder.httpMethod == HttpMethod.GET) {
                reqBuilder.get();
            }
        } else if (builder.httpMediaType == HttpMediaType.IMAGE) {
            // The raw file is posted as image/png, and params and the method are ignored.
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), builder.file);
            reqBuilder.post(body);
        } else if (builder.httpMediaType == HttpMediaType.FILE) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data;charset=utf-8"), builder.file);
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            multiBuilder.setType(MultipartBody.FORM);
            // Form fields are added only when params is a Map; the file part is always added.
            if (builder.params instanceof Map) {
                Map<String, String> param = (Map) builder.params;
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    multiBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // The file part is named "file" and carries the file's own name.
            multiBuilder.addFormDataPart("file", builder.file.getName(), body);
            MultipartBody multipartBody = multiBuilder.build();
            reqBuilder.post(multipartBody);
        }
        return result;
    }

    /**
     * Reads type argument i of the object's direct generic superclass, whole, so
     * HttpCallBack<List<Foo>> parses a List of Foo. A callback whose direct superclass has no type
     * arguments, or whose argument does not resolve to a class, gets null.
     */
    private Type getClassT(Object object, int i) {
        // Read from the callback's runtime class, so an anonymous new HttpCallBack<Foo>() {}
        // resolves to Foo, while a further subclass reads its own direct superclass.
        Type type = object.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type trueType = ((ParameterizedType) type).getActualTypeArguments()[i];
            return checkType(trueType, i) != null ? trueType : null;
        }
        return null;
    }

    /**
     * Descends with the same index i at each level, so i = 0 on Map<String, Foo> checks String; a
     * wildcard or type variable, as in List<? extends Foo>, yields null.
     */
    private Class<?> checkType(Type type, int i) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            Type trueType = ((ParameterizedType) type).getActualTypeArguments()[i];
            return checkType(trueType, i);
        }
        return null;
    }

    private String buildParams(Object object) {
        if (object == null) {
            return "{}";
        }
        // If Gson throws, the empty string is still sent, and it is encrypted when that is set.
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "request-param:" + result);
        return result;
    }

    /**
     * 加密
     */
    private String encrypt(String params) {
        return AESSecretUtil.encryption(params);
    }

    /**
     * 解密
     */
    private String decrypt(String params) {
        return AESSecretUtil.decryption(params);
    }

    /**
     * 取消请求
     *
     * @param builder 请求参数
     */
    public void cancel(HttpRequest.Builder builder) {
        if (builder == null) {
            return;
        }
        if (builder.tag == null) {
            return;
        }

        // Queued calls are checked too, because an enqueued call may not have started yet; a
        // cancelled call that ends in onFailure stays silent.
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (call.request().tag() == null) {
                continue;
            }
            if (builder.tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (call.request().tag() == null) {
                continue;
            }
            if (builder.tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
