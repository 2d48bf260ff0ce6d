// Stand-in for the system bar helper library: builders for the status bar and the navigation bar
// that set the bar colour, the light (dark-icon) look and whether content is laid out under the
// bar, through the activity's window and decor view flags.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBarX {

    public static Builder statusBar(Activity activity) {
        return new Builder(activity, true);
    }

    public static Builder navigationBar(Activity activity) {
        return new Builder(activity, false);
    }

    public static class Builder {
        private final Activity activity;
        private final boolean statusBar;
        private boolean fitWindow = true;
        private boolean light;
        private boolean transparent;

        Builder(Activity activity, boolean statusBar) {
            this.activity = activity;
            this.statusBar = statusBar;
        }

        /** true: the content keeps out of the bar; false: the content is laid out under it. */
        public Builder fitWindow(boolean fitWindow) {
            this.fitWindow = fitWindow;
            return this;
        }

        /** true: light bar with dark icons. */
        public Builder light(boolean light) {
            this.light = light;
            return this;
        }

        public Builder transparent() {
            this.transparent = true;
            return this;
        }

        public void apply() {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (transparent) {
                window.clearFlags(statusBar ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        : WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (statusBar) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            }
            int lightFlag = statusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            flags = light ? (flags | lightFlag) : (flags & ~lightFlag);
            if (statusBar) {
                if (fitWindow) {
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            } else {
                if (fitWindow) {
                    flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
