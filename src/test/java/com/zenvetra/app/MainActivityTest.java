/*
 * Checks MainActivity without a server: signedIn puts uid 1001 into the PARAM preferences before
 * each test, and emptyQueues clears StartActivity's two static queues and the global main-screen
 * flag afterwards, since both outlive a test. Unread counts reach the screen in two ways. count
 * broadcasts com.test.serviceBC with a count extra. Alternatively, the queues and the message
 * table are filled before the screen is built. badge reads a count view as its text while visible
 * and as an empty string while hidden, and tap clicks an entry and returns the intent that click
 * started.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.c_control.WeatherWebServiceActivity;
import com.zenvetra.app.commentPrescription.CommentPrescriptionInfoActivity;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.exercise.SubmitSuggestActivity;
import com.zenvetra.app.fitnessInfo.FitnessClassListActive;
import com.zenvetra.app.fitnessInfo.FitnessInfoActive;
import com.zenvetra.app.marketInfo.MarketInfoActivity;
import com.zenvetra.app.memberinfo.Member_CenterActivity;
import com.zenvetra.app.memberinfo.WeightHistiry;
import com.zenvetra.app.oAuth.AuthorizationActivity;
import com.zenvetra.app.prescriptionResultInfo.PrescriptionResultActivity;
import com.zenvetra.app.xmpp_client.FormClient;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: its entries, and the unread counts that StartActivity reports. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The uid used for the notice rows and expected in the intent for the weight history.
	 */
	private static final String UID = "1001";

	@Before
	public void signedIn() {
		// commit writes synchronously, so the uid is in place before any activity built later
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", UID).commit();
	}

	@After
	public void emptyQueues() {
		// The queues are static fields of StartActivity; without clearing them, messages added in
		// one test would raise the counts in the next.
		StartActivity.smsQueue_cmpp.clear();
		StartActivity.smsQueue_qtjd.clear();
		Global.g_is_MainActivity_open = false;// no main screen outlives its test
	}

	private static String badge(MainActivity main, int id) {
		TextView t = (TextView) main.findViewById(id);
		// A hidden badge reads as empty, so a count of 0 and a badge never set look the same to
		// the assertions.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static void count(String key, int num) {
		// The broadcast is only queued; idling the main looper delivers it to the screen's
		// receiver before the caller reads the badge.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.test.serviceBC").putExtra(key, num));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheCountsStartActivityBroadcastsWhileItShows() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// Showing the screen sets the global flag that the emptyQueues step resets.
		assertTrue(Global.g_is_MainActivity_open);
		assertEquals("", badge(main, R.id.messcoun_sj));

		count("num_msg_sj", 2);
		count("num_msg_qt", 1);
		count("num_msg_notice", 3);
		assertEquals("2", badge(main, R.id.messcoun_sj));
		assertEquals("1", badge(main, R.id.messcoun_qt));
		assertEquals("3", badge(main, R.id.messcount));
		// A count of 0 hides the badge instead of showing 0.
		count("num_msg_sj", 0);
		assertEquals("", badge(main, R.id.messcoun_sj));

		// After pause the flag is cleared and a later broadcast of 5 leaves the last shown count
		// of 1, so counts are followed only while the screen is in front.
		c.pause();
		assertFalse(Global.g_is_MainActivity_open);
		count("num_msg_qt", 5);
		assertEquals("1", badge(main, R.id.messcoun_qt));
	}

	/** Messages that came while it was hidden are counted when it shows; reading the notices clears theirs. */
	@Test
	public void countsWaitingMessagesAndClearsReadNotices() {
		// One trainer message and two front-desk messages give the expected badge values 1 and 2
		// when the screen is built.
		StartActivity.smsQueue_cmpp.add(new Msg("健身私教", "今天练腿", "", "IN", "-2"));
		StartActivity.smsQueue_qtjd.add(new Msg("前台接待", "您好", "", "IN", "-2"));
		StartActivity.smsQueue_qtjd.add(new Msg("前台接待", "泳池今日开放", "", "IN", "-2"));
		symbolDbAdapter db = new symbolDbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// One unread notice row for this uid, which the notice badge counts as 1.
		db.insert_Mess_info("系统消息", "本周六闭馆", "0", "IN", UID);
		db.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("1", badge(main, R.id.messcoun_sj));
		assertEquals("2", badge(main, R.id.messcoun_qt));
		assertEquals("1", badge(main, R.id.messcount));

		// Opening the notices lists them in a dialog and marks them read, so the badge empties and
		// select_Mess_info for the uid returns 0 afterwards.
		main.findViewById(R.id.notice_img).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// endsWith, because the list item puts other text before the notice's own text.
		assertTrue(shadowOf(dialog).getItems()[0].toString().endsWith("本周六闭馆"));
		assertEquals("", badge(main, R.id.messcount));
		db.open();
		assertEquals(0, db.select_Mess_info(UID));
		db.close();
	}

	private static Intent tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// getNextStartedActivity takes the oldest intent off the shadow's queue, so each tap is
		// matched with the intent it started.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void entriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pairs of clicked view id and the activity class that click must start.
		Object[][] entries = { { R.id.memberCter_img, Member_CenterActivity.class },
				{ R.id.im_img, FormClient.class }, { R.id.qtjd_img, FrontDeskActivity.class },
				{ R.id.market_img, MarketInfoActivity.class },
				{ R.id.cfpj_img, CommentPrescriptionInfoActivity.class },
				{ R.id.zdxx_img, PrescriptionResultActivity.class },
				{ R.id.jszs_img, FitnessInfoActive.class }, { R.id.hydh, FitnessClassListActive.class },
				{ R.id.city_title, WeatherWebServiceActivity.class },
				{ R.id.yjfk_img, SubmitSuggestActivity.class }, { R.id.hydz, CommunityActivity.class },
				{ R.id.rrIV, AuthorizationActivity.class } };
		for (Object[] e : entries) {
			assertEquals(((Class<?>) e[1]).getName(), tap(main, (Integer) e[0]).getComponent().getClassName());
		}
		// All four scan entries start Capture; only the Type extra tells them apart.
		Object[][] scans = { { R.id.sysm_img, "Sport" }, { R.id.qcsm_img, "Qcsm" },
				{ R.id.cdxx_img, "zd" }, { R.id.zxcz_img, "Cz" } };
		for (Object[] s : scans) {
			Intent i = tap(main, (Integer) s[0]);
			assertEquals(Capture.class.getName(), i.getComponent().getClassName());
			assertEquals(s[1], i.getStringExtra("Type"));
		}

		main.findViewById(R.id.L_stzb).performClick();
		// Item 1 of the dialog this opens starts WeightHistiry with the signed-in uid as an extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent body = shadowOf(main).getNextStartedActivity();
		assertEquals(WeightHistiry.class.getName(), body.getComponent().getClassName());
		assertEquals(UID, body.getStringExtra("uid"));

		main.findViewById(R.id.zsk_img).performClick();
		// Item 3 of this dialog starts MessShowActivity, carrying the chosen note as the intent's
		// type, here 10.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent knowledge = shadowOf(main).getNextStartedActivity();
		assertEquals(MessShowActivity.class.getName(), knowledge.getComponent().getClassName());
		assertEquals("10", knowledge.getType());
	}
}
