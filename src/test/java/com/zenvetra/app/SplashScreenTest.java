/*
 * Runs SplashScreen_Other's countdown on Robolectric's paused main looper, moving its clock
 * forward by hand.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The count before a sport starts: 3, 2, 1, GO, one a second, then back to the sport with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void countsDownThenReturnsOk() {
		SplashScreen_Other splash = Robolectric.buildActivity(SplashScreen_Other.class).setup().get();
		// 3.5 s covers 3, 2, 1 and part of GO, so the screen is still open; 600 ms more passes the
		// four-second mark, where it finishes with RESULT_OK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
	}
}
