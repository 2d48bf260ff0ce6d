/*
 * Runs MainActivity through create, start, resume and visible under Robolectric, then gains and
 * loses window focus, printing the bar colours, system UI flags and React main component after
 * each change. It asserts nothing; it only reports what the window holds.
 */
package com.obletec.shanyuan;

import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way Android would, with Robolectric as the host, and prints what the window
 * shows. Not part of the test suite: the README's start command runs it with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible();
        // Printing after both gain and loss shows whether the bar setup survives each focus
        // change.
        controller.windowFocusChanged(true);
        print("focus gained", controller.get());
        controller.windowFocusChanged(false);
        print("focus lost", controller.get());
    }

    private static void print(String when, MainActivity activity) {
        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        System.out.println("MainActivity, " + when + ":");
        // toHexString does not pad, so a transparent colour prints as "#0" and opaque black as
        // "#ff000000".
        System.out.println("  status bar colour:      #" + Integer.toHexString(window.getStatusBarColor()));
        System.out.println("  navigation bar colour:  #" + Integer.toHexString(window.getNavigationBarColor()));
        System.out.println("  dark status icons:      " + on(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        System.out.println("  dark navigation icons:  " + on(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
        System.out.println("  content under status:   " + on(flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        System.out.println("  layout stable:          " + on(flags, View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        System.out.println("  content under nav bar:  " + on(flags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
        System.out.println("  React main component:   " + activity.getReactActivityDelegate().getMainComponentName());
    }

    /**
     * True when any bit of flag is set in flags; with the single-bit View flags used here, that
     * means the flag is on.
     */
    private static boolean on(int flags, int flag) {
        return (flags & flag) != 0;
    }
}
