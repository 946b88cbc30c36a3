// Stand-in for the gif view library (com.Android.Gif, not served by any registry): a view that
// shows a gif, from a raw resource or a file, at a given width (height kept in proportion). It
// plays the gif with android.graphics.Movie, slowed down delta times; where Movie cannot read it,
// it shows the first frame. Layout attributes: src (a raw gif) and delta (R.styleable.TypegifView).
package com.Android.Gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zenvetra.app.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TypegifView extends View {
	private Movie movie;
	private Bitmap firstFrame;
	private int delta = 1;
	private int showWidth;
	private long start;

	public TypegifView(Context context) {
		super(context);
	}

	public TypegifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypegifView);
		int src = a.getResourceId(R.styleable.TypegifView_src, 0);
		setDelta(a.getInt(R.styleable.TypegifView_delta, 1));
		a.recycle();
		if (src != 0) {
			setSrc(src);
		}
	}

	/** A gif from the raw resources. */
	public void setSrc(int resId) {
		load(getResources().openRawResource(resId));
	}

	/** A gif file. */
	public void setSrc(String path) {
		try {
			load(new FileInputStream(path));
		} catch (IOException e) {
			movie = null;
			firstFrame = null;
		}
	}

	/** How many times slower than its own pace the gif plays (1: its own pace). */
	public void setDelta(int delta) {
		this.delta = Math.max(1, delta);
	}

	/** The width the gif is shown at, in pixels. */
	public void setWith(int width) {
		showWidth = width;
		requestLayout();
	}

	private void load(InputStream in) {
		byte[] bytes;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			bytes = out.toByteArray();
		} catch (IOException e) {
			bytes = new byte[0];
		}
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		if (movie != null && (movie.width() <= 0 || movie.duration() <= 0)) {
			movie = null;
		}
		firstFrame = movie == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
		start = 0;
		requestLayout();
		invalidate();
	}

	private int gifWidth() {
		return movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
	}

	private int gifHeight() {
		return movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth > 0 ? showWidth : gifWidth();
		int h = gifWidth() > 0 ? gifHeight() * w / gifWidth() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gifWidth() <= 0) {
			return;
		}
		float scale = (float) getWidth() / gifWidth();
		canvas.save();
		canvas.scale(scale, scale);
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (start == 0) {
				start = now;
			}
			movie.setTime((int) ((now - start) / delta % movie.duration()));
			movie.draw(canvas, 0, 0);
			postInvalidateDelayed(50);
		} else {
			canvas.drawBitmap(firstFrame, 0, 0, null);
		}
		canvas.restore();
	}
}
