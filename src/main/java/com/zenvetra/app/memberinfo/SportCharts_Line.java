/*
 * Draws a daily line chart of one member fitness statistic between two dates passed in the intent.
 * initDateList expands s_date to e_date into one Date per day and sets xMax to the day after the
 * last date. copyValueFromJsonByDateList then looks up each day's value by its yyyy-MM-dd key in
 * the map chosen by type, filling missing days with 0 and raising yMax. The dates and values are
 * wrapped as single-series lists and passed to ProjectStatusChart.getChartView, and the resulting
 * view fills mychart. The per-type title is passed to the base class's initTitle.
 */
package com.zenvetra.app.memberinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.base.BaseActivity;
import com.zenvetra.app.bean.MemberFitnessCountBean;
import com.zenvetra.app.component.ProjectStatusChart;
import com.zenvetra.app.component.SensorValuesChart;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

//1H=60min(minute);1Min=60s(second);1S=1000ms(Millisecond)
public class SportCharts_Line extends BaseActivity implements View.OnClickListener {
	Button seeB, registerB;
	private LinearLayout mychart;

	private String s_date;
	private String e_date;
	private String uid;
	private String type;
	private String title;
	private List<Date> dateList = new ArrayList<Date>();
	private List<Float> totalTimeList = new ArrayList<Float>();
	private List<Float> totalDistanceList = new ArrayList<Float>();
	private List<Float> totalavgSpeedList = new ArrayList<Float>();
	private List<Float> totalEnergyList = new ArrayList<Float>();
	private List<Float> totalRateList = new ArrayList<Float>();

	private MemberFitnessCountBean mBean;

	/**
	 * Axis bounds shared between helpers: initDateList sets xMax, yMax grows while values are
	 * copied, and yMin stays 0 as the lower y bound given to the chart.
	 */
	private Date[] x_arr;
	private double xMax = 0;
	private double yMax = 0;
	private double xMin = 0;
	private double yMin = 0;
	double[] y_arr = null;
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.charts_sport);

		uid = UserManager.getLocalUserId(this);
		Intent it = getIntent();
		s_date = it.getStringExtra("s_date");
		e_date = it.getStringExtra("e_date");
		type = it.getStringExtra("type");
		mBean = (MemberFitnessCountBean) it.getSerializableExtra("mBean");

		mychart = (LinearLayout) findViewById(R.id.mychart);
		// This must run before x_arr and the value arrays are built, because both are sized from
		// dateList.
		initDateList(dateList, s_date, e_date);

		int len = dateList.size();
		// With parseable dates the list holds at least the end date, so it is empty only when
		// e_date sorts before s_date as a string; the screen then shows just the toast and sets no
		// title.
		if (len <= 0) {
			Toast.makeText(this, "数据出错，请联系服务人员！", Toast.LENGTH_LONG).show();
		} else {
			x_arr = getDateArr(dateList);
			View chart = null;
			ProjectStatusChart p = new ProjectStatusChart();
			new SensorValuesChart();
			String xLabel, yLabel;
			// type picks the title, the axis labels and the source map, and it must not be null.
			// For a type that matches no branch, chart stays null and nothing is added.
			if (type.equals("time")) {
				title = "运动时长";
				xLabel = "日期(day)";
				yLabel = "时长（min）";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalTimeListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				// time, speed and rate use the first date as the x minimum and the xMax field as
				// the maximum, so 2020-01-01 to 2020-01-03 spans Jan 1 00:00 to Jan 4 00:00 in the
				// device time zone.
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, list_x.get(0)[0].getTime(), xMax, yMin, yMax,
						list_x, list_y);
			} else if (type.equals("speed")) {
				title = "平均速度";
				xLabel = "日期(day)";
				yLabel = "平均速度(km/h)";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalavgSpeedListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, list_x.get(0)[0].getTime(), xMax, yMin, yMax,
						list_x, list_y);
			} else if (type.equals("rate")) {
				title = "运动完成率";
				xLabel = "日期(day)";
				yLabel = "百分比(%)";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalRateListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, list_x.get(0)[0].getTime(), xMax, yMin, yMax,
						list_x, list_y);
			} else if (type.equals("distance")) {
				title = "运动距离";
				xLabel = "日期(day)";
				yLabel = "运动距离（km）";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalDistanceListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				// These locals shadow the fields, so the x range ends exactly on the last date
				// rather than on the day after.
				double xMin = list_x.get(0)[0].getTime();
				double xMax = list_x.get(0)[len - 1].getTime();
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, xMin, xMax, yMin, yMax, list_x, list_y);
			} else if (type.equals("groups")) {
				title = "运动组数";
				xLabel = "日期(day)";
				yLabel = "运动组数（组）";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalDistanceListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				double xMin = list_x.get(0)[0].getTime();
				double xMax = list_x.get(0)[len - 1].getTime();
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, xMin, xMax, yMin, yMax, list_x, list_y);
			} else if (type.equals("times")) {
				title = "运动次数";
				xLabel = "日期(day)";
				yLabel = "运动次数（次）";
				y_arr = copyValueFromJsonByDateList(dateList,
						mBean.getTotalDistanceListMap());
				List<Date[]> list_x = new ArrayList<Date[]>();
				list_x.add(x_arr);
				List<double[]> list_y = new ArrayList<double[]>();
				list_y.add(y_arr);
				double xMin = list_x.get(0)[0].getTime();
				double xMax = list_x.get(0)[len - 1].getTime();
				chart = p.getChartView(this, "", new String[] { title }, xLabel,
						yLabel, xMin, xMax, yMin, yMax, list_x, list_y);
			} else if (type.equals("")) {
				// An empty type only sets a warning title; no chart is built.
				title = "数据异常!!";
			}
			if (mychart != null && chart != null)
				mychart.addView(chart, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			super.initTitle(0, title, 4);
		}
	}

	/**
	 * Builds one y value per date by formatting each date as yyyy-MM-dd and looking that key up,
	 * so map keys must use this exact format. For a list starting 2020-01-01, key 2020-01-02 with
	 * value 3.5 puts 3.5 at index 1. A non-numeric value throws NumberFormatException from
	 * parseDouble.
	 */
	private double[] copyValueFromJsonByDateList(List<Date> dateList,
			Map<String, String> map) {

		double[] y_arr = new double[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			String key = DateUtil.convertDateToStr(dateList.get(i),
					"yyyy-MM-dd");
			String obj = null;
			try {
				// The catch covers failures of the lookup itself, such as a null map, which leaves
				// obj null so the value becomes 0.
				obj = map.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj == null || obj.equals("")) {
				y_arr[i] = 0.0d;
			} else {
				y_arr[i] = Double.parseDouble(obj);
			}
			// yMax is never reset and starts at 0, so the y range always includes 0 and the
			// largest value copied so far.
			yMax = yMax < y_arr[i] ? y_arr[i] : yMax;
			Log.d("####################", "y_arr[" + i + "]:" + y_arr[i]);
		}
		return y_arr;
	}

	// 数据时间集合
	private void initDateList(List<Date> dateList, String s_date, String e_date) {
		// Compares the raw strings, which orders correctly only for zero-padded yyyy-MM-dd values;
		// when the end sorts first, the list stays empty and xMax keeps 0.
		if (e_date.compareTo(s_date) < 0) {
			Log.d("EEEEEEEEEEEEEE", "s_date is bigger than e_date !!");
		} else {
			Date startDate = DateUtil.parse(s_date, "yyyy-MM-dd");
			Date endDate = DateUtil.parse(e_date, "yyyy-MM-dd");
			// Adds each day from start up to the day before end; endDate is added after the loop.
			// Example: 2020-01-01..2020-01-03 gives 01, 02, 03. When start equals end, that date
			// is added once.
			while (endDate.after(startDate)) {
				dateList.add(startDate);
				// Calendar.add moves one calendar day in the device time zone, so steps stay on
				// the same clock time across daylight-saving changes.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				startDate = calendar.getTime();
				Log.d("#####startDate#######", startDate.toString());
				Log.d("######endDate######", endDate.toString());
			}
			dateList.add(endDate);
			// xMax becomes the epoch milliseconds of the day after endDate, which gives the last
			// point one day of room on the x axis.
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			xMax = c.getTime().getTime();
		}
	}

	private double[] convertYvalue(List<Float> list) {
		double[] arr = new double[list.size()];
		// Copies the floats into doubles and raises yMax in the same way as the map-based copy.
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i).floatValue();
			yMax = arr[i] > yMax ? arr[i] : yMax;
		}
		return arr;
	}

	private Date[] getDateArr(List<Date> list) {
		Date[] arr = new Date[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	public static Date convertStrToDate(String dateStr, String formatStr) {
		// Returns null when dateStr does not match formatStr, because the ParseException is
		// swallowed. Each call builds its own SimpleDateFormat, so calls on different threads
		// share no formatter state.
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
		}
		return date;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onRightBtnClicked() {
	}

	protected XYMultipleSeriesDataset buildDataset(float[] xValues,
			float[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("当前运动段");
		int seriesLength = xValues.length;
		// Pairs xValues[k] with yValues[k] in one series; yValues must be at least as long as
		// xValues, or the loop throws ArrayIndexOutOfBoundsException.
		for (int k = 0; k < seriesLength; k++) {
			series.add(xValues[k], yValues[k]);
		}
		dataset.addSeries(series);
		return dataset;
	}

	private static final int HOURS = 24;
	private static final long HOUR = 3600000;
	/**
	 * 24 × 3,600,000 = 86,400,000 ms, a day with no daylight-saving shift.
	 */
	private static final long DAY = HOUR * HOURS;
}
