/*
 * Calls FitnessHallsApi directly against the club server, using seed member 1001 and newly
 * registered members. The first test reads halls and nearby members in the server's order, then
 * the ranking with its top entry's picture path. The second signs members up for classes and reads
 * the class list back, checking sign-up flag, head count, view count and trainer name. Each call
 * writes its outcome to the LoginBean's state, with 0 for success and other values for each kind
 * of refusal.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.bean.fitnessHallsBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FitnessHallsApi as the halls, members, ranking and class screens call it. */
@RunWith(RobolectricTestRunner.class)
public class FitnessHallsApiTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	/**
	 * Linear search by class id; throws AssertionError carrying the id when it is absent, so a
	 * missing class is named in the failure.
	 */
	private static ClassesBean find(List<ClassesBean> l, String id) {
		for (ClassesBean c : l) if (id.equals(c.getClassId())) return c;
		throw new AssertionError(id);
	}

	@Test
	public void hallsAndMembersNearestFirstAndTheRanking() {
		LoginBean m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		List<fitnessHallsBean> halls = new ArrayList<fitnessHallsBean>();
		FitnessHallsApi.getFitnessHallsApi(m, RuntimeEnvironment.getApplication(), halls);
		// The server's error text is the assertion message, so a refusal shows its reason.
		assertEquals(m.getError(), 0, m.getState());
		assertEquals(3, halls.size());
		assertTrue(halls.get(0).getName().startsWith("正文健身中心馆"));
		assertEquals("正文健身西城馆操课房", halls.get(2).getName());

		List<Member_Info> near = new ArrayList<Member_Info>();
		FitnessHallsApi.getMemberFitnessInfoApi(m, RuntimeEnvironment.getApplication(), near);
		assertEquals("李娜", near.get(0).getNAME());
		assertEquals("王强", near.get(1).getNAME());

		FitnessArmoryBean rank = new FitnessArmoryBean();
		FitnessHallsApi.getFitnessArmoryApi(m, RuntimeEnvironment.getApplication(), rank, "0", "0");
		assertEquals(0, m.getState());
		assertEquals("1", rank.getRank_all());
		assertEquals("张伟", rank.getArmoryList().get(0).getNAME());
		assertEquals("sdcard/wlhy/member1001.png", rank.getArmoryList().get(0).getPICPATH());
	}

	/** Signing up shows in the class list; past, repeated and full classes are refused. */
	@Test
	public void classSignUpIsReadBack() {
		LoginBean m = ClubSession.newMember("class123");
		FitnessHallsApi.signUpClasseApi(m, "C101");
		assertEquals(m.getError(), 0, m.getState());
		// Sign-up states traced here: 0 the first time, 4 on a repeat of C101, 3 for the past
		// class C100.
		FitnessHallsApi.signUpClasseApi(m, "C101");
		assertEquals(4, m.getState());
		FitnessHallsApi.signUpClasseApi(m, "C100");
		assertEquals(3, m.getState());
		// A second new member joins C101; with two joined, the third member is refused with 6, and
		// the head count read back below is 2.
		FitnessHallsApi.signUpClasseApi(ClubSession.newMember("class456"), "C101");
		LoginBean late = ClubSession.newMember("class789");
		FitnessHallsApi.signUpClasseApi(late, "C101");
		assertEquals(6, late.getState());

		// Viewing C102 is recorded before the list is read, which must then report 13 views for
		// it.
		FitnessHallsApi.updateFitnessClassViewsApi(m, "C102");
		List<ClassesBean> l = new ArrayList<ClassesBean>();
		// The second list is filled as well but not checked here.
		FitnessHallsApi.getFitnessClassesApi(m, l, new ArrayList<ClassesBean>());
		assertEquals(0, m.getState());
		assertEquals("1", find(l, "C101").getIsSignUp());
		assertEquals("2", find(l, "C101").getJoinPersionNum());
		assertEquals("0", find(l, "C102").getIsSignUp());
		assertEquals("13", find(l, "C102").getViews());
		assertEquals("赵教练", find(l, "C101").getExpertName());
	}
}
