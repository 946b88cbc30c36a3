/*
 * Shows a member's fitness totals for a date range held in s_date and e_date, in yyyy-MM-dd form,
 * and the range starts as today only. onCreate takes a screen wake lock, wires the views and calls
 * MemberRegister, which shows a progress dialog and fetches the totals on a worker thread through
 * Member_InfoApi. The worker passes the outcome straight to myHandler.handleMessage, which caches
 * some values in SharedPreferences and posts the view updates with runOnUiThread. The range
 * buttons, the arrows and the date picker result each reset the range and fetch again, and the
 * chart tiles pass the range and the current bean to SportCharts_Line.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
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

public class Member_SportDataAT extends Activity implements View.OnClickListener {

	ImageView btnClose;

	/**
	 * sport_sc shows total time, sport_jl total distance, and sport_pjsd, sport_wcl and sport_zjpj
	 * show the cached average speed, run result and evaluation.
	 */
	TextView sport_jl,sport_sc,sport_pjsd,sport_wcl,sport_zjpj ;
	ImageView sport_data_back,sport_data_next;
	TextView sport_data_text,title;

	Button B_day, B_week, B_morth,B_other;
	private LinearLayout layout_time_cost = null;
	private LinearLayout layout_aver_speed = null;
	private LinearLayout layout_distance = null;
	private LinearLayout layout_rate = null;
	private SharedPreferences settings;
	MemberFitnessCountBean mMember_Info = null;
	LoginBean mlogin;
	String uid = "";
	Button B_data, B_img, seeB;
	/**
	 * The range bounds are read by the worker thread and sent to the chart screens; every handler
	 * that changes them also calls MemberRegister.
	 */
	public String s_date = null;
	public String e_date = null;

	/**
	 * The back key only closes the progress dialog and returns false so the event is still
	 * handled; the fetch thread keeps running and its result still reaches myHandler.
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
	 * A new dialog is created by each MemberRegister call, and myHandler sets this field back to
	 * null once a result arrives.
	 */
	CustomProgressDialog progressDialog = null;
	/**
	 * Holds the text for the failure dialog and must be set before textRunSuccess_0 is posted.
	 */
	String mess1 = "";
	/**
	 * The worker thread calls handleMessage directly rather than sending the message, so this code
	 * runs on that thread and passes view work to runOnUiThread. Codes: 0 means the server state
	 * was 0, -3 any other state, and 3 an exception while starting the fetch.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:
				// Keys carry the uid from mlogin, which MemberRegister sets from the uid field, so
				// textRunSuccess reads them back under the same keys.
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("avgSpeed_" + mlogin.getUid(),
						mMember_Info.getAvgSpeed());
				editor.putString("actualEnergy_" + mlogin.getUid(),
						mMember_Info.getActualEnergy());
				editor.putString("runResult_" + mlogin.getUid(),
						mMember_Info.getRunResult());
				editor.putString("evaluate_" + mlogin.getUid(),
						mMember_Info.getEvaluate());

				// commit returns after the values are stored, so textRunSuccess, posted next,
				// reads the new ones.
				editor.commit();
				runOnUiThread(textRunSuccess);
				break;

			case -3:
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);
				break;
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunSuccess_0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Time and distance come straight from the bean, and the other three are read back from the
	 * cache written just before.
	 */
	final Runnable textRunSuccess = new Runnable() {
		public void run() {
			sport_sc.setText(mMember_Info.getTotalTime());
			sport_jl.setText(mMember_Info.getTotalDistance());

			sport_pjsd.setText(settings.getString("avgSpeed_"+uid,""));
			sport_wcl.setText(settings.getString("runResult_"+uid,""));
			sport_zjpj.setText(settings.getString("evaluate_"+uid,""));


		}
	};
	/**
	 * On failure the numbers show zero, the evaluation is cleared, and the dialog shows mess1.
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

	/**
	 * Acquired in onCreate and released in onDestroy, so the screen stays lit while this screen
	 * exists.
	 */
	private PowerManager.WakeLock mWakeLock;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, or the title bar is not removed.
		setContentView(R.layout.sport_datat);

		layout_time_cost = (LinearLayout) findViewById(R.id.layout_time_cost);
		layout_time_cost.setOnClickListener(this);

		layout_aver_speed = (LinearLayout) findViewById(R.id.layout_aver_speed);
		layout_aver_speed.setOnClickListener(this);

		layout_distance = (LinearLayout) findViewById(R.id.layout_distance);
		layout_distance.setOnClickListener(this);

		layout_rate = (LinearLayout) findViewById(R.id.layout_rate);
		layout_rate.setOnClickListener(this);
		 
		// Start and end are both today, so the first fetch covers a single day.
		s_date = e_date = UrlXml.getNowDate_0("yyyy-MM-dd");

		initView();
	}

	/* 按钮设置 */
	private void initView() {

		// uid is an empty string when "PARAM" has no saved uid.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid =settings.getString("uid", "");
		
		B_day = (Button) findViewById(R.id.B_day);
		B_day.setOnClickListener(this);
		B_week = (Button) findViewById(R.id.B_week);
		B_week.setOnClickListener(this);
		B_morth = (Button) findViewById(R.id.B_morth);
		B_morth.setOnClickListener(this);
		B_other = (Button) findViewById(R.id.B_other);
		B_other.setOnClickListener(this);

		// Both beans are created once and reused by every fetch; the worker thread overwrites
		// their fields each time.
		mlogin = new LoginBean();
		mMember_Info = new MemberFitnessCountBean();

		sport_data_text=(TextView) findViewById(R.id.sport_data_text);
		title=(TextView) findViewById(R.id.title);
		sport_sc=(TextView) findViewById(R.id.sport_sc);
		sport_jl=(TextView) findViewById(R.id.sport_jl);
		sport_pjsd=(TextView) findViewById(R.id.sport_pjsd);
		sport_wcl=(TextView) findViewById(R.id.sport_wcl);
		sport_zjpj=(TextView) findViewById(R.id.sport_zjpj);
		B_data = (Button) findViewById(R.id.B_data);
		B_data.setOnClickListener(this);
		B_img = (Button) findViewById(R.id.B_img);
		B_img.setOnClickListener(this);
		seeB = (Button) findViewById(R.id.seeB);
		seeB.setOnClickListener(this);

		//下一天 前一天 设置 
		sport_data_next=(ImageView) findViewById(R.id.sport_data_next);
		sport_data_next.setOnClickListener(this);

		//关闭
		btnClose=(ImageView)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		sport_data_back=(ImageView) findViewById(R.id.sport_data_back);
		sport_data_back.setOnClickListener(this);

		// Only the range text is set here; the title is set only when the range changes later.
		sport_data_text.setText(s_date+"~"+e_date);
		MemberRegister();
	}

	public void onClick(View v) {
		// The start date reaches the history screen through a static field, then PararmFrame is
		// opened in a new task.
		if (v == seeB) {
			PrescriptionHistoryInfoActivity.search_date = s_date;

			Intent it = new Intent(this, PararmFrame.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if(v==btnClose){
			finish();
		}
		//下一天
		if(v==sport_data_next){

			DateEx2 date=new DateEx2(e_date, "yyyy-MM-dd");
			e_date=date.addDays(1).toString();
			sport_data_text.setText(s_date+"~"+e_date);
			title.setText(s_date+"~"+e_date+"的健身数据统计");

			MemberRegister();
		}
		//上一天
		if(v==sport_data_back){

			DateEx2 date=new DateEx2(s_date,"yyyy-MM-dd");
			s_date=date.addDays(-1).toString();
			sport_data_text.setText(s_date+"~"+e_date);
			title.setText(s_date+"~"+e_date+"的健身数据统计");

			MemberRegister();
		}

		if (v == B_day) {
			B_day.setBackgroundResource(R.drawable.sport_day_1);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			// Both bounds are reset to today, undoing any growth from the arrows.
			s_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");

			sport_data_text.setText(s_date+"~"+e_date);
			title.setText(s_date+"~"+e_date+"的健身数据统计");

			MemberRegister();

		}
		if (v == B_week) {

			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_1);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			// The start is seven days before today and the end is today.
			DateEx2 date=new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"), "yyyy-MM-dd");
			s_date=date.addDays(-7).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd"); 
			sport_data_text.setText(s_date+"~"+e_date);
			title.setText(s_date+"~"+e_date+"的健身数据统计");
			MemberRegister();

		}
		if (v == B_morth) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_1);
			B_other.setBackgroundResource(R.drawable.sport_other_0);

			// addMonths(-1) sets the start one calendar month before today.
			DateEx2 date=new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"), "yyyy-MM-dd");
			s_date=date.addMonths(-1).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd"); 
			sport_data_text.setText(s_date+"~"+e_date);
			title.setText(s_date+"~"+e_date+"的健身数据统计");

			MemberRegister();
		}

		if (v == B_other) {
			
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_1);
			
			// The range is not changed here; it changes only when the picker returns through
			// onActivityResult with request code 10.
			Intent intent = new Intent(this, Sport_tjDate_SetActivity.class);
			startActivityForResult(intent,10);
		}
		// 跳转图表
		if(v == layout_aver_speed){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date",e_date);
			i.putExtra("type","speed");
			i.putExtra("mBean",mMember_Info);
			startActivity(i);
		}
		if(v==layout_distance){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date",e_date);
			i.putExtra("type","distance");
			i.putExtra("mBean",mMember_Info);
			startActivity(i);
		}
		if(v==layout_rate){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date",e_date);
			i.putExtra("type","rate");
			i.putExtra("mBean",mMember_Info);
			startActivity(i);
		}
		if(v==layout_time_cost){
			Intent i = new Intent(this, SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date",e_date);
			i.putExtra("type","time");
			i.putExtra("mBean",mMember_Info);
			startActivity(i);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code -9 for request 10 is taken; any other result leaves the old range in
		// place with the "other" button still highlighted.
		if (resultCode == -9 && requestCode == 10) {
			s_date = data.getStringExtra("stime");
			e_date = data.getStringExtra("etime");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date + "的健身数据统计");
			MemberRegister();
		}
	}

	/* 获取数据 */
	private void MemberRegister() {
		try {
			// The dialog is shown before the thread starts and is closed by myHandler when the
			// result arrives.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {
				public void run() {
					// Prepares a Looper for this worker thread so code on it that needs one can
					// run; loop is never called.
					Looper.prepare();

					mlogin.setUid(uid);
					mMember_Info.setStartTime(s_date);
					mMember_Info.setEndTime(e_date);
					// The password is read from the key "pwd_" plus uid and sent with the request.
					mlogin.setPwd(settings.getString("pwd_" + uid, ""));
					// Fills mMember_Info with the totals and sets mlogin's state and error text.
					Member_InfoApi.getMembertuoyuanji(mMember_Info,mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> "+mlogin.getState()+": "+s_date+"  "+e_date);
					
					// State 0 counts as success; any other state reports mlogin.getError through
					// code -3.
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
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}
	
	private void showDialog(String mess) {
		// A dialog cannot be shown for a finishing activity, so a failure that arrives after close
		// is dropped.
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
		// isHeld keeps release from running when the lock is not held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}
}
