/*
 * Tests the real-name dialog and the certification query. On submit, an empty name or ID shows a
 * tip and sends nothing. Otherwise both go to commitUserCertification. A resultData code of "0"
 * closes the dialog with a success toast and a request to the anti-addiction remain path. A code
 * of "1" keeps it open and shows the server's msg as the tip. The submit reports in the BI events
 * must not hold the raw values. queryUserCertification fails with a not-logged-in message while no
 * user id is set; otherwise it returns the server's resultData as a CertInfoBean.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obvovo.cpsdk.bean.CertInfoBean;
import com.obvovo.cpsdk.callback.QueryCertCallback;
import com.obvovo.cpsdk.utils.MiguUtils;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class RealNameTest extends SdkTestBase {
    /**
     * Game server paths for submitting a certification and querying it.
     */
    static final String COMMIT = "/user/distributionUserCertification/v1.0.4.6/commitUserCertification";
    static final String INFO = "/user/distributionUserCertification/v1.0.4.6/queryUserCertificationInfo";

    private Dialog openDialog() {
        // Every dialog test runs with user u1 set before the dialog is shown.
        MiguUtils.setUserid("u1");
        ObvoVo.getInstance().showRealName(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Returns TextView so the same helper both reads tips and sets the input fields' text.
     */
    private TextView view(Dialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void submit(Dialog dialog, String name, String idCard) {
        view(dialog, "cp_inputname").setText(name);
        view(dialog, "cp_inputidcard").setText(idCard);
        view(dialog, "cp_btn_realsubmit").performClick();
    }

    @Test
    public void submitSendsNameAndIdAndSuccessClosesTheDialog() throws Exception {
        // The reply is stored encrypted to match the commit request; code "0" in resultData is the
        // success case.
        reply(COMMIT, "{\"returnCode\":\"000000\",\"resultData\":{\"code\":\"0\",\"msg\":\"认证成功\"}}", true);
        Dialog dialog = openDialog();
        submit(dialog, "张三", "110101199001011234");
        JSONObject body = new JSONObject(body(awaitRequest(COMMIT)));
        assertEquals("张三", body.getString("fullName"));
        assertEquals("110101199001011234", body.getString("idCard"));
        await("the dialog to close", () -> !dialog.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        awaitRequest(AntiAddictionTest.REMAIN);
        // No line logged under the MiniHttpUtil tag may contain the decrypted server message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiniHttpUtil")) {
            assertFalse("the decrypted reply is not logged: " + item.msg, item.msg.contains("认证成功"));
        }
    }

    @Test
    public void emptyFieldsShowTipsAndARefusalKeepsTheDialogOpen() throws Exception {
        Dialog dialog = openDialog();
        submit(dialog, "", "");
        assertEquals("您输入的姓名和身份证为空", view(dialog, "cp_errortips").getText().toString());
        // With both fields empty one combined tip shows; with one empty, the tip names that field.
        submit(dialog, "", "1101");
        assertEquals("请完成姓名填写后,再点击提交按钮", view(dialog, "cp_errortips").getText().toString());
        submit(dialog, "张三", "");
        assertEquals("请完成身份证填写后,再点击提交按钮", view(dialog, "cp_errortips").getText().toString());

        reply(COMMIT, "{\"returnCode\":\"000000\",\"resultData\":{\"code\":\"1\",\"msg\":\"身份证号码有误\"}}", true);
        submit(dialog, "张三", "1101");
        // awaitRequest removes the request it returns. A count of 0 afterwards means only this
        // submit reached the server and the three empty ones sent nothing.
        awaitRequest(COMMIT);
        assertEquals("the empty submits sent nothing", 0, countRequests(COMMIT));
        await("the server's message", () -> "身份证号码有误".equals(view(dialog, "cp_errortips").getText().toString()));
        assertTrue(dialog.isShowing());
        // No toast at all: the refusal shows only in the tip.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, countRequests(AntiAddictionTest.REMAIN));
        // the four submit reports carry the entered name and ID masked
        for (int i = 0; i < 4; i++) {
            // The extra object is checked as a whole string for either raw value.
            String extra = BiLogTest.awaitBiEvent("cpidentificationalert_2").getJSONObject("extra").toString();
            assertFalse(extra, extra.contains("张三") || extra.contains("1101"));
        }
    }

    @Test
    public void queryUserCertificationNeedsLoginAndReturnsTheServersInfo() throws Exception {
        final AtomicReference<CertInfoBean> info = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        QueryCertCallback callback = new QueryCertCallback() {
            @Override
            public void success(CertInfoBean bean) {
                info.set(bean);
            }

            @Override
            public void fail(String errMsg) {
                error.set(errMsg);
            }
        };
        // The base teardown clears the user id, so no one is logged in here; the failure is
        // asserted right after the call, so it is synchronous.
        ObvoVo.getInstance().queryUserCertification(callback);
        assertEquals("您尚未登陆", error.get());

        reply(INFO, "{\"returnCode\":\"000000\",\"resultData\":{\"isCertified\":1,\"fullName\":\"张三\",\"idCard\":\"1101\",\"ageRange\":2}}", true);
        MiguUtils.setUserid("u1");
        ObvoVo.getInstance().queryUserCertification(callback);
        RecordedRequest request = awaitRequest(INFO);
        assertEquals("u1", secretHeaders(request).getString("userId"));
        // Relies again on awaitRequest having removed the one logged-in request.
        assertEquals("the logged-out query sent nothing", 0, countRequests(INFO));
        await("the info", () -> info.get() != null);
        CertInfoBean bean = info.get();
        assertEquals(1, bean.isCertified);
        assertEquals("张三", bean.fullName);
        assertEquals("1101", bean.idCard);
        assertEquals(2, bean.ageRange);
    }
}
