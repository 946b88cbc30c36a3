package com.zenvetra.app.xmpp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Global;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.component.PopMenu;
import com.zenvetra.app.rest.ClubSession;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat with the front desk of the member's hall (FrontDeskActivity), opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FrontDeskActivityTest {
	private static final String PWD = "desk123456";

	private ActivityController<FrontDeskActivity> opened;
	private String phone;

	@Before
	public void prepare() throws Exception {
		ClubIm.prepare();
		// jilustate is static, so it is set to -1 before and after each test and no value carries
		// over between tests.
		PopMenu.jilustate = -1;
		// a phone has a device id; Robolectric's has none unless it is set
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000011");
	}

	@After
	public void signOut() {
		if (opened != null) {
			opened.pause().stop().destroy();
		}
		XmppTool.closeConnection();
		PopMenu.jilustate = -1;
		Global.g_is_MainActivity_open = false;
		// the screen turns Smack's debugger on; a phone has no window for it, this JVM has no display
		XMPPConnection.DEBUG_ENABLED = false;
	}

	/** A new member of the central hall signs in and opens the front desk chat; the desk's card shows. */
	private FrontDeskActivity openChat() throws Exception {
		// Each test uses a new member, so the height and weight histories start empty and hold
		// only this test's values.
		phone = ClubSession.newMember(PWD).getPhone();
		MainActivity main = ClubIm.signIn(phone, PWD);
		main.findViewById(R.id.qtjd_img).performClick();
		opened = Robolectric.buildActivity(FrontDeskActivity.class, shadowOf(main).getNextStartedActivity());
		// setup runs the whole lifecycle at once; the desk's name is then polled because its card
		// loads in the background.
		opened.setup();
		FrontDeskActivity desk = opened.get();
		TextView name = (TextView) desk.findViewById(R.id.userName);
		assertTrue(AppDevice.runUntil(10000, () -> "中心馆前台".equals(name.getText().toString())));
		return desk;
	}

	/**
	 * Types the text and presses send, returning the same text.
	 */
	private static String send(FrontDeskActivity desk, String text) {
		((EditText) desk.findViewById(R.id.formclient_text)).setText(text);
		desk.findViewById(R.id.formclient_btsend).performClick();
		return text;
	}

	private static boolean listed(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((Msg) list.getAdapter().getItem(i)).msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void memberAndFrontDeskChat() throws Exception {
		try (ClubIm.Person frontDesk = new ClubIm.Person("frontdesk_10", "desk701")) {
			FrontDeskActivity desk = openChat();
			assertEquals("正文健身中心馆", ((TextView) desk.findViewById(R.id.tv_com)).getText().toString());
			// The locked label shows the online string while the desk's account is logged in.
			assertEquals(desk.getString(R.string.label_online), ((TextView) desk.findViewById(R.id.locked)).getText().toString());
			// On opening, the chat announces the member to the desk with this text message.
			assertTrue(AppDevice.runUntil(10000, () -> frontDesk.received("mark_online_会员在线")));

			send(desk, "请问泳池几点开？");
			assertTrue(AppDevice.runUntil(10000, () -> frontDesk.received("请问泳池几点开？")));
			frontDesk.send(phone, "QTJD", "泳池九点开放");
			ListView list = (ListView) desk.findViewById(R.id.formclient_listview);
			assertTrue(AppDevice.runUntil(10000, () -> listed(list, "泳池九点开放")));
		}
	}

	/** Picks a line of the body-record menu (0 height, 1 weight, 2 waist, 3 and 4 blood pressure). */
	private static void record(FrontDeskActivity desk, int line) {
		// grxxset opens a popup. Its content is a LinearLayout whose child at position line is
		// that menu entry.
		desk.findViewById(R.id.grxxset).performClick();
		((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(line).performClick();
	}

	/** The last value of the member's height or weight history, as the history screens fetch it. */
	private static double last(boolean height, LoginBean member) {
		List<HeigthItem> items = new ArrayList<HeigthItem>();
		if (height) {
			Member_InfoApi.getHeightHistory(member, items);
		} else {
			Member_InfoApi.getWeightHistory(member, items);
		}
		// -1 stands for an empty history; it never equals the values checked, so runUntil keeps
		// polling. getHeight is read for weight too, since both histories fill HeigthItem.
		return items.isEmpty() ? -1 : items.get(items.size() - 1).getHeight();
	}

	@Test
	public void bodyRecordMenuSendsHeightAndWeightToTheClubAndRefusesAnOutOfRangeValue() throws Exception {
		try (ClubIm.Person frontDesk = new ClubIm.Person("frontdesk_10", "desk701")) {
			FrontDeskActivity desk = openChat();
			LoginBean member = ClubSession.member(desk.Uid, PWD);
			ListView list = (ListView) desk.findViewById(R.id.formclient_listview);
			record(desk, 0);
			assertEquals("请发送你的身高(cm)", ShadowToast.getTextOfLatestToast());
			send(desk, "172");
			// The confirmation row appears as soon as the value is sent, so it is checked without
			// waiting; the stored value is polled next.
			assertTrue(listed(list, "你当前的身高为：172 Cm"));
			assertTrue(AppDevice.runUntil(10000, () -> last(true, member) == 172.0));

			record(desk, 1);
			send(desk, "70");
			assertTrue(listed(list, "你当前的体重为：70 Kg"));
			// The weight also reaches the desk as the plain text "70".
			assertTrue(AppDevice.runUntil(10000, () -> frontDesk.received("70") && last(false, member) == 70.0));
			// Sending a weight leaves the stored height at 172.
			assertEquals(172.0, last(true, member), 0.0);

			record(desk, 0);
			send(desk, "20");
			// 20 is below the 50 cm lower bound, so a toast refuses it and nothing is listed.
			assertEquals("身高范围应该在50cm到250cm之间！", ShadowToast.getTextOfLatestToast());
			assertFalse(listed(list, "你当前的身高为：20 Cm"));
			// Absence cannot be polled for, so a fixed 300 ms gives a wrongly sent message time to
			// arrive.
			Thread.sleep(300);
			assertFalse(frontDesk.received("20"));
		}
	}

	@Test
	public void aFileFromTheCardReachesTheFrontDesk() throws Exception {
		File card = new File(Environment.getExternalStorageDirectory(), "wlhy");
		card.mkdirs();
		File form = new File(card, "locker.txt");
		Files.write(form.toPath(), "储物柜续期申请".getBytes("UTF-8"));
		try (ClubIm.Person frontDesk = new ClubIm.Person("frontdesk_10", "desk701")) {
			FrontDeskActivity desk = openChat();
			desk.findViewById(R.id.formclient_btattach).performClick();
			Intent choose = shadowOf(desk).getNextStartedActivityForResult().intent;
			Intent chosen = new Intent().putExtra("filepath", form.getAbsolutePath());
			// The test skips running the chooser and hands back what FormFiles returns: result
			// code 2 and the filepath extra.
			shadowOf(desk).receiveResult(choose, 2, chosen);
			assertTrue(AppDevice.runUntil(10000, () -> frontDesk.receivedFile("locker.txt", form.length())));
		}
	}

	@Test
	public void theVisitCardFromTheFrontDeskStartsTheVisitOnTheMainScreen() throws Exception {
		try (ClubIm.Person frontDesk = new ClubIm.Person("frontdesk_10", "desk701")) {
			FrontDeskActivity desk = openChat();
			// The chat shows a message with this body as a visit card row rather than as plain
			// text.
			frontDesk.send(phone, "QTJD", "markyk_visitcard_0001");
			ListView list = (ListView) desk.findViewById(R.id.formclient_listview);
			assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter().getCount() > 0));
			// populateItems makes the ListView build its child views, so the row can be found and
			// clicked.
			shadowOf(list).populateItems();
			// The last child is the newest row, which is the visit card.
			android.view.View row = list.getChildAt(list.getChildCount() - 1);
			assertEquals("点击参观卡，开始体验。", ((TextView) row.findViewById(R.id.formclient_row_msg)).getText().toString());
			row.findViewById(R.id.visit).performClick();
			Intent main = shadowOf(desk).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			// The main screen is started with the visit-card extra set to true, and the chat
			// finishes.
			assertTrue(main.getBooleanExtra("KEY_BE_USING_VISIT_CARD", false));
			assertTrue(desk.isFinishing());
		}
	}
}
