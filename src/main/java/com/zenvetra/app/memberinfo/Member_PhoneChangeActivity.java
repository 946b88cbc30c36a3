/*
 * Moves the signed-in member to a new phone number in two steps: requesting a code and submitting
 * the change. onClick compares the typed current number with UserManager's, checks the new
 * number's length and that it differs, then either starts a 60-second countdown thread plus a
 * background code request, or checks the password and code and sends a background change request.
 * Worker threads report to myHandler by message code. myHandler closes the progress dialog,
 * updates the code button, or shows a result dialog whose button finishes the activity. The
 * received code is kept in the PARAM_tmp preferences and must match the typed code before the
 * change is sent.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.UserManager;

/**
 * 
 * <pre>
 * description:修改手机号
 * </pre>
 */
public class Member_PhoneChangeActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the request and response data for the running call. It is replaced on each tap, and
	 * myHandler reads the new phone, uid, password and error text from it.
	 */
	LoginBean mlogin;

	EditText E_phone, E_pwd, E_ver_code, E_phone_last;

	LinearLayout line_name;

	TextView B_vercode;

	Button send;

	ImageView butback;

	/**
	 * Code returned by the request call; it is set on the worker thread and written to preferences
	 * when message 0 arrives.
	 */
	String checkCode;

	/**
	 * Starts as the PARAM_tmp store, which holds the request counter and the received code.
	 */
	private SharedPreferences settings;

	/**
	 * Seconds shown on the code button. The countdown thread decrements it, textRunSuccess_10
	 * displays it and textRunSuccess_11 sets it back to 60.
	 */
	public int i = 60; // 60秒的倒计时

	CustomProgressDialog progressDialog = null;

	PowerManager.WakeLock mWakeLock;

	// 事件监听
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back on the progress dialog closes it. Returning false leaves the key unconsumed, so
			// the dialog's own handling still runs.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
			return false;
		}
	};

	/**
	 * Text for the result dialog, set by myHandler just before it posts textRunSuccess_0.
	 */
	String mess1 = "";

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, and its handling runs there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 10 and 11 are countdown ticks and leave any open progress dialog alone; the
			// other codes end a network call and close it.
			if (progressDialog != null && msg.what != 10 && msg.what != 11) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}

			switch (msg.what) {
			case 0:

				Toast.makeText(Member_PhoneChangeActivity.this, "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。", Toast.LENGTH_LONG).show();

				// Keeps the code so the send branch can compare it with what the user types.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("checkCode", checkCode);
				editor.commit();
				break;
			case 1:

				// Clears the stored code in PARAM_tmp after a successful change.
				SharedPreferences.Editor editor10 = settings.edit();
				editor10.putString("checkCode", "");
				editor10.commit();

				// 保存登录信息

				settings = getSharedPreferences("PARAM", MODE_PRIVATE);
				// settings now refers to the PARAM store. Password and phone are saved there under
				// keys suffixed with the uid, e.g. pwd_ followed by the uid.
				SharedPreferences.Editor editor1 = settings.edit();
				editor1.putString("uid", mlogin.getUid());

				editor1.putString("pwd_" + mlogin.getUid(), mlogin.getPwd());
				editor1.putString("phone_" + mlogin.getUid(), mlogin.getPhone());
				editor1.commit();

				mess1 = "手机号码变更成功，以后我们将消息发往" + mlogin.getPhone();
				runOnUiThread(textRunSuccess_0);
				break;
			case -3:
				// -3 is sent when the change request reports a nonzero state, and the bean's error
				// text is shown.
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);

				break;
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunSuccess_0);

				break;
			case 10:
				runOnUiThread(textRunSuccess_10);

				break;
			case 11:
				runOnUiThread(textRunSuccess_11);

				break;
			}

			super.handleMessage(msg);
		}
	};

	final Runnable textRunSuccess_0 = new Runnable() {
		public void run() {
			showDialog(mess1);
		}
	};

	final Runnable textRunSuccess_10 = new Runnable() {
		public void run() {
			// Keeps the button disabled while counting. The label shows whatever value of i the
			// last decrement left.
			B_vercode.setEnabled(false);
			B_vercode.setText("重新获取 " + i + "秒后");
		}
	};

	final Runnable textRunSuccess_11 = new Runnable() {
		public void run() {
			B_vercode.setEnabled(true);
			B_vercode.setText("获取验证码");
			// Resetting here lets the next countdown start again from 60.
			i = 60;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 唤醒手机，获取锁
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-bright lock with ON_AFTER_RELEASE keeps the screen on while this activity
		// exists; onDestroy releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();

		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_phone_change);

		line_name = (LinearLayout) findViewById(R.id.line_name);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams lp = line_name.getLayoutParams();
		// Sets the form area to three fifths of the screen height, e.g. 1920 px gives 1152 px.
		lp.height = dm.heightPixels * 3 / 5;

		initView();

	}

	@Override
	protected void onDestroy() {
		// The isHeld check avoids releasing a lock that is not held, which would throw.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	/**
	 * 功能描述：初始化页面控件
	 * 
	 * @return void
	 * 
	 */
	private void initView() {
		// PARAM_tmp keeps code-request data apart from PARAM, which holds the login fields.
		settings = getSharedPreferences("PARAM_tmp", MODE_PRIVATE);

		// 返回Activity
		butback = (ImageView) findViewById(R.id.btnClose);
		butback.setOnClickListener(this);


		// phone_last

		E_phone_last = (LineEditText) findViewById(R.id.phone_last);
		E_phone_last.setHint("输入当前的手机号码.");
		E_phone_last.setSingleLine();
		// Length filters cap each field at 20 characters; the 11-character rule is enforced only
		// in onClick.
		E_phone_last.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		// phone
		E_phone = (LineEditText) findViewById(R.id.phone);
		E_phone.setHint("输入新的手机号码.");
		E_phone.setSingleLine();
		E_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		// 输入密码
		E_pwd = (LineEditText) findViewById(R.id.pwd);
		E_pwd.setHint("输入登录密码.");
		E_pwd.setPressed(true);
		E_pwd.setSingleLine();
		E_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		// 输入验证码
		E_ver_code = (LineEditText) findViewById(R.id.code);
		E_ver_code.setHint("输入验证码.");
		E_ver_code.setSingleLine();
		E_ver_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		// A TextView used as a link-styled button, with the underline and anti-alias flags set on
		// its paint.
		B_vercode = (TextView) findViewById(R.id.B_vercode);
		B_vercode.setOnClickListener(this);
		B_vercode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		B_vercode.getPaint().setAntiAlias(true);
		// 提交修改
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Code request branch: the same phone checks as the send branch, then the counter,
		// countdown and request.
		if (v == B_vercode) {
			String phone_last = "";
			if (E_phone_last.getText() == null) {
				phone_last = "";
			} else {
				phone_last = E_phone_last.getText() + "".trim();
			}

			// Accepts exactly 11 characters, so both 10 and 12 fail.
			if ("".equals(phone_last) || phone_last.length() != 11) {
				Toast.makeText(this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
				return;
			}
			// 判断当前的手机号码是否正确
			
			if(!phone_last.equals(UserManager.getPhoneNum(this))){
				Toast.makeText(this, "您输入的当前手机号不对!", Toast.LENGTH_LONG).show();
				return;
			}
			
			String phone = "";
			if (E_phone.getText() == null) {
				phone = "";
			} else {
				phone = E_phone.getText() + "".trim();
			}

			if ("".equals(phone) || phone.length() != 11) {
				Toast.makeText(this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
				return;
			}
			// 判断手机号是否相同
			if(phone_last.trim().equals(phone.trim())){
				Toast.makeText(this, "新手机号不能与旧的手机号相同!", Toast.LENGTH_LONG).show();
				return;
			}
			
			// The counter lives in preferences, so it persists after the activity closes. It is
			// incremented before the check: taps one to three give 1, 2 and 3 and proceed, while
			// the fourth gives 4 and is refused, as are later taps.
			int count = settings.getInt("getCode", 0);

			SharedPreferences.Editor editor2 = settings.edit();
			editor2.putInt("getCode", ++count);
			editor2.commit();

			if (count >= 4) {
				Toast.makeText(this, "您请求验证码次数过多，已被禁止。", Toast.LENGTH_LONG).show();
				return;
			}

			// Disabled at once so a second tap cannot start another countdown before the first
			// tick arrives.
			B_vercode.setEnabled(false);
			B_vercode.setText("重新获取验证码");
			// The countdown runs on its own thread and only sends messages, because views may be
			// touched only on the main thread.
			new Thread() {

				public void run() {

					Looper.prepare();
					// 每次递减一秒倒计时
					while (i >= 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						i--;
						Message mess = new Message();
						mess.what = 10;

						myHandler.sendMessage(mess);
					}

					Message mess = new Message();
					mess.what = 11;
					myHandler.sendMessage(mess);

				}
			}.start();

			// Only the new phone is set; GetVerCode sends this bean.
			mlogin = new LoginBean();
			mlogin.setPhone(phone);
			GetVerCode();
		}

		if (v == send) {

			String phone_last = "";
			if (E_phone_last.getText() == null) {
				phone_last = "";
			} else {
				phone_last = E_phone_last.getText() + "".trim();
			}

			if ("".equals(phone_last) || phone_last.length() != 11) {
				Toast.makeText(this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
				return;
			}
			// 判断当前的手机号码是否正确
			
			if(!phone_last.equals(UserManager.getPhoneNum(this))){
				Toast.makeText(this, "您输入的当前手机号不对!", Toast.LENGTH_LONG).show();
				return;
			}
			
			String phone = "";
			if (E_phone.getText() == null) {
				phone = "";
			} else {
				phone = E_phone.getText() + "".trim();
			}

			if ("".equals(phone) || phone.length() != 11) {
				Toast.makeText(this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
				return;
			}
			// 判断手机号是否相同
			if(phone_last.trim().equals(phone.trim())){
				Toast.makeText(this, "新手机号不能与旧的手机号相同!", Toast.LENGTH_LONG).show();
				return;
			}
			
			// 进行手机改绑操作
			mlogin = new LoginBean();
			mlogin.setPhone(phone);

			String pwd = "";
			if (E_pwd.getText() == null) {
				pwd = "";
			} else {
				pwd = E_pwd.getText() + "".trim();
			}

			if ("".equals(pwd)) {
				Toast.makeText(this, "请输入您的账户密码。", Toast.LENGTH_LONG).show();
				return;
			}

			// The code must equal the one stored on message 0. An empty stored code fails even if
			// the field is also empty.
			String code = E_ver_code.getText() == null ? "" : E_ver_code.getText().toString().trim();
			String savedCode = settings.getString("checkCode", "");
			if ("".equals(savedCode) || !savedCode.equals(code)) {
				Toast.makeText(this, "验证码不正确。", Toast.LENGTH_LONG).show();
				return;
			}

			mlogin = new LoginBean();
			// This local shadows the field and reads the uid from PARAM, the store that myHandler
			// writes on success.
			SharedPreferences settings = getSharedPreferences("PARAM", MODE_PRIVATE);
			String uid = settings.getString("uid", "");

			mlogin.setUid(uid);
			mlogin.setPhone(phone);
			mlogin.setPwd(pwd);

			// Sends the new phone, uid and password; the result arrives in myHandler as code 1 or
			// -3.
			MemberRegister();

		}
		if (v == butback) {			
			this.finish();
		}

	}

	/**
	 * 
	 * <pre>
	 * 功能描述：获取验证码
	 * 
	 * param  no
	 * 
	 * return void
	 * </pre>
	 */
	private void GetVerCode() {
		try {
			// The progress dialog is closed by myHandler when the result message arrives, or by
			// the back key through KeyListener.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {

				public void run() {
					Looper.prepare();
					checkCode = Member_InfoApi.RequestVerificationCode(mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
					// Success needs both state 0 and a non-null code. Otherwise the state itself
					// becomes the message code, which is handled only if it matches a case in
					// myHandler.
					if (mlogin.getState() == 0 && checkCode != null) {

						Message mess = new Message();
						mess.what = 0;
						myHandler.sendMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = mlogin.getState();
						myHandler.sendMessage(mess);
					}

				}
			}.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			// handleMessage is called directly rather than posted, so code 3 is handled at once on
			// the calling thread.
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：修改手机
	 * 
	 * param  no
	 * 
	 * return void
	 * </pre>
	 */
	private void MemberRegister() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {

				public void run() {
					Looper.prepare();
					Member_InfoApi.modifyMemberPhoneRequest(mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
					// Any nonzero state is reported as -3, so the error text from the bean is
					// shown.
					if (mlogin.getState() == 0) {

						Message mess = new Message();
						mess.what = 1;
						myHandler.sendMessage(mess);

					} else {
						Message mess11 = new Message();
						mess11.what = -3;
						myHandler.sendMessage(mess11);
					}

				}
			}.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * The dialog's only button dismisses it and finishes the activity, so every result shown here
	 * ends the screen.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess).setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

}
