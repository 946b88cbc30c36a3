/*
 * Drives the manifesto screen from the member centre against the local club server, started once
 * for the class. centre() builds the centre and waits for the toast it shows once it has loaded
 * the member's data. open() taps the manifesto entry and builds MemberManifesto from the intent
 * the centre started for a result. One test writes a manifesto, hands the screen's result back to
 * the centre and then reads it again from a freshly built centre. The other submits an empty
 * manifesto, which must be refused without closing the screen.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The fitness manifesto, written from the member centre. */
@RunWith(RobolectricTestRunner.class)
public class ManifestoTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	private static Member_CenterActivity centre() throws Exception {
		Member_CenterActivity c = Robolectric.buildActivity(Member_CenterActivity.class, new Intent()).setup().get();
		assertTrue(AppDevice.runUntil(10000, () -> "您的基本信息保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// Clears the load toast so that later toast checks see only what the manifesto screen
		// shows.
		ShadowToast.reset();
		return c;
	}

	private static MemberManifesto open(Member_CenterActivity c) {
		c.findViewById(R.id.L_manifesto).performClick();
		ShadowActivity.IntentForResult i = shadowOf(c).getNextStartedActivityForResult();
		// The entry must start the screen for a result with request code 100; the same intent is
		// reused so the screen gets the centre's extras.
		assertEquals(100, i.requestCode);
		return Robolectric.buildActivity(MemberManifesto.class, i.intent).setup().get();
	}

	private static String text(TextView t) {
		return t.getText().toString();
	}

	@Test
	public void writtenManifestoIsSavedShownInTheCentreAndReadBack() throws Exception {
		LoginBean m = ClubSession.newMember("words123");
		Members.signIn(m.getPhone(), m.getPwd());
		Member_CenterActivity c = centre();
		assertEquals("未设置", text((TextView) c.findViewById(R.id.manifesto)));
		MemberManifesto w = open(c);
		((EditText) w.findViewById(R.id.why)).setText("每周游泳两次");
		w.findViewById(R.id.b_submit).performClick();
		// Saving finishes the screen only after the server call returns, so the test polls for up
		// to 10 s.
		assertTrue(AppDevice.runUntil(10000, () -> w.isFinishing()));
		assertEquals("健身宣言提交成功", ShadowToast.getTextOfLatestToast());
		ShadowActivity sw = shadowOf(w);
		// Robolectric does not deliver the result by itself; this passes the screen's result code
		// and intent to the centre, which updates its manifesto label.
		shadowOf(c).receiveResult(new Intent(c, MemberManifesto.class), sw.getResultCode(), sw.getResultIntent());
		assertEquals("每周游泳两次", text((TextView) c.findViewById(R.id.manifesto)));

		// A second centre loads from the server, so the text must have been stored, not only
		// passed back.
		Member_CenterActivity later = centre();
		assertEquals("每周游泳两次", text((TextView) later.findViewById(R.id.manifesto)));
		assertEquals("每周游泳两次", text((EditText) open(later).findViewById(R.id.why)));
	}

	@Test
	public void anEmptyManifestoIsNotSent() throws Exception {
		LoginBean m = ClubSession.newMember("words123");
		Members.signIn(m.getPhone(), m.getPwd());
		MemberManifesto w = open(centre());
		w.findViewById(R.id.b_submit).performClick();
		assertEquals("请先填写健身宣言", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
	}
}
