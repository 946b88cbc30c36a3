package com.zenvetra.app.exercise;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.WeiboException;
import com.zenvetra.app.R;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.oAuth.sina.myweibo.MyWeiboManager;

import java.io.IOException;

/**
 * Shares a sport result on Weibo (layout weibo_layout): the text comes as the extra "msg" (the
 * sport screens) or is typed (PopMenu), tv_text_limit counts the characters left of 140, and
 * btn_share sends it through MyWeiboManager. The answer of Weibo is shown: on success the screen
 * closes, on a failure (for example not signed in) it stays with the text.
 */
public class SendWeiboActivity extends Activity implements View.OnClickListener,
		AsyncWeiboRunner.RequestListener {
	/**
	 * This is counted in Java chars, as String.length gives them.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;

	private EditText etEdit;
	private TextView tv_text_limit;
	private Button btn_share;
	private MyWeiboManager mWeiboManager;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_layout);
		mWeiboManager = new MyWeiboManager(this);

		etEdit = (EditText) findViewById(R.id.etEdit);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		etEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The counter counts down from 140 and goes negative when the text is too long.
				// The check on send refuses such a text.
				tv_text_limit.setText(String.valueOf(WEIBO_MAX_LENGTH - s.length()));
			}
		});
		// A missing extra starts an empty field. setText also fires the watcher, so the counter is
		// right from the start.
		String msg = getIntent().getStringExtra("msg");
		etEdit.setText(msg == null ? "" : msg);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_share) {
			// The check runs after trim, so leading or trailing spaces count in the counter but
			// not here.
			String text = etEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(this, "请输入分享内容。", Toast.LENGTH_LONG).show();
			} else if (text.length() > WEIBO_MAX_LENGTH) {
				Toast.makeText(this, "分享内容不能超过" + WEIBO_MAX_LENGTH + "个字。",
						Toast.LENGTH_LONG).show();
			} else {
				progressDialog = CustomProgressDialog.createDialog(this);
				// Back only closes the waiting dialog. The request keeps running, and its answer
				// is still handled below.
				progressDialog.setOnKeyListener(KeyListener);
				progressDialog.show();
				// update returns at once, and the answer arrives later through onComplete,
				// onIOException or onError.
				mWeiboManager.update(text, this);
			}
		}
	}

	/**
	 * This does nothing when no dialog is showing, so both Back and the answer can call it.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismissProgressDialog();
			}
			return false;
		}
	};

	// The listener is called from the request's thread, so the screen is changed on the UI thread.
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
				Toast.makeText(SendWeiboActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	public void onIOException(final IOException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
				Toast.makeText(SendWeiboActivity.this, "网络连接异常，分享失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
				// The error text of Weibo is shown as it comes, after the failure label.
				Toast.makeText(SendWeiboActivity.this, "分享失败：" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
