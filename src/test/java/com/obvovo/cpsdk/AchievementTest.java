/*
 * Tests the achievement presenter and CommHttpPresenter.commonBusiness against the mock server.
 * Each test queues replies by path, calls the SDK, reads the recorded request's body and headers,
 * and then waits for the callback. Callbacks write into got, and the await calls poll it because
 * results arrive asynchronously.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvovo.cpsdk.bean.AchievementBean;
import com.obvovo.cpsdk.bean.AchievementPercentageBean;
import com.obvovo.cpsdk.bean.AchievementPersonalBean;
import com.obvovo.cpsdk.utils.MiguUrl;
import com.obvovo.cpsdk.utils.MiguUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 10: the achievement calls and commonBusiness, plain JSON to CommHttpEnv.DOMAIN_URL. */
public class AchievementTest extends SdkTestBase {
    private static final String QUERY = "/gameAchievement/queryAchievement";
    private static final String PERCENT = "/gameAchievement/queryPercentageById";
    private static final String LIST = "/gameAchievement/queryAchievementList";
    private static final String SET = "/gameAchievement/achievementSet";
    private static final String ECHO = "/game/cpsdk/api/biz/echo";
    /**
     * Result slots: 0, 1 and 2 belong to the three query callbacks; in the commonBusiness tests, 0
     * holds success data and 1 the fail message. A slot holds either a bean or a String, so a fail
     * shows up as a ClassCastException at the casts.
     */
    private final Object[] got = new Object[3];
    private String pkg;

    @Before
    public void user() {
        // Every request is expected to carry this user id, in the body and in the userId header.
        MiguUtils.setUserid("u1");
        // The SDK sends the package name as gameId, both in the body and in a header.
        pkg = activity.getPackageName();
    }

    @After
    public void resetEnv() {
        CommHttpEnv.init("", "", false);
    }

    @Test
    public void queriesPostSignedPlainRequestsAndHandTheParsedBeansToTheCallbacks() throws Exception {
        // The reply holds reachValue as the integer 10; the bean exposes it as a double, asserted
        // below as 10.0.
        reply(QUERY, "{\"returnCode\":\"000000\",\"resultData\":{\"achievementId\":\"a1\",\"achievementName\":\"首胜\",\"type\":1,\"reachValue\":10,\"reachNumLimit\":1}}", false);
        reply(PERCENT, "{\"returnCode\":\"000000\",\"resultData\":{\"percentage\":12.5}}", false);
        // The list reply nests each set-up achievement in its own achievementInfo object, and the
        // bean flattens it to setupAchievement.get(0).
        reply(LIST, "{\"returnCode\":\"000000\",\"resultData\":{\"achievementInfo\":{\"unlockedNum\":1,\"achievementTotal\":4,"
                + "\"percentage\":25,\"setupNum\":1,\"setupAchievement\":[{\"achievementInfo\":{\"achievementId\":\"a2\",\"type\":2}}]}}}", false);
        AchievementPresenter achievements = AchievementPresenter.getInstance();
        achievements.queryAchievement("a1", new AchievementPresenter.SearchAchievementCallBack() {
            public void success(AchievementBean data) { got[0] = data; }
            public void fail(String message) { got[0] = message; }
        });
        achievements.queryAchievementPercentage("a1", new AchievementPresenter.SearchAchievementPercentageCallBack() {
            public void success(AchievementPercentageBean data) { got[1] = data; }
            public void fail(String message) { got[1] = message; }
        });
        achievements.queryAllAchievement(new AchievementPresenter.SearchPersonlAchevementCallBack() {
            public void success(AchievementPersonalBean data) { got[2] = data; }
            public void fail(String message) { got[2] = message; }
        });
        RecordedRequest query = awaitRequest(QUERY);
        JSONObject body = new JSONObject(body(query));
        assertEquals("u1", body.getString("userId"));
        assertEquals(pkg, body.getString("gameId"));
        assertEquals("a1", body.getString("achievementId"));
        // The appId header of the achievement calls is the fixed string "gameAchievement".
        assertEquals("gameAchievement", query.getHeader("appId"));
        assertEquals("u1", query.getHeader("userId"));
        assertEquals(pkg, query.getHeader("gameId"));
        // Thirteen digits fits a timestamp in milliseconds; 32 hex digits is the length of an MD5
        // digest.
        assertTrue(query.getHeader("timestamp").matches("\\d{13}"));
        assertTrue(query.getHeader("signature").matches("[0-9a-fA-F]{32}"));
        // Plain achievement requests carry no mgHeaders header.
        assertEquals(null, query.getHeader("mgHeaders"));
        assertEquals("a1", new JSONObject(body(awaitRequest(PERCENT))).getString("achievementId"));
        awaitRequest(LIST);
        // All three calls go out before any wait, so their callbacks may come in any order; the
        // wait ends only when all three slots are filled.
        await("three callbacks", () -> got[0] != null && got[1] != null && got[2] != null);
        AchievementBean bean = (AchievementBean) got[0];
        assertEquals("a1", bean.achievementId);
        assertEquals("首胜", bean.achievementName);
        assertEquals(1, bean.type);
        assertEquals(10.0, bean.reachValue, 0);
        assertEquals(1, bean.reachNumLimit);
        // The percentage bean keeps the fraction, 12.5, not a rounded value.
        assertEquals(12.5, ((AchievementPercentageBean) got[1]).percentage, 0);
        AchievementPersonalBean mine = (AchievementPersonalBean) got[2];
        assertEquals(1, mine.unlockedNum);
        assertEquals(4, mine.achievementTotal);
        assertEquals(25.0, mine.percentage, 0);
        assertEquals("a2", mine.setupAchievement.get(0).achievementId);
        assertEquals(2, mine.setupAchievement.get(0).type);
    }

    @Test
    public void setsPostTheSettingListFromBeansOrFromJsonAndReportSuccess() throws Exception {
        // Counts successes; a fail sets it to -100, so neither of the waits below can then pass.
        final int[] successes = new int[1];
        AchievementPresenter.SetAchievementCallBack callback = new AchievementPresenter.SetAchievementCallBack() {
            public void success() { successes[0]++; }
            public void fail(String message) { successes[0] = -100; }
        };
        // One setting (id a1, type 1, reachValue 100) is sent as a one-element
        // achievementSettingBean array together with userId and gameId.
        AchievementPresenter.getInstance().setAchievement("a1", 1, 100, callback);
        JSONObject one = new JSONObject(body(awaitRequest(SET)));
        assertEquals("u1", one.getString("userId"));
        assertEquals(pkg, one.getString("gameId"));
        JSONArray set = one.getJSONArray("achievementSettingBean");
        assertEquals(1, set.length());
        assertEquals("a1", set.getJSONObject(0).getString("achievementId"));
        assertEquals(1, set.getJSONObject(0).getInt("type"));
        assertEquals(100.0, set.getJSONObject(0).getDouble("reachValue"), 0);
        await("the first success", () -> successes[0] == 1);

        // The batch call takes the array as a JSON string and sends it unchanged, under the same
        // key and path and with the same appId header.
        AchievementPresenter.getInstance().setAchievementBatch("[{\"achievementId\":\"a2\",\"type\":2,\"reachValue\":5}]", callback);
        RecordedRequest batch = awaitRequest(SET);
        assertEquals("gameAchievement", batch.getHeader("appId"));
        assertEquals("[{\"achievementId\":\"a2\",\"type\":2,\"reachValue\":5}]",
                new JSONObject(body(batch)).getJSONArray("achievementSettingBean").toString());
        await("the second success", () -> successes[0] == 2);
    }

    @Test
    public void commonBusinessSignsTheBodyAndHandsResultDataToSuccess() throws Exception {
        // Sets the appId and signing secret used by commonBusiness; the After method clears them
        // again.
        CommHttpEnv.init("biz01", "s3cret", false);
        reply(ECHO, "{\"returnCode\":\"000000\",\"resultData\":{\"echo\":\"q1\"}}", false);
        // The short path is prefixed, so "/biz/echo" is posted to ECHO,
        // "/game/cpsdk/api/biz/echo", and the body string is sent as is.
        CommHttpPresenter.getInstance().commonBusiness("/biz/echo", "{\"q\":1}", callback());
        RecordedRequest request = awaitRequest(ECHO);
        assertEquals("{\"q\":1}", body(request));
        assertEquals("biz01", request.getHeader("appId"));
        assertEquals("u1", request.getHeader("userId"));
        assertEquals(pkg, request.getHeader("gameId"));
        String timestamp = request.getHeader("timestamp");
        // The signature is the MD5 of secret, full path, body and timestamp header joined
        // together, as in MD5("s3cret/game/cpsdk/api/biz/echo{"q":1}" + timestamp); lowercasing
        // accepts either hex case.
        assertEquals(md5("s3cret" + ECHO + "{\"q\":1}" + timestamp), request.getHeader("signature").toLowerCase());
        await("success", () -> got[0] != null);
        // Success gets the resultData object itself, not the whole reply.
        assertEquals("q1", ((JSONObject) got[0]).getString("echo"));
    }

    @Test
    public void aRefusedBusinessRequestReachesFailAndPostsAnErrorLog() throws Exception {
        // A returnCode other than the "000000" of the success replies; the fail message must
        // contain this code.
        String refused = "{\"returnCode\":\"100001\",\"message\":\"no\"}";
        reply(ECHO, refused, false);
        CommHttpPresenter.getInstance().commonBusiness("/biz/echo", "{\"q\":1}", callback());
        await("fail", () -> got[1] != null);
        assertTrue(((String) got[1]).contains("100001"));
        assertEquals(null, got[0]);
        // The refusal also posts an error log, with errorCode "91001", to the path of the SDK log
        // URL.
        JSONObject log = new JSONObject(body(awaitRequest(new URL(MiguUrl.SDK_LOG_URL).getPath())));
        assertEquals("91001", log.getString("errorCode"));
    }

    private IBusiness.ComHttpCallBack callback() {
        return new IBusiness.ComHttpCallBack() {
            public void success(Object data) { got[0] = data; }
            public void fail(String message) { got[1] = message; }
        };
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros, so a
        // digest that starts with 0x00 still yields 32 chars.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
