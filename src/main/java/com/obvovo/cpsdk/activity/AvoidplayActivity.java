/*
 * Shows a full-screen activity whose purpose is to present a limit dialog. onCreate reads the
 * message text from the "content" intent extra, notifies the avoid-game listener registered on
 * MiguSdk, attaches MiguSdk's exit listener to the dialog when one is set, and then shows the
 * dialog. onDestroy dismisses the dialog.
 */
package com.obvovo.cpsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvovo.cpsdk.MiguSdk;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.ResourcesUtils;
import com.obvovo.cpsdk.utils.ScreenUtils;
import com.obvovo.cpsdk.view.CpLimitDialog;

/**
 * activity of avoiding playing game
 */
public class AvoidplayActivity extends Activity {

    /**
     * Created in onCreate and dismissed in onDestroy, so the dialog window does not outlive its
     * activity.
     */
    private CpLimitDialog mavoidGameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(getWindow());
        String limit_time = getIntent().getStringExtra("content");
        // A missing or empty "content" extra falls back to the "limit_time_avoid" string resource,
        // so the dialog always has text.
        if (TextUtils.isEmpty(limit_time)) {
            Logger.e("AvoidplayActivity", "content is null, use default str");
            limit_time = getResources().getString(ResourcesUtils.getStringId(this, "limit_time_avoid"));
        }
        setContentView(ResourcesUtils.getLayoutId(this, "cp_activity_avoidgame"));
        if (MiguSdk.getmAvoidGameListener() != null) {
            MiguSdk.getmAvoidGameListener().avoidGame();
        }
        mavoidGameDialog = new CpLimitDialog(this, 1, "3", limit_time);
        if (MiguSdk.getMexitgameListener() != null) {
            mavoidGameDialog.setExitlistener(MiguSdk.getMexitgameListener());
        }
        mavoidGameDialog.show();

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity window still exists.
        if (mavoidGameDialog != null) {
            mavoidGameDialog.dismiss();
        }
        mavoidGameDialog = null;
        super.onDestroy();
    }

}
