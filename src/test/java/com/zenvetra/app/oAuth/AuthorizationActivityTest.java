/*
 * Opens AuthorizationActivity from MainActivity's Renren button and plays the service's redirect
 * by calling the WebView's client directly. Robolectric loads no real page, so the redirect has to
 * be driven this way. After a redirect carrying a code, the application keeps the code and the
 * Renren user id lands in "PARAM". A page without a code must change neither. The @After step
 * clears the signed-in state, the code and the main-screen flag.
 */
package com.zenvetra.app.oAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Global;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renren.app.MyApplication;

/** The Renren sign-in page from the main screen runs to the service's answer. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {
	/**
	 * Redirect address up to the code parameter; tests append the code value.
	 */
	private static final String DONE = "http://graph.renren.com/oauth/login_success.html?code=";

	@After
	public void signOut() {
		MyApplication.signOut();
		// Reset to the empty string because the second test asserts exactly that value.
		MyApplication.getInstance().code = "";
		// The flag is a static field, so without this reset it would carry into the next test.
		Global.g_is_MainActivity_open = false;
	}

	private static AuthorizationActivity signInPage() throws Exception {
		// MainActivity is built with a stored uid.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", "1001").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rrIV).performClick();
		return AppDevice.follow(2000);
	}

	@Test
	public void memberAuthorizesAndTheSignedInUserIdIsKept() throws Exception {
		// The session's token and user id set here are what the assertions expect back after
		// authorization.
		MyApplication.signIn("renren-token", "renren-4711");
		AuthorizationActivity page = signInPage();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://graph.renren.com/oauth/authorize?"));

		// the service sends the member back with the authorization code
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Called in the order a browser would: the redirect is offered to
		// shouldOverrideUrlLoading, then onPageFinished gets the same address.
		client.shouldOverrideUrlLoading(web, DONE + "c0de");
		client.onPageFinished(web, DONE + "c0de");
		assertEquals("c0de", MyApplication.getInstance().code);
		SharedPreferences param = page.getSharedPreferences("PARAM", 0);
		// The user id is written after an asynchronous step, so the preference is polled for up to
		// 5000 ms.
		assertTrue(AppDevice.runUntil(5000, () -> "renren-4711".equals(param.getString("Renren_UserId", null))));
		assertEquals("renren-token", MyApplication.getInstance().tokenMap.get("session_key"));
	}

	/** A page that brings no code (the member hasn't authorized yet) asks the service nothing. */
	@Test
	public void pageWithoutACodeAsksNothing() throws Exception {
		MyApplication.signIn("renren-token", "renren-4711");
		AuthorizationActivity page = signInPage();
		WebView web = (WebView) page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// The condition is never true, so this only lets pending work run for 300 ms before
		// checking that nothing was set.
		AppDevice.runUntil(300, () -> false);
		assertEquals("", MyApplication.getInstance().code);
		assertEquals(null, page.getSharedPreferences("PARAM", 0).getString("Renren_UserId", null));
	}
}
