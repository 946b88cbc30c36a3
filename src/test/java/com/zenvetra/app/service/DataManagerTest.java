/*
 * Checks DataManager's local store, which keeps its values in the "PARAM" shared preferences, many
 * of them per member. The current member is whatever uid the test writes there, so switching it
 * with login shows which values are kept per member. The tests cover account status and card
 * texts, today's task list, the stored trainer, per-member and per-machine flags, sport times, and
 * the text built from prescription steps.
 */
package com.zenvetra.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * A fresh activity is built before each test and serves as the context for every DataManager
	 * call.
	 */
	private Activity ctx;

	@Before
	public void setUp() {
		ctx = Robolectric.buildActivity(Activity.class).create().get();
		login("m1");
	}

	/**
	 * Writes only the uid that DataManager reads to find the current member; nothing else about
	 * the member is stored.
	 */
	private void login(String uid) {
		ctx.getSharedPreferences("PARAM", 0).edit().putString("uid", uid).commit();
	}

	@Test
	public void statusAndCardTypeTexts() {
		DataManager.saveCurrAccountStatus(ctx, "2");
		assertEquals("服务已到期", DataManager.getCurrStatusMsg(ctx));
		assertFalse(DataManager.canTalkeTo_sj(ctx));
		// Marking the account as paid returns null and switches the status text to the normal one.
		assertEquals(null, DataManager.setCurrStatus_to_payed(ctx));
		assertEquals("账户正常", DataManager.getCurrStatusMsg(ctx));
		assertTrue(DataManager.havePayed(ctx));
		DataManager.saveCurrAccountStatus(ctx, "7");
		// An unknown status code yields "???" followed by the code.
		assertEquals("???7", DataManager.getCurrStatusMsg(ctx));

		// Codes 1 to 5 map to names; anything else, null included, becomes "未知" followed by the
		// value.
		assertEquals(Arrays.asList("次卡", "月卡", "季卡", "半年卡", "年卡", "未知9", "未知null"),
				Arrays.asList(DataManager.getCardTypeName("1"), DataManager.getCardTypeName("2"),
						DataManager.getCardTypeName("3"), DataManager.getCardTypeName("4"),
						DataManager.getCardTypeName("5"), DataManager.getCardTypeName("9"),
						DataManager.getCardTypeName(null)));
	}

	@Test
	public void todaysTasksAreNewestFirstOncePerIdAndRemovedWhenDone() {
		assertNull(DataManager.getLatestTaskId(ctx));
		// Appending 101, 202, then 101 again leaves 202 as the latest, so a repeated id is not
		// moved to the front.
		DataManager.appendLocalTasks_for_user_today(ctx, "101");
		DataManager.appendLocalTasks_for_user_today(ctx, "202");
		DataManager.appendLocalTasks_for_user_today(ctx, "101");
		assertEquals("202", DataManager.getLatestTaskId(ctx));

		DataManager.removeTasks_for_user_today(ctx, "202");
		assertEquals("101", DataManager.getLatestTaskId(ctx));
		DataManager.appendLocalTasks_for_user_today(ctx, "1"); // the end of "101", yet another id
		assertEquals("1", DataManager.getLatestTaskId(ctx));
		// Removing "1" leaves "101" in place, so ids are matched whole; removing null changes
		// nothing.
		DataManager.removeTasks_for_user_today(ctx, "1");
		assertEquals("101", DataManager.getLatestTaskId(ctx));
		DataManager.removeTasks_for_user_today(ctx, null);
		assertEquals("101", DataManager.getLatestTaskId(ctx));

		// Tasks belong to the member, so for m2 the list is empty.
		login("m2");
		assertNull(DataManager.getLatestTaskId(ctx));
	}

	@Test
	public void trainerIsStoredUnderTheGivenMemberWhereTheScreensReadIt() {
		ServicePersonInfoBean sj = new ServicePersonInfoBean();
		sj.setServicePersonId("sp1");
		sj.setAccount("coach1");
		sj.setSex("0");
		sj.setDeptid("d7");
		// saveSJInfo rewrites the bean's sex in place, turning "0" into "女士".
		DataManager.saveSJInfo(ctx, "m1", sj);

		assertEquals("女士", sj.getSex());
		assertEquals("sp1", DataManager.getSJSservicID(ctx));
		assertEquals("coach1", DataManager.getSJSserviceAccount(ctx));
		// FormClient, Member_sijiao and ChangeServicePerson read the club as "deptid" + uid.
		assertEquals("d7", ctx.getSharedPreferences("PARAM", 0).getString("deptid" + "m1", ""));

		ServicePersonInfoBean man = new ServicePersonInfoBean();
		man.setSex(null);
		// A null sex becomes "先生"; saving for m2 leaves unchanged what the current member m1
		// reads.
		DataManager.saveSJInfo(ctx, "m2", man);
		assertEquals("先生", man.getSex());
		assertEquals("sp1", DataManager.getSJSservicID(ctx));
	}

	@Test
	public void perMemberAndPerMachineFlags() {
		// Each flag reads a default until it is set: 0 here, and "" for the machine id and type.
		assertEquals(0, DataManager.getMyPresOverFlag(ctx));
		DataManager.setMyPresOver(ctx, 2);
		assertEquals(2, DataManager.getMyPresOverFlag(ctx));

		assertEquals("", DataManager.getUidBarcodeId(ctx, "bc1"));
		DataManager.setUidBarcodeId(ctx, "bc1");
		DataManager.setEquipType(ctx, "bc1", "tm");
		// The stored id joins the member and the barcode with an underscore.
		assertEquals("m1_bc1", DataManager.getUidBarcodeId(ctx, "bc1"));
		assertEquals("tm", DataManager.getEquipType(ctx, "bc1"));

		// After switching to m2 these three values read their defaults again, so each is kept per
		// member.
		login("m2");
		assertEquals(0, DataManager.getMyPresOverFlag(ctx));
		assertEquals("", DataManager.getUidBarcodeId(ctx, "bc1"));
		assertEquals("", DataManager.getEquipType(ctx, "bc1"));

		assertFalse(DataManager.isRunPaused(ctx));
		DataManager.setRunStateToPaused(ctx);
		assertTrue(DataManager.isRunPaused(ctx));
		DataManager.setRunStateToResume(ctx);
		assertFalse(DataManager.isRunPaused(ctx));

		assertTrue(DataManager.isFirstTime(ctx));
		DataManager.setFirstTimeOver(ctx);
		assertFalse(DataManager.isFirstTime(ctx));

		// A fixed default is returned until saveBdrPwd stores another value.
		assertEquals("111111", DataManager.getBdrPwd(ctx));
		DataManager.saveBdrPwd(ctx, "222");
		assertEquals("222", DataManager.getBdrPwd(ctx));
	}

	@Test
	public void sportTimesAreNowUntilSaved() {
		String id = "bc1_m1_p1_20130215";
		// With nothing saved for the id, the current time is returned, hence a pattern check
		// rather than a value.
		assertTrue(DataManager.getTime_startSport(ctx, id).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		DataManager.saveTime_startSport(ctx, id, "2013-02-15 08:00:00");
		DataManager.saveTime_endSport(ctx, id, "2013-02-15 08:30:00");
		assertEquals("2013-02-15 08:00:00", DataManager.getTime_startSport(ctx, id));
		// The end time saved with saveTime_endSport is read back through getTime_stopSport.
		assertEquals("2013-02-15 08:30:00", DataManager.getTime_stopSport(ctx, id));
	}

	@Test
	public void prescriptionStepsAsText() {
		// Null and, further down, an empty bike list give the same no-prescription text.
		assertEquals(" 没有任何处方信息! 。 ", DataManager.formatStep(null));

		PrescripContentBean a = new PrescripContentBean();
		a.setBigStep("1");
		a.setSmallStep("1");
		a.setSpeed("2.3");
		a.setTime("1");
		PrescripContentBean b = new PrescripContentBean();
		b.setBigStep("1");
		b.setSmallStep("2");
		b.setSpeed("3.0");
		b.setTime("5");
		// Steps are joined by "；" and a newline, and the last one ends with "。 "; each shows the
		// big and small step, the speed in km/h and the minutes.
		assertEquals("第1-1阶段,以：2.3(km/h)的速度运动1分钟；\n第1-2阶段,以：3.0(km/h)的速度运动5分钟。 ",
				DataManager.formatStep(Arrays.asList(a, b)));

		Prescrip_OtherContentBean o = new Prescrip_OtherContentBean();
		o.setTitle("深蹲");
		o.setFrequency("12");
		o.setTime("5");
		o.setResttime("30");
		o.setStrength("中");
		assertEquals("深蹲，运动：12次，5分钟，休息：30秒，强度：中。 ", DataManager.formatStep_Other(Arrays.asList(o)));

		Prescrip_ExerciseBikeBean e = new Prescrip_ExerciseBikeBean();
		e.setTitle("热身");
		e.setStep("1");
		e.setSpeed("20");
		e.setTime("8");
		assertEquals("热身-1阶段，以：20(km/h)的速度运动8分钟。 ", DataManager.formatStep_ExerciseBike(Arrays.asList(e)));
		assertEquals(" 没有任何处方信息! 。 ", DataManager.formatStep_ExerciseBike(new ArrayList<Prescrip_ExerciseBikeBean>()));
	}
}
