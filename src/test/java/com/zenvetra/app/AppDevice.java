package com.zenvetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenvetra.stub.ClubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone the app runs on in Robolectric (for the start runner AppStart and the tests): storage
 * mounted, ringer on vibrate, the club's server stand-in up; activities are opened as the app starts
 * them, with real time passing and the main looper's clock advanced with it.
 */
public final class AppDevice {

	private AppDevice() {
	}

	public static void prepare() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// on vibrate: the scan screens play no beep (closing the beep's sound file descriptor needs
		// --add-opens java.base/java.io=ALL-UNNAMED on the test JVM)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ClubServer.ensureRunning();
	}

	private static ShadowContextWrapper app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Starts the app afresh: opens the launcher activity that the manifest names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch() throws Exception {
		app().clearNextStartedActivities();
		Context context = RuntimeEnvironment.getApplication();
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		T launched = Robolectric.buildActivity(c, i).setup().get();
		laxLeaks();
		return launched;
	}

	/**
	 * The launcher turns on StrictMode's death penalty for leaked closeables; every test runs in one JVM here,
	 * so a leak the garbage collector finds later, in another test's objects, would end the whole run.
	 */
	static void laxLeaks() {
		android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
	}

	/** Lets time pass (main looper and background threads) for up to ms, until cond holds. */
	public static boolean runUntil(long ms, java.util.function.BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	/** Whether a thread that is not among before still runs code of the given activity's inner classes. */
	public static boolean runsThreadOf(Class<? extends Activity> c, java.util.Set<Thread> before) {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				if (!before.contains(t.getKey()) && f.getClassName().startsWith(c.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits up to ms for the app to start an activity; null when none was started. */
	public static Intent awaitStarted(long ms) throws InterruptedException {
		runUntil(ms, () -> app().peekNextStartedActivity() != null);
		return app().getNextStartedActivity();
	}

	/** Waits for the app to start the next activity and opens it as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(long ms) throws Exception {
		Intent i = awaitStarted(ms);
		if (i == null) {
			throw new AssertionError("no activity was started within " + ms + " ms");
		}
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Runs the services the app has asked to start, as Android would (the IM service after login). */
	static void runStartedServices() throws Exception {
		for (Intent i; (i = app().getNextStartedService()) != null;) {
			Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(c, i).create().startCommand(0, 1);
		}
	}

	/** Draws the activity's window into dir/name.png. */
	static File screenshot(Activity a, File dir, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = a.getWindow().getDecorView();
		int w = decor.getWidth();
		int h = decor.getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = a.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
