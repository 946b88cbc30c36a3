/*
 * Checks UpdateVersionByDownloadManager in two ways. From a launch whose installed versionCode is
 * forced to 0, accepting the version prompt must save the package and start an ACTION_VIEW install
 * intent. Directly, constructing the class on a worker thread with a URL that cannot be fetched
 * must end in a failure toast. setUp builds a HomeActivity and pauses it, so its splash does not
 * move on while a download runs.
 */
package com.zenvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check's download: the new package lands on the card, then its install opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionByDownloadManagerTest {
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		AppDevice.prepare();
		// paused, as while the version prompt is up: the splash does not hand over meanwhile
		home = Robolectric.buildActivity(HomeActivity.class).setup().pause().get();
		AppDevice.laxLeaks();
	}

	private void download(final String url) {
		// Constructing the object starts the download, so it runs on its own thread and leaves the
		// test thread free to poll for the toast.
		new Thread() {
			public void run() {
				new UpdateVersionByDownloadManager(home, url);
			}
		}.start();
	}

	/** From the app's start: the club's version is newer than the one installed, the member takes it. */
	@Test
	public void downloadsThePackageThenOpensItsInstall() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A versionCode of 0 makes the start's version check see the installed package as older
		// and show the prompt accepted below.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		HomeActivity start = AppDevice.launch();
		assertTrue(AppDevice.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final AtomicReference<Intent> install = new AtomicReference<Intent>();
		assertTrue(AppDevice.runUntil(10000, () -> {
			// Each poll drains every started intent, since the launch starts other screens too;
			// only the ACTION_VIEW one is kept.
			for (Intent i; (i = shadowOf(start).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					install.set(i);
				}
			}
			return install.get() != null;
		}));
		assertEquals("application/vnd.android.package-archive", install.get().getType());
		assertEquals("file:///sdcard/wlhy/update_bdcApp.apk", install.get().getDataString());
		File saved = new File(Environment.getExternalStorageDirectory(), "wlhy/update_bdcApp.apk");
		// Finding AndroidManifest.xml in the saved file read as a zip shows a whole package was
		// written, not an empty or partial file.
		assertNotNull(new ZipFile(saved).getEntry("AndroidManifest.xml"));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		download("http://127.0.0.1:1/app.apk");
		// Waits up to 5 seconds for the failure toast the download shows.
		assertTrue(AppDevice.runUntil(5000, () -> "下载失败。".equals(ShadowToast.getTextOfLatestToast())));
	}
}
