/*
 * Exercises the Prescription and PrescriptionHistoryApi calls against the ClubSession server, with
 * a local symbolDbAdapter opened around every test. The main test follows a day's flow in order:
 * today's prescription, the day's details for a treadmill, a finished run reported with today's
 * date, then that day's sport and result history. The others check a member whose use of a machine
 * is refused, and the comment, advice, satisfaction and feeling submissions with the state each
 * returns.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetra.app.bean.JrcfBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.PrescriptionResultBean;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.db.symbolDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prescription and PrescriptionHistoryApi as the prescription, sport and history screens call them. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

	/**
	 * Opened in open() before each test and closed in close() after it.
	 */
	private symbolDbAdapter db;

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	@Before
	public void open() {
		db = new symbolDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/** Today's treadmill prescription, a finished run reported, and that day's history showing it. */
	@Test
	public void todaysPrescriptionAndTheReportedRunInTheHistory() {
		// A freshly created member gets restflag "0", while the seeded runner below gets "1" with
		// prescription P1.
		LoginBean m = ClubSession.newMember("runner12");
		JrcfBean today = new JrcfBean();
		Prescription.getJrcfRequest(m, today);
		assertEquals("0", m.getRestflag());

		m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		Prescription.getJrcfRequest(m, today);
		assertEquals(m.getError(), 0, m.getState());
		assertEquals("1", m.getRestflag());
		assertEquals("P1", today.getPrescriptionId());

		PrescriptionBean p = new PrescriptionBean();
		// The equipment type returned, 1001, matches the middle part of the barcode passed; the
		// prescription has three steps.
		Prescription.getDayInofData(m, "TM-1001-00000001", p);
		assertEquals(m.getError(), 0, m.getState());
		assertEquals("1001", p.getEquipType());
		assertEquals("P1", p.getPrescriptionId());
		assertEquals(3, p.getPrescriptionContents().size());
		assertEquals("8", p.getPrescriptionContents().get(1).getSpeed());

		// The run is dated today so that the history queries below, given the same day, find it.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Prescription.updateJrcfRequest(m, day + " 06:00:00", day + " 06:20:00", "TM-1001-00000001", "P1", "1", 1200f, "3.00", 300f);
		assertEquals(0, m.getState());
		// Checked with at least rather than equality, so the total holds whatever distance the
		// member had before this run.
		assertTrue(Double.parseDouble(m.getTotalDistance()) >= 22.2);

		Sport_HistoryBean h = new Sport_HistoryBean();
		h.setDate(day);
		PrescriptionHistoryApi.getPrescriptionHistory(h, m);
		assertEquals(m.getError(), 0, m.getState());
		List<String> stages = new ArrayList<String>();
		for (SportHis_DetailBean d : h.getSportDetail()) stages.add(d.getSportItem() + ":" + d.getStage());
		// Checked by membership, since the day's history may hold more entries than this run.
		assertTrue(stages.toString(), stages.contains("ZV-T900 跑步机:完成"));

		PrescriptionResultBean r = new PrescriptionResultBean();
		r.setDate(day);
		PrescriptionHistoryApi.getPrescriptionResultHistory(r, m);
		assertEquals(0, m.getState());
		// The result text starts with the "3.00" sent in the report above.
		assertTrue(r.getRunResult(), r.getRunResult().startsWith("3.00"));
	}

	/** A member whose card expired gets the machine's answer but no use of it (sfxx 0). */
	@Test
	public void expiredMemberMayNotUseTheMachine() {
		LoginBean m = ClubSession.member(ClubSession.LIFTER_ID, ClubSession.LIFTER_PWD);
		PrescriptionBean p = new PrescriptionBean();
		// The lifter still gets the machine's answer, but sfxx is "0" and the state is -100.
		Prescription.getDayInofData(m, "ST-1003-00000001", p);
		assertEquals("0", m.getSfxx());
		assertEquals(-100, m.getState());

		LoginBean stranger = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		// An unknown barcode gives state 1.
		Prescription.getDayInofData(stranger, "XX-0000", new PrescriptionBean());
		assertEquals(1, stranger.getState());
	}

	@Test
	public void commentsAdviceAndFeelingsAreStored() {
		LoginBean m = ClubSession.member(ClubSession.CYCLIST_ID, ClubSession.CYCLIST_PWD);
		List<PrescriptionBean> open = new ArrayList<PrescriptionBean>();
		Prescription.getNoCommentPrescription(m, open);
		assertEquals(1, open.size());
		assertEquals("P4", open.get(0).getPrescriptionId());
		// A second comment on the same prescription returns 3, and afterwards P4 no longer appears
		// among the uncommented ones.
		Prescription.memberToPrescriptionCommen(m, "P4", "强度合适");
		assertEquals(0, m.getState());
		Prescription.memberToPrescriptionCommen(m, "P4", "again");
		assertEquals(3, m.getState());
		open.clear();
		Prescription.getNoCommentPrescription(m, open);
		assertEquals(0, open.size());

		// Blank advice, an unknown staff account, and feelings on P1 (the runner's prescription
		// above) each return 2; the valid variants return 0.
		Prescription.SubmitAdviceInfo_url(m, " ");
		assertEquals(2, m.getState());
		Prescription.SubmitAdviceInfo_url(m, "希望增加晚间课程");
		assertEquals(0, m.getState());
		Prescription.SubmitServiceSatisfaction(m, "nobody", "1", "1");
		assertEquals(2, m.getState());
		Prescription.SubmitServiceSatisfaction(m, "coach_li", "1", "1");
		assertEquals(0, m.getState());
		Prescription.UpdateExerciseFeelings(m, "P1", "轻松");
		assertEquals(2, m.getState());
		Prescription.UpdateExerciseFeelings(m, "P4", "轻松");
		assertEquals(0, m.getState());
	}
}
