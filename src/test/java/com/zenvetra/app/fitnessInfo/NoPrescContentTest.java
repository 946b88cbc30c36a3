package com.zenvetra.app.fitnessInfo;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;
import com.zenvetra.app.xmpp_client.ClubIm;
import com.zenvetra.app.xmpp_client.FormClient;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No prescription on the scanned machine: the server's reason, then the trainers or the front desk. */
@RunWith(RobolectricTestRunner.class)
public class NoPrescContentTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	private static String reason(Activity a) {
		return ((TextView) a.findViewById(R.id.notrechargetextview1)).getText().toString();
	}

	/** The cyclist has no treadmill prescription: the trainers' list, or the front desk. */
	@Test
	public void treadmillWithoutPrescriptionLeadsToTrainersOrFrontDesk() throws Exception {
		Gym.signIn("1002", "bike123456");
		NoPrescContent none = Gym.scan("TM-1001-00000001");
		assertEquals("今日在该器械上没有处方", reason(none));

		none.findViewById(R.id.nogo_recharge).performClick();
		final SjListActivity trainers = Gym.follow(1000);
		final ListView list = (ListView) trainers.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(none.isFinishing());

		trainers.findViewById(R.id.go_proscenium).performClick();
		assertEquals(FrontDeskActivity.class.getName(), Gym.started(1000).getComponent().getClassName());
	}

	/** A general prescription picked on a machine new to the member keeps what another machine holds of today. */
	@Test
	public void generalPrescriptionOnANewMachineKeepsAnotherMachinesProgress() throws Exception {
		Gym.signIn("1002", "bike123456");
		android.content.SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("PARAM_P", 0);
		String other = "NOWPORT_TM-1001-00000002_1002_" + UrlXml.getNowDate("yyyyMMdd") + "_PBJ_0";
		p.edit().putInt(other, 60).commit();
		NoPrescContent none = Gym.scan("TM-1001-00000001");
		none.findViewById(R.id.tycf1).performClick();
		assertEquals(PrescContentListActivity.class.getName(), Gym.started(5000).getComponent().getClassName());
		assertEquals(60, p.getInt(other, 0));
	}

	/** Bike and strength machines without a usable prescription have their own screens, with the same ways out. */
	@Test
	public void bikeAndStrengthMachinesWithoutPrescription() throws Exception {
		Gym.signIn("1002", "bike123456");
		NoPrescContentEC bike = Gym.scan("BK-1002-00000001");
		assertEquals("今日在该器械上没有处方", reason(bike));
		bike.findViewById(R.id.nogo_proscenium).performClick();
		assertEquals(FrontDeskActivity.class.getName(), Gym.started(1000).getComponent().getClassName());

		Gym.signIn("1003", "pass123456"); // card expired
		NoPrescContentOther strength = Gym.scan("ST-1003-00000001");
		strength.findViewById(R.id.nogo_recharge).performClick();
		assertEquals(SjListActivity.class.getName(), Gym.started(1000).getComponent().getClassName());
	}

	/** A member whose service is active goes to his trainer's chat; with no IM connection yet the IM service is started first. */
	@Test
	public void activeMemberWithoutImConnectionStartsTheImService() throws Exception {
		Gym.signIn("1002", "bike123456");
		XmppTool.con = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("memberStatus_1002", "1")
				.putString("im_ip", "127.0.0.1").putString("im_sname", "im.zenvetra.test").commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NoPrescContent.class).putExtra("barcodeId", "TM-1001-00000001")
				.putExtra("equipType", 1001).putExtra("error", "今日在该器械上没有处方");
		NoPrescContent none = Robolectric.buildActivity(NoPrescContent.class, i).setup().get();
		none.findViewById(R.id.nogo_recharge).performClick();
		final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(AppDevice.runUntil(5000, () -> app.peekNextStartedService() != null));
		assertEquals(StartActivity.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	/** A member whose service is active and who is signed in to the IM is put through to the trainer's chat. */
	@Test
	public void activeSignedInMemberIsPutThroughToTheTrainersChat() throws Exception {
		ClubIm.prepare();
		try {
			ClubIm.signIn("13800000002", "bike123456");
			NoPrescContent none = Gym.scan("TM-1001-00000001");
			none.findViewById(R.id.nogo_recharge).performClick();
			Intent chat = Gym.started(5000);
			assertEquals(FormClient.class.getName(), chat.getComponent().getClassName());
			assertEquals("13800000002", chat.getStringExtra("USERID"));
		} finally {
			XmppTool.closeConnection();
		}
	}
}
