/*
 * Calls ServicePersonApi against the ClubSession server to bind and read back a member's trainer,
 * and to fetch the front desk, the expert and a club's staff. The binding test runs in order: a
 * new member has no trainer, an unknown staff id is refused, and only a valid binding makes the
 * trainer readable.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;

import com.zenvetra.app.bean.FrontDeskInfoBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.utile.XmppTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServicePersonApi as the trainer, expert and front desk screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ServicePersonApiTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	@Test
	public void boundTrainerIsReadBack() {
		LoginBean m = ClubSession.newMember("coach123");
		ServicePersonInfoBean sp = new ServicePersonInfoBean();
		// State 2 before any binding, and again for the unknown id 601.
		ServicePersonApi.getServicePersonInfofRequest(m, sp, 0);
		assertEquals(2, m.getState());
		ServicePersonApi.chanegServicePersonInfofRequest(m, "601");
		assertEquals(2, m.getState());
		ServicePersonApi.chanegServicePersonInfofRequest(m, "502");
		assertEquals(0, m.getState());
		ServicePersonApi.getServicePersonInfofRequest(m, sp, 0);
		assertEquals(0, m.getState());
		assertEquals("赵教练", sp.getUserName());
		assertEquals("coach_zhao", sp.getAccount());
		assertEquals("sdcard/wlhy/staff502.png", sp.getPicture());

		// BandPersonaltrainer fills the bean it is given from the id already set on it.
		ServicePersonInfoBean other = new ServicePersonInfoBean();
		other.setServicePersonId("503");
		ServicePersonApi.BandPersonaltrainer(m, other);
		assertEquals("孙教练", other.getUserName());
		assertEquals("正文健身西城馆", other.getDeptName());
	}

	@Test
	public void frontDeskExpertAndClubStaff() throws Exception {
		// The desk's IM server name comes back equal to this static value, so it is set before the
		// call; being static, it stays set for later tests in the same run.
		XmppTool.im_sname = "im.zenvetra.test";
		LoginBean m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		FrontDeskInfoBean desk = new FrontDeskInfoBean();
		ServicePersonApi.getFrontDeskInfo(m, desk);
		assertEquals(0, m.getState());
		assertEquals("frontdesk_10", desk.getAccount());
		assertEquals("701", desk.getFrontDeskId());
		assertEquals("im.zenvetra.test", desk.getImServerName());
		// Nothing is asserted here; the test only needs this call to return without throwing.
		ServicePersonApi.post_ImRestServer_visitor_track("robolectric", "000000000000000", desk.getFrontDeskId());

		ServicePersonInfoBean expert = new ServicePersonInfoBean();
		ServicePersonApi.getExpertInfoofRequest(m, expert);
		assertEquals("吴专家", expert.getUserName());
		assertEquals("运动医学", expert.getSpecialSkill());

		List<ServicePersonInfoBean> staff = new ArrayList<ServicePersonInfoBean>();
		// The staff of club 20 is a single person, 503.
		ServicePersonApi.getServicePersonInfofList(m, staff, "20");
		assertEquals(1, staff.size());
		assertEquals("503", staff.get(0).getServicePersonId());
	}
}
