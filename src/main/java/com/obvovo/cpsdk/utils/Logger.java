/*
 * Wraps android.util.Log so the debug, info and error methods print only while a static flag is
 * on; the flag starts true and setDebugMode switches it for the whole process.
 */
package com.obvovo.cpsdk.utils;

import android.util.Log;

/**
 * 日志工具类，调试模式开启时输出到 android.util.Log
 */
public class Logger {

    // 是否输出日志，MiguSdk.init 默认打开
    private static boolean isDebug = true;

    private Logger() {
    }

    /**
     * 设置是否输出日志
     *
     * @param debug true 输出日志
     */
    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null before logging.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
