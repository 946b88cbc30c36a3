/*
 * Drives the scan screens in Robolectric against the club server from ClubServer. Each test builds
 * a scan entry or scan screen, feeds it a code through the preview's surface callbacks and
 * CameraManager.presentCode, and lets AppDevice pass time until the app starts a screen or shows a
 * toast. It then checks that intent's class and extras, or the toast's text. The helpers build on
 * one another: capture opens Capture from a main-screen button, scanned adds the scan, and opened
 * does the waiting. What a scan leads to depends on who Gym.signIn signed in last, so most tests
 * sign in before scanning.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvetra.app.fitnessInfo.Gym;
import com.zenvetra.app.fitnessInfo.NoPrescContent;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.app.marketInfo.MarketInfoActivity;
import com.zenvetra.app.memberinfo.InstrucOfUse;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_rechargeMemberActivity;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;
import com.zenvetra.stub.ClubServer;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning a machine's code: the scan entry (CaptureLanded) and the scan screen (Capture, with
 * Capture_input for a typed code), each handing the code to TdCodeApi or the prescription request
 * and opening what the code's machine type says. Codes are the club's QR text: "DECODE:" and the
 * machine's 16-character id (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	/** Seed member of this class: a valid card, no prescription today (Gym.UID has today's prescriptions). */
	static final String PHONE = "13800000005", PWD = "scan123456", UID = "1005";

	/**
	 * Six seeded machines of different kinds, so in scanOpensWhatTheMachineTypeSays each leads to
	 * its own screen or toast; a scan code is "DECODE:" followed by one of these ids.
	 */
	static final String ROWER = "RW-1003-00000001", TREADMILL = "TM-1001-00000003", BODY = "BC-3002-00000002",
			SITE = "SI-2001-00000001", PATH = "PA-2002-00000001", COMMUNITY = "CM-2003-00000001";

	/**
	 * The server is started before any activity is built, since the first scan of a test already
	 * asks it about the code.
	 */
	@BeforeClass
	public static void server() throws Exception {
		ClubServer.ensureRunning();
	}

	@Before
	public void phone() throws Exception {
		// Mounts storage, puts the ringer on vibrate so the scan screens play no beep, and makes
		// sure the server runs, before every test.
		AppDevice.prepare();
		// Drops any intent still queued on the application, so the first awaitStarted or opened of
		// a test can only return what this test's own steps started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The camera sees the code once the scanning screen's surface is there. */
	static void scan(Activity screen, String text) {
		SurfaceView preview = (SurfaceView) screen.findViewById(R.id.preview_view);
		// Robolectric's fake surface holder never calls its callbacks by itself, so every
		// registered callback is told the surface was created; the helper's doc says the camera
		// sees the code only once the surface is there.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// Must come after the surface callbacks above, which the helper's doc makes the condition
		// for the camera seeing the code.
		CameraManager.presentCode(text);
	}

	static Capture capture(String type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Picks the main-screen button for the scan type: "Sport" clicks sysm_img, "Qcsm"
		// qcsm_img, "zd" cdxx_img, and any other type, such as "Cz", falls through to zxcz_img.
		int entry = "Sport".equals(type) ? R.id.sysm_img : "Qcsm".equals(type) ? R.id.qcsm_img
				: "zd".equals(type) ? R.id.cdxx_img : R.id.zxcz_img;
		main.findViewById(entry).performClick();
		// The click only queues the intent on the main activity's shadow; building Capture from
		// that intent gives it whatever extras the button put in.
		Intent i = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Capture.class, i).setup().get();
	}

	/** What a scan from the main screen (or Capture started with the type) leads to. */
	static Intent scanned(String type, String code) throws Exception {
		// "Market" is not among the main-screen buttons in capture, so for it Capture is built
		// directly with the "Type" extra; every other type goes through capture.
		Capture c = type.equals("Market") ? Robolectric.buildActivity(Capture.class,
				new Intent(RuntimeEnvironment.getApplication(), Capture.class).putExtra("Type", type)).setup().get()
				: capture(type);
		// The toast count is read before the scan, so opened can tell a new toast from old ones:
		// with 3 toasts shown so far, the wait ends once a fourth is shown.
		int toasts = ShadowToast.shownToastCount();
		scan(c, code);
		return opened(toasts);
	}

	/** The screen the app opens within 10 s; null when it shows a toast instead. */
	static Intent opened(int toastsBefore) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The wait ends at whichever comes first, a started activity or a new toast, or after
		// 10000 ms.
		AppDevice.runUntil(10000, () -> app.peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toastsBefore);
		// getNextStartedActivity takes the intent off the queue, so the next scanned call in the
		// same test sees only what its own scan starts; null when only a toast came or the time
		// ran out.
		return app.getNextStartedActivity();
	}

	@Test
	public void entryScanOpensTheMachinesInstructions() throws Exception {
		CaptureLanded entry = Robolectric.buildActivity(CaptureLanded.class).setup().get();
		// The entry screen reads the code itself; no main screen or sign-in is involved.
		scan(entry, "DECODE:" + ROWER);
		Intent i = AppDevice.awaitStarted(10000);
		assertEquals(InstrucOfUse.class.getName(), i.getComponent().getClassName());
		assertEquals(ROWER, i.getStringExtra("barcodeid"));
		assertEquals("ZV-R200 划船机", i.getStringExtra("equipmodelname"));
		assertEquals("正文健身中心馆", i.getStringExtra("deptname"));
		assertEquals("rw200.png", i.getStringExtra("picpath"));
		// Only the end of the picture path is checked, so the server's scheme, host and port stay
		// out of the assertion.
		assertTrue(i.getStringExtra("httppre").endsWith("/bdcServer/pic/"));
		// Once it has handed the scan on, the entry closes itself.
		assertTrue(entry.isFinishing());
	}

	/** The entry's buttons; a member who signs in from it and is remembered goes to the main screen on the next scan. */
	@Test
	public void entryButtonsAndARememberedMember() throws Exception {
		CaptureLanded entry = Robolectric.buildActivity(CaptureLanded.class).setup().get();
		// text1 on the entry switches the camera light, read back through CameraManager.
		entry.findViewById(R.id.text1).performClick();
		assertTrue(CameraManager.get().isLightOn());
		entry.findViewById(R.id.sbkkIV).performClick();
		// 1000 ms is enough here, since awaitStarted returns as soon as the started intent is
		// queued.
		assertEquals(FrontDeskActivity.class.getName(), AppDevice.awaitStarted(1000).getComponent().getClassName());

		// An unknown code still opens InstrucOfUse, with an empty model name and the error text in
		// the "Error" extra.
		scan(entry, "DECODE:XX-0000-00000000");
		Intent unknown = AppDevice.awaitStarted(10000);
		assertEquals(InstrucOfUse.class.getName(), unknown.getComponent().getClassName());
		assertEquals("", unknown.getStringExtra("equipmodelname"));
		assertEquals("无法识别的二维码", unknown.getStringExtra("Error"));

		// A fresh entry is built for the sign-in part instead of reusing the one that already
		// handed a scan on.
		entry = Robolectric.buildActivity(CaptureLanded.class).setup().get();
		entry.findViewById(R.id.ljgm).performClick();
		// follow builds LoginActivity from the intent the ljgm button started.
		LoginActivity login = AppDevice.follow(1000);
		((EditText) login.findViewById(R.id.userId_ET)).setText(PHONE);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(PWD);
		((CheckBox) login.findViewById(R.id.rememberPwd_CB)).setChecked(false);
		login.findViewById(R.id.ljgm).performClick();
		// The login goes to the server and back, so its wait is longer than the scans' 10000 ms.
		assertEquals(MainActivity.class.getName(), AppDevice.awaitStarted(15000).getComponent().getClassName());

		// The same code that opened InstrucOfUse from an entry before now opens MainActivity,
		// because a member signed in from this entry.
		scan(entry, "DECODE:" + ROWER);
		assertEquals(MainActivity.class.getName(), AppDevice.awaitStarted(5000).getComponent().getClassName());
	}

	@Test
	public void mainScanOfAMachineOpensItsInstructions() throws Exception {
		// This class's member has no prescription today; for the "Qcsm" type the scan opens the
		// machine's instructions regardless.
		Gym.signIn(UID, PWD);
		Intent i = scanned("Qcsm", "DECODE:" + ROWER);
		assertEquals(InstrucOfUse.class.getName(), i.getComponent().getClassName());
		assertEquals(ROWER, i.getStringExtra("barcodeid"));
		// The "Error" extra is the assertion's message, so a failure shows the error text the app
		// received.
		assertEquals(i.getStringExtra("Error"), "ZV-R200 划船机", i.getStringExtra("equipmodelname"));
		assertEquals("风阻十档，可折叠", i.getStringExtra("dtailmsg"));
		assertEquals("2", i.getStringExtra("synx"));
	}

	private static void assertOpens(Class<?> screen, Intent i) {
		assertNotNull("nothing was opened", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	private static void assertToast(String text, Intent i) {
		// A toast instead of a screen means opened returned null.
		assertEquals(null, i);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The machine type of the scanned code (the prescription request's answer) picks the screen. */
	@Test
	public void scanOpensWhatTheMachineTypeSays() throws Exception {
		// Gym.UID has today's prescriptions, so the treadmill opens the prescription list with its
		// id and generation.
		Gym.signIn(Gym.UID, Gym.PWD);
		Intent list = scanned("Sport", "DECODE:" + TREADMILL);
		assertOpens(PrescContentListActivity.class, list);
		assertEquals(TREADMILL, list.getStringExtra("barcodeId"));
		assertEquals("PBJ_0", list.getStringExtra("PrescriptionID"));
		assertEquals("3", list.getStringExtra("Generation"));

		// Signed in as this class's member, who has no prescription today, the same treadmill
		// opens NoPrescContent instead; equipType 1001 has the same digits as the treadmill id's
		// second part.
		Gym.signIn(UID, PWD);
		Intent none = scanned("Sport", "DECODE:" + TREADMILL);
		assertOpens(NoPrescContent.class, none);
		assertEquals("今日在该器械上没有处方", none.getStringExtra("error"));
		assertEquals(1001, none.getIntExtra("equipType", 0));
		Intent body = scanned("Sport", "DECODE:" + BODY);
		assertOpens(MyBodyCompos.class, body);
		assertTrue(body.getStringExtra("url").startsWith("http://"));
		assertOpens(PathActivity.class, scanned("Sport", "DECODE:" + PATH));
		assertOpens(QCommunity.class, scanned("Sport", "DECODE:" + COMMUNITY));
		// Under "Sport", a site code and an unknown code each give a toast and open nothing.
		assertToast("您的二维码为站点二维码，请使用站点信息扫描。", scanned("Sport", "DECODE:" + SITE));
		assertToast("您的二维码未被识别。", scanned("Sport", "DECODE:XX-0000-00000000"));

		// Under "zd" only site codes are accepted: SITE opens SiteActivity, and a path code gets a
		// toast.
		assertOpens(SiteActivity.class, scanned("zd", "DECODE:" + SITE));
		assertToast("您扫描的非站点二维码。", scanned("zd", "DECODE:" + PATH));

		// "Cz" takes the raw text without the "DECODE:" prefix and leaves it in the static
		// Capture.g_barcodeId with barcodeType "1"; the typed route in typedCode gives "2".
		assertOpens(Member_rechargeMemberActivity.class, scanned("Cz", "RC-0001"));
		assertEquals("RC-0001", Capture.g_barcodeId);
		assertEquals("1", Capture.barcodeType);
		// For "Market" the stored id is the machine id with the "DECODE:" prefix removed.
		assertOpens(MarketInfoActivity.class, scanned("Market", "DECODE:" + ROWER));
		assertEquals(ROWER, Capture.g_barcodeId);
	}

	/** Typing the code: an empty one is refused, a known one opens what a scan opens, an unknown one the code's error. */
	@Test
	public void typedCode() throws Exception {
		Gym.signIn(UID, PWD);
		Capture c = capture("Qcsm");
		// but_shoushu switches from the camera to typing: it starts Capture_input and closes
		// Capture.
		c.findViewById(R.id.but_shoushu).performClick();
		Capture_input input = AppDevice.follow(1000);
		assertTrue(c.isFinishing());
		EditText code = (EditText) input.findViewById(R.id.et_input);
		// An empty field is refused with a toast, and the input screen stays open.
		input.findViewById(R.id.but_input).performClick();
		assertEquals("二维码不能为空请从新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());

		// A typed code has no "DECODE:" prefix and still opens what the scan of the same machine
		// opens.
		code.setText(ROWER);
		input.findViewById(R.id.but_input).performClick();
		Intent i = AppDevice.awaitStarted(10000);
		assertOpens(InstrucOfUse.class, i);
		assertEquals("ZV-R200 划船机", i.getStringExtra("equipmodelname"));

		// Capture_input is built directly, with the scan type in its "type1" extra.
		input = Robolectric.buildActivity(Capture_input.class, new Intent().putExtra("type1", "Qcsm")).setup().get();
		((EditText) input.findViewById(R.id.et_input)).setText("XX-0000-00000000");
		input.findViewById(R.id.but_input).performClick();
		i = AppDevice.awaitStarted(10000);
		assertOpens(InstrucOfUse.class, i);
		assertEquals("无法识别的二维码", i.getStringExtra("Error"));

		input = Robolectric.buildActivity(Capture_input.class, new Intent().putExtra("type1", "zd")).setup().get();
		((EditText) input.findViewById(R.id.et_input)).setText(SITE);
		input.findViewById(R.id.but_input).performClick();
		assertOpens(SiteActivity.class, AppDevice.awaitStarted(10000));

		input = Robolectric.buildActivity(Capture_input.class, new Intent().putExtra("type1", "Cz")).setup().get();
		((EditText) input.findViewById(R.id.et_input)).setText("RC-0001");
		input.findViewById(R.id.but_input).performClick();
		// For "Cz" a second field, yanzhengma, is required: the first click without it only gives
		// a toast.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.yanzhengma)).setText("8765");
		input.findViewById(R.id.but_input).performClick();
		assertOpens(Member_rechargeMemberActivity.class, AppDevice.awaitStarted(1000));
		// The typed route stores barcodeType "2" and the code from yanzhengma in the static fields
		// of Capture.
		assertEquals("2", Capture.barcodeType);
		assertEquals("8765", Capture.checkcode);
	}

	/** Scan screen: the light turns on and off, cancel goes back to the main screen, and a gallery picture of a code is read as a scan is. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lightCancelAndPictureButtons() throws Exception {
		Gym.signIn(UID, PWD);
		Capture c = capture("Qcsm");
		// but_deng switches the light; two clicks bring it back off.
		c.findViewById(R.id.but_deng).performClick();
		assertTrue(CameraManager.get().isLightOn());
		c.findViewById(R.id.but_deng).performClick();
		assertFalse(CameraManager.get().isLightOn());
		// Cancel starts MainActivity, read from the scan screen's own shadow.
		c.findViewById(R.id.but_quxiao).performClick();
		assertOpens(MainActivity.class, shadowOf(c).getNextStartedActivity());

		c.findViewById(R.id.but_tupian).performClick();
		// The picture button starts the system's content picker for images, for a result.
		ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The picker intent is queued on the application too, so it is cleared here; otherwise
		// opened would return it instead of the screen the picture leads to.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// the gallery app answers with a picture of the machine's code: its content uri, whose row holds the file's path in its data column
		BitMatrix m = new QRCodeWriter().encode("DECODE:" + ROWER, BarcodeFormat.QR_CODE, 240, 240);
		// Each set cell of the 240 by 240 matrix becomes a black pixel and every other cell a
		// white one; real pixels and a real PNG need the NATIVE graphics mode set on this test.
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// Written to the screen's cache directory, so the path the cursor hands back points to a
		// file that exists.
		final File png = new File(c.getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://com.example.gallery/pictures/7");
		// Any query the screen's resolver makes for this uri gets this cursor.
		shadowOf(c.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				// Only "_data" maps to column 2; every other column name gets 0, so the picture is
				// found only when its path is read through the "_data" column.
				return "_data".equals(column) ? 2 : 0;
			}

			@Override
			public String getString(int column) {
				// Column 2 returns the PNG's full path; any other column returns just the file
				// name.
				return column == 2 ? png.getPath() : "code.png";
			}

			@Override
			public void close() {
			}
		});
		int toasts = ShadowToast.shownToastCount();
		// Delivers the picker's answer to the scan screen, with the picture's uri as the result's
		// data, as the gallery would.
		shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Intent i = opened(toasts);
		assertOpens(InstrucOfUse.class, i);
		assertEquals("ZV-R200 划船机", i.getStringExtra("equipmodelname"));
	}
}
