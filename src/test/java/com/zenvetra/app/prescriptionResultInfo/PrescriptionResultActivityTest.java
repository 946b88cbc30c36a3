/*
 * Checks the day-result screen and the history screen against a running ClubServer and member
 * 1001's seeded sessions. pick drives the screen's own DatePickerDialog.
 * PrescriptionHistoryInfoActivity.search_date is a static read by both screens, and it carries the
 * picked day from the result screen into the history screen, which is built without an Intent. The
 * second test picks a day with no prescription. It expects the server's reason as a toast, the old
 * date still shown, and no list adapter on the history screen.
 */
package com.zenvetra.app.prescriptionResultInfo;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.stub.ClubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Results and history of a chosen day (the runner's seeded sessions of 2026-11-03). */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionResultActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test, since every screen here reads from it.
		ClubServer.ensureRunning();
	}

	@Before
	public void today() {
		// The static date survives between tests; without this reset a test could open the history
		// screen on an earlier test's day.
		PrescriptionHistoryInfoActivity.search_date = UrlXml.getNowDate_0("yyyy-MM-dd");
	}

	/**
	 * Activity overload of text; the View overload further down serves list rows.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a day in the screen's date dialog (month 1 to 12). */
	private static void pick(Activity a, int year, int month, int day) {
		a.findViewById(R.id.date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 11 is passed as 10.
		d.updateDate(year, month - 1, day);
		// Pressing the positive button hands the date to the screen's listener; updateDate alone
		// only moves the picker.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void resultsAndHistoryOfAChosenDay() throws Exception {
		Gym.signIn("1001", "run123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's button must start the result screen, which Gym.follow returns.
		main.findViewById(R.id.zdxx_img).performClick();
		final PrescriptionResultActivity result = Gym.follow(1000);
		// Waiting for any text in the date field, then requiring today's date, checks that the
		// screen opens on the current day.
		assertTrue(AppDevice.runUntil(10000, () -> text(result, R.id.date).length() > 0));
		assertEquals(UrlXml.getNowDate_0("yyyy-MM-dd"), text(result, R.id.date));

		pick(result, 2026, 11, 3);
		// The picked day has to appear before that day's results are read.
		assertTrue(AppDevice.runUntil(10000, () -> "2026-11-03".equals(text(result, R.id.date))));
		assertEquals("有氧减脂跑、上肢力量", text(result, R.id.prescriptionName));
		assertEquals("4.00公里", text(result, R.id.runResult));
		assertEquals("317.0千卡", text(result, R.id.consumption));
		assertEquals("完成70%，良好：接近处方目标", text(result, R.id.sportResult));

		// the history screen, opened for the day its caller chose, lists what was done of each prescription
		final PrescriptionHistoryInfoActivity history = Robolectric.buildActivity(PrescriptionHistoryInfoActivity.class).setup().get();
		final ListView rows = (ListView) history.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> rows.getAdapter() != null));
		assertEquals("2026-11-03", text(history, R.id.date));
		assertEquals("减脂、增肌", text(history, R.id.sportIntent));
		assertEquals(2, rows.getAdapter().getCount());
		// populateItems adds the adapter's rows as children so getChildAt can read them; without
		// it the ListView has none.
		shadowOf(rows).populateItems();
		View done = rows.getChildAt(0), missed = rows.getChildAt(1);
		assertEquals("ZV-T900 跑步机", text(done, R.id.sportItem));
		assertEquals("完成", text(done, R.id.stage));
		assertEquals("上肢力量", text(missed, R.id.sportItem));
		assertEquals("未运动", text(missed, R.id.stage));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A day without a prescription: both screens show the server's reason and keep what they showed. */
	@Test
	public void dayWithoutPrescriptionGivesTheServersReason() throws Exception {
		Gym.signIn("1001", "run123456");
		final PrescriptionResultActivity result = Robolectric.buildActivity(PrescriptionResultActivity.class).setup().get();
		assertTrue(AppDevice.runUntil(10000, () -> text(result, R.id.date).length() > 0));
		// A day for which the seed holds no prescription.
		pick(result, 2025, 6, 1);
		assertTrue(AppDevice.runUntil(10000, () -> "当天没有运动处方".equals(ShadowToast.getTextOfLatestToast())));
		// The date field still shows today: a refused day is not taken over by the result screen.
		assertEquals(UrlXml.getNowDate_0("yyyy-MM-dd"), text(result, R.id.date));

		// The shared static already holds the refused day, so the history screen asks for that day
		// too.
		assertEquals("2025-06-01", PrescriptionHistoryInfoActivity.search_date);
		// Cleared so the wait below can only be met by a toast the history screen raises.
		ShadowToast.reset();
		final PrescriptionHistoryInfoActivity history = Robolectric.buildActivity(PrescriptionHistoryInfoActivity.class).setup().get();
		assertTrue(AppDevice.runUntil(10000, () -> "当天没有运动处方".equals(ShadowToast.getTextOfLatestToast())));
		// Runs pending main-looper work, so any late adapter assignment would have happened before
		// the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ((ListView) history.findViewById(R.id.search_listitme)).getAdapter());
	}
}
