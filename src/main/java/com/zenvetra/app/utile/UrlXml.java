package com.zenvetra.app.utile;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of today, and the files the app keeps under sdcard/wlhy: downloaded from the club's
 * server, or sent to its picture server (FTP; address and account come with the login answer and
 * are kept in the "PARAM" settings as ftp_ip, ftp_name and ftp_pwd).
 */
public class UrlXml {

	/** Where the pictures of a repair report go on the picture server. */
	private static final String REPAIR_DIR = "equip/repair/";

	/**
	 * Today's date in the given pattern, e.g. "yyyyMMdd" gives 20130215.
	 */
	public static String getNowDate(String pattern) {
		// Uses the phone's time zone, with a new format each call.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Today's date in the given pattern, as the date ranges of the history screens start.
	 */
	public static String getNowDate_0(String pattern) {
		// Gives exactly what getNowDate gives.
		return getNowDate(pattern);
	}

	/**
	 * Whether a file is at path; false also for a path that is null.
	 */
	public static boolean fileIsExists(String path) {
		try {
			// new File(null) throws, and that lands in the catch as false.
			return new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Downloads url into the file at path, making its folder when needed. Answers "ok" when the
	 * whole file came; otherwise "error", and no part of a file is left at path.
	 */
	public static String writeTxtFromUrl(String url, String path) {
		File file = new File(path);
		try {
			// A bare file name has no parent folder to make.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			URLConnection conn = new URL(url).openConnection();
			// 60 s to connect and 60 s for each stalled read.
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			// copy closes both streams, even when the transfer fails.
			copy(conn.getInputStream(), new FileOutputStream(file));
			return "ok";
		} catch (Exception e) {
			e.printStackTrace();
			// Removes whatever part was written, so a failed download leaves no file.
			file.delete();
			return "error";
		}
	}

	/**
	 * Sends the member's head picture to the picture server as phone.jpg, the name the member
	 * profile then registers. Answers "ok" when it was stored.
	 */
	public static String uploadFile(Context context, String file, String phone) {
		// The phone names the remote file: phone "123" gives "123.jpg", replacing any earlier
		// picture of that member.
		return ftpPut(context, file, phone + ".jpg");
	}

	/**
	 * Sends one picture of a repair report to the picture server, under equip/repair/ and its own
	 * file name (the names the report lists). Answers "ok" when it was stored.
	 */
	public static String sendReportRepairImage(Context context, String file) {
		// /sdcard/wlhy/a.jpg goes to equip/repair/a.jpg; two reports with the same file name share
		// one remote file.
		return ftpPut(context, file, REPAIR_DIR + new File(file).getName());
	}

	private static String ftpPut(Context context, String file, String remoteName) {
		SharedPreferences settings = context.getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		try {
			// ";type=i" asks for a binary transfer, so the picture's bytes arrive unchanged.
			URL url = new URL("ftp://" + settings.getString("ftp_name", "") + ":"
					+ settings.getString("ftp_pwd", "") + "@" + settings.getString("ftp_ip", "")
					+ "/" + remoteName + ";type=i");
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			// Counts as stored only after copy has written and closed the output stream without
			// error.
			copy(new FileInputStream(file), conn.getOutputStream());
			return "ok";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
