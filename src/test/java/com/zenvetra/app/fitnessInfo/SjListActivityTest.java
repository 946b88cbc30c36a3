/*
 * Checks the screen shown to a member whose service is not active. It covers the notice text, the
 * list of the member's club's private trainers loaded from the server, and the two buttons that
 * lead to the scanner in recharge mode and to the front desk. Before the activity starts, the
 * member id and password are written into the "PARAM" preferences, which is all the sign-in this
 * screen needs here.
 */
package com.zenvetra.app.fitnessInfo;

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
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trainers screen a member without an active service is sent to: the club's private trainers and the ways on. */
@RunWith(RobolectricTestRunner.class)
public class SjListActivityTest {

	@Before
	public void signedIn() throws Exception {
		AppDevice.prepare();
		// The password is stored under a key suffixed with the uid, so both entries must use the
		// same id.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", ClubSession.LIFTER_ID).putString("pwd_" + ClubSession.LIFTER_ID, ClubSession.LIFTER_PWD).commit();
	}

	@Test
	public void listsTheClubsPrivateTrainers() throws Exception {
		SjListActivity sj = Robolectric.buildActivity(SjListActivity.class).setup().get();
		assertEquals("服务未激活，详情请咨询您的前台或者您的私教人员。",
				((TextView) sj.findViewById(R.id.notrechargetextview1)).getText().toString());
		ListView list = (ListView) sj.findViewById(R.id.search_listitme);
		// The adapter is set only once the trainer list has arrived, so its presence marks the end
		// of the load.
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter() != null));
		// 王强's club is the 西城馆: its one private trainer (the expert there is not listed)
		assertEquals(1, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row whose fields can be
		// read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("孙教练", ((TextView) row.findViewById(R.id.userName)).getText().toString());
		assertEquals("正文健身西城馆", ((TextView) row.findViewById(R.id.deptName)).getText().toString());

		sj.findViewById(R.id.go_recharge).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees the
		// front-desk start rather than this one.
		Intent scan = shadowOf(sj).getNextStartedActivity();
		assertEquals(Capture.class.getName(), scan.getComponent().getClassName());
		// The scanner opens with Type "Cz" here, whereas the market screen opens it with "Market".
		assertEquals("Cz", scan.getStringExtra("Type"));
		sj.findViewById(R.id.go_proscenium).performClick();
		assertEquals(FrontDeskActivity.class.getName(), shadowOf(sj).getNextStartedActivity().getComponent().getClassName());
	}
}
