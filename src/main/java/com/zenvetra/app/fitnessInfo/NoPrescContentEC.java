/*
 * Shows the error text it was started with and offers three stock prescriptions, a front-desk link
 * and a chat button. Picking a prescription reads the matching request template from the localjson
 * string array, fetches on a worker thread, and stores the result in the "PARAM_EB" preferences
 * under a barcode/user/day key. It then hands over to PrescContentListActivity through myHandler.
 * The chat button needs a login and chat permission from DataManager, loads the IM settings into
 * XmppTool, and opens FormClient once a connection exists.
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

public class NoPrescContentEC extends Activity implements View.OnClickListener {

	/** 器械类型 */
	private int type;
	/** 条形码id */
	private String g_barcodeId;
	// 年龄段
	private String Generation;
	String[] texts;
	/**
	 * Taken once when the activity is built, so ID stays on the creation day even if the screen is
	 * left open past midnight.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	/** 处方标题 */
	private TextView notrechargetextView;
	/** 常规推荐处方按钮 */
	private Button rzjf;
	/** 体质数值处方按钮 */
	private Button sxss;
	/** 稀缺能量处方 */
	private Button xfnl;
	private CustomProgressDialog progressDialog = null;
	private LoginBean mlogin = null;
	private PrescriptionBean mJrcfBeanBean;
	private String ID;
	private SharedPreferences settings, settings_jrcf;
	/**
	 * Opened in getData on each prescription click and closed only in onDestroy.
	 */
	private symbolDbAdapter mDbHelper = new symbolDbAdapter(this);
	/**
	 * Holds the chosen template index plus one, for example 3 for the third button, and is sent on
	 * as "PBJ_3".
	 */
	private int PrescriptionID = 1;
	private String error;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		// Defaults to 0 when the extra is missing; the other extras become null if absent.
		type = i.getIntExtra("equipType", 0);
		Generation = i.getStringExtra("Generation");
		g_barcodeId = i.getStringExtra("barcodeId");
		error = i.getStringExtra("error");
		setContentView(R.layout.noprescriptionec);

		notrechargetextView = (TextView) findViewById(R.id.notrechargetextview1);
		if (!TextUtils.isEmpty(error)) {
			error = "" + error;
		}
		notrechargetextView.setText(error);

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		settings_jrcf = getSharedPreferences("PARAM_EB", MODE_PRIVATE);
		// Fills the uid field from "PARAM". The local uid declared just below shadows it for the
		// rest of onCreate, so the IM lookups use this value while ID uses UserManager's.
		uid = settings.getString("uid", "");
		texts = getResources().getStringArray(R.array.localjson);

		String uid = UserManager.getLocalUserId(this);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
		mJrcfBeanBean = new PrescriptionBean();
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setGeneration(Generation);
		// Builds the preference key suffix as barcode_uid_yyyyMMdd; barcode "B1" and uid "7" give
		// "B1_7_" followed by the eight-digit date.
		ID = g_barcodeId + "_" + mlogin.getUid() + "_" + now_date;

		initView();
	}

	// 始化布局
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
		// The checks are separate ifs, not else-ifs, so each branch compares against its own view.
		if (view == butback) {
			NoPrescContentEC.this.finish();
		}
		if (view == qtzx) {
			Intent i = new Intent(this, FrontDeskActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		if (view == jhfw) {
			boolean isLogin = isLogin();
			if (isLogin) {
				boolean can = DataManager.canTalkeTo_sj(NoPrescContentEC.this);
				Log.e("ERROR", "can  ------->" + can);
				// A user who may not chat is sent to the group list and no dialog or thread is
				// started.
				if (!can) {
					toSjList();
					return;
				}
				progress = CustomProgressDialog.createDialog(NoPrescContentEC.this);
				progress.setOnKeyListener(KeyListener);
				progress.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 提取im信息
							XmppTool.ip = settings.getString("im_ip", "");
							// Falls back to 5222 when no port was saved; the ip and server name
							// have no default, so the check below needs both to be non-empty.
							XmppTool.port = settings.getInt("im_port", 5222);
							XmppTool.im_sname = settings.getString("im_sname", "");
							Log.e("ERROR", "XmppTool.ip------->" + XmppTool.ip + " " + XmppTool.port + " " + XmppTool.im_sname);
							if (!"".equals(XmppTool.ip) && !"".equals(XmppTool.im_sname)) {
								// 判断长连接是否在线//在线则不进行连接

								if (XmppTool.con == null) {
									Intent s = new Intent();
									s.setClass(NoPrescContentEC.this, StartActivity.class);
									startService(s);
									myHandler.sendEmptyMessage(-4);
								} else {
									// 进行im登陆
									String phone = settings.getString("phone_" + uid, "");
									String USERName = settings.getString("name_" + uid, "");
									Log.e("ERROR", "uid------->" + uid);
									Message mess = new Message();
									mess.what = 8;
									myHandler.handleMessage(mess);
									Intent intent = new Intent(NoPrescContentEC.this, FormClient.class);
									intent.putExtra("USERID", phone);
									intent.putExtra("USERName", USERName);
									// Uses "admin" as the chat partner when no service person was
									// saved for this user.
									String servicePersonId = settings.getString("servicePersonId_" + uid, "admin");
									intent.putExtra("servicePersonId", servicePersonId);
									intent.putExtra("uid_pic", settings.getString("uid_pic_" + uid, ""));
									startActivity(intent);
									finish();
								}
							} else {
								Message mess = new Message();
								mess.what = -4;
								myHandler.handleMessage(mess);
							}
						} catch (Exception e) {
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

	/**
	 * 查询数据库并请求后台获取相应数据
	 * 
	 * @param jsonid
	 */
	private void getData(final int jsonid) {
		// jsonid is 0, 1 or 2 from the three buttons, so it needs at least three entries in
		// R.array.localjson.
		final String json = texts[jsonid];
		PrescriptionID = jsonid + 1;
		progressDialog = CustomProgressDialog.createDialog(NoPrescContentEC.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		mDbHelper.open();
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, which Android requires before a Handler or
				// Toast is created on it.
				Looper.prepare();
				// 请求后台获取数据
				LocalJson.getPrescriptionRequest(json, mlogin, mJrcfBeanBean);
				// Runs before IsInitData, which reads the uid/barcode value back through
				// DataManager.
				DataManager.setUidBarcodeId(NoPrescContentEC.this, g_barcodeId);
				IsInitData();
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putString("Name_" + ID, mJrcfBeanBean.getName());
				editor.putString("ExerciseGoals_" + ID, mJrcfBeanBean.getExerciseGoals());
				editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
				editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean.getPrescriptionValue());
				editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
				editor.putFloat("GoalEnergyConsumption_" + ID, mJrcfBeanBean.getGoalEnergyConsumption());
				editor.putString("SportPattern_" + ID, mJrcfBeanBean.getSportPattern());
				editor.putString("EquipType_" + ID, mJrcfBeanBean.getEquipType());
				// Writes back the stored "over_" count, so 3 is set only when this ID has no count
				// yet and an existing count is kept.
				editor.putInt("over_" + ID, settings_jrcf.getInt("over_" + ID, 3));
				// commit writes synchronously, so the data is stored before the next screen opens.
				editor.commit();
				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);

			}
		}.start();

	}

	/**
	 * 判断是否是重测数据，重测数据,初始化所有数据
	 */
	private void IsInitData() {
		String uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		// The first prescription fetched for this uid/barcode pair wipes the pair's keys in
		// "PARAM_EB", and then marks the pair as initialised. This runs before getData's editor
		// writes, so the new prescription is not cleared.
		boolean isInit = settings_jrcf.getBoolean("init_" + uid_barcodeid, false);
		if (!isInit) {
			SharedPreferences.Editor editor = settings_jrcf.edit();
			for (String key : settings_jrcf.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
			}
			editor.putBoolean("init_" + uid_barcodeid, true);
			editor.commit();
		}
	}

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back closes whichever dialog is showing, but the worker thread keeps running.
			// Returning false leaves the key event to default handling.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
			return false;
		}
	};
	private String uid;
	CustomProgressDialog progress;

	/**
	 * Built when the activity is created on the main thread, so it uses the main Looper. Every
	 * message closes both dialogs.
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
			// Only code 0 opens a screen. Codes -4 and 8 fall through the switch and just leave
			// the dialogs closed.
			case 0:
				Intent in = new Intent(NoPrescContentEC.this, PrescContentListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", Generation);
				// The list screen receives the barcode, age group and "PBJ_" plus the 1-based
				// template number.
				in.putExtra("PrescriptionID", "PBJ_" + PrescriptionID);
				startActivity(in);
				finish();
				break;

			}

			super.handleMessage(msg);
		}
	};
	private Button qtzx;
	private ImageView add;
	private Button jhfw;
	private ImageView butback;

	@Override
	protected void onDestroy() {
		// Closes the database opened in getData; close is called even if no prescription was ever
		// requested.
		if (mDbHelper != null)
			mDbHelper.close();
		super.onDestroy();
	}

	// 判断用户是否已经登陆
	private boolean isLogin() {
		// Reads "uid" from "PARAM" again instead of the field, so a login made since onCreate is
		// seen.
		String Uid = settings.getString("uid", "");
		if ("".equals(Uid)) {
			Toast toast = Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG);
			toast.show();
			Intent it = new Intent(NoPrescContentEC.this, LoginActivity.class);
			// The login screen starts in a new task and this activity stays open, so the user can
			// retry after logging in.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			return false;
		} else {
			return true;
		}
	}

	// 跳转到申请群列表
	private void toSjList() {
		// Finishes this screen, so back from the group list does not return here.
		Intent i = new Intent(NoPrescContentEC.this, SjListActivity.class);
		startActivity(i);
		finish();
	}

}
