package com.calnovan.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.calnovan.client.business.index.view.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server and the launcher under Robolectric. Prints what
 * each screen it reaches shows and saves its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        screen = follow(screen);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        show(screen, "2-" + screen.getClass().getSimpleName());
    }

    private static void show(Activity screen, String name) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
        shot(screen.getWindow().getDecorView(), name);
    }
}
