/*
 * Downloads a file over HTTP inside its constructor, so constructing it blocks the calling thread
 * until the copy ends or fails. It shows HomeActivity's download dialog and sets the progress
 * maximum from the content length. It then streams the body to the storage file, posting the
 * running byte count to myHandler; any exception ends with message -10.
 */
package com.zenvetra.app;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载（HomeActivity 的版本检查发现新版本时，在后台线程中创建）：显示 HomeActivity 的下载
 * 对话框，把安装包下载到存储卡的 wlhy/update_bdcApp.apk，已下载的字节数以 what=0、"size" 交给
 * HomeActivity.myHandler（下载完时由它打开安装），失败时发 what=-10。
 */
public class UpdateVersionByDownloadManager {

	public UpdateVersionByDownloadManager(final HomeActivity activity, String url) {
		activity.runOnUiThread(activity.textRunSuccess);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			final int fileSize = conn.getContentLength();
			// getContentLength returns -1 when the server gives no length; that case fails too,
			// since the bar needs a maximum.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || fileSize <= 0) {
				throw new Exception("http " + conn.getResponseCode() + ", length " + fileSize);
			}
			// Views are changed only on the UI thread, hence runOnUiThread from this download
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.progressBar.setMax(fileSize);
				}
			});
			File file = new File(Environment.getExternalStorageDirectory(), "wlhy/update_bdcApp.apk");
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int size = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				// size is cumulative: a 20000-byte file read in full 8192-byte chunks reports
				// 8192, 16384, then 20000, matching the bar maximum at the end.
				size += len;
				Message msg = activity.myHandler.obtainMessage(0);
				msg.getData().putInt("size", size);
				activity.myHandler.sendMessage(msg);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			Log.e("UpdateVersion", "download failed: " + e);
			activity.myHandler.sendEmptyMessage(-10);
		}
	}
}
