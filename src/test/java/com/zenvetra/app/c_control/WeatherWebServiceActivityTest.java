/*
 * Drives the weather screen under Robolectric. It opens the screen from the main screen's city
 * title, picks a province and then a city in the dialog, and checks the fields filled from the
 * weather service's answer. Background replies are awaited with AppDevice.runUntil polling, and a
 * chosen city must come back on a fresh screen. The second test seeds an unknown city in the
 * "weather" preferences and cancels the dialog, checking that neither the screen nor the stored
 * city changes.
 */
package com.zenvetra.app.c_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weather of a city chosen by province, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWebServiceActivityTest {

	/**
	 * Puts uid "1001" in PARAM before each test so the main screen opens with a member set.
	 */
	@Before
	public void signedIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", "1001").commit();
	}

	@After
	public void mainClosed() {
		// The flag is a static field, so without this reset a value left by one test would carry
		// into the next test run in the same process.
		com.zenvetra.app.Global.g_is_MainActivity_open = false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls the spinner until the service-fed list holds the item, then selects it; the assertion
	 * fails the test if the item has not appeared within 5000 ms.
	 */
	private static void choose(AlertDialog dialog, int spinner, String item) throws InterruptedException {
		Spinner s = (Spinner) dialog.findViewById(spinner);
		// the lists come from the weather service off the UI thread: the member waits for the item
		assertTrue(AppDevice.runUntil(5000, () -> {
			for (int i = 0; i < s.getCount(); i++) {
				if (item.equals(s.getItemAtPosition(i))) {
					// as a tap on the item: selected, and the listener told (the dialog isn't laid out here)
					s.setSelection(i);
					// No item view is passed and the position doubles as the row id.
					s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
					return true;
				}
			}
			// Returning false makes runUntil try again on its next poll, until the 5000 ms run
			// out.
			return false;
		}));
	}

	@Test
	public void choosesAProvinceAndACityAndShowsItsWeatherAndRemembersIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.city_title).performClick();
		// Builds whichever activity the click started within 2000 ms.
		WeatherWebServiceActivity weather = AppDevice.follow(2000);
		assertEquals("北京", text(weather, R.id.city));
		// The city label is set at once, while city_text fills only when the service answers, so
		// only the latter is awaited.
		assertTrue(AppDevice.runUntil(5000, () -> "北京".equals(text(weather, R.id.city_text))));
		assertEquals("晴", text(weather, R.id.today_weather));

		weather.findViewById(R.id.city_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		choose(dialog, R.id.province_spinner, "浙江");
		choose(dialog, R.id.city_spinner, "宁波");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("宁波", text(weather, R.id.city));
		assertTrue(AppDevice.runUntil(5000, () -> "宁波".equals(text(weather, R.id.city_text))));
		assertEquals("多云", text(weather, R.id.today_weather));
		assertEquals("66%", text(weather, R.id.shidu));
		assertEquals("良", text(weather, R.id.kongqi));
		assertEquals("弱", text(weather, R.id.zhiwai));
		assertEquals("5℃/12℃", text(weather, R.id.qiweng));
		assertEquals("阴", text(weather, R.id.tomorrow_tianqi));

		// the next visit shows the chosen city
		WeatherWebServiceActivity again = Robolectric.buildActivity(WeatherWebServiceActivity.class,
				new Intent(main, WeatherWebServiceActivity.class)).setup().get();
		// A newly built screen must show 宁波, so the choice has to be read back from storage rather
		// than kept in the first activity.
		assertTrue(AppDevice.runUntil(5000, () -> "宁波".equals(text(again, R.id.city_text))));
	}

	/** A remembered city the service doesn't know leaves the weather empty; choosing again is cancelled without change. */
	@Test
	public void unknownCityShowsNoWeatherAndACancelledChoiceChangesNothing() throws Exception {
		// Seeds the remembered city under key "city" in the "weather" preferences, the same place
		// the last assertion reads back.
		RuntimeEnvironment.getApplication().getSharedPreferences("weather", 0).edit().putString("city", "拉萨").commit();
		WeatherWebServiceActivity weather = Robolectric.buildActivity(WeatherWebServiceActivity.class).setup().get();
		// The condition is never true, so this only lets 500 ms pass for the service request to
		// answer before the empty weather is checked.
		AppDevice.runUntil(500, () -> false);
		assertEquals("拉萨", text(weather, R.id.city));
		assertEquals("", text(weather, R.id.today_weather));

		weather.findViewById(R.id.city_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("拉萨", text(weather, R.id.city));
		// The stored city must also be untouched after the cancelled dialog.
		assertEquals("拉萨", RuntimeEnvironment.getApplication().getSharedPreferences("weather", 0).getString("city", ""));
	}
}
