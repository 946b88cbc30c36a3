/*
 * Shows a fitness prescription for the barcode passed in the launching intent and leads the user
 * into a workout. onCreate reads the barcode, generation and prescription id, binds the views and
 * calls JrcfRequest. JrcfRequest loads stored contents through the database adapter and text
 * fields from the PARAM_P preferences on a worker thread, then asks myHandler to render them. The
 * three preset buttons instead parse a bundled JSON string (getData), save it under keys ending in
 * ID, and render. Submit goes through toSprotActivity, which may ask for a grant code or offer a
 * personal coach before ToSport starts SportActivite; worker threads call the handlers'
 * handleMessage directly, so most view changes are posted with runOnUiThread.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LocalJson;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.exercise.SportActivite;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.SettingManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.utile.UrlXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrescContentListActivity extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The single prescription model. The worker threads fill it from the database, the preferences
	 * or parsed JSON, and showListDate and ToSport read it; onCreate sets its barcode and
	 * generation.
	 */
	private PrescriptionBean mJrcfBeanBean = new PrescriptionBean();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Static and reassigned in every onCreate, so it holds the barcode of the most recently
	 * created instance.
	 */
	public static String g_barcodeId;
	private SharedPreferences settings;
	/**
	 * Day stamp taken when the activity object is built; it is part of ID, so stored prescription
	 * fields are kept per user, barcode and day.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	/**
	 * Built before onCreate runs. It is opened on the loading thread and in getData, and closed in
	 * onDestroy.
	 */
	private symbolDbAdapter mDbHelper = new symbolDbAdapter(this);
	private LoginBean mlogin = null;
	/**
	 * Key suffix for the PARAM_P fields, built in onCreate as barcode, uid and day joined by
	 * underscores; for example, barcode "B7" and uid "15" give "B7_15_" followed by the
	 * eight-digit day.
	 */
	private String ID;
	/**
	 * Backing list of the adapter. showListDate clears and refills it rather than replacing it, so
	 * the adapter keeps pointing at the same list.
	 */
	private List<PrescripContentBean> prescriptionContents = new ArrayList<PrescripContentBean>();
	private PreScContentListAdapter adapter;
	private FrameLayout _resultFrame_0, _resultFrame_1, _resultFrame_2;
	private TextView _resultText_0, _resultText_1, _resultText_2;
	private ImageView butback;
	private TextView today_item, item;

	private TextView tv_sportGoal;// 运动目标
	private TextView tv_consume;// 消耗热量
	private TextView tv_sportName;// 运动名称
	private TextView tv_sportType;// 运动类型
	private TextView tv_step;// 处方内容
	private TextView tv_prescr_value;
	private TextView tv_notice;// 备注
	EditText e_grantcode;
	private TextView tv_msg;// 错误信息

	Button b_submit;
	Button btn_free;
	private SharedPreferences settings_jrcf;
	private ImageView top_iv;
	private LinearLayout lay_top;
	private LinearLayout bottom;
	/**
	 * Filled by NewSportRest.getAuthorState in JrcfRequest and by NewSportRest.getzhuce in
	 * shouquan. Its error code and connection path decide what toSprotActivity and myHandler case
	 * 10 do.
	 */
	private ReceivedInfo receivedInfo;
	private Button rzjf, sxss, xfnl;
	private ImageView add;
	/**
	 * JSON strings from the localjson array resource; getData reads indexes 0 to 2.
	 */
	String[] texts;
	View layout;
	/**
	 * Starts as "PBJ_0", is replaced by the intent extra in onCreate (null if the extra is
	 * absent), and getData sets it to "PBJ_" plus id+1. It is passed to SportActivite.
	 */
	private String PrescriptionID="PBJ_0";
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen is kept bright while this activity runs. The lock is acquired here and in
		// onResume, and released in onPause.
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.prescription);
		// 从intent中得到barcodeid，得到相应data
		Intent i = getIntent();
		// The barcode and generation are copied into the bean; toSprotActivity and ToSport branch
		// only on generations "3" and "2.5".
		g_barcodeId = i.getStringExtra("barcodeId");
		String Generation = i.getStringExtra("Generation");
		PrescriptionID = i.getStringExtra("PrescriptionID");
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setGeneration(Generation);
		// 找到控件

		tv_msg = (TextView) findViewById(R.id.tv_msg);
		today_item = (TextView) findViewById(R.id.today_item);
		item = (TextView) findViewById(R.id.item);
		// 绑定事件返回按钮
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		btn_free = (Button) findViewById(R.id.btn_free);
		btn_free.setOnClickListener(this);
		receivedInfo = new ReceivedInfo();
		// 生成保存数据的对象
		settings = getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		String uid = UserManager.getLocalUserId(this);

		settings_jrcf = getSharedPreferences("PARAM_P", Activity.MODE_PRIVATE);

		mlogin = new LoginBean();
		mlogin.setUid(uid);
		// The saved password is looked up in PARAM under "pwd_" plus the uid, with an empty
		// default.
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
		ID = mJrcfBeanBean.getBarcodeId() + "_" + mlogin.getUid() + "_"
				+ now_date;

		adapter = new PreScContentListAdapter(this, prescriptionContents);


		_resultFrame_0 = (FrameLayout) findViewById(R.id.layout1);
		_resultFrame_1 = (FrameLayout) findViewById(R.id.layout2);
		_resultFrame_2 = (FrameLayout) findViewById(R.id._resultFrame_2);
		lay_top = (LinearLayout) findViewById(R.id.lay_top);
		top_iv = (ImageView) findViewById(R.id.top_iv);

		_resultText_0 = (TextView) findViewById(R.id._resultText_0);
		_resultText_0.setOnClickListener(this);
		_resultText_1 = (TextView) findViewById(R.id._resultText_1);
		_resultText_1.setOnClickListener(this);
		_resultText_2 = (TextView) findViewById(R.id._resultText_2);
		_resultText_2.setOnClickListener(this);

		tv_sportGoal = (TextView) findViewById(R.id.tv_sprotGoal);

		tv_consume = (TextView) findViewById(R.id.tv_sprotConsume);

		tv_sportName = (TextView) findViewById(R.id.tv_sportName);

		tv_sportType = (TextView) findViewById(R.id.tv_sprotType);

		tv_step = (TextView) findViewById(R.id.tv_step);

		tv_prescr_value = (TextView) findViewById(R.id.tv_prescr_value);

		
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		//下面阵营
		bottom = (LinearLayout) findViewById(R.id.bottom);
		rzjf = (Button) findViewById(R.id.tycf1);
		rzjf.setOnClickListener(this);
		sxss = (Button) findViewById(R.id.tycf2);
		sxss.setOnClickListener(this);
		xfnl = (Button) findViewById(R.id.tycf3);
		xfnl.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.tycfadd);
		add.setOnClickListener(this);
		// Loaded before JrcfRequest so the preset buttons can parse a string as soon as they are
		// clicked.
		texts =this.getResources().getStringArray(R.array.localjson);
		
		
		// Called last so every view field is bound before the handler renders into them.
		JrcfRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isHeld check matters because wake locks are reference counted by default. onResume
		// runs right after onCreate has already acquired, and a second acquire would need two
		// releases in onPause.
		if (mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Closes the database adapter that the worker threads opened.
		if (mDbHelper != null)
			mDbHelper.close();
		super.onDestroy();
	}

	private void showListDate() {
		Log.d("<<<<<<<<<<<<<<",
				"size:" + mJrcfBeanBean.getPrescriptionContents());
		// Posted to the UI thread because myHandler.handleMessage is called directly from worker
		// threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_sportGoal.setText(mJrcfBeanBean.getExerciseGoals());
				tv_sportName.setText(mJrcfBeanBean.getName());
				tv_sportType.setText(mJrcfBeanBean.getSportPattern());
				tv_prescr_value.setText(mJrcfBeanBean.getPrescriptionValue());
				// The energy target is drawn in red and followed by a grey "kcal" unit.
				Spanned html = Html.fromHtml(" "
						+ "<font color='#FF0000'>"
						+ mJrcfBeanBean.getGoalEnergyConsumption()
						+ "</font>"
						+ "  <font color='#999999'>kcal"
						+ "</font>");
				tv_consume.setText(html);
				String step = DataManager.formatStep(mJrcfBeanBean
						.getPrescriptionContents());
				tv_step.setText(step);
				tv_notice.setText(mJrcfBeanBean.getNote());
				// With no content rows, the error text held by the login bean is shown instead.
				if (mJrcfBeanBean.getPrescriptionContents().size() > 0) {
					tv_msg.setVisibility(View.GONE);
				} else {
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(mlogin.getError());
				}
				// The list is cleared and refilled in place, then the adapter is notified so it
				// redraws from the new rows.
				if (prescriptionContents.size() > 0)
					prescriptionContents.clear();
				prescriptionContents.addAll(mJrcfBeanBean
						.getPrescriptionContents());

				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped row, then invalidates the adapter so every row is redrawn with the new
		// selection.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();

	}

	public void onClick(View v) {
		// The three result headers act as an accordion. Opening one frame hides the other two and
		// resets their header backgrounds; tapping the header of an open frame closes only that
		// frame.
		if (v == _resultText_0) {
			if (_resultFrame_0.getVisibility() == View.GONE) {
				_resultFrame_0.setVisibility(View.VISIBLE);
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_0
						.setBackgroundResource(R.xml.top_up_click);
				_resultText_1
						.setBackgroundResource(R.xml.list_down_click);
				_resultText_2
						.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_0.setVisibility(View.GONE);
				_resultText_0
						.setBackgroundResource(R.xml.top_down_click);
			}
			
		}
		if (v == _resultText_1) {
			if (_resultFrame_1.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.VISIBLE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_0
						.setBackgroundResource(R.xml.top_down_click);
				_resultText_1.setBackgroundResource(R.xml.list_up_click);
				_resultText_2
						.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_1.setVisibility(View.GONE);
				_resultText_1
						.setBackgroundResource(R.xml.list_down_click);
			}
			
		}
		if (v == _resultText_2) {
			if (_resultFrame_2.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.VISIBLE);
				_resultText_0
						.setBackgroundResource(R.xml.top_down_click);
				_resultText_1
						.setBackgroundResource(R.xml.list_down_click);
				_resultText_2.setBackgroundResource(R.xml.list_up_click);
			} else {
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_2
						.setBackgroundResource(R.xml.list_down_click);
				// Closing the third frame is the only path that also shows the bottom preset bar.
				bottom.setVisibility(View.VISIBLE);
			}
			

		}
		if (v == b_submit) {
			toSprotActivity();
		}
		if (v == butback) {
			finish();
		}
		//阵营写死
		if(v==rzjf){
			getData(0);
		}
		if(v==sxss){
			getData(1);
		
		}
		if(v==xfnl){
			getData(2);
		}
	}

	/**
	 * 跳转到体验页面
	 */
	private void toSprotActivity() {
		Log.i("ccccccccccccccccc", receivedInfo.getErrorCode() + "nnnnnn");
		Log.i("vvvvvvvvvvvvvvvvvvvvvvv", mJrcfBeanBean.getGeneration() + "bbbbbb");
		// Generation 3.0有授权状态

		if ("3".equals(mJrcfBeanBean.getGeneration())) {
			// Error code 0 means authorised. An empty connection path gives the "no resource
			// assigned" toast (case 3); otherwise the coach dialog is offered.
			if (receivedInfo.getErrorCode() == 0) {
				if (TextUtils.isEmpty(receivedInfo.getBdrConnPath())) {
					Log.i("qqqqqqqqqqqq", "qqqqqqqqqqqqqqqqqq");
					Message mess = new Message();
					mess.what = 3;
					// Here handleMessage runs on the UI thread, because onClick called this
					// method.
					myHandler.handleMessage(mess);
				} else {
					Log.i("ffffffffff", "ffffffffffffffffff");
					 alertRequestSJdialog();
					Log.i("mmmmmmmmmmmmmmmmm", "mmmmmmmmmmmmmmmmmmmmm");
				}
			}
			if (receivedInfo.getErrorCode() == 1) {
				Message mess = new Message();
				mess.what = 5;
				myHandler.handleMessage(mess);
			}
			if (receivedInfo.getErrorCode() == 2) {
				Message mess = new Message();
				mess.what = 6;
				myHandler.handleMessage(mess);
			}
			// Error code 3 asks for a grant code; confirming the dialog registers with that code
			// through shouquan.
			if (receivedInfo.getErrorCode() == 3) {
				LayoutInflater inflater = getLayoutInflater();
				 layout = inflater.inflate(R.layout.dialog_itme,
						(ViewGroup) findViewById(R.id.dialog_it));
				e_grantcode = (EditText) layout.findViewById(R.id.shouquan);
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setInverseBackgroundForced(true)
						.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The typed code replaces the default in grantcode before
										// shouquan reads it on its worker thread.
										grantcode = e_grantcode.getText()
												.toString();
										Log.i("xxxxxxxxxxxxxxxxxxxxxx",
												"ccccccccccccccccccccccccccc");
										Log.i("xxxxxxxxxxxxxxxxxxxxxx",
										"ccccccccccccccccccccccccccc");
										shouquan();
										Log.i("xxxxxxxxxxxxxxxxxxxxxx", 
										"hhhhhhhhhhhhh");
									}

								}).setNegativeButton("取消", null).show();

			}
		}else if ("2.5".equals(mJrcfBeanBean.getGeneration())) {
			
			Log.i("gggggggggggggggg", "hhhhhhhhhhhhhhhhhhhhhhhhh");
			ToSport();
			
		}

	}

	private void IsInitData() {
		// IsInitData is called from the getData worker thread after DataManager.setUidBarcodeId
		// has stored the pair.
		final String uid_barcodeid = DataManager.getUidBarcodeId(this,
				g_barcodeId);
		boolean isInit = settings_jrcf.getBoolean("init_" + uid_barcodeid,
				false);
		// The pair's keys in PARAM_P are cleared the first time a user and barcode pair is seen.
		if (!isInit) {
			SharedPreferences.Editor editor = settings_jrcf.edit();
			// The substring test matches every key whose suffix begins with this barcode and uid,
			// so fields saved on any day for the pair are removed.
			for (String key : settings_jrcf.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
			}
			// Setting the flag makes later calls for the same pair skip the clearing.
			editor.putBoolean("init_" + uid_barcodeid, true);
			editor.commit();
		}
	}

	private void JrcfRequest() {

		// 开启数据搜索进度条
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {
			// Computed on the UI thread and captured as final for the worker thread.
			final String uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
			new Thread() {

				public void run() {
					Looper.prepare();
					 
					mDbHelper.open();

					// An empty user and barcode key skips the database read, leaving the bean's
					// contents as they were.
					if (!"".equals(uid_barcodeid)) {
						settings_jrcf.getBoolean(
								"init_" + uid_barcodeid, false);
						mDbHelper.select_PrescriptionContents(mJrcfBeanBean, mlogin.getUid(), g_barcodeId);
					}
					Log.e("********************",
							"----------mJrcfBeanBean.getPrescriptionContents()------> "
									+ mJrcfBeanBean.getPrescriptionContents());

					// 从SharedPreferences中读取正确数据保存到变量中
					mJrcfBeanBean.setName(settings_jrcf.getString("Name_" + ID,
							""));
					mJrcfBeanBean.setExerciseGoals(settings_jrcf.getString(
							"ExerciseGoals_" + ID, ""));
					mJrcfBeanBean.setNote(settings_jrcf.getString("Note_" + ID,
							""));
					mJrcfBeanBean.setEquipType(settings_jrcf.getString(
							"EquipType_" + ID, ""));
					mJrcfBeanBean.setPrescriptionValue(settings_jrcf.getString(
							"PrescriptionValue_" + ID, ""));
					mJrcfBeanBean.setSportType(settings_jrcf.getString(
							"SportType_" + ID, "1"));
					mJrcfBeanBean.setGoalEnergyConsumption(settings_jrcf
							.getFloat("GoalEnergyConsumption_" + ID, 0.0f));
					mJrcfBeanBean.setSportPattern(settings_jrcf.getString(
							"SportPattern_" + ID, ""));

					Log.e("********************",
							"----------------> "
									+ mJrcfBeanBean.getSportType());

					// The screen is rendered before the authorisation request, so it does not wait
					// for the network; receivedInfo is filled in afterwards.
					Message mess = new Message();
					mess.what = 0;
					myHandler.handleMessage(mess);
					Log.e("************www********",
							"----------mJrcfBeanBean.getGeneration()------>"
									+ mJrcfBeanBean.getGeneration() + "|");
					// Only generation "3" fetches the authorisation state that toSprotActivity
					// later checks.
					if ("3".equals(mJrcfBeanBean.getGeneration())) {
						Log.e("************www********", "------rr------>"
								+ g_barcodeId + "|");
						NewSportRest.getAuthorState(receivedInfo,
								mlogin.getUid(), g_barcodeId);
						Log.e("************www********",
								"------------>"
										+ receivedInfo.getBdrConnPath() + "|");
					}
				}

				private void saveLocalInfo_2_PARAM_C() {

					SharedPreferences settings_C = getSharedPreferences(
							"PARAM_C", Activity.MODE_PRIVATE);

					SharedPreferences.Editor editor = settings_C.edit();
					editor.putString("Name_" + ID, mJrcfBeanBean.getName());
					editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
					editor.putString("PrescriptionValue_" + ID,
							mJrcfBeanBean.getPrescriptionValue());
					editor.putString("SportType_" + ID,
							mJrcfBeanBean.getSportType());
					editor.putFloat("GoalEnergyConsumption_" + ID,
							mJrcfBeanBean.getGoalEnergyConsumption());
					editor.putString("SportPattern_" + ID,
							mJrcfBeanBean.getSportPattern());
					editor.putString("GifPath_" + ID,
							mJrcfBeanBean.getGifPath());
					editor.putBoolean("init_" + uid_barcodeid, true);
					editor.putInt(
							"over_" + ID,
							settings_C.getInt("over_" + ID,
									3));
					editor.commit();
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 1;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Shared by the loading, preset and grant-code dialogs. Back closes the dialog, and returning
	 * false leaves the key event unconsumed.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

			}
			return false;
		}
	};

	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog, whichever request sent it.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			// Case 0 renders the prescription, cases 1 and 2 show the error layout, cases 3 to 9
			// show toasts, and case 10 follows a successful grant-code registration.
			switch (msg.what) {
			case 0:
				showListDate();
				break;
			case 1:
				runOnUiThread(new Runnable() {
					public void run() {

						tv_msg.setVisibility(View.VISIBLE);
						tv_msg.setText(mlogin.getError());
						b_submit.setVisibility(View.GONE);
						top_iv.setVisibility(View.VISIBLE);
						lay_top.setVisibility(View.GONE);
						item.setVisibility(View.GONE);
						today_item.setVisibility(View.GONE);
					}
				});
				break;
			case 2:
				runOnUiThread(new Runnable() {
					public void run() {

						tv_msg.setVisibility(View.VISIBLE);

						tv_msg.setText(mlogin.getError());

						top_iv.setVisibility(View.VISIBLE);
						lay_top.setVisibility(View.GONE);
						item.setVisibility(View.GONE);
						b_submit.setVisibility(View.GONE);

						today_item.setVisibility(View.GONE);
					}
				});
				break;
			case 3:
				showToastMessage("您的器械未分配资源");
				break;
			case 4:

				showToastMessage("您没有使用该跑步机的权限，请联系管理员授权后使用。");
				break;
			case 5:
				showToastMessage("该资源尚未注册");
				break;
			case 6:
				showToastMessage("没有使用权限");
				break;
			case 7:
				showToastMessage("登录密码验证失败,无法绑定");
				break;
			case 8:
				showToastMessage("授权码不正确");
				
				break;
			case 9:
				showToastMessage("绑定失败，同服务器连接异常");
				break;
			
			case 10:
				
					// After registration, the same rule as error code 0 in toSprotActivity
					// applies: with no connection path there is no resource, and with one the
					// coach question is asked.
					if (TextUtils.isEmpty(receivedInfo.getBdrConnPath())) {
						Log.i("qqqqqqqqqqqq", "qqqqqqqqqqqqqqqqqq");
						showToastMessage("您的器械未分配资源");
					
					} else {
						Log.i("ffffffffff", "ffffffffffffffffff");
						runOnUiThread(new Runnable() {
							public void run() {
								alertRequestSJdialog();	
							}
						});
						Log.i("tttttttttt", "uuuuuuuuuuuuu");
					}
				
				
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Filled by ServicePersonApi in loadSjInfo, or replaced by the coach chosen in
	 * ServicePersonListActivity; it is passed to SportActivite in every case.
	 */
	ServicePersonInfoBean mSj_info = new ServicePersonInfoBean();;
	/**
	 * Stays 0 until onActivityResult sets it to 1; it is sent with every coach-info request.
	 */
	private int port = 0;
	Handler handler_loadsj = new Handler() {

		public void handleMessage(Message msg) {

			// Unlike myHandler, this handler also nulls the dialog field after cancelling it.
			if (progressDialog != null) {

				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {

			case 0:
				// When the assigned coach reports the online status, the coach is saved for the
				// user and the workout starts; any other status offers to pick another coach.
				if (mSj_info.getIsonline().equals("在线")) {
					showToastMessage("私教在线，开始运动后，私教可对您进行运动指导！");
					DataManager
							.saveSJInfo(PrescContentListActivity.this, mlogin.getUid(), mSj_info);

					ToSport();
				} else {
					alertOtherSJdialog();
				}
				break;
			case 1:
				showToastMessage("抱歉，您无权使用个人私教！");

				break;
			case -3:
				showToastMessage("获取私教信息失败，请稍后重试！");
				break;
			}
		}

	};
	

	public void loadSjInfo() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
					return false;
				}
			});
			progressDialog.show();

			new Thread() {
				public void run() {

					Looper.prepare();
					// The coach id comes from DataManager and is stored in mSj_info before the
					// request, which fills the rest of the bean.
					String servicePersonId = DataManager
							.getSJSservicID(PrescContentListActivity.this);

					mSj_info.setServicePersonId(servicePersonId);

					ServicePersonApi.getServicePersonInfofRequest(mlogin,
							mSj_info, port);

					Log.e("INFO",
							"---------getMessage getState--------5-> "
									+ mlogin.getState());

					// A login state of 0 means the coach details loaded; any other state is
					// reported as message -3.
					if (mlogin.getState() == 0) {

						Message mess = new Message();
						mess.what = 0;
						handler_loadsj.handleMessage(mess);

					} else {
						Message mess = new Message();
						mess.what = -3;
						handler_loadsj.handleMessage(mess);
					}
				};
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;
			handler_loadsj.handleMessage(mess);
		}
	}

	/**
	 * Posts the toast to the UI thread so worker threads can call it. The application context lets
	 * the toast outlive this activity.
	 */
	private void showToastMessage(final String msg) {

		runOnUiThread(new Runnable() {
			public void run() {

				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();

			}
		});

	}
	
	private void showSjListDlg(){
		String memberStatus_ = DataManager.getCurrMemberStatus(this);
		// Only member status "1" may choose a coach. The list is opened with request code 30,
		// which onActivityResult checks.
		if ("1".equals(memberStatus_)) {

			
			Intent it = new Intent(this, ServicePersonListActivity.class);
			it.putExtra("from", false);
			
			this.startActivityForResult(it, 30);
		} else {
			 
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showToastMessage("您的账号尚未激活，不能享受私教实时指导！");
				}
			});
		}
		
	}
	public void finish(){
		 super.finish();
		 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.e("************", "---------resultCode-------->" +resultCode + "  " + requestCode);

	     // A result for request 30 that carries data brings the chosen coach in extra "sb".
	     // Without a coach, and for any other result, including a cancel with no data, the user is
	     // asked whether to continue without one.
	     if (requestCode == 30 && data != null) {
				Serializable ob = data.getSerializableExtra("sb");
				
				if (ob != null) {
					mSj_info = (ServicePersonInfoBean) ob;
					ToSport();
				}else{
					alertDialogStart();
				}

				Log.d("<<<<<<onActivityResult<<<<<", mSj_info
						.getServicePersonId());
				 // Set after ToSport has already started the workout, so it only affects later
				 // loadSjInfo requests.
				 port=1;
			} else {
				alertDialogStart();
			}

	}
	
	/**
	 * "Yes" saves both coach-acceptance settings as true and loads the assigned coach; "no" saves
	 * them as false and starts the workout.
	 */
	private void alertRequestSJdialog(){
		Dialog dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("是否需要健身私教实时指导？")

				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SettingManager.setAcctptSj(PrescContentListActivity.this, true);
						SettingManager.setAcctptSJ_sound(PrescContentListActivity.this, true);
						loadSjInfo();
						dialog.dismiss();
					}

				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SettingManager.setAcctptSj(PrescContentListActivity.this, false);
						SettingManager.setAcctptSJ_sound(PrescContentListActivity.this,
								false);
						ToSport();

						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	}
	
	private void alertOtherSJdialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// "Yes" opens the coach list through showSjListDlg; "no" turns coach acceptance
				// off and starts the workout.
				Dialog dialog = new AlertDialog.Builder(PrescContentListActivity.this).setTitle("友情提示")
						.setMessage("您的私教不在线，是否请求其他私教？")

		    .setPositiveButton("是", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	SettingManager.setAcctptSj(PrescContentListActivity.this, true);
		        	showSjListDlg();
		            dialog.dismiss();
		        }

		    })
		    .setNeutralButton("否", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	SettingManager.setAcctptSj(PrescContentListActivity.this, false);
					ToSport();
		        	dialog.dismiss();
		        }
		    }
		    )
		     .create();
				dialog.show();
			}
		});
	}
	private void alertDialogStart() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				
				// "Yes" starts the workout anyway; "no" only turns coach acceptance off and stays
				// on this screen.
				Dialog dialog = new AlertDialog.Builder(PrescContentListActivity.this).setTitle("友情提示")
						.setMessage("私教坐席全忙，是否继续运动？")

		    .setPositiveButton("是", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	ToSport();
		            dialog.dismiss();
		        }

		    })
		    .setNeutralButton("否", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	SettingManager.setAcctptSj(PrescContentListActivity.this, false);
		        	dialog.dismiss();
		        }
		    })	    
		     .create();
				dialog.show();
			}
		});
	}
	private void getData(final int id) {
		// The id must be 0 to 2 to index texts. For id 1, PrescriptionID becomes "PBJ_2".
		final String json=texts[id];
		 int t=id+1;
		 PrescriptionID="PBJ_"+t;
		// 开启数据搜索进度条
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		mDbHelper.open();
		new Thread() {
			public void run() {
				Looper.prepare();
			
				// The bean's existing contents are cleared before the JSON is parsed into the same
				// bean.
				if (mJrcfBeanBean.getPrescriptionContents().size() > 0)
					mJrcfBeanBean.getPrescriptionContents().clear();
				LocalJson.getPrescriptionRequest(json, mlogin, mJrcfBeanBean);
				
				// The pair is stored before IsInitData looks up its key through DataManager.
				DataManager.setUidBarcodeId(PrescContentListActivity.this, g_barcodeId);
				// This must run before the editor below. On the first init for this user and
				// barcode, IsInitData clears its keys in PARAM_P, and doing that afterwards would wipe
				// the values just written.
				IsInitData();
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putString("Name_" + ID, mJrcfBeanBean.getName());
				editor.putString("Note_" + ID, mJrcfBeanBean.getNote());

				editor.putString("PrescriptionValue_" + ID,
						mJrcfBeanBean.getPrescriptionValue());
				editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
				editor.putFloat("GoalEnergyConsumption_" + ID,
						mJrcfBeanBean.getGoalEnergyConsumption());
				editor.putString("SportPattern_" + ID,
						mJrcfBeanBean.getSportPattern());
				editor.putString("EquipType_" + ID, mJrcfBeanBean.getEquipType());

				// The existing counter is kept; when none is stored, it is written as 3.
				editor.putInt(
						"over_" + ID,
						settings_jrcf.getInt("over_" + ID,
								3));
				
				editor.commit();
				// Renders the parsed prescription on the same path as the initial load.
				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);
				
		
			}
		}.start();
	}
	private void ToSport(){
		// Both generations start SportActivite with the same extras, except that generation "3"
		// also passes the connection path from the authorisation result. Other generations start
		// nothing.
		if ("3".equals(mJrcfBeanBean.getGeneration())) {
			Intent i = new Intent(this, SportActivite.class);
			i.putExtra("sportName", tv_sportName.getText().toString());
			i.putExtra("barcodeId", mJrcfBeanBean.getBarcodeId());
			i.putExtra("equipType", mJrcfBeanBean.getEquipType());
			i.putExtra("mSj_info", mSj_info);
			i.putExtra("generation", mJrcfBeanBean.getGeneration());
			i.putExtra("bdr", receivedInfo.getBdrConnPath());
			i.putExtra("PrescriptionID", PrescriptionID);

			startActivity(i);
		}else if ("2.5".equals(mJrcfBeanBean.getGeneration())) {
			Intent i = new Intent(this, SportActivite.class);
			i.putExtra("sportName", tv_sportName.getText().toString());
			i.putExtra("barcodeId", mJrcfBeanBean.getBarcodeId());
			i.putExtra("equipType", mJrcfBeanBean.getEquipType());
			i.putExtra("mSj_info", mSj_info);
			i.putExtra("generation", mJrcfBeanBean.getGeneration());
			i.putExtra("PrescriptionID", PrescriptionID);

			startActivity(i);
			
		}
	
	}
	/**
	 * Placeholder value that the grant-code dialog overwrites before shouquan runs.
	 */
	String grantcode = "1234567890";
	private void shouquan() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {
			new Thread() {

				@Override
				public void run() {
					Looper.prepare();
					// The registration result is read from the login state: 0 goes to case 10, 1
					// to case 7, 3 to case 8 and 99 to case 9; other states send no message.
					NewSportRest.getzhuce(mlogin, receivedInfo, g_barcodeId,
							grantcode);
					Log.i("fffffffffffffff",
							"jjjjjjjjjjjjjjjjjjjjjjjj" + mlogin.getState());
					if (mlogin.getState() == 0) {
						
						Message mess = new Message();
						mess.what = 10;
						myHandler.handleMessage(mess);
						Log.i("ssssssssssssssssss","aaaaaaaa"+receivedInfo.getBdrConnPath() );
					 }
					if (mlogin.getState() == 1) {
						Message mess = new Message();
						mess.what = 7;
						myHandler.handleMessage(mess);
					}
					if (mlogin.getState() == 3) {
						Message mess = new Message();
						mess.what = 8;
						myHandler.handleMessage(mess);

					}
					if (mlogin.getState() == 99) {
						Message mess = new Message();
						mess.what = 9;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
		

		}
	}
}
