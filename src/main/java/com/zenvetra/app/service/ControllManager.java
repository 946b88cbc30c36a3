/*
 * Holds command strings for a control protocol and decides from a generation string, parsed as a
 * float, whether control commands may be posted.
 */
package com.zenvetra.app.service;

import android.util.Log;

public class ControllManager {

	public static final String CMD_START = "PBJ_START";
	public static final String CMD_CHANGE = "PBJ_MODIFY_SPEED_SLOPE";
	public static final String CMD_PAUSE = "PBJ_PAUSE";
	public static final String CMD_OVER = "PBJ_STOP";

	public static boolean canPostControllCmdToBdr(String mGeneration) {
		float g = 0;
		try {
			g = Float.parseFloat(mGeneration);
		} catch (Exception e) {
			Log.e("##########", "mGeneration:" + mGeneration + "--" + e.getMessage());
		}
		// A string that cannot be parsed, null included, leaves g at 0 and returns false. For
		// example "3.0" returns true and "2.9" returns false.
		if (g <= 2.9999) {
			return false;
		}
		return true;
	}
}
