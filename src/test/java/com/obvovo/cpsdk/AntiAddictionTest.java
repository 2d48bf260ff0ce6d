/*
 * Tests the anti-addiction check: ObvoVo.checkAntiaddiction queries the remaining-time endpoint,
 * and the status in the reply picks what follows. Status 0 starts a countdown with a warning toast
 * that ends on AvoidplayActivity, 1 shows a login guide dialog, 2 a real-name dialog, and 3 goes
 * straight to AvoidplayActivity. Test time is the main Looper's clock, moved forward by idleFor.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovo.cpsdk.activity.AvoidplayActivity;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.view.CpLimitDialog;
import com.obvovo.cpsdk.view.RealNameDialog;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AntiAddictionTest extends SdkTestBase {
    static final String REMAIN = "/user/distributionAntiAddiction/v1.0.4.6/getRemainingTime";

    /**
     * Every reply carries remainTime 901, so only the status and the message vary between tests.
     */
    private static void replyStatus(int status, String message) {
        reply(REMAIN, "{\"returnCode\":\"000000\",\"resultData\":{\"status\":" + status
                + ",\"remainTime\":901,\"message\":\"" + message + "\"}}", true);
    }

    private static void idleFor(long millis) {
        // Moves the paused main Looper clock forward and runs the tasks that fall due in that
        // span, timers included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the clock in small steps until the countdown's first tick shows its warning. */
    private static void awaitWarning() {
        await("the warning toast", () -> {
            // Small steps keep the clock close to the first tick, so the later idleFor totals
            // count from about that point.
            idleFor(200);
            return ShadowToast.getTextOfLatestToast() != null;
        });
    }

    private static String text(Dialog dialog, String id) {
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
        // Null stands for a hidden view, which lets a test assert that a button is not shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void statusZeroCountsDownWithWarningToastThenAvoidPlayScreen() throws Exception {
        MiguUtils.setUserid("u1");
        replyStatus(0, "今日时间已用完");
        ObvoVo.getInstance().checkAntiaddiction();
        RecordedRequest request = awaitRequest(REMAIN);
        JSONObject body = new JSONObject(body(request));
        assertEquals(MiguUtils.getDeviceid(), body.getString("deviceId"));
        assertEquals(MiguUtils.getCid(), body.getString("cid"));
        assertEquals("u1", secretHeaders(request).getString("userId"));

        awaitWarning();
        // The toast shows 900 seconds, written as 15 minutes 0 seconds, one second below the 901
        // in the reply.
        assertEquals("距离游戏禁玩时间还有15分钟0秒", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The 900 seconds left run out between 899 and 901 seconds after the warning, so the
        // screen must be absent here and present after 2 more seconds.
        idleFor(899_000);
        assertNull("ended early", shadowOf(activity).getNextStartedActivity());
        idleFor(2_000);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvoidplayActivity.class.getName(), end.getComponent().getClassName());
        // The server's message is passed to the avoid-play screen as the "content" extra.
        assertEquals("今日时间已用完", end.getStringExtra("content"));
    }

    @Test
    public void statusesOneToThreeShowLoginGuideRealNameAndAvoidPlay() throws Exception {
        MiguUtils.setUserid("u1");
        replyStatus(1, "请登录后游戏");
        ObvoVo.getInstance().checkAntiaddiction();
        // Each check replies asynchronously, so each step waits for its own dialog type before
        // inspecting it.
        await("the login guide", () -> ShadowDialog.getLatestDialog() instanceof CpLimitDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("温馨提示", text(guide, "cp_tv_limittitle"));
        assertEquals("请登录后游戏", text(guide, "cp_tv_limittips"));
        assertEquals("退出游戏", text(guide, "cp_btn_left"));
        assertEquals("登录", text(guide, "cp_btn_right"));

        replyStatus(2, "");
        ObvoVo.getInstance().checkAntiaddiction();
        await("the real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        replyStatus(3, "未成年人今日禁玩");
        ObvoVo.getInstance().checkAntiaddiction();
        final Intent[] started = new Intent[1];
        await("the avoid-play screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AvoidplayActivity.class.getName(), started[0].getComponent().getClassName());
        // Building the activity from the captured intent is what makes it show its dialog; the
        // test finishes it at the end.
        Activity avoid = Robolectric.buildActivity(AvoidplayActivity.class, started[0]).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpLimitDialog && dialog.isShowing());
        assertEquals("未成年人今日禁玩", text(dialog, "cp_tv_limittips"));
        assertEquals("防沉迷提示", text(dialog, "cp_tv_limittitle"));
        assertNull("only the exit button", text(dialog, "cp_btn_right"));
        avoid.finish();
    }

    @Test
    public void disableStopsTheCountdownAndTheQueries() throws Exception {
        replyStatus(0, "今日时间已用完");
        ObvoVo.getInstance().checkAntiaddiction();
        awaitRequest(REMAIN);
        awaitWarning();

        // Switching off must stop the running countdown and silence the next check; 902 seconds is
        // more than the 900 left, so a live countdown would have started the avoid-play screen.
        ObvoVo.getInstance().disable_Anti_Addiction();
        ObvoVo.getInstance().checkAntiaddiction();
        idleFor(902_000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a marked query sent after switching back on: any query of the switched-off call is
        // seen before it or left over after it
        MiguUtils.setUserid("marker");
        // Switches the checks back on; the marker user id picks out the first query sent after
        // that.
        MiguUtils.setOn_Anti_Addiction(true);
        ObvoVo.getInstance().checkAntiaddiction();
        int sent = 0;
        // Each REMAIN request read before the marker came while checks were off and is counted in
        // sent; countRequests adds any still unread.
        while (!"marker".equals(secretHeaders(awaitRequest(REMAIN)).getString("userId"))) {
            sent++;
        }
        assertEquals("queries while switched off", 0, sent + countRequests(REMAIN));
    }
}
