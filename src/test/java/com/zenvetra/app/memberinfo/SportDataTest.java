package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.exercise.Sport_tjDate_SetActivity;
import com.zenvetra.app.param.PararmFrame;
import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;
import com.zijunlin.Zxing.Demo.decoding.DateEx2;

import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's sport statistics, from the member centre to the counts, the charts and the details. */
@RunWith(RobolectricTestRunner.class)
public class SportDataTest {
	private static final String PWD = "sport654321";
	private static LoginBean member;
	private static String today, daysAgo3;

	/** A new member on all four kinds of machine, with sport results of today and of three days ago. */
	@BeforeClass
	public static void member() throws Exception {
		ClubServer.ensureRunning();
		member = ClubSession.newMember(PWD);
		Member_InfoApi.getUpdateSportequips(member, "1001,1002,1006,1003");
		today = UrlXml.getNowDate_0("yyyy-MM-dd");
		daysAgo3 = new DateEx2(today, "yyyy-MM-dd").addDays(-3).toString();
		result(today, "TM-1001-00000001", "P1", 1200, "3.0");
		result(today, "BK-1002-00000001", "P2", 1500, "9.5");
		result(today, "EL-1006-00000001", "P4", 1800, "5.1");
		result(today, "ST-1003-00000001", "P3", 480, "0");
		result(daysAgo3, "TM-1001-00000001", "P1", 600, "1.5");
	}

	private static void result(String day, String barcode, String prescription, float seconds, String km) {
		Prescription.updateJrcfRequest(member, day + " 08:00:00", day + " 09:00:00", barcode, prescription, "1", seconds, km, 0);
		assertEquals(member.getError(), 0, member.getState());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity a, int id, String value) throws InterruptedException {
		return AppDevice.runUntil(10000, () -> value.equals(text(a, id)));
	}

	/** Signs the member in on the login screen, as the app starts, and opens the main screen. */
	private static MainActivity signIn(String phone, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.userId_ET)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(pwd);
		((CheckBox) login.findViewById(R.id.rememberPwd_CB)).setChecked(false);
		login.findViewById(R.id.ljgm).performClick();
		return AppDevice.follow(10000);
	}

	private static <T extends Activity> T tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return AppDevice.follow(3000);
	}

	/** Picks a range on the date screen that the screen opens, and hands the answer back to it. */
	private static void chooseRange(Activity screen, String from, String to) throws Exception {
		Sport_tjDate_SetActivity range = tap(screen, R.id.B_other);
		((EditText) range.findViewById(R.id.E_s_time)).setText(from);
		((EditText) range.findViewById(R.id.E_e_time)).setText(to);
		range.findViewById(R.id.btn_ok).performClick();
		assertTrue(range.isFinishing());
		shadowOf(screen).receiveResult(new Intent(screen, Sport_tjDate_SetActivity.class), shadowOf(range).getResultCode(),
				shadowOf(range).getResultIntent());
	}

	@Test
	public void countsOfEachMachineForTodayAndAChosenRangeWithChartsDetailsAndHistory() throws Exception {
		Member_CenterActivity centre = tap(signIn(member.getPhone(), PWD), R.id.memberCter_img);
		Member_SportDataActivity data = tap(centre, R.id.lscx);
		assertEquals(today + "~" + today, text(data, R.id.sport_data_text));
		assertTrue(shows(data, R.id.sport_sc, "20.0"));
		assertEquals("3.00", text(data, R.id.sport_jl));
		assertEquals("9.0", text(data, R.id.sport_pjsd));
		assertTrue(shows(data, R.id.danche_sc, "25.0"));
		assertEquals("9.50", text(data, R.id.danche_jl));
		assertTrue(shows(data, R.id.tuoyuanji_sc, "30.0"));
		assertEquals("10.2", text(data, R.id.tuoyuanji_pjsd));
		assertTrue(shows(data, R.id.xunlian_cs, "8.0"));

		// a range chosen on the date screen: only the treadmill's result of three days ago is in it
		String yesterday = new DateEx2(today, "yyyy-MM-dd").addDays(-1).toString();
		chooseRange(data, daysAgo3, yesterday);
		assertEquals(daysAgo3 + "~" + yesterday, text(data, R.id.sport_data_text));
		assertTrue(shows(data, R.id.sport_sc, "10.0"));
		assertEquals("1.50", text(data, R.id.sport_jl));
		assertTrue(shows(data, R.id.danche_sc, "0.0"));

		// the speed chart of the treadmill, and the completion chart over the chosen range
		data.findViewById(R.id.layout_aver_speed).performClick();
		Intent chart = AppDevice.awaitStarted(3000);
		assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals(1, ((XYMultipleSeriesDataset) chart.getSerializableExtra("dataset")).getSeriesCount());
		Robolectric.buildActivity(GraphicalActivity.class, chart).setup();
		// the distance chart runs from the range's first day, with the treadmill's 1.5 km
		data.findViewById(R.id.layout_distance).performClick();
		XYSeries km = ((XYMultipleSeriesDataset) AppDevice.awaitStarted(3000).getSerializableExtra("dataset")).getSeriesAt(0);
		assertEquals(1.5, km.getY(0), 0.001);
		// the time chart: its 10 minutes
		data.findViewById(R.id.layout_time_cost).performClick();
		XYSeries min = ((XYMultipleSeriesDataset) AppDevice.awaitStarted(3000).getSerializableExtra("dataset")).getSeriesAt(0);
		assertEquals(10, min.getY(0), 0.001);
		SportCharts_Line line = tap(data, R.id.layout_rate);
		assertEquals("运动完成率", text(line, R.id.tv_title));
		assertEquals(1, ((ViewGroup) line.findViewById(R.id.mychart)).getChildCount());

		// the bike's detail screen counts the bike, and draws its distance
		Member_SportDataAD bike = tap(data, R.id.datadanche);
		assertTrue(shows(bike, R.id.sport_sc, "25.0"));
		assertEquals("9.50", text(bike, R.id.sport_jl));
		assertEquals(1, ((ViewGroup) tap(bike, R.id.layout_distance).findViewById(R.id.mychart)).getChildCount());
		chooseRange(bike, daysAgo3, yesterday);
		assertTrue(shows(bike, R.id.sport_sc, "0.0"));
		assertTrue(shows(tap(data, R.id.datatyy), R.id.sport_sc, "30.0"));
		Member_SportDataAL strength = tap(data, R.id.datallxlq);
		assertTrue(AppDevice.runUntil(10000, () -> !text(strength, R.id.sport_zjpj).isEmpty()));

		// the history of the range's first day
		data.findViewById(R.id.seeB).performClick();
		Intent frame = AppDevice.awaitStarted(3000);
		assertEquals(PararmFrame.class.getName(), frame.getComponent().getClassName());
		assertEquals(daysAgo3, PrescriptionHistoryInfoActivity.search_date);
		Robolectric.buildActivity(PararmFrame.class, frame).setup();
		ShadowToast.reset();
		assertEquals(PrescriptionHistoryInfoActivity.class, AppDevice.follow(3000).getClass());
		assertTrue(AppDevice.runUntil(10000, () -> "当天没有运动处方".equals(ShadowToast.getTextOfLatestToast())));

		// the week: today's and the earlier result
		data.findViewById(R.id.B_week).performClick();
		assertTrue(shows(data, R.id.sport_sc, "30.0"));
		assertEquals("4.50", text(data, R.id.sport_jl));
	}

	private static Member_SportDataActivity dataOf(String uid, String pwd, String machines) {
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", uid)
				.putString("pwd_" + uid, pwd).putString("uid_type" + uid, machines).commit();
		return Robolectric.buildActivity(Member_SportDataActivity.class).setup().get();
	}

	/** No machine among the member's sports: nothing to count; a refused query zeroes the machine's counts and says why. */
	@Test
	public void noMachineToCountOrARefusedQueryIsToldInADialog() throws Exception {
		dataOf("1099", "", "");
		assertEquals("没有运动器械数据可统计", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowAlertDialog.reset();
		Member_SportDataActivity data = dataOf(ClubSession.RUNNER_ID, "wrong-password", "1001");
		assertTrue(AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("跑步机会员验证失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("0", text(data, R.id.sport_sc));
	}

	/** A chart over a range that ends before it starts is refused with the screen's message. */
	@Test
	public void chartOfABackwardRangeIsRefused() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SportCharts_Line.class).putExtra("s_date", today)
				.putExtra("e_date", daysAgo3).putExtra("type", "time");
		SportCharts_Line line = Robolectric.buildActivity(SportCharts_Line.class, i).setup().get();
		assertEquals("数据出错，请联系服务人员！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) line.findViewById(R.id.mychart)).getChildCount());
	}
}
