/*
 * Runs an elliptical session against the stub ClubServer in the same shape as the treadmill test:
 * scan, wait for the prescription and auth result, enter grant code 445566, press the neutral
 * button and take the intent for Sport_EB_Activite. Before the real session, one activity built
 * from that intent is left with the back key and the confirm button. The test checks that this
 * activity finishes and that no Sport_EB_Activite thread is left against a snapshot taken
 * beforehand. A second activity from the same intent then runs the seconds left of the
 * prescription, using the PARAM_EB preferences and the _JSC_0 key suffix. Finally the test polls
 * today's history until the elliptical is listed as done.
 */
package com.zenvetra.app.fitnessInfo;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.SplashScreenEB;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.exercise.Sport_EB_Activite;
import com.zenvetra.app.rest.PrescriptionHistoryApi;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Exercise bike (an elliptical): scan, today's prescription, grant code, the session and its uploaded result. */
@RunWith(RobolectricTestRunner.class)
public class PrescContent_ExerciseBike_ListActivityTest {
	/**
	 * The barcode of the scanned elliptical. It is also part of the NOWPORT key stored under
	 * PARAM_EB.
	 */
	static final String ELLIPTICAL = "EL-1006-00000001";

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	@Test
	public void bikeSessionFromScanToUploadedResult() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		PrescContent_ExerciseBike_ListActivity list = Gym.scan(ELLIPTICAL);
		assertNotNull(list);
		final TextView steps = (TextView) list.findViewById(R.id.tv_step);
		// receivedInfo is private, so it is read by reflection. getDeclaredField sees only fields
		// of the exact runtime class.
		java.lang.reflect.Field f = list.getClass().getDeclaredField("receivedInfo");
		f.setAccessible(true);
		final ReceivedInfo auth = (ReceivedInfo) f.get(list);
		// Both the step text and the auth description must be filled before the prescription name
		// is checked.
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0 && auth.getErrorDesc() != null));
		assertEquals("椭圆机热身", ((TextView) list.findViewById(R.id.tv_sportName)).getText().toString());

		list.findViewById(R.id.b_submit).performClick();
		AlertDialog grant = Gym.dialog();
		((EditText) grant.findViewById(R.id.shouquan)).setText("445566");
		grant.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The grant dialog must give way to a new shown dialog, whose neutral button leads on to
		// Sport_EB_Activite.
		assertTrue(AppDevice.runUntil(10000, () -> Gym.dialog() != grant && Gym.dialog().isShowing()));
		Gym.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent toSport = Gym.started(2000);
		assertEquals(Sport_EB_Activite.class.getName(), toSport.getComponent().getClassName());

		// leaving before the end asks first, and ends the session's counting
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		Sport_EB_Activite left = Robolectric.buildActivity(Sport_EB_Activite.class, toSport).setup().get();
		// The back key goes straight to onKeyDown, and the dialog it opens is confirmed with its
		// positive button.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Gym.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions must hold within 3000: the activity is finishing, and no
		// Sport_EB_Activite thread is running compared with the snapshot. Counting left running
		// after leaving would fail this.
		assertTrue(AppDevice.runUntil(3000, () -> left.isFinishing() && !AppDevice.runsThreadOf(Sport_EB_Activite.class, before)));

		// the last seconds of the 2 min prescription: 1:57 were ridden earlier today
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_EB", 0).edit().putInt("NOWPORT_" + ELLIPTICAL
				+ "_" + Gym.UID + "_" + UrlXml.getNowDate("yyyyMMdd") + "_JSC_0", 117).commit();
		// Built after the preference write so it reads 117 at start. The 3 seconds left let b_over
		// appear within the 10000 wait.
		Sport_EB_Activite sport = Robolectric.buildActivity(Sport_EB_Activite.class, toSport).setup().get();
		final TextView link = (TextView) sport.findViewById(R.id.linkstate);
		assertTrue(AppDevice.runUntil(10000, () -> "已连接".equals(link.getText().toString())));
		assertEquals("20.00", ((TextView) sport.findViewById(R.id.t_jhnh)).getText().toString());

		sport.findViewById(R.id.b_start).performClick();
		assertEquals(SplashScreenEB.class.getName(), Gym.started(1000).getComponent().getClassName());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The first spoken line carries target speed 9.0, where the treadmill gives 8.0.
		assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().get(0).startsWith("运动开始,目标速度:9.0"));
		final View over = sport.findViewById(R.id.b_over);
		assertTrue(AppDevice.runUntil(10000, () -> over.getVisibility() == View.VISIBLE));
		assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().startsWith("本次运动结束！"));

		LoginBean m = new LoginBean();
		m.setUid(Gym.UID);
		m.setPwd(Gym.PWD);
		Sport_HistoryBean h = new Sport_HistoryBean();
		h.setDate(UrlXml.getNowDate("yyyy-MM-dd"));
		// Polls today's history, with the date as yyyy-MM-dd, for up to 5000 until an entry joins
		// ZV-E700 椭圆机 with stage 完成.
		assertTrue(AppDevice.runUntil(5000, () -> {
			PrescriptionHistoryApi.getPrescriptionHistory(h, m);
			for (SportHis_DetailBean d : h.getSportDetail()) {
				if ("ZV-E700 椭圆机:完成".equals(d.getSportItem() + ":" + d.getStage())) return true;
			}
			return false;
		}));
	}
}
