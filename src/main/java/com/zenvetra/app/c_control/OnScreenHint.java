package com.zenvetra.app.c_control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvetra.app.R;

/**
 * A hint laid over the screen like a Toast, but it stays until cancel() is called (the sport
 * screens cancel it on the next click). Layout on_screen_hint with its text in R.id.message; it
 * comes in and goes out with the Animation_OnScreenHint style.
 */
public class OnScreenHint {
	private final WindowManager mWM;
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private View mView;
	private boolean mShown;

	/**
	 * Only makeText creates a hint, so mView is always set before show can run.
	 */
	private OnScreenHint(Context context) {
		mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The hint takes neither focus nor touches, so the screen under it keeps working.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = R.style.Animation_OnScreenHint;
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mParams.setTitle("OnScreenHint");
		mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// This is the distance above the bottom edge, taken from dimen hint_y_offset.
		mParams.y = context.getResources().getDimensionPixelSize(R.dimen.hint_y_offset);
	}

	public static OnScreenHint makeText(Context context, CharSequence text) {
		OnScreenHint result = new OnScreenHint(context);
		LayoutInflater inflate = LayoutInflater.from(context);
		// The view is inflated without a parent, and the window manager sizes it from mParams.
		View v = inflate.inflate(R.layout.on_screen_hint, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(text);
		result.mView = v;
		return result;
	}

	public void show() {
		// mShown keeps show and cancel paired. Adding a view that is already in the window
		// manager, or removing one that is not, throws.
		if (!mShown) {
			mWM.addView(mView, mParams);
			mShown = true;
		}
	}

	public void cancel() {
		if (mShown) {
			mWM.removeView(mView);
			mShown = false;
		}
	}
}
