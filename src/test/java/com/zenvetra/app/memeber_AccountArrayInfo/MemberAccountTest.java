/*
 * Checks Member_AccountActivity against seeded members. After Gym.signIn stores a member, the
 * screen fills three lists: current services, finished services and recharges. The test reads each
 * row's fields by building adapter views. The first test also follows the recharge button to the
 * scan screen. The second shows an expired card in the finished list, then a wrong password ending
 * in the server's refusal toast.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import com.zenvetra.app.fitnessInfo.Gym;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.rest.ClubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member's account records, as the member centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {

	@Before
	public void server() throws Exception {
		AppDevice.prepare();
	}

	/**
	 * Reads a TextView inside a row or screen; a ClassCastException here means the id does not
	 * name a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCurrentServicesAndRecharges() throws Exception {
		Gym.signIn(ClubSession.CYCLIST_ID, ClubSession.CYCLIST_PWD);
		Member_AccountActivity a = Robolectric.buildActivity(Member_AccountActivity.class).setup().get();
		ListView current = (ListView) a.findViewById(R.id.search_listitme);
		ListView recharges = (ListView) a.findViewById(R.id.search_listitme_cz_1);
		// Only the current list is waited on; the test expects the finished and recharge lists to
		// be filled by the same moment, since they are read without waiting.
		assertTrue(AppDevice.runUntil(10000, () -> current.getAdapter() != null));
		// The cyclist seed has exactly one current card, so index 0 is that card.
		assertEquals(1, current.getAdapter().getCount());
		View card = current.getAdapter().getView(0, null, current);
		assertEquals("RC-0101", text(card, R.id.barcodeId));
		assertEquals("次卡20次", text(card, R.id.serverName));
		assertEquals("正文健身中心馆", text(card, R.id.club));
		assertEquals("次卡（17次）", text(card, R.id.tv_card_type));
		assertEquals(0, ((ListView) a.findViewById(R.id.search_listitme_cz)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id._resultFrame_2).getVisibility());
		assertEquals(1, recharges.getAdapter().getCount());
		assertEquals("800", text(recharges.getAdapter().getView(0, null, recharges), R.id.rechargeMoney));

		// the recharge button leads to the card scan
		a.findViewById(R.id.b_submit).performClick();
		// The recharge button must start Capture with Type "Cz", the same extra RechargeTest uses
		// to open the card scan.
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(Capture.class.getName(), scan.getComponent().getClassName());
		assertEquals("Cz", scan.getStringExtra("Type"));
	}

	/** An expired card is listed as finished; a refused password shows the server's message. */
	@Test
	public void finishedServicesAndRefusedMember() throws Exception {
		Gym.signIn(ClubSession.LIFTER_ID, ClubSession.LIFTER_PWD);
		Member_AccountActivity a = Robolectric.buildActivity(Member_AccountActivity.class).setup().get();
		ListView finished = (ListView) a.findViewById(R.id.search_listitme_cz);
		// For this member it is the finished list that gets rows, so that list is waited on and
		// the current list must be empty.
		assertTrue(AppDevice.runUntil(10000, () -> finished.getAdapter() != null));
		assertEquals(0, ((ListView) a.findViewById(R.id.search_listitme)).getAdapter().getCount());
		assertEquals("RC-0102", text(finished.getAdapter().getView(0, null, finished), R.id.barcodeId));

		// A second sign-in for the same member id with a wrong password; the activity built next
		// uses these credentials, and the refusal arrives as a toast.
		Gym.signIn(ClubSession.LIFTER_ID, "not-the-password");
		// The activity is not kept; only the toast it raises is checked.
		Robolectric.buildActivity(Member_AccountActivity.class).setup();
		assertTrue(AppDevice.runUntil(10000, () -> "会员验证失败".equals(ShadowToast.getTextOfLatestToast())));
	}
}
