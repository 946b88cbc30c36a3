/*
 * Drives the club info screen under Robolectric as a signed-in member at a fixed coordinate, and
 * checks what it shows against the server's own API answer. signedIn runs before each test: it
 * prepares the device, signs the runner in, and feeds the same latitude and longitude both to
 * LocationClient and to the shadowed system LocationManager, so every position source gives one
 * point. The main test goes from the main screen to the info screen, then to the halls list and
 * the nearby-members list, waiting through loaded each time for the list to fill. The second test
 * signs in with a bad password and expects the refusal toast on each of the three screens.
 */
package com.zenvetra.app.fitnessInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zenvetra.app.AppDevice;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.FitnessHallsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The club from the main screen: the armory, the member's position, the halls and the members near by. */
@RunWith(RobolectricTestRunner.class)
public class FitnessInfoActiveTest {
	/** Where the phone is: at 王强's place, near the 西城馆. */
	private static final double LAT = 39.935, LON = 116.34;

	@Before
	public void signedIn() throws Exception {
		AppDevice.prepare();
		Gym.signIn(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		// The position is set in two places: LocationClient's static setter, and a GPS fix
		// simulated on the shadow LocationManager with its provider enabled. The test later
		// expects exactly LAT and LON in the preferences, so both places must carry the same
		// numbers.
		LocationClient.setLocation(LAT, LON);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
	}

	/**
	 * This overload reads a row view and the next reads a whole activity. Both assume the id names
	 * a TextView, so a different view type throws ClassCastException.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row through the adapter with no recycled view, so its text comes from the
	 * adapter's data even for rows the Robolectric screen never laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView loaded(android.app.Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.search_listitme);
		// The adapter is checked for null first because it may still be unset while loading. The
		// test fails if no row appears within the limit of 10000 given to runUntil.
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	@Test
	public void armoryPositionHallsAndNearbyMembers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click on jszs_img must start FitnessInfoActive, and follow hands back that started
		// activity.
		main.findViewById(R.id.jszs_img).performClick();
		FitnessInfoActive info = AppDevice.follow(2000);
		assertEquals(FitnessInfoActive.class, info.getClass());
		ListView ranking = loaded(info);

		FitnessArmoryBean armory = new FitnessArmoryBean();
		// Fetches the same data straight from the API into a fresh bean, so the assertions below
		// compare the screen with the server rather than with fixed text.
		FitnessHallsApi.getFitnessArmoryApi(ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD),
				info, armory, null, null);
		assertEquals(armory.getRank_all(), text(info, R.id.zongti));
		assertEquals(armory.getRank_comp(), text(info, R.id.julebu));
		assertEquals(armory.getArmoryList().get(0).getNAME(), text(info, R.id.d_name));
		// There is one ranking row per armory entry, and the first row's RANK reads 1.
		assertEquals(armory.getArmoryList().size(), ranking.getAdapter().getCount());
		assertEquals("1", text(row(ranking, 0), R.id.RANK));
		// the position the location service gave is kept for the member
		SharedPreferences p = info.getSharedPreferences("PARAM", 0);
		// String.valueOf turns 39.935 into "39.935", so the stored text must match that exactly,
		// not a reformatted number.
		assertEquals(String.valueOf(LAT), p.getString("Latitude1001", ""));
		assertEquals(String.valueOf(LON), p.getString("Longitude1001", ""));

		info.findViewById(R.id.jscs_count).performClick();
		// awaitStarted returns the intent the click fired. The halls activity is built from that
		// intent by hand, so it gets the same extras the app put there.
		ActivityController<FitnessHallsActive> halls = Robolectric.buildActivity(FitnessHallsActive.class,
				AppDevice.awaitStarted(2000)).setup();
		ListView hallList = loaded(halls.get());
		assertEquals(3, hallList.getAdapter().getCount());
		assertEquals("正文健身西城馆操课房", text(row(hallList, 0), R.id.name));
		assertEquals("150平方米", text(row(hallList, 0), R.id.area));
		// coming back to the halls lists each hall once
		android.widget.ListAdapter shown = hallList.getAdapter();
		// Pausing and resuming reloads the list. The test waits until a new adapter object
		// replaces the saved one and still expects 3 rows; a reload that appended to the old data
		// would give 6.
		halls.pause().resume();
		assertTrue(AppDevice.runUntil(10000, () -> hallList.getAdapter() != shown));
		assertEquals(3, hallList.getAdapter().getCount());

		info.findViewById(R.id.huiy_count).performClick();
		MemberFitnessInfoActive members = AppDevice.follow(2000);
		View nearest = row(loaded(members), 0);
		assertEquals("王强(♂)", text(nearest, R.id.tv_name));
		assertEquals("0.00", text(nearest, R.id.tv_distance));
		assertEquals("北京", text(nearest, R.id.tv_city));
	}

	/** A password the server refuses shows the server's own message on each of the three screens. */
	@Test
	public void refusedMemberGetsTheServersMessage() throws Exception {
		// Overrides the sign-in done in signedIn, so every screen below sends the wrong password.
		Gym.signIn(ClubSession.RUNNER_ID, "wrong-password");
		for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(FitnessInfoActive.class,
				FitnessHallsActive.class, MemberFitnessInfoActive.class)) {
			// The toast record is cleared for each screen, so a toast left by the previous screen
			// cannot satisfy the wait.
			ShadowToast.reset();
			Robolectric.buildActivity(c).setup();
			// The class's simple name is the failure message, so a failure names the screen that
			// did not show the refusal.
			assertTrue(c.getSimpleName(), AppDevice.runUntil(10000, () -> "会员验证失败".equals(ShadowToast.getTextOfLatestToast())));
		}
	}
}
