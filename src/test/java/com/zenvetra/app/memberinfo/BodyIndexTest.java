/*
 * Follows a member's body data through several screens. A body composition scan writes the
 * member's details to the analyser, the index screen then shows the stored measurements, and the
 * three history charts offered from the main screen each render. A second case signs in a freshly
 * created member and checks that the index shows zeros. A third gives a history screen an empty
 * uid and expects the server's message as a toast.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.MyBodyCompos;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.stub.ClubServer;

import org.achartengine.GraphicalView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Body indices (MyBodyCompos after a body composition scan, Member_Index) and the height, weight and waist histories. */
@RunWith(RobolectricTestRunner.class)
public class BodyIndexTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	/**
	 * Reads a TextView's text by id from an activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The seed member 1001 (stubs/server/seed.json), whose measurements no test changes. */
	@Test
	public void bodyCompositionScanThenTheIndicesAndTheThreeHistoriesTheServerHolds() throws Exception {
		// The seeded runner's measurements never change, so the exact values asserted below hold
		// on every run.
		Members.signIn(ClubSession.RUNNER, ClubSession.RUNNER_PWD);

		// what the scan screen hands on for a body composition analyser
		Intent scanned = new Intent().putExtra("barcodeId", "BC-3002-00000002").putExtra("url", "http://" + Config.IP + ":" + Config.DU);
		MyBodyCompos compos = Robolectric.buildActivity(MyBodyCompos.class, scanned).setup().get();
		assertTrue(AppDevice.runUntil(10000, () -> "用户信息已写入设备".equals(text(compos, R.id.notrechargetextview1))));
		compos.findViewById(R.id.iknow).performClick();
		Member_Index index = Members.follow(Member_Index.class);
		// The weight is polled first because the index loads over the network; the other fields
		// are read once it shows.
		assertTrue(AppDevice.runUntil(10000, () -> "76.5".equals(text(index, R.id.index_tz))));
		assertEquals("175.0", text(index, R.id.index_sg));
		assertEquals("118", text(index, R.id.index_ssy));
		assertEquals("76", text(index, R.id.index_szy));
		assertEquals("68", text(index, R.id.index_xl));
		assertEquals("18.5", text(index, R.id.index_zfl));
		assertEquals("58", text(index, R.id.index_qztz));
		assertEquals("4200", text(index, R.id.index_fvc));
		assertEquals("2026-11-01 09:30:00", text(index, R.id.index_updatetime));
		// UserManager returns the same 76.5 kg the screen shows.
		assertEquals(76.5f, UserManager.getUserWeight(index), 0.01f);

		// the histories, as the main screen offers them
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The order matches the dialog's items, so clicking item n must open screens[n].
		Class<?>[] screens = { HeightHistory.class, WeightHistiry.class, WaistlineHistory.class };
		for (int n = 0; n < screens.length; n++) {
			// The dialog is reopened for each item before an item is clicked.
			main.findViewById(R.id.L_stzb).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
			Activity history = Members.follow(screens[n].asSubclass(Activity.class));
			ViewGroup chart = (ViewGroup) history.findViewById(R.id.heightmychart);
			// A chart is ready once its container holds exactly one GraphicalView; the screen's
			// simple name labels a failure.
			assertTrue(screens[n].getSimpleName(),
					AppDevice.runUntil(10000, () -> chart.getChildCount() == 1 && chart.getChildAt(0) instanceof GraphicalView));
		}
	}

	@Test
	public void aNewMemberNotYetMeasuredGetsTheIndicesFromTheCentreAsZeros() throws Exception {
		LoginBean m = ClubSession.newMember("body1234");
		Members.signIn(m.getPhone(), m.getPwd());
		Member_CenterActivity centre = Robolectric.buildActivity(Member_CenterActivity.class, new Intent()).setup().get();
		// Opening the centre for a new member ends in this saved-info toast, which the test waits
		// for before it moves on to the index.
		assertTrue(AppDevice.runUntil(10000, () -> "您的基本信息保存成功".equals(ShadowToast.getTextOfLatestToast())));
		centre.findViewById(R.id.stzb).performClick();
		Member_Index index = Members.follow(Member_Index.class);
		// An unmeasured member shows integer fields as "0" and the weight as "0.0".
		assertTrue(AppDevice.runUntil(10000, () -> "0".equals(text(index, R.id.index_qztz))));
		assertEquals("0.0", text(index, R.id.index_tz));
		assertEquals("0", text(index, R.id.index_zfl));
	}

	@Test
	public void aHistoryForNoMemberShowsTheServersMessage() throws Exception {
		// An empty uid makes the server answer with a member-not-found message, which the screen
		// shows as a toast.
		Robolectric.buildActivity(WeightHistiry.class, new Intent().putExtra("uid", "")).setup();
		assertTrue(AppDevice.runUntil(10000, () -> "会员不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
