/*
 * Shows one member's fitness statistics for a date range and lets the user move or reset that
 * range. onCreate sets the range to today, initView wires the views, and each range change
 * rewrites s_date and e_date, updates the labels and calls MemberRegister. MemberRegister shows a
 * progress dialog and queries Member_InfoApi on a worker thread, then calls
 * myHandler.handleMessage directly on that thread. The handler saves some results to
 * SharedPreferences and posts UI updates with runOnUiThread. The chart tiles pass the current
 * range and the shared result bean to SportCharts_Line, and a wake lock keeps the screen bright
 * until onDestroy.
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

public class Member_SportDataAD extends Activity implements View.OnClickListener {

	/**
	 * Each of these four tiles opens SportCharts_Line with a different "type" extra.
	 */
	private LinearLayout layout_time_cost = null;
	private LinearLayout layout_aver_speed;
	private LinearLayout layout_distance;
	private LinearLayout layout_rate;

	TextView sport_zjpj, sport_data_text, sport_sc, sport_jl, sport_pjsd, sport_wcl, title;
	Button B_img, B_data, B_day, B_week, B_morth, B_other;

	LoginBean mlogin;
	MemberFitnessCountBean mMember_Info = null;

	private SharedPreferences settings;

	/**
	 * These hold the current query range as "yyyy-MM-dd" strings; the worker thread reads them
	 * when it builds the request, so every range change assigns them before calling
	 * MemberRegister.
	 */
	public String s_date = null, e_date = null;
	
	Button seeB;

	/**
	 * Read from the "PARAM" preferences, or empty if none is saved; it is also the suffix of the
	 * cached result keys.
	 */
	String uid = "";
	ImageView sport_data_back, sport_data_next,btnClose;

	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is acquired with no timeout, so the screen stays bright until onDestroy
		// releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		// This must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sport_datad);
		
		layout_time_cost = (LinearLayout) findViewById(R.id.layout_time_cost);
		layout_time_cost.setOnClickListener(this);
		
		layout_aver_speed = (LinearLayout) findViewById(R.id.layout_aver_speed);
		layout_aver_speed.setOnClickListener(this);
		
		layout_distance = (LinearLayout) findViewById(R.id.layout_distance);
		layout_distance.setOnClickListener(this);
		
		layout_rate = (LinearLayout) findViewById(R.id.layout_rate);
		layout_rate.setOnClickListener(this);
		
		// Both ends start at today, so the first query covers a single day.
		s_date = e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
		initView();
	}

	private void initView() {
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

		// The title is not set here; it only changes after the range changes.
		sport_data_text.setText(s_date + "~" + e_date);
		MemberRegister();
	}

	/**
	 * The checks are independent ifs, and each view matches at most one of them.
	 */
	public void onClick(View v) {

		if (v == seeB) {
			PrescriptionHistoryInfoActivity.search_date = s_date;
			Intent it = new Intent(Member_SportDataAD.this, PararmFrame.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if (v == btnClose) {
			finish();
		}

		// Only the end moves, so the range grows: a range from day D to D becomes D to D+1.
		if (v == sport_data_next) {
			DateEx2 date2 = new DateEx2(e_date, "yyyy-MM-dd");
			e_date = date2.addDays(1).toString();
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}

		// Only the start moves one day earlier, so the range grows backwards.
		if (v == sport_data_back) {
			DateEx2 date2 = new DateEx2(s_date, "yyyy-MM-dd");
			s_date = date2.addDays(-1).toString();
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}

		// Resets both ends to today and highlights only the day button.
		if (v == B_day) {
			B_day.setBackgroundResource(R.drawable.sport_day_1);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
			s_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}
		// The start is seven days before today, so both ends included span eight calendar days: if
		// today is the 15th, the range is the 8th to the 15th.
		if (v == B_week) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_1);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
			DateEx2 date2 = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd");
			s_date = date2.addDays(-7).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}
		if (v == B_morth) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_1);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
			DateEx2 date2 = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd");
			// The start is one month before today, as computed by DateEx2.addMonths.
			s_date = date2.addMonths(-1).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}
		// The range is not changed here; the chosen dates arrive in onActivityResult.
		if (v == B_other) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_1);
			Intent intent = new Intent(this, Sport_tjDate_SetActivity.class);
			// The custom range is chosen in Sport_tjDate_SetActivity under request code 10.
			startActivityForResult(intent, 10);
		}
		// The same bean instance is passed, so the chart sees the results of the last query that
		// filled it.
		if(v == layout_aver_speed){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date", e_date);
			i.putExtra("type", "speed");
			i.putExtra("mBean", mMember_Info);
			startActivity(i);
		}
		if(v == layout_distance){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date", e_date);
			i.putExtra("type", "distance");
			i.putExtra("mBean", mMember_Info);
			startActivity(i);
		}
		if(v == layout_rate){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date", e_date);
			i.putExtra("type", "rate");
			i.putExtra("mBean", mMember_Info);
			startActivity(i);
		}
		if(v == layout_time_cost){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date", e_date);
			i.putExtra("type", "time");
			i.putExtra("mBean", mMember_Info);
			startActivity(i);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code -9 on request 10 carries dates, and only then is data read. Any other
		// result leaves the range unchanged, even though B_other stays highlighted.
		if (resultCode == -9 && requestCode == 10) {
			s_date = data.getStringExtra("stime");
			e_date = data.getStringExtra("etime");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}
	}

	/**
	 * Back on the progress dialog only dismisses it. Returning false lets the key keep its default
	 * handling, and the background request keeps running.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};
	/**
	 * Shared by MemberRegister and myHandler; the handler dismisses it and sets it to null once a
	 * result arrives.
	 */
	CustomProgressDialog progressDialog = null;

	/**
	 * Each call creates and shows a new dialog and stores it in progressDialog, replacing any
	 * earlier one.
	 */
	private void MemberRegister() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					mlogin.setUid(uid);
					// The bean carries the query range and is filled in by getMemberdanche.
					// The same instance is later passed to the chart screens, so they see the
					// latest results.
					mMember_Info.setStartTime(s_date);
					mMember_Info.setEndTime(e_date);
					mlogin.setPwd(settings.getString("pwd_"
							+ uid, ""));
					// Fills mMember_Info with the statistics and sets mlogin's state and error;
					// this code treats state 0 as success.
					Member_InfoApi.getMemberdanche(mMember_Info, mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> "
							+ mlogin.getState() + ": " + s_date + "  " + e_date);

					// handleMessage is called directly rather than sent, so it runs on this worker
					// thread and not through the handler's queue.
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
			// Only dialog creation and the thread start are covered here; exceptions thrown inside
			// run() are not caught by this block.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Holds the error text that textRunSuccess_0 shows; each failure case sets it before posting
	 * that runnable.
	 */
	String mess1 = "";
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			// Any other what value only dismisses the dialog.
			switch (msg.what) {
			case 0:
				// Four results are cached under keys ending in the uid, and commit writes them
				// synchronously before textRunSuccess reads three of them back. mlogin.getUid()
				// equals uid, set at the start of the worker's run.
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("avgSpeed_"
						+ mlogin.getUid(), mMember_Info.getAvgSpeed());
				
				editor.putString("actualEnergy_"
						+ mlogin.getUid(), mMember_Info.getActualEnergy());
				
				editor.putString("runResult_"
						+ mlogin.getUid(), mMember_Info.getRunResult());
				
				editor.putString("evaluate_" + mlogin.getUid(),
 mMember_Info.getEvaluate());
				editor.commit();
				runOnUiThread(textRunSuccess);
				break;
			case -3:
				// Shows the error text that the server call stored in mlogin.
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);
				break;
			case 3:
				// A fixed message used when starting the request threw.
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunSuccess_0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Time and distance come straight from the bean, while speed, result and evaluation are read
	 * back from the preferences just written, defaulting to empty.
	 */
	final Runnable textRunSuccess = new Runnable() {
		public void run() {
			sport_sc.setText(mMember_Info.getTotalTime());
			sport_jl.setText(mMember_Info.getTotalDistance());

			sport_pjsd.setText(settings.getString("avgSpeed_"
					+ uid, ""));
			
			sport_wcl.setText(settings.getString("runResult_"
					+ uid, ""));
			
			sport_zjpj.setText(settings.getString("evaluate_"
					+ uid, ""));
		}
	};

	/**
	 * On any failure the figures are reset to "0", the evaluation is cleared, and mess1 is shown.
	 */
	final Runnable textRunSuccess_0 = new Runnable() {
		public void run() {
			sport_sc.setText("0");
			sport_jl.setText("0");

			sport_pjsd.setText("0");
			
			sport_wcl.setText("0");
			
			sport_zjpj.setText("");

			showDialog(mess1);
		}
	};

	private void showDialog(String mess) {
		if (isFinishing()) return; // the request ended after the screen was closed
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
				.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}
	
	@Override
	protected void onDestroy() {
		// Checking isHeld first avoids the exception a wake lock throws when it is released while
		// not held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}
}
