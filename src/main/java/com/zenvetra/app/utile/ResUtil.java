package com.zenvetra.app.utile;

import android.content.Context;

import com.zenvetra.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ResUtil {

	/**
	 * Makes the app's folder sdcard/wlhy and puts in it, when missing, the default head pictures
	 * head_m.png and head_f.png that the lists show for a person without a picture of their own.
	 */
	public static void initFiles(Context context) {
		new File("sdcard/wlhy").mkdirs();
		copyRes(context, R.drawable.head_m, "sdcard/wlhy/head_m.png");
		copyRes(context, R.drawable.head_f, "sdcard/wlhy/head_f.png");
	}

	private static void copyRes(Context context, int resId, String path) {
		// A file already there is never replaced, so a changed drawable does not reach phones that
		// have the old copy.
		if (new File(path).exists()) {
			return;
		}
		try {
			InputStream in = context.getResources().openRawResource(resId);
			OutputStream out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB pieces until the end of the resource.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
