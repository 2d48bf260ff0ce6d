/*
 * Switches an Activity's status-bar and navigation-bar icon colour by setting or clearing only the
 * two light-bar bits in the decor view's system UI flags. The class keeps no state.
 */
package com.obletec.shanyuan;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏、导航栏图标颜色工具
 */
public class StatusBarUtil {

    private static final int LIGHT_FLAGS =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏和导航栏为浅色模式（深色图标），只改这两个标志，其他系统 UI 标志保持不变
     *
     * @param activity 当前页面
     * @param light    true 深色图标，false 浅色图标
     */
    public static void NavigationBarStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Example: flags 0 with light=true becomes 0x2010 (0x2000 | 0x10); light=false clears only
        // those two bits.
        int newFlags = light ? (flags | LIGHT_FLAGS) : (flags & ~LIGHT_FLAGS);
        // Skips the setter when nothing changed, so repeated calls do not re-apply identical
        // flags.
        if (newFlags != flags) {
            decorView.setSystemUiVisibility(newFlags);
        }
    }
}
