/*
 * Shows a member's exercise statistics for a date range, with one panel for each equipment kind
 * whose code appears in the stored uid_type string. onCreate and every range change (day, week,
 * month, next, back, or a range from the picker) set s_date and e_date and start background
 * loaders. Each loader fills its own MemberFitnessCountBean through Member_InfoApi and reports a
 * status code to myHandler, which posts the matching Runnable to fill or zero that panel. Tapping
 * a metric row maps the bean's per-day values onto the date list built by initDateList and opens
 * an AChartEngine time chart through quxian.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.zenvetra.app.component.AbstractDemoChart;
import com.zenvetra.app.exercise.Sport_tjDate_SetActivity;
import com.zenvetra.app.param.PararmFrame;
import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.utile.DateUtil;
import com.zenvetra.app.utile.UrlXml;
import com.zijunlin.Zxing.Demo.decoding.DateEx2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * One click listener serves every button, image and metric row, so onClick dispatches by comparing
 * the clicked view against the fields.
 */
public class Member_SportDataActivity extends Activity implements
		View.OnClickListener {

	TextView sport_data_text, title;

	/**
	 * The PARAM preferences supply uid, the per-user equipment codes and the password. They also
	 * hold the per-user treadmill results that myHandler case 0 writes and textRunSuccess reads
	 * back.
	 */
	private SharedPreferences settings;
	
	LoginBean mlogin;
	
	/**
	 * There is one result bean per equipment loader. Each is filled on its loader's thread and
	 * read by its success Runnable after that loader reports state 0.
	 */
	MemberFitnessCountBean mMember_Info = null;
	
	MemberFitnessCountBean mMember_danche = null;
	
	MemberFitnessCountBean mMember_tuoyuanji = null;
	
	MemberFitnessCountBean mMember_xunlian = null;

	TextView sport_sc, sport_jl, sport_pjsd, sport_wcl, sport_zjpj;

	private TextView xunlian_zl, xunlian_hn, xunlian_zs, xunlian_cs, danche_sc,danche_jl,
	 danceh_pjsd,tuoyuanji_sc,tuoyuanji_jl,tuoyuanji_pjsd;
	
	/**
	 * Range buttons: the selected one gets its _1 background and the others get their _0
	 * backgrounds.
	 */
	Button B_day, B_week, B_morth, B_other;

	Button B_data, B_img,seeB;
	
	ImageView sport_data_next, sport_data_back,btnClose;
	
	private Button datadanche,datatyy,datallxlq;

	private LinearLayout paobuji , danche ,xunlianqi,tuoyuanji;
	
	/**
	 * Empty until onCreate reads it from preferences; every preference key and API call below is
	 * scoped by this value.
	 */
	String uid  = "";
	
	/**
	 * Range bounds are yyyy-MM-dd strings. With this fixed-width format, string order equals date
	 * order, which initDateList relies on.
	 */
	public String s_date = null ;

	public String e_date = null ;
	/**
	 * Set to null by myHandler on the first result message it handles.
	 */
	CustomProgressDialog progressDialog = null;
	/**
	 * On the back key this closes a showing progress dialog and still returns false, so the key is
	 * not consumed and default back handling also runs.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			//监听到返回按钮点击事件
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{ 
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
					return false;
			}
			return false;
		}
	};
	
	/**
	 * Equipment codes for this user; each membership test in onCreate is a substring check, so one
	 * string can enable several panels.
	 */
	String type ;
	private PowerManager.WakeLock wl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bright-screen wake lock is acquired here and released in onDestroy.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"ATAAW");
		wl.acquire();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sport_data);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");
		// Codes are stored per user under uid_type followed by the uid.
		type = settings.getString("uid_type"+uid, "");
		paobuji = (LinearLayout)findViewById(R.id.paobuji);
		danche = (LinearLayout)findViewById(R.id.danche);
		xunlianqi = (LinearLayout)findViewById(R.id.xunlianqi);
		tuoyuanji = (LinearLayout)findViewById(R.id.tuoyuanji);
		
		
		layout_time_cost = (LinearLayout)findViewById(R.id.layout_time_cost);
		layout_time_cost.setOnClickListener(this);
		
		layout_aver_speed = (LinearLayout)findViewById(R.id.layout_aver_speed);
		layout_aver_speed.setOnClickListener(this);

		layout_distance = (LinearLayout)findViewById(R.id.layout_distance);
		layout_distance.setOnClickListener(this);

		layout_rate = (LinearLayout)findViewById(R.id.layout_rate);
		layout_rate.setOnClickListener(this);
		
		danche_cost = (LinearLayout)findViewById(R.id.danche_cost);
		danche_cost.setOnClickListener(this);
		
		danche_distance = (LinearLayout)findViewById(R.id.danche_distance);
		danche_distance.setOnClickListener(this);
		
		danche_speed = (LinearLayout)findViewById(R.id.danche_speed);
		danche_speed.setOnClickListener(this);
		
		tuoyuanji_cost = (LinearLayout)findViewById(R.id.tuoyuanji_cost);
		tuoyuanji_cost.setOnClickListener(this);
		
		tuoyuanji_distance = (LinearLayout)findViewById(R.id.tuoyuanji_distance);
		tuoyuanji_distance.setOnClickListener(this);
		
		tuoyuanji_speed = (LinearLayout)findViewById(R.id.tuoyuanji_speed);
		tuoyuanji_speed.setOnClickListener(this);

		xunlian_cost = (LinearLayout)findViewById(R.id.xunlian_cost);
		xunlian_cost.setOnClickListener(this);
		
		xunlian_distance = (LinearLayout)findViewById(R.id.xunlian_distance);
		xunlian_distance.setOnClickListener(this);
		
		xunlian_rate= (LinearLayout)findViewById(R.id.xunlian_rate);
		xunlian_rate.setOnClickListener(this);

		xunlian_number = (LinearLayout)findViewById(R.id.xunlian_number);
		xunlian_number.setOnClickListener(this);

		
		// Both ends start at today, so the first load covers a single day; initView needs these
		// set before it builds the date list.
		s_date = e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
		initView();
		
		// The empty branch covers the case where at least one known code is present; the notice is
		// shown only when none of the four codes appears.
		if( type.contains("1001") || type.contains("1002") ||type.contains("1003") || type.contains("1006")){
			
		}else{
			showDialog("没有运动器械数据可统计");
		}
		
		// Each code present reveals its panel and starts that panel's loader; panels for absent
		// codes are not loaded here.
		if(type.contains("1001")){
			paobuji.setVisibility(View.VISIBLE);
			MemberRegister();
		}
		if(type.contains("1002")){
			danche.setVisibility(View.VISIBLE);
			Memberdanche();
		}
		if(type.contains("1003")){
			xunlianqi.setVisibility(View.VISIBLE);
			Memberxunlianqi();
		}
		if(type.contains("1006")){
			tuoyuanji.setVisibility(View.VISIBLE);
			Membertuoyuanji();
		}
	}

	
	@Override
	protected void onDestroy() {
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		super.onDestroy();
	}

	private void initView() {

		// TODO 单车
		danche_sc = (TextView) findViewById(R.id.danche_sc);
		danche_jl = (TextView) findViewById(R.id.danche_jl);
		danceh_pjsd = (TextView) findViewById(R.id.danche_pjsd);
		// TODO 椭圆机
		tuoyuanji_sc = (TextView) findViewById(R.id.tuoyuanji_sc);
		tuoyuanji_jl = (TextView) findViewById(R.id.tuoyuanji_jl);
		tuoyuanji_pjsd = (TextView) findViewById(R.id.tuoyuanji_pjsd);
		// TODO 训练器械
		xunlian_zl = (TextView) findViewById(R.id.xunlian_zl);
		xunlian_hn = (TextView) findViewById(R.id.xunlian_hn);
		xunlian_zs = (TextView) findViewById(R.id.xunlian_zs);
		xunlian_cs = (TextView) findViewById(R.id.xunlian_cs);
	

		 B_day = (Button) findViewById(R.id.B_day);
		 B_day.setOnClickListener(this);
		 B_week = (Button) findViewById(R.id.B_week);
		 B_week.setOnClickListener(this);
		 B_morth = (Button) findViewById(R.id.B_morth);
		 B_morth.setOnClickListener(this);
		 B_other = (Button) findViewById(R.id.B_other);
		 B_other.setOnClickListener(this);
		
		// This field's uid is used by myHandler to build preference keys; the loaders create their
		// own LoginBean for the request.
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		mMember_Info= new MemberFitnessCountBean();
		mMember_danche = new MemberFitnessCountBean();
		mMember_tuoyuanji = new MemberFitnessCountBean();
		mMember_xunlian = new MemberFitnessCountBean();
		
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
		sport_data_text.setText(s_date + "~" + e_date);
		
		
		datadanche = (Button) findViewById(R.id.datadanche);
		datadanche.setOnClickListener(this);
		datatyy = (Button) findViewById(R.id.datatyy);
		datatyy.setOnClickListener(this);
		datallxlq = (Button) findViewById(R.id.datallxlq);
		datallxlq.setOnClickListener(this);
		
		
		// The chart x-axis dates are built here from the initial range, and rebuilt from the
		// current s_date and e_date at the start of each click.
		dateList = new ArrayList<Date>();
		initDateList(dateList, s_date,e_date);
		x_arr = getDateArr(dateList);
	}

	public void onClick(View v) {
		// The date axis is rebuilt from the range in effect before this click, so a metric row
		// charts the range currently shown. Branches below that change s_date or e_date affect the
		// axis only on the next click.
		dateList = new ArrayList<Date>();
		initDateList(dateList, s_date,e_date);
		x_arr = getDateArr(dateList);

		// Passes the current start date through a static field on PrescriptionHistoryInfoActivity
		// before opening PararmFrame in a new task.
		if (v == seeB) {
			PrescriptionHistoryInfoActivity.search_date = s_date;
			Intent it = new Intent(this, PararmFrame.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		
		if (v == btnClose) {
			finish();
		}

		// Next moves only the end date forward one day, and back moves only the start date back
		// one day, so both widen the range rather than shifting it. All four loaders run whatever
		// the uid_type codes are.
		if (v == sport_data_next) {
			e_date = new DateEx2(e_date, "yyyy-MM-dd").addDays(1).toString();
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date +"的健身数据统计");
			MemberRegister();
			Memberdanche();
			Membertuoyuanji();
			Memberxunlianqi();
		}
		
		if (v == sport_data_back) {
			s_date = new DateEx2(s_date, "yyyy-MM-dd").addDays(-1).toString();
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date +"的健身数据统计");
			MemberRegister();
			Memberdanche();
			Membertuoyuanji();
			Memberxunlianqi();
		}
		
		// Today only: both ends are set to the same date, and all four loaders run regardless of
		// the stored codes.
		if (v == B_day) {
			B_day.setBackgroundResource(R.drawable.sport_day_1);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
		
		s_date = UrlXml.getNowDate_0("yyyy-MM-dd");
		e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
		sport_data_text.setText(s_date + "~" + e_date);
		title.setText(s_date + "~" + e_date +"的健身数据统计");
		MemberRegister();
		Memberdanche();
		Membertuoyuanji();
		Memberxunlianqi();
		}

		if (v == B_week) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_1);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
			// The start is seven days before today, so the range spans eight calendar days
			// counting both ends.
			s_date = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd").addDays(-7).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date +"的健身数据统计");
			MemberRegister();
			Memberdanche();
			Membertuoyuanji();
			Memberxunlianqi();
		}

		if (v == B_morth) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_1);
			B_other.setBackgroundResource(R.drawable.sport_other_0);
			// The start is one calendar month before today, as computed by DateEx2.addMonths.
			s_date = new DateEx2(UrlXml.getNowDate_0("yyyy-MM-dd"),
					"yyyy-MM-dd").addMonths(-1).toString();
			e_date = UrlXml.getNowDate_0("yyyy-MM-dd");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date +"的健身数据统计");
			MemberRegister();
			Memberdanche();
			Membertuoyuanji();
			Memberxunlianqi();
		}

		if (v == B_other) {
			B_day.setBackgroundResource(R.drawable.sport_day_0);
			B_week.setBackgroundResource(R.drawable.sport_week_0);
			B_morth.setBackgroundResource(R.drawable.sport_week_0);
			B_other.setBackgroundResource(R.drawable.sport_other_1);
			// 时间选择对话框
			Intent intent = new Intent(this, Sport_tjDate_SetActivity.class);

			// Request code 10 is matched in onActivityResult; the new range takes effect only when
			// the picker returns.
			startActivityForResult(intent, 10);
		}
		
		// TODO 跑步机
		if (v == layout_aver_speed){
			// The treadmill, bike and elliptical items plot the average-speed, distance and time
			// maps under their own titles and axis ranges.
			y_arr = copyValueFromJsonByDateList(dateList,mMember_Info.getTotalavgSpeedListMap());
			quxian("速度", 0.0d, 10.0d, "速度记录","速度（km/h）");
		}
		if (v == layout_distance){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_Info.getTotalDistanceListMap());
			quxian("距离", 50.0d, 300.0d, "距离记录","千米（km）");
		}
		if (v == layout_time_cost){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_Info.getTotalTimeListMap());
			quxian("时长", 0.0d, 5.0d, "运动时长记录","时长（h）");
		}
		
		// TODO 单车
		if (v == danche_cost){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_danche.getTotalTimeListMap());
			quxian("时长", 0.0d, 5.0d, "运动时长记录","时长（h）");
		}
		if (v == danche_distance){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_danche.getTotalDistanceListMap());
			quxian("距离", 50.0d, 300.0d, "距离记录","千米（km）");
		}
		if (v == danche_speed){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_danche.getTotalavgSpeedListMap());
			quxian("速度", 0.0d, 10.0d, "速度记录","速度（km/h）");
		}
		
		// TODO 椭圆机
		if (v == tuoyuanji_cost){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_tuoyuanji.getTotalTimeListMap());
			quxian("时长", 0.0d, 5.0d, "运动时长记录","时长（h）");
		}
		if (v == tuoyuanji_distance){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_tuoyuanji.getTotalDistanceListMap());
			quxian("距离", 50.0d, 300.0d, "距离记录","千米（km）");
		}
		if (v == tuoyuanji_speed){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_tuoyuanji.getTotalavgSpeedListMap());
			quxian("速度", 0.0d, 10.0d, "速度记录","速度（km/h）");
		}
		
		// TODO 力量训练器
		if (v == xunlian_cost){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_xunlian.getTotalavgSpeedListMap());
			quxian("重量", 100.0d, 1000.0d, "重量记录","重量（kg）");
		}
		if (v == xunlian_distance){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_xunlian.getTotalEnergyListMap());
			quxian("能耗", 50.0d, 500.0d, "能耗记录","能耗（kcal）");
		}
		if (v == xunlian_rate){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_xunlian.getTotalDistanceListMap());
			quxian("组数", 1.0d, 10.0d, "组数记录","组数");
		}
		if (v == xunlian_number){
			y_arr = copyValueFromJsonByDateList(dateList,mMember_xunlian.getTotalavgSpeedListMap());
			quxian("次数", 1.0d, 10.0d, "次数记录","次数");
		}
		
		
		// The rate row is charted by SportCharts_Line rather than quxian. The whole treadmill bean
		// travels as an extra, which requires its class to be Serializable or Parcelable.
		if (v == layout_rate){
			Intent i = new Intent(this,SportCharts_Line.class);
			i.putExtra("s_date", s_date);
			i.putExtra("e_date", e_date);
			i.putExtra("type", "rate");
			i.putExtra("mBean", mMember_Info);
			startActivity(i);
		}
		
		// These three buttons open separate statistics screens without passing the current range.
		if (v == datadanche) {
			Intent goDanChe = new Intent(this,Member_SportDataAD.class );
			startActivity(goDanChe);
		}
		if (v == datatyy) {
			Intent goDanChe = new Intent(this,Member_SportDataAT.class );
			startActivity(goDanChe);
		}
		if (v == datallxlq) {
			Intent goDanChe = new Intent(this,Member_SportDataAL.class );
			startActivity(goDanChe);
		}
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("dialog", "*****onActivityResult*****" + requestCode + "   "
				+ data + " " + resultCode);

		// Only the pair of result code -9 and request 10 from Sport_tjDate_SetActivity is
		// accepted. Any other result, including a cancelled picker with null data, is ignored.
		if (resultCode == -9 && requestCode == 10) {
			// The extra names stime and etime must match the ones the picker puts into its result.
			s_date = data.getStringExtra("stime");
			e_date = data.getStringExtra("etime");
			sport_data_text.setText(s_date + "~" + e_date);
			title.setText(s_date + "~" + e_date +"的健身数据统计");
			// MemberRegister copies s_date and e_date into this bean again on its own thread, so
			// these two calls only set it earlier.
			mMember_Info.setStartTime(s_date);
			mMember_Info.setEndTime(e_date);
			MemberRegister();
			Memberdanche();
			Membertuoyuanji();
			Memberxunlianqi();
		}

	}

	/**
	 * Loads treadmill totals off the UI thread. The worker copies the current range into
	 * mMember_Info and calls the blocking request with a fresh LoginBean carrying the uid and
	 * stored password. It reports 0 on state 0, or -3 with the error text. The catch covers only
	 * creating and starting the thread; an exception thrown inside run is not handled here.
	 */
	private void MemberRegister() {

		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Prepares a Looper for this worker thread; loop() is never called, so no
					// queued messages are processed on it.
					Looper.prepare();

					// Each loader uses its own mlogin for the call and reads back only its own
					// state and error.
					LoginBean mlogin = new LoginBean();
					mlogin.setUid(uid);
					mMember_Info.setStartTime(s_date);
					mMember_Info.setEndTime(e_date);
					mlogin.setPwd(settings
							.getString("pwd"+"_"+uid, ""));
					
					Member_InfoApi.getMemberFitnessCount(mMember_Info, mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> "
							+ mlogin.getState() + ": "
							+ s_date+"  "+e_date);
					if ( mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 0;
						// handleMessage is called directly, not sent, so it runs on this worker
						// thread; that is why myHandler routes every view change through
						// runOnUiThread.
						myHandler.handleMessage(mess);
					} else { // 登录失败
						Message mess = new Message();
						mess.what = -3;
						mess.obj = mlogin.getError();
						myHandler.handleMessage(mess);
					}
					
				}
			};
			thread.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}
	
	
	/**
	 * Same flow as MemberRegister, for mMember_danche through getMemberdanche, reporting 1 on
	 * success and -1 with the error text on failure.
	 */
	private void Memberdanche( ) {

		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					LoginBean mlogin = new LoginBean();
					mlogin.setUid(uid);
					mMember_danche.setStartTime(s_date);
					mMember_danche.setEndTime(e_date);
					mlogin.setPwd(settings
							.getString("pwd"+"_"+uid, ""));
					
					Member_InfoApi.getMemberdanche(mMember_danche, mlogin);
					Log.e("单车INFO", "---------getMessage getState--------5-> "
							+ mlogin.getState() + ": "
							+ s_date+"  "+e_date);
					if ( mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 1;
						myHandler.handleMessage(mess);
					} else { // 登录失败
						Message mess = new Message();
						mess.what = -1;
						mess.obj = mlogin.getError();
						myHandler.handleMessage(mess);
					}
					
				}
			};
			thread.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}
	
	/**
	 * Same flow as MemberRegister, for mMember_tuoyuanji through getMembertuoyuanji, reporting 2
	 * on success and -2 with the error text on failure.
	 */
	private void Membertuoyuanji( ) {

		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					LoginBean mlogin = new LoginBean();
					mlogin.setUid(uid);
					mMember_tuoyuanji.setStartTime(s_date);
					mMember_tuoyuanji.setEndTime(e_date);
					mlogin.setPwd(settings
							.getString("pwd"+"_"+uid, ""));
					
					Member_InfoApi.getMembertuoyuanji(mMember_tuoyuanji, mlogin);
					Log.e("椭圆机INFO", "---------getMessage getState--------6-> "
							+ mlogin.getState() + ": "
							+ s_date+"  "+e_date);
					if ( mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 2;
						myHandler.handleMessage(mess);
					} else { // 登录失败
						Message mess = new Message();
						mess.what = -2;
						mess.obj = mlogin.getError();
						myHandler.handleMessage(mess);
					}
					
				}
			};
			thread.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}
	
	/**
	 * Same flow as MemberRegister, for mMember_xunlian through getMemberxunlianqi, reporting 4 on
	 * success and -4 with the error text on failure.
	 */
	private void Memberxunlianqi( ) {

		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					LoginBean mlogin = new LoginBean();
					mlogin.setUid(uid);
					mMember_xunlian.setStartTime(s_date);
					mMember_xunlian.setEndTime(e_date);
					mlogin.setPwd(settings
							.getString("pwd"+"_"+uid, ""));
					
					Member_InfoApi.getMemberxunlianqi(mMember_xunlian, mlogin);
					Log.e("力量训练器INFO", "---------getMessage getState--------3-> "
							+ mlogin.getState() + ": "
							+ s_date+"  "+e_date);
					if ( mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 4;
						myHandler.handleMessage(mess);
					} else { // 登录失败
						Message mess = new Message();
						mess.what = -4;
						mess.obj = mlogin.getError();
						myHandler.handleMessage(mess);
					}
				}
			};
			thread.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Dispatches loader results by code. 0, 1, 2 and 4 fill the treadmill, bike, elliptical and
	 * strength panels. -3, -1, -2 and -4 store the error text in mess1 and zero the same panels. 3
	 * marks a thread-start failure and zeroes the treadmill panel. Every message first tears down
	 * any progress dialog.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}

			switch (msg.what) {
			case 1:
				runOnUiThread(dancheRunSuccess );
				break;
			case 0:
				// Treadmill average speed, energy, run result and evaluation are saved under
				// uid-suffixed keys. commit writes synchronously, so textRunSuccess, posted after
				// it, reads the new values.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("avgSpeed"+"_"+mlogin.getUid(), mMember_Info.getAvgSpeed());
				editor.putString("actualEnergy"+"_"+mlogin.getUid(), mMember_Info.getActualEnergy());
				editor.putString("runResult"+"_"+mlogin.getUid(), mMember_Info.getRunResult());
				editor.putString("evaluate"+"_"+mlogin.getUid(), mMember_Info.getEvaluate());
				editor.commit();	
					runOnUiThread(textRunSuccess);
			
				break;

			case 2:
				runOnUiThread(tuoyuanjiRunSuccess);
				break;
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunSuccess_0);
				break;
			case 4:
				runOnUiThread(xunlianRunSuccess);
				break;
			case -1:
				mess1 = (String) msg.obj;
				runOnUiThread(dancheRunSuccess_1 );
				break;
			case -2:
				mess1 = (String) msg.obj;
				runOnUiThread(tuoyuanjiRunSuccess_1);
				break;
			case -3:
				mess1 = (String) msg.obj;
					runOnUiThread(textRunSuccess_0);
				break;
			case -4:
				mess1 = (String) msg.obj;
				runOnUiThread(xunlianRunSuccess_1);
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The last error text, shared by all failure Runnables; it is read when a Runnable runs on the
	 * UI thread, not when it was posted.
	 */
	String mess1 = "";

	/**
	 * Total time and distance come straight from the bean, while speed, result and evaluation come
	 * from the preferences saved in myHandler case 0.
	 */
	final Runnable textRunSuccess = new Runnable() {
		public void run() {
			sport_sc.setText(mMember_Info.getTotalTime());
			sport_jl.setText(mMember_Info.getTotalDistance());
			sport_pjsd.setText( settings.getString("avgSpeed"+"_"+uid, ""));
			sport_wcl.setText(settings.getString("runResult"+"_"+uid, ""));
			sport_zjpj.setText(settings.getString("evaluate"+"_"+uid, ""));
		}
	};
	
	final Runnable dancheRunSuccess = new Runnable() {
		public void run() {
			danche_sc.setText(mMember_danche.getTotalTime());
			danche_jl.setText(mMember_danche.getTotalDistance());
			danceh_pjsd.setText(mMember_danche.getAvgSpeed());
		}
	};
	
	final Runnable tuoyuanjiRunSuccess = new Runnable() {
		public void run() {
			tuoyuanji_sc.setText(mMember_tuoyuanji.getTotalTime());
			tuoyuanji_jl.setText(mMember_tuoyuanji.getTotalDistance());
			tuoyuanji_pjsd.setText(mMember_tuoyuanji.getAvgSpeed());
		}
	};
	
	/**
	 * The strength panel reuses the bean's generic getters: time, energy, distance and run result
	 * fill its four text views in that order.
	 */
	final Runnable xunlianRunSuccess = new Runnable() {
		public void run() {
			xunlian_zl.setText(mMember_xunlian.getTotalTime());
			xunlian_hn.setText(mMember_xunlian.getActualEnergy());
			xunlian_zs.setText(mMember_xunlian.getTotalDistance());
			xunlian_cs.setText(mMember_xunlian.getRunResult());
		}
	};
	
	/**
	 * Each failure Runnable sets its panel's fields to 0 and shows the error text prefixed by the
	 * equipment name.
	 */
	final Runnable xunlianRunSuccess_1 = new Runnable() {
		public void run() {
			xunlian_zl.setText("0");
			xunlian_hn.setText("0");
			xunlian_zs.setText("0");
			xunlian_cs.setText("0");
			showDialog("力量训练器"+mess1);
		}
	};
	
	final Runnable tuoyuanjiRunSuccess_1 = new Runnable() {
		public void run() {
			tuoyuanji_sc.setText("0");
			tuoyuanji_jl.setText("0");
			tuoyuanji_pjsd.setText("0");
			showDialog("椭圆机"+mess1);
		}
	};
	
	final Runnable dancheRunSuccess_1 = new Runnable() {
		public void run() {
			danche_sc.setText("0");
			danche_jl.setText("0");
			danceh_pjsd.setText("0");
			showDialog("单车"+mess1);
		}
	};
	
	/**
	 * The evaluation field is blanked, while the numeric fields show 0.
	 */
	final Runnable textRunSuccess_0 = new Runnable() {
		public void run() {
			sport_sc.setText("0");
			sport_jl.setText("0");
			sport_pjsd.setText("0");
			sport_wcl.setText("0");
			sport_zjpj.setText("");
			showDialog("跑步机"+mess1);
		}
	};
	
	/**
	 * The dialog has a single neutral button that only dismisses it.
	 */
	private void showDialog(String mess) {    
        if (isFinishing()) return; // the request ended after the screen was closed
        new AlertDialog.Builder(this)    
            .setTitle("提示")    
            .setMessage(mess)    
            .setNeutralButton("我知道了",    
            new DialogInterface.OnClickListener() {    
                        public void onClick(DialogInterface dialog, int whichButton){  
                            dialog.dismiss();
                        }    
                    }
                )
            .show();    
    }    

	/**
	 * Chart axes: x_arr mirrors dateList as an array, and y_arr holds one value per date, refilled
	 * on each click by copyValueFromJsonByDateList.
	 */
	private List<Date> dateList;
	private Date[] x_arr;

	double[] y_arr = null;
	
	
	double ymax;
	double ymin;
	
	/**
	 * Metric rows; each is wired to onClick in onCreate and charts one of the bean's per-day maps.
	 */
	private LinearLayout xunlian_number;
	private LinearLayout xunlian_rate;
	private LinearLayout xunlian_distance;
	private LinearLayout xunlian_cost;
	private LinearLayout tuoyuanji_distance;
	private LinearLayout tuoyuanji_cost;
	private LinearLayout tuoyuanji_speed;
	private LinearLayout danche_speed;
	private LinearLayout danche_distance;
	private LinearLayout danche_cost;
	private LinearLayout layout_rate;
	private LinearLayout layout_distance;
	private LinearLayout layout_aver_speed;
	private LinearLayout layout_time_cost;
	
	
	 
	 /**
	  * Builds a one-series time chart from x_arr and y_arr and launches AChartEngine's chart
	  * activity. The x range runs from the first to the last date, so x_arr must hold at least one
	  * date and y_arr must be the same length. The caller's ymin and ymax fix the y range.
	  */
	 private void quxian(String title, double ymin, double ymax, String top,String unit){
		 String[] titles = new String[] { title};
		 List<double[]> values = new ArrayList<double[]>();
		 values.add(y_arr);
		 
		 List<Date[]> dates = new ArrayList<Date[]>();
		 dates.add(x_arr);
		 int[] colors = new int[] { Color.BLUE };
		 PointStyle[] styles = new PointStyle[] { PointStyle.POINT,};
		 XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildRenderer(colors, styles);
		 // Time-axis bounds are the millisecond values from Date.getTime of the first and last
		 // dates.
		 AbstractDemoChart.setChartSettings(renderer, top, "时间", unit, (dates.get(0)[0]).getTime(), (dates.get(0)[x_arr.length - 1]).getTime(), ymin, ymax, Color.GRAY, Color.LTGRAY );
		 renderer.setXLabels(4);
		 renderer.setYLabels(10);
		 renderer.setLabelsTextSize(22);	//设置标签的字体大小
		 // AChartEngine reads margins in the order top, left, bottom, right.
		 renderer.setMargins(new int[] { 40, 60, 25, 0 });	//设置视图位置
		 int length = renderer.getSeriesRendererCount();
		 // Turns on value labels for every series renderer, so each point shows its number.
		 for (int i = 0; i < length; i++) {
			  SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			  seriesRenderer.setDisplayChartValues(true);
		 }
		 
		 // The chart formats x-axis labels with yyyy/MM/dd.
		 Intent go = ChartFactory.getTimeChartIntent(Member_SportDataActivity.this, AbstractDemoChart.buildDateDataset(titles, dates, values), renderer, "yyyy/MM/dd");		 
		 startActivity(go);
	 }
	 
	 /**
	  * 将获取到的值按照日期顺序放到一维数组
	  */
	private double[] copyValueFromJsonByDateList(List<Date> dateList, Map<String,String> map){
		// Each date is formatted as yyyy-MM-dd and used as the map key. A missing or empty value
		// becomes 0, and a null map throws inside the try, so every entry becomes 0. Text that is
		// not a number throws NumberFormatException from parseDouble. Example: two dates with a
		// map holding only the first as 3.5 gives [3.5, 0].
		String key;
		double[] y_arr = new double[dateList.size()];
		for(int i = 0;i<dateList.size();i++){
			key = DateUtil.convertDateToStr(dateList.get(i), "yyyy-MM-dd");
			String obj = null;

			try {
				obj =  map.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	if(obj != null && !obj.equals("")){
        		y_arr[i] = Double.parseDouble(obj);
        	}else{
        		y_arr[i] = 0;
        	}
        	Log.d("####################", "y_arr["+i+"]:" + y_arr[i]);
		}
        return y_arr;
	} 
	
	/**
	 * 初始化图表使用的日期列表
	 * @param dateList
	 * @param s_date
	 * @param e_date
	 */
	private void initDateList(List<Date> dateList,String s_date, String e_date){
		// A string compare works here because yyyy-MM-dd sorts chronologically. If e_date sorts
		// before s_date, nothing is added and the list stays empty.
		if(e_date.compareTo(s_date) >= 0 ){// 数据集合的结束日期在开始日期之后
			Date startDate = DateUtil.parse(s_date, "yyyy-MM-dd");
			Date endDate = DateUtil.parse(e_date, "yyyy-MM-dd");
			Date tmpDate = startDate;
			// Adds the start, then steps one calendar month at a time while the end is still
			// later. Example: a 40-day range yields the start, the start plus one month, then the
			// end. A single-day range yields the same date twice, because the end is always
			// appended after the loop.
			do{
				dateList.add(tmpDate);
				Calendar c = Calendar.getInstance();
				c.setTime(tmpDate);
				c.add(Calendar.MONTH, 1);
				tmpDate = c.getTime();
			}while(endDate.after(tmpDate));
			dateList.add(endDate);
			
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.MONTH, 1);
		}
    }
	
	/**
	 * Copies the list into a new array in the same order; an empty list gives an empty array.
	 */
	private Date[] getDateArr(List<Date> list){
		Date[] arr = new Date[list.size()];
		for(int i =0; i<list.size();i++){
			arr[i] = (Date)list.get(i);
		}
		return arr;
	}

	 
}
