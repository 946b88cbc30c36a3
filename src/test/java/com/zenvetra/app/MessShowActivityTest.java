/*
 * Checks two things on MainActivity with uid 1001 signed in. The first is that the health-note
 * dialog opens MessShowActivity showing a title and text from string resources. The second is the
 * three lines of the public notice's ViewFlipper, whose text depends on whether the member has a
 * plan for today. find walks the view tree depth-first for the first view of a type, and
 * noticeLines uses it twice to reach the flipper inside PublicNoticeView. Only the last test
 * starts and signs in to the club server.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvetra.app.c_control.PublicNoticeView;
import com.zenvetra.app.memberinfo.Members;
import com.zenvetra.stub.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The health notes (MessShowActivity) chosen on the main screen, and the main screen's public notice (PublicNoticeView). */
@RunWith(RobolectricTestRunner.class)
public class MessShowActivityTest {
	private static final String UID = "1001";

	@Before
	public void signedIn() {
		// commit writes synchronously, so the uid is there when the main screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", UID).commit();
	}

	@After
	public void noMainScreenLeft() {
		// Building MainActivity sets this global flag, which would otherwise carry into the next
		// test.
		Global.g_is_MainActivity_open = false;
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// The node itself is checked before its children, so the shallowest match on the leftmost
		// path wins; null means the subtree holds no view of that type.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The three lines of the main screen's public notice. */
	private static TextView[] noticeLines(MainActivity main) {
		// Idling first lets work posted to the main looper finish, so the lines hold their final
		// text when read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewFlipper flipper = find(find(main.getWindow().getDecorView(), PublicNoticeView.class), ViewFlipper.class);
		// Exactly three children are expected, which the fixed indices 0 to 2 below rely on.
		assertEquals(3, flipper.getChildCount());
		return new TextView[] { (TextView) flipper.getChildAt(0), (TextView) flipper.getChildAt(1),
				(TextView) flipper.getChildAt(2) };
	}

	@Test
	public void aHealthNoteChosenOnTheMainScreenShowsItsTitleAndText() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.zsk_img).performClick();
		// Item 3 is the note whose intent has type 10; it must show the s_1_0_title and s_1_0
		// strings.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent note = shadowOf(main).getNextStartedActivity();
		MessShowActivity show = Robolectric.buildActivity(MessShowActivity.class, note).setup().get();
		assertEquals(show.getString(R.string.s_1_0_title), ((TextView) show.findViewById(R.id.title)).getText().toString());
		assertEquals(show.getString(R.string.s_1_0), ((TextView) show.findViewById(R.id.contents)).getText().toString());
		// The back button finishes the note screen.
		show.findViewById(R.id.butback).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void withoutAPlanForTodayThePublicNoticeSaysSoAndItsTipIsEmpty() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView[] lines = noticeLines(main);
		for (TextView line : lines) {
			// Without a plan for today, all three lines carry the same text.
			assertEquals("您尚未登录此数据信息", line.getText().toString());
		}
		// A tap on the third line shows today's tip as a toast; with no plan it says there is no
		// content.
		lines[2].performClick();
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterSignInTodaysPlanShowsInThePublicNoticeAndItsTipOnATap() throws Exception {
		ClubServer.ensureRunning();
		// Signs in on the server before the main screen is built, so the screen can load this
		// member's plan; the expected texts come from the seed data for this phone.
		Members.signIn("13800000002", "bike123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView[] lines = noticeLines(main);
		assertEquals("计划目标：250 锻炼目标：减脂", lines[0].getText().toString());
		assertEquals("锻炼项目：30分钟匀速", lines[1].getText().toString());
		lines[2].performClick();
		assertEquals("挺胸收腹", ShadowToast.getTextOfLatestToast());
	}
}
