/*
 * Lets the user type an equipment code by hand and, based on the "type1" intent extra, runs one of
 * five flows: site lookup, prescription download, recharge, market info or equipment details. The
 * typed text gets a "DECODE:" prefix, and most flows then cut it back to a 16-character ID with
 * splitBarcodeId. The lookup flows show a progress dialog and start a new Thread for network and
 * database work. That thread fills the shared fields mlogin and mJrcfBeanBean (or mTdCodeBean),
 * then hands a result code to myHandler, which dismisses the dialog and opens the next screen. The
 * prescription flow also copies the result into SharedPreferences under keys built from barcode,
 * user and day, and clears that pair's older entries the first time the pair is seen.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.TdCodeBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.fitnessInfo.NoPrescContent;
import com.zenvetra.app.fitnessInfo.NoPrescContentEC;
import com.zenvetra.app.fitnessInfo.NoPrescContentOther;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.app.fitnessInfo.PrescContent_ExerciseBike_ListActivity;
import com.zenvetra.app.fitnessInfo.PrescContent_OtherListActivity;
import com.zenvetra.app.marketInfo.MarketInfoActivity;
import com.zenvetra.app.memberinfo.InstrucOfUse;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_rechargeMemberActivity;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.TdCodeApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;

/**
 * Handles its own button and back-image clicks in onClick. Worker threads and myHandler share the
 * instance fields below, so each flow sets them before its thread starts.
 */
public class Capture_input extends Activity implements View.OnClickListener {
	ImageView back;
	Button button;
	CustomProgressDialog progressDialog;
	LoginBean mlogin;
	/**
	 * Holds the typed code with its "DECODE:" prefix, and after a successful splitBarcodeId only
	 * the bare 16-character ID used in keys and extras.
	 */
	String g_barcodeId;
	/**
	 * Value of the "type1" extra. Any value other than "zd", "Sport", "Cz", "Market" or "Qcsm"
	 * makes the input button only store the code.
	 */
	String Type;
	EditText textview,yangzheng;
	TextView t_yanzheng;
	/**
	 * Prescription bean built by a flow, filled by its worker thread and read again by
	 * GoToActivity.
	 */
	private PrescriptionBean mJrcfBeanBean;
	/**
	 * Created and opened by the worker threads, and closed in onDestroy.
	 */
	private symbolDbAdapter mDbHelper;
	private SharedPreferences settings;
	private SharedPreferences settings_jrcf;
	String uid;
	/**
	 * equipType is set by the worker thread and read by handler code 1; ID is the per-day key
	 * suffix built in each flow.
	 */
	private String equipType, ID;
	public static String Mess = "";
	// Date part of the per-day key under which prescription data is stored
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	/**
	 * Set by the Sport worker to say whether a prescription or composition URL is usable, then
	 * passed to GoToActivity as is.
	 */
	private boolean hasSteps=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_input);
		button = (Button) findViewById(R.id.but_input);
		back = (ImageView) findViewById(R.id.butback);
		textview = (EditText) findViewById(R.id.et_input);
		yangzheng=(EditText)findViewById(R.id.yanzhengma);
		t_yanzheng=(TextView)findViewById(R.id.T_yanzheng);
		Type = getIntent().getStringExtra("type1");
		// Only the recharge flow needs a verification code, so its field and label are hidden for
		// every other type.
		if ("Cz".equals(Type)) {
			yangzheng.setVisibility(View.VISIBLE);
			t_yanzheng.setVisibility(View.VISIBLE);
		}else {
			yangzheng.setVisibility(View.GONE);
			t_yanzheng.setVisibility(View.GONE);
		}
		button.setOnClickListener(this);
		back.setOnClickListener(this);
		// PARAM holds passwords under "pwd_<uid>" and the company id. PARAM_P holds type 1001
		// prescriptions.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		settings_jrcf = getSharedPreferences("PARAM_P", MODE_PRIVATE);
	}

	/**
	 * Keeps only the 16-character ID that follows the "DECODE:" prefix.
	 */
	private void splitBarcodeId() {
		try {
			// indexOf finds the prefix at 0, so the ID starts at 7. For example, an 18-character
			// input keeps its first 16 characters (offsets 7 to 22).
			int iStartIndex = g_barcodeId.indexOf("DECODE") + 7;
			g_barcodeId = g_barcodeId.substring(iStartIndex, iStartIndex + 16);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "\u6b64\u4e8c\u7ef4\u7801ID\u65e0\u6cd5\u8bc6\u522b\uff01", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			// Whitespace-only input passes this check, since isEmpty only tests the length.
			if(TextUtils.isEmpty(textview.getText().toString()))
			{
				Toast.makeText(this, "\u4e8c\u7ef4\u7801\u4e0d\u80fd\u4e3a\u7a7a\u8bf7\u4ece\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
				return ;
			}
			// Capture's static field gets the raw text, while the local copy gets the "DECODE:"
			// prefix that splitBarcodeId expects.
			Capture.g_barcodeId = textview.getText().toString();
			g_barcodeId = textview.getText().toString();
			g_barcodeId = "DECODE:" + g_barcodeId;
			// These are separate ifs, but at most one can match because each compares against a
			// different literal.
			if ("zd".equals(Type))
			{
				getZDInfo();
			}
			if ("Sport".equals(Type)) {
				getDataAndDelHistory();
			}
			if ("Cz".equals(Type)) {
				Intent i = new Intent(this,Member_rechargeMemberActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// barcodeType is set before the verification check, so it stays set even when the
				// check returns early.
				Capture.barcodeType="2";
				if(TextUtils.isEmpty(yangzheng.getText().toString())){
					Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_LONG).show();
					return ;
				}
				// The verification value reaches the recharge screen through Capture's static
				// field; the intent carries no extras.
				Capture.checkcode=yangzheng.getText().toString();
				startActivity(i);
				finish();
			}
			if ("Market".equals(Type)) {
				// Only the field is trimmed here; the market screen gets no extras from this
				// intent.
				splitBarcodeId();
				Intent it = new Intent(this, MarketInfoActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				finish();

			}

			if ("Qcsm".equals(Type)) {
				splitBarcodeId();
				mTdCodeBean = new TdCodeBean();
				mTdCodeBean.setBarcodeid(g_barcodeId);
				// Unlike the Sport and zd flows, mlogin here is a fresh LoginBean with no uid or
				// password set.
				mlogin = new LoginBean();
				GetLocalMes();
			}

		}
		if (v == back) {
			this.finish();
		}

	}
	/**
	 * Fetches equipment details on a worker thread. RequestQxMess fills mTdCodeBean and sets
	 * mlogin's state; state 0 sends code 0 (full details), and any other state sends -3 (barcode
	 * and error only).
	 */
	private void GetLocalMes(){
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					// Gives the worker thread a Looper, which Android requires before a Handler or
					// Toast is created on that thread.
					Looper.prepare();
					TdCodeApi.RequestQxMess(mTdCodeBean, mlogin);
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -3;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Loads the prescription for the scanned equipment and stores it locally.
	 */
	private void getDataAndDelHistory() {
		// Must run before the bean and ID are built, because both use the trimmed ID.
		splitBarcodeId();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		mJrcfBeanBean = new PrescriptionBean();
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		uid = UserManager.getLocalUserId(this);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		// The stored password is read from "pwd_<uid>"; a missing entry gives an empty string.
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
		// For barcode ABCDEFGHIJKLMNOP and uid 42 this is "ABCDEFGHIJKLMNOP_42_" followed by the
		// yyyyMMdd date. Each day therefore gets its own keys, and IsInitData can match every day
		// through the substring "ABCDEFGHIJKLMNOP_42_".
		ID = g_barcodeId + "_" + uid + "_" + now_date;
		try {
			// Both values are read before setUidBarcodeId and setEquipType run below, so they
			// describe an earlier scan of this code, if there was one.
			final String uid_barcodeid = DataManager.getUidBarcodeId(this,
					g_barcodeId);
			final String tempequipType = DataManager.getEquipType(this,
					g_barcodeId);
			new Thread() {
				public void run() {
					Looper.prepare();
					mDbHelper = new symbolDbAdapter(Capture_input.this);
					mDbHelper.open();

					// A non-empty pairing means this code was seen before, so the bean is first
					// filled from the local database using the type cached then. Types 1002 and
					// 1006 share the exercise-bike query, and any other cached type skips the
					// database.
					if (!"".equals(uid_barcodeid)) {
						if ("1003".equals(tempequipType)) {
							mDbHelper.select_Prescription_OtherContents(
									mlogin.getUid(), mJrcfBeanBean);
						} else if ("1001".equals(tempequipType)) {
							mDbHelper.select_PrescriptionContents(
									mJrcfBeanBean, mlogin.getUid(), g_barcodeId);
						} else if ("1002".equals(tempequipType)) {
							mDbHelper.select_Prescription_ExerciseBike(
									mlogin.getUid(), mJrcfBeanBean);
						} else if ("1006".equals(tempequipType)) {
							mDbHelper
									.select_Prescription_ExerciseBike(
											mlogin.getUid(),
											mJrcfBeanBean);
						}
					}

					// getDayInofData fills mJrcfBeanBean, sets mlogin's state and returns a
					// company id, which is saved only when it is non-null and non-empty.
					String companyid = Prescription.getDayInofData(mlogin,
							g_barcodeId, mJrcfBeanBean);
					if (!"".equals(companyid) && companyid != null) {
						SharedPreferences.Editor editor2 = settings.edit();
						editor2.putString("companyid ", companyid);
						editor2.commit();
					}
					// Recording the pairing here sends the next scan of this code into the
					// database branch above.
					DataManager.setUidBarcodeId(Capture_input.this, g_barcodeId);
					if (mlogin.getState() == 0) {
						equipType = mJrcfBeanBean.getEquipType();
						// Type 3002 stores nothing; hasSteps only reports whether a composition
						// URL came back.
						if ("3002".equals(equipType))
						{
							if (!TextUtils.isEmpty(mJrcfBeanBean.getCompositURL())) {
								hasSteps=true;
							} else {
								hasSteps = false;
							}
						} else if ("1001".equals(equipType)
								|| "1002".equals(equipType)
								|| "1003".equals(equipType)
								|| "1004".equals(equipType)
								|| "1005".equals(equipType)
								|| "1006".equals(equipType)) {
							hasSteps = true;
							mJrcfBeanBean.getSportType();
							if ("1003".equals(equipType)) {
								saveLocalInfo_2_PARAM_C();

							} else {
								if ("1001".equals(equipType)) {
									// IsInitData commits its own removals before this editor is
									// created, so the puts below survive the clean-up.
									IsInitData(settings_jrcf);
									SharedPreferences.Editor editor = settings_jrcf
											.edit();
									editor.putString("Name_" + ID, mJrcfBeanBean
											.getName());
									editor.putString("ExerciseGoals_" + ID,
											mJrcfBeanBean.getExerciseGoals());
									editor.putString("Note_" + ID, mJrcfBeanBean
											.getNote());
									editor.putString("PrescriptionValue_" + ID,
											mJrcfBeanBean.getPrescriptionValue());
									editor.putString("SportType_" + ID,
											mJrcfBeanBean.getSportType());

									editor.putFloat("GoalEnergyConsumption_"
											+ ID, mJrcfBeanBean
											.getGoalEnergyConsumption());
									editor.putString("SportPattern_" + ID,
											mJrcfBeanBean.getSportPattern());
									editor.putString("EquipType_" + ID,
											mJrcfBeanBean.getEquipType());
									editor
											.putString("Generation_" + ID,
													mJrcfBeanBean
															.getGeneration());
									// over_ keeps any existing count for today's key and starts at
									// 3 when the key is absent, including right after IsInitData
									// removed it.
									editor.putInt("over_" + ID, settings_jrcf
											.getInt("over_" + ID, 3));
									editor.commit();
								} else {
									if ("1002".equals(equipType)) {
										// Types 1002 and 1006 share PARAM_EB and the same keys.
										// Unlike PARAM_P, these entries carry GifPath but no
										// Generation.
										SharedPreferences settings_2 = getSharedPreferences(
												"PARAM_EB", MODE_PRIVATE);
										IsInitData(settings_2);
										SharedPreferences.Editor editor = settings_2
												.edit();
										editor.putString("Name_" + ID,
												mJrcfBeanBean.getName());
										editor.putString("ExerciseGoals_"
												+ ID, mJrcfBeanBean
												.getExerciseGoals());
										editor.putString("Note_" + ID,
												mJrcfBeanBean.getNote());
										editor.putString(
												"PrescriptionValue_" + ID,
												mJrcfBeanBean
														.getPrescriptionValue());
										editor.putString("SportType_" + ID,
												mJrcfBeanBean.getSportType());

										editor.putFloat(
												"GoalEnergyConsumption_" + ID,
												mJrcfBeanBean
														.getGoalEnergyConsumption());
										editor.putString("SportPattern_" + ID,
												mJrcfBeanBean
														.getSportPattern());
										editor.putString("EquipType_" + ID,
												mJrcfBeanBean.getEquipType());
										editor.putString("GifPath_" + ID,
												mJrcfBeanBean.getGifPath());
										editor.putInt("over_" + ID,
												settings_2.getInt("over_" + ID,
														3));
										editor.commit();

									} else {
										if ("1006".equals(equipType)) {
											SharedPreferences settings_2 = getSharedPreferences(
													"PARAM_EB", MODE_PRIVATE);
											IsInitData(settings_2);
											SharedPreferences.Editor editor = settings_2
													.edit();
											editor.putString("Name_"
													+ ID, mJrcfBeanBean
													.getName());
											editor.putString(
													"ExerciseGoals_"
															+ ID,
													mJrcfBeanBean
															.getExerciseGoals());
											editor.putString("Note_"
													+ ID, mJrcfBeanBean
													.getNote());
											editor
													.putString(
															"PrescriptionValue_"
																	+ ID,
															mJrcfBeanBean
																	.getPrescriptionValue());
											editor.putString(
													"SportType_" + ID,
													mJrcfBeanBean
															.getSportType());

											editor
													.putFloat(
															"GoalEnergyConsumption_"
																	+ ID,
															mJrcfBeanBean
																	.getGoalEnergyConsumption());
											editor
													.putString(
															"SportPattern_"
																	+ ID,
															mJrcfBeanBean
																	.getSportPattern());
											editor
													.putString(
															"EquipType_"
																	+ ID,
															mJrcfBeanBean
																	.getEquipType());
											editor
													.putString(
															"GifPath_"
																	+ ID,
															mJrcfBeanBean
																	.getGifPath());
											editor.putInt("over_" + ID,
													settings_2.getInt(
															"over_" + ID,
															3));
											editor.commit();
										}
									}
								}
							}
						}
					} else {
						// Any non-zero state clears hasSteps, so GoToActivity picks the
						// no-prescription screen for the type.
						equipType = mJrcfBeanBean.getEquipType();
						hasSteps = false;
					}
					// The type is cached even on failure; the next scan reads it back as
					// tempequipType to choose a database query.
					DataManager.setEquipType(Capture_input.this, g_barcodeId,
							equipType);
					// Code 1 routes through GoToActivity using the hasSteps and equipType just
					// set.
					Message mess = new Message();
					mess.what = 1;
					myHandler.handleMessage(mess);
				}

				/**
				 * Stores the prescription in the "PARAM_C" preferences.
				 */
				private void saveLocalInfo_2_PARAM_C() {
					// Writes the same fields as PARAM_EB. Unlike the other stores, it also sets
					// the init_ flag itself, using uid_barcodeid as read when the flow began.
					SharedPreferences settings_0 = getSharedPreferences(
							"PARAM_C", MODE_PRIVATE);
					IsInitData(settings_0);
					SharedPreferences.Editor editor = settings_0.edit();
					editor.putString("Name_" + ID, mJrcfBeanBean.getName());
					editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
					editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean
							.getPrescriptionValue());
					editor.putString("ExerciseGoals_" + ID, mJrcfBeanBean
							.getExerciseGoals());
					editor.putString("SportType_" + ID, mJrcfBeanBean
							.getSportType());
					editor.putFloat("GoalEnergyConsumption_" + ID,
							mJrcfBeanBean.getGoalEnergyConsumption());
					editor.putString("SportPattern_" + ID, mJrcfBeanBean
							.getSportPattern());
					editor.putString("GifPath_" + ID, mJrcfBeanBean
							.getGifPath());
					editor.putBoolean("init_" + uid_barcodeid, true);
					editor.putString("EquipType_" + ID, mJrcfBeanBean
							.getEquipType());
					editor.putInt("over_" + ID, settings_0.getInt(
							"over_" + ID, 3));
					editor.commit();
				}
			}.start();
		} catch (Exception e) {
			// Only exceptions thrown before the thread starts, such as from the DataManager reads,
			// reach this catch and send code 2. Exceptions inside run() are not caught here.
			Message mess = new Message();
			mess.what = 2;
			myHandler.handleMessage(mess);
		}
	}

	// Dismisses the progress dialog when the back key is pressed
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs. The worker thread keeps going and still sends its result code.
			return false;
		}
	};
	Handler myHandler = new Handler() {
		// Every code first dismisses the dialog and nulls the reference. Codes 0 and -3 come from
		// GetLocalMes, 1 and 2 from getDataAndDelHistory, and 2, 3 and 4 from getZDInfo.
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			Log.d("*****", "msg.what ******************* " + msg.what);
			switch (msg.what) {
			case 0:
				Intent i = new Intent(Capture_input.this, InstrucOfUse.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
				i.putExtra("isunit", mTdCodeBean.getIsunit());
				i.putExtra("deptname", mTdCodeBean.getDeptname());
				i.putExtra("contact", mTdCodeBean.getContact());
				i.putExtra("phone", mTdCodeBean.getPhone());
				i.putExtra("equipmodelname", mTdCodeBean.getEquipmodelname());
				i.putExtra("intropath", mTdCodeBean.getIntropath());
				i.putExtra("dtailmsg", mTdCodeBean.getDtailmsg());
				i.putExtra("picpath", mTdCodeBean.getPicpath());
				i.putExtra("httppre", mTdCodeBean.getHttppre());
				i.putExtra("synx", mTdCodeBean.getSynx());
				i.putExtra("Error", mlogin.getError());
				startActivity(i);
				finish();
				break;
			case -3:
				// Opens the same screen as code 0, with only the barcode and error filled and
				// every other detail empty.
				Intent i22 = new Intent(Capture_input.this, InstrucOfUse.class);
				i22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i22.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
				i22.putExtra("isunit", "");
				i22.putExtra("deptname", "");
				i22.putExtra("contact", "");
				i22.putExtra("phone", "");
				i22.putExtra("equipmodelname", "");
				i22.putExtra("intropath", "");
				i22.putExtra("dtailmsg", "");
				i22.putExtra("picpath", "");
				i22.putExtra("httppre", "");
				i22.putExtra("synx", "");
				i22.putExtra("Error", mlogin.getError());
				startActivity(i22);
				finish();
				break;
			case 1:
				GoToActivity(hasSteps, equipType);
				break;
			case 2:
				Toast.makeText(Capture_input.this, "\u83b7\u53d6\u6570\u636e\u5f02\u5e38\u3002", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 3:
				// Code 3 means the zd flow found type 2001; code 4 means any other type came back.
				Intent in2001 = new Intent(Capture_input.this, SiteActivity.class);
				startActivity(in2001);
				finish();
				break;
			case 4:
				runOnUiThread(No2001twocode);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// mDbHelper is set only after a Sport or zd worker thread has run, so the other flows have
		// nothing to close.
		if (mDbHelper != null)
			mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Shown by handler code 4 when the zd flow gets a type other than 2001.
	 */
	final Runnable No2001twocode = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(Capture_input.this, "\u60a8\u626b\u63cf\u7684\u975e\u7ad9\u70b9\u4e8c\u7ef4\u7801\u3002", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Shown by GoToActivity for a type string it does not recognise.
	 */
	final Runnable dilogRunfalse = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(Capture_input.this, "\u6240\u626b\u63cf\u7684\u4e8c\u7ef4\u7801 \u4e0d\u6b63\u786e", Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * Shown by GoToActivity for type 3002 when no composition URL came back.
	 */
	final Runnable CompositURLNull = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(Capture_input.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u626b\u63cf\u3002", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Equipment information returned for a scanned code.
	 */
	TdCodeBean mTdCodeBean = null;

	/**
	 * Loads the equipment type for the scanned code and opens the site screen
	 * for type 2001.
	 */
	private void getZDInfo() {
		// Builds the same bean, login and ID and runs the same database read as
		// getDataAndDelHistory, but stores nothing and only checks the returned type.
		splitBarcodeId();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		mJrcfBeanBean = new PrescriptionBean();
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		uid = UserManager.getLocalUserId(this);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
		ID = g_barcodeId + "_" + uid + "_" + now_date;
		try {
			final String uid_barcodeid = DataManager.getUidBarcodeId(this,
					g_barcodeId);
			final String tempequipType = DataManager.getEquipType(this,
					g_barcodeId);
			new Thread() {
				public void run() {
					Looper.prepare();
					mDbHelper = new symbolDbAdapter(Capture_input.this);
					mDbHelper.open();

					if (!"".equals(uid_barcodeid)) {
						if ("1003".equals(tempequipType)) {
							mDbHelper.select_Prescription_OtherContents(
									mlogin.getUid(), mJrcfBeanBean);
						} else if ("1001".equals(tempequipType)) {
							mDbHelper.select_PrescriptionContents(
									mJrcfBeanBean, mlogin.getUid(), g_barcodeId);
						} else if ("1002".equals(tempequipType)) {
							mDbHelper.select_Prescription_ExerciseBike(
									mlogin.getUid(), mJrcfBeanBean);
						} else if ("1006".equals(tempequipType)) {
							mDbHelper
									.select_Prescription_ExerciseBike(
											mlogin.getUid(),
											mJrcfBeanBean);
						}
					}

					// The company id returned here is discarded; only mlogin's state and the
					// bean's type choose the message.
					Prescription.getDayInofData(mlogin,
							g_barcodeId, mJrcfBeanBean);
					Message mess = new Message();
					// State 0 with type 2001 gives code 3, state 0 with any other type gives 4,
					// and a non-zero state gives 2.
					if (mlogin.getState() == 0) {
						equipType = mJrcfBeanBean.getEquipType();
						System.out.println("\u5668\u68b0\u7c7b\u578b "+equipType);
						if ("2001".equals(equipType)) {
							mess.what = 3;
						} else {
							mess.what = 4;
						}

					} else {
						mess.what = 2;
					}
					myHandler.handleMessage(mess);
				}

			}.start();
		} catch (Exception e) {
			Message mess = new Message();
			mess.what = 2;
			myHandler.handleMessage(mess);
		}
	}



	private void IsInitData() {
		String uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		boolean isInit = settings_jrcf.getBoolean("init_" + uid_barcodeid,
				false);
		if (!isInit) {
			SharedPreferences.Editor editor = settings_jrcf.edit();
			for (String key : settings_jrcf.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + uid + "_")) editor.remove(key); // this pair's keys only
			}
			editor.putBoolean("init_" + uid_barcodeid, true);
			editor.commit();
		}
	}

	/**
	 * Opens the screen that matches the equipment type.
	 */
	private void GoToActivity(boolean is, String type) {
		// Maps the type string to a number so one switch can route it. Any string outside the nine
		// listed becomes 0, which shows a toast and closes this screen.
		int typenum = 0;
		System.out.println("\u5668\u68b0\u7c7b\u578b=  "+type);
		if ("1001".equals(type)) {
			typenum = 1001;
		} else if ("1002".equals(type)) {
			typenum = 1002;
		} else if ("1003".equals(type)) {
			typenum = 1003;
		} else if ("1004".equals(type)) {
			typenum = 1004;
		} else if ("1005".equals(type)) {
			typenum = 1005;
		} else if ("1006".equals(type)) {
			typenum = 1006;
		} else if ("2002".equals(type)) {
			typenum = 2002;
		} else if ("2003".equals(type)) {
			typenum = 2003;
		} else if ("3002".equals(type)) {
			typenum = 3002;
		} else {
			typenum = 0;
		}
		switch (typenum) {
		case 0:
			runOnUiThread(dilogRunfalse);
			finish();
			break;
		case 1001:
			// With a prescription, type 1001 opens its list with PrescriptionID "PBJ_0". Without
			// one, NoPrescContent gets the error text and the numeric type.
			if (is) {

				Intent in = new Intent(this, PrescContentListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", mJrcfBeanBean.getGeneration());
				in.putExtra("PrescriptionID", "PBJ_0");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				this.finish();
			} else {
				Intent inno = new Intent(this, NoPrescContent.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 1002:
			// Types 1002 and 1006 open the same screens: the list with "JSC_0", or
			// NoPrescContentEC.
			if (is) {
				Intent in = new Intent(this,
						PrescContent_ExerciseBike_ListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", mJrcfBeanBean.getGeneration());
				in.putExtra("PrescriptionID", "JSC_0");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				this.finish();
			} else {
				Intent inno = new Intent(this, NoPrescContentEC.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 1003:
			// Type 1003 uses the other-equipment list with "LL_0", or NoPrescContentOther.
			if (is) {
				Intent in = new Intent(this, PrescContent_OtherListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("PrescriptionID", "LL_0");
				in.putExtra("Generation", mJrcfBeanBean.getGeneration());
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				this.finish();
			} else {
				Intent inno = new Intent(this, NoPrescContentOther.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 1004:
			// For 1004 and 1005 only the no-prescription case starts a screen. With is true the
			// switch does nothing and this activity stays open.
			if (!is) {
				Intent inno = new Intent(this, NoPrescContent.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 1005:
			if (!is) {
				Intent inno = new Intent(this, NoPrescContent.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 1006:
			if (is) {

				Intent in = new Intent(this,
						PrescContent_ExerciseBike_ListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", mJrcfBeanBean.getGeneration());
				in.putExtra("PrescriptionID", "JSC_0");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				this.finish();
			} else {
				Intent inno = new Intent(this, NoPrescContentEC.class);
				inno.putExtra("barcodeId", g_barcodeId);
				inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
				inno.putExtra("error", mlogin.getError());
				inno.putExtra("equipType", typenum);
				inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(inno);
				this.finish();
			}
			break;
		case 2002:

			// Types 2002 and 2003 ignore is and open their screens without extras.
			Intent in2002 = new Intent(this, PathActivity.class);
			startActivity(in2002);
			this.finish();
			break;
		case 2003:
			Intent in2003 = new Intent(this, QCommunity.class);
			startActivity(in2003);
			this.finish();
			break;
		case 3002:
			// For 3002, is means a composition URL came back, and that URL goes to MyBodyCompos.
			if (is) {
				Intent in3002 = new Intent(this, MyBodyCompos.class);
				in3002.putExtra("barcodeId", g_barcodeId);
				in3002.putExtra("url", mJrcfBeanBean.getCompositURL());
				startActivity(in3002);
				this.finish();
			} else {
				runOnUiThread(CompositURLNull);
				this.finish();
			}
			break;
		}

	}

	/**
	 * Runs once per pairing: it removes every key in the given file that contains
	 * "<barcode>_<uid>_", across all days, then sets init_<pairing> so later scans keep their
	 * data. The pairing is read from DataManager at call time.
	 */
	private void IsInitData(SharedPreferences settings) {
		String uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		boolean isInit = settings.getBoolean("init_" + uid_barcodeid, false);
		if (!isInit) {

			SharedPreferences.Editor editor = settings.edit();
			for (String key : settings.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + uid + "_")) editor.remove(key); // this pair's keys only
			}
			editor.putBoolean("init_" + uid_barcodeid, true);
			editor.commit();
		}
	}

}
