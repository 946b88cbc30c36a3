package com.zenvetra.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvetra.app.utile.XmppTool;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the job tests): runs the app in Robolectric as a phone
 * does - the club's server stand-in and Prosody up, the launcher activity opened, the splash left
 * to hand over after its 3 s - and saves a picture of each screen it reaches in target/start:
 * a first run (splash, first-run notice, guide, scan entry), a later run (splash, scan entry), a
 * member signing in there, and a later run of that remembered member (login, main screen).
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
	/** A member that the club's server stand-in knows (stubs/server/seed.json). */
	static final String PHONE = "13800000001";
	static final String PASSWORD = "run123456";

	/**
	 * The run empties this folder first, so it only holds the pictures of the latest run.
	 */
	private final File out = new File("target/start");
	/**
	 * Counts the pictures in the order they are taken, so a listing of the folder follows the run.
	 */
	private int shot = 0;

	private void shot(Activity a, String name) throws Exception {
		// The two-digit prefix keeps the folder sorted up to 99 pictures: the third picture named
		// "login" is saved as "03-login".
		File f = AppDevice.screenshot(a, out, String.format("%02d-%s", ++shot, name));
		System.out.println("[start] " + a.getClass().getSimpleName() + " -> " + f.getPath());
	}

	/**
	 * Stops the run as soon as an unexpected screen comes up, so no picture is taken of the wrong
	 * screen.
	 */
	private <T extends Activity> T follow(Class<T> expected, long ms) throws Exception {
		T a = AppDevice.follow(ms);
		assertEquals(expected, a.getClass());
		return a;
	}

	/** The splash: its weather shows, then it hands over by itself after 3 s. */
	private Activity splash(String name) throws Exception {
		Activity home = AppDevice.launch();
		// Waits at most 2.5 s, which is less than the splash's 3 s hand-over, so the picture
		// catches the splash with its weather line showing.
		AppDevice.runUntil(2500, () -> home.findViewById(R.id.line).getVisibility() == View.VISIBLE);
		shot(home, name);
		return home;
	}

	@Test
	public void start() throws Exception {
		File prosody = new File("stubs/prosody/start.sh");
		// Prosody is started only when its script exists. A non-zero exit fails the run before any
		// screen opens.
		if (prosody.exists()) {
			assertEquals(0, new ProcessBuilder("bash", prosody.getPath()).inheritIO().start().waitFor());
		}
		AppDevice.prepare();
		// listFiles gives null while the folder does not exist yet, and the loop's null test
		// covers that.
		File[] old = out.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}

		// first run
		splash("splash");
		// 6 s leaves room for the splash's 3 s hand-over.
		FirstNotice notice = follow(FirstNotice.class, 6000);
		shot(notice, "first-notice");
		notice.findViewById(R.id.btn_accept).performClick();
		FirstTime guide = follow(FirstTime.class, 2000);
		shot(guide, "first-time");
		guide.findViewById(R.id.b_going).performClick();
		guide.findViewById(R.id.b_going).performClick();
		shot(guide, "first-time-last-page");
		guide.findViewById(R.id.b_enter).performClick();
		shot(follow(CaptureLanded.class, 2000), "scan-entry");

		// a later run: no member remembered
		splash("splash-later");
		CaptureLanded entry = follow(CaptureLanded.class, 6000);
		shot(entry, "scan-entry-later");

		// a member signs in from the scan entry, asking to be remembered
		entry.findViewById(R.id.ljgm).performClick();
		LoginActivity login = follow(LoginActivity.class, 2000);
		((EditText) login.findViewById(R.id.userId_ET)).setText(PHONE);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(PASSWORD);
		((CheckBox) login.findViewById(R.id.rememberPwd_CB)).setChecked(false);
		shot(login, "login");
		login.findViewById(R.id.ljgm).performClick();
		shot(follow(MainActivity.class, 15000), "main");
		AppDevice.runStartedServices();
		// The IM sign-in is only printed, not asserted, so the run still goes on to the remembered
		// member when Prosody is not reached.
		boolean im = AppDevice.runUntil(10000, () -> XmppTool.con != null && XmppTool.con.isAuthenticated());
		System.out.println("[start] IM service: " + (im ? "signed in to Prosody as " + XmppTool.con.getUser() : "not signed in"));

		// a later run of the remembered member: login signs in by itself
		splash("splash-remembered");
		// No click this time. The remembered member reaches the main screen without typing
		// anything.
		LoginActivity auto = follow(LoginActivity.class, 6000);
		shot(auto, "login-remembered");
		shot(follow(MainActivity.class, 15000), "main-remembered");
		AppDevice.runStartedServices();
	}
}
