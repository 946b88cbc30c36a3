/*
 * Tests the member centre against the local club server. centre() first writes a name and a city
 * to the server for the new member through Member_InfoApi, then signs in, builds the centre and
 * waits for its load toast. The first test checks the fields the centre shows and replaces the
 * avatar through the gallery pick and the crop, each answered with receiveResult. It then polls
 * the server until the new picture path is stored, and finally logs out to the login screen. The
 * second test taps every entry in turn and checks which screen each one starts.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_AccountActivity;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.stub.ClubServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member centre, as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
		new File("sdcard/wlhy").mkdirs(); // the phone's storage, where the app keeps its pictures
	}

	/** A new member with a name and a city, signed in, and the member centre open with the server's data. */
	private static Member_CenterActivity centre(LoginBean m) throws Exception {
		Member_Info data = new Member_Info();
		data.setNAME("赵六");
		data.setCITY("上海");
		Member_InfoApi.Member_InfoChange(data, m, "1");
		// The call reports its outcome in the bean's state, and a state of 0 is required before
		// the test goes on.
		assertEquals(0, m.getState());
		Members.signIn(m.getPhone(), m.getPwd());
		Member_CenterActivity c = Robolectric.buildActivity(Member_CenterActivity.class, new Intent()).setup().get();
		assertTrue(AppDevice.runUntil(10000, () -> "您的基本信息保存成功".equals(ShadowToast.getTextOfLatestToast())));
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMembersDataTakesANewAvatarAndLogsOutToLogin() throws Exception {
		LoginBean m = ClubSession.newMember("centre123");
		Member_CenterActivity c = centre(m);
		assertEquals("赵六", text(c, R.id.name));
		assertEquals("1", text(c, R.id.dj));
		assertEquals("0", text(c, R.id.jf));
		assertEquals("未设置", text(c, R.id.manifesto));
		// The city that was seeded on the server must also reach UserManager's local store once
		// the centre has loaded.
		assertEquals("上海", UserManager.getCity(c));

		// avatar: a picture from the phone, cropped, goes to the picture server and into the member's data
		c.findViewById(R.id.tximg).performClick();
		// Item 0 of the avatar dialog must start a gallery pick (ACTION_GET_CONTENT), as the next
		// assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity sc = shadowOf(c);
		Intent pick = sc.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the pick with a content URI, after which the centre must start the crop action.
		sc.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sc.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 240×240 bitmap in the "data" extra, and the centre sends this
		// bitmap to the picture server.
		sc.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
		// Polling reads go through a separate bean that holds only the uid and the password, so
		// the state and fields of m are left untouched.
		final LoginBean again = new LoginBean();
		again.setUid(m.getUid());
		again.setPwd(m.getPwd());
		final Member_Info stored = new Member_Info();
		// The upload is asynchronous: each poll reads the member back until the stored picture
		// path is "sdcard/wlhy/" plus the phone plus ".jpg".
		assertTrue(AppDevice.runUntil(10000, () -> {
			Member_InfoApi.GetMember_InfoRegister(stored, again);
			return ("sdcard/wlhy/" + m.getPhone() + ".jpg").equals(stored.getPicPath());
		}));

		c.findViewById(R.id.changeUser).performClick();
		assertEquals(LoginActivity.class.getName(), AppDevice.awaitStarted(10000).getComponent().getClassName());
		assertTrue(c.isFinishing());
		// Logging out must also leave the local user id as an empty string.
		assertEquals("", UserManager.getLocalUserId(c));
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		LoginBean m = ClubSession.newMember("centre123");
		Member_CenterActivity c = centre(m);
		// Pairs each entry's view id with the activity class that tapping it must start.
		Object[][] entries = { { R.id.wdda, Member_InfoActivity.class }, { R.id.name, Member_InfoActivity.class },
				{ R.id.stzb, Member_Index.class }, { R.id.ydxx, Member_Info_OtherActivity.class },
				{ R.id.lscx, Member_SportDataActivity.class }, { R.id.changePhone, Member_PhoneChangeActivity.class },
				{ R.id.changePwd, Member_PwdChangeActivity.class }, { R.id.L_manifesto, MemberManifesto.class },
				{ R.id.b_submit, Member_AccountActivity.class }, { R.id.butback, MainActivity.class } };
		for (Object[] e : entries) {
			c.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			Intent i = shadowOf(c).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// Only the Member_Index entry is checked for a "memberid" extra, which must equal the
			// member's uid.
			if (e[1] == Member_Index.class) {
				assertEquals(m.getUid(), i.getStringExtra("memberid"));
			}
		}
	}
}
