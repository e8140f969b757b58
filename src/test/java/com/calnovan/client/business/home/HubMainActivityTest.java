/*
 * Tests the hub's main screen. It opens with a signed-in session, and its tabs swap the fragment
 * in the `Contents` container. The `Yue` button opens and closes the sliding layer without
 * changing the tab. The static `checkPermission` compares the required level with
 * `AppConfig.permissionLevel` and chooses which prompt to show when the level is too low.
 */
package com.calnovan.client.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.calnovan.client.TreeBTest;
import com.calnovan.client.R;
import com.calnovan.client.view.AroundFragment;
import com.calnovan.client.view.HomeFragment;
import com.calnovan.client.view.NeighbourFragment;
import com.calnovan.client.view.ShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.RoleDialog;

/** The hub (Tree B's main screen) opened with a signed-in session, and its permission rule. */
@RunWith(RobolectricTestRunner.class)
public class HubMainActivityTest extends TreeBTest {

    private static Fragment shownTab(MainActivity hub) {
        // Pending fragment transactions run on the main looper, so it is idled before reading the
        // container's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return hub.getSupportFragmentManager().findFragmentById(R.id.Contents);
    }

    @Test
    public void opensSignedInAndItsTabsSwitch() throws Exception {
        signedIn("13990000005", "5");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(shownTab(hub) instanceof HomeFragment);
        GridView menu = (GridView) hub.findViewById(R.id.menuGridView);
        // The menu grid holds eight entries, and the one at index 6 has the `my_wuye_manager`
        // title.
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals(R.string.my_wuye_manager, ((MainActivity.GridItem) menu.getAdapter().getItem(6)).titleId);
        // The sliding menu is opened only to read the signed-in resident's name, then closed again
        // before the tab checks.
        hub.toggleSlidingMenu();
        assertTrue(texts(hub.getWindow().getDecorView()).contains("住户0005"));
        hub.toggleSlidingMenu();

        hub.findViewById(R.id.NeighbourRadio).performClick();
        assertTrue(shownTab(hub) instanceof NeighbourFragment);
        hub.findViewById(R.id.ShopRadio).performClick();
        assertTrue(shownTab(hub) instanceof ShopFragment);
        hub.findViewById(R.id.AroundRadio).performClick();
        assertTrue(shownTab(hub) instanceof AroundFragment);
        hub.findViewById(R.id.HomeRadio).performClick();
        assertTrue(shownTab(hub) instanceof HomeFragment);

        assertFalse(hub.slidingLayer.isOpened());
        // The first click opens the sliding layer and leaves the home tab in place. The second
        // click closes it, once the looper has run.
        hub.findViewById(R.id.YueRadio).performClick();
        assertTrue(hub.slidingLayer.isOpened());
        assertTrue(shownTab(hub) instanceof HomeFragment);
        hub.findViewById(R.id.YueRadio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hub.slidingLayer.isOpened());
    }

    @Test
    public void checkPermissionAsksForWhatTheLevelLacks() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // Worked cases: level 0 asking for 1 shows `AuthDialog`, and level 1 asking for 2 shows
        // `RoleDialog`. Level 1 asking for 5 shows only a toast. Level 2 asking for 2, and level 6
        // asking for 5, return true.
        AppConfig.permissionLevel = 0;
        assertFalse(MainActivity.checkPermission(screen, null, 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);

        AppConfig.permissionLevel = 1;
        assertFalse(MainActivity.checkPermission(screen, null, 2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoleDialog);

        // The toast shadow is reset so the toast checked next can only have come from this call.
        ShadowToast.reset();
        assertFalse(MainActivity.checkPermission(screen, null, 5));
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());

        AppConfig.permissionLevel = 2;
        assertTrue(MainActivity.checkPermission(screen, null, 2));
        AppConfig.permissionLevel = 6;
        assertTrue(MainActivity.checkPermission(screen, null, 5));
    }
}
