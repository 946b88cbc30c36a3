/*
 * Tests password recovery on Member_Pwd_BackActivity, reached from the login screen's link,
 * against the local club server. open() builds the login screen, follows the link, shortens the
 * resend wait and types the phone. The first test asks for a code and is refused while the field
 * is empty. It then types the code the screen holds in checkCode, reads the new numeric password
 * from the dialog and signs in with it. The second checks a submit without a code, a valid code
 * for a phone that is not registered, and a phone that is too short.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.stub.ClubServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recovering a password (Member_Pwd_BackActivity, from the login screen's "lose password" link). */
@RunWith(RobolectricTestRunner.class)
public class PwdBackTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	private static Member_Pwd_BackActivity open(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.findViewById(R.id.lose_passw).performClick();
		// Waits for the activity the link started, checks its class and builds it from that
		// intent.
		Member_Pwd_BackActivity back = Members.follow(Member_Pwd_BackActivity.class);
		back.i = 0; // the wait before a code can be asked again: one second instead of sixty
		((EditText) back.findViewById(R.id.phone)).setText(phone);
		return back;
	}

	@Test
	public void withACodeTheServerSetsANewPasswordThatSignsIn() throws Exception {
		LoginBean m = ClubSession.newMember("old12345");
		Member_Pwd_BackActivity back = open(m.getPhone());
		back.findViewById(R.id.B_vercode).performClick();
		// The code request runs asynchronously, so the test waits up to 10 s for the toast that
		// says it was sent.
		assertTrue(AppDevice.runUntil(10000, () -> "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。".equals(ShadowToast.getTextOfLatestToast())));
		back.findViewById(R.id.send).performClick(); // no code typed
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		((EditText) back.findViewById(R.id.code)).setText(back.checkCode);
		back.findViewById(R.id.send).performClick();
		// The dialog text must match the whole pattern, and group 1 captures the digits of the new
		// password.
		Matcher pwd = Pattern.compile("您的密码初始化，新密码为：(\\d+) 请登录系统修改密码。").matcher(Members.nextDialog());
		assertTrue(pwd.matches());

		// signIn asserts that the main screen opens, so this fails unless the server accepted the
		// new password.
		Members.signIn(m.getPhone(), pwd.group(1));
	}

	@Test
	public void withoutTheCodeOrForAnUnknownPhoneNoPasswordIsSet() throws Exception {
		LoginBean m = ClubSession.newMember("old12345");
		open(m.getPhone()).findViewById(R.id.send).performClick();
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		// A new phone that was never registered still gets a code, and the server's refusal
		// arrives as a dialog instead of a toast.
		Member_Pwd_BackActivity unknown = open(ClubSession.newPhone());
		unknown.findViewById(R.id.B_vercode).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) unknown.findViewById(R.id.code)).setText(unknown.checkCode);
		unknown.findViewById(R.id.send).performClick();
		assertEquals("该手机号尚未注册", Members.nextDialog());
		// A 7-digit phone gets the length message even though no code was typed, so the phone is
		// checked before the code.
		open("1390000").findViewById(R.id.send).performClick();
		assertEquals("输入的手机号不合法，手机号码11位。", ShadowToast.getTextOfLatestToast());
	}
}
