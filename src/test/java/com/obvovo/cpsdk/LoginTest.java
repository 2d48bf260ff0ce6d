/*
 * Covers both login paths and how each ends at the game's LoginListener. login sends an event
 * 20002 message with the game type to the cloud terminal. Its reply logs the user in or fails:
 * 50005 when refused, 50004 with no user id, and 50003 with no reply within REPLY_TIMEOUT. With no
 * peer, login fails at once with 90001. getloginInfo takes the same user fields as a query string.
 * On success the user id is stored in MiguUtils, phoneNumber is kept out of extMap, and a
 * createUserLoginInfo request follows.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvovo.cpsdk.bean.LoginReplyBean;
import com.obvovo.cpsdk.callback.LoginListener;
import com.obvovo.cpsdk.utils.MiguUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTestBase {
    /**
     * Set only by the success callback; null means no success has been heard.
     */
    private LoginReplyBean user;
    /**
     * One "code:msg" entry per failure, in call order.
     */
    private final List<String> fails = new ArrayList<>();

    @Before
    public void listen() {
        MiguSdk.setmLogincallback(new LoginListener() {
            @Override
            public void success(LoginReplyBean data) {
                user = data;
            }

            @Override
            public void fail(String code, String msg) {
                fails.add(code + ":" + msg);
            }
        });
    }

    @Test
    public void cloudLoginReplyReachesTheListenerAndLogsTheUserIn() throws Exception {
        ObvoVo.getInstance().login(activity, "1");
        JSONObject request = peer.takeMessage();
        assertEquals(20002, request.getInt("eventType"));
        assertEquals("1", request.getString("gameType"));

        peer.send("t1", "{\"eventType\":20002,\"eventResult\":true,\"user\":{\"userId\":\"u1\",\"token\":\"tk\","
                + "\"phoneNumber\":\"138\",\"nickName\":\"Nick\"}}");
        // await keeps idling the main looper until the listener has run.
        await("login success", () -> user != null);
        assertEquals("u1", user.userId);
        assertEquals("tk", user.token);
        assertEquals("Nick", user.extMap.get("nickName"));
        assertFalse(user.extMap.containsKey("phoneNumber"));
        assertEquals("u1", MiguUtils.getUserid());

        // The login is reported to the game server; body decrypts it when it came encrypted.
        JSONObject log = new JSONObject(body(awaitRequest("/user/userService/createUserLoginInfo")));
        assertEquals("1", log.getString("opType"));
        assertEquals("1", log.getString("gameType"));
        assertEquals("game001", log.getString("rese11"));
        assertEquals(0, log.getLong("playTime"));
    }

    @Test
    public void cloudLoginFailures() throws Exception {
        // refused: 50005 with the reply's description, and the reply cancels the timeout
        ObvoVo.getInstance().login(activity, "1");
        peer.takeMessage();
        peer.send("t1", "{\"eventType\":20002,\"eventResult\":false,\"eventResultDesc\":\"denied\"}");
        await("the refusal", () -> !fails.isEmpty());
        // Advancing past REPLY_TIMEOUT after the refusal shows the reply cancelled the timeout;
        // otherwise fails would also hold a 50003 entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ObvoVo.REPLY_TIMEOUT + 1));
        assertEquals("[50005:denied]", fails.toString());

        // success without a user id: 50004
        fails.clear();
        ObvoVo.getInstance().login(activity, "1");
        peer.takeMessage();
        peer.send("t1", "{\"eventType\":20002,\"eventResult\":true,\"user\":{\"token\":\"tk\"}}");
        await("the lacking reply", () -> !fails.isEmpty());
        assertEquals("50004", fails.get(0).split(":")[0]);

        // no reply: 50003 after REPLY_TIMEOUT
        fails.clear();
        ObvoVo.getInstance().login(activity, "1");
        peer.takeMessage();
        // No reply is sent, so moving the looper clock 1 ms past REPLY_TIMEOUT fires the timeout,
        // which must fail exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ObvoVo.REPLY_TIMEOUT + 1));
        assertEquals(1, fails.size());
        assertEquals("50003", fails.get(0).split(":")[0]);

        // no peer: local mode, 90001
        fails.clear();
        // Tear down and re-init without the peer property to reach local mode, then register the
        // listener again on the fresh SDK.
        ObvoVo.getInstance().onDestroy(activity);
        System.clearProperty("cpsdk.message.peer");
        MiguSdk.init(activity, "app001", "client001", "game001");
        listen();
        ObvoVo.getInstance().login(activity, "1");
        // The assertion follows the call directly, so in local mode the 90001 failure is delivered
        // synchronously.
        assertEquals("90001", fails.get(0).split(":")[0]);
        assertNull(user);
        assertEquals("", MiguUtils.getUserid());
    }

    @Test
    public void localLoginResult() {
        // level lands in extMap while phoneNumber is dropped; userId and token fill the bean's own
        // fields.
        ObvoVo.getInstance().getloginInfo("userId=u9&deviceId=d9&token=t9&phoneNumber=138&level=3");
        assertEquals("u9", user.userId);
        assertEquals("t9", user.token);
        assertEquals("3", user.extMap.get("level"));
        assertFalse(user.extMap.containsKey("phoneNumber"));
        assertEquals("u9", MiguUtils.getUserid());
        awaitRequest("/user/userService/createUserLoginInfo");

        user = null;
        // Without a userId the parse fails with 50004 and no success callback runs.
        ObvoVo.getInstance().getloginInfo("deviceId=d9&token=t9");
        assertNull(user);
        assertEquals("50004", fails.get(0).split(":")[0]);
    }
}
