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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** For the member screens' tests: members signed in on the login screen, and what the screens start and show. */
final class Members {

	private Members() {
	}

	private static int phones;

	/** A phone number no member has yet in this run. */
	static synchronized String newPhone() {
		return "137" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
	}

	/** Signs in on the login screen and waits for the main screen; what the app started is then forgotten. */
	static void signIn(String phone, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.userId_ET)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(pwd);
		login.findViewById(R.id.ljgm).performClick();
		assertEquals(MainActivity.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());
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

	/** The message of the next dialog the screens show (waiting up to 10 s). */
	static String nextDialog() throws InterruptedException {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog shown", AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
