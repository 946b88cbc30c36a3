/*
 * Callback for download progress, reported as one int size per call.
 */
package com.zenvetra.app.bean;

public interface DownloadProgressListener {
	  public void onDownloadSize(int size);
}
