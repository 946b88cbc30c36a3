package com.zenvetra.app.xmpp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.Global;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.SDAllImages;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.fitnessInfo.SjListActivity;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/** The chat with the trainer (FormClient), opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FormClientTest {
	/** A seed member (stubs/server/seed.json) with trainer coach_li. */
	private static final String PHONE = "13800000001", PWD = "run123456";

	@Before
	public void prepare() throws Exception {
		ClubIm.prepare();
		// This flag is static and outlives a test, so it is cleared to start each test with no
		// trainer chat marked as open.
		Global.g_is_sj_chatting = false;
	}

	/**
	 * JUnit makes a new instance for each test, so this stays null when a test fails before open
	 * runs; signOut relies on that.
	 */
	private ActivityController<FormClient> opened;

	/** Leaves the chat as the member does (its reader of the trainer's queue ends), then signs out. */
	@After
	public void signOut() {
		if (opened != null) {
			opened.pause().stop().destroy();
		}
		// The connection is closed after the screen is destroyed, so the screen's reader stops
		// before its connection goes away.
		XmppTool.closeConnection();
		// The flag is static; clearing it lets the next sign-in open the main screen from a known
		// state.
		Global.g_is_MainActivity_open = false;
	}

	/** The member opens the trainer chat from the main screen; the trainer's card shows. */
	private FormClient openChat() throws Exception {
		// signIn returns only after the IM service has logged in, so the chat opens on an
		// authenticated connection.
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		main.findViewById(R.id.im_img).performClick();
		FormClient chat = open(shadowOf(main).getNextStartedActivity());
		TextView name = (TextView) chat.findViewById(R.id.userName);
		// The trainer's card is loaded in the background, so its name is polled for up to 10 s
		// instead of read once.
		assertTrue(AppDevice.runUntil(10000, () -> "李教练".equals(name.getText().toString())));
		return chat;
	}

	/**
	 * Opens the chat as Android does, resuming it once the trainer's card has been fetched: the
	 * screen's loading thread ends the progress dialog (myHandler, called on that thread) while
	 * onResume may be dismissing it, which on this fast local server can throw in onResume.
	 */
	private FormClient open(Intent intent) throws Exception {
		// Only create runs here. start and resume wait until the loading thread has cleared
		// progressDialog, as the method comment explains.
		opened = Robolectric.buildActivity(FormClient.class, intent).create();
		assertTrue(AppDevice.runUntil(10000, () -> opened.get().progressDialog == null));
		opened.start().postCreate(null).resume().visible();
		return opened.get();
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's shadow keeps every notification posted through this manager, so an empty
		// list means none was posted.
		return shadowOf(nm).getAllNotifications();
	}

	private static boolean listed(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is cast to Msg and matched on its msg text, so this helper only
			// suits lists backed by Msg rows.
			if (text.equals(((Msg) list.getAdapter().getItem(i)).msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void memberAndTrainerChatAndTheHistoryKeepsIt() throws Exception {
		// try-with-resources disconnects both club accounts even when an assertion fails.
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501");
				ClubIm.Person frontDesk = new ClubIm.Person("frontdesk_10", "desk701")) {
			FormClient chat = openChat();
			// On opening, the chat announces the member to the trainer with this text message.
			assertTrue(AppDevice.runUntil(10000, () -> coach.received("mark_online_会员在线")));
			chat.findViewById(R.id.gengduo).performClick();
			AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("国家职业健身教练", ((TextView) more.findViewById(R.id.jianjie)).getText().toString());
			more.dismiss();
			// reset clears the remembered dialog, so the assertNull at close only sees dialogs
			// shown after this point.
			ShadowAlertDialog.reset();

			((EditText) chat.findViewById(R.id.formclient_text)).setText("教练好，今天练什么？");
			chat.findViewById(R.id.formclient_btsend).performClick();
			assertTrue(AppDevice.runUntil(10000, () -> coach.received("教练好，今天练什么？")));

			// The subject JSSJ marks a trainer's message, which the open chat adds to its list.
			coach.send(PHONE, "JSSJ", "先慢跑二十分钟");
			ListView list = (ListView) chat.findViewById(R.id.formclient_listview);
			assertTrue(AppDevice.runUntil(10000, () -> listed(list, "先慢跑二十分钟")));
			assertTrue("no notice while the chat is open", notifications().isEmpty());
			// The subject QTJD marks a front desk message. It is not expected in this list, but it
			// is expected in the database.
			frontDesk.send(PHONE, "QTJD", "泳池九点开放");
			SQLiteDatabase db = new symbolDbAdapter(chat).open().getSQLiteDatabase();
			// Counting rows whose contents match either text gives 2 only when both the trainer's
			// reply and the front desk's message have been stored.
			assertTrue(AppDevice.runUntil(10000, () -> DatabaseUtils.queryNumEntries(db, "Mess_info", "contents in (?, ?)",
					new String[] { "先慢跑二十分钟", "泳池九点开放" }) == 2));

			chat.findViewById(R.id.seeltjl).performClick();
			Intent history = shadowOf(chat).getNextStartedActivity();
			// setup runs create through resume, so the history list is filled before it is read.
			FormClient_Result result = Robolectric.buildActivity(FormClient_Result.class, history).setup().get();
			ListView rows = (ListView) result.findViewById(R.id.formclient_listview);
			assertTrue(listed(rows, "教练好，今天练什么？"));
			assertTrue("the reply of the open chat", listed(rows, "先慢跑二十分钟"));
			// Both messages sit in the same Mess_info table, yet the history shows only this
			// trainer chat.
			assertFalse("not the front desk's", listed(rows, "泳池九点开放"));
			// Row 0 is the member's own first message, labelled with this userid.
			assertEquals("我", ((Msg) rows.getAdapter().getItem(0)).userid);

			// after one message, closing asks for no rating
			chat.findViewById(R.id.btnClose).performClick();
			assertTrue(chat.isFinishing());
			// The dialogs were reset above, so null means closing raised no rating dialog.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void expressionsOfTheFirstAndSecondPageAreTypedInAndSent() throws Exception {
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			FormClient chat = openChat();
			// This click opens the bottom panel that holds the expression, picture, camera and
			// file buttons.
			chat.findViewById(R.id.moreview).performClick();
			assertEquals(View.VISIBLE, chat.findViewById(R.id.bottommoreview).getVisibility());
			chat.findViewById(R.id.biaoqing).performClick();
			ViewPager pager = (ViewPager) chat.findViewById(R.id.viewpager);
			assertEquals(View.VISIBLE, pager.getVisibility());
			// Idling the main looper runs pending layout, so the pager has built its GridView
			// pages before getChildAt.
			shadowOf(Looper.getMainLooper()).idle();
			((GridView) pager.getChildAt(0)).performItemClick(null, 3, 3);
			EditText text = (EditText) chat.findViewById(R.id.formclient_text);
			// Item 3 of page 0 inserts the code f003, and an ImageSpan draws the picture over its
			// 4 characters.
			assertEquals("f003", text.getText().toString());
			assertEquals(1, text.getText().getSpans(0, 4, ImageSpan.class).length);
			// Picking an expression hides the pager again.
			assertEquals(View.GONE, pager.getVisibility());

			chat.findViewById(R.id.biaoqing).performClick();
			pager.setCurrentItem(1);
			// The looper is idled again so page 1's grid exists after the page change.
			shadowOf(Looper.getMainLooper()).idle();
			((GridView) pager.getChildAt(1)).performItemClick(null, 0, 0);
			// Item 0 of page 1 appends f024, so the second page's codes begin at 24. The text sent
			// is the raw codes, and the trainer receives it that way.
			assertEquals("f003f024", text.getText().toString());
			chat.findViewById(R.id.formclient_btsend).performClick();
			assertTrue(AppDevice.runUntil(10000, () -> coach.received("f003f024")));
		}
	}

	@Test
	public void aPictureFromTheGalleryOrTheCameraAndAFileFromTheCardReachTheTrainer() throws Exception {
		// The folder is under Robolectric's external storage directory, where both the picker and
		// the file chooser look.
		File dir = new File(Environment.getExternalStorageDirectory(), "wlhy");
		dir.mkdirs();
		File picture = new File(dir, "knee.png");
		// 3000 zero bytes are enough: receivedFile compares length, so the size alone tells the
		// picture from the photo.
		Files.write(picture.toPath(), new byte[3000]);
		File plan = new File(dir, "diet.txt");
		Files.write(plan.toPath(), "早餐两个鸡蛋".getBytes("UTF-8"));
		// The cursor carries the thumbnail id, image id and file path columns that the picker asks
		// the store for.
		Gallery.pictures = new MatrixCursor(new String[] { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA });
		Gallery.pictures.addRow(new Object[] { 1, 1, picture.getAbsolutePath() });
		// Registering Gallery under MediaStore.AUTHORITY sends the picker's media queries to it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			FormClient chat = openChat();

			chat.findViewById(R.id.tupian).performClick();
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			SDAllImages images = Robolectric.buildActivity(SDAllImages.class, pick).setup().get();
			((GridView) images.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
			// Robolectric does not pass results between activities by itself. receiveResult hands
			// the picker's result code and data to the chat's onActivityResult.
			shadowOf(chat).receiveResult(pick, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
			assertTrue(AppDevice.runUntil(10000, () -> coach.receivedFile("knee.png", 3000)));

			// a photo taken with the camera, which writes it where the chat asked
			chat.findViewById(R.id.paizhao).performClick();
			Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera intent names, in EXTRA_OUTPUT, the file the chat will read. The test
			// writes 2000 bytes there as a camera would.
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Files.write(photo.toPath(), new byte[2000]);
			// The data intent is null because the chat reads the photo from the path it chose, not
			// from the result.
			shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
			assertTrue(AppDevice.runUntil(10000, () -> coach.receivedFile(photo.getName(), 2000)));

			chat.findViewById(R.id.wenjian).performClick();
			Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
			FormFiles files = Robolectric.buildActivity(FormFiles.class, choose).setup().get();
			ListView rows = (ListView) files.findViewById(R.id.frmfiles_listview);
			// The first click opens the wlhy folder and the second picks the file inside it. rowOf
			// looks the row up again after the list changes.
			rows.performItemClick(null, rowOf(rows, dir), 0);
			rows.performItemClick(null, rowOf(rows, plan), 0);
			shadowOf(chat).receiveResult(choose, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
			assertTrue(AppDevice.runUntil(10000, () -> coach.receivedFile("diet.txt", plan.length())));
			ListView list = (ListView) chat.findViewById(R.id.formclient_listview);
			// The success row follows the transfer that was just seen arriving, so a shorter wait
			// is enough.
			assertTrue(AppDevice.runUntil(5000, () -> listed(list, "文件发送成功")));
		}
	}

	@Test
	public void aFileFromTheTrainerIsSavedWhenTheMemberAcceptsIt() throws Exception {
		// The temporary file sits outside the card folder, so it can only reach that folder by the
		// transfer.
		File sheet = File.createTempFile("club", ".txt");
		Files.write(sheet.toPath(), "本周训练计划".getBytes("UTF-8"));
		// the chat saves into mnt/sdcard/ from the working directory: the card's folder on the phone
		File card = new File("mnt/sdcard");
		// made records whether this test created the folders, so finally removes only folders it
		// made.
		boolean made = card.mkdirs();
		File saved = new File(card, sheet.getName());
		try (ClubIm.Person coach = new ClubIm.Person("coach_li", "coach501")) {
			FormClient chat = openChat();
			coach.sendFile(PHONE, sheet);
			// The incoming-file dialog is found by its title. The latest dialog can be null while
			// the offer is still on its way, hence the null check.
			assertTrue(AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "文件接收".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Receiving runs in the background; the completion toast marks the end of the
			// transfer, so the sizes are compared only after it.
			assertTrue(AppDevice.runUntil(10000, () -> "文件接收完毕。".equals(ShadowToast.getTextOfLatestToast())));
			// Equal lengths show the whole file was saved under its own name in the card folder.
			assertEquals(sheet.length(), saved.length());
		} finally {
			saved.delete();
			sheet.delete();
			// The parent of mnt/sdcard is mnt. File.delete fails on a folder that is not empty, so
			// anything else left there stays.
			if (made) {
				card.delete();
				card.getParentFile().delete();
			}
		}
	}

	/** The phone's picture store: the thumbnails that SDAllImages asks it for. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself; the test fills in the
		 * cursor before registering it.
		 */
		static MatrixCursor pictures;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The same cursor is returned for every query, whatever the uri, projection, selection
			// or order; it is null if no test has set it.
			return pictures;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used. The other operations do nothing: no type, and no row inserted,
			// deleted or updated.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Adapter items are File objects, so the row is found by File equality. A missing row fails
	 * with the file named, instead of clicking position -1.
	 */
	private static int rowOf(ListView list, File f) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (f.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(f + " not listed");
	}

	@Test
	public void afterTwoMessagesClosingAsksForARatingThatTheClubTakes() throws Exception {
		FormClient chat = openChat();
		EditText text = (EditText) chat.findViewById(R.id.formclient_text);
		text.setText("第一条");
		chat.findViewById(R.id.formclient_btsend).performClick();
		text.setText("第二条");
		chat.findViewById(R.id.formclient_btsend).performClick();
		// Two sent messages make closing ask for a rating, unlike the single message in the first
		// test.
		chat.findViewById(R.id.btnClose).performClick();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您对本次服务满意么？", shadowOf(rating).getTitle().toString());
		// Picks the second choice (position 1) of the rating list before confirming.
		rating.getListView().performItemClick(null, 1, 1);
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The submission's outcome is posted to the main looper, so it is run before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("感谢你的参与！", ShadowToast.getTextOfLatestToast());
		// The error text on mlogin shows that the rating reached the club's server and was
		// accepted.
		assertEquals("评价已提交", chat.mlogin.getError());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void changingTheTrainerListsTheTrainersOfTheMembersHall() throws Exception {
		FormClient chat = openChat();
		chat.findViewById(R.id.change).performClick();
		// The trainer list is fetched before the list screen starts, so the started intent is
		// awaited for up to 10 s.
		Intent list = AppDevice.awaitStarted(10000);
		assertEquals(ServicePersonListActivity.class.getName(), list.getComponent().getClassName());
		List<String> names = new ArrayList<String>();
		for (Object b : (List<?>) list.getSerializableExtra("array")) {
			names.add(((ServicePersonInfoBean) b).getUserName());
		}
		// The first two names must be present and the third absent, since only trainers of the
		// member's own hall are listed. names.toString shows the whole list when this fails.
		assertTrue(names.toString(), names.contains("李教练") && names.contains("赵教练") && !names.contains("孙教练"));
	}

	@Test
	public void aMemberWhoMayNotTalkToATrainerOrHasNoImConnectionIsSentAway() throws Exception {
		// without a connection to the IM server: back to the login screen
		MainActivity main = ClubIm.signIn(PHONE, PWD);
		// Closing right after sign-in leaves the chat to open with no IM connection.
		XmppTool.closeConnection();
		main.findViewById(R.id.im_img).performClick();
		FormClient chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals("服务器连接为空请重新登录！", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the chat sends the member back to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// a member whose card does not allow it (status 2) is shown the trainers instead
		main = ClubIm.signIn("13800000003", "pass123456");
		// The second member is signed in within the same test, so the IM service is started again
		// for this account.
		main.findViewById(R.id.im_img).performClick();
		chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals(SjListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// The chat does not stay open; it finishes after starting the trainer list.
		assertTrue(chat.isFinishing());
	}

	@Test
	public void sendingOnALostConnectionRestartsTheImServiceWhichLogsInAgain() throws Exception {
		FormClient chat = openChat();
		// Dropping the live connection under the open chat makes the next send fail.
		XmppTool.con.disconnect();
		((EditText) chat.findViewById(R.id.formclient_text)).setText("还在吗？");
		chat.findViewById(R.id.formclient_btsend).performClick();
		assertEquals("你的网络环境太差或者长时间未反映回话已被断开。连接稍后会被自动建立。如依然无法使用请重新登录。",
				ShadowToast.getTextOfLatestToast());
		// The chat restarts the IM service. Robolectric only records started services, so the test
		// builds and runs it.
		Intent restart = shadowOf(chat).getNextStartedService();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		Robolectric.buildService(StartActivity.class, restart).create().startCommand(0, 1);
		// Polling signedIn shows the restarted service logged in again.
		assertTrue(AppDevice.runUntil(10000, ClubIm::signedIn));
	}
}
