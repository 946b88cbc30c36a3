/*
 * Drives NewSportRest against the server that ClubSession.start brings up, checking the error
 * codes it writes into ReceivedInfo and LoginBean. The first test follows the order a machine
 * needs: authorization is refused until getzhuce binds the bike with a grant code, and after that
 * getAuthorState yields the connection path that every later command is posted to. The other tests
 * cover refusals and the trainer and class sign-up lists.
 */
package com.zenvetra.app.rest;

import static org.junit.Assert.assertEquals;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SJ_Bean;
import com.zenvetra.app.bean.SJ_Container;
import com.zenvetra.app.service.ControllManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NewSportRest as the prescription screens and the sport screens call it: BRM auth, binding by grant code, machine commands. */
@RunWith(RobolectricTestRunner.class)
public class NewSportRestTest {

	/**
	 * Runs once before any test of the class, so all three tests share one started server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		ClubSession.start();
	}

	/**
	 * Posts one command under prescription P4 to bdr joined with the command path, and returns the
	 * error code left in a fresh ReceivedInfo, so each command's result is read on its own.
	 */
	private static int command(String uid, String barcode, String cmd, float slope, float speed, String bdr) {
		ReceivedInfo rf = new ReceivedInfo();
		NewSportRest.posDataToServer("P4", rf, uid, barcode, cmd, slope, speed, bdr + Config.Server_BDR_Url_CMD);
		return rf.getErrorCode();
	}

	@Test
	public void grantCodeBindsTheMachineThenItTakesCommands() {
		String bike = "BK-1002-00000001";
		ReceivedInfo auth = new ReceivedInfo();
		NewSportRest.getAuthorState(auth, ClubSession.CYCLIST_ID, bike);
		assertEquals(3, auth.getErrorCode());

		LoginBean member = ClubSession.member(ClubSession.CYCLIST_ID, ClubSession.CYCLIST_PWD);
		ReceivedInfo bind = new ReceivedInfo();
		// The same bind holder is used for both calls; the code "000000" is rejected with state 3
		// and only the second code binds.
		NewSportRest.getzhuce(member, bind, bike, "000000");
		assertEquals(3, member.getState());
		NewSportRest.getzhuce(member, bind, bike, "112233");
		assertEquals(member.getError(), 0, member.getState());
		// The bind answer carries the connection path built from Config.IP and Config.DU.
		assertEquals("http://" + Config.IP + ":" + Config.DU, bind.getBdrConnPath());

		// Reusing auth, the same query now reports 0 after the bind and fills the path used below.
		NewSportRest.getAuthorState(auth, ClubSession.CYCLIST_ID, bike);
		assertEquals(0, auth.getErrorCode());
		String bdr = auth.getBdrConnPath();

		// Order matters: a change before any start returns 3. After the start, a change to 25
		// returns 4 while one to 18 returns 0, and the speed is the only difference between those
		// two calls.
		assertEquals(3, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_CHANGE, 0, 20, bdr));
		assertEquals(0, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_START, 0, 15, bdr));
		assertEquals(4, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_CHANGE, 0, 25, bdr));
		assertEquals(0, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_CHANGE, 0, 18, bdr));
		// A pause from another member returns 1 while the bound member's pause succeeds; a second
		// over after the first returns 3.
		assertEquals(1, command(ClubSession.LIFTER_ID, bike, ControllManager.CMD_PAUSE, 0, 0, bdr));
		assertEquals(0, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_PAUSE, 0, 0, bdr));
		assertEquals(0, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_OVER, 0, 0, bdr));
		assertEquals(3, command(ClubSession.CYCLIST_ID, bike, ControllManager.CMD_OVER, 0, 0, bdr));
	}

	@Test
	public void brmRefusesStrangersAndMachinesWithoutController() {
		ReceivedInfo auth = new ReceivedInfo();
		// An unknown member id gives 1, and a known member on the second treadmill gives 2.
		NewSportRest.getAuthorState(auth, "999999", "TM-1001-00000001");
		assertEquals(1, auth.getErrorCode());
		NewSportRest.getAuthorState(auth, ClubSession.RUNNER_ID, "TM-1001-00000002");
		assertEquals(2, auth.getErrorCode());
		LoginBean wrongPwd = ClubSession.member(ClubSession.RUNNER_ID, "nope");
		NewSportRest.getzhuce(wrongPwd, auth, "TM-1001-00000001", "246810");
		assertEquals(1, wrongPwd.getState());
	}

	@Test
	public void clubTrainersWithPicturesAndClassSignUps() {
		SJ_Container trainers = new SJ_Container();
		// Unlike ClubSession.member, which takes the plain password, this call is given its MD5.
		NewSportRest.load_SJ_List(trainers, ClubSession.RUNNER_ID, MD5.toMD5(ClubSession.RUNNER_PWD));
		assertEquals(trainers.getErrorDesc(), 0, trainers.getErrorCode());
		List<String> names = new ArrayList<String>();
		for (SJ_Bean b : trainers.getSjList()) names.add(b.getUserName() + ":" + b.getPicture());
		// Comparing the joined list checks both the order of the trainers and their local picture
		// paths.
		assertEquals("[李教练:sdcard/wlhy/staff501.png, 赵教练:sdcard/wlhy/staff502.png]", names.toString());

		SJ_Container signed = new SJ_Container();
		NewSportRest.getClassSignUpPersion(signed, "C100");
		assertEquals(1, signed.getSjList().size());
		assertEquals("李娜", signed.getSjList().get(0).getUserName());
	}
}
