/*
 * Loads a member's waistline history through Member_InfoApi on a worker thread and shows it as a
 * one-series date chart. onCreate records the "uid" extra, saves the screen size into ScreenData
 * if it is not yet known, and starts GetDataThread. The thread fills list and reports through
 * myHandler: 0 for data, 1 for a failed request, 2 for an empty result. On 0, initDateList builds
 * the date axis between the first and last items' update times, setmap gives one value per date,
 * and the chart view is added to the heightmychart layout.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.component.ProjectStatusChart;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.utile.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaistlineHistory extends Activity implements View.OnClickListener {
	ImageView back;
	LoginBean mlogin;
	List<HeigthItem> list;
	CustomProgressDialog progressDialog = null;
	LinearLayout chat;
	String memberid;
	/**
	 * Filled by initDateList and never cleared; it backs both x_arr and the y lookup in setmap.
	 */
	private List<Date> dateList = new ArrayList<Date>();
	/**
	 * xMax is set by initDateList to the epoch milliseconds of the day after the end date; yMin
	 * and yMax are fixed at 40 and 200 in onCreate.
	 */
	private double xMax = 0;
	private double yMax = 0;
	private double xMin = 0;
	private double yMin = 0;
	private Date[] x_arr;
	private Map map;
	double[] y_arr = null;
	View chart = null;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed but the field keeps its reference.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 0: //成功返回
				// The range comes from the first and last items in the order the API returned
				// them; if the last time sorts before the first, initDateList adds no dates.
				String start = list.get(0).getUpdatetime();
				String end = list.get(list.size() - 1).getUpdatetime();
				initDateList(dateList, start, end);
				x_arr = getDateArr(dateList);
				y_arr = setmap(dateList);
				ProjectStatusChart p = new ProjectStatusChart();
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				// X runs from the first date in milliseconds to xMax, and Y from 40 to 200 cm,
				// with the single series from list_x and list_y.
				chart = p.getChartView(WaistlineHistory.this, "",
						new String[] { "腰围变化" }, "日期(day)", "腰围（cm）", list_x.get(0)[0].getTime(), xMax, 
						yMin, yMax, list_x, list_y);
				if (chat != null) {
					chat.addView(chart, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				}
				break;
			case 1:
				runOnUiThread(textRunFail_0);
				break;
			case 2:
				runOnUiThread(textRunFail_1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	final Runnable textRunFail_0 = new Runnable() {

		@Override
		public void run() {
			// Shows the API's error text when it has one, otherwise a default failure message.
			String str = mlogin.getError();
			if (TextUtils.isEmpty(str)) {
				str = "数据获取失败。";
			}
			Toast.makeText(WaistlineHistory.this, str,Toast.LENGTH_LONG).show();
		}

	};
	final Runnable textRunFail_1 = new Runnable() {

		@Override
		public void run() {
			String str = mlogin.getError();
			if (TextUtils.isEmpty(str)) {
				str = "没有可显示数据,请提交。";
			}
			Toast.makeText(WaistlineHistory.this, str,Toast.LENGTH_LONG).show();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberid=getIntent().getStringExtra("uid");
		setContentView(R.layout.waistlinehistory);
		int sw = ScreenData.getScreenWidth();
		// A width of 0 means no screen size is stored yet, so the current display metrics are
		// saved through SaveScreenData.
		if (sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			new SaveScreenData(dm.widthPixels, dm.heightPixels);
		}
		mlogin = new LoginBean();
		mlogin.setUid(memberid);
		
		this.list = new ArrayList<HeigthItem>();
		chat = (LinearLayout) findViewById(R.id.heightmychart);
		back = (ImageView) findViewById(R.id.butback);
		back.setOnClickListener(this);
		yMin = 40;
		yMax = 200;
		GetDataThread();
		
	}

	private void GetDataThread() {

		progressDialog = CustomProgressDialog
				.createDialog(WaistlineHistory.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				Looper.prepare();
				// Fills list and sets mlogin's state; state 0 with at least one item sends 0,
				// state 0 with none sends 2, and any other state sends 1.
				Member_InfoApi.getWaistlineHistory(mlogin, list);
				if (mlogin.getState() == 0) {//成功返回
					if (list.size() > 0) {
						Message message = new Message();
						message.what = 0;
						myHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					}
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

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		if (v == back) {
			finish();
		}
	}

	/**
	 * Maps each item's update-time string to its getHeight value, so a later item with the same
	 * string overwrites an earlier one. Each date is then formatted as yyyy-MM and looked up; a
	 * value is found only when an item's string equals that form. A date with no value copies the
	 * previous entry, or gets 0 at index 0: if only date 0 matches, with 80, the result is 80, 80,
	 * 80.
	 */
	private double[] setmap(List<Date> dateList) {
		double y_arr[] = new double[dateList.size()];
		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		for (int i = 0; i < list.size(); i++) {
			String k = list.get(i).getUpdatetime();
			String v = list.get(i).getHeight() + "";
			map.put(k, v);
		}
		if (map.size() > 0) {
			for (int i = 0; i < dateList.size(); i++) {
				String key = DateUtil.convertDateToStr(dateList.get(i),
						"yyyy-MM");
				String obj = null;
				try {
					obj = map.get(key);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (TextUtils.isEmpty(obj)) {
					if (i > 0) {
						y_arr[i] = y_arr[i - 1];
					} else {
						y_arr[i] = 0;
					}
				} else {
					double yc = Double.parseDouble(obj);
					y_arr[i] = yc;
				}
			}
		} else {
			// With an empty map the result is a single 0 whatever the date count.
			y_arr = new double[] { 0 };
		}

		return y_arr;
	}

	/**
	 * Copies the list into an array of the same length and order for the chart's x series.
	 */
	private Date[] getDateArr(List<Date> list) {
		Date[] arr = new Date[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}

		return arr;

	}

	/**
	 * Works only when e_date sorts at or after s_date as a string. From the parsed start it adds
	 * one date per day while the end is after the next day, then adds endDate itself. When start
	 * equals end, the loop adds start once and breaks, and endDate is added again, so the same
	 * date appears twice.
	 */
	private void initDateList(List<Date> dateList, String s_date, String e_date) {
		if (e_date.compareTo(s_date) >= 0) {
			Date startDate = DateUtil.parse(s_date, "yyyy-MM");
			Date endDate = DateUtil.parse(e_date, "yyyy-MM");
			while (true) {
				dateList.add(startDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				startDate = calendar.getTime();
				if (!endDate.after(startDate)) {
					break;
				}
			}
			dateList.add(endDate);
			
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			// One day past the end date gives the chart's x axis room after the last point.
			c.add(Calendar.DAY_OF_MONTH, 1);
			xMax = c.getTime().getTime();
		}
	}



	
}
