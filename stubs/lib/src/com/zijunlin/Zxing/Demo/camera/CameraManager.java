// Stand-in for the scanner library's camera manager (com.zijunlin.Zxing.Demo, not served by any
// registry). The camera is a device: instead of preview frames, this camera "sees" the codes
// shown to it with presentCode(text) (a typed value) or presentPicture(path) (a picture file
// holding a QR code, decoded with zxing). Each shown code waits in line until the open camera is
// asked for a frame by a decode handler (CaptureHandler / CaptureLandedHandler); the handler then
// decodes it and hands the result to the screen's handleDecode. Show codes once the scanning
// screen is up (its onCreate calls init, which starts with nothing in view).
package com.zijunlin.Zxing.Demo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public final class CameraManager {
	/** Full-screen scanning: the viewfinder frame covers the whole preview. */
	public static boolean whole;

	private static CameraManager cameraManager;
	private static final LinkedList<Frame> shown = new LinkedList<Frame>();

	private boolean open;
	private boolean light;
	private Handler frameHandler;
	private int frameMessage;

	/** What the camera sees: a typed value, or the picture of a code. */
	public static final class Frame {
		public final String text;
		public final Bitmap picture;

		Frame(String text, Bitmap picture) {
			this.text = text;
			this.picture = picture;
		}
	}

	/** A new camera for a scanning screen: it sees nothing shown to an earlier one. */
	public static void init(Context context) {
		synchronized (shown) {
			// Each call here makes a new camera and drops any shown codes. ZXing's
			// CameraManager.init makes one only while none exists yet.
			cameraManager = new CameraManager();
			shown.clear();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Shows the camera a code as typed text (a test or the start runner uses this). */
	public static void presentCode(String text) {
		present(new Frame(text, null));
	}

	/**
	 * Shows the camera a picture file (e.g. a PNG of a QR code); the decode handler reads the code
	 * in it with zxing.
	 */
	public static void presentPicture(String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		Bitmap picture = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		if (picture == null) {
			throw new IOException("not a picture: " + path);
		}
		present(new Frame(null, picture));
	}

	private static void present(Frame frame) {
		CameraManager manager;
		synchronized (shown) {
			shown.add(frame);
			manager = cameraManager;
		}
		if (manager != null) {
			manager.deliver();
		}
	}

	/**
	 * The holder is ignored. ZXing's openDriver opens the device camera and previews into this
	 * surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		synchronized (shown) {
			open = true;
		}
	}

	public void closeDriver() {
		synchronized (shown) {
			open = false;
			frameHandler = null;
		}
		light = false;
	}

	public void openLight() {
		light = true;
	}

	public void closeLight() {
		light = false;
	}

	/** Whether the torch is on (for tests). */
	public boolean isLightOn() {
		return light;
	}

	/** Asks for the next frame: it goes to the handler as message `message` (obj: a Frame). */
	public void requestPreviewFrame(Handler handler, int message) {
		synchronized (shown) {
			frameHandler = handler;
			frameMessage = message;
		}
		deliver();
	}

	/** Stops waiting for a frame (the decode handler is quitting). */
	public void stopPreview() {
		synchronized (shown) {
			frameHandler = null;
		}
	}

	private void deliver() {
		Handler handler;
		Frame frame;
		synchronized (shown) {
			if (!open || frameHandler == null || shown.isEmpty() || cameraManager != this) {
				return;
			}
			handler = frameHandler;
			frameHandler = null;
			frame = shown.removeFirst();
		}
		// ZXing's preview callback sends the raw preview bytes, with width and height in arg1 and
		// arg2. Here obj is a Frame.
		handler.obtainMessage(frameMessage, frame).sendToTarget();
	}
}
