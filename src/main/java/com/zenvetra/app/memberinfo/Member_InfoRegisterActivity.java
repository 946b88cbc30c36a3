/*
 * Runs a phone-number registration screen on which a verification-code request and a registration
 * request each call Member_InfoApi on a worker thread and report back through myHandler as message
 * codes. The code returned by the server is saved in the PARAM_tmp preferences and checked against
 * the user's entry before registration is sent. A request counter in the same preferences limits
 * code requests, and a countdown thread drives the button label through the shared field i. After
 * a successful registration, account and connection values are written to the PARAM preferences
 * and MemberInfoRegisterSuss is opened.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.rest.Member_InfoApi;

public class Member_InfoRegisterActivity extends Activity implements View.OnClickListener { // 获取验证码和注册按回事件
	// controls
	EditText E_phone, E_pwd, E_pwd_next, E_ver_code;
	Button B_vercode, B_register;
	ImageView butback;
	/**
	 * Shared between the countdown thread, which decrements it, and textRunSuccess_10 and
	 * textRunSuccess_11, which display it and reset it to 60.
	 */
	public int i = 60; //验证码等待时间

	/**
	 * Rebuilt at each validation step and filled in by Member_InfoApi; handler cases read its
	 * state, error and account fields after the worker thread returns.
	 */
	LoginBean mlogin;
	/**
	 * Code returned by RequestVerificationCode; case 0 of the handler copies it into PARAM_tmp
	 * under checkCode.
	 */
	String checkCode;

	/**
	 * Text for textRunSuccess_0, set by the handler just before that runnable is posted.
	 */
	String mess1 = "";

	private SharedPreferences settings;// 参数配置

	CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		// PARAM_tmp keeps values between sessions: the saved checkCode and the getCode request
		// counter.
		settings = getSharedPreferences("PARAM_tmp", MODE_PRIVATE);
		butback = (ImageView) findViewById(R.id.btnClose);//返回登录按钮
		butback.setOnClickListener(this);

		E_phone = (LineEditText) findViewById(R.id.E_phone);//注册手机号编辑框
		E_phone.setHint("输入手机号码.");
		E_phone.setSingleLine(); //单行显示设定

		//设定手机号最大录入长度20
		E_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		E_pwd = (LineEditText) findViewById(R.id.E_pwd);//注册密码编辑框
		E_pwd.setHint("输入登录密码.");
		E_pwd.setSingleLine();
		E_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT); //设定弹出键盘类型为密码
		E_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		E_pwd_next = (LineEditText) findViewById(R.id.E_pwd_next);//再次密码编辑框
		E_pwd_next.setHint("再输入一次密码.");
		E_pwd_next.setSingleLine();
		E_pwd_next.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);//设定弹出键盘类型为密码
		E_pwd_next.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		E_ver_code = (LineEditText) findViewById(R.id.code);//验证码编辑框
		E_ver_code.setHint("输入验证码.");
		E_ver_code.setSingleLine();
		E_ver_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		B_vercode = (Button) findViewById(R.id.B_vercode);
		B_vercode.setOnClickListener(this);
		B_register = (Button) findViewById(R.id.B_register);
		B_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone, pew;

		if (v == butback) {
			Intent i = new Intent(Member_InfoRegisterActivity.this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		if (v == B_vercode) {//验证码验证
			if (E_phone.getText() == null) {
				phone = "";
			} else {
				phone = E_phone.getText() + "".trim();
			}

			if ("".equals(phone) || (phone.length() != 11)) {
				Toast.makeText(Member_InfoRegisterActivity.this,"输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG)
						.show();
				return;
			}
			//申请验证码次数统计
			int count = settings.getInt("getCode", 0);
			SharedPreferences.Editor editor1 = settings.edit();
			count = count+1;
			editor1.putInt("getCode", count);
			editor1.commit();
			if (count >= 4) {//请求验证码次数过多，被禁用
				Toast.makeText(Member_InfoRegisterActivity.this,"您请求验证码次数过多，已被禁止。",Toast.LENGTH_LONG).show();
				return;
			}

			B_vercode.setEnabled(false);
			B_vercode.setText("重新获取验证码");

			// Countdown thread: it sleeps about one second per tick, decrements i and posts
			// message 10, then posts 11 once i drops below zero. Unlike the network threads, it
			// uses sendMessage, so these messages are handled on the thread that owns myHandler.
			new Thread() {
				public void run() {
					// Prepares a Looper for this thread so that calls needing one do not throw;
					// the loop itself is never started.
					Looper.prepare();
					while (i >= 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i--;

						Message mess = new Message();
						mess.what = 10; //send message success
						myHandler.sendMessage(mess);
					}
					Message mess = new Message();
					mess.what = 11; //send message success
					myHandler.sendMessage(mess);
				}

			}.start();

			mlogin = new LoginBean();
			mlogin.setPhone(phone);
			GetVerCode();
		}

		if (v == B_register) {//注册事件按钮

			if (E_phone.getText() == null) {
				phone = "";
			} else {
				phone = E_phone.getText() + "".trim();
			}

			if ("".equals(phone) || (phone.length() != 11)) {

				Toast.makeText(Member_InfoRegisterActivity.this,
						"输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
				return;
			} else {
				mlogin = new LoginBean();
				mlogin.setPhone(phone);
			}

			if (E_pwd.getText() == null) {
				pew = "";
			} else {
				pew = E_pwd.getText() + "".trim();
			}
			// Checks run in order: empty password, then length. A five-character password is
			// rejected here, and a six-character one passes.
			if ("".equals(pew)) {
				Toast.makeText(Member_InfoRegisterActivity.this,"请输入您的登录密码!", Toast.LENGTH_LONG).show();
				return;
			} else if (pew.length() < 6) {
				Toast.makeText(Member_InfoRegisterActivity.this, "密码长度应该大于6位!",Toast.LENGTH_LONG).show();
				return;
			}

			String pew_next = "";
			if (E_pwd_next.getText() == null) {
				pew_next = "";
			} else {
				pew_next = E_pwd_next.getText() + "".trim();
			}
			if ("".equals(pew_next)) {
				Toast.makeText(Member_InfoRegisterActivity.this,"请输入您的确认密码!", Toast.LENGTH_LONG).show();
				return;
			}

			if (!pew.equals(pew_next)) {
				Toast.makeText(Member_InfoRegisterActivity.this,
						"您两次输入的密码不一致，请确认!", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Only this final bean, carrying both phone and password, reaches MemberRegister.
				mlogin = new LoginBean();
				mlogin.setPhone(phone);
				mlogin.setPwd(pew);
			}

			String code = E_ver_code.getText() == null ? "" : E_ver_code.getText().toString().trim();
			String savedCode = settings.getString("checkCode", "");
			// An empty saved code means no code request has succeeded yet, so registration is
			// refused even when the field is left blank.
			if ("".equals(savedCode) || !savedCode.equals(code)) {
				Toast.makeText(Member_InfoRegisterActivity.this, "验证码不正确。", Toast.LENGTH_LONG).show();
				return;
			}

			MemberRegister();
		}
	}

	/**
	 * Created as a field while the activity is constructed, so sendMessage calls are delivered on
	 * the UI thread. The network threads call handleMessage directly, which is why every case
	 * updates views through runOnUiThread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Countdown ticks (10 and 11) leave the progress dialog open, so that only network
			// results close it.
			if (progressDialog != null && msg.what != 10 && msg.what != 11) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 11: // 倒计时结束，恢复按钮文字
				runOnUiThread(textRunSuccess_11);
				break;

			case 10:
				runOnUiThread(textRunSuccess_10);
				break;

			case 3: // 网络错误没有链接上
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunSuccess_0);
				break;
			// Registration failure: the message shown comes from the bean's error text.
			case -3: //注册错误
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);
				break;
			// Only reached when the state is 0 and a code was returned.
			case 0://验证码验证
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("checkCode", checkCode);
				editor.commit();
				mess1 = "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。";
				runOnUiThread(textRunSuccess_0);
				break;
			// Clears the saved code and the request counter, then stores the session values under
			// PARAM; the password and phone keys are suffixed with the uid.
			case 1://注册成功，保存登录参数
				SharedPreferences.Editor editor1 = settings.edit();
				editor1.putString("checkCode", "");
				editor1.putInt("getCode", 0);
				editor1.commit();

				SharedPreferences settings = getSharedPreferences("PARAM", MODE_PRIVATE);
				SharedPreferences.Editor editor2 = settings.edit();
				editor2.putString("uid", mlogin.getUid());
				editor2.putString("pwd_" + mlogin.getUid(), mlogin.getPwd());
				editor2.putString("phone_" + mlogin.getUid(),mlogin.getPhone());
				editor2.putString("ftp_name", mlogin.getFtp_account());
				editor2.putString("ftp_pwd", mlogin.getFtp_pwd());
				editor2.putString("ftp_ip", mlogin.getFtp_ip());
				editor2.putString("rechargeUrl", mlogin.getRechargeUrl());

				// im作为连接参数
				editor2.putString("im_sname", mlogin.getIM_serverName());
				editor2.putString("im_ip", mlogin.getIM_Ip());
				editor2.putInt("im_port", mlogin.getIM_port());
				editor2.putString("version", mlogin.getVersion());

				editor2.commit();
				//跳转到注册成功页面
				Intent i = new Intent(Member_InfoRegisterActivity.this, MemberInfoRegisterSuss.class);
				i.putExtra("new_registor", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
				break;
			// Any other state value from GetVerCode lands here and only closes the progress
			// dialog.
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	final Runnable textRunSuccess_0 = new Runnable() {
		@Override
		public void run() {
			showDialog(mess1);
		}
	};

	final Runnable textRunSuccess_10 = new Runnable() {
		@Override
		public void run() {
			B_vercode.setEnabled(false);
			// Shows the remaining seconds held in i, read after the countdown thread has
			// decremented it.
			B_vercode.setText("重新获取 " + i + "秒后");
		}
	};

	final Runnable textRunSuccess_11 = new Runnable() {
		@Override
		public void run() {
			B_vercode.setEnabled(true);
			B_vercode.setText("获取验证码");
			// Resets the countdown so the next code request starts from 60 again.
			i = 60;
		}
	};

	// 返回键事件，返回登录画面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to LoginActivity and finishes this screen; the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Intent i = new Intent(Member_InfoRegisterActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 进度框按键事件
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back while the progress dialog is open closes it and starts LoginActivity without
			// finishing this activity; returning false keeps the dialog's default key handling.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Intent i = new Intent(Member_InfoRegisterActivity.this, LoginActivity.class);
				startActivity(i);
			}
			return false;
		}
	};

	//获取验证码
	private void GetVerCode() {
		try {
			// The dialog stays open until myHandler receives a result code other than 10 or 11.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {
				public void run() {
					Looper.prepare();
					checkCode = Member_InfoApi
							.RequestVerificationCode(mlogin);
					android.util.Log.e("INFO","---------getMessage getState--------5-> "
									+ mlogin.getState());
					// A state of 0 together with a non-null code maps to message 0; otherwise the
					// bean's state is passed through as the message code, so 3 and -3 reach their
					// own cases.
					if (mlogin.getState() == 0 && checkCode != null){
						Message mess = new Message();
						mess.what = 0; //send message success
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = mlogin.getState(); //send message abnormal
						myHandler.handleMessage(mess);
					}

				}
			}.start();
		} catch (Exception e) {
			// Catches only failures while creating the dialog or starting the thread; exceptions
			// inside the thread body do not come here.
			android.util.Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3; //网络错误
			myHandler.handleMessage(mess);
		}
	}

	// 注册
	private void MemberRegister() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {
				public void run() {
					Looper.prepare();
					// Fills mlogin in place with state, uid and connection values; the branch
					// below relies on getState afterwards.
					Member_InfoApi.Member_InfoRegister(mlogin);
					android.util.Log.e("INFO","---------getMessage getState--------5-> "
									+ mlogin.getState());
					// State 0 maps to message 1 (save the session and continue); any other state
					// maps to -3, which shows mlogin's error text.
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 1; //send message success
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -3; //send message abnormal
						myHandler.handleMessage(mess);
					}

				}
			}.start();
		} catch (Exception e) {
			android.util.Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3; //网络错误
			myHandler.handleMessage(mess);
		}
	}

	//消息弹出显示
	private void showDialog(String mess) {
		// Plain notice dialog whose single neutral button only dismisses it.
		new AlertDialog.Builder(Member_InfoRegisterActivity.this)
				.setTitle("提示")
				.setMessage(mess)
				.setNeutralButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog4,
												int whichButton) {

								dialog4.dismiss();
							}
						}).show();
	}
}
