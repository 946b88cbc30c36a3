package com.zenvetra.app.c_control;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The card cache of downloaded pictures: a url is kept as sdcard/wlhy/ plus the part of the url
 * after its last "/", where the other screens keep their downloads too.
 */
public class MyFiles {

	private static File fileOf(String url) {
		// Only the last path segment names the file, so two urls ending in the same name share one
		// cached file. A url without "/" is used whole.
		return new File("sdcard/wlhy/" + url.substring(url.lastIndexOf("/") + 1));
	}

	/** Whether the picture of this url is already on the card. */
	public static boolean compare(String url) {
		return fileOf(url).exists();
	}

	public static void saveImage(String url, byte[] data) throws IOException {
		File f = fileOf(url);
		// This creates the folder when needed, and an existing file of the same name is
		// overwritten.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static byte[] readImage(String url) throws IOException {
		File f = fileOf(url);
		// read may return fewer bytes than asked for, hence the loop. If the file shrinks
		// meanwhile, the unread tail stays zero.
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}
}
