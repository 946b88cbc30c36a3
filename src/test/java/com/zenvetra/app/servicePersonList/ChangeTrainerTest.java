/*
 * Drives the change-trainer screens through Robolectric: a list of the club's trainers, one
 * trainer's details, then the change form with its reason. Each test starts from preferences that
 * look like a member already paired with trainer 501 of club 10. It then picks a trainer from the
 * list, waits for the details screen to load and opens the form. The form's outcome is read from
 * the alert dialog or toast it shows; a list opened without staff handed to it fetches them
 * itself.
 */
package com.zenvetra.app.servicePersonList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.ServicePersonApi;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking for another trainer: the club's trainers, one trainer's details, the change request with its reason. */
@RunWith(RobolectricTestRunner.class)
public class ChangeTrainerTest {

	/**
	 * Before each test, stores the uid, password, club and current trainer under the runner's uid,
	 * using the keys that login and saveSJInfo use.
	 */
	@Before
	public void memberWithTrainer() throws Exception {
		AppDevice.prepare();
		// what the trainer chat keeps of 张伟's trainer (DataManager.saveSJInfo)
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("uid", ClubSession.RUNNER_ID).putString("pwd_" + ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD)
				.putString("deptid" + ClubSession.RUNNER_ID, "10").putString("userName_" + ClubSession.RUNNER_ID, "李教练")
				.putString("servicePersonId_" + ClubSession.RUNNER_ID, "501").commit();
	}

	/** The trainer chat's "change" hands the list of the club's staff over. */
	private static ServicePersonListActivity listFromChat() {
		// Fetches club 10's staff over the API and hands it to the list screen as a Serializable
		// under "array", as the chat does.
		LoginBean m = ClubSession.member(ClubSession.RUNNER_ID, ClubSession.RUNNER_PWD);
		ArrayList<ServicePersonInfoBean> staff = new ArrayList<ServicePersonInfoBean>();
		ServicePersonApi.getServicePersonInfofList(m, staff, "10");
		android.os.Bundle b = new android.os.Bundle();
		b.putSerializable("array", staff);
		return Robolectric.buildActivity(ServicePersonListActivity.class, new Intent().putExtras(b)).setup().get();
	}

	private static ChangeServicePerson pick(ServicePersonListActivity list, String name) throws Exception {
		// Waits until the list has an adapter, then finds the row showing the given name; if
		// several rows match, the last one is clicked.
		ListView trainers = (ListView) list.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> trainers.getAdapter() != null));
		int at = -1;
		for (int i = 0; i < trainers.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) trainers.getAdapter().getView(i, null, trainers).findViewById(R.id.name)).getText().toString())) at = i;
		}
		trainers.performItemClick(trainers.getAdapter().getView(at, null, trainers), at, 0);
		// The click starts the details screen, which is taken from follow. Its club text fills in
		// only after loading, so the test waits for it before reading the name.
		Genghuan_sijiao details = AppDevice.follow(2000);
		TextView club = (TextView) details.findViewById(R.id.culb);
		assertTrue(AppDevice.runUntil(10000, () -> club.getText().length() > 0));
		assertEquals(name, ((TextView) details.findViewById(R.id.userName)).getText().toString());
		// The details screen's button opens the change form, and its class is checked to make sure
		// the right screen came up.
		details.findViewById(R.id.bangding).performClick();
		ChangeServicePerson change = AppDevice.follow(2000);
		assertEquals(ChangeServicePerson.class, change.getClass());
		return change;
	}

	@Test
	public void changeRequestForAnotherTrainerIsSent() throws Exception {
		ChangeServicePerson change = pick(listFromChat(), "赵教练");
		// The old trainer comes from the stored name, the new one from the trainer picked.
		assertEquals("李教练", ((TextView) change.findViewById(R.id.oldsp)).getText().toString());
		assertEquals("赵教练", ((TextView) change.findViewById(R.id.newsp)).getText().toString());
		((EditText) change.findViewById(R.id.why)).setText("想练瑜伽");
		change.findViewById(R.id.b_submit).performClick();
		// The success message appears in an alert dialog after the request returns, so the test
		// waits for one.
		assertTrue(AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更换私教申请已成功提交，管理员会尽快处理", shadowOf(done).getMessage().toString());
	}

	/** No reason: the form's own message; a request the server refuses: the form's failure message. */
	@Test
	public void missingReasonOrRefusedRequest() throws Exception {
		ChangeServicePerson change = pick(listFromChat(), "赵教练");
		// The toast is checked at once, with no waiting, so the missing reason is caught before
		// any request.
		change.findViewById(R.id.b_submit).performClick();
		assertEquals("请先填写更换私教的理由", ShadowToast.getTextOfLatestToast());

		// the server knows another trainer as the member's than the one this phone kept
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit()
				.putString("servicePersonId_" + ClubSession.RUNNER_ID, "503").commit();
		// The list and form are opened again after the stored trainer id has changed.
		ChangeServicePerson stale = pick(listFromChat(), "赵教练");
		((EditText) stale.findViewById(R.id.why)).setText("想练瑜伽");
		stale.findViewById(R.id.b_submit).performClick();
		// The refusal arrives as a toast after the request, hence the wait.
		assertTrue(AppDevice.runUntil(10000, () -> "申请提交失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** From the recharge screen no list is handed over: the screen fetches the trainers of the card's club. */
	@Test
	public void withoutAListTheClubsTrainersAreFetched() throws Exception {
		// Only deptid 20 is passed, with no "array", so the screen loads the staff itself; the
		// single row is the same 孙教练 the API returns for club 20.
		ServicePersonListActivity list = Robolectric.buildActivity(ServicePersonListActivity.class,
				new Intent().putExtra("deptid", "20")).setup().get();
		ListView trainers = (ListView) list.findViewById(R.id.search_listitme);
		assertTrue(AppDevice.runUntil(10000, () -> trainers.getAdapter() != null));
		assertEquals(1, trainers.getAdapter().getCount());
		View row = trainers.getAdapter().getView(0, null, trainers);
		assertEquals("孙教练", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}
}
