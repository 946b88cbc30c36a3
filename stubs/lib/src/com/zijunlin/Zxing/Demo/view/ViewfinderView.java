// Stand-in for the scanner library's viewfinder (com.zijunlin.Zxing.Demo, not served by any
// registry): drawn over the camera preview, it darkens all but the scanning frame, draws the
// frame and a laser line across it, and once a code is read shows the picture it came from
// inside the frame. With CameraManager.whole the frame covers the whole view.
package com.zijunlin.Zxing.Demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zijunlin.Zxing.Demo.camera.CameraManager;

public final class ViewfinderView extends View {
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFFFF0000;

	private final Paint paint = new Paint();
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame;
		if (CameraManager.whole) {
			frame = new Rect(8, 8, width - 8, height - 8);
		} else {
			int side = Math.min(width, height) * 3 / 5;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			frame = new Rect(left, top, left + side, top + side);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			// The laser line stays still. ZXing's viewfinder pulses it, marks possible result
			// points and keeps redrawing itself.
			paint.setColor(LASER_COLOR);
			int middle = frame.centerY();
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 2, middle + 2, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}

	/** Back to scanning: the frame shows the laser line again. */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/** Shows the picture a code was read from (null: a typed code, nothing to show). */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
