/*
 * Runs MainActivity under Robolectric against a local StandInServer and checks the audit and
 * update flow end to end. It covers sending appInfo through the JavaScript bridge, the login URL
 * fallback, each update type after the user agrees and the APK download progress dialog closing on
 * failure or success. It also covers the query signing helper. Tests share state through AppCache
 * and the server's update setting, so noUpdate resets both after each test. Asynchronous results
 * are awaited with Shell.waitFor instead of being checked at once.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;
import com.mivivan.myappcsjs.Util.ApkGenX;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jscode.SdkUtils;
import config.AppCache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import server.StandInServer;
import ui.dialog.GameConfirmDialog;
import ui.dialog.GameUpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class AuditTest {
    /**
     * A minimal appInfo payload: a package id, a sub-package id and one order mapping.
     */
    private static final String APP_INFO = "{\"package_id\":\"1001\",\"subPkgId\":\"1\",\"orders\":{\"gem1\":\"cp_gem1\"}}";

    /**
     * Each test sets this server's update answer before launching the activity.
     */
    private final StandInServer server = StandInServer.start();

    @After
    public void noUpdate() {
        // Clears the update answer and turns the switch off, so a later test does not see an
        // offered update.
        server.setUpdate(0, "", "");
        AppCache.cache.put("update_switch", "false");
    }

    /** Launches with update_switch on, sends appInfo and presses the update dialog's agree button. */
    private MainActivity agreeToUpdate(int type, String url) {
        server.setUpdate(type, "99.0.0", url);
        MainActivity activity = Shell.launch();
        // The switch is set after launch but before appInfo is sent. The dialog is awaited because
        // it appears asynchronously after the request.
        AppCache.cache.put("update_switch", "true");
        Shell.gameView(activity).jsBridge.appInfo("onAudit", APP_INFO);
        Shell.waitFor(() -> Shell.confirmDialog() != null);
        GameConfirmDialog dialog = Shell.confirmDialog();
        // updatePending is already true while the dialog is still open, before the user agrees.
        assertTrue(activity.updatePending);
        dialog.findViewById(R.id.game_agree).performClick();
        // Pressing agree must close the dialog; each caller then checks what its update type did.
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void appInfoSendsSignedAuditAndCallsBack() {
        MainActivity activity = Shell.launch();
        Shell.gameView(activity).jsBridge.appInfo("onAudit", APP_INFO);
        // String.valueOf turns a still-null lastJs into "null", so the wait keeps polling instead
        // of failing.
        Shell.waitFor(() -> String.valueOf(Shell.lastJs(activity)).startsWith("javascript:onAudit("));
        // The auditState of 0 in the callback matches the value cached under auditStatus.
        assertTrue(Shell.lastJs(activity), Shell.lastJs(activity).startsWith("javascript:onAudit('{\"auditState\":\"0\""));
        assertEquals("0", AppCache.cache.get("auditStatus"));
    }

    @Test
    public void deadLoginUrlFallsBackToTheSecondUrlOnce() {
        MainActivity activity = Shell.launch();
        // Port 1 on localhost refuses connections, so the first login URL fails and the second,
        // the server's base URL, is used.
        Shell.gameView(activity).jsBridge.appInfo("onAudit", "{\"package_id\":\"1001\",\"subPkgId\":\"1\",\"orders\":{},"
                + "\"loginUrl\":\"http://127.0.0.1:1/\",\"secondLoginUrl\":\"" + StandInServer.BASE + "\",\"secondUrlType\":\"3\"}");
        Shell.waitFor(() -> String.valueOf(Shell.lastJs(activity)).startsWith("javascript:onAudit("));
        // The regex lets the URL's slashes appear escaped inside the JSON string and requires the
        // server's address on port 18080.
        assertTrue(Shell.lastJs(activity), Shell.lastJs(activity).matches(".*\"url\":\"http:[\\\\/]+127\\.0\\.0\\.1:18080.*"));
    }

    @Test
    public void urlUpdateOpensTheDownloadPage() {
        // For type 1, agreeing starts an activity whose data is the download URL.
        MainActivity activity = agreeToUpdate(1, "http://127.0.0.1:18080/game.apk");
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/game.apk", open.getDataString());
    }

    @Test
    public void storeUpdateWithoutTheStoreShowsStoreError() {
        // Type 3 names a store package that is not installed here, so an alert carrying the store
        // error message is shown.
        MainActivity activity = agreeToUpdate(3, "com.android.vending");
        assertEquals(activity.getString(R.string.genx_store_err), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void failedApkDownloadEndsTheProgressDialog() {
        MainActivity activity = Shell.launch();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse(StandInServer.BASE + "cdn/game.apk")));
        // The prepared request reports an unknown total size and a failed status, which the
        // progress dialog must end on.
        shadowOf(shadowOf(dm).getRequest(id)).setTotalSize(-1);
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // Set before showDownloadProgress, so ApkGenX works with this manager and its prepared
        // request.
        ApkGenX.downloadManager = dm;

        new ApkGenX(activity).showDownloadProgress(id);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof GameUpdateDialog && progress.isShowing());
        Shell.waitFor(() -> !progress.isShowing());
    }

    /** The download's row as the system's download manager answers it; keeps every cursor it hands out. */
    @Implements(DownloadManager.class)
    public static class DownloadRow extends ShadowDownloadManager {
        /**
         * Every cursor handed out is kept, so a test can count polls and later check that each was
         * closed. The fields are static and volatile because the test writes them while polling
         * reads them from another thread.
         */
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();
        static volatile int status;
        static volatile long bytes;
        static volatile long total;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor row = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            // Each query returns a one-row cursor built from the current field values, so changing
            // them changes what the next poll sees.
            row.addRow(new Object[]{status, bytes, total});
            cursors.add(row);
            return row;
        }
    }

    /** Shows the progress of an APK download of this total size (-1: unknown) that completes after its second poll. */
    private static Dialog download(long total) {
        MainActivity activity = Shell.launch();
        // The shadow's static state outlives a test, so it is cleared before the run.
        DownloadRow.cursors.clear();
        DownloadRow.status = DownloadManager.STATUS_RUNNING;
        DownloadRow.bytes = 0;
        DownloadRow.total = total;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ApkGenX.downloadManager = dm;
        new ApkGenX(activity).showDownloadProgress(dm.enqueue(new DownloadManager.Request(Uri.parse(StandInServer.BASE + "cdn/game.apk"))));
        // More than one cursor means at least two polls have seen the running state before it
        // switches to success.
        Shell.waitFor(() -> DownloadRow.cursors.size() > 1);
        DownloadRow.bytes = 4096;
        DownloadRow.status = DownloadManager.STATUS_SUCCESSFUL;
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = DownloadRow.class)
    public void finishedApkDownloadOfUnknownSizeEndsTheProgressDialog() {
        // With a total of -1 the dialog must still close once the status turns successful.
        Dialog progress = download(-1);
        Shell.waitFor(() -> !progress.isShowing());
    }

    @Test
    @Config(shadows = DownloadRow.class)
    public void apkDownloadProgressClosesItsCursors() {
        Dialog progress = download(4096);
        Shell.waitFor(() -> !progress.isShowing());
        // The cursors from the running polls and from the successful poll are all checked, not
        // just the last one.
        for (Cursor cursor : DownloadRow.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void longerVersionWithTheSameStartOffersTheUpdate() {
        server.setUpdate(1, "1.0.0.1", "http://127.0.0.1:18080/game.apk");
        MainActivity activity = Shell.launch();
        AppCache.cache.put("update_switch", "true");
        Shell.gameView(activity).jsBridge.appInfo("onAudit", APP_INFO);
        Shell.waitFor(() -> Shell.confirmDialog() != null);
        assertTrue(activity.updatePending);
    }

    @Test
    public void emptyParamsSignTheSecretAlone() {
        // With no parameters the signature is the MD5 hex of the secret alone, here of "s".
        assertEquals(SdkUtils.md5Hex("s"), SdkUtils.signQuery(new TreeMap<>(), "s"));
    }
}
