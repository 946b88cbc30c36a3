// Stand-in for the scanner library's decode handler of the Capture screen (com.zijunlin.Zxing.Demo,
// not served by any registry): starts scanning when made and hands each code read from the camera
// stand-in to Capture.handleDecode (see DecodeHandler).
package com.zijunlin.Zxing.Demo.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zenvetra.app.Capture;

import java.util.Vector;

public final class CaptureHandler extends DecodeHandler {
	private final Capture activity;

	public CaptureHandler(Capture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(decodeFormats, characterSet);
		this.activity = activity;
		// No decode thread or camera preview is started.
		restartPreviewAndDecode();
	}

	@Override
	void decoded(Result result, Bitmap barcode) {
		activity.handleDecode(result, barcode);
	}

	@Override
	void drawViewfinder() {
		activity.drawViewfinder();
	}
}
