/*
 * Covers the screens a machine scan leads to, all against the stub server. instructions() builds
 * InstrucOfUse the way the scan would, from what TdCodeApi returns for a code; the tests read its
 * details, page its evaluations, and follow its buttons to the buy, evaluate and repair screens.
 * The buy and evaluate tests walk their forms through each validation toast before a successful
 * submit. The repair test swaps in PhoneCamera so TackPic produces real JPEG bytes. It then takes
 * two photos, deletes one, uploads the report and fetches the kept photo back from the server by
 * its name.
 */
package com.zenvetra.app.memberinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.TdCodeBean;
import com.zenvetra.app.rest.TdCodeApi;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;
import com.zenvetra.stub.ClubServer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * A machine's own screens after a scan: its instructions (InstrucOfUse) with the members'
 * evaluations a page at a time, buying it (BuyEquipment), evaluating it (SubmitEvaluate) and
 * reporting a repair with photos (ReportRepair, TackPic).
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentScreensTest {
	/** Seed member of the scan tests (stubs/server/seed.json). */
	static final String PHONE = "13800000005", PWD = "scan123456";
	/** A rower whose model has eleven evaluations; a treadmill this class evaluates and reports. */
	static final String ROWER = "RW-1003-00000001", TREADMILL = "TM-1001-00000003";

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class because every screen here loads or posts through it.
		ClubServer.ensureRunning();
	}

	@Before
	public void phone() throws Exception {
		// Runs before each test, ahead of any sign-in or preference change the test makes.
		AppDevice.prepare();
	}

	/** InstrucOfUse as the scan hands it over: what TdCodeApi answered for the code. */
	static InstrucOfUse instructions(String code) {
		// Only the barcode is set; RequestQxMess fills the remaining fields of t from the server
		// and returns a LoginBean whose error is passed on as "Error".
		TdCodeBean t = new TdCodeBean();
		t.setBarcodeid(code);
		LoginBean l = TdCodeApi.RequestQxMess(t, new LoginBean());
		// Every field of the looked-up bean is copied into the extra key the screen reads, so the
		// screen starts as it would after a real scan.
		Intent i = new Intent().putExtra("barcodeid", t.getBarcodeid()).putExtra("isunit", t.getIsunit())
				.putExtra("deptname", t.getDeptname()).putExtra("contact", t.getContact()).putExtra("phone", t.getPhone())
				.putExtra("equipmodelname", t.getEquipmodelname()).putExtra("intropath", t.getIntropath())
				.putExtra("dtailmsg", t.getDtailmsg()).putExtra("picpath", t.getPicpath()).putExtra("httppre", t.getHttppre())
				.putExtra("synx", t.getSynx()).putExtra("Error", l.getError());
		return Robolectric.buildActivity(InstrucOfUse.class, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for up to 10 s for the latest toast to equal text and returns false on timeout, so
	 * callers wrap it in assertTrue.
	 */
	static boolean toast(String text) throws InterruptedException {
		return AppDevice.runUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void instructionsShowTheMachineAndPageItsEvaluations() throws Exception {
		Members.signIn(PHONE, PWD);
		InstrucOfUse use = instructions(ROWER);
		assertEquals("ZV-R200 划船机", text(use, R.id.equipmodelname));
		assertEquals("正文健身中心馆", text(use, R.id.deptName));
		assertEquals("设备部张工", text(use, R.id.contact));
		assertEquals("2年", text(use, R.id.synx));
		// Tapping the detail label reveals the detail text.
		use.findViewById(R.id.dtailmsg).performClick();
		assertEquals(View.VISIBLE, use.findViewById(R.id.dtailmsgtextView).getVisibility());
		assertEquals("风阻十档，可折叠", text(use, R.id.dtailmsgtextView));
		// For a signed-in member, loginIV stays hidden.
		assertEquals(View.GONE, use.findViewById(R.id.loginIV).getVisibility());

		final ListView list = (ListView) use.findViewById(R.id.listView1);
		// 10 + 1 is a first page of ten evaluations plus one extra adapter row. The rower's model
		// has eleven evaluations, so the next page adds exactly one.
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter().getCount() == 10 + 1));
		assertTrue(AppDevice.runUntil(10000, () -> "rw200.png".equals(text(use, R.id.sdpath))));
		Button more = (Button) use.findViewById(R.id.button1);
		more.performClick();
		// After the second page the list holds 11 + 1 rows, and the button's text now says nothing
		// more can be loaded.
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter().getCount() == 11 + 1));
		assertEquals("没有可加载项了", more.getText().toString());

		// the machine's picture comes once the gallery rests on it
		Gallery gallery = (Gallery) use.findViewById(R.id.galleryview);
		// The gallery holds the picture's full URL, built from Config.Server_Url and the picture
		// name.
		assertEquals(1, gallery.getAdapter().getCount());
		String picture = Config.Server_Url + "/pic/rw200.png";
		assertEquals(picture, gallery.getAdapter().getItem(0));
		// imagesCache is static and keyed by URL; the picture is tapped only after its image has
		// been cached.
		assertTrue(AppDevice.runUntil(10000, () -> InstrucOfUse.imagesCache.get(picture) != null));
		use.findViewById(R.id.sdpath).performClick();
		Intent open = shadowOf(use).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The tap asks the system to view the picture as a PNG.
		assertEquals("image/png", open.getType());

		use.findViewById(R.id.b_submit).performClick();
		Intent buy = shadowOf(use).getNextStartedActivity();
		assertEquals(BuyEquipment.class.getName(), buy.getComponent().getClassName());
		// BuyEquipment receives the machine's code under "barcodeId", the same key the tests use
		// to start it directly.
		assertEquals(ROWER, buy.getStringExtra("barcodeId"));
		use.findViewById(R.id.ljgm).performClick();
		// ljgm opens SubmitEvaluate and pjqc opens ReportRepair.
		assertEquals(SubmitEvaluate.class.getName(), shadowOf(use).getNextStartedActivity().getComponent().getClassName());
		use.findViewById(R.id.pjqc).performClick();
		assertEquals(ReportRepair.class.getName(), shadowOf(use).getNextStartedActivity().getComponent().getClassName());
	}

	/** A visitor (not signed in, from the scan entry) sees the evaluations and is offered the front desk. */
	@Test
	public void visitorSeesEvaluationsAndTheFrontDeskLink() throws Exception {
		// Clearing "PARAM" removes the stored member, so the screen treats the user as a visitor.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().clear().commit();
		InstrucOfUse use = instructions(ROWER);
		final ListView list = (ListView) use.findViewById(R.id.listView1);
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter().getCount() == 10 + 1));
		// A visitor sees registerIV, and the loginIV tap below leads to the front desk.
		assertEquals(View.VISIBLE, use.findViewById(R.id.registerIV).getVisibility());
		use.findViewById(R.id.loginIV).performClick();
		assertEquals(FrontDeskActivity.class.getName(), shadowOf(use).getNextStartedActivity().getComponent().getClassName());
		// After sending the visitor to the front desk, the screen finishes itself.
		assertTrue(use.isFinishing());
	}

	@Test
	public void buyingSendsAnOrder() throws Exception {
		Members.signIn(PHONE, PWD);
		BuyEquipment buy = Robolectric.buildActivity(BuyEquipment.class, new Intent().putExtra("barcodeId", ROWER)).setup().get();
		assertEquals(ROWER, text(buy, R.id.qclx));
		assertEquals(PHONE, text(buy, R.id.hydh));
		buy.findViewById(R.id.b_submit).performClick();
		// The first submit, with no address, is refused locally with a toast.
		assertEquals("请填写收货地址。", ShadowToast.getTextOfLatestToast());
		((EditText) buy.findViewById(R.id.hydz)).setText("北京市西城区健身路1号");
		((EditText) buy.findViewById(R.id.ddbz)).setText("工作日送货");
		buy.findViewById(R.id.b_submit).performClick();
		assertTrue(toast("订单已提交"));
		// A submitted order closes the screen.
		assertTrue(buy.isFinishing());
	}

	@Test
	public void evaluatingAddsToTheMachinesEvaluations() throws Exception {
		Members.signIn(PHONE, PWD);
		SubmitEvaluate ev = Robolectric.buildActivity(SubmitEvaluate.class, new Intent().putExtra("barcodeId", TREADMILL)).setup().get();
		EditText content = (EditText) ev.findViewById(R.id.qcpjnr);
		ev.findViewById(R.id.b_submit).performClick();
		// Empty content is checked first.
		assertTrue(toast("请填写评价内容。"));
		content.setText("跑带很稳");
		ev.findViewById(R.id.b_submit).performClick();
		// Four characters are below the ten-character minimum, and the screen stays open.
		assertTrue(toast("评价内容不能低于10个字。"));
		assertFalse(ev.isFinishing());
		// This text is longer than ten characters, so only the missing rating is left to refuse.
		String said = "跑带很稳，减震效果好，坡度调节也快";
		content.setText(said);
		ev.findViewById(R.id.b_submit).performClick();
		// With no rating set, the submit is refused with this toast.
		assertTrue(toast("评分应为1到5星"));

		// The successful attempt uses a new screen, setting a rating of 4 and the same text.
		ev = Robolectric.buildActivity(SubmitEvaluate.class, new Intent().putExtra("barcodeId", TREADMILL)).setup().get();
		((RatingBar) ev.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) ev.findViewById(R.id.qcpjnr)).setText(said);
		ev.findViewById(R.id.b_submit).performClick();
		assertTrue(toast("评价成功，感谢您的反馈"));
		assertTrue(ev.isFinishing());

		InstrucOfUse use = instructions(TREADMILL);
		final ListView list = (ListView) use.findViewById(R.id.listView1);
		// The treadmill's list is reloaded through instructions(), and the new evaluation has to
		// come back as row 0.
		assertTrue(AppDevice.runUntil(10000, () -> list.getAdapter().getCount() > 1));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(said, ((TextView) first.findViewById(R.id.context)).getText().toString());
		assertEquals("陈静", ((TextView) first.findViewById(R.id.name)).getText().toString());
		// Row 0 carries the submitted text, the seed member's name and the rating of 4.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.startlevel)).getRating(), 0f);
	}

	/** The phone's camera for TackPic (a device): Robolectric's camera, whose picture is a real JPEG of a plain scene. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * Builds a 64×48 bitmap in one colour and compresses it to JPEG at quality 90. It then
		 * calls the shutter callback and afterwards the jpeg callback with those bytes. The raw
		 * callback is never called, and null callbacks are skipped.
		 */
		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			scene.eraseColor(Color.rgb(90, 120, 150));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				// The camera argument is null, and the bytes are a complete JPEG file.
				jpeg.onPictureTaken(out.toByteArray(), null);
			}
		}
	}

	/** Takes a photo on TackPic as ReportRepair starts it, and hands it back to the report. */
	static void photo(ReportRepair report) {
		// makephoto starts TackPic for a result, and its intent must carry the treadmill's
		// barcode.
		report.findViewById(R.id.makephoto).performClick();
		ShadowActivity.IntentForResult go = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(TREADMILL, go.intent.getStringExtra("barcodeId"));
		TackPic camera = Robolectric.buildActivity(TackPic.class, go.intent).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		// The fake surface holder does not create a surface by itself, so each callback registered
		// on it is driven through created and changed at 640×480 before the shutter button is
		// pressed.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
			c.surfaceChanged(surface.getHolder(), 0, 640, 480);
		}
		camera.findViewById(R.id.paizhao).performClick();
		// After the picture is taken, TackPic finishes.
		assertTrue(camera.isFinishing());
		// Robolectric does not deliver the result by itself, so TackPic's result code and intent
		// are handed back to the report, which adds the photo.
		shadowOf(report).receiveResult(go.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(shadows = PhoneCamera.class)
	public void repairReportWithPhotosReachesTheClub() throws Exception {
		Members.signIn(PHONE, PWD);
		ReportRepair report = Robolectric.buildActivity(ReportRepair.class, new Intent().putExtra("barcodeId", TREADMILL)).setup().get();
		assertEquals(TREADMILL, text(report, R.id.bcdtext));
		report.findViewById(R.id.send).performClick();
		// Sending with no repair text is refused first.
		assertTrue(toast("请先填写报修内容"));

		photo(report);
		Thread.sleep(1100); // the photos are named by the second they are taken
		photo(report);
		Gallery gallery = (Gallery) report.findViewById(R.id.galleryview);
		// Two photos give two gallery items.
		assertEquals(2, gallery.getAdapter().getCount());
		// a tap on a photo offers to delete it
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		android.app.AlertDialog delete = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		delete.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posted before the count is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, gallery.getAdapter().getCount());
		// The remaining item is a path whose last segment is the file name used on the server.
		String kept = (String) gallery.getAdapter().getItem(0);

		((EditText) report.findViewById(R.id.repairtext)).setText("跑带打滑，启动时有异响");
		report.findViewById(R.id.send).performClick();
		assertTrue(toast("上传报修图片成功"));
		assertTrue(report.isFinishing());

		TdCodeBean t = new TdCodeBean();
		t.setBarcodeid(TREADMILL);
		TdCodeApi.RequestQxMess(t, new LoginBean());
		assertEquals("1", t.getSynx()); // still its years in use
		// The name is cut after the last '/', and the server serves it under /pic/equip/repair/.
		String name = kept.substring(kept.lastIndexOf('/') + 1);
		HttpURLConnection c = (HttpURLConnection) new URL(Config.Server_Url + "/pic/equip/repair/" + name).openConnection();
		// A 200 response shows the kept photo reached the server with the report.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
