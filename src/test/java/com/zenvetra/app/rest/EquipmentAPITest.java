/*
 * Calls TdCodeApi, EquipmentAPI and MarketIntoApi directly against the running club server and its
 * seed data. Each call fills the bean passed in and reports its outcome as a state or error code,
 * with 0 being the success value every test expects. The tests look up a machine by barcode and
 * page through a model's appraisals. They also send a repair report with and without a
 * description, and read the market news list.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;

import com.zenvetra.app.bean.EvaluateBean;
import com.zenvetra.app.bean.EvaluateItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MarketInfoBean;
import com.zenvetra.app.bean.ReportRepairBean;
import com.zenvetra.app.bean.TdCodeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TdCodeApi, EquipmentAPI and MarketIntoApi as the scan, machine and market screens call them. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAPITest {

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	@Test
	public void scannedCodeNamesTheMachine() {
		TdCodeBean code = new TdCodeBean();
		code.setBarcodeid("BK-1002-00000001");
		// The machine's details land in code; the returned bean carries only the state.
		LoginBean m = TdCodeApi.RequestQxMess(code, new LoginBean());
		assertEquals(0, m.getState());
		assertEquals("ZV-B300 动感单车", code.getEquipmodelname());
		assertEquals("正文健身中心馆", code.getDeptname());
		TdCodeBean unknown = new TdCodeBean();
		unknown.setBarcodeid("no-such-code");
		// A barcode the server does not know gives state 1.
		assertEquals(1, TdCodeApi.RequestQxMess(unknown, new LoginBean()).getState());
	}

	/** Appraisals of the machine's model, newest first, one page at a time; a repair report needs a description. */
	@Test
	public void appraisalsArePagedAndRepairsReported() {
		EvaluateBean ev = new EvaluateBean();
		ev.setMemberid(ClubSession.RUNNER_ID);
		ev.setPwd(ClubSession.RUNNER_PWD);
		ev.setBarcodeid("BK-1002-00000001");
		List<EvaluateItem> page = new ArrayList<EvaluateItem>();
		// The third argument goes from 1 to 2 between the two calls while the same list is reused;
		// the second appraisal is then read at index 1, so each call adds its page to the list.
		EquipmentAPI.getEvaluateList(ev, 1, 1, page);
		assertEquals(0, ev.getErrorCode());
		assertEquals(2, ev.getTotalPageCount());
		assertEquals("王强", page.get(0).getName());
		EquipmentAPI.getEvaluateList(ev, 1, 2, page);
		assertEquals("张伟", page.get(1).getName());
		assertEquals(5, page.get(1).getStartlevel());

		ReportRepairBean r = new ReportRepairBean();
		r.setMemberid(ClubSession.RUNNER_ID);
		r.setPwd(ClubSession.RUNNER_PWD);
		r.setBarcodeid("TM-1001-00000002");
		r.setPhone(ClubSession.RUNNER);
		r.setPicPaths("");
		r.setRepairDescription("");
		EquipmentAPI.sendReportRepair(r);
		// An empty description is refused with error code 3; the same bean is sent again once it
		// has text.
		assertEquals(3, r.getErrorCode());
		r.setRepairDescription("跑带打滑");
		EquipmentAPI.sendReportRepair(r);
		assertEquals(0, r.getErrorCode());
		TdCodeBean code = new TdCodeBean();
		code.setBarcodeid("TM-1001-00000002");
		TdCodeApi.RequestQxMess(code, new LoginBean());
		assertEquals("5", code.getSynx()); // years in use: the repair is the club's record, not the machine's data
	}

	@Test
	public void publishedMarketNewsNewestFirstWithPictures() {
		List<MarketInfoBean> news = new ArrayList<MarketInfoBean>();
		LoginBean m = new LoginBean();
		// Both news items come back, with index 0 being the newer one.
		MarketIntoApi.getMarketInfoByTimeUrl(news, m, "");
		assertEquals(0, m.getState());
		assertEquals(2, news.size());
		assertEquals("双十二年卡优惠", news.get(0).getAdvTitle());
		assertEquals("sdcard/wlhy/news1.png", news.get(0).getAdvPicture());
	}
}
