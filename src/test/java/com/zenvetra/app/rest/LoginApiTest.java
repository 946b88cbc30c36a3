/*
 * Tests the club's login calls against a locally started server, then the IM login that uses the
 * server's answer. The server is started once per class before any test. Each test logs in through
 * the login helper, which fills a fresh bean as the app does. The XMPP test sets XmppTool's static
 * address fields from that bean before opening a connection, and always closes it afterwards.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.VersionInfo;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.XmppTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginApi against the club's server stand-in, and the IM login that follows it (Prosody from stubs/prosody/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	/** LoginApi as LoginActivity calls it: phone and plain password; the bean keeps the plain password. */
	static LoginBean login(String phone, String pwd) {
		LoginBean b = new LoginBean();
		b.setPhone(phone);
		b.setPwd(pwd);
		b.setPhoneType("robolectric");
		// The same all-zero device id is sent again at logout, so both calls name one device.
		b.setIemi("000000000000000");
		LoginApi.LoginApi(b, RuntimeEnvironment.getApplication());
		b.setPwd(pwd);
		return b;
	}

	@Test
	public void rightPasswordLogsInWithTheImServerWrongOneIsRefused() {
		LoginBean ok = login(ClubSession.RUNNER, ClubSession.RUNNER_PWD);
		assertEquals(ok.getError(), 0, ok.getState());
		assertEquals("1001", ok.getUid());
		assertEquals("127.0.0.1", ok.getIM_Ip());
		assertEquals(5222, ok.getIM_port());
		assertEquals("im.zenvetra.test", ok.getIM_serverName());

		// As asserted, state 0 means success, 2 a known phone with a wrong password, and 1 an
		// unknown phone.
		LoginBean wrong = login(ClubSession.RUNNER, "run12345");
		assertEquals(2, wrong.getState());
		LoginBean unknown = login("13999999999", "whatever1");
		assertEquals(1, unknown.getState());

		LoginBean leaving = ClubSession.newMember("leave123");
		Member_InfoApi.sessionClose(leaving);
		assertEquals("已退出", leaving.getError());
	}

	/** As StartActivity: the login answer's IM address, the phone and the MD5 of the password in lower case. */
	@Test
	public void memberLogsInToTheImServerWithXmppTool() throws Exception {
		LoginBean b = login(ClubSession.RUNNER, ClubSession.RUNNER_PWD);
		// These static fields must be set before getConnection, so that the connection goes to the
		// address the login answer named.
		XmppTool.ip = b.getIM_Ip();
		XmppTool.port = b.getIM_port();
		XmppTool.im_sname = b.getIM_serverName();
		try {
			XmppTool.getConnection().login(b.getPhone(), MD5.toMD5(ClubSession.RUNNER_PWD).toLowerCase(), "androidClient");
			assertTrue(XmppTool.con.isAuthenticated());
			assertEquals(ClubSession.RUNNER + "@im.zenvetra.test/androidClient", XmppTool.con.getUser());
		} finally {
			// Closing in finally keeps the static connection from staying open for later tests,
			// even when an assertion fails.
			XmppTool.closeConnection();
		}
	}

	@Test
	public void versionAndThirdPartyAccount() {
		VersionInfo v = new VersionInfo();
		LoginApi.loadVersionInfo(v);
		assertEquals(0, v.getErrorCode());
		assertEquals(1, v.getVersionCode());

		LoginBean b = login(ClubSession.CYCLIST, ClubSession.CYCLIST_PWD);
		// Before registration the lookup gives state 2, and after it 0, which shows the binding
		// was stored.
		LoginApi.getThirdPartyAccount_url(b, "weibo", "lina_w");
		assertEquals(2, b.getState());
		LoginApi.registerThirdPartyAccount_url(b, "weibo", "lina_w");
		assertEquals(0, b.getState());
		LoginApi.getThirdPartyAccount_url(b, "weibo", "lina_w");
		assertEquals(0, b.getState());
		// Logout takes the password's MD5, not the plain password the login helper keeps.
		assertTrue(LoginApi.LogoutApi(b.getUid(), "000000000000000", MD5.toMD5(ClubSession.CYCLIST_PWD), null));
	}
}
