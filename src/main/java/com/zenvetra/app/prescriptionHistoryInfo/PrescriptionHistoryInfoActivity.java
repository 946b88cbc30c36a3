/*
 * Shows the exercise prescription record for one day: the day's header fields, a list of detail
 * rows, and a date picker to load another day. GetDataThread shows a progress dialog and starts a
 * worker thread. That thread fills MlistBean and mLoginBean through PrescriptionHistoryApi, then
 * posts what 0 (rows found) or what 1 (none) to myHandler. The handler closes the dialog and
 * either fills the views and list or shows mLoginBean's error as a toast. The selected day lives
 * in the static search_date, which PrescriptionResultActivity also reads and writes, so both
 * screens use the same day.
 */
package com.zenvetra.app.prescriptionHistoryInfo;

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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.rest.PrescriptionHistoryApi;
import com.zenvetra.app.utile.UrlXml;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//历史信息
public class PrescriptionHistoryInfoActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared across instances and with PrescriptionResultActivity. It is set once at class load
	 * from UrlXml.getNowDate_0 with the pattern yyyy-MM-dd, and afterwards only by the date
	 * pickers, in the same zero-padded shape.
	 */
	public static String search_date = UrlXml.getNowDate_0("yyyy-MM-dd");

	private static final int DATE_DIALOG = 0;
	private com.zenvetra.app.c_control.CustomProgressDialog progressDialog = null;
	private PrescriptionHistoryInfoAdapter adapter;

	private ListView mListView;
	private TextView date;
	private TextView week;
	private TextView prescriptionName;
	private TextView sportIntent;
	private TextView tips;
	private List<SportHis_DetailBean> mData;

	private SharedPreferences settings;
	String uid;
	private int k = 0;
	LinearLayout list_foot;
	private PowerManager.WakeLock wl;

	/**
	 * Filled in place by the worker thread for the current search_date and read by myHandler on
	 * the main thread; each load reuses it rather than creating a new one.
	 */
	Sport_HistoryBean MlistBean = new Sport_HistoryBean();
	LoginBean mLoginBean = null;

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back on the progress dialog closes it; returning false leaves the key event
			// unconsumed for default handling.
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
			// Closed before either outcome is handled, so the progress dialog ends with every
			// load.
			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog.cancel();
			}
			super.handleMessage(msg);
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			// Rows found: copy the day's header fields, then build a new adapter over mData.
			case 0:
				date.setText(MlistBean.getDate());
				week.setText(MlistBean.getWeek());
				prescriptionName.setText(MlistBean.getPrescriptionName());
				sportIntent.setText(MlistBean.getSportIntent());
				tips.setText(MlistBean.getTips());

				showListDate();
				break;
			// No rows: only a toast with the error text appears, so the header and list keep
			// whatever the previous load left.
			case 1:
				Toast.makeText(PrescriptionHistoryInfoActivity.this,
						mLoginBean.getError(), Toast.LENGTH_LONG).show();

				break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright while this activity is in the foreground.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wl.acquire();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prescription_history_info);

		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		mData = new ArrayList<SportHis_DetailBean>();
		settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		// Empty when no uid is stored; the same uid also keys the password entry read in
		// GetDataThread.
		uid = settings.getString("uid", "");

		date = (TextView) findViewById(R.id.date);
		date.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		date.getPaint().setAntiAlias(true);
		date.setOnClickListener(this);
		week = (TextView) findViewById(R.id.week);
		week.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		prescriptionName = (TextView) findViewById(R.id.prescriptionName);
		sportIntent = (TextView) findViewById(R.id.sportIntent);
		tips = (TextView) findViewById(R.id.tips);

		// 获取数据
		GetDataThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already taken the lock before the first onResume. The isHeld check stops a
		// second acquire, which with Android's reference-counted wake locks would need two
		// releases.
		if (wl != null && !wl.isHeld()) {
			wl.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released whenever the screen leaves the foreground and taken again in onResume.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

	/**
	 * Each call, including one from the date picker, makes a new progress dialog and a new thread;
	 * the request always uses search_date as it is when the thread runs.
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
				MlistBean.setDate(search_date);
				// 获取数据
				PrescriptionHistoryApi
						.getPrescriptionHistory(MlistBean, mLoginBean);
				// mData is replaced with the list the API put into MlistBean. Its size alone picks
				// the outcome: 0 for at least one row, 1 for an empty list.
				mData = MlistBean.getSportDetail();
				if (mData.size() > 0) {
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

	/**
	 * Builds a fresh adapter on each load, which also drops any earlier row selection; a cache
	 * colour hint of 0 keeps the list background transparent while scrolling.
	 */
	private void showListDate() {
		adapter = new PrescriptionHistoryInfoAdapter(this, mData);
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		if (v == date)
			showDialog(DATE_DIALOG);
	}

	/** 时间 */

	private Calendar c = null;

	/**
	 * Managed dialogs are created once per id and then reused, so the picker starts from the day
	 * it was first opened, not from search_date.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// DatePicker months are zero-based. With padding, month index 2 becomes "03"
					// and day 5 becomes "05", while day 12 stays "12", giving the yyyy-MM-dd form.
					month = month + 1;
					String S_month = month + "";
					if (month < 10) {
						S_month = "0" + month;
					}
					String S_day = dayOfMonth + "";
					if (dayOfMonth < 10) {
						S_day = "0" + dayOfMonth;
					}
					search_date = year + "-" + S_month + "-" + S_day;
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
