package com.zenvetra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		new Thread() {
			public void run() {
				new UpdateVersionByDownloadManager(home, url);
			}
		}.start();
	}

	@Test
	public void downloadsThePackageThenOpensItsInstall() throws Exception {
		final byte[] apk = new byte[50000];
		new Random(7).nextBytes(apk);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", x -> {
			x.sendResponseHeaders(200, apk.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			download("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
			final AtomicReference<Intent> install = new AtomicReference<Intent>();
			AppDevice.runUntil(5000, () -> {
				for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
					if (Intent.ACTION_VIEW.equals(i.getAction())) {
						install.set(i);
					}
				}
				return install.get() != null;
			});
			assertEquals("application/vnd.android.package-archive", install.get().getType());
			assertEquals("file:///sdcard/wlhy/update_bdcApp.apk", install.get().getDataString());
			File saved = new File(Environment.getExternalStorageDirectory(), "wlhy/update_bdcApp.apk");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		download("http://127.0.0.1:1/app.apk");
		assertTrue(AppDevice.runUntil(5000, () -> "下载失败。".equals(ShadowToast.getTextOfLatestToast())));
	}
}
