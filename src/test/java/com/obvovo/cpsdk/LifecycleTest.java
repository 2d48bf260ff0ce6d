/*
 * Checks teardown and restart. onDestroy closes the message channel and leaves the SDK in local
 * mode. A fresh init and onCreate with no peer then let the real-name dialog's exit button call
 * the game's exit listener, close the dialog and clear the stored user id.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obvovo.cpsdk.utils.MiguUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LifecycleTest extends SdkTestBase {

    @Test
    public void onDestroyDisconnectsAndLoginOutFromTheRealNameDialogReachesTheExitListener() {
        assertEquals(BuildConfig.VERSION_NAME, ObvoVo.getInstance().getSdkVer());

        ObvoVo.getInstance().onDestroy(activity);
        // The peer sees the close only when its reader thread hits end of stream, so the test
        // polls for it.
        await("the channel to close", peer::closedBySdk);
        assertTrue(MiguSdk.isRunningLocal());

        // With the peer property cleared, this init has no address to connect to, so the SDK stays
        // in local mode.
        System.clearProperty("cpsdk.message.peer");
        MiguSdk.init(activity, "app001", "client001", "game001");
        ObvoVo.getInstance().onCreate(activity);
        final boolean[] exited = new boolean[1];
        MiguSdk.setMexitgameListener(() -> exited[0] = true);
        MiguUtils.setUserid("u1");

        ObvoVo.getInstance().showRealName(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("cp_real_exit", "id", activity.getPackageName())).performClick();
        idle();
        assertTrue(exited[0]);
        assertFalse(dialog.isShowing());
        assertEquals("", MiguUtils.getUserid());
    }
}
