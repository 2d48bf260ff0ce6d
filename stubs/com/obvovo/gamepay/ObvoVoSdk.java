// Stand-in for the game payment SDK's entry point: init keeps the application context.
package com.obvovo.gamepay;

import android.content.Context;

public class ObvoVoSdk {
    private static Context appContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }
}
