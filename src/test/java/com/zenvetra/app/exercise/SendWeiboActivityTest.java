/*
 * Opens the share screen with a text in the "msg" extra, taps share, and waits for the toast
 * posted from the request's own thread. It checks the result once without a Weibo token and once
 * with one. Clearing the token after each test keeps it from carrying over.
 */
package com.zenvetra.app.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.weibo.net.Weibo;
import com.zenvetra.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendWeiboActivityTest {

	@After
	public void signOut() {
		Weibo.setAccessToken(null);
	}

	private SendWeiboActivity share(String msg) throws InterruptedException {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendWeiboActivity.class)
				.putExtra("msg", msg);
		SendWeiboActivity a = Robolectric.buildActivity(SendWeiboActivity.class, i).setup().get();
		a.findViewById(R.id.btn_share).performClick();
		// the answer comes from the request's own thread
		for (int n = 0; n < 100 && ShadowToast.getTextOfLatestToast() == null; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return a;
	}

	/** A sport result is shared only for a signed-in member; otherwise the screen says why and keeps the text. */
	@Test
	public void sharesTheResultOnlyWhenSignedIn() throws Exception {
		SendWeiboActivity a = share("本次运动30分钟");
		// The counter shows 140 minus the text's length: "本次运动30分钟" has 8 characters, so 132.
		assertEquals("132", ((TextView) a.findViewById(R.id.tv_text_limit)).getText().toString());
		assertEquals("分享失败：not signed in", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Without the reset, the polling loop would stop at once on the failure toast still in
		// place.
		ShadowToast.reset();
		Weibo.setAccessToken("token-of-member");
		a = share("本次运动30分钟");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
