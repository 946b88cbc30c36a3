/*
 * Calls Member_InfoApi and related helpers directly against the club server, mostly with members
 * newly registered through ClubSession so each run's changes stay its own. Every call writes a
 * state code into the LoginBean it is given, and the tests check those codes for each refusal,
 * such as a missing verification code, a wrong old password, a phone already registered or a card
 * used twice. Password and phone changes are confirmed by logging in through LoginApiTest.login.
 * Profile, body data, counts and account records are confirmed by reading them back. Registration
 * is also confirmed by logging in to the IM server through XmppTool.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MemberFitnessCountBean;
import com.zenvetra.app.bean.MemberIndexData;
import com.zenvetra.app.bean.Member_Account;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Member_InfoApi as the member screens call it (register, password, phone, profile, body data, counts, account). */
@RunWith(RobolectricTestRunner.class)
public class Member_InfoApiTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	/**
	 * A bean holding only a phone number, the shape the code, registration and password-reset
	 * requests take here.
	 */
	private static LoginBean phone(String phone) {
		LoginBean b = new LoginBean();
		b.setPhone(phone);
		return b;
	}

	/** The issued code is needed; the new member then logs in to the club's server and to the IM server. */
	@Test
	public void registeringNeedsTheIssuedCodeAndGivesTheMemberAnImAccount() throws Exception {
		String phone = ClubSession.newPhone();
		LoginBean b = phone(phone);
		b.setPwd("newpass1");
		// With no code issued for this phone, registering returns null and sets state 2.
		assertNull(Member_InfoApi.Member_InfoRegister(b));
		assertEquals(2, b.getState());

		LoginBean code = phone(phone);
		// The issued code is never copied into b: registration succeeds once the server has issued
		// a code for the phone.
		assertNotNull(Member_InfoApi.RequestVerificationCode(code));
		assertEquals(0, code.getState());
		String uid = Member_InfoApi.Member_InfoRegister(b);
		assertEquals(b.getError(), 0, b.getState());
		assertEquals(uid, LoginApiTest.login(phone, "newpass1").getUid());

		// Even with a fresh code, registering the same phone again gives state 1.
		Member_InfoApi.RequestVerificationCode(code);
		Member_InfoApi.Member_InfoRegister(b);
		assertEquals(1, b.getState());

		// XmppTool keeps its connection settings in static fields, filled from what registration
		// returned.
		XmppTool.ip = b.getIM_Ip();
		XmppTool.port = b.getIM_port();
		XmppTool.im_sname = b.getIM_serverName();
		try {
			// The IM password is the lower-cased MD5 form of the plain password, with
			// "androidClient" as resource.
			XmppTool.getConnection().login(phone, MD5.toMD5("newpass1").toLowerCase(), "androidClient");
			assertTrue(XmppTool.con.isAuthenticated());
		} finally {
			// Closed in finally so a failed login leaves no open connection behind for other
			// tests.
			XmppTool.closeConnection();
		}
	}

	@Test
	public void changedPasswordAndPhoneAreReadBack() {
		LoginBean m = ClubSession.newMember("first11");
		// The new password goes on the bean; the argument below is the old one, which the server
		// checks: "wrong00" gives 1, "first11" gives 0.
		m.setPwd("second22");
		Member_InfoApi.modifyMemberPwdRequest(m, "wrong00");
		assertEquals(1, m.getState());
		Member_InfoApi.modifyMemberPwdRequest(m, "first11");
		assertEquals(0, m.getState());
		// After the change the old password gives login state 2 and the new one 0.
		assertEquals(2, LoginApiTest.login(m.getPhone(), "first11").getState());
		assertEquals(0, LoginApiTest.login(m.getPhone(), "second22").getState());

		String old = m.getPhone(), newPhone = ClubSession.newPhone();
		m.setPhone(newPhone);
		// No code has been issued for the new phone yet, so the change is refused with state 3.
		Member_InfoApi.modifyMemberPhoneRequest(m);
		assertEquals(3, m.getState());
		Member_InfoApi.RequestVerificationCode(phone(newPhone));
		Member_InfoApi.modifyMemberPhoneRequest(m);
		assertEquals(0, m.getState());
		// The same uid now logs in under the new phone, and the old phone gives state 1.
		assertEquals(m.getUid(), LoginApiTest.login(newPhone, "second22").getUid());
		assertEquals(1, LoginApiTest.login(old, "second22").getState());
	}

	/** Member_Pwd_BackActivity: a code for the phone first, then the server sets a new password and tells it. */
	@Test
	public void forgottenPasswordIsResetAfterTheCode() {
		LoginBean m = ClubSession.newMember("forgot11");
		LoginBean back = phone(m.getPhone());
		// State 2 before any code; once a code is issued the server sets a new password, and
		// back.getPwd() holds it for the login below.
		Member_InfoApi.getMemberPwdRequest(back);
		assertEquals(2, back.getState());
		Member_InfoApi.RequestVerificationCode(phone(m.getPhone()));
		Member_InfoApi.getMemberPwdRequest(back);
		assertEquals(0, back.getState());
		assertEquals(0, LoginApiTest.login(m.getPhone(), back.getPwd()).getState());
		assertEquals(2, LoginApiTest.login(m.getPhone(), "forgot11").getState());
	}

	@Test
	public void profileAndBodyDataAreReadBackWithTheirHistory() {
		LoginBean m = ClubSession.newMember("body1234");
		Member_Info info = new Member_Info();
		info.setNAME("赵六");
		info.setHEIGHT("170");
		info.setWEIGHT("72.5");
		info.setWAIST("85");
		info.setSEX("1");
		info.setCITY("上海");
		Member_InfoApi.Member_InfoChange(info, m, "1");
		assertEquals(0, m.getState());
		Member_Info read = Member_InfoApi.GetMember_InfoRegister(new Member_Info(), m);
		assertEquals(0, m.getState());
		assertEquals("赵六", read.getNAME());
		assertEquals("72.5", read.getWEIGHT());
		// BMI from the profile: 72.5 / (1.70 × 1.70) = 25.09, read back as "25.1".
		assertEquals("25.1", read.getBMI());
		assertEquals("上海", read.getCITY());

		// The indicators are passed as strings; afterwards getTz reads 70.0 and getSbp reads 121,
		// and the weight history holds one entry of 70.0.
		Prescription.UpdateBodyIndicators(m, "171", "70", "83", "121", "79");
		assertEquals(0, m.getState());
		MemberIndexData idx = new MemberIndexData();
		Member_InfoApi.getMenberIndexData(m, idx);
		assertEquals("70.0", idx.getTz());
		assertEquals("121", idx.getSbp());
		List<HeigthItem> weights = new ArrayList<HeigthItem>();
		Member_InfoApi.getWeightHistory(m, weights);
		assertEquals(1, weights.size());
		assertEquals(70.0, weights.get(0).getHeight(), 0.001);
	}

	/** The seed history of member 1001 (stubs/server/seed.json) counted for the dates asked. */
	@Test
	public void countsAreComputedForTheDatesAsked() {
		LoginBean m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		MemberFitnessCountBean run = new MemberFitnessCountBean();
		run.setStartTime("2026-11-01");
		run.setEndTime("2026-11-30");
		Member_InfoApi.getMemberFitnessCount(run, m);
		assertEquals(m.getError(), 0, m.getState());
		// Sums over the asked range keep two decimals for distance, and the per-day map holds
		// three days.
		assertEquals("9.70", run.getTotalDistance());
		assertEquals("52.0", run.getTotalTime());
		assertEquals("4.00", run.getTotalDistanceListMap().get("2026-11-03"));
		assertEquals(3, run.getTotalDistanceListMap().size());

		// Narrowing the range to two days around one run leaves only that day's 4.00 as the total.
		run.setStartTime("2026-11-03");
		run.setEndTime("2026-11-04");
		Member_InfoApi.getMemberFitnessCount(run, m);
		assertEquals("4.00", run.getTotalDistance());

		MemberFitnessCountBean bike = new MemberFitnessCountBean();
		bike.setStartTime("2026-11-01");
		bike.setEndTime("2026-11-30");
		Member_InfoApi.getMemberdanche(bike, m);
		assertEquals("9.50", bike.getTotalDistance());

		MemberFitnessCountBean strength = new MemberFitnessCountBean();
		strength.setStartTime("2026-11-01");
		strength.setEndTime("2026-11-30");
		Member_InfoApi.getStrengthTrainingResult(strength, m);
		assertEquals("2", strength.getGroups());
		assertEquals("24", strength.getTimes());
		assertEquals("780.0", strength.getWeight());
	}

	/** Member_CenterActivity: the picture goes to the picture server as phone.jpg, then the profile names it. */
	@Test
	public void headPictureIsUploadedAndComesBackWithTheProfile() throws Exception {
		LoginBean m = ClubSession.newMember("head1234");
		// Before any picture has been uploaded for this member, the avatar call gives state 2.
		Member_InfoApi.uploadMemberAvatar(m);
		assertEquals(2, m.getState());

		Context app = RuntimeEnvironment.getApplication();
		// The picture server address and account returned at registration are put into "PARAM"
		// before uploadFile is called with the context.
		app.getSharedPreferences("PARAM", 0).edit().putString("ftp_ip", m.getFtp_ip()).putString("ftp_name", m.getFtp_account())
				.putString("ftp_pwd", m.getFtp_pwd()).commit();
		File head = new File(app.getCacheDir(), "head.jpg");
		byte[] picture = "a head picture".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(head);
		out.write(picture);
		out.close();
		// The upload is named after the member's phone, and the avatar call then gives state 0.
		assertEquals("ok", UrlXml.uploadFile(app, head.getPath(), m.getPhone()));
		Member_InfoApi.uploadMemberAvatar(m);
		assertEquals(0, m.getState());

		Member_Info read = Member_InfoApi.GetMember_InfoRegister(new Member_Info(), m);
		// The profile's path is relative, so File resolves it against the working directory, where
		// the uploaded bytes must be found.
		assertEquals("sdcard/wlhy/" + m.getPhone() + ".jpg", read.getPicPath());
		assertArrayEquals(picture, Files.readAllBytes(new File(read.getPicPath()).toPath()));
	}

	@Test
	public void rechargeCardAddsAServiceAndTheTrainer() {
		LoginBean m = ClubSession.newMember("card1234");
		Member_Account acc = new Member_Account();
		// Check code "0000" is refused with state 3; "1357" is accepted and the bean then names
		// the trainer; a third use of the card gives state 4.
		Member_InfoApi.rechargeMember(acc, m, "RC-0002", "2", "0000");
		assertEquals(3, m.getState());
		Member_InfoApi.rechargeMember(acc, m, "RC-0002", "2", "1357");
		assertEquals(m.getError(), 0, m.getState());
		assertEquals("502", acc.getServicePersonId());
		assertEquals("coach_zhao", acc.getServiceAccount());
		Member_InfoApi.rechargeMember(acc, m, "RC-0002", "2", "1357");
		assertEquals(4, m.getState());

		Member_Account read = new Member_Account();
		// The card's service is the only current one and none is finished.
		Member_InfoApi.getMemberAccountArrayUrl(read, m);
		assertEquals(0, m.getState());
		assertEquals(1, read.getMemberCurServiceList().size());
		assertEquals("私教10次", read.getMemberCurServiceList().get(0).getServiceTypeName());
		assertEquals(0, read.getMemberFinishedServiceList().size());
	}
}
