/*
 * Reaches the share screen the way a member does. The path signs in the seed member, scans a
 * treadmill, starts its prescription and opens the sport screen's popup menu, all against a
 * ClubServer started once for the class. share() clears the toasts, types, taps and waits up to 5
 * s. The tests then check the remaining-characters counter, the refusal of blank or over-long
 * text, and that the screen stays open when sharing fails.
 */
package com.zenvetra.app.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weibo.net.Weibo;
import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.stub.ClubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the menu of a sport screen (PopMenu), and the rules of the text to share. */
@RunWith(RobolectricTestRunner.class)
public class ShareResultTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	@After
	public void signOut() {
		Weibo.setAccessToken(null);
	}

	/** The treadmill's session screen as its prescription list opens it; its menu's "分享微博". */
	private static SendWeiboActivity fromSportMenu() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		PrescContentListActivity list = Gym.scan("TM-1001-00000002");
		TextView steps = (TextView) list.findViewById(R.id.tv_step);
		// The steps load from the server, so the list is submitted only once they show.
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0));
		list.findViewById(R.id.b_submit).performClick();
		// Builds the sport screen from the intent the submit started within 2000 ms.
		SportActivite sport = Robolectric.buildActivity(SportActivite.class, Gym.started(2000)).setup().get();
		sport.findViewById(R.id.b_submit).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) menu.getContentView();
		for (int n = 0; n < items.getChildCount(); n++) {
			// Clicks each menu entry labelled 分享微博; the loop goes on over the rest of the items.
			if ("分享微博".equals(((TextView) items.getChildAt(n)).getText().toString())) items.getChildAt(n).performClick();
		}
		return AppDevice.follow(2000);
	}

	private static void share(SendWeiboActivity a, String text) throws InterruptedException {
		// Clears the last toast so the wait below ends only on this tap's answer.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.etEdit)).setText(text);
		a.findViewById(R.id.btn_share).performClick();
		// The wait's result is not asserted; if no toast comes, the caller's check compares
		// against null and fails there.
		AppDevice.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void memberTypesAResultInTheSportMenusShareScreenAndWeiboAnswers() throws Exception {
		SendWeiboActivity a = fromSportMenu();
		assertEquals("", ((EditText) a.findViewById(R.id.etEdit)).getText().toString());
		share(a, "今天跑了5公里");
		// "今天跑了5公里" has 7 characters, so the counter shows 140 − 7 = 133.
		assertEquals("133", ((TextView) a.findViewById(R.id.tv_text_limit)).getText().toString());
		assertEquals("分享失败：not signed in", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** Nothing to share, or more than 140 characters, is refused on the screen and never sent. */
	@Test
	public void emptyOrTooLongTextIsRefused() throws Exception {
		Weibo.setAccessToken("token-of-member");
		SendWeiboActivity a = Robolectric.buildActivity(SendWeiboActivity.class).setup().get();
		share(a, "   ");
		assertEquals("请输入分享内容。", ShadowToast.getTextOfLatestToast());
		// 141 characters are one over the limit, which is why the counter reads 140 − 141 = −1.
		share(a, new String(new char[141]).replace('\0', '跑'));
		assertEquals("分享内容不能超过140个字。", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", ((TextView) a.findViewById(R.id.tv_text_limit)).getText().toString());
		assertFalse(a.isFinishing());
	}
}
