/*
 * Tests the pay flow from the game's pay call to its PayListener. Each pay first queries the pay
 * limit on the game server. A refusal shows a CpLimitDialog with the server's message and fails.
 * An HTTP error fails with ErrorRecord's HTTP code. In either case nothing goes to the cloud
 * terminal. An allowed pay sends event 30001 to the terminal. The terminal's reply ends in success
 * plus a propertySubscribe report, or in cancel; with no reply it times out as a failure.
 * cloudpaytoCp sends event 60001, and its reply goes to the CpPaycallback.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obvovo.cpsdk.callback.PayListener;
import com.obvovo.cpsdk.event.PayEvent;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.view.CpLimitDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PayTest extends SdkTestBase {
    /**
     * Game server paths for the pay-limit query and the payment report.
     */
    static final String PAY_LIMIT = "/user/distributionAntiAddiction/v1.0.4.6/queryPayLimit";
    static final String SUBSCRIBE = "/user/distributionAntiAddiction/v1.0.4.6/propertySubscribe";

    /** What the game's PayListener heard, one "kind:orderId[:code:desc]" per call. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Logs in as u1 first, so the pay-limit request carries that user id in its encrypted headers.
     */
    @Before
    public void loginAndListen() {
        ObvoVo.getInstance().gameLoginIn("u1");
        MiguSdk.setPayListen(new PayListener() {
            public void success(String orderId) {
                heard.add("success:" + orderId);
            }

            public void cancel(String orderId) {
                heard.add("cancel:" + orderId);
            }

            public void fail(String orderId, String errorCode, String errorDesc) {
                heard.add("fail:" + orderId + ":" + errorCode + ":" + errorDesc);
            }
        });
    }

    private void pay(String orderId) {
        // The price "6.00" reaches the pay-limit check as money "600" and the report as
        // orderAmount 600, i.e. times 100.
        ObvoVo.getInstance().pay(activity, orderId, "gold", "6.00", "1", 0, "k");
    }

    /** Pays through an allowed pay-limit check and returns the request the terminal got. */
    private JSONObject payAllowed(String orderId) throws Exception {
        reply(PAY_LIMIT, OK, true);
        // The order's stored pay event is read before paying; != compares identity, so any new
        // event object for the order marks the check as passed, even if one existed before.
        PayEvent before = MiguUtils.getPayevent(orderId);
        pay(orderId);
        await("the pay-limit check to pass", () -> MiguUtils.getPayevent(orderId) != before);
        // Only after the check passes does the terminal get the pay message, so it is taken last.
        return peer.takeMessage();
    }

    @Test
    public void allowedPayGoesToTheCloudAndItsPaidReplyReachesTheGameAndIsReported() throws Exception {
        JSONObject request = payAllowed("order-1");
        RecordedRequest limit = awaitRequest(PAY_LIMIT);
        assertEquals("600", new JSONObject(body(limit)).getString("money"));
        assertEquals("u1", secretHeaders(limit).getString("userId"));
        assertEquals(30001, request.getInt("eventType"));
        assertEquals("order-1", request.getString("cporderid"));

        // The reply names the order in payContent.orderId, and that id is what success receives.
        peer.send("t1", "{\"eventType\":30001,\"eventResult\":true,\"payContent\":{\"orderId\":\"order-1\"}}");
        await("the pay result", () -> !heard.isEmpty());
        assertEquals("[success:order-1]", heard.toString());
        JSONObject report = new JSONObject(body(awaitRequest(SUBSCRIBE)));
        assertEquals("order-1", report.getString("orderId"));
        assertEquals(600, report.getInt("orderAmount"));
    }

    @Test
    public void refusedCancelledAndUnansweredPaysEachEndInTheirOwnCallback() throws Exception {
        // refused by the pay limit: dialog with the server's text, fail, nothing to the cloud
        String refusal = "未满8周岁的用户无法充值";
        // A non-success returnCode with a message refuses the pay. The message becomes the dialog
        // text and fail's description, with an empty error code, as in "fail:o-refused::".
        reply(PAY_LIMIT, "{\"returnCode\":\"020107\",\"message\":\"" + refusal + "\"}", true);
        pay("o-refused");
        // Waits for both the callback and the dialog, since either may land first.
        await("the refusal", () -> !heard.isEmpty() && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpLimitDialog);
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(activity.getResources().getIdentifier("cp_tv_limittips", "id", activity.getPackageName()));
        assertEquals(refusal, tips.getText().toString());
        assertEquals("fail:o-refused::" + refusal, heard.remove(0));
        // receivedNothing waits 200 ms on the peer's queue, so it shows only that no line came in
        // that window.
        assertTrue(peer.receivedNothing());

        // the pay-limit query fails at the server: fail with the HTTP error, nothing to the cloud
        reply(PAY_LIMIT, new MockResponse().setResponseCode(500));
        pay("o-error");
        await("the failure", () -> !heard.isEmpty());
        // An HTTP 500 on the limit query maps to ErrorRecord's HTTP error code and message.
        assertEquals("fail:o-error:" + ErrorRecord.CODE_HTTPERR + ":" + ErrorRecord.MSG_HTTPERR, heard.remove(0));
        assertTrue(peer.receivedNothing());

        // cancelled by the user at the terminal: cancel, no payment report
        assertEquals("o-cancel", payAllowed("o-cancel").getString("cporderid"));
        // eventResult false with description "cancel" ends in cancel rather than fail.
        peer.send("t1", "{\"eventType\":30001,\"eventResult\":false,\"eventResultDesc\":\"cancel\",\"payContent\":{\"orderId\":\"o-cancel\"}}");
        await("the cancel", () -> !heard.isEmpty());
        assertEquals("cancel:o-cancel", heard.remove(0));

        // never answered: the reply timeout fails that order only (the cancelled one's was removed)
        assertEquals("o-silent", payAllowed("o-silent").getString("cporderid"));
        // Only o-silent should time out; a leftover timeout for o-cancel would add a second fail
        // entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ObvoVo.REPLY_TIMEOUT + 1));
        assertEquals("[fail:o-silent:" + ErrorRecord.CODE_PAY_NOSND + ":" + ErrorRecord.MSG_PAY_NOSND + "]", heard.toString());
        // Neither the cancel nor the timeout sent a payment report; countRequests idles before
        // counting.
        assertEquals(0, countRequests(SUBSCRIBE));
    }

    @Test
    public void payToCpSends60001AndItsReplyReachesTheCallback() throws Exception {
        final String[] got = new String[2];
        MiguSdk.setCpPaycallback((code, msg) -> {
            got[0] = code;
            got[1] = msg;
        });
        ObvoVo.getInstance().cloudpaytoCp("o2", "p2", "1.00", "k");
        JSONObject request = peer.takeMessage();
        assertEquals(60001, request.getInt("eventType"));
        assertEquals("o2", request.getString("cporderid"));
        assertEquals("p2", request.getString("cpproductid"));

        // The reply's payType and orderId arrive as the callback's first and second arguments.
        peer.send("t1", "{\"eventType\":60001,\"payType\":\"1\",\"orderId\":\"o2\"}");
        await("the pay-to-CP reply", () -> got[1] != null);
        assertEquals("1", got[0]);
        assertEquals("o2", got[1]);
    }
}
