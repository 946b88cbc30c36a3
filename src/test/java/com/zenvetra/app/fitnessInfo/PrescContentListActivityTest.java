/*
 * Runs a treadmill session end to end against the stub ClubServer, which is started once for the
 * class. The first test scans the treadmill and checks that scanning keeps another treadmill's
 * stored progress for today. It then tries a wrong and a right code through grant, moves on with
 * the neutral button, and builds SportActivite from the started intent. That activity runs the few
 * seconds left of the prescription while machine polls the server for the treadmill's state. The
 * test ends by answering the feeling dialog and polling the prescription history until the session
 * is listed. The second test uses a member whose auth code is 0 and checks that the trainer is
 * passed on in the intent.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.SplashScreen;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.exercise.SportActivite;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.rest.PrescriptionHistoryApi;
import com.zenvetra.app.service.ControllManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Treadmill: scan, today's prescription, the machine freed by its grant code, the session on the machine and its result. */
@RunWith(RobolectricTestRunner.class)
public class PrescContentListActivityTest {
	/**
	 * The barcode of the scanned treadmill. It is also part of the NOWPORT preference key and is
	 * sent with each machine query.
	 */
	static final String TREADMILL = "TM-1001-00000001";

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	/**
	 * getDeclaredField looks only at the exact runtime class, so a field declared in a superclass
	 * would throw NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Sends cmd for TREADMILL to the session's bdr address plus Config.Server_BDR_Url_CMD and
	 * returns the error code written into a fresh ReceivedInfo. The test polls this until it
	 * answers 3 after each command.
	 */
	private static int machine(String cmd, String bdr) {
		ReceivedInfo rf = new ReceivedInfo();
		NewSportRest.posDataToServer("P6", rf, Gym.UID, TREADMILL, cmd, 0, 6, bdr + Config.Server_BDR_Url_CMD);
		return rf.getErrorCode();
	}

	/** Types a grant code into the machine's dialog; the toast the app answers with, if any. */
	private static String grant(PrescContentListActivity list, String code) throws Exception {
		// Clears old toasts so an earlier step's toast is not returned. If no toast appears within
		// 3000, runUntil's result is ignored and null comes back.
		ShadowToast.reset();
		list.findViewById(R.id.b_submit).performClick();
		// Gym.dialog gives the dialog the button click opened. The code goes into its shouquan
		// field before the positive button is pressed.
		AlertDialog grant = Gym.dialog();
		((EditText) grant.findViewById(R.id.shouquan)).setText(code);
		grant.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDevice.runUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void treadmillSessionFromScanToUploadedResult() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		// the first scan of this treadmill keeps what another one holds of today
		String other = "NOWPORT_TM-1001-00000002_" + Gym.UID + "_" + UrlXml.getNowDate("yyyyMMdd") + "_PBJ_0";
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_P", 0).edit().putInt(other, 60).commit();
		final PrescContentListActivity list = Gym.scan(TREADMILL);
		assertNotNull(list);
		assertEquals(60, list.getSharedPreferences("PARAM_P", 0).getInt(other, 0));
		final TextView steps = (TextView) list.findViewById(R.id.tv_step);
		final ReceivedInfo auth = (ReceivedInfo) field(list, "receivedInfo");
		// The auth result is read from the activity's private receivedInfo. The wait needs both
		// the step text and the error description, because the assertions below read both.
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0 && auth.getErrorDesc() != null));
		assertEquals("快走进阶", ((TextView) list.findViewById(R.id.tv_sportName)).getText().toString());
		// Code 3 here makes b_submit open the grant-code dialog. Member 1001 in the second test
		// gets 0 and skips it.
		assertEquals(3, auth.getErrorCode());

		// the machine is not the member's yet: a wrong grant code is refused, the right one frees it
		assertEquals("授权码不正确", grant(list, "000000"));
		// The grant dialog is kept so the next wait can tell a new dialog from it. The right code,
		// 246810, must replace it with another shown dialog.
		final AlertDialog grant = Gym.dialog();
		grant(list, "246810");
		assertTrue(AppDevice.runUntil(10000, () -> Gym.dialog() != grant && Gym.dialog().isShowing()));
		assertEquals("是否需要健身私教实时指导？", shadowOf(Gym.dialog()).getMessage().toString());
		// no trainer asked for
		Gym.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The intent carries bdr, which every later machine query uses, and generation 3.
		Intent toSport = Gym.started(2000);
		assertEquals(SportActivite.class.getName(), toSport.getComponent().getClassName());
		String bdr = toSport.getStringExtra("bdr");
		assertEquals("3", toSport.getStringExtra("generation"));

		// back for the last seconds of the prescription (2 min): the member ran 1:57 of it earlier today
		String day = UrlXml.getNowDate("yyyyMMdd");
		// The prescription is 120 seconds long. Storing 117 under today's key for TREADMILL leaves
		// 3 seconds, so the session ends within the 10000 wait below.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_P", 0).edit()
				.putInt("NOWPORT_" + TREADMILL + "_" + Gym.UID + "_" + day + "_PBJ_0", 117).commit();
		final SportActivite sport = Robolectric.buildActivity(SportActivite.class, toSport).setup().get();
		final TextView link = (TextView) sport.findViewById(R.id.linkstate);
		assertTrue(AppDevice.runUntil(10000, () -> "已连接".equals(link.getText().toString())));
		assertEquals("30.00", ((TextView) sport.findViewById(R.id.t_jhnh)).getText().toString());

		sport.findViewById(R.id.b_start).performClick();
		assertEquals(SplashScreen.class.getName(), Gym.started(1000).getComponent().getClassName());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The first spoken line must start with target speed 8.0, the same speed the distance
		// check below relies on.
		assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().get(0).startsWith("运动开始,目标速度:8.0"));
		assertTrue(AppDevice.runUntil(3000, () -> machine(ControllManager.CMD_START, bdr) == 3)); // running

		final View over = sport.findViewById(R.id.b_over);
		assertTrue(AppDevice.runUntil(10000, () -> over.getVisibility() == View.VISIBLE));
		assertEquals("0:02:0", ((TextView) sport.findViewById(R.id.t_timecount)).getText().toString());
		// 3 s at 8 km/h is 8000 × 3 / 3600 ≈ 6.7 m, or 0.0067 km, which shows as 0.01 with two
		// decimals.
		assertEquals("0.01", ((TextView) sport.findViewById(R.id.t_len)).getText().toString()); // 3 s at 8 km/h
		assertTrue(((LinearLayout) sport.findViewById(R.id.mychart_1)).getChildCount() > 0);
		assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().startsWith("本次运动结束！"));
		assertTrue(AppDevice.runUntil(3000, () -> machine(ControllManager.CMD_OVER, bdr) == 3)); // stopped

		// how it felt, asked at the end
		AlertDialog feeling = null;
		// The feeling dialog is found by its title among all dialogs shown so far, since earlier
		// dialogs stay in that list. If none matches, feeling stays null and the next line fails.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "您对本次运动感觉如何？".equals(shadowOf((AlertDialog) d).getTitle().toString())) feeling = (AlertDialog) d;
		}
		shadowOf(feeling).clickOnItem(2);
		feeling.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the toast from the positive click be posted before it is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("感谢你的参与！", ShadowToast.getTextOfLatestToast());

		// uploaded: the day's history shows the prescription done on the treadmill
		LoginBean m = new LoginBean();
		m.setUid(Gym.UID);
		m.setPwd(Gym.PWD);
		Sport_HistoryBean h = new Sport_HistoryBean();
		h.setDate(UrlXml.getNowDate("yyyy-MM-dd"));
		assertTrue(AppDevice.runUntil(5000, () -> {
			PrescriptionHistoryApi.getPrescriptionHistory(h, m);
			List<String> done = new ArrayList<String>();
			for (SportHis_DetailBean d : h.getSportDetail()) done.add(d.getSportItem() + ":" + d.getStage());
			return done.contains("ZV-T900 跑步机:完成");
		}));
	}

	/** The runner's machine is his already: asked for, his trainer is online and goes along with the session. */
	@Test
	public void onlineTrainerGoesAlongWhenAskedFor() throws Exception {
		// Member 1001 gets code 0 on this treadmill, so the positive button of the first dialog
		// starts SportActivite with no grant code.
		Gym.signIn("1001", "run123456");
		final PrescContentListActivity list = Gym.scan(TREADMILL);
		final TextView steps = (TextView) list.findViewById(R.id.tv_step);
		final ReceivedInfo auth = (ReceivedInfo) field(list, "receivedInfo");
		assertTrue(AppDevice.runUntil(10000, () -> steps.getText().length() > 0 && auth.getErrorDesc() != null));
		assertEquals(0, auth.getErrorCode());
		list.findViewById(R.id.b_submit).performClick();
		Gym.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent toSport = Gym.started(10000);
		assertEquals(SportActivite.class.getName(), toSport.getComponent().getClassName());
		assertEquals("私教在线，开始运动后，私教可对您进行运动指导！", ShadowToast.getTextOfLatestToast());
		// The trainer arrives in the sport screen as the serializable extra mSj_info.
		assertEquals("coach_li", ((com.zenvetra.app.bean.ServicePersonInfoBean) toSport.getSerializableExtra("mSj_info")).getAccount());
	}
}
