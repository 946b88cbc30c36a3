/*
 * Drives the trainer-binding flow end to end under Robolectric. A freshly registered member has
 * uid, password and club id placed in the "PARAM" preferences, opens Member_sijiao, and picks the
 * row whose name matches the expected trainer. The test then follows the started Intent into
 * Member_sijiaoinfo and presses bind. It checks the stored service account for that uid and asks
 * ServicePersonApi directly to confirm the server holds the same binding. A second test removes
 * the club id first and expects the error toast and error view instead.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.ServicePersonApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After a recharge the member picks a trainer of the club and binds to it; the trainer chat then talks to that trainer. */
@RunWith(RobolectricTestRunner.class)
public class BindTrainerTest {
	private LoginBean member;

	@Before
	public void rechargedMember() throws Exception {
		AppDevice.prepare();
		// Each run registers a new member, so no earlier binding can satisfy the checks; this
		// password must match the "pwd_" entry below and the later ClubSession.member call.
		member = ClubSession.newMember("coach789");
		// what Member_rechargeMemberActivity keeps of the card's club
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", member.getUid()).putString("pwd_" + member.getUid(), "coach789")
				.putString("deptid" + member.getUid(), "10").commit();
	}

	@Test
	public void boundTrainerIsTheChatsTrainer() throws Exception {
		Member_sijiao list = Robolectric.buildActivity(Member_sijiao.class).setup().get();
		ListView trainers = (ListView) list.findViewById(R.id.search_listitme);
		// The adapter is present only once the list has been filled, so its presence is the signal
		// to read rows; the assertion fails if it never appears within 10000 ms.
		assertTrue(AppDevice.runUntil(10000, () -> trainers.getAdapter() != null));
		// -1 means no row matched; if the name occurs more than once, the last matching index is
		// kept.
		int zhao = -1;
		for (int i = 0; i < trainers.getAdapter().getCount(); i++) {
			// Rows are built through getView because the ListView has laid out no children to
			// read.
			View row = trainers.getAdapter().getView(i, null, trainers);
			if ("赵教练".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) zhao = i;
		}
		shadowOf(trainers).performItemClick(zhao);
		Intent toInfo = shadowOf(list).getNextStartedActivity();
		// The info screen is opened with exactly this Intent, so it loads the person whose id is
		// expected here.
		assertEquals("502", toInfo.getStringExtra("ServicePersonId"));

		Member_sijiaoinfo info = Robolectric.buildActivity(Member_sijiaoinfo.class, toInfo).setup().get();
		View bind = info.findViewById(R.id.bangding);
		// Waiting for the bind button to show gives the details time to load before the experience
		// text is read.
		assertTrue(AppDevice.runUntil(10000, () -> bind.getVisibility() == View.VISIBLE));
		assertEquals("孕产康复", ((TextView) info.findViewById(R.id.experience)).getText().toString());
		bind.performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		// The binding is stored per member under "serviceAccount_" + uid, so it is looked up with
		// this member's uid.
		assertEquals("coach_zhao", info.getSharedPreferences("PARAM", 0).getString("serviceAccount_" + member.getUid(), ""));

		// the trainer chat (FormClient) asks the server for the member's trainer
		LoginBean chat = ClubSession.member(member.getUid(), "coach789");
		ServicePersonInfoBean trainer = new ServicePersonInfoBean();
		ServicePersonApi.getServicePersonInfofRequest(chat, trainer, 0);
		assertEquals(0, chat.getState());
		assertEquals("coach_zhao", trainer.getAccount());
	}

	/** Without the club from a recharge no trainer can be listed: the screen says so. */
	@Test
	public void noClubNoTrainers() throws Exception {
		// Only the club id is removed; uid and password stay, so the missing club is the only
		// difference from the first test.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().remove("deptid" + member.getUid()).commit();
		Member_sijiao list = Robolectric.buildActivity(Member_sijiao.class).setup().get();
		// Read right after setup with no waiting, so the test requires this toast during the
		// activity's creation.
		assertEquals("由于网络原因，未获取到请联系客服", ShadowToast.getTextOfLatestToast());
		View none = list.findViewById(R.id.l_cuowu);
		assertTrue(AppDevice.runUntil(10000, () -> none.getVisibility() == View.VISIBLE));
	}
}
