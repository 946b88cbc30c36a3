/*
 * Lets the user pick a start and end date for a statistics query and hands both back to the
 * calling activity. Touching either field opens a date picker through showDialog with DATE_0 or
 * DATE_1. onCreateDialog builds the matching DatePickerDialog, which writes a zero-padded
 * yyyy-MM-dd string into that field. On OK, onClick requires a start date, fills an empty end date
 * with today, and returns both as "stime"/"etime" extras under result code -9. A screen-bright
 * wake lock is held from onCreate until onDestroy.
 */
package com.zenvetra.app.exercise;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.utile.UrlXml;

import java.util.Calendar;

/**
 * @engroup 设置健身运动统计查询时间段
 * */
public class Sport_tjDate_SetActivity extends Activity implements
		View.OnClickListener {
	EditText E_s_time, E_e_time;
	Button btn_ok;
	LoginBean mlogin;
	PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取PowerManager实例
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 创建一个PowerManager.WakeLock对象，保持屏幕常亮，释放后屏幕仍保持点亮一段时间。
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		// 获取WakeLock对象
		wakeLock.acquire();
		// 禁止标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must follow requestWindowFeature, because window features cannot be
		// requested once content has been added. initView must follow setContentView, since its
		// findViewById lookups need the inflated layout.
		setContentView(R.layout.sport_datatj);
		initView();

	}

	@Override
	protected void onDestroy() {
		// The isHeld check keeps release from running on a lock no longer held, which a
		// reference-counted wake lock rejects with an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	private void initView() {

		// The layout's view is cast to LineEditText but stored in an EditText field, so only
		// EditText behaviour is used here.
		E_s_time = (LineEditText) findViewById(R.id.E_s_time);
		E_s_time.setHint("这里输入开始时间.");
		E_s_time.setSingleLine();
		InputFilter[] FilterArray = new InputFilter[1];
		// A picked date is 10 characters, so the 20-character cap only limits typed text.
		FilterArray[0] = new InputFilter.LengthFilter(20);// 限制输入为20个字
		E_s_time.setFilters(FilterArray);
		E_s_time.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == E_s_time) {
					showDialog(DATE_0);
				}
				// Returning false leaves the touch to the EditText's own handling. Each touch
				// event reaches here, but a managed dialog is built only once per id and reused
				// afterwards.
				return false;
			}
		});
		E_e_time = (LineEditText) findViewById(R.id.E_e_time);
		E_e_time.setHint("这里输入结束时间.");
		E_e_time.setSingleLine();
		FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(20);// 限制输入为20个字
		E_e_time.setFilters(FilterArray);
		E_e_time.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == E_e_time) {
					showDialog(DATE_1);
				}
				return false;
			}
		});

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void onClick(View v) {
		if (v == btn_ok) {
			String stime = "";
			if (E_s_time.getText() == null) {
				stime = "";
			} else {
				// Appending "" turns the Editable into a String before trimming, so
				// whitespace-only input counts as empty.
				stime = (E_s_time.getText() + "").trim();
			}
			if ("".equals(stime)) {
				Toast.makeText(this, "请输入开始时间。", Toast.LENGTH_LONG).show();
				return;
			}

			String etime = "";
			if (E_e_time.getText() == null) {
				etime = "";
			} else {
				etime = (E_e_time.getText() + "").trim();
			}
			// An empty end date is not an error; it defaults to today in the same yyyy-MM-dd
			// format the pickers produce.
			if ("".equals(etime)) {
				etime = UrlXml.getNowDate_0("yyyy-MM-dd");
			}

			Intent intent = new Intent();
			intent.putExtra("stime", stime);
			intent.putExtra("etime", etime);
			// The caller receives result code -9 rather than RESULT_OK.
			setResult(-9, intent);
			finish();
		}
	}

	/**
	 * These calendars only seed the picker's initial date. Because onCreateDialog runs once per
	 * id, the date comes from the first time each picker opens.
	 */
	private Calendar startCalendar = null;

	private static final int DATE_0 = 0;

	private Calendar endCalendar = null;

	private static final int DATE_1 = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DATE_0:
			startCalendar = Calendar.getInstance();
			d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// DatePicker months are zero-based, so one is added before padding: month
					// index 2 and day 5 give "03" and "05", so the field reads year-03-05.
					String S_month = (month + 1) + "";
					if (month + 1 < 10) {
						S_month = "0" + (month + 1);
					}
					String S_day = (dayOfMonth + "");
					if (dayOfMonth < 10) {
						S_day = "0" + dayOfMonth;
					}
					E_s_time.setText(year + "-" + S_month + "-" + S_day);
				}
			}, startCalendar.get(Calendar.YEAR), startCalendar
					.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case DATE_1:
			endCalendar = Calendar.getInstance();
			d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// Same zero-based month conversion and padding as the start picker, written
					// into the end field.
					String S_month = (month + 1) + "";
					if (month + 1 < 10) {
						S_month = "0" + (month + 1);
					}
					String S_day = (dayOfMonth + "");
					if (dayOfMonth < 10) {
						S_day = "0" + dayOfMonth;
					}
					E_e_time.setText(year + "-" + S_month + "-" + S_day);
				}
			}, endCalendar.get(Calendar.YEAR), endCalendar
					.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			// Any other id yields null, so no dialog is shown.
			break;
		}
		return d;
	}

}
