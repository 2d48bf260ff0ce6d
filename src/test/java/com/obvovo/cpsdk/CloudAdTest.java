/*
 * Tests the cloud ad and free-form message channels through the test peer: startCloudAd sends a
 * 40001 event carrying slot, ad id and count, and the peer's reply reaches the AdvertListener
 * registered with MiguSdk. Results land in fields that the tests wait on.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvovo.cpsdk.bean.AdvertReplyBean;
import com.obvovo.cpsdk.callback.AdvertListener;
import com.obvovo.cpsdk.callback.OtherMessageCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class CloudAdTest extends SdkTestBase {
    private AdvertReplyBean ad;
    private String failure;

    /**
     * Registered before each test so that both success and fail results are captured.
     */
    @Before
    public void listen() {
        MiguSdk.setmAdvertcallback(new AdvertListener() {
            @Override
            public void success(AdvertReplyBean data) {
                ad = data;
            }

            @Override
            public void fail(String code, String msg) {
                failure = code + ":" + msg;
            }
        });
    }

    @Test
    public void cloudAdReplyReachesTheAdvertListener() throws Exception {
        ObvoVo.getInstance().startCloudAd(activity, "slot1", "ad1", 2);
        JSONObject request = peer.takeMessage();
        assertEquals(40001, request.getInt("eventType"));
        assertEquals("slot1", request.getString("slotId"));
        assertEquals("ad1", request.getString("cpAdId"));
        assertEquals(2, request.getInt("count"));

        // A true eventResult maps the Content fields onto the bean: adId to advertId, adType to
        // advertType, and the four flags as given.
        peer.send("t1", "{\"eventType\":40001,\"eventResult\":true,\"Content\":{\"adId\":\"ad1\",\"adType\":\"rewardvideo\","
                + "\"adShow\":true,\"adClose\":true,\"adFinish\":true,\"rewardVerify\":true}}");
        await("the ad reply", () -> ad != null);
        assertEquals("ad1", ad.advertId);
        assertEquals("rewardvideo", ad.advertType);
        assertTrue(ad.adShow && ad.adClose && ad.adFinish && ad.rewardVerify);
    }

    @Test
    public void failedAdReplyGives70003WithTheReason() throws Exception {
        ObvoVo.getInstance().startCloudAd(activity, "slot1", "ad1", 2);
        peer.takeMessage();
        // A false eventResult gives code 70003 and a message that joins eventResultDesc and reason
        // with a comma: "fail" and "nofill" give "fail,nofill".
        peer.send("t1", "{\"eventType\":40001,\"eventResult\":false,\"eventResultDesc\":\"fail\",\"Content\":{\"adId\":\"ad1\",\"reason\":\"nofill\"}}");
        await("the ad failure", () -> failure != null);
        assertEquals("70003:fail,nofill", failure);
    }

    @Test
    public void otherMessageReachesThePeerAndFailsLocally() throws Exception {
        ObvoVo.getInstance().sendOtherMessage("{\"k\":1}");
        // The peer sees each line as a prefix, a tab and the payload; what follows the first tab
        // is the JSON exactly as passed.
        String line = peer.takeLine();
        assertEquals("{\"k\":1}", line.substring(line.indexOf('\t') + 1));

        // Destroying, clearing the peer property and initialising again leaves the SDK without a
        // peer.
        ObvoVo.getInstance().onDestroy(activity);
        System.clearProperty("cpsdk.message.peer");
        MiguSdk.init(activity, "app001", "client001", "game001");
        final String[] code = new String[1];
        MiguSdk.setMessageCallback(new OtherMessageCallback() {
            @Override
            public void onReceiveMessage(String type, String data) {
            }

            @Override
            public void fail(String c, String msg) {
                code[0] = c;
            }
        });
        ObvoVo.getInstance().sendOtherMessage("{\"k\":1}");
        // Checked right after the call with no wait, so with no peer the fail callback with
        // "80002" runs before sendOtherMessage returns.
        assertEquals("80002", code[0]);
    }
}
