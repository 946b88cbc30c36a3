/*
 * Collects a feedback type, phone number and text and submits them through
 * Prescription.SubmitAdviceInfo_url on a worker thread. Picking a radio button copies its label
 * into opiniontype, hides the group and reveals the input layout; tapping opinionshowtype reverses
 * this. send() runs only while the input layout is visible, requires phone and text, joins type,
 * phone and text into weiboContentString and starts UpdateJrcfRequest. That method fills a new
 * LoginBean from the "PARAM" preferences and maps the resulting state to message 5 (thanks and
 * finish) or -5 (error toast). The RequestListener callbacks each show a toast and close the
 * progress dialog.
 */
package com.zenvetra.app.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.WeiboException;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Prescription;

import java.io.IOException;

/**
 * @ingroup 用户意见反馈
 * */
public class SubmitSuggestActivity extends Activity implements
		View.OnClickListener, AsyncWeiboRunner.RequestListener {
	public static final int WEIBO_MAX_LENGTH = 140;

	/**
	 * Its visibility is the sole sign that a type has been chosen. Group makes it visible;
	 * opinionshowtype hides it; send() checks it.
	 */
	LinearLayout linearlayout;

	LoginBean mlogin;
	SharedPreferences settsings;
	ImageView opinionshowtype;
	Button opinionbtnSend;
	ImageView opinionbtnClose;
	EditText opinionophone;
	EditText opiniontext;
	String phone;
	String type;
	String text;
	private RadioGroup group;
	TextView opiniontype;
	private PowerManager.WakeLock wakeLock;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取PowerManager实例
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 创建一个PowerManager.WakeLock对象，保持屏幕常亮，释放后屏幕仍保持点亮一段时间。
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		// 获取WakeLock对象
		wakeLock.acquire();
		setContentView(R.layout.sendopintion);
		// The worker thread in UpdateJrcfRequest later reads "uid" and "pwd_"+uid from this store,
		// so it must be loaded before any send.
		settsings = getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	public void initView() {
		linearlayout = (LinearLayout) findViewById(R.id.opinionlayout);
		opinionbtnClose = (ImageView) findViewById(R.id.opinionbtnClose);
		opinionbtnSend = (Button) findViewById(R.id.opinionbtnSend);
		opinionshowtype = (ImageView) findViewById(R.id.opinionshowtype);
		opiniontype = (TextView) findViewById(R.id.opiniontype);
		opinionophone = (EditText) findViewById(R.id.opinionophone);
		opiniontext = (EditText) findViewById(R.id.opiniontext);
		group = (RadioGroup) findViewById(R.id.opintionradioGroup1);

		opinionbtnClose.setOnClickListener(this);
		opinionbtnSend.setOnClickListener(this);
		opinionshowtype.setOnClickListener(this);

		group.setOnCheckedChangeListener(new Group());
	}

	class Group implements RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck fires this listener with id -1, for which findViewById returns null. The
			// early return keeps a reset from hiding the group again.
			RadioButton rb = (RadioButton) findViewById(checkedId);
			if (rb == null) {
				return;
			}
			opiniontype.setText(rb.getText());
			linearlayout.setVisibility(View.VISIBLE);
			group.setVisibility(View.GONE);
			opinionshowtype.setImageResource(R.drawable.feedback_up);
		}
	}

	/**
	 * null means no dialog is open; showProgressDialog creates one only in that state, and
	 * dismissProgressDialog restores it.
	 */
	private CustomProgressDialog progressDialog = null;

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void exit() {
		dismissProgressDialog();
		finish();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.opinionbtnClose:
			close();
			break;
		case R.id.opinionbtnSend:
			send();
			break;
		case R.id.opinionshowtype:
			// Acts only when a type has been chosen (the label differs from the prompt) and the
			// inputs are showing. It restores the prompt, unchecks the group and swaps the layouts
			// back.
			if (!opiniontype.getText().toString().equals("请选择反馈的类型")) {
				if (linearlayout.getVisibility() == View.VISIBLE) {
					opiniontype.setText("请选择反馈的类型");
					group.clearCheck();
					linearlayout.setVisibility(View.GONE);
					group.setVisibility(View.VISIBLE);
					opinionshowtype.setImageResource(R.drawable.feedback_down);
				}
			}
			break;
		default:
			break;
		}
	}

	public void close() {
		exit();
	}

	public void send() {
		// With the layout gone no type is chosen, so the tap does nothing.
		if (linearlayout.getVisibility() != View.GONE) {
			if (isNull(opinionophone.getText().toString())) {
				showToastMessage("手机号不能为空。");
				return;
			}
			if (isNull(opiniontext.getText().toString())) {
				showToastMessage("反馈内容不能为空。");
				return;
			}
			// Fields are joined with "#": type "A", phone "123" and text "hi" give "A#123#hi".
			weiboContentString = opiniontype.getText().toString() + "#"
					+ opinionophone.getText().toString() + "#"
					+ opiniontext.getText().toString();
			UpdateJrcfRequest();

		}

	}

	/**
	 * Written by send() on the UI thread and read by the worker thread in UpdateJrcfRequest.
	 */
	private String weiboContentString = "";
	String mes = "";
	/**
	 * Shows whatever mes holds, so both the success and failure paths reuse it.
	 */
	final Runnable textRunFaile = new Runnable() {
		public void run() {
			Toast.makeText(SubmitSuggestActivity.this, mes, Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * Case 5 finishes after queuing the toast; the toast uses the activity context captured in
	 * textRunFaile.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case -5:// 失败
				mes = mlogin.getError();
				runOnUiThread(textRunFaile);
				break;

			case 5:// 成功
				mes = "已发出，谢谢您对我们的支持";
				runOnUiThread(textRunFaile);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void UpdateJrcfRequest() {
		try {
			// handleMessage is called directly, so the handler body runs on this worker thread.
			// The toasts reach the UI thread only through runOnUiThread.
			new Thread() {
				public void run() {
					Looper.prepare();
					mlogin = new LoginBean();
					// A missing uid becomes "", and the password key is built from that uid, so
					// both fall back to "" together.
					mlogin.setUid(settsings.getString("uid",
							""));
					mlogin.setPwd(settsings.getString(
							"pwd_" + mlogin.getUid(), ""));
					Prescription.SubmitAdviceInfo_url(mlogin,
							weiboContentString);
					Log.e("ERROR", "---------getMessage--------1-"
							+ mlogin.getState());
					// State 0 from the submit call means success; every other value takes the
					// failure branch and shows mlogin.getError().
					if (mlogin.getState() == 0) {// 提交成功
						Message mess = new Message();
						mess.what = 5;
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -5;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -5;
			myHandler.handleMessage(mess);
		}
	}

	private void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// Returning false leaves the back key unconsumed, so the dialog's own handling still
			// runs after the dismiss.
			return false;
		}

	};

	/**
	 * Runs the toast and dismissal on the UI thread, so this callback may arrive from any thread.
	 */
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SubmitSuggestActivity.this, "sucess",
						Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		});
	}

	public void onIOException(IOException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast
						.makeText(SubmitSuggestActivity.this, "onIOException",
								Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		});
	}

	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SubmitSuggestActivity.this,
						String.format("send_failed:%s", e.getMessage()),
						Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Only the empty string counts; whitespace-only input is treated as filled in.
	 */
	private boolean isNull(String str) {
		return ("".equals(str) || str == null) ? true : false;
	}

	/**
	 * Posting through runOnUiThread lets this be called from any thread; the application context
	 * keeps the toast independent of this activity.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

}
