/*
 * Loads one member's weight history on a background thread and draws it as a single-series line
 * chart of day against kilograms. onCreate puts the uid extra into a LoginBean and calls
 * GetDataThread. GetDataThread shows a progress dialog, asks Member_InfoApi for the history into
 * list, and posts a code to myHandler: 0 when there is data, 2 when the call succeeds but returns
 * nothing, and 1 when the state is a failure. For code 0 the handler expands the first and last
 * updatetime values into a day-by-day dateList, turns it into the x array, and derives one y value
 * per day with setmap. It then adds the chart view to the heightmychart layout, while codes 1 and
 * 2 show a toast instead.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

public class WeightHistiry extends Activity implements View.OnClickListener{

	private Map map;
	
	ImageView back;
	
	CustomProgressDialog progressDialog = null;
	
	LinearLayout chat;
	
	LoginBean mlogin;
	
	String memberid;
	
	List<HeigthItem> list; 
	
	// 记录所有的日期
	private List<Date> dateList = new ArrayList<Date>();
	
	// 坐标轴最大坐标
	private double xMax = 0;
	/**
	 * yMax and yMin get fixed values of 300 and 10 in onCreate and become the chart's y range;
	 * xMax is set by initDateList.
	 */
	private double yMax = 0;
	
	// 坐标轴最小坐标
	private double xMin = 0;
	private double yMin = 0;
	
	// 定义图表的x轴坐标集合
	private Date[] x_arr;
	
	// 定义图表的坐标集合
	double[] y_arr = null;
	
	View chart = null;
	
	/**
	 * Built with the no-argument constructor in a field initializer, so it binds to the thread
	 * that creates the activity, the main thread; this lets handleMessage touch views while the
	 * download runs on the worker.
	 */
	Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is closed first, before any branch, so it does not stay up whatever code
			// the worker sends.
			if(null != progressDialog){
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			
			switch (msg.what) {
			case 0:

				// The first and last entries, in the order the API filled list, bound the x range;
				// initDateList parses these strings with the yyyy-MM pattern.
				String start = list.get(0).getUpdatetime();
				String end = list.get(list.size() - 1).getUpdatetime();
				
				initDateList(dateList, start, end);
				
				x_arr = getDateArr(dateList); // x:初始化x集合
				
				y_arr = setmap(dateList);
				
				// The x axis starts at the first day's time in milliseconds and ends at xMax, one
				// day past the last; y runs from yMin to yMax.
				ProjectStatusChart p = new ProjectStatusChart();
				
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);

				String[] name = { "体重变化"};
				// 生成图表视图
				
				chart  = p.
						getChartView(WeightHistiry. this, "", name,
								"日期(day)", "体重（kg）", list_x.get(0)[0].getTime(),
								xMax, yMin, yMax, list_x, list_y);
				if (chat != null) {
					chat.addView(chart,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
				break;
			case 1:
				
				// Code 1 means the API state was not 0; the toast shows its error text or a
				// fallback.
				WeightHistiry. this.runOnUiThread(textRunFail_0);
				
				break;
			case 2:
				
				// Code 2 means the request succeeded but list came back empty, so there is nothing
				// to chart.
				WeightHistiry. this.runOnUiThread(textRunFail_1);
				
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes the progress dialog; returning false leaves the key to the dialog's own
			// handling as well.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(null != progressDialog&&progressDialog.isShowing())
					progressDialog.dismiss();
			}
			return false;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		
		memberid = it.getStringExtra("uid");
		
		setContentView(R.layout.weighthistiry);
		
		int sw= ScreenData.getScreenWidth();
		// A stored width of 0 means screen size has not been recorded yet, so the current display
		// metrics are handed to SaveScreenData.
		if(sw==0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			new SaveScreenData(dm.widthPixels,dm.heightPixels);
		}
		
		mlogin = new LoginBean();
		
		mlogin.setUid(memberid);
		
		list = new ArrayList<HeigthItem>();
		
		chat = (LinearLayout) findViewById(R.id.heightmychart);
		
		back = (ImageView) findViewById(R.id.butback);
		
		back.setOnClickListener(this);
		
		yMin = 10;
		yMax = 300;
	
		GetDataThread();
	}

	private void GetDataThread() {
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				
				// Looper.prepare gives this worker thread its own message queue; Looper.loop is
				// never called, and results reach the UI only through myHandler.
				Looper.prepare();
				Member_InfoApi.getWeightHistory(mlogin, list);
				
				// After the API call the thread reads mlogin's state and list's size to pick the
				// message code.
				if(mlogin.getState()==0){
					
					if(list.size() > 0){
					
						Message message = new Message();
						
						message.what = 0;
						
						myHandler.sendMessage(message);
						
					}else{
						
						Message message = new Message();
						
						message.what = 2;
						
						myHandler.sendMessage(message);
					}
					
				}else{
					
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
		
		if(v==back){
			finish();
		}
}
	/**
	 * 处理每日数据,x,y坐标值
	 */
	private double[]  setmap(List<Date> dateList) {
		
		// Builds one y value per day: each history entry is keyed by its updatetime, and each day
		// looks up its own yyyy-MM string, so every day of a matching month takes that month's
		// value. If two entries share an updatetime the later one wins, since put overwrites.
		double[]  y_arr = new double[dateList.size()];
		
		Map<String, String> map = new HashMap<String, String>();
		
		map.clear();

		for (int i = 0; i < list.size(); i++) {

			String k = list.get(i).getUpdatetime();
			// The stored value is the entry's getHeight as a string, so the lookup below can test
			// it with TextUtils.isEmpty.
			String v = "" + list.get(i).getHeight();
			map.put(k, v);
		}

		if (map.size() > 0) {

			for (int i = 0; i < dateList.size(); i++) {

				// Keys must match updatetime exactly as yyyy-MM, or every day falls back to the
				// carried value.
				String key = DateUtil.convertDateToStr(
						dateList.get(i), "yyyy-MM");

				String obj = null; 
				try {
					obj = map.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Days without a value carry the previous day's value forward, and a gap at index
				// 0 becomes 0. Example: lookups of nothing, 72, nothing give 0, 72, 72.
				if (TextUtils.isEmpty(obj)) {
					
					if(i>0){
						
						y_arr[i] = y_arr[i-1];
						
					}else{
						
						y_arr[i] = 0;
					}
					
				} else {
					
					y_arr[i] = Double.parseDouble(obj);
				}
			}
			
			return y_arr;
		} else {
			
			// Reached only when list is empty; the result is a one-element array holding 0.
			y_arr = new double[] { 0 };
		}
		return y_arr;
	}
	/**
	 * 将List转换为Date[]
	 */
	private Date[] getDateArr(List<Date> list) {
		
		Date[] arr = new Date[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			
			arr[i] = list.get(i);
		}
		return arr;
	}
	
	/**
	 * 坐标轴x轴坐标
	 */
	private void initDateList(List<Date> dateList, String s_date, String e_date) {
		
		// String comparison works as date order only because both values are yyyy-MM; if end
		// sorts before start, dateList stays empty and xMax is unchanged.
		if (e_date.compareTo(s_date) >= 0) {
			
			// Both ends are parsed with the same yyyy-MM pattern, and the loop then steps one day
			// at a time between the two parsed dates.
			Date startDate = DateUtil.parse(s_date, "yyyy-MM");
			
			Date endDate = DateUtil.parse(e_date, "yyyy-MM");
			
			// The do-while adds startDate before its first check, and endDate is appended after
			// the loop. Example: if endDate is three days after startDate the list gets days 0, 1
			// and 2, then 3, four entries in all; if the two are equal the same date is added
			// twice.
			do {
				dateList.add(startDate);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				startDate = calendar.getTime();
				
			} while (endDate.after(startDate));
			dateList.add(endDate);
			
			// x轴最大值取结束日期的下一天
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			Date endDate_1 = c.getTime();
			// xMax is one day past the last entry, in milliseconds, so the last point sits one day
			// inside the end of the axis.
			xMax = endDate_1.getTime();
		}
	}
	
	final Runnable textRunFail_0 = new Runnable() {
		public void run() {
			
			// The API's error text comes first; the fallback, used when it is empty, says fetching
			// the data failed.
			String str = mlogin.getError();
			
			if(TextUtils.isEmpty(str))
				str = "数据获取失败。";
			
			Toast.makeText(WeightHistiry.this, str, Toast.LENGTH_LONG).show();
		}
	};
	
final Runnable textRunFail_1 = new Runnable() {
		
		public void run() {
			
			// The API's error text comes first here too; the fallback says there is no data to
			// show and asks the user to submit some.
			String str = mlogin.getError();
			
			if(TextUtils.isEmpty(str))
				str = "没有可显示数据,请提交。";
			
			Toast.makeText(WeightHistiry.this, str, Toast.LENGTH_LONG).show();
		}
	};
	
	
}
