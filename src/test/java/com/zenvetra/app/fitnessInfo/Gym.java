package com.zenvetra.app.fitnessInfo;

import com.zenvetra.app.AppDevice;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvetra.app.Capture;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zijunlin.Zxing.Demo.camera.CameraManager;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * For the prescription and sport tests: a seed member signed in as LoginActivity leaves him, the
 * scan of a machine's code from the main screen, and time passing on the main looper while the
 * app's background threads work.
 */
public final class Gym {
	/** Seed member of stubs/server/seed.json with today's prescriptions on a treadmill, an elliptical and a strength machine. */
	public static final String UID = "1004", PWD = "sport123456";

	/**
	 * Only static helpers; never instantiated.
	 */
	private Gym() {
	}

	/** What a login leaves: the member's id and plain password in PARAM. */
	public static void signIn(String uid, String pwd) {
		// commit() writes at once, so a screen built right after already reads the member.
		RuntimeEnvironment.getApplication().getSharedPreferences("PARAM", 0).edit().putString("uid", uid)
				.putString("pwd_" + uid, pwd).commit();
	}


	/** The next activity the app starts within ms, opened as Android would; null when none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(long ms) throws Exception {
		// Null when nothing started within the time.
		Intent i = started(ms);
		if (i == null) return null;
		// The class comes from the intent's component name, so T must match what was started.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The next intent the app starts within ms (null when none). */
	public static Intent started(long ms) throws InterruptedException {
		final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Peeking leaves the intent in place; getNextStartedActivity then takes it off, so each
		// intent is followed once.
		AppDevice.runUntil(ms, () -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/**
	 * From the main screen: the machine scan, the camera shown the machine's QR text as the club prints it
	 * ("DECODE:" and the 16-character id); the screen the app goes on to. Fails when the scan screen cannot
	 * read the id out of the text.
	 */
	public static <T extends Activity> T scan(String barcodeId) throws Exception {
		// Any data source reports a 100 ms length, so the scan screen's sound prepares without a
		// real file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.sysm_img).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		Capture capture = Robolectric.buildActivity(Capture.class, i).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric creates no real surface, so the preview's callbacks are called by hand; they
		// open the camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// The decoder gets this text as if the camera had read it.
		CameraManager.presentCode("DECODE:" + barcodeId);
		T next = follow(10000);
		// The scan screen shows this toast when it cannot read an id; the scan fails if it
		// appears.
		assertFalse("toast 此二维码ID无法识别！", ShadowToast.showedToast("此二维码ID无法识别！"));
		return next;
	}

	/** The latest alert the app showed (progress dialogs left aside). */
	public static AlertDialog dialog() {
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		// The search runs from the newest back, so a later progress dialog does not hide the
		// alert.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
		}
		return null;
	}
}
