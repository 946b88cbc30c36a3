/*
 * Exercises symbolDbAdapter on a real SQLite database under Robolectric, with a fresh open adapter
 * per test that is closed afterwards. Messages are kept per member with an isread state that moves
 * between values: 0 unread, 1 read, -2 chat, 2 submitted chat. Workout submissions are kept per
 * member, machine and day, and prescription steps of three kinds per member and machine. Inserts
 * and deletes of prescriptions are called statically while reads go through the open instance, and
 * the assertions show both reach the same rows.
 */
package com.zenvetra.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.SubmitBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SymbolDbAdapterTest {

	/**
	 * Opened before and closed after every test; each test uses only this one adapter.
	 */
	private symbolDbAdapter db;

	@Before
	public void open() {
		db = new symbolDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Flattens each row to "userid:msg:isread:from" so whole rows compare as one string. For
	 * example, insert_Mess_info("系统", "n1", "0", "SYSTEM", "m1") reads back as "系统:n1:0:SYSTEM",
	 * with the member id not part of the string.
	 */
	private static List<String> texts(List<Msg> msgs) {
		List<String> l = new ArrayList<String>();
		for (Msg m : msgs) {
			l.add(m.userid + ":" + m.msg + ":" + m.isread + ":" + m.from);
		}
		return l;
	}

	/** Notices (isread 0) are counted until read; reading hands them over once and marks them read. */
	@Test
	public void noticesAreCountedUntilReadThenDeleted() {
		// Two notices for m1 and one for m2, so every count below also shows the scoping by
		// member.
		db.insert_Mess_info("系统", "n1", "0", "SYSTEM", "m1");
		db.insert_Mess_info("系统", "n2", "0", "SYSTEM", "m1");
		db.insert_Mess_info("系统", "other member", "0", "SYSTEM", "m2");

		// Counts only m1's unread notices, which is 2 here.
		assertEquals(2, db.select_Mess_info("m1"));
		// Returns the rows as they were before the update, with isread still "0", yet marks them
		// read in the table.
		List<Msg> first = db.select_and_update_notice_infoAll("m1");
		assertEquals(2, first.size());
		assertTrue(texts(first).contains("系统:n1:0:SYSTEM"));
		assertEquals(0, db.select_Mess_info("m1"));
		assertEquals(1, db.select_Mess_info("m2"));

		// Already-read notices are still returned, now with isread "1", so reading never removes
		// them.
		List<Msg> again = db.select_and_update_notice_infoAll("m1");
		assertEquals(2, again.size());
		assertEquals("1", again.get(0).isread);

		db.delete_Notice("m1");
		// Deletion is per member: m1's list is empty while m2's unread notice stays counted.
		assertEquals(0, db.select_and_update_notice_infoAll("m1").size());
		assertEquals(1, db.select_Mess_info("m2"));
	}

	/** Chat messages (isread -2) show among the reports only once handed to the platform (2). */
	@Test
	public void chatMessagesBecomeReportsOnceSubmitted() {
		// A chat message with isread "-2" counts neither as a report nor as an unread notice.
		db.insert_Mess_info("健身私教", "hello", "-2", "IN", "m1");
		assertEquals(0, db.select_Mess_infoAll("m1").size());
		assertEquals(0, db.select_Mess_info("m1"));

		// Moves m1's chat rows from -2 to 2, after which they list as reports.
		db.select_and_update_SJ_info_to_read("m1");
		List<Msg> reports = db.select_Mess_infoAll("m1");
		assertEquals(1, reports.size());
		assertEquals("健身私教:hello:2:IN", texts(reports).get(0));
		// A row in state 2 is not picked up as a notice.
		assertEquals(0, db.select_and_update_notice_infoAll("m1").size());

		db.delete_Msg("m1");
		assertEquals(0, db.select_Mess_infoAll("m1").size());
	}

	/** A submission is kept per member and removed by member, machine and day. */
	@Test
	public void submissionsAreReadPerMemberAndDeletedByDay() {
		// The arguments are member, machine, day, start, end and minutes, followed by one more
		// value. m1 gets two days on bc1 and m2 one day on bc1.
		db.insert_Prescription_info("m1", "bc1", "2013-02-15", "08:00", "08:30", "30", "p1");
		db.insert_Prescription_info("m1", "bc1", "2013-02-16", "09:00", "09:20", "20", "p2");
		db.insert_Prescription_info("m2", "bc1", "2013-02-15", "10:00", "10:10", "10", "p3");

		List<SubmitBean> list = db.select_Prescription_info("m1");
		assertEquals(2, list.size());
		// The test does not rely on row order, so it picks the row by its date.
		SubmitBean s = list.get(0).getDate().equals("2013-02-15") ? list.get(0) : list.get(1);
		assertEquals("bc1|m1|08:00|08:30|30", s.getBarcodeId() + "|" + s.getUid() + "|"
				+ s.getsTime() + "|" + s.geteTime() + "|" + s.getAllTime());

		// Only m1's 2013-02-15 row on bc1 goes; m2's row for the same machine and day stays.
		symbolDbAdapter.delete_Prescription_info("m1", "bc1", "2013-02-15");
		list = db.select_Prescription_info("m1");
		assertEquals(1, list.size());
		assertEquals("2013-02-16", list.get(0).getDate());
		assertEquals(1, db.select_Prescription_info("m2").size());
	}

	/** Today's prescription steps of each kind come back for the member and machine they were stored for. */
	@Test
	public void prescriptionContentsAreKeptPerMemberAndMachine() {
		PrescripContentBean step = new PrescripContentBean();
		step.setBigStep("1");
		step.setSmallStep("2");
		step.setSpeed("5.5");
		step.setTime("10");
		step.setSlope("3");
		// The same step is stored for bc1 and bc2. The "tm" argument comes back as the equipment
		// type and "3" as the prescription's generation.
		symbolDbAdapter.insert_PrescriptionContents("m1", "bc1", "1", "show", "tm", "3", step);
		symbolDbAdapter.insert_PrescriptionContents("m1", "bc2", "1", "show", "tm", "2", step);

		Prescrip_OtherContentBean other = new Prescrip_OtherContentBean();
		other.setTitle("深蹲");
		other.setStep("1");
		other.setFrequency("12");
		other.setResttime("30");
		other.setTime("5");
		other.setStrength("中");
		symbolDbAdapter.insert_Prescription_OtherContents("m1", "bc1", "4", other);

		Prescrip_ExerciseBikeBean bike = new Prescrip_ExerciseBikeBean();
		bike.setTitle("热身");
		bike.setStep("1");
		bike.setTime("8");
		bike.setSpeed("20");
		symbolDbAdapter.insert_Prescription_ExerciseBike("m1", "bc1", "show", "eb", bike);

		PrescriptionBean p = new PrescriptionBean();
		p.setBarcodeId("bc1");
		// The reads fill p in place. The last two calls take no machine argument, and p carries
		// bc1 as its barcode id.
		db.select_PrescriptionContents(p, "m1", "bc1");
		db.select_Prescription_OtherContents("m1", p);
		db.select_Prescription_ExerciseBike("m1", p);
		assertEquals(1, p.getPrescriptionContents().size());
		PrescripContentBean got = p.getPrescriptionContents().get(0);
		assertEquals("1-2 5.5 10 3 tm", got.getBigStep() + "-" + got.getSmallStep() + " " + got.getSpeed()
				+ " " + got.getTime() + " " + got.getSlope() + " " + got.getEquipType());
		assertEquals("3", p.getGeneration());
		Prescrip_OtherContentBean o = p.getOtherContent().get(0);
		assertEquals("深蹲 12 30 5 中", o.getTitle() + " " + o.getFrequency() + " " + o.getResttime() + " "
				+ o.getTime() + " " + o.getStrength());
		Prescrip_ExerciseBikeBean b = p.getExerciseBike().get(0);
		assertEquals("热身 1 8 20", b.getTitle() + " " + b.getStep() + " " + b.getTime() + " " + b.getSpeed());

		// A member with nothing stored reads back empty lists for the same machine.
		PrescriptionBean other2 = new PrescriptionBean();
		other2.setBarcodeId("bc1");
		db.select_PrescriptionContents(other2, "m2", "bc1");
		db.select_Prescription_OtherContents("m2", other2);
		assertEquals(0, other2.getPrescriptionContents().size() + other2.getOtherContent().size());

		symbolDbAdapter.delete_PrescriptionContents("m1", "bc1");
		symbolDbAdapter.delete_Prescription_OtherContentsInfo("m1", "bc1");
		symbolDbAdapter.delete_Prescription_ExerciseBike("m1", "bc1");
		// Reading into the same p again gives zero sizes where it held entries before, so each
		// read replaces the lists rather than appending to them.
		db.select_PrescriptionContents(p, "m1", "bc1");
		db.select_Prescription_OtherContents("m1", p);
		db.select_Prescription_ExerciseBike("m1", p);
		assertEquals(0, p.getPrescriptionContents().size() + p.getOtherContent().size()
				+ p.getExerciseBike().size());
		// The bc1 deletes left m1's bc2 step in place.
		db.select_PrescriptionContents(p, "m1", "bc2");
		assertEquals(1, p.getPrescriptionContents().size());
	}
}
