/*
 * Tests the two reporting paths: BI events, posted encrypted to BI_PATH, and error logs, posted as
 * plain JSON to the SDK log URL. Both loops skip requests of other types, so unrelated requests on
 * the same path do not fail the test.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obvovo.cpsdk.bi.LogInfo;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.utils.MiguUrl;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class BiLogTest extends SdkTestBase {
    static final String BI_PATH = "/report/bilog/addClientEvent";

    /** The next BI event of this type the server received, after checking it came encrypted. */
    static JSONObject awaitBiEvent(String eventType) throws Exception {
        while (true) {
            RecordedRequest request = awaitRequest(BI_PATH);
            String plain = body(request);
            // body() gives the plain text, and the cloned raw bytes must differ from it; cloning
            // leaves the buffer readable.
            assertNotEquals("the BI event is encrypted", request.getBody().clone().readUtf8(), plain);
            // Each event is the first element of the location array.
            JSONObject event = new JSONObject(plain).getJSONArray("location").getJSONObject(0);
            if (eventType.equals(event.optString("eventType"))) {
                return event;
            }
        }
    }

    @Test
    public void biEventIsSentEncryptedWithItsPlaceholdersReplaced() throws Exception {
        // Each "xxx" is replaced in turn by the next argument; "$6" comes through literally, so
        // the replacement text is not read as a regex group reference.
        new SimpleBIInfo.Creator("evt_1", "页面").rese8("xxx vs xxx").replaceXXX("A", "$6").submit();
        JSONObject event = awaitBiEvent("evt_1");
        assertEquals("A vs $6", event.getJSONObject("extra").getString("rese8"));
        assertEquals("页面", event.getJSONObject("extra").getString("pageName"));
    }

    @Test
    public void errorLogIsSentPlainToTheLogUrlWithTheSdkVersion() throws Exception {
        new LogInfo.Builder("91001", "Http error").extramessage("x").submitLog();
        String path = HttpUrl.parse(MiguUrl.SDK_LOG_URL).encodedPath();
        JSONObject log;
        do {
            // The body is read raw with no decoding, which shows that the log is sent as plain
            // JSON.
            log = new JSONObject(awaitRequest(path).getBody().readUtf8());
        } while (!"91001".equals(log.optString("errorCode")));
        assertEquals("Http error", log.getString("message"));
        assertEquals("x", log.getString("extramsg"));
        assertEquals(ObvoVo.getInstance().getSdkVer(), log.getJSONObject("content").getString("sdkVer"));
    }
}
