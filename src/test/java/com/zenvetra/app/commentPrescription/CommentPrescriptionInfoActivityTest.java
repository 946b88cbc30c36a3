/*
 * Opens the prescription-rating screen through the main screen's cfpj_img button and checks both
 * ways it can go. With a list, a row's stars are sent, and the server is asked again to confirm
 * the rated prescription left the unrated list. Without one, the notice's two buttons are checked.
 * Waits go through AppDevice.runUntil, because the list, the notice and the send's answer all come
 * after server calls.
 */
package com.zenvetra.app.commentPrescription;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvetra.app.Capture;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.stub.ClubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rating prescriptions from the main screen: the ones not rated yet, each rated with its stars and sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentPrescriptionInfoActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	private static CommentPrescriptionInfoActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.cfpj_img).performClick();
		// Gym.follow builds the activity that the cfpj_img click started, within 1000 ms.
		return Gym.follow(1000);
	}

	@Test
	public void unratedPrescriptionIsRatedAndSent() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		CommentPrescriptionInfoActivity screen = open();
		final ListView list = (ListView) screen.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter() != null));
		// Gym.UID starts with three unrated prescriptions; after this test's rating the server
		// lists P6 and P8, so row 1 is P7.
		assertEquals(3, list.getAdapter().getCount());
		// Lays out the list's rows, so getChildAt returns views.
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("P7", ((TextView) row.findViewById(R.id.id)).getText().toString());
		assertEquals("椭圆机热身", ((TextView) row.findViewById(R.id.name)).getText().toString());

		((RatingBar) row.findViewById(R.id.ratingbar)).setRating(4);
		final Button send = (Button) row.findViewById(R.id.pingj);
		send.performClick();
		// The button's text turns to "完毕" once the send is answered, and the button is then
		// disabled.
		assertTrue(AppDevice.runUntil(10000, () -> "完毕".equals(send.getText().toString())));
		assertFalse(send.isEnabled());
		// the row's view reused for another prescription shows that one unrated and open, and back on its own rated and done
		View reused = list.getAdapter().getView(2, row, list);
		assertEquals("P8", ((TextView) reused.findViewById(R.id.id)).getText().toString());
		assertEquals(0f, ((RatingBar) reused.findViewById(R.id.ratingbar)).getRating(), 0f);
		assertTrue(send.isEnabled());
		// Rebinding to position 1 brings back 4 stars and the disabled button, so the adapter
		// keeps each position's rating and sent state apart from the row views.
		assertEquals(4f, ((RatingBar) list.getAdapter().getView(1, reused, list).findViewById(R.id.ratingbar)).getRating(), 0f);
		assertFalse(send.isEnabled());

		// the server keeps the rating: the prescription is no longer waiting for one
		LoginBean m = new LoginBean();
		m.setUid(Gym.UID);
		m.setPwd(Gym.PWD);
		List<PrescriptionBean> open = new ArrayList<PrescriptionBean>();
		// Fills open with the prescriptions the server still lists as unrated for this member.
		Prescription.getNoCommentPrescription(m, open);
		List<String> ids = new ArrayList<String>();
		for (PrescriptionBean p : open) ids.add(p.getPrescriptionId());
		assertEquals("[P6, P8]", ids.toString());
	}

	/** When the list can't be had the notice shows: "I know" closes it, "to sport" opens the machine scan. */
	@Test
	public void noListGivesTheNoticeAndItsWaysOut() throws Exception {
		// A wrong password makes the list request fail, which brings up the noprescriptionl
		// notice.
		Gym.signIn(Gym.UID, "wrong-password");
		final CommentPrescriptionInfoActivity screen = open();
		assertTrue(AppDevice.runUntil(10000, () -> screen.findViewById(R.id.noprescriptionl).getVisibility() == View.VISIBLE));
		screen.findViewById(R.id.tosport).performClick();
		android.content.Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(Capture.class.getName(), scan.getComponent().getClassName());
		// tosport opens the scan screen with the "Sport" type, the one that looks up a machine's
		// prescription.
		assertEquals("Sport", scan.getStringExtra("Type"));
		screen.findViewById(R.id.iknow).performClick();
		assertTrue(screen.isFinishing());
	}
}
