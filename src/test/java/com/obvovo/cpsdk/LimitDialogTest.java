/*
 * Drives the limit dialog from showTimeLimit and shownoPayLimit and checks that each button closes
 * it and hands control on. For the login guide, the right button calls the game's guide-login
 * listener and the left button calls the exit listener. For the no-real-name pay limit, the right
 * button opens the real-name dialog. A shared helper idles the main looper first, then checks that
 * the latest dialog is a showing CpLimitDialog.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvovo.cpsdk.view.CpLimitDialog;
import com.obvovo.cpsdk.view.RealNameDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LimitDialogTest extends SdkTestBase {

    /**
     * Resolves the view id by resource name at run time through getIdentifier, against the
     * activity's package.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private Dialog shownLimitDialog() {
        // Idling first runs posted main-looper work, so a dialog shown that way is already the
        // latest one.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpLimitDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void loginGuideLoginButtonHandsOverToTheGameAndExitButtonExits() throws Exception {
        // Records the calls in order; its toString gives the bracketed list compared below, e.g.
        // "[login, exit]" after both presses.
        List<String> calls = new CopyOnWriteArrayList<>();
        MiguSdk.setmGuidLoginListener(() -> calls.add("login"));
        MiguSdk.setMexitgameListener(() -> calls.add("exit"));

        ObvoVo.getInstance().showTimeLimit(activity, "1", "");
        Dialog dialog = shownLimitDialog();
        view(dialog, "cp_btn_right").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[login]", calls.toString());
        // The login press also emits BI event guidepage_2; the helper polls until it appears.
        BiLogTest.awaitBiEvent("guidepage_2");

        // A second showTimeLimit builds a new dialog, so the left button is tested on a fresh one.
        ObvoVo.getInstance().showTimeLimit(activity, "1", "");
        dialog = shownLimitDialog();
        view(dialog, "cp_btn_left").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[login, exit]", calls.toString());
    }

    @Test
    public void noRealNamePayLimitShowsItsDefaultTextAndOpensTheRealNameDialog() {
        ObvoVo.getInstance().shownoPayLimit(activity, "020106", "");
        Dialog dialog = shownLimitDialog();
        String expected = activity.getString(activity.getResources().getIdentifier("limit_pay_noreal", "string", activity.getPackageName()));
        assertEquals(expected, ((TextView) view(dialog, "cp_tv_limittips")).getText().toString());

        view(dialog, "cp_btn_right").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
