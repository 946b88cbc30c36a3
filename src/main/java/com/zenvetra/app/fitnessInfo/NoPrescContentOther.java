/*
 * Shows an error message passed in by intent and offers three ways forward: open
 * FrontDeskActivity, start an XMPP chat in FormClient, or pick one of three preset prescriptions
 * from the localjson string array. A preset is parsed on a worker thread into a PrescriptionBean
 * and saved in the "PARAM_C" preferences under keys ending in a barcode_uid_date ID, after a
 * one-time clearing of that user and barcode's keys. The chat path reads IM server settings from
 * the "PARAM" preferences and, once a connection exists, passes stored user details to FormClient.
 * Both worker paths end in myHandler, which dismisses whichever progress dialog is showing and,
 * for message 0, opens PrescContentListActivity.
 */
package com.zenvetra.app.fitnessInfo;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LocalJson;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;
import com.zenvetra.app.xmpp_client.FormClient;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

public class NoPrescContentOther extends Activity implements
		View.OnClickListener {
	private ImageView butback;
	private Button qtzx;
	private Button jhfw;
	CustomProgressDialog progress;

	private Button rzjf;
	private Button sxss;
	private Button xfnl;
	private ImageView add;

	private CustomProgressDialog progressDialog = null;
	/**
	 * Fixed when the activity is constructed, so ID uses the day the screen opened rather than the
	 * day a preset is chosen.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");

	private LoginBean mlogin = null;
	private symbolDbAdapter mDbHelper = new symbolDbAdapter(this);
	private String uid;
	private SharedPreferences settings, settings_jrcf;

	private PrescriptionBean mJrcfBeanBean;
	private int type;
	private String Generation, g_barcodeId, ID;
	private TextView notrechargetextView;

	/**
	 * One-based index of the chosen preset, set in getData and sent as "PBJ_" plus this value; the
	 * third button gives "PBJ_3".
	 */
	private int PrescriptionID = 1;

	private String error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		type = i.getIntExtra("equipType", 0);
		Generation = i.getStringExtra("Generation");
		g_barcodeId = i.getStringExtra("barcodeId");

		error = i.getStringExtra("error");

		setContentView(R.layout.noprescriptionec);
		notrechargetextView = (TextView) findViewById(R.id.notrechargetextview1);
		if (!TextUtils.isEmpty(error)) {
			String s = error;
		}
		notrechargetextView.setText(error);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		settings_jrcf = getSharedPreferences("PARAM_C", MODE_PRIVATE);
		uid = settings.getString("uid", "");
		// Indexed 0 to 2 by the three preset buttons, so the array needs at least three entries.
		texts = getResources().getStringArray(R.array.localjson);

		// Shadows the uid field: the login bean uses this id from UserManager, while the chat path
		// and isLogin read the "uid" stored in "PARAM".
		String uid = UserManager.getLocalUserId(this);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));

		mJrcfBeanBean = new PrescriptionBean();
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setGeneration(Generation);

		// Suffix for every key getData writes; barcode "B1" and user "u7" give "B1_u7_" followed
		// by now_date.
		ID = g_barcodeId + "_" + mlogin.getUid() + "_" + now_date;

		initView();
	}

	private void initView() {
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		qtzx = (Button) findViewById(R.id.nogo_proscenium);
		qtzx.setOnClickListener(this);
		jhfw = (Button) findViewById(R.id.nogo_recharge);
		jhfw.setOnClickListener(this);

		rzjf = (Button) findViewById(R.id.tycf1);
		rzjf.setOnClickListener(this);
		sxss = (Button) findViewById(R.id.tycf2);
		sxss.setOnClickListener(this);
		xfnl = (Button) findViewById(R.id.tycf3);
		xfnl.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.tycfadd);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The branches are separate ifs, but each compares against a different view, so at most
		// one runs per click.
		if (view == butback) {
			finish();
		}
		if (view == qtzx) {
			Intent i = new Intent(NoPrescContentOther.this,
					FrontDeskActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		if (view == jhfw) {
			// A missing login opens LoginActivity; when DataManager says this user cannot chat,
			// SjListActivity is shown instead and no dialog is created.
			boolean isLogin = isLogin();
			if (isLogin) {
				boolean can = DataManager.canTalkeTo_sj(this);
				Log.e("ERROR", "can  ------->" + can);
				if (!can) {
					toSjList();
					return;
				}

				progress = CustomProgressDialog.createDialog(this);
				// KeyListener only dismisses progressDialog, so the back key does not dismiss this
				// dialog through it.
				progress.setOnKeyListener(KeyListener);
				progress.show();

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							XmppTool.ip = settings.getString("im_ip", "");
							XmppTool.port = settings.getInt("im_port", 5222);
							XmppTool.im_sname = settings
									.getString("im_sname", "");
							Log.e("ERROR", "XmppTool.ip------->" + XmppTool.ip
									+ " " + XmppTool.port + " "
									+ XmppTool.im_sname);
							// Both the IM host and service name must be stored; the port falls
							// back to 5222.
							if (!"".equals(XmppTool.ip)
									&& !"".equals(XmppTool.im_sname)) {
								// Without a connection a service intent for StartActivity is
								// started and message -4 is posted, which only dismisses the
								// dialog; the chat opens only on a later press once con is set.
								if (XmppTool.con == null) {
									Intent s = new Intent();
									s.setClass(NoPrescContentOther.this,
											StartActivity.class);
									startService(s);
									myHandler.sendEmptyMessage(-4);
								} else {
									String phone = settings.getString("phone_"
											+ uid, "");
									String USERName = settings.getString(
											"name_" + uid, "");
									Log.e("ERROR", "uid------->" + uid);

									Message mess = new Message();
									mess.what = 8;
									// Called directly, not sent, so it runs on this worker thread;
									// both progressDialog and "progress" are dismissed.
									myHandler.handleMessage(mess);
									Intent intent = new Intent(
											NoPrescContentOther.this,
											FormClient.class);
									intent.putExtra("USERID", phone);
									intent.putExtra("USERName", USERName);

									// Defaults to "admin" when no service person is stored for
									// this uid.
									String servicePersonId = settings
											.getString("servicePersonId_" + uid,
													"admin");
									intent.putExtra("servicePersonId",
											servicePersonId);
									intent.putExtra("uid_pic", settings
											.getString("uid_pic_" + uid, ""));

									startActivity(intent);
									finish();
								}
							} else {
								Message mess = new Message();
								mess.what = -4;
								// No case handles -4, so the only effect is dismissing
								// the progress dialogs.
								myHandler.handleMessage(mess);
							}
						} catch (Exception e) {
							// Any failure closes the XMPP connection and dismisses the dialogs,
							// leaving the user on this screen.
							XmppTool.closeConnection();
							Message mess = new Message();
							mess.what = -4;
							myHandler.handleMessage(mess);
						}
					}
				}).start();
			}
		}
		
		if (view == rzjf) {
			getData(0);
		}
		if (view == sxss) {
			getData(1);
		}
		if (view == xfnl) {
			getData(2);
		}

	}

	String[] texts;

	/**
	 * Loads preset jsonid into mJrcfBeanBean, stores its fields under ID, then hands control to
	 * myHandler with message 0.
	 */
	private void getData(int jsonid) {
		final String json = texts[jsonid];

		PrescriptionID = jsonid + 1;

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		// Opened on every preset choice and closed once in onDestroy.
		mDbHelper.open();

		new Thread() {
			public void run() {
				// Gives this thread a Looper so a Handler created on it does not throw; loop is
				// never called.
				Looper.prepare();
				LocalJson.getPrescriptionRequest(json, mlogin, mJrcfBeanBean);
				DataManager.setUidBarcodeId(NoPrescContentOther.this, g_barcodeId);
				// Must run before the editor below: a first init clears this pair's keys in
				// "PARAM_C", which would wipe values written earlier.
				IsInitData();
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putString("Name_" + ID, mJrcfBeanBean.getName());
				editor.putString("ExerciseGoals_" + ID,
						mJrcfBeanBean.getExerciseGoals());
				editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
				editor.putString("PrescriptionValue_" + ID,
						mJrcfBeanBean.getPrescriptionValue());
				editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
				editor.putFloat("GoalEnergyConsumption_" + ID,
						mJrcfBeanBean.getGoalEnergyConsumption());
				editor.putString("SportPattern_" + ID,
						mJrcfBeanBean.getSportPattern());
				editor.putString("EquipType_" + ID,
						mJrcfBeanBean.getEquipType());
				// Keeps an existing count, defaulting to 3 when the key is absent, as it is right
				// after the first clearing.
				editor.putInt("over_" + ID,
						settings_jrcf.getInt("over_" + ID, 3));

				// commit writes synchronously, so the values are stored before the list activity
				// is started.
				editor.commit();

				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);

			}
		}.start();

	}

	/**
	 * Clears the pair's keys in "PARAM_C" the first time a user/barcode pair is seen, then marks it
	 * initialised so later calls keep data.
	 */
	private void IsInitData() {
		String uid_barcodeid = DataManager.getUidBarcodeId(this,
				g_barcodeId);
		Boolean isInit = settings_jrcf
				.getBoolean("init_" + uid_barcodeid, false);
		if (!isInit) {
			SharedPreferences.Editor editor = settings_jrcf.edit();
			// Matches by substring, so keys for every date of this barcode and user are removed,
			// e.g. "Name_B1_u7_" followed by any date.
			for (String key : settings_jrcf.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
			}
			// Set in the same commit as the removals, so one call both clears and marks the pair.
			editor.putBoolean("init_" + uid_barcodeid, true);
			editor.commit();
		}
	}

	/**
	 * Receives both direct calls from worker threads and posted messages; every message dismisses
	 * the dialogs, and only 0 navigates.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			if (progress != null) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				Intent in = new Intent(NoPrescContentOther.this,
						PrescContentListActivity.class);
				// Passes barcode, generation and the preset's "PBJ_" id to the list screen, then
				// closes this one.
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", Generation);
				in.putExtra("PrescriptionID", "PBJ_" + PrescriptionID);
				startActivity(in);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key event unconsumed, so the dialog's own handling still
			// runs.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			return false;
		}
	};

	@Override
	protected void onDestroy() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private boolean isLogin() {
		boolean z = true;
		String Uid = settings.getString("uid", "");
		if ("".equals(Uid)) {
			Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
			Intent it = new Intent(NoPrescContentOther.this, LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			z = false;
		}
		return z;
	}

	private void toSjList() {
		// Opens SjListActivity and closes this screen, so back does not return here.
		Intent i = new Intent(this, SjListActivity.class);
		startActivity(i);
		finish();
	}
}
