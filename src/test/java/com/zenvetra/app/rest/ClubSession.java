package com.zenvetra.app.rest;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.stub.ClubServer;

/** For the rest tests: the club's server stand-in on this machine, and a member logged in as LoginActivity does. */
public final class ClubSession {

	/** Seed members (stubs/server/seed.json). */
	public static final String RUNNER = "13800000001", RUNNER_ID = "1001", RUNNER_PWD = "run123456";
	/**
	 * Each seed member: phone, member id, plain password.
	 */
	public static final String CYCLIST = "13800000002", CYCLIST_ID = "1002", CYCLIST_PWD = "bike123456";
	public static final String LIFTER = "13800000003", LIFTER_ID = "1003", LIFTER_PWD = "pass123456";

	public static void start() throws Exception {
		ClubServer.ensureRunning();
	}

	/** The bean the screens build from the stored uid and plain password ("uid", "pwd_" + uid). */
	public static LoginBean member(String uid, String pwd) {
		LoginBean b = new LoginBean();
		b.setUid(uid);
		b.setPwd(pwd);
		// A fixed 15-digit device id, the same one LoginApiTest sends.
		b.setIemi("000000000000000");
		b.setPhoneType("robolectric");
		return b;
	}

	/** A member registered as Member_InfoRegisterActivity does it: a code for the phone, then phone and password. */
	public static LoginBean newMember(String pwd) {
		LoginBean code = new LoginBean();
		code.setPhone(newPhone());
		Member_InfoApi.RequestVerificationCode(code);
		LoginBean b = new LoginBean();
		b.setPhone(code.getPhone());
		b.setPwd(pwd);
		Member_InfoApi.Member_InfoRegister(b);
		// Any state other than 0 fails the test and shows the server's error text.
		if (b.getState() != 0) throw new AssertionError(b.getError());
		return b;
	}

	/** A phone number no member has yet in this run. */
	public static synchronized String newPhone() {
		// "139" plus eight digits: microseconds plus a call counter, taken mod 10^8 and
		// zero-padded, so 4711 gives "13900004711".
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
	}

	/**
	 * Changed only inside the synchronized newPhone, so no increment is lost between threads.
	 */
	private static int phones;

	private ClubSession() {
	}
}
