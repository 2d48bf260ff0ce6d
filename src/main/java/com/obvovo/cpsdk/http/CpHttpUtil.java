/*
 * Wraps an OkHttp client to send GET and JSON POST requests and reports each outcome to one
 * registered OnNetResponse as a boolean plus a string. Callers configure an instance with
 * setHeaders, setSecret and registerCallback. They then call get or postJson, which enqueue the
 * call and answer later on an OkHttp thread, or the Sync variants, which answer on the calling
 * thread. With the secret flag on, a POST packs its headers and a signature into one encrypted
 * mgHeaders header and encrypts the body. Every response body is then decrypted, whether it came
 * from a GET or a POST. Build errors, network errors and empty results all go through the error
 * path.
 */
package com.obvovo.cpsdk.http;

import android.text.TextUtils;
import android.util.Log;

import cn.emagsoftware.gamehall.util.AESSecretUtil;

import com.google.gson.Gson;
import com.obvovo.cpsdk.utils.ObjectUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CpHttpUtil {
    private static final String TAG = "MiniHttpUtil";
    private static CpHttpUtil mInstance;
    /**
     * Extra headers supplied by the caller. setHeaders replaces this map wholesale and may set it
     * to null, so every reader checks for null first.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    /**
     * Defaults to true, so requests are encrypted and signed unless setSecret(false) is called
     * first.
     */
    private boolean needSecret = true;
    private OkHttpClient mHttpClient;
    /**
     * The only listener for results. Outcomes of calls made before registerCallback, or while it
     * is null, are silently dropped.
     */
    private OnNetResponse mCallback;

    /**
     *
     * @param timeout 0:默认使用20，否则使用设置参数
     */
    public CpHttpUtil(int timeout) {
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults. For
        // example, a timeout of 0 gives 20 seconds and a timeout of 5 gives 5 seconds.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout == 0 ? 20 : timeout, TimeUnit.SECONDS)
                .build();
    }


    private void callbackSuccess(String result) {
        if (mCallback != null) {
            mCallback.onResponse(true, result);
        }
    }

    private void callbackError(String reason) {
        if (mCallback != null) {
            mCallback.onResponse(false, reason);
        }
    }

    /**
     * setSecret
     * <p>
     * 做了加密及内部添加headers，故最好在post/get之前调用
     *
     * @param needSecret
     */
    public void setSecret(boolean needSecret) {
        // The flag is read when the request is built and again in the response handler. A value
        // changed in between therefore decides how that response is decrypted.
        this.needSecret = needSecret;
    }

    public void setHeaders(Map<String, String> headers) {
        // Stores the given map reference itself, so later changes to that map affect any request
        // built afterwards.
        this.mHeaders = headers;
    }

    public void registerCallback(OnNetResponse callback) {
        this.mCallback = callback;
    }

    /**
     * If building the request fails, the error has already been reported through callbackError and
     * nothing is sent.
     */
    public void get(String url) {
        requestCall(getRequest(url));
    }

    public void postJson(String url, String jsons) {
        requestCall(postRequest(url, jsons));
    }

    /**
     * Blocks the calling thread until the response has been handled and the listener has run.
     */
    public void getSync(String url) {
        requestCallSync(getRequest(url));
    }

    public void postJsonSync(String url, String jsons) {
        requestCallSync(postRequest(url, jsons));
    }

    /**
     * GET always sends the caller headers in plain form, skipping entries with a null key or
     * value, and adds peekaboo "1" or "0" from the flag. An invalid URL makes builder.url throw;
     * that error is reported and null is returned.
     */
    private Request getRequest(String url) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
            if (mHeaders != null && !mHeaders.isEmpty()) {
                Set<Map.Entry<String, String>> entrySet = mHeaders.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.addHeader("peekaboo", needSecret ? "1" : "0");
            builder.get();
            return builder.build();
        } catch (Exception e) {
            callbackError(e.toString());
        }
        return null;
    }


    /**
     * POST picks one of two header modes from the secret flag. Like GET, it reports build
     * exceptions and returns null.
     */
    private Request postRequest(String url, String jsons) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
            if (needSecret) {
                // Encrypted mode adds only mgHeaders: the caller headers plus time, randomDigit,
                // peekaboo and signature, serialised to JSON and encrypted. The signature is
                // computed over the plain JSON body, not the encrypted one.
                builder.addHeader("mgHeaders", getEncryptedHeader(jsons));
            } else {
                if (mHeaders != null && !mHeaders.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = mHeaders.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                }
                //设置性质为不加密
                builder.addHeader("peekaboo", "0");
            }
            // The body is the encrypted JSON when the flag is on and the raw JSON otherwise. It is
            // labelled as UTF-8 JSON either way.
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), needSecret ? encrypt(jsons) : jsons));
            return builder.build();
        } catch (Exception e) {
            callbackError(e.toString());
        }
        return null;
    }

    /**
     * A null request means building failed and the error was already reported, so nothing is sent.
     */
    private void requestCall(Request request) {
        if (request == null) {
            return;
        }
        try {
            Call call = mHttpClient.newCall(request);

            //异步
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.e("cpsdk", "Okhttp onFailure:" + e.toString());
                    callbackError(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The HTTP status is not checked. Any non-null body, including one from an
                    // error status, goes through decryption and can reach callbackSuccess.
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                // string() reads the whole body in one go; the text is then
                                // decrypted only when the secret flag is on.
                                String raw = body.string();
                                String result = raw;
                                if (needSecret) {
                                    Log.e(TAG, "before decryp:" + raw + "###");
                                    result = decrypt(raw);
                                    Log.e(TAG, "after decrypt, empty:" + TextUtils.isEmpty(result) + "###");
                                }
                                // An empty result is reported as a failure, whether the body was
                                // empty or decryption produced nothing. In secret mode the message
                                // includes the raw text.
                                if (!TextUtils.isEmpty(result)) {
                                    callbackSuccess(result);
                                } else {
                                    callbackError("onResponse " + (needSecret ? "before decrypt:" + raw + ",after decrypt result isEmpty" : "nosecret result is empty"));
                                }
                            } catch (Exception e) {
                                callbackError(e.toString());
                            }
                        } else {
                            callbackError("request ResponseBody is null");
                        }
                    } else {
                        callbackError("request Response is null");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while creating or enqueuing the call are reported the same way as
            // network failures.
            e.printStackTrace();
            callbackError(e.toString());
        }
    }

    /**
     * Handles the response the same way as requestCall, but execute() blocks and the listener runs
     * on the calling thread. I/O errors from execute are caught by the outer catch and reported as
     * errors.
     */
    private void requestCallSync(Request request) {
        if (request == null) {
            return;
        }
        try {
            //同步
            Call call = mHttpClient.newCall(request);
            Response response = call.execute();

            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String raw = body.string();
                        String result = raw;
                        if (needSecret) {
                            Log.e(TAG, "Sync before decryp:" + raw + "###");
                            result = decrypt(raw);
                            Log.e(TAG, "Sync after decrypt, empty:" + TextUtils.isEmpty(result) + "###");
                        }
                        if (!TextUtils.isEmpty(result)) {
                            callbackSuccess(result);
                        } else {
                            callbackError("Sync onResponse " + (needSecret ? "before decrypt:" + raw + ",after decrypt result isEmpty" : "nosecret result is empty"));
                        }
                    } catch (Exception e) {
                        callbackError(e.toString());
                    }
                } else {
                    callbackError("Sync request ResponseBody is null");
                }
            } else {
                callbackError("Sync request Response is null");
            }
        } catch (Exception e) {
            callbackError(e.toString());
        }
    }

    private String encrypt(String body) {
        return AESSecretUtil.encryption(body);
    }

    private String decrypt(String cipherText) {
        return AESSecretUtil.decryption(cipherText);
    }

    /**
     * Returns an empty string if building or encrypting the header map throws, so the request
     * still goes out with an empty mgHeaders.
     */
    private String getEncryptedHeader(String content) {
        try {
            Map<String, String> map = getHeader(content);
            return AESSecretUtil.encryption(new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取header
     *
     * @param content
     * @return
     */
    private Map<String, String> getHeader(String content) {
        // Copies the caller headers into a fresh map, skipping null keys and values. It then adds
        // time, randomDigit, peekaboo and signature, which overwrite any caller entries with the
        // same names.
        Map<String, String> map = new HashMap<>();

        if (mHeaders != null && !mHeaders.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = mHeaders.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }


        Calendar mCalendar = Calendar.getInstance();
        //指定格式化格式
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        //getTime() 方法用于返回一个表示该日历时间的 Date 对象。
        String ftime = df.format(mCalendar.getTime());
        if (!TextUtils.isEmpty(ftime)) {
            map.put("time", ftime);
        } else {
            map.put("time", "");
        }
        SecureRandom mRandom = new SecureRandom();
        // Six-digit value from 100000 to 999999, computed the same way as in CommonHeader.
        int randomDigit = mRandom.nextInt(900000) + 100000;
        map.put("randomDigit", String.valueOf(randomDigit));
        map.put("peekaboo", needSecret ? "1" : "0");
        //参数排序例：签名=MD5(time+randomDigit+data+k1); 此处需要传递随机数
        String orignSign = ftime + randomDigit + content;
        String cryptSign = orignSign + AESSecretUtil.k1();
        String md5Sign = ObjectUtils.MD5(cryptSign);
        map.put("signature", md5Sign);
        return map;
    }

    /**
     * Single result contract: true with the response text, decrypted in secret mode, or false with
     * an error description.
     */
    public interface OnNetResponse {
        void onResponse(boolean isSuccess, String s);
    }
}
