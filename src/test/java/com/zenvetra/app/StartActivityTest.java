/*
 * Runs StartActivity against a live XMPP server. prepare readies ClubIm and resets the chat and
 * sport-guide flags; each test then signs a member in through ClubIm.signIn, which returns the
 * main screen, and a ClubIm.Person account sends a message with a tag. Where a message ends up
 * depends on its sender, its tag and the global flags when it arrives. It may go to the trainer or
 * front-desk queue, the message table, a notification, a main-screen badge, or the guide
 * broadcast. signOut closes the shared XmppTool connection and clears the flags, so no session or
 * flag carries into the next test.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.utile.XmppTool;
import com.zenvetra.app.xmpp_client.ClubIm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM service StartActivity that login starts, with the trainer, the front desk
 * and the club's notice sender ("messageprovider") writing to the member from Prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/** A seed member (stubs/server/seed.json) with trainer coach_li, at the hall of frontdesk_10. */
	private static final String PHONE = "13800000001", PWD = "run123456", UID = "1001";

	@Before
	public void prepare() throws Exception {
		ClubIm.prepare();
		// These flags are static and decide how incoming messages are routed, so each test starts
		// with all three off.
		Global.g_is_sj_chatting = false;
		Global.g_is_qt_chatting = false;
		Global.g_is_sport_guid_open = false;
	}

	@After
	public void signOut() {
		XmppTool.closeConnection();
		Global.g_is_sport_guid_open = false;
		Global.g_is_qt_chatting = false;
		Global.g_is_MainActivity_open = false;
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow returns every notification posted so far, letting tests count them or check
		// that none was posted.
		return shadowOf(nm).getAllNotifications();
	}

	private static boolean shows(TextView count, String n) {
		// Both text and visibility must match, since a hidden badge can still hold an old number.
		return n.equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE;
	}

	@Test
	public void trainersMessageIsStoredQueuedNotifiedAndCountedOnTheMainScreen() throws Exception {
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		TextView sj = (TextView) main.findViewById(R.id.messcoun_sj);
		// Delivery is asynchronous, so the wait for the badge sits inside the block; the sender's
		// session closes only after it.
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			// The tag differs per sender: JSSJ for the trainer, QTJD for the front desk, and none
			// for the notice sender.
			coach.send(PHONE, "JSSJ", "今晚练腿，记得热身");
			assertTrue(AppDevice.runUntil(10000, () -> shows(sj, "1")));
		}
		// peek leaves the message queued; its userid is the trainer label, not the sender's
		// account.
		Msg queued = StartActivity.smsQueue_cmpp.peek();
		assertEquals("健身私教", queued.userid);
		assertEquals("今晚练腿，记得热身", queued.msg);
		assertEquals(1, notifications().size());
		assertEquals("您有一条来自私教的新消息",
				notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// stored for the chat history, as the trainer chat marks and reads it
		symbolDbAdapter db = new symbolDbAdapter(main);
		db.open();
		db.select_and_update_SJ_info_to_read(UID);
		List<Msg> history = db.select_Mess_infoAll(UID);
		db.close();
		assertEquals(1, history.size());
		assertEquals("今晚练腿，记得热身", history.get(0).msg);
		assertEquals("IN", history.get(0).from);
	}

	@Test
	public void guidanceGoesToTheOpenSportScreenAndIsNotQueued() throws Exception {
		List<String> guides = new CopyOnWriteArrayList<String>();
		// Registered before sign-in so no guide broadcast is missed; the copy-on-write list can be
		// read by the polling check while the receiver adds to it.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				guides.add(intent.getStringExtra("guide"));
			}
		}, new IntentFilter("com.test.serviceBC_guide"), Context.RECEIVER_NOT_EXPORTED);
		ClubIm.signIn(PHONE, PWD);
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			// With the sport-guide flag on, a trainer message starting with mark_guidemess_ is
			// broadcast with that prefix removed instead of being queued or notified.
			Global.g_is_sport_guid_open = true;
			coach.send(PHONE, "JSSJ", "mark_guidemess_坡度加到3");
			assertTrue(AppDevice.runUntil(10000, () -> !guides.isEmpty()));
		}
		assertEquals("[坡度加到3]", guides.toString());
		// The assertion expects a SportActivite.DataReceiver among the receivers of this action,
		// so an open sport screen gets the same guide.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.test.serviceBC_guide"))
				.stream().anyMatch(r -> r instanceof com.zenvetra.app.exercise.SportActivite.DataReceiver));
		assertTrue(StartActivity.smsQueue_cmpp.isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void frontDeskMessageWhileItsChatIsOpenIsQueuedAndCountedButNotNotified() throws Exception {
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		TextView qt = (TextView) main.findViewById(R.id.messcoun_qt);
		// With the front-desk chat marked open, the message is still queued and counted but posts
		// no notification.
		Global.g_is_qt_chatting = true;
		try (ClubIm.Person desk = new ClubIm.Person("frontdesk_10", "desk701")) {
			desk.send(PHONE, "QTJD", "您的储物柜已续期");
			assertTrue(AppDevice.runUntil(10000, () -> shows(qt, "1")));
		}
		Msg queued = StartActivity.smsQueue_qtjd.peek();
		assertEquals("前台接待", queued.userid);
		assertEquals("您的储物柜已续期", queued.msg);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void clubNoticeIsStoredUnreadNotifiedAndCounted() throws Exception {
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		TextView count = (TextView) main.findViewById(R.id.messcount);
		try (ClubIm.Person provider = new ClubIm.Person("messageprovider", "notice2026")) {
			provider.send(PHONE, null, "本周日泳池停水");
			assertTrue(AppDevice.runUntil(10000, () -> shows(count, "1")));
		}
		assertEquals("您有一条新消息", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		symbolDbAdapter db = new symbolDbAdapter(main);
		db.open();
		// The notice is stored with the system-message label as its userid and read back for this
		// uid.
		List<Msg> notices = db.select_and_update_notice_infoAll(UID);
		db.close();
		assertEquals("本周日泳池停水", notices.get(0).msg);
		assertEquals("系统消息", notices.get(0).userid);
		// A notice never goes onto the trainer queue.
		assertTrue(StartActivity.smsQueue_cmpp.isEmpty());
	}

	@Test
	public void whenReconnectingFailsTheServiceLogsInAgainAndMessagesStillArrive() throws Exception {
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		// The old connection is kept to show that a new one replaces it.
		XMPPConnection lost = XmppTool.con;
		// Calling the listener method directly stands for a failed reconnect; the service must
		// then log in again on a new connection.
		ClubIm.imService.reconnectionFailed(new Exception("connection lost"));
		assertNotSame(lost, XmppTool.con);
		assertTrue(ClubIm.signedIn());
		TextView sj = (TextView) main.findViewById(R.id.messcoun_sj);
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			coach.send(PHONE, "JSSJ", "重连后的消息");
			// The message must arrive over the new connection and raise the trainer badge.
			assertTrue(AppDevice.runUntil(10000, () -> shows(sj, "1")));
		}
	}
}
