package com.zenvetra.app.c_control;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a resource (a picture of InstrucOfUse's gallery) over HTTP.
 */
public class Net {

	/** The body of url; an answer other than 200 is an IOException. */
	public byte[] downloadResource(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 8 s, and a timeout reaches the caller as an IOException.
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(8000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// This runs on success and on every failure, so the connection is always released.
			conn.disconnect();
		}
	}
}
