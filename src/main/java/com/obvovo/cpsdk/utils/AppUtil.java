/*
 * Reads app and device details through Android APIs and performs a few system actions. App id,
 * name, version code, version name and package name are cached in static fields after their first
 * successful lookup, and getPackageName and the version lookups query the PackageManager with
 * getAppId. getUniqueID tries the Android ID, then the IMEI, then a UUID kept in
 * SharedPreferences. The remaining helpers convert dp and byte sizes, build ids from a microsecond
 * clock, and open settings, install an APK, check installed or foreground state, or exit the
 * process.
 */
package com.obvovo.cpsdk.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.obvovo.cpsdk.ObvoVo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 通过android类获取各项信息
 *
 */
public class AppUtil {

    // 1k = 1024
    public static final int ONE_K = 1024;
    // 1M = 1024 * 1024
    public static final int ONE_M = ONE_K * ONE_K;
    // 1G = 1024 * 1024 * 1024
    public static final int ONE_G = ONE_K * ONE_K * ONE_K;

    /**
     * 应用名称
     */
    private static String mAppName;

    /**
     * app id
     */
    private static String mAppId;

    /**
     * 版本名称
     */
    private static String mVersionName;

    /**
     * 版本号
     */
    private static int mVersionCode;

    /**
     * 包名
     */
    private static String mPackageName;

    /**
     * 根据手机的分辨率从dp的单位转成为px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. Example: 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Microsecond time, then a five-digit random number from 10000 to 99998 (nextInt(89999)
     * returns 0 to 89998), then "p".
     */
    public static String generateCid() {
        Long l = getmicroTime();
        Random rd = new Random();
        return l + String.valueOf(rd.nextInt(89999) + 10000) + "p";
    }

    public static String getAndroidID(Context context) {
        String androidID = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Any exception leaves the result as an empty string, which getUniqueID treats as
            // absent.
            androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidID;
    }

    /**
     * 通过context 获取app id
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        // This is the context's package name, cached after the first non-empty value.
        if (!TextUtils.isEmpty(mAppId)) {
            return mAppId;
        }
        mAppId = context.getPackageName();
        return mAppId;
    }

    /**
     * 获取app名称
     */
    public static String getAppName(Context context) {
        // Only a successful lookup is cached. On an exception the method returns null, and the
        // next call tries again.
        if (!TextUtils.isEmpty(mAppName)) {
            return mAppName;
        }

        try {
            PackageManager pm = context.getPackageManager();

            ApplicationInfo ai = context.getApplicationInfo();
            mAppName = String.valueOf(pm.getApplicationLabel(ai));
            return mAppName;
        } catch (Exception e) {
            return null;
        }
    }


    public static long getAvailableSize() {
        // The result is free bytes, computed as available blocks times block size. It is -1 when
        // FileUtil reports no SD card, and getStringSize formats that value as "0M".
        if (FileUtil.isExistSDcard()) {
            //能看到的sd卡就是外部存储
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // 返回的是字节大小
            return availableBlocks * blockSize;
        } else {
            // 不存在sd卡的情况下的处理
            return -1;
        }
    }

    public static String getImei() {
        // This overload reads from the default activity. Any exception, including a null activity,
        // returns the twelve-zero default instead of an empty string.
        String imei = "000000000000";
        try {
            TelephonyManager tm = (TelephonyManager) ObvoVo.getMdefaultActivity().getSystemService(Context.TELEPHONY_SERVICE);

            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getImei(Context context) {
        // Unlike the no-argument overload, a failure here returns an empty string, so getUniqueID
        // can move on to its UUID fallback.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imei = tm.getDeviceId();
        } catch (Exception e) {
        }

        Logger.d("AppUtil", "getImei:" + imei);

        return imei;
    }

    /**
     * get App package name
     *
     * @param context
     * @return package name
     */
    public static String getPackageName(Context context) {
        // The lookup uses getAppId, so a found entry equals the context's package name.
        // NameNotFoundException returns null and leaves the cache empty.
        if (!TextUtils.isEmpty(mPackageName)) {
            return mPackageName;
        }

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(getAppId(context),
                    0);
            mPackageName = info.packageName;
            return mPackageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static String getStringSize(long size) {
        // Anything under 1M, including the -1 from getAvailableSize, prints "0M". Results are
        // rounded to one decimal with HALF_DOWN. Example: 1572864 bytes / 1048576 = 1.5, shown as
        // "1.5M".
        if (size < ONE_M) {
            return "0M";
        }

        if (size >= ONE_M && size < ONE_G) {
            BigDecimal b1 = new BigDecimal(size);
            BigDecimal b2 = new BigDecimal(ONE_M);
            return b1.divide(b2, 1, RoundingMode.HALF_DOWN).doubleValue() + "M";
        } else {
            BigDecimal b1 = new BigDecimal(size);
            BigDecimal b2 = new BigDecimal(ONE_G);
            return b1.divide(b2, 1, RoundingMode.HALF_DOWN).doubleValue() + "G";

        }
    }

    /**
     * 获取设备唯一标识符
     */
    public static String getUniqueID(Context context) {

        // The priority is Android ID, then IMEI, then the stored UUID. Each getter runs once for
        // the test and again for the returned value.
        if (!TextUtils.isEmpty(getAndroidID(context))) {
            return getAndroidID(context);
        } else if (!TextUtils.isEmpty(getImei(context))) {
            return getImei(context);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("migucpsdk", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("UUID", "");

        // The UUID is generated once, as 32 hex characters with the dashes removed, and committed
        // synchronously. Later calls reuse it while the preferences survive.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");

            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("UUID", uuid);
            edit.commit();
        }

        Logger.e("uuid", "####uuid:" + uuid);
        return uuid;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        // The cache test is "greater than 0", so a failed lookup returning 0 is retried on the
        // next call.
        if (mVersionCode > 0) {
            return mVersionCode;
        }

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(getAppId(context),
                    0);
            mVersionCode = info.versionCode;
            return mVersionCode;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        // A failed lookup returns an empty string and nothing is cached.
        if (!TextUtils.isEmpty(mVersionName)) {
            return mVersionName;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getAppId(context),
                    0);
            mVersionName = info.versionName;
            return mVersionName;
        } catch (Exception e) {
        }
        return "";
    }

    public static Long getmicroTime() {
        long microTime = System.currentTimeMillis() * 1000;
        long nanoTime = System.nanoTime();
        // Adds the sub-millisecond part of nanoTime as 0 to 999 microseconds. Example: a nanoTime
        // of 5123456789 leaves 456789 after removing whole milliseconds, which adds 456.
        return microTime + (nanoTime - (nanoTime / 1000000) * 1000000) / 1000;
    }

    /**
     * 跳转到该app的应用详情页面，在这个页面可以清除程序的一些信息如缓存等
     */
    public static void gotoPermissionSetting(Context context) {
        // Exceptions such as no activity handling the settings intent are swallowed, so the call
        // can do nothing.
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
        } catch (Exception localException) {
        }

    }

    /**
     * 安装应用
     */
    public static void installApp(Context context, String appFilePath) {
        File testFile = new File(appFilePath);
        // A missing file does nothing.
        if (testFile.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri data;
                // From API 24 on, the APK goes out as a content URI from FileProvider with
                // authority appId + ".fileProvider" plus a read grant. getUriForFile throws when
                // no provider matches that authority, which lands in the catch. Older versions use
                // a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                    data = FileProvider.getUriForFile(context, AppUtil.getAppId(context) + ".fileProvider", testFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    data = Uri.fromFile(testFile);
                }
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查应用是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // The search is a linear scan of all installed packages. packageName must be non-null
        // because equals is called on it.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        boolean result = false;
        if ((packageInfos != null) && (!packageInfos.isEmpty())) {
            for (PackageInfo localPackageInfo : packageInfos) {
                if (packageName.equals(localPackageInfo.packageName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * app是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Only the top activity of the most recent task is compared with this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0 && context.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 杀死进程并退出
     */

    public static void killGame(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // killBackgroundProcesses runs before System.exit(0) ends the process. If an exception
            // is thrown first, the stack trace is printed and the process keeps running.
            activityManager.killBackgroundProcesses(AppUtil.getPackageName(context));
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
