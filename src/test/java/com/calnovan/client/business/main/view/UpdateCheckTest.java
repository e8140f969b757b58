/*
 * Checks the update offer on the main screen. The test server is told to advertise version "2"
 * with a download address, and the user is marked signed in so that launch reaches MainActivity.
 * The dialog's 立即更新 button starts the download. A good address ends with update.apk saved under
 * the files dir and an install intent for it; a wrong address ends with a toast and no intent.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.framework.util.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTest {

    @After
    public void noUpdate() {
        // After every test the server goes back to version "1" with no address, so no later test
        // sees the offer.
        server.setUpdate("1", "");
    }

    @Test
    public void aNewVersionIsOfferedOnTheMainScreen() throws Exception {
        server.setUpdate("2", server.baseUrl() + "/download/app.apk");
        // A stored _t token lets launch reach MainActivity, which the assert checks.
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        assertTrue(launch() instanceof MainActivity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private Activity update(String url) throws Exception {
        server.setUpdate("2", url);
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        Activity main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return main;
    }

    @Test
    public void theUpdateDownloadsTheServersApkAndStartsTheInstallerForIt() throws Exception {
        Activity main = update("download/calnovan-2.0.apk");
        // A one-element array, because the lambda can only capture an effectively final local; it
        // keeps the intent that getNextStartedActivity has already removed from the queue.
        Intent[] install = {null};
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer is pointed at update.apk through a content URI of the app's file provider,
        // not a file path.
        assertEquals("content://com.calnovan.client.fileprovider/update/update.apk", install[0].getDataString());
        // The saved file must hold exactly the body the server serves for this download.
        assertEquals("placeholder apk", new String(Files.readAllBytes(new File(main.getFilesDir(), "update.apk").toPath()), "UTF-8"));
    }

    @Test
    public void aWrongDownloadAddressFails() throws Exception {
        Activity main = update("download/none.apk");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // No install screen may be started after a failed download.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
