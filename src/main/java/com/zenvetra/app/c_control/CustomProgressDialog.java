package com.zenvetra.app.c_control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.zenvetra.app.R;

/**
 * The waiting dialog shown while a request runs: a turning spinner (the frames of
 * drawable/progressbar, the background of loadingImageView) and a message line (id_tv_loadingmsg)
 * in the middle of the screen.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		// The layout must be set before the dialog shows, because onWindowFocusChanged looks up
		// loadingImageView in it and casts its background to AnimationDrawable.
		dialog.setContentView(R.layout.customprogressdialog);
		// The attributes are changed in place before show, so the window opens centred.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	// The spinner turns only while the dialog has the focus, that is while it shows.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
		if (hasFocus) {
			animation.start();
		} else {
			animation.stop();
		}
	}
}
