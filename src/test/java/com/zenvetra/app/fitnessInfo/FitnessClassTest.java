/*
 * Exercises the club's class screens against the server: FitnessClassListActive lists classes, a
 * row's tap opens FitnessClassDetailActive, and the detail's joined count opens
 * MemberSignedListActivity. Before each test the "PARAM" preferences get ClubSession.CYCLIST_ID as
 * uid and its password under "pwd_" plus that uid. rowOf waits for the list to show a class, since
 * the rows come from a server answer. Every detail is built through detail, which keeps its
 * controller so closeDetails can end it after the test.
 */
package com.zenvetra.app.fitnessInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.rest.ClubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The club's classes: the list, a class's detail (its views counted, signing up) and who signed up. */
@RunWith(RobolectricTestRunner.class)
public class FitnessClassTest {

	@Before
	public void signedIn() throws Exception {
		// prepare starts the server, and commit writes the member's preferences before any screen
		// is built.
		AppDevice.prepare();
		// 李娜 is the only member these tests sign up, and only for 晨间瑜伽 (C103)
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", ClubSession.CYCLIST_ID).putString("pwd_" + ClubSession.CYCLIST_ID, ClubSession.CYCLIST_PWD)
				.commit();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show the class and returns its row. */
	private static int rowOf(ListView list, String className) throws Exception {
		// A one-element array, since the lambda below can't assign a local variable.
		int[] at = { -1 };
		assertTrue(AppDevice.runUntil(10000, () -> {
			// The adapter is null until the list has loaded, so each pass checks it before
			// counting rows.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// getView with no view to reuse builds a fresh row for each position, read only
				// for its class name.
				if (className.equals(text(list.getAdapter().getView(i, null, list), R.id.className))) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}));
		// Never -1 here: assertTrue fails first when the class doesn't show within 10000 ms.
		return at[0];
	}

	private static String views(ListView list, int row) {
		return text(list.getAdapter().getView(row, null, list), R.id.views);
	}

	/** Opens the class's detail as the list does on a tap. */
	private FitnessClassDetailActive open(FitnessClassListActive classes, String className) throws Exception {
		ListView list = (ListView) classes.findViewById(R.id.search_listitme);
		// The tap goes through the list's item-click listener, as a user's would.
		shadowOf(list).performItemClick(rowOf(list, className));
		Intent i = shadowOf(classes).getNextStartedActivity();
		assertEquals(FitnessClassDetailActive.class.getName(), i.getComponent().getClassName());
		return detail(i);
	}

	/**
	 * Controllers of every detail built in the current test; a new list is made for each test.
	 */
	private final List<ActivityController<FitnessClassDetailActive>> details = new ArrayList<>();

	private FitnessClassDetailActive detail(Intent i) {
		ActivityController<FitnessClassDetailActive> c = Robolectric.buildActivity(FitnessClassDetailActive.class, i).setup();
		details.add(c);
		return c.get();
	}

	/** Closing a detail ends its countdown thread. */
	@After
	public void closeDetails() {
		// Runs each detail through pause, stop and destroy, which ends its countdown thread.
		for (ActivityController<FitnessClassDetailActive> c : details) c.pause().stop().destroy();
	}

	@Test
	public void viewsAreCountedAndSigningUpShowsInTheSignedList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// hydh on the main screen starts the class list.
		main.findViewById(R.id.hydh).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		ActivityController<FitnessClassListActive> c = Robolectric.buildActivity(FitnessClassListActive.class, toList).setup();
		ListView list = (ListView) c.get().findViewById(R.id.search_listitme);
		// The view count before the class is opened, for the check at the end.
		int before = Integer.parseInt(views(list, rowOf(list, "晨间瑜伽")));

		FitnessClassDetailActive detail = open(c.get(), "晨间瑜伽");
		assertEquals("舒展与呼吸", text(detail, R.id.tv_class_content));
		assertEquals("赵教练", text(detail, R.id.tv_expert_name));
		Button submit = (Button) detail.findViewById(R.id.btn_submit);
		assertEquals("报名申请", submit.getText().toString());
		int joined = Integer.parseInt(text(detail, R.id.tv_join_num));

		submit.performClick();
		// Signing up asks first; the positive button confirms.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否报名？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
		// After a confirmed sign-up the detail's count goes up by one, for example from 5 to 6.
		assertEquals(String.valueOf(joined + 1), text(detail, R.id.tv_join_num));

		detail.findViewById(R.id.tv_join_num).performClick();
		Intent toSigned = shadowOf(detail).getNextStartedActivity();
		// Tapping the count opens who signed up, for the class's id.
		assertEquals("C103", toSigned.getStringExtra("classId"));
		MemberSignedListActivity signed = Robolectric.buildActivity(MemberSignedListActivity.class, toSigned).setup().get();
		ListView names = (ListView) signed.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> names.getAdapter() != null && names.getAdapter().getCount() > 0));
		// 李娜 is the only member signed up for C103 in these tests, so she is the list's first row.
		assertEquals("李娜", text(names.getAdapter().getView(0, null, names), R.id.tv_userName));

		// back on the list, the class was viewed once more
		c.pause().resume();
		assertTrue(AppDevice.runUntil(10000, () -> {
			try {
				return views(list, rowOf(list, "晨间瑜伽")).equals(String.valueOf(before + 1));
			} catch (Exception e) {
				return false;
			}
		}));
	}

	/** A signed-up class is entered, not signed up again; a past class can't be signed up at all. */
	@Test
	public void signedUpAndPastClasses() throws Exception {
		// Built directly, without the main screen; the list's rows still come from the server.
		FitnessClassListActive classes = Robolectric.buildActivity(FitnessClassListActive.class).setup().get();
		FitnessClassDetailActive past = open(classes, "动感单车入门");
		// A past class hides the sign-up button and shows its time left in red.
		assertEquals(View.INVISIBLE, past.findViewById(R.id.btn_submit).getVisibility());
		assertEquals(Color.RED, ((TextView) past.findViewById(R.id.tv_time_left)).getCurrentTextColor());

		ClassesBean signedUp = new ClassesBean();
		signedUp.setClassId("C103");
		signedUp.setClassName("晨间瑜伽");
		signedUp.setClassTime("2030-03-01 08:00:00");
		signedUp.setJoinPersionNum("1");
		signedUp.setIsSignUp("1");
		// The detail reads its class from the "bean" extra; with isSignUp "1" its button enters
		// the class instead of signing up.
		FitnessClassDetailActive detail = detail(new Intent().putExtra("bean", signedUp));
		Button submit = (Button) detail.findViewById(R.id.btn_submit);
		assertEquals("进入课堂", submit.getText().toString());
		submit.performClick();
		assertEquals("开发中", ShadowToast.getTextOfLatestToast());

		// a class that has begun since the list was read: the server refuses, the count stays
		ClassesBean begun = new ClassesBean();
		begun.setClassId("C100");
		begun.setClassName("动感单车入门");
		begun.setClassTime("2030-03-01 08:00:00");
		begun.setJoinPersionNum("1");
		begun.setIsSignUp("0");
		// With isSignUp "0" the button still offers sign-up, but the server refuses a class that
		// has begun, and the joined count stays "1".
		FitnessClassDetailActive refused = detail(new Intent().putExtra("bean", begun));
		refused.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDevice.runUntil(10000, () -> "课程已结束".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", text(refused, R.id.tv_join_num));
	}
}
