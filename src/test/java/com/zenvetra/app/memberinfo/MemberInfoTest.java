/*
 * Tests Member_InfoActivity and Member_Info_OtherActivity against the local club server. Each test
 * makes or uses a member, opens the screen (mostly through Members.fromCentre), works its views
 * and then checks the server's copy through stored(). The first test enters the base data and
 * chooses a city in the dialog, whose lists load off the UI thread. It saves, reopens the screen
 * and reads the last point of each chart. The others check that validation stops a save, that
 * sport habits and the last machine used are stored and shown again, and that a sixth sport item
 * is refused.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.stub.ClubServer;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's data (Member_InfoActivity with the city chooser and the charts; Member_Info_OtherActivity). */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}



	/** What the server holds for the member, read back as the member centre does. */
	private static Member_Info stored(LoginBean m) {
		Member_Info info = new Member_Info();
		// Every call builds a fresh bean from the uid and the password, so each read reflects the
		// server as it is now.
		Member_InfoApi.GetMember_InfoRegister(info, ClubSession.member(m.getUid(), m.getPwd()));
		return info;
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, so that spinner selections and dialog
		// callbacks take effect before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dataTypedWithACityChosenIsSavedReadBackAndChartedByMonth() throws Exception {
		LoginBean m = ClubSession.newMember("data1234");
		// Signs in, opens the centre, taps its wdda entry and returns the screen that entry
		// starts.
		Member_InfoActivity info = Members.fromCentre(m, R.id.wdda, Member_InfoActivity.class);
		Members.type(info, R.id.E_name, "孙七");
		Members.type(info, R.id.E_height, "172");
		Members.type(info, R.id.E_weight, "68");
		Members.type(info, R.id.E_waist, "82");
		Members.type(info, R.id.E_birthday, "1992-03-04");
		((TextView) info.findViewById(R.id.r0_r2)).performClick();

		info.findViewById(R.id.tv_city).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		View chooser = shadowOf(cities).getView();
		Spinner provinces = (Spinner) chooser.findViewById(R.id.province_spinner);
		Spinner cityList = (Spinner) chooser.findViewById(R.id.city_spinner);
		// the lists come from the weather service off the UI thread: the member waits for them
		assertTrue(AppDevice.runUntil(5000, () -> provinces.getCount() > 2));
		provinces.setSelection(2); // 广东
		// Choosing a province reloads the city list asynchronously, so the test waits until
		// position 1 holds the expected city before selecting it.
		assertTrue(AppDevice.runUntil(5000, () -> "深圳".equals(cityList.getItemAtPosition(1))));
		cityList.setSelection(1); // 深圳
		idle();
		// The positive button is pressed only after idle(), so the chosen city is the one the
		// dialog hands back to the screen.
		cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("深圳", ((TextView) info.findViewById(R.id.tv_city)).getText().toString());

		info.findViewById(R.id.b_submit).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
		// Saving shows the success toast and also closes the screen.
		assertTrue(info.isFinishing());
		Member_Info s = stored(m);
		assertEquals("孙七", s.getNAME());
		// The server returns height and weight as decimal strings, so a typed "172" reads back as
		// "172.0".
		assertEquals("172.0", s.getHEIGHT());
		assertEquals("68.0", s.getWEIGHT());
		assertEquals("深圳", s.getCITY());
		assertEquals("1992-03-04", s.getBIRTHDAY());
		// The r0_r2 choice tapped earlier is stored as sex "0".
		assertEquals("0", s.getSEX());

		// the height, weight and waist charts: this month's values from the server's history
		Member_InfoActivity again = Robolectric.buildActivity(Member_InfoActivity.class, new Intent()).setup().get();
		// The reloaded screen formats the height with two decimals.
		assertEquals("172.00", ((EditText) again.findViewById(R.id.E_height)).getText().toString());
		int[] charts = { R.id.shengaoshow, R.id.tizhongshow, R.id.yaoweishow };
		double[] values = { 172, 68, 82 };
		// The values array runs parallel to the chart ids: each chart's intent carries a
		// serialized dataset, and the last point of series 0 must equal the value saved this
		// month.
		for (int n = 0; n < charts.length; n++) {
			again.findViewById(charts[n]).performClick();
			Intent chart = AppDevice.awaitStarted(10000);
			XYSeries series = ((XYMultipleSeriesDataset) chart.getSerializableExtra("dataset")).getSeriesAt(0);
			assertEquals(values[n], series.getY(series.getItemCount() - 1), 0.001);
		}
	}

	@Test
	public void theScreensChecksComeBeforeAnySave() throws Exception {
		LoginBean m = ClubSession.newMember("data1234");
		Member_InfoActivity info = Members.fromCentre(m, R.id.wdda, Member_InfoActivity.class);
		// A single space is taken as an empty name, which is the first check on submit.
		Members.type(info, R.id.E_name, " ");
		info.findViewById(R.id.b_submit).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		Members.type(info, R.id.E_name, "孙七");
		((TextView) info.findViewById(R.id.tv_city)).setText("");
		info.findViewById(R.id.b_submit).performClick();
		assertEquals("城市不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) info.findViewById(R.id.tv_city)).setText("北京");
		// A height that ends in a dot fails the format check before the range check (50 to 250 cm)
		// is applied, and the next step checks that range with 300.
		Members.type(info, R.id.E_height, "172.");
		info.findViewById(R.id.b_submit).performClick();
		assertEquals("身高输入不符合要求。", ShadowToast.getTextOfLatestToast());
		Members.type(info, R.id.E_height, "300");
		info.findViewById(R.id.b_submit).performClick();
		assertEquals("身高范围应该在50cm到250cm之间！", ShadowToast.getTextOfLatestToast());
		Members.type(info, R.id.E_height, "172");
		// Weight must lie between 10 and 300 kg, so 5 is refused.
		Members.type(info, R.id.E_weight, "5");
		info.findViewById(R.id.b_submit).performClick();
		assertEquals("体重的范围应该在10kg到300kg之间！", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		// The name is still empty on the server, which shows that none of the refused submits
		// reached it.
		assertEquals("", stored(m).getNAME());
	}

	@Test
	public void sportHabitsAndTheLastMachineUsedAreSavedAndShownAgain() throws Exception {
		LoginBean m = ClubSession.newMember("data1234");
		// Records machine 1001 on the server as one the member used before.
		Member_InfoApi.getUpdateSportequips(ClubSession.member(m.getUid(), m.getPwd()), "1001"); // a treadmill used before
		Members.signIn(m.getPhone(), m.getPwd());
		// A bare activity, used here only as the Context that DataManager needs.
		Activity any = Robolectric.buildActivity(Activity.class).create().get();
		Capture.g_barcodeId = "EL-1006-00000001"; // what the scan screen leaves after an elliptical trainer's code
		// The finally block resets the static barcode id, so later tests do not inherit it.
		try {
			DataManager.setEquipType(any, Capture.g_barcodeId, "1006");
			Member_Info_OtherActivity other = Robolectric.buildActivity(Member_Info_OtherActivity.class, new Intent()).setup().get();
			ListView machines = (ListView) other.findViewById(R.id.s_list);
			assertEquals(View.GONE, other.findViewById(R.id.s_line).getVisibility());
			// Two rows are expected: the machine just scanned and the one seeded on the server,
			// with the scanned machine in row 0.
			assertEquals(2, machines.getAdapter().getCount());
			View row = machines.getAdapter().getView(0, null, machines);
			assertEquals("椭圆机", ((TextView) row.findViewById(R.id.name)).getText().toString());
			// The screen sends the merged list to the server asynchronously, newest first and with
			// a trailing comma.
			assertTrue(AppDevice.runUntil(10000, () -> "1006,1001,".equals(stored(m).getSportEquips())));

			other.findViewById(R.id.sportTimes_3).performClick();
			((CheckBox) other.findViewById(R.id.sportItems_2)).setChecked(false);
			((CheckBox) other.findViewById(R.id.sportItems_5)).setChecked(false);
			((CheckBox) other.findViewById(R.id.sportPeriods_5)).setChecked(false);
			other.findViewById(R.id.b_submit).performClick();
			// Submitting opens the member centre, and the habits are then read back from the
			// server.
			assertEquals(Member_CenterActivity.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());
			Member_Info s = stored(m);
			assertEquals("3", s.getSportTimes());
			assertEquals("2,5", s.getSportItems());
			assertEquals("5", s.getSportPeriods());
			assertEquals("", s.getCITY()); // the base data stay as they were, not the screen's fresh "未知"

			// A new screen loads the saved habits from the server and shows them again.
			Member_Info_OtherActivity again = Robolectric.buildActivity(Member_Info_OtherActivity.class, new Intent()).setup().get();
			assertFalse(((CheckBox) again.findViewById(R.id.sportItems_5)).isChecked());
			assertTrue(((CheckBox) again.findViewById(R.id.sportItems_1)).isChecked());
		} finally {
			Capture.g_barcodeId = "";
		}
	}

	/** A seed member (its saved habits read as the screen writes them, item 1 among them): a sixth item is refused. */
	@Test
	public void moreThanFiveSportsAreRefused() throws Exception {
		// The seeded runner account is used, with its phone set so that sign-in can use it.
		LoginBean m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		m.setPhone(ClubSession.RUNNER);
		Member_Info_OtherActivity other = Members.fromCentre(m, R.id.ydxx, Member_Info_OtherActivity.class);
		for (int id : new int[] { R.id.sportItems_1, R.id.sportItems_2, R.id.sportItems_3, R.id.sportItems_4,
				R.id.sportItems_5, R.id.sportItems_6 }) {
			((CheckBox) other.findViewById(id)).setChecked(false);
		}
		other.findViewById(R.id.b_submit).performClick();
		assertEquals("运动项目最多保持五个选项，请重新选择！", ShadowToast.getTextOfLatestToast());
		// The refused submit leaves the server's sport items unchanged.
		assertEquals("1", stored(m).getSportItems());
	}
}
