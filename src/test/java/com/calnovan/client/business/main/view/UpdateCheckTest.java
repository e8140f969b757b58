package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.framework.util.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTest {

    @After
    public void noUpdate() {
        server.setUpdate("1", "");
    }

    @Test
    public void aNewVersionIsOfferedOnTheMainScreen() throws Exception {
        server.setUpdate("2", server.baseUrl() + "/download/app.apk");
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        assertTrue(launch() instanceof MainActivity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
