/*
 * Shows the day's exercise-bike prescription for a scanned barcode and routes the user into the
 * bike workout screen. On creation a worker thread loads the prescription, either from the local
 * database plus the "PARAM_EB" preferences cache or from the server. It reports outcomes through
 * myHandler by message code, which fills the views or shows an error state. The start button
 * branches on the equipment generation: "3" checks the authorization result fetched during
 * loading, may ask for a grant code, and may offer a private coach through loadSjInfo,
 * handler_loadsj and the coach dialogs, while "2.5" goes straight to ToSport. Worker threads write
 * shared fields such as mJrcfBeanBean, mlogin, receivedInfo, mSj_info, PrescriptionID and
 * progressDialog, and the handlers and click code read them.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.exercise.Sport_EB_Activite;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.SettingManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.utile.UrlXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrescContent_ExerciseBike_ListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Serializable {

	/**
	 * Static, so every instance shares the most recently opened barcode; onCreate overwrites it
	 * from the "barcodeId" extra, and the loaders and IsInitData read it.
	 */
	public static String g_barcodeId;
	private static final long serialVersionUID = 1L;
	private LinearLayout bottom;
	private Button sxss, rzjf, xfnl;
	Button btn_free;
	private ImageView add;
	private TextView today_item;
	private TextView item;
	private TextView tv_msg;

	private FrameLayout _resultFrame_0;
	private FrameLayout _resultFrame_1;
	private FrameLayout _resultFrame_2;
	private ImageView top_iv;
	private TextView _resultText_0;
	private TextView _resultText_1;
	private TextView _resultText_2;
	private TextView tv_sportGoal;
	private TextView tv_sportName;
	private TextView tv_sportType;
	private ImageView sportlogo;
	private TextView tv_step;
	private TextView tv_prescr_value;
	private TextView tv_notice;
	private TextView tv_consume;
	private LinearLayout lay_top;

	/**
	 * Holds the current prescription; the database, the server call or a preset JSON string fills
	 * it on worker threads, then showListDate and ToSport read it.
	 */
	private PrescriptionBean mJrcfBeanBean = new PrescriptionBean();
	private SharedPreferences settings;
	private SharedPreferences settings_jrcf;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Today's date as yyyyMMdd, fixed when the activity is created; it is the last part of ID, so
	 * cached values are keyed per day.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	private symbolDbAdapter mDbHelper = new symbolDbAdapter(this);
	private LoginBean mlogin = null;
	/**
	 * The adapter receives this same list, so showListDate refills it in place rather than
	 * replacing it, and notifyDataSetChanged then redraws the rows.
	 */
	private List<Prescrip_ExerciseBikeBean> prescriptionContents = new ArrayList<Prescrip_ExerciseBikeBean>();
	ImageView butback;
	private String ID;
	Button b_submit;
	/**
	 * Default prescription id; onCreate replaces it with the caller's "PrescriptionID" extra, and
	 * getData replaces it with "PBJ_1" to "PBJ_3". ToSport passes it on to the workout screen.
	 */
	private String PrescriptionID = "JSC" + "_" + "0";

	EditText e_grantcode;
	View layout;
	/**
	 * Authorization result for generation "3" equipment; JrcfRequest fills it through
	 * NewSportRest.getAuthorState and shouquan through getzhuce, and toSprotActivity branches on
	 * its error code and connection path.
	 */
	private ReceivedInfo receivedInfo;
	/**
	 * Grant code typed into the dialog in toSprotActivity, read by shouquan when it registers the
	 * device.
	 */
	String grantcode = "";

	private PreScContentExerciseBikeListAdapter adapter;

	private WakeLock wakeLock;

	/**
	 * The back key dismisses a showing progress dialog; returning false lets the dialog's default
	 * back handling run as well.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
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
	 * Maps result codes to UI: 0 shows the prescription, 1 and 2 show the login error and hide the
	 * prescription views, 3 to 9 show toasts, and 10 checks the connection path after a successful
	 * grant. Callers invoke handleMessage directly instead of posting, so the body runs on the
	 * caller's thread, often a worker thread; the cases that change views go through runOnUiThread
	 * or showToastMessage.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whether it shows a result or an
			// error.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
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
				showToastMessage("您没有使用该单车的权限，请联系管理员授权后使用。");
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
				// Code 10 follows a successful grant; an empty connection path means no resource
				// is assigned yet, so the same toast as code 3 appears instead of the coach offer.
				if (TextUtils.isEmpty(receivedInfo.getBdrConnPath())) {
					Log.i("qqqqqqqqqqqq", "qqqqqqqqqqqqqqqqqq");
					showToastMessage("您的器械未分配资源");
				} else {
					Log.i("ffffffffff", "ffffffffffffffffff");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							alertRequestSJdialog();

						}
					});
					Log.i("tttttttttt", "uuuuuuuuuuuuu");

				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		// The wake lock is acquired here and released in onDestroy, so the screen stays
		// bright while it is held.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen lit for a short while after release rather than
		// turning it off at once.
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wakeLock.acquire();

		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 首先获取当前屏幕的宽高
		int sw = ScreenData.getScreenWidth();
		// A zero width means no screen size is known yet; SaveScreenData is built from the
		// display's pixel size, and showListDate later scales the logo from
		// ScreenData.getScreenWidth().
		if (sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();

			dm = getResources().getDisplayMetrics();

			@SuppressWarnings("unused")
			SaveScreenData sd = new SaveScreenData(dm.widthPixels,
					dm.heightPixels);

		}

		setContentView(R.layout.prescriptionexercisebike);

		Intent i = getIntent();

		g_barcodeId = i.getStringExtra("barcodeId");
		String Generation = i.getStringExtra("Generation");
		System.out.println("Generation========> " + Generation);
		// If the caller sent no such extra, getStringExtra returns null, and ToSport passes that
		// null on unchanged.
		PrescriptionID = i.getStringExtra("PrescriptionID");

		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setGeneration(Generation);

		tv_msg = (TextView) findViewById(R.id.tv_msg);
		today_item = (TextView) findViewById(R.id.today_item);
		item = (TextView) findViewById(R.id.item);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);

		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);

		btn_free = (Button) findViewById(R.id.btn_free);
		btn_free.setOnClickListener(this);

		receivedInfo = new ReceivedInfo();

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		String uid = UserManager.getLocalUserId(this);

		settings_jrcf = getSharedPreferences("PARAM_EB", MODE_PRIVATE);
		mlogin = new LoginBean();

		mlogin.setUid(uid);
		// The password is read from the "PARAM" preferences under "pwd_" plus the user id, empty
		// if none; mlogin then carries uid and password into the server calls.
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));

		// Cache key suffix barcode_uid_yyyyMMdd; for barcode "B7" and user "42" the name is stored
		// under "Name_B7_42_" followed by today's date. IsInitData removes keys by the same
		// barcode_uid_ prefix.
		ID = mJrcfBeanBean.getBarcodeId() + "_" + mlogin.getUid() + "_"
				+ now_date;

		adapter = new PreScContentExerciseBikeListAdapter(this,
				prescriptionContents);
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
		sportlogo = (ImageView) findViewById(R.id.sportlogo);

		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_prescr_value = (TextView) findViewById(R.id.tv_prescr_value);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		rzjf = (Button) findViewById(R.id.tycf1);
		rzjf.setOnClickListener(this);
		sxss = (Button) findViewById(R.id.tycf2);
		sxss.setOnClickListener(this);
		xfnl = (Button) findViewById(R.id.tycf3);
		xfnl.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.tycfadd);
		add.setOnClickListener(this);

		// Preset prescriptions as JSON strings; getData indexes this array with 0, 1 or 2, so it
		// must hold at least three entries.
		texts = getResources().getStringArray(R.array.localjson);

		// Starts loading at once; the progress dialog covers the screen until myHandler gets a
		// result.
		JrcfRequest();

	}

	@Override
	protected void onDestroy() {
		// Closes the database that JrcfRequest and getData open.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		// Releases the lock taken in onCreate; the isHeld check avoids releasing twice, which
		// would throw.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	/**
	 * Fills the views from mJrcfBeanBean; it is called from myHandler code 0, often off the main
	 * thread, so all view work is posted with runOnUiThread.
	 */
	private void showListDate() {
		Log.d("<<<<<<<<<<<<<<", "size:" + mJrcfBeanBean.getExerciseBike());
		runOnUiThread(new Runnable() {
			public void run() {
				String imagepath = mJrcfBeanBean.getGifPath();
				// Falls back to the default logo when the path is empty, the file is missing or
				// decoding returns null.
				if (TextUtils.isEmpty(imagepath)) {
					sportlogo.setImageResource(R.drawable.wsjsclogo);
				} else {
					if (UrlXml.fileIsExists(imagepath)) {
						Bitmap bit = BitmapFactory.decodeFile(imagepath);
						if (bit == null) {
							sportlogo.setImageResource(R.drawable.wsjsclogo);
						} else {
							// Scales the image to a square a quarter of the screen width; a screen
							// 1080 px wide gives 270 × 270.
							bit = Bitmap.createScaledBitmap(bit,
									ScreenData.getScreenWidth() / 4,
									ScreenData.getScreenWidth() / 4, false);
							sportlogo.setImageBitmap(bit);
						}

					} else {
						sportlogo.setImageResource(R.drawable.wsjsclogo);
					}

				}
				tv_sportGoal.setText(mJrcfBeanBean.getExerciseGoals());
				tv_sportName.setText(mJrcfBeanBean.getName());
				tv_sportType.setText(mJrcfBeanBean.getSportPattern());
				tv_prescr_value.setText(mJrcfBeanBean.getPrescriptionValue());
				// The energy target appears as the value in red followed by "kcal" in grey; a
				// float of 250 appears as "250.0".
				Spanned html = Html.fromHtml(" <font color='#FF0000'>"
						+ mJrcfBeanBean.getGoalEnergyConsumption()
						+ "</font>  <font color='#999999'>kcal</font>");
				tv_consume.setText(html);
				String step = DataManager
						.formatStep_ExerciseBike(mJrcfBeanBean
								.getExerciseBike());
				tv_step.setText(step);
				tv_notice.setText(mJrcfBeanBean.getNote());
				// An empty step list keeps tv_msg visible with the login error text.
				if (mJrcfBeanBean.getExerciseBike().size() > 0) {
					tv_msg.setVisibility(View.GONE);
				} else {
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(mlogin.getError());
				}
				if (prescriptionContents.size() > 0) {
					prescriptionContents.clear();
				}
				prescriptionContents.addAll(mJrcfBeanBean.getExerciseBike());
				adapter.notifyDataSetChanged();

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped row, then invalidates so the adapter redraws every row with the new
		// selection.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		// The three headers act as an accordion: opening one panel hides the other two and resets
		// their backgrounds, and tapping an open header collapses it. Collapsing the third panel
		// also makes the bottom bar visible.
		if (v == _resultText_0) {
			if (_resultFrame_0.getVisibility() == View.GONE) {
				_resultFrame_0.setVisibility(View.VISIBLE);
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_0.setBackgroundResource(R.xml.top_up_click);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
				_resultText_2.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_0.setVisibility(View.GONE);
				_resultText_0.setBackgroundResource(R.xml.top_down_click);
			}
		}
		if (v == _resultText_1) {
			if (_resultFrame_1.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.VISIBLE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);

				_resultText_0.setBackgroundResource(R.xml.top_down_click);
				_resultText_1.setBackgroundResource(R.xml.list_up_click);

				_resultText_2.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_1.setVisibility(View.GONE);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
			}
		}
		if (v == _resultText_2) {
			if (_resultFrame_2.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.VISIBLE);
				_resultText_0.setBackgroundResource(R.xml.top_down_click);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
				_resultText_2.setBackgroundResource(R.xml.list_up_click);
			} else {
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_2.setBackgroundResource(R.xml.list_down_click);
				bottom.setVisibility(View.VISIBLE);
			}
		}
		// Start, back and the three preset buttons; the presets map to indices 0, 1 and 2 of
		// texts.
		if (v == b_submit) {
			toSprotActivity();
		}
		if (v == butback) {
			finish();
		}
		if (v == rzjf) {
			getData(0);
		}
		if (v == sxss) {
			getData(1);
		}
		if (v == xfnl) {
			getData(2);
		}

	}

	/**
	 * Decides how to start the workout from the generation. For "3" it relies on receivedInfo from
	 * JrcfRequest's authorization query: error code 0 with a connection path offers a coach, 0
	 * without a path or codes 1 and 2 show toasts, and 3 asks for a grant code. "2.5" turns off
	 * coach and coach sound and starts at once; any other generation does nothing.
	 */
	private void toSprotActivity() {
		if ("3".equals(mJrcfBeanBean.getGeneration())) {
			if (receivedInfo.getErrorCode() == 0) {// 已经分配资源
				if (TextUtils.isEmpty(receivedInfo.getBdrConnPath())) {
					Message mess = new Message();
					mess.what = 3;
					// Here handleMessage runs on the main thread, since this is a click handler.
					myHandler.handleMessage(mess);
				} else {
					alertRequestSJdialog();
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
			if (receivedInfo.getErrorCode() == 3) {// 未授权
				// 授权

				LayoutInflater inflater = getLayoutInflater();
				// Dialog layout holding the grant code field; its text is read only when the
				// positive button is pressed.
				layout = inflater.inflate(R.layout.dialog_itme,
						(ViewGroup) findViewById(R.id.dialog_it));

				e_grantcode = (EditText) layout.findViewById(R.id.shouquan);

				new AlertDialog.Builder(this).setTitle("提示")
						.setInverseBackgroundForced(true)
						.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										grantcode = e_grantcode.getText()
												.toString();
										Log.i("xxxxxxxxxxxxxxxxxxxxxx",
												"ccccccccccccccccccccccccccc");
										Log.i("xxxxxxxxxxxxxxxxxxxxxx",
												"ccccccccccccccccccccccccccc");
										// Sends the grant code on a worker thread; the result
										// comes back through myHandler codes 7 to 10.
										shouquan();
										Log.i("xxxxxxxxxxxxxxxxxxxxxx",
												"hhhhhhhhhhhhh");
									}
								}).setNegativeButton("取消", null).show();

			}
		} else if ("2.5".equals(mJrcfBeanBean.getGeneration())) {
			SettingManager.setAcctptSj(PrescContent_ExerciseBike_ListActivity.this,
					false);
			SettingManager.setAcctptSJ_sound(
					PrescContent_ExerciseBike_ListActivity.this, false);
			ToSport();
		}
	}

	/**
	 * Clears the pair's keys in these prefs the first time a user-barcode pair is seen, so it
	 * must run before the new values are put.
	 */
	private void IsInitData(SharedPreferences settings) {
		String uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		// The flag uses DataManager's uid-barcode key, while removal matches keys containing
		// barcode_uid_, so the cached values of every day for this pair go, over_ counts included.
		boolean isInit = settings.getBoolean("init_" + uid_barcodeid, false);
		if (!isInit) {
			SharedPreferences.Editor editor = settings.edit();
			for (String key : settings.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
			}
			editor.putBoolean("init_" + uid_barcodeid, true);
			// commit writes synchronously, so the cleared keys and the flag are stored before the
			// caller puts new values.
			editor.commit();
		}
	}

	/**
	 * Uses cached data only when the database holds bike steps for this user and the init flag is
	 * set, and otherwise asks the server. After either path, generation "3" equipment also fetches
	 * its authorization state into receivedInfo, which toSprotActivity reads later.
	 */
	private void JrcfRequest() {
		progressDialog = CustomProgressDialog.createDialog(this);
		// Back dismisses the dialog but does not stop the worker thread; its result still reaches
		// myHandler.
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {
			final String uid_barcodeid = DataManager.getUidBarcodeId(this,
					g_barcodeId);

			new Thread() {
				public void run() {
					// Looper.prepare lets code on this thread create handlers or toasts that need
					// a looper; without it such creation throws.
					Looper.prepare();
					// 判断是否已经初始化，即是否已存储课程内容数据
					boolean isInit = false;
					mDbHelper.open();
					// An empty uid-barcode key skips both the flag and the database read, forcing
					// the server path.
					if (!"".equals(uid_barcodeid)) {
						isInit = settings_jrcf.getBoolean("init_"
								+ uid_barcodeid, false);
						mDbHelper.select_Prescription_ExerciseBike(
								mlogin.getUid(), mJrcfBeanBean);
					}
					// Both conditions are needed: database rows without the flag, or the flag
					// without rows, fall through to a fresh server request.
					if (mJrcfBeanBean.getExerciseBike().size() > 0 && isInit) {
						mJrcfBeanBean.setName(settings_jrcf.getString("Name_"
								+ ID, ""));
						mJrcfBeanBean
								.setExerciseGoals(settings_jrcf.getString(
										"ExerciseGoals_" + ID, ""));
						mJrcfBeanBean.setNote(settings_jrcf.getString("Note_"
								+ ID, ""));
						mJrcfBeanBean.setEquipType(settings_jrcf.getString(
								"EquipType_" + ID, ""));
						mJrcfBeanBean.setPrescriptionValue(settings_jrcf
								.getString("PrescriptionValue_" + ID, ""));
						// SportType defaults to "1" when missing, while the other strings default
						// to empty.
						mJrcfBeanBean.setSportType(settings_jrcf.getString(
								"SportType_" + ID, "1"));
						mJrcfBeanBean
								.setGoalEnergyConsumption(settings_jrcf
										.getFloat("GoalEnergyConsumption_" + ID,
												0.0f));
						mJrcfBeanBean.setSportPattern(settings_jrcf.getString(
								"SportPattern_" + ID, ""));
						mJrcfBeanBean.setGifPath(settings_jrcf.getString(
								"GifPath_" + ID, ""));

						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);
					} else {
						Prescription.getDayInofData(mlogin, g_barcodeId,
								mJrcfBeanBean);

						DataManager.setUidBarcodeId(
								PrescContent_ExerciseBike_ListActivity.this,
								g_barcodeId);

						// State 0 means success: only equipment type "1002" is written to the
						// cache, but the views are shown for any type. State 2 and all other
						// states show the error view with codes 2 and 1.
						if (mlogin.getState() == 0) {
							String type = mJrcfBeanBean.getEquipType();
							if ("1002".equals(type)) {
								IsInitData(settings_jrcf);
								SharedPreferences.Editor editor = settings_jrcf
										.edit();
								editor.putString("Name_" + ID,
										mJrcfBeanBean.getName());
								editor.putString("ExerciseGoals_" + ID,
										mJrcfBeanBean.getExerciseGoals());
								editor.putString("Note_" + ID,
										mJrcfBeanBean.getNote());
								editor.putString("PrescriptionValue_" + ID,
										mJrcfBeanBean.getPrescriptionValue());
								editor.putString("SportType_" + ID,
										mJrcfBeanBean.getSportType());
								editor.putFloat("GoalEnergyConsumption_" + ID,
										mJrcfBeanBean.getGoalEnergyConsumption());
								editor.putString("SportPattern_" + ID,
										mJrcfBeanBean.getSportPattern());
								editor.putString("EquipType_" + ID,
										mJrcfBeanBean.getEquipType());
								editor.putString("GifPath_" + ID,
										mJrcfBeanBean.getGifPath());

								// Keeps an existing over_ count or writes 3 when none exists;
								// right after IsInitData clears the pair's keys on first sight,
								// the value is 3.
								editor.putInt("over_" + ID,
										settings_jrcf.getInt("over_" + ID, 3));
								editor.commit();
							}

							Message mess = new Message();
							mess.what = 0;
							myHandler.handleMessage(mess);
						} else if (mlogin.getState() == 2) {

							Message mess = new Message();
							mess.what = 2;
							myHandler.handleMessage(mess);

						} else {
							Message mess = new Message();
							mess.what = 1;
							myHandler.handleMessage(mess);
						}

					}
					// Runs after both the cached and server paths, so the auth state may arrive
					// after the prescription is already on screen; a tap on start before then sees
					// whatever receivedInfo held before.
					if ("3".equals(mJrcfBeanBean.getGeneration())) {
						Log.e("************www********", "------------>"
								+ g_barcodeId + "|");
						// 三代进行授权状态的查询
						NewSportRest.getAuthorState(receivedInfo,
								mlogin.getUid(), g_barcodeId);
						Log.e("************www********", "------------>"
								+ receivedInfo.getBdrConnPath() + "|");
					}

				}
			}.start();

		} catch (Exception e) {
			// Only exceptions from creating and starting the thread reach this catch; exceptions
			// inside run are not caught here.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 1;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Coach info sent to the workout screen; loadSjInfo fills it from the server, or
	 * onActivityResult replaces it with the coach chosen from the list.
	 */
	ServicePersonInfoBean mSj_info = new ServicePersonInfoBean();

	/**
	 * Passed to the coach info request; 0 at first, set to 1 after a coach list result returns.
	 */
	private int port = 0;

	/**
	 * Fetches the assigned coach's details on a worker thread and sends 0 on success or -3 on
	 * failure to handler_loadsj, which decides between starting with the coach or asking about
	 * another one.
	 */
	public void loadSjInfo() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

					return false;
				}

			});
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					// The coach id comes from DataManager, and the request fills the rest of
					// mSj_info.
					String servicePersonId = DataManager
							.getSJSservicID(PrescContent_ExerciseBike_ListActivity.this);
					mSj_info.setServicePersonId(servicePersonId);
					ServicePersonApi.getServicePersonInfofRequest(mlogin,
							mSj_info, port);

					Log.e("INFO",
							"---------getMessage getState--------5-> "
									+ mlogin.getState());
					if (mlogin.getState() == 0) {

						Message mess = new Message();
						mess.what = 0;
						handler_loadsj.handleMessage(mess);

					} else {
						Message mess = new Message();
						mess.what = -3;
						handler_loadsj.handleMessage(mess);

					}

				}
			}.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());

			Message mess = new Message();
			mess.what = -3;
			handler_loadsj.handleMessage(mess);
		}
	}

	/**
	 * Cancels and clears the progress dialog, then handles the coach result: an online coach is
	 * saved and the workout starts; otherwise the user is asked about another coach. Code -3 shows
	 * a retry toast.
	 */
	Handler handler_loadsj = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}

			switch (msg.what) {
			case 0: {

				if (mSj_info.getIsonline().equals("在线")) {
					showToastMessage("私教在线，开始运动后，私教可对您进行运动指导！");
					DataManager.saveSJInfo(
							PrescContent_ExerciseBike_ListActivity.this,
							mlogin.getUid(), mSj_info);
					ToSport();
				} else {
					alertOtherSJdialog();
				}

			}
				break;

			case 1: {
				showToastMessage("抱歉，您无权使用个人私教！");
			}
				break;

			case -3: {
				showToastMessage("获取私教信息失败，请稍后重试！");
			}
				break;

			}
		}
	};

	/**
	 * Toasts must be shown on the main thread, so every caller, worker threads included, goes
	 * through runOnUiThread here.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						PrescContent_ExerciseBike_ListActivity.this
								.getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Only member status "1" may pick a coach; the list opens with request code 30 and "from" set
	 * to false, and its result arrives in onActivityResult.
	 */
	private void showSjListDlg() {

		String memberStatus_ = DataManager.getCurrMemberStatus(this);
		if ("1".equals(memberStatus_)) {

			Intent it = new Intent(this, ServicePersonListActivity.class);
			it.putExtra("from", false);
			startActivityForResult(it, 30);

		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					showToastMessage("您的账号尚未激活，不能享受私教实时指导！");
				}
			});

		}

	}

	public void finish() {
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("************", "---------resultCode-------->" + resultCode + "  "
				+ requestCode);
		// A result for request 30 carrying an "sb" coach object starts the workout with that
		// coach; every other result, including a cancel with no data, offers to continue without a
		// coach. port becomes 1 only after ToSport has been called.
		if (requestCode == 30 && data != null) {
			Serializable ob = data.getSerializableExtra("sb");
			if (ob != null) {
				mSj_info = (ServicePersonInfoBean) ob;
				ToSport();
			} else {// 没请求.
				alertDialogStart();
			}
			// Logs mSj_info even when no coach was chosen, so it may show the earlier coach id.
			Log.d("<<<<<<onActivityResult<<<<<", mSj_info.getServicePersonId());

			port = 1;
		} else {// 没请求.
			alertDialogStart();
		}
	}

	/**
	 * Yes turns on coach and coach sound and loads the coach info; No turns both off and starts at
	 * once.
	 */
	private void alertRequestSJdialog() {

		Dialog dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("是否需要健身私教实时指导？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						SettingManager
								.setAcctptSj(
										PrescContent_ExerciseBike_ListActivity.this,
										true);
						SettingManager
								.setAcctptSJ_sound(
										PrescContent_ExerciseBike_ListActivity.this,
										true);
						loadSjInfo();
						dialog.dismiss();
					}

				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						SettingManager
								.setAcctptSj(
										PrescContent_ExerciseBike_ListActivity.this,
										false);
						SettingManager
								.setAcctptSJ_sound(
										PrescContent_ExerciseBike_ListActivity.this,
										false);
						ToSport();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shown when the assigned coach is offline: Yes enables coaching and opens the coach list, No
	 * disables coaching and sound and starts alone.
	 */
	private void alertOtherSJdialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(
						PrescContent_ExerciseBike_ListActivity.this)
						.setTitle("友情提示")
						.setMessage("您的私教不在线，是否请求其他私教？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										SettingManager.setAcctptSj(
												PrescContent_ExerciseBike_ListActivity.this,
												true);
										showSjListDlg();
										dialog.dismiss();
									}

								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										SettingManager.setAcctptSj(
												PrescContent_ExerciseBike_ListActivity.this,
												false);
										SettingManager.setAcctptSJ_sound(
												PrescContent_ExerciseBike_ListActivity.this,
												false);
										ToSport();
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	/**
	 * Shown when no coach was chosen: Yes disables coaching and starts alone, No disables coaching
	 * and stays on this screen.
	 */
	private void alertDialogStart() {
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(
						PrescContent_ExerciseBike_ListActivity.this)
						.setTitle("友情提示")
						.setMessage("私教坐席全忙，是否继续运动？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										SettingManager.setAcctptSj(
												PrescContent_ExerciseBike_ListActivity.this,
												false);
										SettingManager.setAcctptSJ_sound(
												PrescContent_ExerciseBike_ListActivity.this,
												false);
										ToSport();
										dialog.dismiss();
									}

								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										SettingManager.setAcctptSj(
												PrescContent_ExerciseBike_ListActivity.this,
												false);
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	/**
	 * Replaces the prescription with preset id 0 to 2: PrescriptionID becomes "PBJ_" plus id + 1,
	 * so index 1 gives "PBJ_2". The preset JSON is parsed on a worker thread, cached under ID like
	 * a server result, and shown through myHandler code 0. GifPath and ExerciseGoals are not
	 * written to the cache here.
	 */
	private void getData(final int id) {

		String json = texts[id];
		PrescriptionID = "PBJ_" + (id + 1);

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		mDbHelper.open();
		new Thread() {
			public void run() {
				Looper.prepare();
				// Clears the old prescription contents before the new JSON is parsed into the same
				// bean.
				if (mJrcfBeanBean.getPrescriptionContents().size() > 0) {
					mJrcfBeanBean.getPrescriptionContents().clear();
				}
				LocalJson.getPrescriptionRequest(json, mlogin, mJrcfBeanBean);

				DataManager.setUidBarcodeId(
						PrescContent_ExerciseBike_ListActivity.this,
						g_barcodeId);

				// Must come before the editor writes below, because on first sight of the pair it
				// removes that pair's keys.
				IsInitData(settings_jrcf);
				SharedPreferences.Editor editor = settings_jrcf.edit();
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
				editor.putString("EquipType_" + ID,
						mJrcfBeanBean.getEquipType());

				editor.putInt("over_" + ID, settings_jrcf.getInt("over_" + ID,
						3));
				editor.commit();

				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);
			}
		}.start();

	}

	/**
	 * Preset JSON strings, loaded in onCreate from R.array.localjson.
	 */
	String[] texts;

	// 授权
	private void shouquan() {
		// Registers the device with the typed grant code on a worker thread: state 0 maps to code
		// 10, 1 to 7, 3 to 8 and 99 to 9, and other states send no message.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {

			new Thread() {
				public void run() {
					Looper.prepare();

					NewSportRest.getzhuce(mlogin, receivedInfo, g_barcodeId,
							grantcode);
					Log.i("fffffffffffffff",
							"jjjjjjjjjjjjjjjjjjjjjjjj" + mlogin.getState());
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 10;
						myHandler.handleMessage(mess);
						Log.i("ssssssssssssssssss",
								"aaaaaaaa" + receivedInfo.getBdrConnPath());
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

		} catch (Exception e1) {
		}

	}

	// 跳转
	private void ToSport() {
		// Opens the workout screen with barcode, equipment type, coach info, connection path,
		// prescription id and generation; mSj_info is sent even when no coach was chosen.
		Intent i = new Intent(PrescContent_ExerciseBike_ListActivity.this,
				Sport_EB_Activite.class);
		i.putExtra("barcodeId", mJrcfBeanBean.getBarcodeId());
		i.putExtra("equipType", mJrcfBeanBean.getEquipType());
		i.putExtra("mSj_info", mSj_info);
		i.putExtra("bdr", receivedInfo.getBdrConnPath());
		i.putExtra("PrescriptionID", PrescriptionID);
		i.putExtra("generation", mJrcfBeanBean.getGeneration());
		startActivity(i);
	}

}
