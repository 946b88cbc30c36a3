/*
 * Opens each place page as a scan would, with an Intent naming only the page class, and checks how
 * it is left. twoPages taps the page's picture, builds the second page from the intent that tap
 * started, and closes each page with its own close button. The community page is reached once from
 * QCommunity and once from MainActivity's entry. Leaving it by the back key must store a LookTime
 * entry for the signed-in uid.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages a scan of a path, site or community code opens (Capture hands them no extras), and
 * the community page of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacePagesTest {

	private static <T extends Activity> T open(Class<T> page) {
		// An explicit Intent with no extras, matching what Capture passes to these pages.
		return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	/** A tap on the page's picture opens its second page; each page's back button closes it. */
	private static void twoPages(Class<? extends Activity> first, Class<? extends Activity> second) {
		Activity page = open(first);
		page.findViewById(R.id.imageView1).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(second.getName(), next.getComponent().getClassName());
		// The second page is built from the started intent itself, so it gets whatever the first
		// page put into it.
		Activity two = Robolectric.buildActivity(second, next).setup().get();
		two.findViewById(R.id.spacebtnClose).performClick();
		assertTrue(two.isFinishing());
		// Closing the second page must leave the first open; each page finishes only through its
		// own button.
		assertFalse(page.isFinishing());
		page.findViewById(R.id.spacebtnClose).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pathPages() {
		twoPages(PathActivity.class, PathActivityTwo.class);
		Activity path = open(PathActivity.class);
		// The back key, sent straight to onKeyDown, also finishes the path page.
		path.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(path.isFinishing());
	}

	@Test
	public void sitePages() {
		twoPages(SiteActivity.class, SiteActivityTwo.class);
	}

	@Test
	public void communityFromAScanAndFromTheMainScreen() {
		QCommunity q = open(QCommunity.class);
		q.findViewById(R.id.butback).performClick();
		assertTrue(q.isFinishing());

		// The uid must be in PARAM before the main screen is built; the stored key is formed from
		// it, here LookTime_1005.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", "1005").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.hydz).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), i.getComponent().getClassName());
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, i).setup().get();
		// leaving with the back key keeps how far the member watched
		community.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(community.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).contains("LookTime_1005"));
	}
}
