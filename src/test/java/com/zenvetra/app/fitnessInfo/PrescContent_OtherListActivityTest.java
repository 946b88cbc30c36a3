/*
 * Drives one strength-machine workout end to end against the stub club server. It signs in, scans
 * a machine code and reads today's prescription, then opens the set screen and runs the countdown
 * splash. It finishes the set and polls the server's history for today until the uploaded result
 * appears. Progress saved in the "PARAM_C" preferences under a key built from the machine code,
 * the member id and today's date is seeded first, so only the tail of the set is left to run.
 */
package com.zenvetra.app.fitnessInfo;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.SplashScreen_Other;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.exercise.Sport_OtherActivite;
import com.zenvetra.app.rest.PrescriptionHistoryApi;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Other machines (strength): scan, today's sets, the count after SplashScreen_Other, the set and its rest, the result. */
@RunWith(RobolectricTestRunner.class)
public class PrescContent_OtherListActivityTest {
	/**
	 * The scanned machine code; it also begins the per-day progress key built further down.
	 */
	static final String STRENGTH = "ST-1003-00000001";

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, because every step below talks to it over HTTP: sign-in,
		// prescription, upload and history.
		ClubServer.ensureRunning();
	}

	@Test
	public void strengthSetsFromScanToUploadedResult() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		PrescContent_OtherListActivity list = Gym.scan(STRENGTH);
		assertNotNull(list);
		final TextView steps = (TextView) list.findViewById(R.id.tv_step);
		// The step text is filled only once the prescription has arrived, so the test polls for up
		// to 10 s before it reads the other fields.
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0));
		assertEquals("核心入门", ((TextView) list.findViewById(R.id.tv_sportName)).getText().toString());

		list.findViewById(R.id.b_submit).performClick();
		Intent toSport = Gym.started(2000);
		// The submit button on the list starts the set screen, and that intent is reused below to
		// build it.
		assertEquals(Sport_OtherActivite.class.getName(), toSport.getComponent().getClassName());

		// back for the last 2 s of the set (1 min, then 1 s rest): the rest of it was done earlier today
		String id = STRENGTH + "_" + Gym.UID + "_" + UrlXml.getNowDate("yyyyMMdd");
		// The keys end in code_uid_yyyyMMdd, so the seeded values apply only to this machine, this
		// member and today. The value 58 is the seconds already done and 2 is the seconds still to
		// run.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_C", 0).edit().putLong("sport_time_" + id, 2)
				.putInt("timeAll_" + id, 58).commit();
		Sport_OtherActivite sport = Robolectric.buildActivity(Sport_OtherActivite.class, toSport).setup().get();
		final ListView sets = (ListView) sport.findViewById(R.id.search_listitme);
		// Exactly one row means the prescription for this machine holds a single set.
		assertTrue(AppDevice.runUntil(10000, () -> sets.getAdapter() != null && sets.getAdapter().getCount() == 1));
		assertTrue(((LinearLayout) sport.findViewById(R.id.switcher_0)).getChildCount() > 0); // the gif

		sport.findViewById(R.id.b_start).performClick();
		Intent count = Gym.started(1000);
		assertEquals(SplashScreen_Other.class.getName(), count.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashScreen_Other.class, count).setup().get();
		// Idling the main looper for 4 s gives the splash's countdown time to run out and set its
		// result code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Robolectric does not pass the splash's result back by itself, so the result is handed to
		// the set screen by hand, which lets the set begin.
		shadowOf(sport).receiveResult(count, shadowOf(splash).getResultCode(), null);

		final TextView state = (TextView) sport.findViewById(R.id.t_speed);
		assertTrue(AppDevice.runUntil(8000, () -> "运动结束".equals(state.getText().toString())));
		// 61 = 58 s already logged + 2 s left in the set + 1 s of rest, the same total the spoken
		// summary gives as one minute one second.
		assertEquals("61", ((TextView) sport.findViewById(R.id.t_time)).getText().toString());
		assertEquals(View.VISIBLE, sport.findViewById(R.id.b_over).getVisibility());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The spoken lines come in order: first the set's completion with its rest prompt, then
		// the whole session's total time.
		assertEquals("[坐姿推胸，运动完成。请休息1秒。, 本次运动完成，总耗时1分钟1秒]", tts.getSpokenTextList().toString());

		// the finished sets are sent with the submit button, shown for them and timed by their start and end (61 s: 4.7 kcal at 58 kg)
		assertEquals(View.VISIBLE, sport.findViewById(R.id.b_submit).getVisibility());
		String day = UrlXml.getNowDate("yyyy-MM-dd");
		// The start and end times are exactly 61 s apart, which makes the uploaded duration fixed,
		// so the server's calorie figure can be checked exactly.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_C", 0).edit().putString("sport_stime_" + id, day + " 08:00:00")
				.putString("sport_etime_" + id, day + " 08:01:01").commit();
		sport.findViewById(R.id.b_submit).performClick();
		LoginBean m = new LoginBean();
		m.setUid(Gym.UID);
		m.setPwd(Gym.PWD);
		Sport_HistoryBean h = new Sport_HistoryBean();
		h.setDate(day);
		// The history is fetched again on every poll because the upload runs asynchronously. A row
		// matches on item:stage:worth, and the worth 4.7 is the kcal figure for 61 s at 58 kg.
		assertTrue(AppDevice.runUntil(5000, () -> {
			PrescriptionHistoryApi.getPrescriptionHistory(h, m);
			for (SportHis_DetailBean d : h.getSportDetail()) {
				if ("ZV-S100 综合训练器:完成:4.7".equals(d.getSportItem() + ":" + d.getStage() + ":" + d.getWorth())) return true;
			}
			return false;
		}));
	}
}
