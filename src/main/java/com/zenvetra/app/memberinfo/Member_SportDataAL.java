/*
 * Shows strength-training statistics for the stored member over a date range and lets the user
 * change that range. Each range change updates s_date and e_date, rewrites the range labels and
 * calls MemberRegister. MemberRegister shows a progress dialog and fetches the figures on a worker
 * thread. The worker passes a status code to myHandler, which closes the dialog. On success the
 * handler caches the figures in the "PARAM" preferences before textRunSuccess shows them; on
 * failure textRunFailure zeroes the fields and shows an alert.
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
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MemberFitnessCountBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.exercise.Sport_tjDate_SetActivity;
import com.zenvetra.app.param.PararmFrame;
import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.utile.UrlXml;
import com.zijunlin.Zxing.Demo.decoding.DateEx2;

/**
 * 主要功能:健康数据统计
 */
public class Member_SportDataAL extends Activity implements
		View.OnClickListener {
	Button B_data, B_img, seeB;
	Button B_day, B_week, B_morth, B_other;
	ImageView sport_data_back, sport_data_next,btnClose;
	TextView sport_data_text, title;
	/**
	 * Result fields: textRunSuccess fills them and textRunFailure resets them.
	 */
	TextView sport_sc, sport_jl, sport_pjsd, sport_wcl, sport_gs, sport_zjpj;
	
	private LinearLayout layout_time_cost = null;
	private LinearLayout layout_aver_speed ;
	private LinearLayout layout_distance;
	private LinearLayout layout_rate;

	
	
	LoginBean mlogin;
	/**
	 * Request holder: MemberRegister writes the range into it, and the success path reads the
	 * figures back from it.
	 */
	MemberFitnessCountBean mMember_Info = null;// 详细资料 通过UserID返回

	String uid = "";
	/**
	 * Range bounds in yyyy-MM-dd form; the worker thread reads them when it builds the request, so
	 * they must be set before MemberRegister runs.
	 */
	public String s_date = null, e_date = null;
	/**
	 * Held from onCreate to onDestroy so the screen stays bright while this activity exists.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on a little longer after release instead of letting it
		// dim at once.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sport_datal);
		
		layout_time_cost = (LinearLayout)findViewById(R.id.layout_time_cost);
		layout_time_cost.setOnClickListener(this);
		
		layout_aver_speed = (LinearLayout)findViewById(R.id.layout_aver_speed);
		layout_aver_speed.setOnClickListener(this);
		
		layout_distance = (LinearLayout)findViewById(R.id.layout_distance);
		layout_distance.setOnClickListener(this);
		
		layout_rate = (LinearLayout)findViewById(R.id.layout_rate);
		layout_rate.setOnClickListener(this);
		
		// 默认统计当天
		s_date = e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
		initView();
	}

	private void initView() {
		// uid must be read before MemberRegister below, because the request and the preference
		// keys are built from it.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");

		B_day = (Button) findViewById(R.id.B_day);
		B_day.setOnClickListener(this);
		B_week = (Button) findViewById(R.id.B_week);
		B_week.setOnClickListener(this);
		B_morth = (Button) findViewById(R.id.B_morth);
		B_morth.setOnClickListener(this);
		B_other = (Button) findViewById(R.id.B_other);
		B_other.setOnClickListener(this);

		mlogin = new LoginBean();
		mMember_Info = new MemberFitnessCountBean();

		sport_data_text = (TextView) findViewById(R.id.sport_data_text);
		title = (TextView) findViewById(R.id.title);

		sport_sc = (TextView) findViewById(R.id.sport_sc);
		sport_jl = (TextView) findViewById(R.id.sport_jl);
		sport_pjsd = (TextView) findViewById(R.id.sport_pjsd);
		sport_wcl = (TextView) findViewById(R.id.sport_wcl);
		sport_gs = (TextView) findViewById(R.id.sport_gs);
		sport_zjpj = (TextView) findViewById(R.id.sport_zjpj);

		B_data = (Button) findViewById(R.id.B_data);
		B_data.setOnClickListener(this);
		B_img = (Button) findViewById(R.id.B_img);
		B_img.setOnClickListener(this);
		seeB = (Button) findViewById(R.id.seeB);
		seeB.setOnClickListener(this);
		
		sport_data_next = (ImageView) findViewById(R.id.sport_data_next);
		sport_data_next.setOnClickListener(this);
		
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		sport_data_back = (ImageView) findViewById(R.id.sport_data_back);
		sport_data_back.setOnClickListener(this);

		// At start both bounds hold today's date, so the label reads the same day on both sides of
		// the tilde.
		sport_data_text.setText(s_date + "~" + e_date);

		MemberRegister();
	}

	@Override
	public void onClick(View v) {
		// Only the start date is handed to the next screen, through a static field that must be
		// set before the activity starts.
		if (v == seeB) {
			// 查看健康数据
			PrescriptionHistoryInfoActivity.search_date = s_date;
			Intent it = new Intent(this, PararmFrame.class);
			
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if (v == btnClose) {
			finish();
		}

		// The next arrow moves only the end date one day later, so the range widens; a one-day
		// range becomes two days after one tap.
		if (v == sport_data_next) {
			DateEx2 date2 = new DateEx2(e_date, "yyyy-MM-dd");

			e_date = date2.addDays(1).toString();

			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");

			MemberRegister();
		}
		// The back arrow moves only the start date one day earlier, so repeated taps keep widening
		// the range backwards.
		if (v == sport_data_back) {
			DateEx2 date2 = new DateEx2(s_date, "yyyy-MM-dd");
			s_date = date2.addDays(-1).toString();
			sport_data_text.setText(s_date + "~" + e_date);
			
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");

			MemberRegister();
		}
		// Each period button highlights itself, resets the others' backgrounds, rebuilds the range
		// and fetches again.
		if (v == B_day) {
			B_day.setBackgroundResource(R.drawable.sport_day_1);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			s_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");

			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");

			MemberRegister();
		}
		if (v == B_week) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_1);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			DateEx2 date2 = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd");// 输入日期
			// The week range runs from seven days before today through today, eight calendar days
			// inclusive.
			s_date = date2.addDays(-7).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");

			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");

			MemberRegister();
		}
		if (v == B_morth) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_1);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			DateEx2 date2 = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd");// 输入日期
			// The month range starts one calendar month before today, as computed by
			// DateEx2.addMonths.
			s_date = date2.addMonths(-1).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");

			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");

			MemberRegister();
		}
		// The highlight changes at once, but the range changes only when onActivityResult receives
		// the picker's answer.
		if (v == B_other) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_1);

			Intent intent = new Intent(Member_SportDataAL.this,
					Sport_tjDate_SetActivity.class);
			startActivityForResult(intent, 10);

		}

	}

	@Override
	protected void onDestroy() {
		// The isHeld check stops a second release on a lock that is no longer held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A range is taken only when request code 10 from the picker comes back with result code
		// -9; any other result leaves the range and figures unchanged.
		if (resultCode == -9 && requestCode == 10) {
			s_date = data.getStringExtra("stime");
			e_date = data.getStringExtra("etime");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "力量训练器的健身数据统计");
			MemberRegister();
		}
	}

	// ======================================================================
	// ============== 返回消息 respmessage====================================
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int i,
				KeyEvent keyEvent) {
			switch (i) {
			// Back closes the loading dialog but does not stop the worker thread, so its result is
			// still processed later.
			case KeyEvent.KEYCODE_BACK:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}

			// Returning false leaves the key for the dialog's default handling too.
			return false;
		}
	};
	/**
	 * Shared between MemberRegister and myHandler; the handler sets it to null after closing it so
	 * a second result does not close it again.
	 */
	CustomProgressDialog progressDialog = null;// loading
	/**
	 * Failure text set by myHandler just before it posts textRunFailure, which passes it to
	 * showDialog.
	 */
	String mess1 = "";

	// 处理统计请求结果
	Handler myHandler = new Handler() {
		// The worker calls handleMessage directly instead of sending a message, so this body runs
		// on the worker thread; screen text changes are therefore posted through runOnUiThread.
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();// 关闭ProgressDialog
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:
				SharedPreferences.Editor editor = settings.edit();
				// Keys end with mlogin's uid, which the worker set from uid just before the
				// request, so textRunSuccess can read them back with uid.
				editor.putString("weight_" + mlogin.getUid(), mMember_Info.getWeight() );
				editor.putString("cal_" + mlogin.getUid(), mMember_Info.getCal() );
				editor.putString("speed_" + mlogin.getUid(), mMember_Info.getSpeed() );
				editor.putString("groups_" + mlogin.getUid(), mMember_Info.getGroups());
				editor.putString("times_" + mlogin.getUid(), mMember_Info.getTimes() );
				editor.putString("evaluate_" + mlogin.getUid(), mMember_Info.getEvaluate());
				editor.commit();
				
				
				runOnUiThread(textRunSuccess);// 更新文本框数据

				break;
			// Code 3 comes only from the catch in MemberRegister and shows a fixed network or
			// server error.
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";

				runOnUiThread(textRunFailure);
				break;
			case -3:
				mess1 = mlogin.getError();// 提示: 登录失败 请重新输入;
				runOnUiThread(textRunFailure);
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 线程 --返回成功时--填入数据
	final Runnable textRunSuccess = new Runnable() {
		public void run() {
			
			sport_sc.setText(mMember_Info.getWeight());
			sport_jl.setText(mMember_Info.getCal());
			// The first two fields come straight from mMember_Info, and the rest are read back
			// from the values just cached.
			sport_pjsd.setText(settings.getString("speed_" + uid, ""));// 平均速度
			sport_wcl.setText(settings.getString("groups_" + uid, ""));// 完成率
			sport_gs.setText(settings.getString("times_" + uid, ""));
			sport_zjpj.setText(settings.getString("evaluate_" + uid, ""));// 总结评价
			
		}
	};
	// 线程 --返回失败时
	final Runnable textRunFailure = new Runnable() {
		public void run() {
			// 失败
			sport_sc.setText("0");
			sport_jl.setText("0");
			sport_pjsd.setText("0");// 平均速度
			sport_wcl.setText("0");// 完成率
			sport_zjpj.setText("");// 总结评价

			// 失败框
			showDialog(mess1);
		}
	};
	// ======================================================================
	private SharedPreferences settings;

	// 请求力量训练统计数据
	private void MemberRegister() {
		try {
			// The dialog is created on the calling UI thread before the worker starts, so the
			// loading view is visible at once.
			progressDialog = CustomProgressDialog.createDialog(Member_SportDataAL.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					// Gives this thread a Looper so that code run here can create a Handler
					// without throwing.
					Looper.prepare();
					mlogin.setUid(uid);
					mMember_Info.setStartTime(s_date);
					mMember_Info.setEndTime(e_date);
					mlogin.setPwd(settings.getString("pwd_" + uid, ""));// 登录密码
					// After this call the worker reads the status from mlogin.getState() and the
					// figures from mMember_Info.
					Member_InfoApi.getStrengthTrainingResult(mMember_Info, mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> "
							+ mlogin.getState() + ": " + s_date + "  " + e_date);
					// State 0 counts as success; every other state goes to the -3 path, which
					// shows the error text held by mlogin.
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);

					} else {
						
						Message mess = new Message();
						mess.what = -3;
						myHandler.handleMessage(mess);
					}
				}
			}.start();

		} catch (Exception e) {

			// This catch covers only creating the dialog and starting the thread; failures inside
			// run() are not caught here.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());

			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	private void showDialog(String mess) {
		if (isFinishing()) return; // the request ended after the screen was closed
		// The single neutral button only closes the alert; it does not retry the request.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
				.setNeutralButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
}
