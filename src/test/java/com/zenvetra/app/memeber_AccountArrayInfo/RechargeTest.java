/*
 * Exercises paying in with a recharge card, starting from the Capture screen opened with Type
 * "Cz". The path runs through Member_rechargeMemberActivity to the trainer list it starts on
 * success. typeCard goes through the manual entry screen, while shows polls the recharge screen's
 * notice text. The second test also feeds a code through the camera surface callbacks and
 * CameraManager. Each test registers a new member, so the preferences a recharge writes belong to
 * that run.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Capture;
import com.zenvetra.app.Capture_input;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.ClubSession;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying into the account with a recharge card: its code and check code, typed on the scan screen or scanned. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private LoginBean member;

	@Before
	public void newMemberSignedIn() throws Exception {
		AppDevice.prepare();
		// The uid and "pwd_" entries written next are what the screens build the member's request
		// from, as ClubSession.member describes.
		member = ClubSession.newMember("card123");
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", member.getUid()).putString("pwd_" + member.getUid(), "card123").commit();
	}

	/** The recharge scan's "type it in" entry (RC-0004 and RC-0005 are this class's cards). */
	private static Member_rechargeMemberActivity typeCard(String code, String check) throws Exception {
		Capture scan = Robolectric.buildActivity(Capture.class, new Intent().putExtra("Type", "Cz")).setup().get();
		// The manual entry button starts Capture_input, which follow(2000) hands back for typing.
		scan.findViewById(R.id.but_shoushu).performClick();
		Capture_input input = AppDevice.follow(2000);
		((EditText) input.findViewById(R.id.et_input)).setText(code);
		((EditText) input.findViewById(R.id.yanzhengma)).setText(check);
		// Confirming the typed code and check code must lead on to Member_rechargeMemberActivity,
		// checked by class below.
		input.findViewById(R.id.but_input).performClick();
		Member_rechargeMemberActivity r = AppDevice.follow(2000);
		assertEquals(Member_rechargeMemberActivity.class, r.getClass());
		return r;
	}

	/**
	 * Polls the notice TextView for up to 10000 ms; true only once its text equals the message
	 * exactly.
	 */
	private static boolean shows(Member_rechargeMemberActivity r, String message) throws Exception {
		TextView t = (TextView) r.findViewById(R.id.notrechargetextview1);
		return AppDevice.runUntil(10000, () -> message.equals(t.getText().toString()));
	}

	@Test
	public void rightCardAndCheckCodeAddTheServiceToTheAccount() throws Exception {
		Member_rechargeMemberActivity r = typeCard("RC-0004", "4321");
		// On success the recharge screen starts Member_sijiao, so the next started Intent must
		// name the trainer list.
		Intent next = AppDevice.awaitStarted(10000);
		assertEquals(Member_sijiao.class.getName(), next.getComponent().getClassName());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The recharge keeps the card's club id under "deptid" + uid; BindTrainerTest writes the
		// same key and value by hand to begin where this test ends.
		assertEquals("10", r.getSharedPreferences("PARAM", 0).getString("deptid" + member.getUid(), ""));
		assertEquals("1", r.getSharedPreferences("PARAM", 0).getString("memberStatus_" + member.getUid(), ""));

		// the member's account now holds the month card
		Member_AccountActivity account = Robolectric.buildActivity(Member_AccountActivity.class).setup().get();
		ListView current = (ListView) account.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> current.getAdapter() != null && current.getAdapter().getCount() == 1));
		android.view.View row = current.getAdapter().getView(0, null, current);
		assertEquals("RC-0004", ((TextView) row.findViewById(R.id.barcodeId)).getText().toString());
		assertEquals("月卡", ((TextView) row.findViewById(R.id.serverName)).getText().toString());
	}

	/** A typed card's wrong check code is refused on the recharge screen; a scanned card is taken without one. */
	@Test
	public void typedCardNeedsItsCheckCodeAScannedOneNone() throws Exception {
		// RC-0004 typed with a wrong check code: the refusal appears as the screen's text, with no
		// trainer list started.
		assertTrue(shows(typeCard("RC-0004", "0000"), "充值卡校验码不正确"));

		Capture scan = Robolectric.buildActivity(Capture.class, new Intent().putExtra("Type", "Cz")).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// surfaceCreated is called on every callback registered on the preview's fake holder, so
		// the scan screen sees its surface as created before a code is presented.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		// RC-0005 is presented with no check code, yet the same recharge screen and trainer list
		// follow.
		CameraManager.presentCode("RC-0005");
		assertEquals(Member_rechargeMemberActivity.class, AppDevice.follow(10000).getClass());
		assertEquals(Member_sijiao.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());
	}
}
