/*
 * Base class for one HTTP request: a subclass supplies the URL, method code, body items and a
 * response parser, and execute or executeSync hands them to a new CpHttpUtil built with this
 * task's timeout, headers and secret flag. GET sends the URL with the items as a query string, and
 * POST sends the URL and the items as JSON text. The single registered callback logs the exchange,
 * runs onNetResponse on success and passes its result, or a failed CpNetResult holding the raw
 * text, to the listener. Set the headers, listener, timeout and secret flag before executing.
 */
package com.obvovo.cpsdk.http;

import android.net.Uri;

import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.ObjectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CpNetTask {
    /**
     * 请求方法
     */
    protected static final int METHOD_GET = 1;
    /**
     * execute compares getMethod() with METHOD_GET and METHOD_POST. Any other value sends nothing,
     * and the listener is never called.
     */
    protected static final int METHOD_POST = 2;
    /**
     * Logger 日志类的TAG
     */
    protected static String TAG = "CpNetTask";
    /**
     * Replaced on each execute or executeSync, and cancel works on the latest one.
     */
    private CpHttpUtil mHttpUtil;
    /**
     * Defaults to true and is passed to CpHttpUtil.setSecret each time a request starts.
     */
    private boolean needSecret = true;
    private OnRequestListener mRequestListener;
    private Map<String, String> mHeaders = new HashMap<>();
    /**
     * Stays 0 unless setTimeOutSeconds is called, and is passed as it is to the CpHttpUtil
     * constructor.
     */
    private int mConnectTimeout;

    public abstract String getUrl();

    public abstract int getMethod();

    public abstract List<RequestBodyItem> getRequestBody();

    /**
     * Called only for a successful response, even when no listener is set, and its result goes to
     * the listener unchanged.
     */
    public abstract CpNetResult onNetResponse(String result);

    /**
     * 执行请求（异步）
     */
    public void execute() {
        mHttpUtil = new CpHttpUtil(mConnectTimeout);
        mHttpUtil.registerCallback(new CpHttpUtil.OnNetResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result) {
                // The log line calls getRequestBody again through getParam or postParam, and it
                // labels every non-GET code as POST.
                Logger.d(TAG, (METHOD_GET == getMethod() ? "GET" : "POST") + "  "
                        + getUrl() + " ,Header:" + mHeaders + "\nparam:" + (METHOD_GET == getMethod()
                        ? getParam() : postParam()) + "\nresult:" + result);
                if (isSuccess) {
                    CpNetResult cpNetResult = onNetResponse(result);
                    if (null != mRequestListener) {
                        mRequestListener.onNetResult(cpNetResult);
                    }
                } else {
                    if (null != mRequestListener) {
                        // A failure never reaches onNetResponse; the raw failure text is wrapped
                        // in a CpNetResult marked false.
                        mRequestListener.onNetResult(new CpNetResult(false, result));
                    }
                }
            }
        });
        mHttpUtil.setHeaders(mHeaders);
        mHttpUtil.setSecret(needSecret);
        if (METHOD_GET == getMethod()) {
            // GET passes only the full URL with its query string, while POST passes the URL and
            // the JSON body separately.
            mHttpUtil.get(getParam());
        } else if (METHOD_POST == getMethod()) {
            mHttpUtil.postJson(getUrl(), postParam());
        }
    }

    /**
     * 同步请求，在线程中使用 单独起线程并不处理线程锁定，如果要锁定线程在执行后 需要锁住线程
     */
    public void executeSync() {
        mHttpUtil = new CpHttpUtil(mConnectTimeout);
        mHttpUtil.registerCallback(new CpHttpUtil.OnNetResponse() {
            @Override
            public void onResponse(boolean isSuccess, String result) {
                Logger.i(TAG, (METHOD_GET == getMethod() ? "GET" : "POST") + "  "
                        + getUrl() + " ,param:" + (METHOD_GET == getMethod() ? getParam() : postParam())
                        + "\nresult:" + result);
                if (isSuccess) {
                    CpNetResult cpNetResult = onNetResponse(result);
                    if (null != mRequestListener) {
                        mRequestListener.onNetResult(cpNetResult);
                    }
                } else {
                    if (null != mRequestListener) {
                        mRequestListener.onNetResult(new CpNetResult(false, result));
                    }
                }
            }
        });
        mHttpUtil.setHeaders(mHeaders);
        mHttpUtil.setSecret(needSecret);
        if (METHOD_GET == getMethod()) {
            // Only the blocking getSync and postJsonSync calls and the info-level log differ from
            // execute.
            mHttpUtil.getSync(getParam());
        } else if (METHOD_POST == getMethod()) {
            mHttpUtil.postJsonSync(getUrl(), postParam());
        }
    }

    /**
     * 取消自有请求
     */
    public void cancel() {
        if (null != mHttpUtil) {
            // Only the registered callback is replaced with null; before any execute, mHttpUtil is
            // null and nothing happens.
            mHttpUtil.registerCallback(null);
        }
    }

    /**
     * 设置请求监听
     *
     * @param listener 实现请求的监听
     */
    public void setOnRequestListener(OnRequestListener listener) {
        mRequestListener = listener;
    }

    /**
     * 添加请求头
     *
     * @param name  添加请求头部的名称
     * @param value 添加请求头部的内容
     */
    public void addHeader(String name, String value) {
        // A repeated name replaces the earlier value, because the headers are kept in a map.
        mHeaders.put(name, value);
        Logger.e("Head", "add head:<" + name + ", " + value + ">");
    }

    /**
     * 添加请求头部包含时间戳、appId和签名
     *
     * @param appId     标识请求id
     * @param secretKey 参与签名的密钥
     * @param accessKey 参与签名的标示
     */
    protected void addCommHeader(String appId, String secretKey, String accessKey) {
        String timestamp = Long.toString(System.currentTimeMillis());
        addHeader("timestamp", timestamp);
        addHeader("appId", appId);
        // The signed text includes postParam(), so the body items must be final before this is
        // called; for example, keys "s" and "a", body {"k":1} and timestamp 1000 sign
        // sa{"k":1}1000, and the same timestamp is sent as a header.
        String str = secretKey + accessKey + postParam() + timestamp;
        String signature = ObjectUtils.MD5(str);
        addHeader("signature", signature);
    }

    /**
     * 设置超时时间
     *
     * @param timeOutSeconds 超时秒数
     */
    public void setTimeOutSeconds(int timeOutSeconds) {
        mConnectTimeout = timeOutSeconds;
    }

    /**
     * 设置是否需要加密
     */
    public void setSecret(boolean isSecret) {
        needSecret = isSecret;
    }

    /**
     * 获取GET请求地址（含拼接的参数）
     */
    private String getParam() {
        // Keys and values are URL-encoded, so URL "u" with (a,1),(b,"x y") gives "u?a=1&b=x%20y".
        // A null or empty body gives the bare URL.
        List<RequestBodyItem> params = getRequestBody();
        if (params == null || params.isEmpty()) {
            return getUrl();
        }

        StringBuffer stringBuffer = new StringBuffer(getUrl());
        stringBuffer.append('?');
        if (params.size() > 0) {
            for (RequestBodyItem item : params) {
                stringBuffer.append(Uri.encode(item.getKey()));
                stringBuffer.append('=');
                // String.valueOf turns a null value into the text "null".
                stringBuffer.append(Uri.encode(String.valueOf(item.getValue())));
                stringBuffer.append('&');
            }
        }
        // Removes the trailing '&' left by the loop; the early return above guarantees at least
        // one item, so the '?' is never removed.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return stringBuffer.toString();
    }

    /**
     * 构造POST请求的JSON参数
     */
    private String postParam() {
        List<RequestBodyItem> params = getRequestBody();
        JSONObject paramBody = new JSONObject();
        if (params != null && params.size() > 0) {
            try {
                for (RequestBodyItem item : params) {
                    // A repeated key keeps the later value; a JSONException stops the loop, is
                    // logged, and the keys put so far are kept.
                    paramBody.put(item.getKey(), item.getValue());
                }
            } catch (JSONException e) {
                Logger.e(TAG, e.toString());
            }
        }
        String resultData = paramBody.toString();
        // Bodies for this endpoint go out as a one-element JSON array, so {"a":1} becomes
        // [{"a":1}], and addCommHeader signs that wrapped form.
        if (getUrl().endsWith("/logServer/zq/cvlog")) {
            resultData = "[" + resultData + "]";
        }
        return resultData;
    }
}
