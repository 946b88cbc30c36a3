/*
 * Shows the result summary of one day's prescription: date, week, prescription name, consumption,
 * run result and sport result. GetDataThread shows a progress dialog and starts a worker thread.
 * That thread fills MlistBean and mLoginBean through
 * PrescriptionHistoryApi.getPrescriptionResultHistory for the shared
 * PrescriptionHistoryInfoActivity.search_date. It posts what 0 to myHandler when mLoginBean's
 * state is 0, or what 1 otherwise. The handler, on the main thread, closes the dialog and then
 * fills the views or shows the error as a toast. Picking a date rewrites that shared field, so a
 * later history load uses the same day.
 */
package com.zenvetra.app.prescriptionResultInfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionResultBean;
import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;
import com.zenvetra.app.rest.PrescriptionHistoryApi;

import java.util.Calendar;

//历史信息
public class PrescriptionResultActivity extends Activity implements
		View.OnClickListener {

	private static final int DATE_DIALOG = 0;
	private com.zenvetra.app.c_control.CustomProgressDialog progressDialog = null;

	private TextView date;
	private TextView week;
	private TextView prescriptionName;
	private TextView consumption;
	private TextView runResult;
	private TextView sportResult;

	private SharedPreferences settings;
	private PowerManager.WakeLock wl;
	String uid;

	/**
	 * Filled in place by the worker thread and read by myHandler; each load reuses it.
	 */
	PrescriptionResultBean MlistBean = new PrescriptionResultBean() ;
	LoginBean mLoginBean = null;

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back on the progress dialog closes it and still returns false, leaving the key event
			// to default handling.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return false;
			}
			return false;
		}
	};

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closed before either outcome is handled, so the dialog ends with every load.
			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog.cancel();
			}
			super.handleMessage(msg);
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case 0:// 历史信息
				date.setText(MlistBean.getDate());
				week.setText(MlistBean.getWeek());
				prescriptionName.setText(MlistBean.getPrescriptionName());
				consumption.setText(MlistBean.getConsumption());
				runResult.setText(MlistBean.getRunResult());
				sportResult.setText(MlistBean.getSportResult());
				break;
			// Failure: only the toast appears, and the text views keep the values of the previous
			// successful load or their layout defaults.
			case 1:
				Toast.makeText(PrescriptionResultActivity.this, mLoginBean.getError(),
						Toast.LENGTH_LONG).show();

				break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright while this activity runs; the lock is released in onDestroy.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wl.acquire();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prescription_result_info);
		date = (TextView) findViewById(R.id.date);
		week = (TextView) findViewById(R.id.week);
		prescriptionName = (TextView) findViewById(R.id.prescriptionName);
		consumption = (TextView) findViewById(R.id.consumption);
		runResult = (TextView) findViewById(R.id.runResult);
		sportResult = (TextView) findViewById(R.id.sportResult);
		settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		date.setOnClickListener(this);
		date.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		date.getPaint().setAntiAlias(true);
		// Empty string when no uid is stored; the worker reads the password under the key "pwd_"
		// plus this value.
		uid = settings.getString("uid", "");

		// 获取数据
		GetDataThread();
	}

	/**
	 * Each call creates a new progress dialog and thread. search_date is read when the thread
	 * runs, so a date chosen just before is the one sent.
	 */
	private void GetDataThread() {
		progressDialog = com.zenvetra.app.c_control.CustomProgressDialog
				.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		new Thread() {
			public void run() {
				Looper.prepare();
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);
				mLoginBean.setPwd(settings.getString("pwd_" + uid, ""));
				MlistBean.setDate(PrescriptionHistoryInfoActivity.search_date);
				// 获取数据
				PrescriptionHistoryApi.getPrescriptionResultHistory(MlistBean,
						mLoginBean);
				// Unlike the history screen, success is judged by the state the API set on
				// mLoginBean, not by any list size.
				if (mLoginBean.getState() == 0) {//成功
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}


	@Override
	protected void onDestroy() {
		// The lock taken in onCreate stays held through pause and resume and is dropped only here.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == date)
			showDialog(DATE_DIALOG);
	}

	/** 时间 */

	private Calendar c = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// The zero-based month is shifted and both parts are zero-padded, so month
					// index 0 and day 7 give "01" and "07".
					month = month + 1;
					String S_month = month + "";
					if (month < 10) {
						S_month = "0" + month;
					}
					String S_day = dayOfMonth + "";
					if (dayOfMonth < 10) {
						S_day = "0" + dayOfMonth;
					}
					// Written to the history screen's static field, so both screens share one
					// selected day.
					PrescriptionHistoryInfoActivity.search_date = year + "-" + S_month + "-" + S_day;
					// 获取数据
					GetDataThread();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
		}
		// Any other id yields no dialog.
		return null;
	}

}
