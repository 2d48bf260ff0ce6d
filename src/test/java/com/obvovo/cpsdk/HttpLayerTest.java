/*
 * Covers the two request paths the SDK builds on: HttpRequest.Builder, which sends tagged, file
 * and typed requests, and CpNetTask, whose subclass supplies the URL, method, parameters and reply
 * handling. Each case is checked on the request the mock server recorded.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.HttpCallBack;
import com.obvovo.cpsdk.http.HttpMediaType;
import com.obvovo.cpsdk.http.HttpRequest;
import com.obvovo.cpsdk.http.RequestBodyItem;
import com.obvovo.cpsdk.utils.MiguUrl;

import cn.emagsoftware.gamehall.model.bean.rsp.BaseRspBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

/** The two HTTP paths the jobs rest on: HttpRequest (BI, logs) and CpNetTask (anti-addiction, pay limit). */
public class HttpLayerTest extends SdkTestBase {

    @Test
    public void httpRequestSendsAStringTaggedRequestAFileWithoutParamsAndParsesAListType() throws Exception {
        // A plain String tag must not stop the request from being sent.
        new HttpRequest.Builder().url("/t/tagged").tag("bi").build().request();
        awaitRequest("/t/tagged");

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file content".getBytes());
        // A file with no other parameters is sent as multipart: the body holds the file name in
        // its filename field and the file's bytes.
        new HttpRequest.Builder().url("/t/file").httpMediaType(HttpMediaType.FILE).file(file).build().request();
        String upload = awaitRequest("/t/file").getBody().readUtf8();
        assertTrue(upload, upload.contains("filename=\"" + file.getName() + "\"") && upload.contains("file content"));

        reply("/t/list", "[{\"returnCode\":\"1\"},{\"returnCode\":\"2\"}]", true);
        final AtomicReference<List<BaseRspBean>> list = new AtomicReference<>();
        // The callback's generic type decides the parse: the reply's JSON array becomes a List of
        // BaseRspBean, so item 1 has returnCode "2".
        new HttpRequest.Builder().url("/t/list").simpleRequest().callBack(new HttpCallBack<List<BaseRspBean>>() {
            @Override
            public void success(List<BaseRspBean> data) {
                list.set(data);
            }
        }).build().request();
        await("the list", () -> list.get() != null);
        assertEquals("2", list.get().get(1).returnCode);
        // The reply text contains "returnCode", so a log line under this tag with that word would
        // mean the decoded reply body was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkHttpClientUtils")) {
            assertFalse("the decrypted reply is not logged: " + item.msg, item.msg.contains("returnCode"));
        }
    }

    @Test
    public void cpNetTaskGetEncodesItsParameters() {
        new CpNetTask() {
            public String getUrl() {
                // The full URL is MiguUrl.GAME_INFO_PATH plus "/t/get"; the recorded request is
                // matched by that path.
                return MiguUrl.GAME_INFO_PATH + "/t/get";
            }

            public int getMethod() {
                return METHOD_GET;
            }

            public List<RequestBodyItem> getRequestBody() {
                // Parameter values may be strings or numbers; the number 2 is sent as "2".
                return Arrays.asList(new RequestBodyItem("title", "A & B = 5"), new RequestBodyItem("n", 2));
            }

            public CpNetResult onNetResponse(String result) {
                return new CpNetResult(true, result);
            }
        }.execute();
        HttpUrl url = awaitRequest("/t/get").getRequestUrl();
        // "A & B = 5" comes back whole only if the & and = were percent-encoded; otherwise the
        // query would split into more parameters.
        assertEquals("A & B = 5", url.queryParameter("title"));
        assertEquals("2", url.queryParameter("n"));
    }
}
