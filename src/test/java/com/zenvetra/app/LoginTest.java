/*
 * Drives the real LoginActivity through Robolectric against the club server that server() starts
 * once for the class. typeIn builds a fresh screen and fills its two fields, and a tap on the
 * login button sends them off. AppDevice.awaitStarted and runUntil then wait a bounded number of
 * milliseconds for the outcome. A good sign-in is checked by the activity and service it starts
 * and by what UserManager and DataManager read back; bad input is checked by a toast or dialog and
 * by no screen starting within 300 ms.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the scan entry opens it, against the club's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** A seed member (stubs/server/seed.json) that no test changes. */
	private static final String PHONE = "13800000002", PASSWORD = "bike123456";

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class, not per test, so all tests share one server and its seed data; that
		// is why the member used is one no test changes.
		ClubServer.ensureRunning();
	}

	private static LoginActivity typeIn(String phone, String pwd) {
		// The empty Intent matches how the scan entry opens the screen, and setup() takes it
		// through create, start and resume so the views exist before they are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.userId_ET)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(pwd);
		return login;
	}

	@Test
	public void memberSignsInIsStoredGetsTheImServiceAndTheMainScreenAndIsRememberedNextTime() throws Exception {
		LoginActivity login = typeIn(PHONE, PASSWORD);
		((CheckBox) login.findViewById(R.id.rememberPwd_CB)).setChecked(false);
		login.findViewById(R.id.ljgm).performClick();

		// The answer comes back from the server, so the next started activity is awaited for up to
		// 10 seconds rather than read straight after the click.
		Intent main = AppDevice.awaitStarted(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(StartActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Id 1002 is what the server's seed gives this phone; the name is stored under the key
		// name_ followed by that id.
		assertEquals("1002", UserManager.getLocalUserId(login));
		assertEquals(PHONE, UserManager.getPhoneNum(login));
		assertEquals("李娜", DataManager.getSharedPreferences_PARAM(login).getString("name_1002", ""));
		// The height is a float, so it is compared within 0.01.
		assertEquals(163f, UserManager.getUserHeight(login), 0.01f);

		// the next start of the login screen signs the remembered member in by itself
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		main = AppDevice.awaitStarted(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the screen it kept lit may go dark once the login screen is gone
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		again.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void emptyPhoneOrPasswordIsRefusedOnTheScreen() throws Exception {
		// Each typeIn builds a new screen, so the second refusal does not depend on the first
		// screen's state.
		typeIn("", PASSWORD).findViewById(R.id.ljgm).performClick();
		assertEquals("登录账号不能为空，请输入。", ShadowToast.getTextOfLatestToast());
		typeIn(PHONE, "").findViewById(R.id.ljgm).performClick();
		assertEquals("登录密码不能为空，请输入。", ShadowToast.getTextOfLatestToast());
		assertNull(AppDevice.awaitStarted(300));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
		LoginActivity login = typeIn(PHONE, "wrong-password");
		login.findViewById(R.id.ljgm).performClick();
		// The error dialog appears only after the server answers, so it is polled for instead of
		// read at once.
		assertTrue(AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("密码错误", shadowOf(dialog).getMessage().toString());
		// An empty id shows the failed sign-in stored nothing for the member.
		assertEquals("", UserManager.getLocalUserId(login));
		assertNull(AppDevice.awaitStarted(300));
	}
}
