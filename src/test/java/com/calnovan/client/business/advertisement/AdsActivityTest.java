/*
 * Robolectric check that the cover screen leaves exactly once, both when its timer runs out and
 * when it is tapped.
 */
package com.calnovan.client.business.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.calnovan.client.AppTest;
import com.calnovan.client.business.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The cover: after three seconds, or at a tap, it opens the next screen once and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest extends AppTest {

    @Test
    public void theCoverOpensTheNextScreenOnceAndCloses() throws Exception {
        AdsActivity waited = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // Advances the main looper's clock by three seconds so the delayed move to the next screen
        // runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(shadowOf(waited).getNextStartedActivity());
        assertTrue(waited.isFinishing());

        AdsActivity tapped = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // A down followed by an up at the same point forms the tap.
        tapped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tapped.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapped.isFinishing());
        // Letting the three seconds pass after the tap must start nothing more, so the tap and the
        // timer cannot both open a screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }
}
