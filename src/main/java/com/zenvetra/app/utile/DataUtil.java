/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into the time left until that moment, either as a
 * countdown message or as raw milliseconds. Both methods share one static formatter, parse in the
 * default time zone and measure against the current clock.
 */
package com.zenvetra.app.utile;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtil {
	private static SimpleDateFormat df = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String getTimeLeftMsg(String strDate) {
		Date now = new Date();
		Date targetDate = null;
		try {
			targetDate = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input yields an empty message instead of an exception.
			return "";
		}
		long l = targetDate.getTime() - now.getTime();
		Log.d(">>>>>>>time left:", "time left:" + l);
		String msg = "";
		if (l >= 0) {
			// Each unit subtracts the larger units already counted. For l = 90061000 ms: day = 1,
			// hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1, and s = 90061 - 86400 - 3600 - 60 =
			// 1.
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			msg = "距离开课时间还有：" + day + "天" + hour + "小时" + min + "分" + s + "秒";
		} else {
			msg = "此课程已经过期！";
		}

		return msg;
	}
	public static long getTimeLeft(String strDate) {
		Date now = new Date();
		Date targetDate = null;
		try {
			targetDate = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns 0, the same value as a target equal to the current time.
			return 0;
		}
		long l = targetDate.getTime() - now.getTime();
		return l;
	}

	public static void main(String[] s) {
		System.out.println("##########"+getTimeLeft("2012-12-30 00:00:00"));
	}

}
