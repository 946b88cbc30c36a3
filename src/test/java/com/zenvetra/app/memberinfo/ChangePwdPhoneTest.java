/*
 * Exercises the password and phone change screens reached from the member centre, each against the
 * stub server. The success cases check the confirmation dialog and the values UserManager now
 * holds, then sign in with the new credentials. The failure cases step one screen through its
 * validation messages in turn. Every test creates its own member with ClubSession.newMember, so no
 * change touches seed data.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password and the phone from the member centre; the change holds at the next login. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdPhoneTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}



	@Test
	public void newPasswordHoldsAtTheNextLogin() throws Exception {
		LoginBean m = ClubSession.newMember("first123");
		Member_PwdChangeActivity c = Members.fromCentre(m, R.id.changePwd, Member_PwdChangeActivity.class);
		Members.type(c, R.id.old_pwd, "first123");
		Members.type(c, R.id.pwd, "second123");
		Members.type(c, R.id.E_pwd_next, "second123");
		c.findViewById(R.id.send).performClick();
		// A successful change is confirmed in a dialog that repeats the new password.
		assertEquals("密码修改成功，请记住您的现在密码：second123", Members.nextDialog());
		assertEquals(m.getPhone(), UserManager.getPhoneNum(c));
		// The stored phone is unchanged and the stored password is now the new one.
		assertEquals("second123", UserManager.getPsw(c));

		// Signing in with the new password shows the server kept the change.
		Members.signIn(m.getPhone(), "second123");
	}

	@Test
	public void passwordChangeRulesAndAWrongOldPassword() throws Exception {
		LoginBean m = ClubSession.newMember("first123");
		Member_PwdChangeActivity c = Members.fromCentre(m, R.id.changePwd, Member_PwdChangeActivity.class);
		Members.type(c, R.id.old_pwd, "first123");
		Members.type(c, R.id.pwd, "second123");
		// The confirmation differs by one digit, and this mismatch is reported first, as a toast.
		Members.type(c, R.id.E_pwd_next, "second124");
		c.findViewById(R.id.send).performClick();
		assertEquals("您两次输入的密码不一致，请确认。", ShadowToast.getTextOfLatestToast());
		// A new password equal to the old one is refused with a toast as well.
		Members.type(c, R.id.pwd, "first123");
		Members.type(c, R.id.E_pwd_next, "first123");
		c.findViewById(R.id.send).performClick();
		assertEquals("新密码与原密码相同，不需要修改。", ShadowToast.getTextOfLatestToast());
		// Only a wrong old password gets past these local checks; the server's refusal then comes
		// back as a dialog rather than a toast.
		Members.type(c, R.id.old_pwd, "not-mine");
		Members.type(c, R.id.pwd, "second123");
		Members.type(c, R.id.E_pwd_next, "second123");
		c.findViewById(R.id.send).performClick();
		assertEquals("原密码不正确", Members.nextDialog());
	}

	@Test
	public void newPhoneWithItsCodeHoldsAtTheNextLogin() throws Exception {
		LoginBean m = ClubSession.newMember("phone123");
		Member_PhoneChangeActivity c = Members.fromCentre(m, R.id.changePhone, Member_PhoneChangeActivity.class);
		c.i = 0; // the wait before a code can be asked again: one second instead of sixty
		// newPhone supplies a number no member uses yet.
		String phone = ClubSession.newPhone();
		Members.type(c, R.id.phone_last, m.getPhone());
		Members.type(c, R.id.phone, phone);
		c.findViewById(R.id.B_vercode).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。".equals(ShadowToast.getTextOfLatestToast())));
		Members.type(c, R.id.pwd, "phone123");
		// Appending "0" to the code the screen holds makes it longer, so it can never match.
		Members.type(c, R.id.code, c.checkCode + "0"); // not the code the club texted
		c.findViewById(R.id.send).performClick();
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		// The exact code from checkCode is accepted on the second submit.
		Members.type(c, R.id.code, c.checkCode);
		c.findViewById(R.id.send).performClick();
		assertEquals("手机号码变更成功，以后我们将消息发往" + phone, Members.nextDialog());
		// The stored phone now follows the new number.
		assertEquals(phone, UserManager.getPhoneNum(c));

		// Signing in with the new phone and the unchanged password shows the change held on the
		// server.
		Members.signIn(phone, "phone123");
	}

	@Test
	public void phoneChangeNeedsTheCurrentPhoneAnotherNewOneAndTheCode() throws Exception {
		LoginBean m = ClubSession.newMember("phone123");
		Member_PhoneChangeActivity c = Members.fromCentre(m, R.id.changePhone, Member_PhoneChangeActivity.class);
		String phone = ClubSession.newPhone();
		// A random number typed as the current phone fails the first check.
		Members.type(c, R.id.phone_last, ClubSession.newPhone());
		Members.type(c, R.id.phone, phone);
		c.findViewById(R.id.send).performClick();
		assertEquals("您输入的当前手机号不对!", ShadowToast.getTextOfLatestToast());
		Members.type(c, R.id.phone_last, m.getPhone());
		// When the new number equals the old one, the code request is refused before any code is
		// sent.
		Members.type(c, R.id.phone, m.getPhone());
		c.findViewById(R.id.B_vercode).performClick();
		assertEquals("新手机号不能与旧的手机号相同!", ShadowToast.getTextOfLatestToast());
		Members.type(c, R.id.phone, phone);
		Members.type(c, R.id.pwd, "phone123");
		// No code was ever requested, so the code check fails and the stored phone stays the old
		// one.
		c.findViewById(R.id.send).performClick();
		assertEquals("验证码不正确。", ShadowToast.getTextOfLatestToast());
		assertEquals(m.getPhone(), UserManager.getPhoneNum(c));
	}
}
