// Stand-in for the scanner library's decoding (com.zijunlin.Zxing.Demo, not served by any
// registry): the part CaptureHandler and CaptureLandedHandler share. It asks the camera stand-in
// for a frame (message R.id.decode), reads the code in it (a typed value as is, a picture with
// zxing), and on R.id.decode_succeeded hands the result to the screen; on R.id.decode_failed it
// asks for the next frame. R.id.restart_preview starts scanning again after a success.
package com.zijunlin.Zxing.Demo.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenvetra.app.R;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

abstract class DecodeHandler extends Handler {
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private State state;

	DecodeHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Frames are decoded here on the main thread. ZXing's handler passes each frame to a
		// separate decode thread.
		super(Looper.getMainLooper());
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		state = State.SUCCESS;
	}

	/** The screen's handleDecode. */
	abstract void decoded(Result result, Bitmap barcode);

	/** The screen's drawViewfinder. */
	abstract void drawViewfinder();

	/** Starts scanning: called by the subclass once its screen is set. */
	void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(this, R.id.decode);
			drawViewfinder();
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			if (state == State.PREVIEW) {
				CameraManager.Frame frame = (CameraManager.Frame) message.obj;
				Result result = decode(frame);
				if (result == null) {
					sendEmptyMessage(R.id.decode_failed);
				} else {
					Message success = obtainMessage(R.id.decode_succeeded, result);
					Bundle bundle = new Bundle();
					bundle.putParcelable(BARCODE_BITMAP, frame.picture);
					success.setData(bundle);
					success.sendToTarget();
				}
			}
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			decoded((Result) message.obj, barcode);
			break;
		case R.id.decode_failed:
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(this, R.id.decode);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		}
	}

	private Result decode(CameraManager.Frame frame) {
		if (frame.picture == null) {
			return new Result(frame.text, null, null, BarcodeFormat.QR_CODE);
		}
		Bitmap picture = frame.picture;
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap, hints);
		} catch (ReaderException e) {
			return null;
		}
	}

	/** Stops scanning; no more frames are asked for or handed on. */
	public void quitSynchronously() {
		// No thread is stopped or joined. ZXing's version also tells its decode thread to quit and
		// waits for it.
		state = State.DONE;
		CameraManager.get().stopPreview();
		removeMessages(R.id.decode);
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
