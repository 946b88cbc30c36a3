package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetra.app.service.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's splash hands over to the screen that fits this run of the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppDevice.prepare();
	}

	@After
	public void tearDown() {
		Global.g_is_MainActivity_open = false;// no main screen outlives its test
	}

	private static <T extends Activity> T follow(Class<T> expected) throws Exception {
		// Waits up to 6 s for the next screen started and fails if it is of any other class.
		T a = AppDevice.follow(6000);
		assertEquals(expected, a.getClass());
		return a;
	}

	/** What a finished first run leaves: the guide's "enter" marks it. */
	private static void afterFirstRun() {
		DataManager.setFirstTimeOver(Robolectric.buildActivity(FirstTime.class).create().get());
	}

	@Test
	public void firstRunShowsNoticeAndGuideThenLaterRunsTheScanEntry() throws Exception {
		AppDevice.launch();
		FirstNotice notice = follow(FirstNotice.class);
		notice.findViewById(R.id.btn_accept).performClick();
		FirstTime guide = follow(FirstTime.class);
		// The first-run mark stays until the guide's enter button is pressed.
		assertTrue(DataManager.isFirstTime(guide));
		guide.findViewById(R.id.b_enter).performClick();
		follow(CaptureLanded.class);
		assertFalse(DataManager.isFirstTime(guide));

		// The second start skips both the notice and the guide.
		AppDevice.launch();
		follow(CaptureLanded.class);
	}

	@Test
	public void rejectingTheNoticeKeepsTheFirstRun() throws Exception {
		AppDevice.launch();
		FirstNotice notice = follow(FirstNotice.class);
		notice.findViewById(R.id.btn_reject).performClick();
		assertTrue(notice.isFinishing());
		// Rejecting closes the notice and starts nothing else within 200 ms.
		assertNull(AppDevice.awaitStarted(200));

		// The first run was never marked over, so the next start shows the notice again.
		AppDevice.launch();
		follow(FirstNotice.class);
	}

	/** A member who signs in asking to be remembered is signed in by the next start. */
	@Test
	public void rememberedMemberIsSignedInOnTheNextStart() throws Exception {
		afterFirstRun();
		AppDevice.launch();
		follow(CaptureLanded.class).findViewById(R.id.ljgm).performClick();
		LoginActivity login = follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.userId_ET)).setText(AppStart.PHONE);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(AppStart.PASSWORD);
		((CheckBox) login.findViewById(R.id.rememberPwd_CB)).setChecked(false);
		login.findViewById(R.id.ljgm).performClick();
		follow(MainActivity.class);
		// These are the same PARAM preferences whichever screen they are read through.
		SharedPreferences param = DataManager.getSharedPreferences_PARAM(login);
		String uid = param.getString("uid", "");
		// The saved-password flag is kept per member, under isSavePwd_ followed by the uid.
		assertTrue(param.getBoolean("isSavePwd_" + uid, false));

		AppDevice.launch();
		// The next start goes through the login screen, which signs in by itself and moves on to
		// the main screen.
		follow(LoginActivity.class);
		follow(MainActivity.class);
	}

	/**
	 * A known member who saved no password: the splash shows the weather of the member's city, then
	 * the start and the scan entry lead to the login screen.
	 */
	@Test
	public void knownMemberWithoutSavedPasswordGetsTheLoginScreen() throws Exception {
		afterFirstRun();
		// A uid and a city in PARAM make the member known. With no isSavePwd_1001 flag, the start
		// cannot sign in.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", "1001").putString("city", "上海").commit();
		final Activity home = AppDevice.launch();
		// The weather line must show within 2.5 s, before the splash hands over.
		assertTrue(AppDevice.runUntil(2500, () -> home.findViewById(R.id.line).getVisibility() == View.VISIBLE));
		assertEquals("上海", ((TextView) home.findViewById(R.id.city_text)).getText().toString());
		follow(CaptureLanded.class);
		follow(LoginActivity.class);
		// The login screen stays put: nothing else starts within 1 s.
		assertNull(AppDevice.awaitStarted(1000));
	}
}
