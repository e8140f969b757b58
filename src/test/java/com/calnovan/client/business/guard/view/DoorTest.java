/*
 * Shared base for the door tests. It gives the emulated phone Bluetooth LE and clears the app's
 * singletons before each test, and clears the lock scanner's device list after it. The static
 * helpers sign a user in at community 101 and open the main screen. They can also tap the door
 * tile and take the next started activity as a controlled screen, which the test classes chain to
 * reach each door page.
 */
package com.calnovan.client.business.guard.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.ble.BleUtils;
import com.calnovan.client.framework.ble.MediaPlayerUtils;
import com.calnovan.client.framework.ble.OpenDoorUtils;
import com.dh.bluelock.pub.BlueLockPub;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The door screens of user 10001 (owner of 翠苑一区 3号楼2单元501室, family in 5号楼1单元302室), reached from the home tile. */
abstract class DoorTest extends AppTest {

    /** A phone with Bluetooth LE, and the app's singletons made afresh as in a new process. */
    @Before
    public void phone() throws Exception {
        // Bluetooth LE is reported as present by default. A test that needs it absent overrides
        // this after the setup has run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Any static field of these classes whose type is the class itself is set to null. This
        // drops cached instances so each test builds them anew and no state carries over between
        // tests.
        for (Class<?> type : new Class<?>[]{OpenDoorUtils.class, BleUtils.class, MediaPlayerUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void noLocks() {
        // Devices set by a test are cleared so the next test starts with no lock in range.
        BlueLockPub.setDevices(null);
    }

    /** The main screen of the user, on community 101's home page once its services have loaded. */
    static MainActivity home(String userId) throws Exception {
        loggedInAt101(userId);
        // The field is cleared first so the wait below sees it being loaded again. A value left
        // over from an earlier test would otherwise end the wait at once.
        Constants.tenementTel = null;
        MainActivity main = (MainActivity) launch();
        final MainPersenter persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment && Constants.tenementTel != null);
        return main;
    }

    /** Taps the door tile and waits for the screen it opens. */
    static Intent tapDoorTile(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_index_open_door).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent is consumed here, so callers get it exactly once and must start the
        // screen themselves.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The door screen of user 10001. */
    static GuardIndexActivity guardIndex() throws Exception {
        return (GuardIndexActivity) start(tapDoorTile(home("10001")));
    }

    /** The screen the given one started last, with its controller (to bring it back later). */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // This consumes the next started activity. If nothing was started, or a different screen
        // was started, the test fails with what was found instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        // `setup` takes the screen through create, start and resume. The controller is returned so
        // tests can pause and resume it later.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
