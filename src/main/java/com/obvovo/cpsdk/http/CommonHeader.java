/*
 * Adds a fixed set of user, device, network and timing headers to an OkHttp request builder.
 * Values come from the SDK utility classes, Android Build fields, the current clock and a secure
 * random number. Free-text values such as model, brand and carrier are URL-encoded as UTF-8 before
 * they are added.
 */
package com.obvovo.cpsdk.http;

import android.os.Build;
import android.text.TextUtils;

import com.obvovo.cpsdk.utils.AppUtil;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.utils.NetworkUtil;
import com.obvovo.cpsdk.utils.ScreenUtils;
import com.obvovo.cpsdk.utils.StringUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Request;

public class CommonHeader {

    public static void getHeader(Request.Builder builder, String md5) {
        builder.addHeader("appchannel", MiguUtils.getChannelid());
        builder.addHeader("appVersion", MiguUtils.getSdkver());
        builder.addHeader("userType", (MiguUtils.isLogined()) ? "1" : "0");
        builder.addHeader("msisdn", "");
        builder.addHeader("identityId", "");
        builder.addHeader("passId", "");
        builder.addHeader("userId", MiguUtils.getUserid());
        builder.addHeader("cookieMd5", MiguUtils.getUserid());
        builder.addHeader("platform", "1");
        builder.addHeader("terminal", "1");
        builder.addHeader("engineRoom", "1");
        // Falls back to an empty string when no IMEI is available, then filters the value through
        // checkLetterOrNumber before it becomes a header.
        builder.addHeader("imei",
                StringUtil.checkLetterOrNumber(!TextUtils.isEmpty(AppUtil.getImei()) ? AppUtil.getImei() : ""));
        String model = "";
        try {
            // Model names can contain spaces or non-ASCII text, so they are URL-encoded. If
            // encoding throws, the model header is sent as an empty string.
            model = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("model", model);
        builder.addHeader("screen", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        String carrier = NetworkUtil.getNetworkOperatorName();
        String brand = Build.BRAND;
        // Carrier is encoded first. If carrier encoding throws, brand stays the raw Build.BRAND;
        // if only brand encoding throws, carrier is already encoded.
        try {
            carrier = URLEncoder.encode(carrier, "utf-8");
            brand = URLEncoder.encode(Build.BRAND, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("brand", brand);
        builder.addHeader("carrier", carrier);
        builder.addHeader("systemversion", Build.VERSION.RELEASE);
        builder.addHeader("deviceid", MiguUtils.getDeviceid());
        builder.addHeader("networktype", NetworkUtil.getNetworkTypeString());
        Calendar mCalendar = Calendar.getInstance();
        // The pattern gives 17 digits: four for the year, two each for month, day, hour, minute
        // and second, and three for milliseconds. It uses the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        //getTime() 方法用于返回一个表示该日历时间的 Date 对象。
        String ftime = df.format(mCalendar.getTime());
        if (!TextUtils.isEmpty(ftime)) {
            builder.addHeader("time", ftime);
        } else {
            builder.addHeader("time", "");
        }
        SecureRandom mRandom = new SecureRandom();
        // nextInt(900000) returns 0 to 899999, and adding 100000 makes a six-digit value from
        // 100000 to 999999.
        String randomDigit = mRandom.nextInt(900000) + 100000 + "";
        builder.addHeader("randomDigit", randomDigit);
        builder.addHeader("peekaboo", "1");
        builder.addHeader("appType", "14");
    }
}
