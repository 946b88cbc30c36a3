package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** For the member screens' tests: members signed in on the login screen, and what the screens start and show. */
public final class Members {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private Members() {
	}

	/** Signs in on the login screen and waits for the main screen; what the app started is then forgotten. */
	public static void signIn(String phone, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.userId_ET)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(pwd);
		login.findViewById(R.id.ljgm).performClick();
		// The login click answers asynchronously, so this waits up to 10 s for a started activity
		// and fails unless it is the main screen.
		assertEquals(MainActivity.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());
		// Clearing what sign-in started keeps the next awaitStarted or follow from returning the
		// main screen or its services instead of the step under test.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearNextStartedActivities();
		app.clearStartedServices();
	}

	/** Waits for the next activity the app starts, checks it is the expected screen and opens it with that intent. */
	static <T extends Activity> T follow(Class<T> expected) throws Exception {
		T a = AppDevice.follow(10000);
		assertEquals(expected, a.getClass());
		return a;
	}

	/** A member signed in, with the member centre open and its entry tapped: the screen that entry opens. */
	static <T extends Activity> T fromCentre(LoginBean m, int entry, Class<T> screen) throws Exception {
		signIn(m.getPhone(), m.getPwd());
		Member_CenterActivity centre = Robolectric.buildActivity(Member_CenterActivity.class, new Intent()).setup().get();
		// The entry is tapped only after the centre's saved-information toast has appeared,
		// waiting up to 10 s.
		assertTrue(AppDevice.runUntil(10000, () -> "您的基本信息保存成功".equals(ShadowToast.getTextOfLatestToast())));
		centre.findViewById(entry).performClick();
		return follow(screen);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the next dialog the screens show (waiting up to 10 s). */
	static String nextDialog() throws InterruptedException {
		// Kept so that a dialog already on screen is not taken for the next one; the comparison is
		// by identity, not by message.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog shown", AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
