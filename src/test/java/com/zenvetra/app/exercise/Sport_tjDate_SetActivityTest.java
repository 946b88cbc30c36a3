/*
 * Checks the statistics date range screen. OK without a start date shows a toast and keeps the
 * screen open. With a start date it finishes with result code −9 and stime and etime extras. An
 * empty end date becomes today's date in yyyy-MM-dd, computed through UrlXml.getNowDate_0. The
 * back button finishes with result code 0, Activity.RESULT_CANCELED, and no range.
 */
package com.zenvetra.app.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenvetra.app.R;
import com.zenvetra.app.utile.UrlXml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of the statistics' date range (the range itself is taken in SportDataTest). */
@RunWith(RobolectricTestRunner.class)
public class Sport_tjDate_SetActivityTest {

	/** A start date is needed; an end date left out is today; back closes without a range. */
	@Test
	public void startIsNeededAndAnEmptyEndIsToday() {
		Sport_tjDate_SetActivity range = Robolectric.buildActivity(Sport_tjDate_SetActivity.class).setup().get();
		range.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入开始时间。", ShadowToast.getTextOfLatestToast());
		assertFalse(range.isFinishing());

		((EditText) range.findViewById(R.id.E_s_time)).setText("2026-11-01");
		range.findViewById(R.id.btn_ok).performClick();
		assertTrue(range.isFinishing());
		// The exact code −9 is what the screen sets on a valid range.
		assertEquals(-9, shadowOf(range).getResultCode());
		assertEquals("2026-11-01", shadowOf(range).getResultIntent().getStringExtra("stime"));
		assertEquals(UrlXml.getNowDate_0("yyyy-MM-dd"), shadowOf(range).getResultIntent().getStringExtra("etime"));

		Sport_tjDate_SetActivity back = Robolectric.buildActivity(Sport_tjDate_SetActivity.class).setup().get();
		back.findViewById(R.id.butback).performClick();
		assertTrue(back.isFinishing());
		assertEquals(0, shadowOf(back).getResultCode());
	}
}
