/*
 * Covers the market news screen. Opened from the main screen, it lists the server's published news
 * with the newest first, and its scan button opens the scanner in market mode. A second case
 * points the news URL at a path the stub server does not serve and checks that the HTTP status
 * surfaces as a toast. Signing in here only means putting a uid into the "PARAM" preferences.
 */
package com.zenvetra.app.marketInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Capture;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.utile.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The market news from the main screen, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoActivityTest {

	@Before
	public void signedIn() throws Exception {
		AppDevice.prepare();
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", "1001").commit();
	}

	/**
	 * Reads the text of the TextView with the given id inside any view; the tests use it on list
	 * rows built by the adapter.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void publishedNewsNewestFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.market_img).performClick();
		MarketInfoActivity market = AppDevice.follow(2000);
		ListView news = (ListView) market.findViewById(R.id.search_listitme);
		// The adapter appears only after the news request has returned, so the test waits for it
		// before counting rows.
		assertTrue(AppDevice.runUntil(10000, () -> news.getAdapter() != null));
		// Two published items are expected, and row 0 must be the newer one for the ordering to
		// hold.
		assertEquals(2, news.getAdapter().getCount());
		View first = news.getAdapter().getView(0, null, news);
		assertEquals("双十二年卡优惠", text(first, R.id.advTitle));
		assertEquals("2026-12-01 09:00:00", text(first, R.id.operTime));
		assertEquals("2880", text(first, R.id.advPrice));
		assertEquals("新款动感单车到店", text(news.getAdapter().getView(1, null, news), R.id.advTitle));
		// The error layout stays GONE when the load succeeds.
		assertEquals(View.GONE, market.findViewById(R.id.errorLayout).getVisibility());

		// its scan button looks up the news of a scanned code
		market.findViewById(R.id.b_submit).performClick();
		// The scan button's intent is read straight off the shadow without starting the scanner.
		Intent scan = shadowOf(market).getNextStartedActivity();
		assertEquals(Capture.class.getName(), scan.getComponent().getClassName());
		assertEquals("Market", scan.getStringExtra("Type"));
	}

	/** No news to be had (the server doesn't answer the request) shows the request's error. */
	@Test
	public void noAnswerShowsTheError() throws Exception {
		String url = Config.getMarketInfoByTimeUrl;
		// getMarketInfoByTimeUrl is a mutable static, so replacing it redirects the screen's
		// request. The finally block restores it so later tests in the same JVM use the real path.
		Config.getMarketInfoByTimeUrl = Config.Server_Url + "/services/market/none";
		try {
			Robolectric.buildActivity(MarketInfoActivity.class).setup();
			// The toast carries the server's status code, 404 for the unknown path.
			assertTrue(AppDevice.runUntil(10000, () -> "同服务器连接失败,服务器码：404".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			Config.getMarketInfoByTimeUrl = url;
		}
	}
}
