package com.zenvetra.app.xmpp_client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenvetra.app.AppDevice;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the IM tests: Prosody up (stubs/prosody/start.sh), a member signed in as the app does it (the
 * login screen, then the IM service StartActivity that login starts), and a person at the club on
 * the other side of the chat: a Smack 3.2.1 client logged in as that trainer or front desk.
 */
public final class ClubIm {
	/**
	 * The XMPP domain; every address is a phone or account, "@" and this.
	 */
	public static final String HOST = "im.zenvetra.test";

	private ClubIm() {
	}

	/** Prosody and the club's server stand-in up; no IM connection left from an earlier test. */
	public static void prepare() throws Exception {
		AppDevice.prepare();
		boolean up;
		// Something listening on 5222 counts as Prosody up; only otherwise is the script run.
		try (Socket s = new Socket("127.0.0.1", 5222)) {
			up = true;
		} catch (Exception e) {
			up = false;
		}
		if (!up) {
			// Waits until the script exits before going on.
			new ProcessBuilder("bash", new File("stubs/prosody/start.sh").getPath()).inheritIO().start().waitFor();
		}
		// IM state is static, so what an earlier test left is cleared here.
		XmppTool.closeConnection();
		StartActivity.cm = null;
		StartActivity.smsQueue_cmpp.clear();
		StartActivity.smsQueue_qtjd.clear();
	}

	/** The IM service that the last signIn started. */
	public static StartActivity imService;

	/** The member signs in on the login screen; the main screen opens and the IM service logs in to Prosody. */
	public static MainActivity signIn(String phone, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.userId_ET)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_ET)).setText(pwd);
		login.findViewById(R.id.ljgm).performClick();
		MainActivity main = AppDevice.follow(15000);
		// Login only records the service start, so the service is built from that intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		imService = Robolectric.buildService(StartActivity.class, service).create().startCommand(0, 1).get();
		// Waits up to 10 s for the connection and cm.
		assertTrue("the IM service did not log in", AppDevice.runUntil(10000, ClubIm::signedIn));
		return main;
	}

	public static boolean signedIn() {
		XMPPConnection c = XmppTool.con;
		// Both an authenticated connection and cm are needed for signed in.
		return c != null && c.isAuthenticated() && StartActivity.cm != null;
	}

	/** A trainer or front desk at the club, at the IM client the club uses (resource PtaAndroidClient). */
	public static final class Person implements AutoCloseable {
		public final XMPPConnection con;
		/** Every message that reached this person, in order. */
		public final List<Message> got = new CopyOnWriteArrayList<Message>();

		public Person(String account, String pwd) throws Exception {
			con = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, HOST));
			con.connect();
			con.login(account, pwd, "PtaAndroidClient");
			// Only Message packets pass the filter, so the cast holds.
			con.addPacketListener(p -> got.add((Message) p), new PacketTypeFilter(Message.class));
			new FileTransferManager(con).addFileTransferListener(request -> {
				try {
					File f = new File(files, request.getFileName());
					// The size is checked in receivedFile as well, so a file still being written
					// does not count.
					request.accept().recieveFile(f);
					received.add(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}

		/** Where the files sent to this person go, and the files accepted so far. */
		public final File files = Files.createTempDirectory("club-im").toFile();
		public final List<File> received = new CopyOnWriteArrayList<File>();

		/** Whether a file of this name has reached this person in full (size bytes). */
		public boolean receivedFile(String name, long size) {
			File f = new File(files, name);
			return received.contains(f) && f.length() == size;
		}

		/** Writes to the member (by phone) with the subject the club's client sets (JSSJ trainer, QTJD front desk). */
		public void send(String phone, String subject, String body) {
			Message m = new Message(phone + "@" + HOST, Message.Type.chat);
			m.setSubject(subject);
			m.setBody(body);
			con.sendPacket(m);
		}

		/** Offers a file to the member's phone (the app's IM resource androidClient). */
		public OutgoingFileTransfer sendFile(String phone, File f) throws Exception {
			OutgoingFileTransfer t = new FileTransferManager(con)
					.createOutgoingFileTransfer(phone + "@" + HOST + "/androidClient");
			t.sendFile(f, "from the club");
			return t;
		}

		/** Whether a message with this body has reached this person. */
		public boolean received(String body) {
			for (Message m : got) {
				if (body.equals(m.getBody())) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void close() {
			// Used with try-with-resources so the connection is dropped after each test.
			con.disconnect();
		}
	}
}
