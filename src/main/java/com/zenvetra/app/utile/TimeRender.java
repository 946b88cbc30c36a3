package com.zenvetra.app.utile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {

	/**
	 * The time now as a chat message shows it, e.g. 2013-02-15 08:05:09.
	 */
	public static String getDate() {
		// A 24-hour clock in the phone's time zone: ten past eight in the evening is 20:10:00.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
