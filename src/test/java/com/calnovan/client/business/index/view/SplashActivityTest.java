/*
 * Covers two ways out of the splash screen under Robolectric. One test clears the shared
 * Constants.cityInfo, starts the splash and waits for the city list to arrive. It then checks that
 * the splash finishes and hands over to GuidesActivity. The other test answers the splash's own
 * permission request with a denial, checks the dialog's message and expects the cancel button to
 * finish the activity.
 */
package com.calnovan.client.business.index.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.AppTest;
import com.calnovan.client.common.global.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void startsOnGuidesWithCommunitiesFetched() throws Exception {
        // Clearing the static first is what gives the wait below its meaning, because a city list
        // left by an earlier test would satisfy it at once.
        Constants.cityInfo = null;
        Activity splash = splash();
        waitFor(() -> Constants.cityInfo != null);
        assertEquals(2, Constants.cityInfo.getData().getCityList().size());
        Activity next = afterSplash(splash);
        assertTrue(splash.isFinishing());
        assertEquals(GuidesActivity.class, next.getClass());
    }

    @Test
    public void refusedPermissionShowsDialogAndCancelEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The result reuses the request's own code and permissions, with one DENIED entry, so the
        // activity can match it to the request it made.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text takes its permission name from the same m_pm lookup, keyed by the
        // request code, so it follows that lookup and does not hard-code the name.
        assertEquals("需要开启" + splash.m_pm.getPermissionRealName(request.requestCode) + "权限,APP才可使用",
                ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        ((Button) dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button)).performClick();
        assertTrue(splash.isFinishing());
    }
}
