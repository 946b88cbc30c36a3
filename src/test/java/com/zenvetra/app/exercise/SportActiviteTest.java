/*
 * Runs the treadmill session screen SportActivite against the club server. open signs in Gym's
 * member, scans the treadmill, waits for its prescription's steps, and builds the session from the
 * intent its submit button starts. The tests then press the session's buttons and check the voice
 * setting, the pause upload and the history the server keeps, leaving through the back dialog, a
 * failed upload kept in the app's database, and that a prescription done today doesn't start
 * again. Time counting, uploads and toasts come from background work, so the checks wait with
 * AppDevice.runUntil.
 */
package com.zenvetra.app.exercise;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.app.rest.PrescriptionHistoryApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.SettingManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The treadmill session's rules, on a treadmill without machine controller (generation 2.5). */
@RunWith(RobolectricTestRunner.class)
public class SportActiviteTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	/** Scan of the plain treadmill, its prescription, "start": the session screen. */
	private static SportActivite open() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		PrescContentListActivity list = Gym.scan("TM-1001-00000002");
		final TextView steps = (TextView) list.findViewById(R.id.tv_step);
		// Steps text appearing means the prescription has loaded; submitting before that would
		// start the session without it.
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0));
		list.findViewById(R.id.b_submit).performClick();
		Intent i = Gym.started(2000);
		SportActivite sport = Robolectric.buildActivity(SportActivite.class, i).setup().get();
		// The link state shows the screen starting unconnected.
		assertEquals("未连接", ((TextView) sport.findViewById(R.id.linkstate)).getText().toString());
		return sport;
	}

	/** The settings menu's first entry turns the voice off: the session then starts silently. */
	@Test
	public void settingsMenuTurnsTheVoiceOff() throws Exception {
		SportActivite sport = open();
		// On the session screen b_submit opens the settings popup, read back as the application's
		// latest popup window.
		sport.findViewById(R.id.b_submit).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) menu.getContentView();
		assertEquals(5, items.getChildCount());
		TextView voice = (TextView) items.getChildAt(0);
		assertEquals("系统声音(开)", voice.getText().toString());
		voice.performClick();
		// The first entry's click turns sound off in SettingManager.
		assertTrue(!SettingManager.isSoundOn(sport));

		sport.findViewById(R.id.b_start).performClick();
		// Idling the main looper runs the work the start posted, before the pause button and the
		// spoken texts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, sport.findViewById(R.id.b_pause).getVisibility());
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
		// The session is left before the test ends, so its counting stops.
		leave(sport);
	}

	/** Back, and "确定" in the dialog that asks: the session stops and the screen closes. */
	private static void leave(SportActivite sport) {
		// The back key opens the dialog that asks before leaving; the positive button confirms.
		sport.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Gym.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sport.isFinishing());
	}

	/** A pause reports the session as unfinished; leaving asks first, and ends the session's counting. */
	@Test
	public void pauseReportsTheUnfinishedSessionAndLeavingAsksFirst() throws Exception {
		// Threads alive before the session, so the last check looks only at threads the session
		// started.
		final java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		final SportActivite sport = open();
		sport.findViewById(R.id.b_start).performClick();
		final TextView time = (TextView) sport.findViewById(R.id.t_timecount);
		// Waits until the counter shows "0:00:1", so the pause comes after counting has begun.
		assertTrue(AppDevice.runUntil(5000, () -> "0:00:1".equals(time.getText().toString())));
		sport.findViewById(R.id.b_pause).performClick();
		assertEquals(View.VISIBLE, sport.findViewById(R.id.b_start).getVisibility());
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("运动暂停！"));
		// The pause uploads the session; the wait ends on the success toast.
		assertTrue(AppDevice.runUntil(10000, () -> "您已成功提交本次锻炼信息！".equals(ShadowToast.getTextOfLatestToast())));

		LoginBean m = new LoginBean();
		m.setUid(Gym.UID);
		m.setPwd(Gym.PWD);
		Sport_HistoryBean h = new Sport_HistoryBean();
		h.setDate(UrlXml.getNowDate("yyyy-MM-dd"));
		// Fills h with today's history from the server; the pause shows in it as a detail with the
		// machine's model name and the paused stage.
		PrescriptionHistoryApi.getPrescriptionHistory(h, m);
		boolean paused = false;
		for (SportHis_DetailBean d : h.getSportDetail()) paused |= "ZV-T500 跑步机:中途暂停".equals(d.getSportItem() + ":" + d.getStage());
		assertTrue(paused);

		sport.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button keeps the session open, so the screen must not finish.
		Gym.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!sport.isFinishing());
		leave(sport);
		// Within 3000 ms of leaving, no new thread may still run code of SportActivite's inner
		// classes.
		assertTrue(AppDevice.runUntil(3000, () -> !AppDevice.runsThreadOf(SportActivite.class, before)));
	}

	/** A pause whose upload fails keeps the session on the phone, from its start to the pause. */
	@Test
	public void failedUploadIsKeptWithItsStartTime() throws Exception {
		SportActivite sport = open();
		sport.findViewById(R.id.b_start).performClick();
		final TextView time = (TextView) sport.findViewById(R.id.t_timecount);
		assertTrue(AppDevice.runUntil(5000, () -> "0:00:1".equals(time.getText().toString())));
		// The start time the session stored, under a key of machine id, uid, today's date as
		// yyyyMMdd and prescription "PBJ_0"; it is read before the pause.
		final String started = sport.getSharedPreferences("PARAM_P", 0).getString("sport_stime_TM-1001-00000002_" + Gym.UID + "_"
				+ UrlXml.getNowDate("yyyyMMdd") + "_PBJ_0", null);
		String url = Config.insertPrescriptionResult_url;
		// The upload address is a static field, so pointing it at an unreachable address makes the
		// pause's upload fail; the finally block puts it back for later tests.
		Config.insertPrescriptionResult_url = url + "-unreachable";
		try {
			sport.findViewById(R.id.b_pause).performClick();
			final String file = sport.getDatabasePath("Symbol_BDC_2013_02_61010.db").getPath();
			assertTrue(AppDevice.runUntil(10000, () -> {
				// Opening the database or querying the table fails until the app has written them;
				// such a RuntimeException counts as not yet written.
				try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
						Cursor c = db.rawQuery("select sTime from Prescription_info where uid=?", new String[] { Gym.UID })) {
					// The kept row's sTime must equal the stored start time, so the kept session
					// runs from its start to the pause.
					return c.moveToFirst() && c.getString(0).equals(started);
				} catch (RuntimeException notYet) {
					return false;
				}
			}));
		} finally {
			Config.insertPrescriptionResult_url = url;
		}
	}

	/** Today's prescription once done can't be started again. */
	@Test
	public void prescriptionDoneTodayDoesNotStartAgain() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		// Marks today's prescription done before the session opens; the activity is built without
		// setup and serves as the call's context.
		DataManager.setMyPresOver(Robolectric.buildActivity(SubmitSuggestActivity.class).get(), 2);
		SportActivite sport = open();
		// A prescription done today hides the start button, and b_over gives a toast instead of
		// ending anything.
		assertEquals(View.GONE, sport.findViewById(R.id.b_start).getVisibility());
		sport.findViewById(R.id.b_over).performClick();
		assertEquals("本次运动已结束", ShadowToast.getTextOfLatestToast());
	}
}
