/*
 * Edits and saves a member's profile (nickname, city, height, weight, waist, birthday, sex) and
 * charts the member's height, weight and waist history. onCreate holds a bright-screen wake lock.
 * initView fills the fields from the "PARAM" SharedPreferences, using keys suffixed with the
 * stored uid, and edits set the shared ischange flag. Submitting validates the fields in a fixed
 * order and stops at the first failure with a toast. It then builds a three-character update flag,
 * may send a chat note, and posts the profile on a worker thread through Member_InfoApi. Each
 * history button fetches records on a worker thread, expands them into month-by-month arrays x_arr
 * and y_arr, and signals myHandler, which launches an achartengine time chart.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.component.AbstractDemoChart;
import com.zenvetra.app.component.CityDlalog;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.service.Validator;
import com.zenvetra.app.utile.BusynessUtil;
import com.zenvetra.app.utile.DateUtil;
import com.zenvetra.app.utile.XmppTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.jivesoftware.smack.Chat;

/**
 * 会员档案：编辑昵称、城市、身高、体重、腰围、生日和性别，并查看身高、体重、腰围历史记录。
 */
public class Member_InfoActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	ImageView butback;
	Button b_submit;
	/**会员昵称 */
	EditText E_name;
	/** 用户ID, 手机号码 **/
	EditText E_uid, E_phone;
	/** 身高 */
	EditText E_height;
	/** 体重 */
	EditText E_weight;
	/** 腰围 */
	EditText E_waist;
	/** 选择性别男 */
	RadioButton r0_r1;
	/** 选择性别女 */
	RadioButton r0_r2;
	/** 生日 */
	EditText E_birthday;

	/**
	 * Clickable icons that each start a history fetch (height, weight, waist) from onClick.
	 */
	ImageView shengaoshow;
	ImageView tizhongshow;
	ImageView yaoweishow;

	/** 历史记录数据 */
	List<HeigthItem> list;
	/** 历史记录覆盖的所有月份 */
	private List<Date> dateList;
	/**
	 * X axis for the chart: one Date per month, copied from dateList by getDateArr; y_arr built by
	 * setmap has the same length and order.
	 */
	private Date[] x_arr;

	private SharedPreferences settings;
	private String uid;
	/**
	 * initDateList sets xMax to the millisecond timestamp of the month after the last record;
	 * onClick sets yMin and yMax per history button.
	 */
	private double xMax = 0, yMax = 0, xMin = 0, yMin = 0;
	double[] y_arr = null;
	/***性别 0女1男 */
	String sex = "1";
	/** 城市 */
	private TextView tv_city;

	// 数值小于1时点击输入框清空内容
	View.OnClickListener clickLs = new View.OnClickListener() {
		// 这里的v指的是当前按钮，传递进来的参数
		public void onClick(View v) {
			try {
				TextView tv = (TextView) v;
				String text = tv.getText().toString();
				// Any value below 1 clears the field, e.g. "0.5"; text that is not a number, such
				// as "", makes parseFloat throw, and the catch only prints the trace.
				float f = Float.parseFloat(text);
				if (f < 1) {
					tv.setText("");
					tv.findFocus();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Recreated on each submit or history click; it carries uid (and password on submit) into
	 * Member_InfoApi and comes back holding the state, where 0 is read as success, plus an error
	 * text.
	 */
	LoginBean mlogin;
	Member_Info mMember_Info = null;
	CustomProgressDialog progressDialog = null;

	// 返回键关闭方法
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// The back key only closes the progress spinner; returning false leaves the dialog's
			// normal key handling in place.
			if (arg1 == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};

	String mess1 = "";
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the activity. Codes: 0 save succeeded, -3 server refused the save, 3 exception while
	 * starting the save, 10/13/14 chart data ready for height/weight/waist, 11 no data, 12 fetch
	 * error.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Closing the spinner before the switch means every outcome, including unknown codes,
			// removes it.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			// Handle message from thread
			case 0:
				Toast t = Toast.makeText(Member_InfoActivity.this,
						"您的档案存档成功", Toast.LENGTH_LONG);
				t.show();
				// Caches the values just saved under the uid-suffixed keys, so the next initView
				// and the next change comparison in onClick use them as the baseline.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("name_" + mlogin.getUid(),
						mMember_Info.getNAME());
				editor.putString("height_" + mlogin.getUid(),
						mMember_Info.getHEIGHT());
				editor.putString("waist_" + mlogin.getUid(),
						mMember_Info.getWAIST());
				editor.putString("weight_" + mlogin.getUid(),
						mMember_Info.getWEIGHT());
				editor.putString("birthday_" + mlogin.getUid(),
						mMember_Info.getBIRTHDAY());

				Log.e("ERROR", "---------mMember_Info.getSEX()--------> " + mMember_Info.getSEX());
				editor.putString("sex_" + mlogin.getUid(), mMember_Info.getSEX());

				editor.commit();
				// Cleared so a second submit with no further edits is treated as unchanged.
				ischange = false;
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);
				break;
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(textRunFail_0);
				break;
			case -3:
				mess1 = mlogin.getError();
				runOnUiThread(textRunFail_0);
				break;
			case 10:
				System.out.println("有数据");
				// Single-series chart: the dates in x_arr against the values in y_arr, both filled
				// by GetDataThread before it sends code 10.
				String[] titles1 = new String[1];
				titles1[0] = "身高";

				List<double[]> values1 = new ArrayList<double[]>();
				values1.add(y_arr);

				List<Date[]> dates1 = new ArrayList<Date[]>();
				dates1.add(x_arr);

				int[] colors1 = new int[1];
				colors1[0] = Color.BLUE;

				PointStyle[] styles1 = new PointStyle[1];
				styles1[0] = PointStyle.POINT;

				XYMultipleSeriesRenderer renderer1 = AbstractDemoChart
						.buildRenderer(colors1, styles1);
				// The X range runs from the first to the last month in x_arr; the Y range 50 to
				// 250 matches the height range in the submit check.
				AbstractDemoChart.setChartSettings(renderer1, "身高历史记录", "月份",
						"身高（cm）", dates1.get(0)[0].getTime(),
						dates1.get(0)[x_arr.length - 1].getTime(), 50, 250,
						Color.GRAY, Color.LTGRAY);

				renderer1.setXLabels(5);
				renderer1.setYLabels(10);
				int length = renderer1.getSeriesRendererCount();
				for (int i = 0; i < length; i++) {
					SimpleSeriesRenderer seriesRenderer1 = renderer1
							.getSeriesRendererAt(i);

					seriesRenderer1.setDisplayChartValues(true);

				}

				// getTimeChartIntent returns an intent for achartengine's chart activity;
				// "yyyy/MM" formats the X-axis labels.
				Intent intent = ChartFactory.getTimeChartIntent(
						Member_InfoActivity.this, AbstractDemoChart
								.buildDateDataset(titles1, dates1, values1),
						renderer1, "yyyy/MM");
				startActivity(intent);
				break;
			case 11:
				System.out.println("无数据");
				showToast("无可显示数据");
				break;
			case 12:
				System.out.println("错误数据");
				showToast("获取数据异常");
				break;
			case 13:
				// Same chart as code 10 but for weight, with a Y range of 10 to 300 to match the
				// weight check.
				System.out.println("有数据");
				String[] titles2 = new String[1];
				titles2[0] = "体重";

				List<double[]> values2 = new ArrayList<double[]>();
				values2.add(y_arr);

				List<Date[]> dates2 = new ArrayList<Date[]>();
				dates2.add(x_arr);

				int[] colors2 = new int[1];
				colors2[0] = Color.BLUE;

				PointStyle[] styles2 = new PointStyle[1];
				styles2[0] = PointStyle.POINT;

				XYMultipleSeriesRenderer renderer2 = AbstractDemoChart
						.buildRenderer(colors2, styles2);
				AbstractDemoChart.setChartSettings(renderer2, "体重历史记录", "月份",
						"体重（kg）", dates2.get(0)[0].getTime(),
						dates2.get(0)[x_arr.length - 1].getTime(), 10, 300,
						Color.GRAY, Color.LTGRAY);

				renderer2.setXLabels(5);
				renderer2.setYLabels(10);
				int length2 = renderer2.getSeriesRendererCount();
				for (int i = 0; i < length2; i++) {
					SimpleSeriesRenderer seriesRenderer2 = renderer2
							.getSeriesRendererAt(i);

					seriesRenderer2.setDisplayChartValues(true);
				}
				Intent intent2 = ChartFactory.getTimeChartIntent(
						Member_InfoActivity.this, AbstractDemoChart
								.buildDateDataset(titles2, dates2, values2),
						renderer2, "yyyy/MM");
				startActivity(intent2);
				break;
			case 14:
				// Same chart as code 10 but for waist, with a Y range of 40 to 200 to match the
				// waist check.
				System.out.println("有数据");
				String[] titles3 = new String[1];
				titles3[0] = "腰围";

				List<double[]> values3 = new ArrayList<double[]>();
				values3.add(y_arr);

				List<Date[]> dates3 = new ArrayList<Date[]>();
				dates3.add(x_arr);

				int[] colors3 = new int[1];
				colors3[0] = Color.BLUE;

				PointStyle[] styles3 = new PointStyle[1];
				styles3[0] = PointStyle.POINT;

				XYMultipleSeriesRenderer renderer3 = AbstractDemoChart
						.buildRenderer(colors3, styles3);
				AbstractDemoChart.setChartSettings(renderer3, "腰围历史记录", "月份",
						"腰围（cm）", dates3.get(0)[0].getTime(),
						dates3.get(0)[x_arr.length - 1].getTime(), 40, 200,
						Color.GRAY, Color.LTGRAY);

				renderer3.setXLabels(5);
				renderer3.setYLabels(10);
				int length3 = renderer3.getSeriesRendererCount();
				for (int i = 0; i < length3; i++) {
					SimpleSeriesRenderer seriesRenderer3 = renderer3
							.getSeriesRendererAt(i);

					seriesRenderer3.setDisplayChartValues(true);

				}

				Intent intent3 = ChartFactory.getTimeChartIntent(
						Member_InfoActivity.this, AbstractDemoChart
								.buildDateDataset(titles3, dates3, values3),
						renderer3, "yyyy/MM");
				startActivity(intent3);

				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * After a save, a screen reached from registration continues to Member_Info_OtherActivity with
	 * the flag passed on; every path closes this screen.
	 */
	final Runnable textRunSuccess_0 = new Runnable() {
		@Override
		public void run() {
			Toast t = Toast.makeText(Member_InfoActivity.this, "保存成功！",
					Toast.LENGTH_LONG);
			t.show();
			//如果是注册进入的界面，则保存成功后跳转到其他界面
			if (isFromRegisterUI) {
				Intent i = new Intent(Member_InfoActivity.this,
						Member_Info_OtherActivity.class);
				i.putExtra("new_registor", isFromRegisterUI);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Member_InfoActivity.this.startActivity(i);
			}
			finish();
		}
	};
	final Runnable textRunFail_0 = new Runnable() {
		@Override
		public void run() {
			Toast t = Toast.makeText(Member_InfoActivity.this, "保存失败！",
					Toast.LENGTH_LONG);
			t.show();

		}
	};

	/**
	 * Set by afterTextChanged on any watched field and by a sex selection; onClick skips the
	 * network save when it is still false.
	 */
	boolean ischange = false;
	
	/**
	 * True when the starting intent carries "new_registor"; it changes where back and a successful
	 * save lead.
	 */
	private boolean isFromRegisterUI;

	private PowerManager.WakeLock wl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen bright while the activity lives; onDestroy releases it only if it is
		// still held, and ON_AFTER_RELEASE lets the screen stay on briefly after release.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wl.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_info);

		// A width of 0 means no screen size has been recorded yet, so the display metrics are
		// passed to SaveScreenData.
		int sw = ScreenData.getScreenWidth();// 取得屏幕的高度和宽度
		if (sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			new SaveScreenData(dm.widthPixels, dm.heightPixels);
		}
		
		isFromRegisterUI = getIntent().getBooleanExtra("new_registor", false);
		
		initView();
	}

	@Override
	protected void onDestroy() {
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		super.onDestroy();
	}

	private void initView() {
		// Per-user values are stored as "<field>_" + uid; uid is "" when none has been saved.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");

		Log.d("##iid##", "<<<<<<<<<<uid:" + uid);
		// 用户ID
		E_uid = (LineEditText) findViewById(R.id.E_uid);
		E_uid.setText(settings.getString("uid", ""));
		E_uid.setSingleLine();

		// 退出当前页面
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);

		// 保存档案
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);

		mMember_Info = new Member_Info();

		// 当前注册的手机号码
		E_phone = (LineEditText) findViewById(R.id.E_phone);
		E_phone.setText(settings.getString("phone_" + uid, ""));
		E_phone.setSingleLine();

		// 会员昵称
		E_name = (LineEditText) findViewById(R.id.E_name);
		String name = settings.getString("name_" + uid, "");
		E_name.setText(name);
		E_name.setSingleLine();
		E_name.setHint("为自己设置个昵称.");
		// Nicknames are capped at 20 characters.
		InputFilter[] filters0 = { new InputFilter.LengthFilter(20) };
		E_name.setFilters(filters0);
		E_name.addTextChangedListener(this);

		// 身高
		E_height = (LineEditText) findViewById(R.id.E_height);
		E_height.setText(settings.getString("height_" + uid, ""));
		E_height.setSingleLine();
		E_height.setHint("记下身高.");
		// DigitsKeyListener(false, true) accepts unsigned decimals only: digits and a point, with
		// no minus sign; length is capped at 20.
		InputFilter[] filters1 = { new DigitsKeyListener(false, true),
				new InputFilter.LengthFilter(20) };
		E_height.setFilters(filters1);
		E_height.addTextChangedListener(this);
		// tls clears a lone "0" or "0.0" when the field is touched.
		E_height.setOnTouchListener(tls);

		// 体重
		E_weight = (LineEditText) findViewById(R.id.E_weight);
		E_weight.setText(settings.getString("weight_" + uid, ""));
		E_weight.setSingleLine();
		E_weight.setHint("记下体重.");
		InputFilter[] filters2 = { new DigitsKeyListener(false, true),
				new InputFilter.LengthFilter(20) };
		E_weight.setFilters(filters2);
		E_weight.addTextChangedListener(this);
		E_weight.setOnTouchListener(tls);

		// 腰围
		E_waist = (LineEditText) findViewById(R.id.E_waist);
		E_waist.setSingleLine();
		E_waist.setText(settings.getString("waist_" + uid, ""));
		E_waist.setHint("记下腰围.");
		InputFilter[] filters3 = { new DigitsKeyListener(false, true),
				new InputFilter.LengthFilter(20) };
		E_waist.setFilters(filters3);
		E_waist.addTextChangedListener(this);
		E_waist.setOnTouchListener(tls);

		// 选择性别男
		r0_r1 = (RadioButton) findViewById(R.id.r0_r1);

		// 选择性别女
		r0_r2 = (RadioButton) findViewById(R.id.r0_r2);

		// 城市
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.addTextChangedListener(this);
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityDlalog.show_dialog(Member_InfoActivity.this, tv_city);

			}
		});
		// Set after the watcher is attached, so this initial text fires afterTextChanged and sets
		// ischange.
		tv_city.setText(UserManager.getCity(this));

		// 生日
		E_birthday = (LineEditText) findViewById(R.id.E_birthday);
		E_birthday.setSingleLine();
		E_birthday.setText(settings.getString("birthday_" + uid, ""));
		InputFilter[] filters7 = { new InputFilter.LengthFilter(20) };
		E_birthday.setFilters(filters7);
		E_birthday.addTextChangedListener(this);
		// Every touch opens the date picker; returning false lets the field still handle the touch
		// itself.
		E_birthday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG);
				return false;
			}
		});

		// 性别选择事件.
		RadioGroup group0 = (RadioGroup) findViewById(R.id.r0_radioGroup);
		group0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 通过RadioGroup.OnCheckedChangeListener来得到当前选中按钮的id
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radioButton0返回当前id所代表的RadioButton选项。
				RadioButton radioButton0 = (RadioButton) findViewById(checkedId);
				// The stored sex value is the checked button's hint text, not its view id.
				sex = radioButton0.getHint() + "";
				ischange = true;
			}
		});

		// This local copy shadows the field; a stored "1" checks r0_r1, and any other value checks
		// r0_r2.
		String sex = settings.getString("sex_" + uid, "1");
		if ("1".equals(sex)) {
			r0_r1.setChecked(true);
		} else {
			r0_r2.setChecked(true);
		}

		// 身高历史记录
		shengaoshow = (ImageView) findViewById(R.id.shengaoshow);
		shengaoshow.setOnClickListener(this);

		// 体重历史记录
		tizhongshow = (ImageView) findViewById(R.id.tizhongshow);
		tizhongshow.setOnClickListener(this);

		// 腰围历史记录
		yaoweishow = (ImageView) findViewById(R.id.yaoweishow);
		yaoweishow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// 后返按钮
		if (v == butback) {
			// From the registration flow, back returns to the login screen instead of just
			// closing.
			if (isFromRegisterUI) {
				Intent i = new Intent(Member_InfoActivity.this,
						LoginActivity.class);
				Member_InfoActivity.this.startActivity(i);
			}
			finish();
		}

		// 保存档案
		if (v == b_submit) {
			// Submit order: name, city, height, weight, waist, unchanged check, BMI, change flags,
			// chat note, then the network save; each failed check shows a toast and returns.
			mlogin = new LoginBean();
			if (!"".equals(uid)) {
				mlogin.setUid(uid);
				// The password is only looked up when a uid exists, since its key is suffixed with
				// that uid.
				mlogin.setPwd(settings.getString("pwd_" + uid, ""));
			}

			String name;
			if (E_name.getText() == null) {
				name = "";
			} else {
				// Trimmed first, so a name made only of spaces counts as empty.
				name = (E_name.getText() + "").trim();
			}
			if ("".equals(name)) {
				Toast t = Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_LONG);
				t.show();
				return;
			}

			mMember_Info.setNAME(name);

			CharSequence city = tv_city.getText();
			if (city == null || "".equals(city.toString().trim())) {
				Toast t = Toast.makeText(this, "城市不能为空！", Toast.LENGTH_LONG);
				t.show();
				return;
			}
			mMember_Info.setCITY(city.toString());
			// The city is saved locally before the remaining checks, so it persists even if a
			// later field is rejected.
			UserManager.saveCity(this, city.toString());

			String height;
			if (E_height.getText() == null) {
				height = "";
			} else {
				height = E_height.getText() + "".trim();
			}

			if (Validator.isBlank(height)) {
				Toast t = Toast.makeText(this, "身高不能为空！", Toast.LENGTH_LONG);
				t.show();
				return;
			}

			// Rejects a value ending in a point, e.g. "170.", before it reaches Float.valueOf.
			if (height.substring(height.length() - 1, height.length()).equals(
					".")) {
				Toast t = Toast.makeText(this, "身高输入不符合要求。",
						Toast.LENGTH_LONG);
				t.show();
				return;
			}

			// Normalised to two decimals with Locale.US, so the separator is always a point
			// whatever the device locale; "170.5" becomes "170.50". The stored baseline has this
			// form too, because case 0 saves the formatted value.
			height = String.format(Locale.US, "%.2f", Float.valueOf(height));

			// The range check runs on the formatted value; Validator.isHeightOk decides, and the
			// toast states 50 to 250 cm.
			if ("".equals(height)
					|| !Validator.isHeightOk(Float.parseFloat(height))) {
				Toast t = Toast.makeText(this, "身高范围应该在50cm到250cm之间！",
						Toast.LENGTH_LONG);
				t.show();
				return;
			} else {
				mMember_Info.setHEIGHT(height);
			}

			String weight;
			if (E_weight.getText() == null) {
				weight = "";
			} else {
				weight = E_weight.getText() + "".trim();
			}

			if (Validator.isBlank(weight)) {
				Toast t = Toast.makeText(this, "体重不能为空！", Toast.LENGTH_LONG);
				t.show();
				return;
			}

			if (weight.substring(weight.length() - 1, weight.length()).equals(
					".")) {
				Toast t = Toast.makeText(this, "体重输入不符合要求。",
						Toast.LENGTH_LONG);
				t.show();
				return;
			}

			// Same normalisation as height, e.g. "65" becomes "65.00".
			weight = String.format(Locale.US, "%.2f", Float.valueOf(weight));

			if ("".equals(weight)
					|| !Validator.isWeightOk(Float.parseFloat(weight))) {
				Toast t = Toast.makeText(this, "体重的范围应该在10kg到300kg之间！",
						Toast.LENGTH_LONG);
				t.show();
				return;
			} else {
				mMember_Info.setWEIGHT(weight);
			}

			String waist;
			if (E_waist.getText() == null) {
				waist = "";
			} else {
				waist = E_waist.getText() + "".trim();
			}

			if (Validator.isBlank(waist)) {
				Toast t = Toast.makeText(this, "腰围不能为空！", Toast.LENGTH_LONG);
				t.show();
				return;
			}

			if (waist.substring(waist.length() - 1, waist.length()).equals(
					".")) {
				Toast t = Toast.makeText(this, "腰围输入不符合要求。",
						Toast.LENGTH_LONG);
				t.show();
				return;
			}

			// Same normalisation as height and weight, e.g. "80.3" becomes "80.30".
			waist = String.format(Locale.US, "%.2f", Float.valueOf(waist));

			if ("".equals(waist)
					|| !Validator.isWaistOk(Float.parseFloat(waist))) {
				Toast t = Toast.makeText(this, "腰围应在40cm到200cm之间！",
						Toast.LENGTH_LONG);
				t.show();
				return;
			} else {
				mMember_Info.setWAIST(waist);
			}

			// Runs only after every field has passed, so invalid input is still reported; with no
			// edits it goes to Member_CenterActivity without contacting the server.
			if (!ischange) {
				Toast t = Toast.makeText(this, "您的档案没变化无需存档。",
						Toast.LENGTH_LONG);
				t.show();
				Intent it = new Intent(Member_InfoActivity.this,
						Member_CenterActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Member_InfoActivity.this.startActivity(it);
				finish();
				return;
			}

			String birthday;
			if (E_birthday.getText() == null) {
				birthday = "";
			} else {
				birthday = E_birthday.getText() + "".trim();
			}

			// An empty birthday field leaves whatever mMember_Info already holds, such as a value
			// set by the date picker.
			if (!"".equals(birthday)) {
				mMember_Info.setBIRTHDAY(birthday);
			}

			mMember_Info.setSEX(sex);

			// calBMI gets weight first and height second, both parsed from the formatted strings;
			// any result below 0 or above 99 blocks the save.
			float bmi = BusynessUtil.calBMI(Float.parseFloat(mMember_Info
					.getWEIGHT()), Float.parseFloat(mMember_Info.getHEIGHT()));
			if (bmi < 0 || bmi > 99) {
				Toast t = Toast.makeText(this, "您填写的身高与体重不成比例，请检查内容是否正确！",
						Toast.LENGTH_LONG);
				t.show();
				return;
			}
			// 身高、体重、腰围是否更新过的标志位
			String h = "0", w = "0", y = "0";
			String smess = "";

			// Compares the formatted new value with the cached one; smess gathers a readable
			// description of each change for the chat note.
			String height_old = settings.getString("height_" + uid, "");
			if (!mMember_Info.getHEIGHT().equals(height_old)) {
				h = "1";
				smess = smess + " 身高有变化了,由" + height_old + "(cm)变为："
						+ height;
			}
			String weight_old = settings.getString("weight_" + uid, "");
			if (!mMember_Info.getWEIGHT().equals(
					settings.getString("weight_" + uid, ""))) {
				w = "1";
				smess = smess + " 体重有变化了,由" + weight_old + "(kg)变为：" + weight;
			}
			String waist_old = settings.getString("waist_" + uid, "");
			if (!mMember_Info.getWAIST().equals(
					settings.getString("waist_" + uid, ""))) {
				y = "1";
				smess = smess + " 腰围有变化了,由" + waist_old + "(cm)变为：" + waist;
			}

			// 下发人工客服信息,测量身体指标发生变化
			try {
				String serviceAccount = settings.getString("serviceAccount_"
						+ uid, "");
				System.out.println("下发私教：serviceAccount " + serviceAccount);
				if (serviceAccount != null && !serviceAccount.trim().equals("")) {
					Chat newchat = StartActivity.cm.createChat(serviceAccount
							+ "@" + XmppTool.im_sname, null);
					String phone = settings.getString("phone_" + uid, "");
					newchat.sendMessage("你的会员(" + phone + ") " + smess);
					System.out.println("下发身体指标更改完毕 ");
				}
			} catch (Exception e) {
				// Any exception while sending is printed and ignored, so the profile save still
				// happens.
				System.out.println("-----------> " + e.getMessage());
			}

			// 更新身体指标标志位
			String updateflag = h + w + y;
			mMember_Info.setUpdateFlag(updateflag);

			// 提交会员档案
			MemberRegister();
		}

		// 生日
		if (v == E_birthday) {
			showDialog(DATE_DIALOG);
		}

		// 身高历史记录
		if (v == shengaoshow) {
			// Each history button gets a fresh LoginBean and an empty list, so no records from an
			// earlier chart remain.
			mlogin = new LoginBean();
			mlogin.setUid(uid);
			list = new ArrayList<HeigthItem>();
			yMin = 50;
			yMax = 250;
			GetDataThread();
		}
		// 体重历史记录
		if (v == tizhongshow) {
			mlogin = new LoginBean();
			mlogin.setUid(uid);
			list = new ArrayList<HeigthItem>();
			yMin = 10;
			yMax = 300;
			GetWeightDataThread();
		}
		// 腰围历史记录
		if (v == yaoweishow) {
			yMin = 40;
			yMax = 200;
			mlogin = new LoginBean();
			mlogin.setUid(uid);
			list = new ArrayList<HeigthItem>();
			GetWaistDataThread();
		}
	}

	/**
	 * 提交会员档案修改
	 */
	private void MemberRegister() {
		try {
			// The spinner is shown on the UI thread before the worker starts; myHandler closes it.
			progressDialog = CustomProgressDialog
					.createDialog(Member_InfoActivity.this);
			progressDialog.setOnKeyListener(KeyListener);// 返回键监听
			progressDialog.show();
			new Thread() {
				public void run() {
					// Prepares a looper on the worker thread so code running there can create
					// Handlers or Toasts.
					Looper.prepare();
					// Member_InfoChange sends the profile and writes the outcome into mlogin's
					// state, which the lines below read.
					Member_InfoApi.Member_InfoChange(mMember_Info, mlogin, "1");
					Log.e("INFO", "---------getMessage getState--------5-> "
							+ mlogin.getState());
					if (mlogin.getState() == 0) {

						Message mess = new Message();
						mess.what = 0;
						// handleMessage is called directly, so the case runs on this worker thread
						// rather than through the queue; the success and failure runnables are
						// posted with runOnUiThread.
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -3;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			// Only exceptions thrown while creating the dialog or starting the thread reach here;
			// failures inside the thread body do not.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}

	}

	/**
	 * @param str
	 *            弹出消息
	 */
	private void showToast(final String str) {
		// Posting to the UI thread lets any thread call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast t = Toast.makeText(Member_InfoActivity.this, str,
						Toast.LENGTH_LONG);
				t.show();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit sets ischange, even when the text is later typed back to its old value.
		ischange = true;
		String h, w, wa; // 身高有变化 //体重有变化 //腰围有变化
		if (E_height.getText() != null) {
			h = E_height.getText().toString().trim();
		} else {
			h = "";
		}
		if (E_weight.getText() != null) {
			w = E_weight.getText().toString().trim();
		} else {
			w = "";
		}
		if (E_waist.getText() != null) {
			wa = E_waist.getText().toString().trim();
		} else {
			wa = "";
		}

		String last_h = settings.getString("height_" + uid, "");
		String last_w = settings.getString("weight_" + uid, "");
		String last_wa = settings.getString("waist_" + uid, "");
		// After a save the cached values have two decimals, so typing "170.5" against a stored
		// "170.50" counts as changed.
		if (last_h.equals(h) && last_w.equals(w) && last_wa.equals(wa)) {
			Log.d("###########", "setChanged_waist_weight_height(false)");
			mMember_Info.setChanged_waist_weight_height(false);
		} else {
			mMember_Info.setChanged_waist_weight_height(true);
			Log.d("###########", "setChanged_waist_weight_height(true)");
		}
	}

	/**
	 * Id handed to showDialog; onCreateDialog builds the date picker for it.
	 */
	private static final int DATE_DIALOG = 0;

	private Calendar c = null;

	/**
	 * 创建DatePickerDialog对象，选择生日
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// The picker opens on today's date; Activity.showDialog builds the dialog only once
			// and reuses it, so later openings show the last picked date.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(Member_InfoActivity.this,
					// 绑定监听器
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String S_month;
							// DatePicker months are zero-based, so month index 2 becomes "03"; day
							// 5 becomes "05".
							month = month + 1;
							S_month = month + "";
							if (month < 10) {
								S_month = "0" + month;
							}
							String day;

							if (dayOfMonth < 10) {
								day = "0" + dayOfMonth;
							} else {
								day = dayOfMonth + "";
							}
							mMember_Info.setBIRTHDAY(year + "-" + S_month + "-"
									+ dayOfMonth);
							// The field gets the zero-padded date; on submit that text replaces
							// the birthday set on the line above.
							E_birthday.setText(new StringBuilder()
									.append(year).append("-").append(S_month)
									.append("-").append(day));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/**
	 * Thread GetDataThread.
	 */
	private void GetDataThread() {
		progressDialog = CustomProgressDialog
				.createDialog(Member_InfoActivity.this);
		progressDialog.setOnKeyListener(KeyListener);// 返回键监听
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Clears records from an earlier fetch before getHeightHistory appends into the
				// same list.
				if (list != null && list.size() > 0) {
					list.clear();
				}
				// Fills list with height records and sets mlogin's state.
				Member_InfoApi.getHeightHistory(mlogin, list);
				if (mlogin.getState() == 0) {
					if (list.size() > 0) {
						dateList = new ArrayList<Date>();

						if (dateList != null && dateList.size() > 0) {
							dateList.clear();
						}
						// The first and last records give the month range, which is correct only
						// when the records arrive in time order.
						String start = list.get(0).getUpdatetime();
						String end = list.get(list.size() - 1).getUpdatetime();
						initDateList(dateList, start, end);

						x_arr = getDateArr(dateList);

						// One value per month in dateList, so y_arr lines up with x_arr.
						y_arr = setmap(dateList);
						Message message = new Message();
						message.what = 10;
						myHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
					}

				} else {
					Message message = new Message();
					message.what = 12;
					myHandler.sendMessage(message);
				}
			}
		}.start();

	}

	private void GetWeightDataThread() {
		progressDialog = CustomProgressDialog
				.createDialog(Member_InfoActivity.this);
		progressDialog.setOnKeyListener(KeyListener);// 返回键监听
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				if (list != null && list.size() > 0) {
					list.clear();
				}
				// Same flow as the height fetch, with weight records, ending in code 13.
				Member_InfoApi.getWeightHistory(mlogin, list);
				if (mlogin.getState() == 0) {
					if (list.size() > 0) {
						dateList = new ArrayList<Date>();

						if (dateList != null && dateList.size() > 0) {
							dateList.clear();
						}
						String start = list.get(0).getUpdatetime();
						String end = list.get(list.size() - 1).getUpdatetime();
						initDateList(dateList, start, end);

						x_arr = getDateArr(dateList);

						y_arr = setmap(dateList);

						Message message = new Message();
						message.what = 13;
						myHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 12;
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

	private void GetWaistDataThread() {
		progressDialog = CustomProgressDialog
				.createDialog(Member_InfoActivity.this);
		progressDialog.setOnKeyListener(KeyListener);// 返回键监听
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// list was just replaced in onClick, so this fetch starts from an empty list
				// without clearing it.
				Member_InfoApi.getWaistlineHistory(mlogin, list);
				if (mlogin.getState() == 0) {
					if (list.size() > 0) {
						dateList = new ArrayList<Date>();

						if (dateList != null && dateList.size() > 0) {
							dateList.clear();
						}
						String start = list.get(0).getUpdatetime();
						String end = list.get(list.size() - 1).getUpdatetime();
						initDateList(dateList, start, end);

						x_arr = getDateArr(dateList);

						y_arr = setmap(dateList);

						Message message = new Message();
						message.what = 14;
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

	/**
	 * 根据两个日期计算中间所有日期的月份
	 * 
	 * @param s_date
	 * @param e_date
	 */
	private void initDateList(List<Date> dateList, String s_date, String e_date) {
		// Compares the raw strings; with year-first text this equals time order, and a start later
		// than the end leaves dateList empty.
		if (e_date.compareTo(s_date) >= 0) {
			Date startDate = DateUtil.parse(s_date, "yyyy-MM");
			Date endDate = DateUtil.parse(e_date, "yyyy-MM");
			// Start month 1, end month 3: adds 1, steps to 2, end is after 2; adds 2, steps to 3,
			// end is not after 3 and the loop stops; the end month is appended, giving 1, 2, 3.
			// When start and end share a month, that month appears twice.
			while (true) {
				dateList.add(startDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.MONTH, 1);
				startDate = calendar.getTime();
				if (!endDate.after(startDate)) {
					break;
				}
			}
			dateList.add(endDate);
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.MONTH, 1);
			// One month past the end, so the last point is not drawn on the chart's edge.
			xMax = c.getTime().getTime();
		}
	}

	/**
	 * Get days Arr.
	 * 
	 * @param list
	 * @return
	 */
	private Date[] getDateArr(List<Date> list) {
		// Copies the list into an array of the same size and order, as the chart dataset needs.
		Date[] arr = new Date[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	/**
	 * Used for all three histories; each record's getHeight value is taken as its measurement.
	 */
	private double[] setmap(List<Date> dateList) {
		double[] y_arr = new double[dateList.size()];
		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		for (int i = 0; i < list.size(); i++) {
			// Keyed by the raw updatetime string; a later record with the same string overwrites
			// an earlier one.
			String k = list.get(i).getUpdatetime();
			String v = list.get(i).getHeight() + "";
			map.put(k, v);
		}
		if (map.size() > 0) {
			String key, obj;
			for (int i = 0; i < dateList.size(); i++) {
				// A record only matches when its updatetime equals the month formatted as
				// "yyyy-MM".
				key = DateUtil.convertDateToStr(dateList.get(i), "yyyy-MM");
				obj = null;
				try {
					obj = map.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Months without a record repeat the previous value, and a leading gap is 0:
				// records 170 at month 1 and 172 at month 3 give 170, 170, 172.
				if (TextUtils.isEmpty(obj)) {
					if (i > 0) {
						y_arr[i] = y_arr[i - 1];
					} else {
						y_arr[i] = 0;
					}
				} else {
					y_arr[i] = Double.parseDouble(obj);
				}
			}
		} else {
			// With no records the result is a single 0, which can be shorter than dateList.
			y_arr = new double[] { 0 };
		}
		return y_arr;
	}

	// 点击身高、体重、腰围输入框时清除其中的 0 值
	View.OnTouchListener tls = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on the three measurement fields; returning false lets the touch still
			// place the cursor and take focus.
			if (v == E_height || v == E_waist || v == E_weight) {
				EditText et = (EditText) v;
				CharSequence c = et.getText();
				if (c != null
						&& (c.toString().trim().equals("0") || c.toString()
								.trim().equals("0.0"))) {
					et.setText("");
				}

			}

			return false;
		}
	};

}
