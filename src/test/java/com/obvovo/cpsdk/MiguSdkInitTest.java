/*
 * Checks how init picks its mode. With a reachable peer the SDK connects and is not local. A
 * message whose event type it does not handle goes to the OtherMessageCallback with the mid as
 * type and the raw payload as data. With no peer property, init leaves it running locally.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvovo.cpsdk.callback.OtherMessageCallback;

import org.junit.Test;

public class MiguSdkInitTest extends SdkTestBase {

    @Test
    public void initConnectsAndDispatchesAnUnknownEventToTheOtherMessageCallback() throws Exception {
        assertFalse(MiguSdk.isRunningLocal());
        final String[] got = new String[2];
        MiguSdk.setMessageCallback(new OtherMessageCallback() {
            @Override
            public void onReceiveMessage(String type, String data) {
                got[0] = type;
                got[1] = data;
            }

            @Override
            public void fail(String code, String msg) {
            }
        });
        // 88001 has no handler here, so the whole line falls through to the callback, split at the
        // tab into mid and payload.
        peer.send("terminal7", "{\"eventType\":88001,\"text\":\"hi\"}");
        await("the message", () -> got[1] != null);
        assertEquals("terminal7", got[0]);
        assertEquals("{\"eventType\":88001,\"text\":\"hi\"}", got[1]);
    }

    @Test
    public void withNoPeerTheSdkRunsLocal() {
        ObvoVo.getInstance().onDestroy(activity);
        System.clearProperty("cpsdk.message.peer");
        MiguSdk.init(activity, "app001", "client001", "game001");
        assertTrue(MiguSdk.isRunningLocal());
    }
}
