/*
 * Window and display helpers: one sets the fullscreen flag on a window, and two read the display's
 * pixel size from system Resources, so they need no Context.
 */
package com.obvovo.cpsdk.utils;

import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Window window) {
        // A null window is ignored rather than throwing.
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
