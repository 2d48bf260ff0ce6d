/*
 * Drives the in-game update flow against the mock server and checks what the player sees. A check
 * reply opens the update dialog, and a click on its centre button starts a download. The apk is
 * then checked against the md5 the server returns, and on a match an install intent is started.
 * The @Before setup gives the device mounted storage with free space, the right to request package
 * installs and the download library's provider, and every test relies on these. showUpdateDialog
 * and clickUpdate queue the server replies before the action that triggers each request.
 */
package com.obvovo.cpsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.obvovo.cpsdk.utils.FileUtil;
import com.obvovo.cpsdk.utils.MiguUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Job 9: update check, update dialog, download, md5 check, install intent, no-space dialog, network changes. */
public class UpdateTest extends SdkTestBase {
    /**
     * The check reply sent here decides whether the update dialog appears and which apk URL and
     * size it offers.
     */
    private static final String CHECK = "/member/gameUpdate/getUpdateUrl";
    /**
     * The request sent here carries the apk's download URL as JSON, and its reply supplies the
     * checksum.
     */
    private static final String MD5 = "/member/thirdpay/v1.0.5.9/file/md5";
    private static final String APK = "/dl/game.apk";
    /**
     * The payload only has to round-trip byte for byte and match its md5, so it need not be a real
     * package.
     */
    private final byte[] apk = "not really an apk, but bytes to download".getBytes();

    @Before
    public void device() {
        // A usual phone: shared storage mounted with 2 GB available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both the shared storage root and the app's external files directory are registered, so
        // either directory the space check measures reports the same free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 1_000_000, 500_000, 500_000);
        // This makes canRequestPackageInstalls() return true.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.obletec.shanyuan.com.liulishuo.okdownload");
    }

    @Test
    public void updateDownloadsChecksMd5AndStartsTheInstall() throws Exception {
        // The server's checksum is sent in upper case here but comes from lower-case hex, so this
        // test passing shows the comparison ignores case.
        Dialog dialog = clickUpdate(apk.length, md5Hex(apk).toUpperCase());
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity hands each started intent out only once.
        final Intent[] install = new Intent[1];
        await("the install intent", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is offered through the file provider as a content URI rather than as a file
        // path.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.obletec.shanyuan.fileProvider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(FileUtil.getRootDirectory(activity) + "/apk/game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(install[0].getData().getPath().endsWith("/game.apk"));
        // The download URL sent to the md5 endpoint must equal the URL given in the check reply.
        assertEquals(server.url(APK).toString(), new JSONObject(body(awaitRequest(MD5))).getString("downloadUrl"));
        // The downloading flag must be cleared once the download and check finish.
        assertFalse(MiguUtils.mIsDownloading);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aWrongMd5DeletesTheFileAndSaysSo() throws Exception {
        // The checksum here is for different bytes, so it cannot match the downloaded apk.
        clickUpdate(apk.length, md5Hex("other".getBytes()));
        await("the check failure toast", () -> "校验失败, 请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(FileUtil.getRootDirectory(activity) + "/apk/game.apk").exists());
        // With a failed check, no install intent may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tooLittleFreeSpaceShowsTheNoSpaceDialogAndDownloadsNothing() {
        // 1e18 bytes is far above the roughly 2 GB registered in device(), and it still fits in a
        // long.
        Dialog update = showUpdateDialog(1_000_000_000_000_000L);
        view(update, "cp_btn_center").performClick();
        idle();
        Dialog noSpace = ShadowDialog.getLatestDialog();
        assertTrue(noSpace != update && noSpace.isShowing());
        assertEquals(activity.getString(activity.getResources().getIdentifier("dialog_no_free_sdcard", "string", activity.getPackageName())),
                ((TextView) view(noSpace, "cp_custom_content")).getText().toString());
        // The space check must stop the flow before any apk request reaches the server.
        assertEquals(0, countRequests(APK));
    }

    @Test
    public void leavingWifiDuringTheDownloadWarnsThePlayer() {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // At 8 bytes per second, the 40-byte apk takes about five seconds, which keeps the
        // download running while the network changes.
        reply(APK, new MockResponse().setBody(new Buffer().write(apk)).setHeader("Connection", "close")
                .throttleBody(8, 1, TimeUnit.SECONDS));
        view(showUpdateDialog(apk.length), "cp_btn_center").performClick();
        // Switching networks only warns while a download is in progress, so the test waits for
        // that first.
        await("the download to start", () -> MiguUtils.mIsDownloading);

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the receiver read the new active network, which is now
        // mobile.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(activity.getString(activity.getResources().getIdentifier("mini_current_not_wifi", "string", activity.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingBytesWhereNothingCanBeWrittenThrows() {
        // This directory is never created, so the write must fail.
        File missingDir = new File(activity.getFilesDir(), "missing");
        assertThrows(IOException.class, () -> FileUtil.saveByte(new File(missingDir, "a.bin").getPath(), apk));
    }

    /** The update dialog of a check answered with a package of this size. */
    private Dialog showUpdateDialog(long size) {
        // gameName becomes the file name under the apk directory, which the first test reads back
        // as game.apk.
        reply(CHECK, "{\"returnCode\":\"000000\",\"resultData\":{\"needUpdate\":1,\"url\":\"" + server.url(APK)
                + "\",\"gameName\":\"game.apk\",\"packageSize\":" + size + "}}", true);
        ObvoVo.getInstance().gameUpdateCheck();
        // The check answers asynchronously, so the test polls until a dialog is showing.
        await("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title view confirms that the latest dialog is the update dialog and not some other
        // one.
        assertTrue(view(dialog, "cp_update_title").isShown());
        return dialog;
    }

    /** Shows the update dialog for the apk and clicks its update button; the md5 server answers md5. */
    private Dialog clickUpdate(long size, String md5) {
        // The server writes the body even for okdownload's HEAD request: no connection is reused.
        reply(APK, new MockResponse().setBody(new Buffer().write(apk)).setHeader("Connection", "close"));
        // The md5 reply is queued before the click, because the check follows the download without
        // further input.
        reply(MD5, "{\"returnCode\":\"000000\",\"resultData\":{\"md5\":\"" + md5 + "\"}}", true);
        Dialog dialog = showUpdateDialog(size);
        view(dialog, "cp_btn_center").performClick();
        return dialog;
    }

    private View view(Dialog dialog, String id) {
        // Ids are looked up by resource name, because the app's R class is not referenced here.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        // BigInteger(1, …) reads the digest as positive, and %032x pads to 32 lower-case hex
        // digits, so a digest starting with byte 0x0a gives "0a…" rather than "a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
