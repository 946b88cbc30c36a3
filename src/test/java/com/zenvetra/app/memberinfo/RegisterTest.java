/*
 * Drives the registration screen against the stub ClubServer, which is started once for the class.
 * open builds the screen with an empty intent and shortens its resend wait, and fill types the
 * phone and both passwords. The main test asks for a code, then registers with a wrong code and
 * then the right one, read from the activity's checkCode. It checks the saved phone and password,
 * then follows MemberInfoRegisterSuss both to login and through the data and habits screens, and
 * ends by signing in with the new account. The other tests cover the on-screen phone and password
 * rules, registering with no code, and a fourth code request on one phone.
 */
package com.zenvetra.app.memberinfo;

import com.zenvetra.app.rest.ClubSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering (Member_InfoRegisterActivity, as the login screen opens it) and MemberInfoRegisterSuss. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	private static Member_InfoRegisterActivity open() {
		// The screen is built with an empty Intent, so it sees no extras. Field i is set before
		// any click can start the countdown.
		Member_InfoRegisterActivity r = Robolectric.buildActivity(Member_InfoRegisterActivity.class, new Intent()).setup().get();
		r.i = 0; // the wait before a code can be asked again: one second instead of sixty
		return r;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each call overwrites all three fields, so the rules test can change one value at a time
	 * while the phone stays valid.
	 */
	private static void fill(Activity a, String phone, String pwd, String again) {
		type(a, R.id.E_phone, phone);
		type(a, R.id.E_pwd, pwd);
		type(a, R.id.E_pwd_next, again);
	}

	@Test
	public void codeThenFormRegistersTheMemberWhoGoesOnToTheDataOrToLogin() throws Exception {
		Member_InfoRegisterActivity r = open();
		String phone = ClubSession.newPhone();
		type(r, R.id.E_phone, phone);
		Button code = (Button) r.findViewById(R.id.B_vercode);
		code.performClick();
		assertEquals("验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。", Members.nextDialog());
		// The test waits until the code button is enabled again with its label 获取验证码; the
		// shortened wait from open lets this happen within 5000.
		assertTrue(AppDevice.runUntil(5000, () -> code.isEnabled() && "获取验证码".equals(code.getText().toString())));

		fill(r, phone, "reg12345", "reg12345");
		// Putting x before the code the activity holds in checkCode makes a sure mismatch.
		type(r, R.id.code, "x" + r.checkCode);
		r.findViewById(R.id.B_register).performClick();
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		type(r, R.id.code, r.checkCode);
		r.findViewById(R.id.B_register).performClick();
		// The right code leads to MemberInfoRegisterSuss with new_registor true. The new uid is
		// read from PARAM to find the phone_ and pwd_ keys saved under it.
		Intent done = AppDevice.awaitStarted(10000);
		assertEquals(MemberInfoRegisterSuss.class.getName(), done.getComponent().getClassName());
		assertTrue(done.getBooleanExtra("new_registor", false));
		SharedPreferences param = r.getSharedPreferences("PARAM", 0);
		String uid = param.getString("uid", "");
		assertEquals(phone, param.getString("phone_" + uid, ""));
		assertEquals("reg12345", param.getString("pwd_" + uid, ""));

		MemberInfoRegisterSuss suss = Robolectric.buildActivity(MemberInfoRegisterSuss.class, done).setup().get();
		// Building the success screen must start StartActivity as a service.
		assertEquals(StartActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// A second instance is built for the seeB click, so suss is still available for the
		// registerB click below.
		Robolectric.buildActivity(MemberInfoRegisterSuss.class, done).setup().get().findViewById(R.id.seeB).performClick();
		assertEquals(LoginActivity.class.getName(), AppDevice.awaitStarted(1000).getComponent().getClassName());

		// completing the member data: the data screen, then the sport habits, then the main screen
		suss.findViewById(R.id.registerB).performClick();
		// Members.follow returns the started screen of the given class. Name, height, weight and
		// waist are filled before submit.
		Member_InfoActivity data = Members.follow(Member_InfoActivity.class);
		type(data, R.id.E_name, "新会员");
		type(data, R.id.E_height, "180");
		type(data, R.id.E_weight, "75");
		type(data, R.id.E_waist, "85");
		data.findViewById(R.id.b_submit).performClick();
		Member_Info_OtherActivity habits = Members.follow(Member_Info_OtherActivity.class);
		// The new_registor flag is carried from the success screen through to the habits screen,
		// which then submits to MainActivity.
		assertTrue(habits.getIntent().getBooleanExtra("new_registor", false));
		habits.findViewById(R.id.sportTimes_2).performClick();
		habits.findViewById(R.id.b_submit).performClick();
		assertEquals(MainActivity.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());

		// The new phone and password are used for a sign-in at the end, after the whole data flow.
		Members.signIn(phone, "reg12345");
	}

	@Test
	public void phoneAndPasswordRulesAreCheckedOnTheScreen() throws Exception {
		Member_InfoRegisterActivity r = open();
		// A 7-digit number fails the 11-digit rule.
		type(r, R.id.E_phone, "1380000");
		r.findViewById(R.id.B_vercode).performClick();
		assertEquals("输入的手机号不合法，手机号码11位。", ShadowToast.getTextOfLatestToast());
		String phone = ClubSession.newPhone();
		fill(r, phone, "", "");
		r.findViewById(R.id.B_register).performClick();
		assertEquals("请输入您的登录密码!", ShadowToast.getTextOfLatestToast());
		// abc has 3 characters and fails the length rule; abcdef12 has 8 and passes it.
		fill(r, phone, "abc", "abc");
		r.findViewById(R.id.B_register).performClick();
		assertEquals("密码长度应该大于6位!", ShadowToast.getTextOfLatestToast());
		fill(r, phone, "abcdef12", "");
		r.findViewById(R.id.B_register).performClick();
		assertEquals("请输入您的确认密码!", ShadowToast.getTextOfLatestToast());
		fill(r, phone, "abcdef12", "abcdef13");
		r.findViewById(R.id.B_register).performClick();
		assertEquals("您两次输入的密码不一致，请确认!", ShadowToast.getTextOfLatestToast());
		// null from awaitStarted after 300 means none of the refused attempts started another
		// screen.
		assertNull(AppDevice.awaitStarted(300));
	}

	@Test
	public void registeringWithoutTheCodeIsRefused() throws Exception {
		Member_InfoRegisterActivity r = open();
		fill(r, ClubSession.newPhone(), "abcdef12", "abcdef12");
		r.findViewById(R.id.B_register).performClick();
		// With the code field left empty, the refusal toast is the same as for a wrong code.
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		assertNull(AppDevice.awaitStarted(300));
	}

	@Test
	public void aFourthCodeRequestIsRefused() throws Exception {
		Member_InfoRegisterActivity r = open();
		type(r, R.id.E_phone, ClubSession.newPhone());
		// Each of the first three requests gets the sent dialog, which nextDialog consumes. The
		// fourth on the same phone gets the refusal toast instead.
		for (int n = 0; n < 3; n++) {
			r.findViewById(R.id.B_vercode).performClick();
			Members.nextDialog();
		}
		r.findViewById(R.id.B_vercode).performClick();
		assertEquals("您请求验证码次数过多，已被禁止。", ShadowToast.getTextOfLatestToast());
	}
}
