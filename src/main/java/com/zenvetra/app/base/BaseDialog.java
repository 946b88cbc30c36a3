/*
 * Base for the app's dialogs: onCreate makes the window fullscreen without a title and keeps the
 * soft keyboard hidden, initTitleComponents binds the title text and return icon, and BACK or the
 * return icon dismisses the dialog. The title accessors depend on initTitleComponents having run,
 * so subclasses call it after setting their layout.
 */
package com.zenvetra.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;

public abstract class BaseDialog extends Dialog implements android.view.View.OnClickListener {
	protected TextView tvTitle;

	private Activity ctx;

	public BaseDialog(Activity context) {
		super(context);
		this.ctx = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	protected void initTitleComponents() {
		try {
			ImageView iv_return = (ImageView) findViewById(R.id.iv_btn_return);
			iv_return.setOnClickListener(this);

			tvTitle = (TextView) findViewById(R.id.tv_title);
			// Starts with the app name; setTitle replaces it.
			tvTitle.setText(R.string.app_name);

			tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("initTitleComponents---ssz", e.getMessage());
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		try {
			tvTitle.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("setTitle", "ssz>>>>>>>--initTitleComponents must be invoked !!!!");
		}
	}
	
	

	/**
	 * Unlike setTitle, nothing catches here, so calling this before initTitleComponents throws.
	 */
	public CharSequence getTitle() {
		return tvTitle.getText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_btn_return:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return true;
		} else {
			// Other keys are reported as unhandled without reaching the Dialog default.
			return false;
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

}
