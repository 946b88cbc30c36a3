/*
 * Opens the feedback screen from the main screen's yjfk_img and fills in a type, a phone and a
 * text before tapping send, against ClubServer. A valid send by the seed member finishes the
 * screen and shows the thanks toast. Missing input is refused on the screen before anything is
 * sent. A wrong password gets the server's reason as a toast, and the screen stays open.
 */
package com.zenvetra.app.exercise;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.stub.ClubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the main screen: a type, the phone and the text, sent to the club's server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitSuggestActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	/**
	 * Builds a fresh main screen and follows whatever activity its feedback button starts within 1
	 * s.
	 */
	private static SubmitSuggestActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.yjfk_img).performClick();
		return Gym.follow(1000);
	}

	/**
	 * Sets the type, phone and text only; sending is left to the caller.
	 */
	private static void type(SubmitSuggestActivity s, int kind, String phone, String text) {
		((RadioButton) s.findViewById(kind)).setChecked(true);
		((EditText) s.findViewById(R.id.opinionophone)).setText(phone);
		((EditText) s.findViewById(R.id.opiniontext)).setText(text);
	}

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		Gym.signIn(Gym.UID, Gym.PWD);
		final SubmitSuggestActivity s = open();
		type(s, R.id.radio1, "13800000004", "希望处方里多一些力量训练");
		// Checking radio1 shows its type name, 处方, in the opiniontype label.
		assertEquals("处方", ((TextView) s.findViewById(R.id.opiniontype)).getText().toString());
		s.findViewById(R.id.opinionbtnSend).performClick();
		// The send answers off the main thread, so the test waits up to 10 s for the screen to
		// finish, then idles the looper so the thanks toast is shown.
		assertTrue(AppDevice.runUntil(10000, s::isFinishing));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已发出，谢谢您对我们的支持", ShadowToast.getTextOfLatestToast());
	}

	/** Nothing goes without a type; an empty phone or text gives the screen's own message; a refusal shows the server's reason. */
	@Test
	public void incompleteOrRefusedFeedback() throws Exception {
		// A wrong password makes the server refuse the feedback in the last step.
		Gym.signIn(Gym.UID, "wrong-password");
		final SubmitSuggestActivity s = open();
		s.findViewById(R.id.opinionbtnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means no toast was shown at all: with no type chosen, send gives no message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		type(s, R.id.radio3, "", "太吵了");
		s.findViewById(R.id.opinionbtnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机号不能为空。", ShadowToast.getTextOfLatestToast());
		type(s, R.id.radio3, "13800000004", "");
		s.findViewById(R.id.opinionbtnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("反馈内容不能为空。", ShadowToast.getTextOfLatestToast());

		// tapping the type again takes the choice back; the same type can be chosen again
		s.findViewById(R.id.opinionshowtype).performClick();
		// Tapping the type area again hides opinionlayout, taking the choice back.
		assertEquals(View.GONE, s.findViewById(R.id.opinionlayout).getVisibility());
		type(s, R.id.radio3, "13800000004", "太吵了");
		// Checking radio3 again brings the layout back, so the same type can be re-chosen.
		assertEquals(View.VISIBLE, s.findViewById(R.id.opinionlayout).getVisibility());
		s.findViewById(R.id.opinionbtnSend).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "会员验证失败".equals(ShadowToast.getTextOfLatestToast())));
		// A refused send keeps the screen open with the typed feedback.
		assertFalse(s.isFinishing());
	}
}
