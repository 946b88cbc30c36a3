/*
 * Checks UserManager's local member store in the "PARAM" preferences. After a login writes the
 * uid, password and phone, saveMemberInfoToLocal stores the member's body data, city, trainer and
 * status, which UserManager and DataManager read back for that uid. Other tests show the defaults
 * before any login, that switching the uid hides another member's values, that logout empties the
 * stored preferences, and that the login JSON is copied into a LoginBean.
 */
package com.zenvetra.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.utile.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

	private Activity ctx;

	@Before
	public void setUp() {
		ctx = Robolectric.buildActivity(Activity.class).create().get();
	}

	/** What LoginActivity stores when the login succeeds. */
	private void loginAs(String uid, String phone, String pwd) {
		// Password and phone are keyed by uid, so each member keeps their own.
		ctx.getSharedPreferences("PARAM", 0).edit().putString("uid", uid)
				.putString("pwd_" + uid, pwd).putString("phone_" + uid, phone).commit();
	}

	/**
	 * Height is padded with spaces yet reads back as 172.5, so surrounding blanks are dropped.
	 */
	private Member_Info member(String uid) {
		Member_Info m = new Member_Info();
		m.setMEMBERID(uid);
		m.setHEIGHT(" 172.5 ");
		m.setWEIGHT("65");
		m.setWAIST("80");
		m.setHdi(3);
		m.setCITY("上海");
		m.setMemberStatus("1");
		m.setSERVICEPERSONID("sp9");
		m.setServiceAccount("coach9");
		m.setServiceuserType("5");
		m.setPicPath("sdcard/wlhy/server.jpg");
		return m;
	}

	@Test
	public void memberStoredAfterLoginIsReadBack() {
		loginAs("m1", "13800000000", "secret");
		UserManager.saveMemberInfoToLocal(ctx, member("m1"));

		assertEquals("m1", UserManager.getLocalUserId(ctx));
		assertEquals("secret", UserManager.getPsw(ctx));
		// The MD5 form is computed from the stored plain password.
		assertEquals(MD5.toMD5("secret"), UserManager.getPsw_MD5(ctx));
		assertEquals("13800000000", UserManager.getPhoneNum(ctx));
		assertEquals(172.5f, UserManager.getUserHeight(ctx), 0.001f);
		assertEquals(65f, UserManager.getUserWeight(ctx), 0.001f);
		assertEquals(80f, UserManager.getUserWast(ctx), 0.001f);
		assertEquals(3, UserManager.getHdi(ctx));
		assertEquals("上海", UserManager.getCity(ctx));
		assertEquals("sp9", DataManager.getSJSservicID(ctx));
		assertEquals("coach9", DataManager.getSJSserviceAccount(ctx));
		assertEquals("coach9", DataManager.getMySjAccount(ctx));
		// The stored service user type is what getSJStar returns, and status "1" gives the normal
		// account text and allows the trainer chat.
		assertEquals("5", DataManager.getSJStar(ctx));
		assertEquals("账户正常", DataManager.getCurrStatusMsg(ctx));
		assertTrue(DataManager.canTalkeTo_sj(ctx));
		// The member's picture path is stored under "uid_pic_" plus the uid.
		assertEquals("sdcard/wlhy/server.jpg", ctx.getSharedPreferences("PARAM", 0).getString("uid_pic_m1", ""));
	}

	@Test
	public void aPictureChosenOnThePhoneIsKeptAndAnotherMembersValuesAreNotRead() {
		loginAs("m1", "1", "p");
		// A picture already stored for the member is kept, not replaced by the one in the member
		// info.
		ctx.getSharedPreferences("PARAM", 0).edit().putString("uid_pic_m1", "sdcard/wlhy/uid_pic_m1.jpg").commit();
		UserManager.saveMemberInfoToLocal(ctx, member("m1"));
		assertEquals("sdcard/wlhy/uid_pic_m1.jpg", ctx.getSharedPreferences("PARAM", 0).getString("uid_pic_m1", ""));

		// With m2 logged in, nothing of m1 is read: numbers fall back to 0, texts to empty, and
		// the status to not activated.
		loginAs("m2", "2", "q");
		assertEquals(0f, UserManager.getUserHeight(ctx), 0f);
		assertEquals(0, UserManager.getHdi(ctx));
		assertEquals("", DataManager.getSJSserviceAccount(ctx));
		assertEquals("服务未激活", DataManager.getCurrStatusMsg(ctx));
		assertFalse(DataManager.havePayed(ctx));
	}

	@Test
	public void defaultsBeforeAnyLogin() {
		// Before any login the uid and phone are empty, the MD5 is that of the empty string, and
		// the city defaults to 北京.
		assertEquals("", UserManager.getLocalUserId(ctx));
		assertEquals("", UserManager.getPhoneNum(ctx));
		assertEquals(MD5.toMD5(""), UserManager.getPsw_MD5(ctx));
		assertEquals(0f, UserManager.getUserWeight(ctx), 0f);
		assertEquals("北京", UserManager.getCity(ctx));
		assertEquals("", UserManager.getWeiboFlag(ctx));
	}

	@Test
	public void logoutForgetsEverythingStored() {
		loginAs("m1", "1", "p");
		UserManager.saveMemberInfoToLocal(ctx, member("m1"));
		DataManager.appendLocalTasks_for_user_today(ctx, "t1");

		// Clearing the uid alone is a separate step from clearing everything.
		UserManager.clearLocalUserId(ctx);
		assertEquals("", UserManager.getLocalUserId(ctx));

		// Both "PARAM" and "PARAM_CFXX" end up empty, the task list included.
		UserManager.clearAllLocalInfo(ctx);
		SharedPreferences param = ctx.getSharedPreferences("PARAM", 0);
		assertTrue(param.getAll().isEmpty());
		assertTrue(ctx.getSharedPreferences("PARAM_CFXX", 0).getAll().isEmpty());
	}

	@Test
	public void loginAnswerFillsTheBeanAndAMissingFieldFails() throws Exception {
		JSONObject answer = new JSONObject().put("imUrl", "127.0.0.1").put("imServerName", "club")
				.put("imPort", 5222).put("memberId", "m1").put("ftpIp", "127.0.0.1:2121")
				.put("ftpAccount", "ftp").put("ftpPwd", "fp").put("changeFlag", 1)
				.put("rechargeUrl", "http://127.0.0.1/pay");
		LoginBean bean = new LoginBean();
		UserManager.copyLoginUserInfo(bean, answer);
		// The fields are checked in one joined string, so a single failure shows all of them.
		assertEquals("127.0.0.1 club 5222 m1 127.0.0.1:2121 1", bean.getIM_Ip() + " " + bean.getIM_serverName()
				+ " " + bean.getIM_port() + " " + bean.getUid() + " " + bean.getFtp_ip() + " " + bean.getChangeFlag());

		// Without ftpPwd the copy must throw; any exception type passes, and reaching fail means
		// the answer was accepted.
		answer.remove("ftpPwd");
		try {
			UserManager.copyLoginUserInfo(new LoginBean(), answer);
			fail("an answer without ftpPwd is accepted");
		} catch (Exception expected) {
		}
	}
}
