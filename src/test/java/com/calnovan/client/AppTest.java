/*
 * Base for Robolectric tests of the app: a server started once per JVM whose address goes into
 * system properties, and a fresh EventBus for each test. Its helpers drive the launcher, follow
 * started activities, wait on the main looper, click and read visible text, and save screenshots.
 * Activities are built through setup, and every helper idles the main looper itself, so callers
 * need not pump it between steps.
 */
package com.calnovan.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import com.calnovan.client.business.index.view.SplashActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import server.AppServer;

/** Starts the stand-in server once and points the app at it; helpers to wait, follow and show screens. */
public abstract class AppTest {
    /**
     * Static and checked for null, so one server serves every test class run in the same JVM.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = AppServer.start(0);
            // Set only once the server is running, so the app reads its address; the p2p API lives
            // under /p2p-api of the same server.
            System.setProperty("app.baseUrl", server.baseUrl());
            System.setProperty("app.p2pBaseUrl", server.baseUrl() + "/p2p-api");
        }
    }

    /** Subscribers of an earlier test's screens must not hear this test's events. */
    @Before
    public void newEventBus() throws Exception {
        // EventBus.getDefault() builds a new bus when this static field is null, so clearing it
        // drops every earlier registration.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** What a login and the choice of community 101 (翠苑一区) leave behind for the next start. */
    public static void loggedInAt101(String userId) {
        // Clears the in-memory home, so only the stored _t user id and homeinfo JSON below carry
        // over to the next start.
        Constants.home = null;
        SharedUtils.put(MainApplication.getInstance(), "_t", userId);
        SharedUtils.put(MainApplication.getInstance(), "homeinfo",
                "{\"id\":\"101\",\"name\":\"翠苑一区\",\"latitude\":\"30.28467\",\"longitude\":\"120.13562\"}");
    }

    /** The launcher's path: the six permissions granted, Splash, then the screen it opens after 3 s. */
    protected static Activity launch() {
        return afterSplash(splash());
    }

    protected static Activity splash() {
        // Granted before the activity is built, since setup runs its create, start and resume
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    protected static Activity afterSplash(Activity splash) {
        // Advances the main looper's clock by 3 s, running the tasks Splash posted with delays up
        // to that.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return follow(splash);
    }

    /** The phone's provider of the authority: each query answers the rows made for the projection asked. */
    protected static void provide(String authority, final Function<String[], Cursor> rows) {
        // Only query answers. Selection, arguments and order are ignored, and insert, update and
        // delete change nothing, returning null or 0.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows.apply(projection);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 20 s. Each round idles the looper before checking, so answers
        // already posted to the main thread are handled first, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one started last. */
    protected static Activity follow(Activity from) {
        // Robolectric consumes the returned intent, so it is not returned again.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that the application context started last. */
    protected static Activity followApp() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) {
        // The intent must name its component class, which is loaded by name and built with this
        // same intent so its extras reach the new activity.
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the shown text as a person would: the nearest clickable view that holds it, or else a tap on
     * the text, which reaches the button laid over it.
     */
    protected static void clickText(View root, String text) {
        View shown = find(root, text);
        if (shown == null) throw new AssertionError("not shown: " + text);
        View view = shown;
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            // Centre of the text in window coordinates: at (100, 400) with size 200 x 40 it is
            // (200, 420).
            float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                // Sent through the root view, so the touch reaches whatever lies topmost at that
                // point, not only the text view.
                shown.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
            // A list clicks its item once the pressed state has shown for its time.
            shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the wanted
     * one; subtrees that are not shown are skipped.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a screen shows, in view order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Unlike find, only this view's own visibility is checked, and INVISIBLE and GONE views
        // are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is followed by " | ", and texts trims only the last space, so "Home" and
            // "Shop" give "Home | Shop |".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Saves the window of a screen as target/screens/NAME.png. */
    protected static void shot(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // At least 1 x 1, because a bitmap cannot have a zero side, as a root not yet laid out
        // would.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect; a file of the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
