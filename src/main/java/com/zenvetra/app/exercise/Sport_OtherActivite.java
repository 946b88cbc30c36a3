/*
 * Runs one day's exercise prescription on screen: it loads the exercise items, counts down each
 * item's exercise and rest seconds on a worker thread, speaks progress when sound is on, and
 * reports start, pause and stop to the Sj chat account and, for generation "3", to a BDR server.
 * Worker threads call myHandler.handleMessage directly, and the handler passes UI work to
 * runOnUiThread runnables. Progress is saved under SharedPreferences keys ending in ID: the
 * current item, remaining seconds, total time and finished state. Reopening the screen on the same
 * day resumes from them. Timing starts only after the splash screen opened by the start button
 * returns RESULT_OK.
 */
package com.zenvetra.app.exercise;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Android.Gif.TypegifView;
import com.mobile.tencent.weibo.sdk.proxy.QQWeiboProxy;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.WeiboException;
import com.zenvetra.app.Capture;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.SplashScreen_Other;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.OnScreenHint;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.app.oAuth.sina.myweibo.MyWeiboManager;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.service.ControllManager;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.SettingManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;
import com.zenvetra.app.voice.TtsDemoActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.Chat;
import org.json.JSONObject;

/**
 * 我的运动处方界面2
 */
public class Sport_OtherActivite extends TtsDemoActivity implements View.OnClickListener, AsyncWeiboRunner.RequestListener {
	LinearLayout tmp;
	LinearLayout layout_1 = null;
	LinearLayout layout = null;
	int count = 0;
	/**
	 * Today's date as yyyyMMdd, fixed when the activity is built; it is part of ID and of the
	 * PARAM_CFXX prescription-id key.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	/**
	 * settings (PARAM) holds the uid and per-user passwords; settings_jrcf (PARAM_C) holds the
	 * per-ID progress and the cached prescription fields.
	 */
	private SharedPreferences settings,settings_jrcf;
	LinearLayout mSwitcher = null;
	/**
	 * Set by the pause button so the next setSportPort run restores remaining seconds from
	 * preferences instead of starting the item afresh; the loop clears it after the interrupted
	 * item finishes.
	 */
	boolean fromPause = false;
	String Uid;

	/**
	 * Intent extra; the value "3" turns on the BDR connection test and the BDR start, pause and
	 * stop commands.
	 */
	private String mGeneration;
	/**
	 * BDR base URL, read only when mGeneration is "3"; both the connect-test URL and the command
	 * URL are built from it.
	 */
	private String bdr;
	/**
	 * Replaced in onCreate by the PrescriptionID intent extra and sent with every BDR command.
	 */
	private String PrescriptionID = "PBSS_0";

	Map<String, PrescripContentBean> tmp_map = new HashMap<String, PrescripContentBean>();

	/**
	 * Barcode from the intent; testConnect falls back to PrescContentListActivity.g_barcodeId when
	 * it is empty.
	 */
	public static String g_barcodeId;
	public static String uid_barcodeid;
	/**
	 * Key suffix barcode_uid_yyyyMMdd built in onCreate. Every progress key carries it, so
	 * progress is kept per prescription, user and day, and initData deletes any key containing it.
	 */
	String ID;

	/**
	 * Items in display order. textRun7 reorders it, moving each finished item to the top, and
	 * setSportPort reads items by port.
	 */
	private List<Prescrip_OtherContentBean> mData;
	private PrescriptionInfoAdapter adapter;
	private ListView mListView;
	ImageView butback, b_start, b_pause, b_over;
	TextView holder_step, holder_contents, holder_stepTime;
	Button b_submit;
	TextView t_time_title,t_time, t_speed;
	/**
	 * Holds the day's prescription. Its barcode comes from Capture.g_barcodeId, and JrcfRequest
	 * fills its item list and metadata.
	 */
	PrescriptionBean mJrcfBeanBean;
	/**
	 * Carries uid and password into the Prescription calls and returns their state (0 on success)
	 * and error text.
	 */
	LoginBean mlogin;
	CustomProgressDialog progressDialog;
	private MyWeiboManager mWeiboManager;
	private QQWeiboProxy mQqWeiboProxy;
	/**
	 * Worker threads call handleMessage directly instead of sending messages, so this body runs on
	 * the caller's thread; that is why UI changes go through runOnUiThread. Each call first
	 * cancels any progress dialog and closes the database. Codes with no case, such as -6 from
	 * postDataToBdrAsyn and 100–104 or -100 from testConnect, get only that shared prelude.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			mDbHelper.close();
			switch (msg.what) {
			// Data is ready: build the animation and the list.
			case 0:
				Log.e("********************", "----------------> "+mJrcfBeanBean.getSportType());
				runOnUiThread(textRunyhxm_init);
				break;
			case -3:
				runOnUiThread(textRunFaile);
				break;
			// The update request failed. The end time and over_=2 are saved so onCreate and the
			// start button show the submit button, and a local row records the session with the
			// current port.
			case -5:
				String dateString = getNowTime();
				SharedPreferences.Editor editor3 = settings_jrcf.edit();
				editor3.putString("sport_etime_" + ID, dateString);
				editor3.putInt("over_" + ID, 2);
				editor3.commit();
				mDbHelper.open();
				mDbHelper.insert_Prescription_info(mlogin.getUid(), mJrcfBeanBean.getBarcodeId(), now_date,
						settings_jrcf.getString("sport_stime_" + ID, ""), dateString, port + "", "DC_0");
				mDbHelper.close();
				break;
			// The update succeeded; the submit_ flag marks it and the server message is shown.
			case 5:
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putInt("submit_" + ID, 1);
				editor.commit();
				runOnUiThread(textRunyhxm);
				break;
			// An item finished; arg1 is its index, copied into donePort before textRun7 reads it.
			case 7:
				donePort = msg.arg1;
				runOnUiThread(textRun7);
				break;
			// Codes 8 and 9 arrive once per second from the exercise and rest countdowns.
			case 8:
				runOnUiThread(textRun8);
				break;
			case 9:
				runOnUiThread(textRun9);
				break;
			case 10:
				runOnUiThread(textRunOver);
				break;

			}
			super.handleMessage(msg);
		}
	};

	final Runnable textRunyhxm = new Runnable() {
		public void run() {
			Toast.makeText(Sport_OtherActivite.this, mlogin.getError(), Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Moves the just-finished item to the top. For items A, B, C with donePort 1 the list becomes
	 * B, A, C. Items after donePort keep their indexes, so setSportPort's next mData.get(port) is
	 * still the next unfinished item. The progress fields are then saved so a reopened screen
	 * resumes here.
	 */
	final Runnable textRun7 = new Runnable() {
		public void run() {
			Prescrip_OtherContentBean mbean = mData.get(donePort);
			mData.remove(donePort);
			mData.add(0, mbean);
			adapter.notifyDataSetChanged();
			jd = mData.get(0).getTitle();
			t_speed.setText(jd);
			t_time.setText(sport_time + "");
			SharedPreferences.Editor editor = settings_jrcf.edit();
			editor.putInt("now_port_" + ID, port);
			editor.putLong("sport_time_" + ID, sport_time);
			editor.putInt("sport_Resttime_" + ID, sport_Resttime);
			editor.putInt("timeAll_" + ID, timeAll);
			editor.commit();
		}
	};
	/**
	 * Per-second exercise tick: shows the current label and the remaining exercise seconds, then
	 * saves progress.
	 */
	final Runnable textRun8 = new Runnable() {
		public void run() {
			t_speed.setText(jd);
			t_time.setText(sport_time + "");
			SharedPreferences.Editor editor = settings_jrcf.edit();
			editor.putInt("now_port_" + ID, port);
			editor.putLong("sport_time_" + ID, sport_time);
			editor.putInt("sport_Resttime_" + ID, sport_Resttime);
			editor.putInt("timeAll_" + ID, timeAll);
			editor.commit();
		}
	};
	/**
	 * Per-second rest tick: shows the rest label with the remaining rest seconds and saves the
	 * same progress keys.
	 */
	final Runnable textRun9 = new Runnable() {
		public void run() {
			t_speed.setText("休息间歇");
			t_time.setText(sport_Resttime + "");
			SharedPreferences.Editor editor = settings_jrcf.edit();
			editor.putInt("now_port_" + ID, port);
			editor.putLong("sport_time_" + ID, sport_time);
			editor.putInt("sport_Resttime_" + ID, sport_Resttime);
			editor.putInt("timeAll_" + ID, timeAll);
			editor.commit();
		}
	};
	/**
	 * Final step after the last item. timeAll is split into minutes and seconds for speech: 125
	 * gives "2分钟5秒" and 60 gives "1分钟". The remaining-time keys become -1 and over_ becomes 1,
	 * which onCreate and the start button read as finished. The feeling dialog and then the share
	 * prompt are shown.
	 */
	final Runnable textRunOver = new Runnable() {
		public void run() {
			int m = timeAll / 60;
			int s = timeAll % 60;
			String msg = "";
			if (m > 0) {
				msg+= m+"分钟";
			}
			if (s > 0) {
				msg+= s+"秒";
			}
			checkIfPlaySound("本次运动完成，总耗时" + msg);

			isrunin = false;
			Dialog dilog = onCreateDialog(1);
			dilog.show();
			t_speed.setText("运动结束");
			t_time_title.setText("总耗时");
			t_time.setText(timeAll + "");
			b_over.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
			SharedPreferences.Editor editor = settings_jrcf.edit();
			editor.putInt("now_port_" + ID, port);
			editor.putLong("sport_time_" + ID, -1L);
			editor.putInt("sport_Resttime_" + ID, -1);
			editor.putInt("timeAll_" + ID, timeAll);
			editor.putInt("over_" + ID, 1);
			editor.commit();

			// Adds each item's Frequency, parsed as an integer, into the count used in the share
			// text.
			int times = 0;
			for (int i = 0; i < mData.size(); i++) {
				int tem = Integer.parseInt(mData.get(i).getFrequency());
				times += tem;
			}
			String str = "我刚刚使用“慧动健身”软件完成了今日运动处方，运动"+times+"次，总耗时"+msg+"，消耗能量"+mJrcfBeanBean.getGoalEnergyConsumption()+"(kcal-计划能耗)！";
			Sport_OtherActivite.this.alertNotice(str);
		}
	};
	/**
	 * The back key dismisses the progress dialog; returning false leaves normal key handling in
	 * place.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if (arg1 == KeyEvent.KEYCODE_BACK && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};
	/**
	 * Opened in onCreate and closed by every myHandler call; the -5 branch reopens it for its
	 * insert.
	 */
	private symbolDbAdapter mDbHelper;
	private ServicePersonInfoBean mSj_info;
	String testurl = null;
	/**
	 * Set only by testConnect, and true only when the BDR answer has errorcode 0;
	 * postDataToBdrAsyn sends nothing while it is false.
	 */
	private boolean isConnect = false;
	private OnScreenHint mScreenHint = null;

	/**
	 * Acquired in onCreate to keep the screen bright during the workout and released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK  |
		        PowerManager.ON_AFTER_RELEASE,
		        "ATAAW");
		wakeLock.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏;
		setContentView(R.layout.sport_other);
		mListView = (ListView) findViewById(R.id.search_listitme);
		mData = new ArrayList<Prescrip_OtherContentBean>();
		mSwitcher = (LinearLayout) findViewById(R.id.switcher_0);
		b_start = (ImageView) findViewById(R.id.b_start);
		b_start.setOnClickListener(this);
		b_pause = (ImageView) findViewById(R.id.b_pause);
		b_pause.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		b_over = (ImageView) findViewById(R.id.b_over);
		b_over.setOnClickListener(this);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		t_time = (TextView) findViewById(R.id.t_time);
		t_time_title = (TextView) findViewById(R.id.t_time_title);
		t_speed = (TextView) findViewById(R.id.t_speed);
		holder_step = (TextView) findViewById(R.id.step);
		holder_contents = (TextView) findViewById(R.id.contents);
		holder_stepTime = (TextView) findViewById(R.id.time);
		mDbHelper = new symbolDbAdapter(this);
		mDbHelper.open();
		settings_jrcf = getSharedPreferences("PARAM_C", MODE_PRIVATE);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		Intent i = getIntent();
		
		// Intent extras: barcode, generation and PrescriptionID, plus the BDR base URL for
		// generation "3".
		g_barcodeId = i.getStringExtra("barcodeId");
		uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		mGeneration = i.getStringExtra("generation");
		PrescriptionID = i.getStringExtra("PrescriptionID");
		if ("3".equals(mGeneration)) {
			bdr = i.getStringExtra("bdr");
		}
		mSj_info = (ServicePersonInfoBean) i.getSerializableExtra("mSj_info");
		mJrcfBeanBean = new PrescriptionBean();
		Uid = settings.getString("uid", "");
		mlogin = new LoginBean();
		// The prescription barcode is taken from Capture.g_barcodeId rather than the barcodeId
		// extra, and ID is built from it.
		mJrcfBeanBean.setBarcodeId(Capture.g_barcodeId);
		mlogin.setUid(Uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
		ID = mJrcfBeanBean.getBarcodeId() + "_" + mlogin.getUid() + "_" + now_date;
		// Restore saved progress for this ID. With nothing saved, port, sport_time and
		// sport_Resttime start at 0, and timeAll keeps its field value 0.
		port = settings_jrcf.getInt("now_port_" + ID, 0);
		sport_time = settings_jrcf.getLong("sport_time_" + ID, 0);
		sport_Resttime = settings_jrcf.getInt("sport_Resttime_" + ID, 0);
		timeAll = settings_jrcf.getInt("timeAll_" + ID, timeAll);
		// over_ is 1 when the workout finished and 2 after an update request failed; it defaults
		// to 3 otherwise.
		int isover = settings_jrcf.getInt("over_" + ID, 3);
		if (isover == 1) {// 运动结束
			b_start.setVisibility(View.GONE);
			b_pause.setVisibility(View.GONE);
			b_over.setVisibility(View.VISIBLE);
			b_submit.setText("已结束");
			t_speed.setText("运动结束");
			t_time_title.setText("总耗时");
			t_time.setText(timeAll + "");
		} else if (isover == 2) {//提交数据未成功
			t_speed.setText("运动结束");
			t_time_title.setText("总耗时");
			t_time.setText(timeAll + "");
			b_start.setVisibility(View.GONE);
			b_pause.setVisibility(View.GONE);
			b_over.setVisibility(View.VISIBLE);
			b_submit.setVisibility(View.VISIBLE);
		} 
		
		// Notifies the account from mSj_info when the user accepts it. A null mSj_info surfaces as
		// NullPointerException and gets the re-login hint.
		try {
			String account = mSj_info.getAccount();
			boolean is = SettingManager.isAcctptSj(this);
			if (is&&account!=null) {
				Chat chat = getChat_SJ(account);
				chat.sendMessage("mark_guide_xxxx");
			}
		
		} catch (NullPointerException e) {
			showToastMessage("IM连接未建立，建议您重新登录！");
		} catch (Exception e) {
			showToastMessage("向私交发送请求失败!");
			e.printStackTrace();
		}
		
		// For generation "3", check the BDR link first; the result only sets isConnect.
		if ("3".equals(mGeneration)) {
			testurl =  bdr+"/BdrServer/ConnectStateApi";
			testConnect();
		}
		// Load the items; the UI is built when handler code 0 arrives.
		JrcfRequest();
	}

	
	/**
	 * Runs once per ID. On the first successful server load it removes every preference key whose
	 * name contains ID, dropping stale progress, then sets init_ so later loads keep progress.
	 */
	private void initData() {
		boolean isInit = settings_jrcf.getBoolean("init_" + ID, false);
		if (!isInit) {// 第一次运行,初始化
			SharedPreferences.Editor editor = settings_jrcf.edit();
			for (String key : settings_jrcf.getAll().keySet()) {
				if (key.contains(ID)) editor.remove(key); // this ID's keys only
			}
			editor.putBoolean("init_" + ID, true);
			editor.commit();
		}

	}
	/**
	 * Builds the animated header and the item list on the UI thread, via textRunyhxm_init or
	 * textRunFaile. The GIF comes from the cached local path when that file exists, otherwise from
	 * the bundled raw resource. It is drawn at half the screen width, and the header's height is
	 * set to a third of the screen height, e.g. 600 px on an 1800 px display.
	 */
	private void init() {
		mDbHelper.close();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TypegifView gv = new TypegifView(this);
		String LocalPath = mJrcfBeanBean.getGifPath();
		Log.d("dialog", "*********** LocalPath"+LocalPath);
		boolean isfile = UrlXml.fileIsExists(LocalPath);
		if (isfile) {
			gv.setSrc(LocalPath);
		} else {
			gv.setSrc(R.raw.lstp);
		}
		gv.setDelta(1);
		gv.setWith(dm.widthPixels/2);
		mSwitcher.addView(gv);
		ViewGroup.LayoutParams lp = mSwitcher.getLayoutParams();
		lp.height = dm.heightPixels * 1 / 3;
		mSwitcher.getLayoutParams();
		showListDate();
	}

	/**
	 * Shows a progress dialog and loads the prescription on a worker thread. Items come from the
	 * local database first, and the server is asked only when none are found. A successful server
	 * load resets this ID's progress (initData) and caches name, note, type, energy goal, pattern
	 * and GIF path under ID. Local items instead read those fields back from that cache. Success
	 * sends code 0 and a server failure sends -3.
	 */
	private void JrcfRequest() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {
			new Thread() {
				public void run() {

					Looper.prepare();
					mDbHelper.select_Prescription_OtherContents(mlogin.getUid(), mJrcfBeanBean);
					Log.e("ERROR", ">>>>>>>>>>>>>>>>select_Prescription_OtherContents>>>>>>>>>>>>>>>" + mJrcfBeanBean.getOtherContent().size());
					if (mJrcfBeanBean.getOtherContent().size() <= 0) {
						Log.e("ERROR", "---------  getBarcodeId()--------1-" + mJrcfBeanBean.getBarcodeId());
						Prescription.getDayInofData(mlogin, mJrcfBeanBean.getBarcodeId(), mJrcfBeanBean);
						Log.e("ERROR", "---------getMessage--------1-" + mlogin.getState());
						if (mlogin.getState() == 0) {
							initData();
							SharedPreferences.Editor editor = settings_jrcf.edit();
							editor.putString("Name_" + ID, mJrcfBeanBean.getName());
							editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
							editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean.getPrescriptionValue());
							editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
							editor.putFloat("GoalEnergyConsumption_" + ID, mJrcfBeanBean.getGoalEnergyConsumption());
							editor.putString("SportPattern_" + ID, mJrcfBeanBean.getSportPattern());
							editor.putString("GifPath_" + ID, mJrcfBeanBean.getGifPath());
							// Rewrites over_ with its current value; right after a first-run
							// initData, that value is the default 3.
							editor.putInt("over_" + ID, settings_jrcf.getInt("over_" + ID, 3));
							editor.commit();
							Message mess = new Message();
							mess.what = 0;
							myHandler.handleMessage(mess);
						} else {
							Message mess = new Message();
							mess.what = -3;
							myHandler.handleMessage(mess);
						}
					} else {
						mJrcfBeanBean.setName(settings_jrcf.getString("Name_" + ID, ""));
						mJrcfBeanBean.setNote(settings_jrcf.getString("Note_" + ID, ""));
						mJrcfBeanBean.setPrescriptionValue(settings_jrcf.getString("PrescriptionValue_" + ID, ""));
						mJrcfBeanBean.setSportType(settings_jrcf.getString("SportType_" + ID, ""));
						mJrcfBeanBean.setGoalEnergyConsumption(settings_jrcf.getFloat("GoalEnergyConsumption_" + ID, 0));
						mJrcfBeanBean.setSportPattern(settings_jrcf.getString("SportPattern_" + ID, ""));
						mJrcfBeanBean.setGifPath(settings_jrcf.getString("GifPath_" + ID, ""));
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			e.printStackTrace();
			Message mess = new Message();
			mess.what = -3;
			myHandler.handleMessage(mess);
		}
	}
	
	/**
	 * 获取会话窗口
	 * @param sjAccount
	 *            私教账号
	 * @return
	 * @throws Exception 
	 */
	public Chat getChat_SJ(String sjAccount) throws Exception{
		// The chat address is the account, "@" and XmppTool.im_sname; any failure is rethrown to
		// the caller.
		try {
			Log.d("#########", "sjAccount:"+sjAccount);
			Log.d("#########", "XmppTool.im_sname:"+XmppTool.im_sname);
			Log.d("#########", "sjAccount:"+sjAccount);
			Chat newChat = StartActivity.cm.createChat(sjAccount + "@" + XmppTool.im_sname, null);
			return newChat;
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Posts to the UI thread, so it works from onCreate and from worker threads alike.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * Asks whether to share; "是" opens SendWeiboActivity with the text built in textRunOver as the
	 * msg extra.
	 */
	private void alertNotice(final String sendMsg) {
		Dialog imageDialog = new AlertDialog.Builder(this).setTitle("友情提示").setMessage("你已完成本次计划,增加一个能量积分。\n是否将本次运动信息分享到微博?").setPositiveButton("是", new DialogInterface.OnClickListener() {//设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Sport_OtherActivite.this,SendWeiboActivity.class);
						i.putExtra("msg", sendMsg);
						startActivity(i);
					}
				}).setNegativeButton("否", null).create();
		imageDialog.show();

	}
	/**
	 * Replaces mData with the bean's item list and binds a new adapter to it; textRun7 later
	 * reorders mData and notifies this adapter.
	 */
	private void showListDate() {
		mData = mJrcfBeanBean.getOtherContent();
		Log.d("dialog", "*****showListDate*****"+mData.size());
		adapter = new PrescriptionInfoAdapter(this, mData);
		mListView.setAdapter(adapter);
		
	}

	/**
	 * Request code 0 is the SplashScreen_Other launched by the start button; only RESULT_OK starts
	 * the countdown thread.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("dialog", "*****onActivityResult*****"+requestCode+"   "+data+" "+resultCode);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setSportPort();
		}
	}

	public void onClick(View v) {
		// Any click first hides the on-screen hint.
		if(mScreenHint!=null){
			mScreenHint.cancel();
		}
		if (v == butback) {
			showExitdialog();
		}
		// Start checks over_ first: values 1 and 2 only restore the finished layout. Otherwise the
		// start time is saved, isrunin is set, start is announced to the chat and to BDR, and the
		// splash screen opens. Timing itself begins in onActivityResult.
		if (v == b_start) {
			int isover = settings_jrcf.getInt("over_" + ID, 3);
			if (isover == 1) {
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.GONE);
				b_over.setVisibility(View.VISIBLE);
				b_submit.setText("已结束");
				t_speed.setText("运动结束");
				t_time_title.setText("总耗时");
				t_time.setText(timeAll + "");
				Toast.makeText(Sport_OtherActivite.this, "运动已经结束。", Toast.LENGTH_LONG).show();
			} else if(isover == 2){
				t_speed.setText("运动结束");
				t_time_title.setText("总耗时");
				t_time.setText(timeAll + "");
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.GONE);
				b_over.setVisibility(View.VISIBLE);
				b_submit.setVisibility(View.VISIBLE);
				Toast.makeText(Sport_OtherActivite.this, "运动已经结束,请提交。", Toast.LENGTH_LONG).show();
			}else {
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.VISIBLE);
				String dateString = getNowTime();
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putString("sport_stime_" + ID, dateString);
				editor.commit();
				isrunin = true;
				startSport(); //tag:开始运动
				Intent i = new Intent(Sport_OtherActivite.this, SplashScreen_Other.class);
				startActivityForResult(i, 0);
			}

		} else if (v == b_pause) {
			// Speaks the elapsed time from timeAll: 95 seconds gives "1分钟35秒。". Clearing isrunin
			// stops setSportPort after at most one more tick, and fromPause makes the next start
			// resume the saved remaining seconds.
			int m = timeAll / 60;
			int s = timeAll % 60;
			String s1 = "";
			if (m > 0) {
				s1 = m + "分钟";
			}
			if (s > 0) {
				s1 = s1 + s+"秒。";
			}
			String msg = "运动暂停，已运动"+s1;
			checkIfPlaySound(msg);
			
			b_start.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
			isrunin = false;
			fromPause = true;
			String dateString = getNowTime();
			String stime = settings_jrcf.getString("sport_stime_" + ID, "");
			// Only handler code -5 writes sport_etime_, so until then the end time is now.
			String etime = settings_jrcf.getString("sport_etime_" + ID, dateString);
			checkIfSendMsgToSj("mark_operate_pause_xxxx");
			if ("3".equals(mGeneration)) {
				postDataToBdrAsyn("PBJ_PAUSE");//tag:暂停运动
			}
			// Result "2" reports a pause; the submit button below sends "1".
			UpdateJrcfRequest(stime, etime, "2");
		} else if (v == b_submit) {
			String dateString = getNowTime();
			String stime = settings_jrcf.getString("sport_stime_" + ID, "");
			String etime = settings_jrcf.getString("sport_etime_" + ID, dateString);
			b_start.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
			isrunin = false;
			UpdateJrcfRequest(stime, etime, "1");
		}
	}

	/**
	 * Marks the run state as resumed, then sends the start flag to the chat account and, for
	 * generation "3", PBJ_START to BDR.
	 */
	private void startSport() {
		DataManager.setRunStateToResume(Sport_OtherActivite.this);
		Log.d("<<<<<<<", "startSport send cmd to server!!   "+mGeneration);
		checkIfSendMsgToSj("mark_operate_start_xxxx");
		if("3".equals(mGeneration)){
			postDataToBdrAsyn("PBJ_START");
		}
	}
	

	@Override
	public void finish() {
		// Closing through finish tells the chat account, and BDR for generation "3", that guidance
		// has stopped.
		checkIfSendMsgToSj("mark_noguide_xxxx");
		if ("3".equals(mGeneration)) {
			postDataToBdrAsyn("PBJ_STOP");
		}
		super.finish();
	}
	
	public void postDataToBdrAsyn(final String cmd){
		// Sends cmd to bdr plus Config.Server_BDR_Url_CMD on a new thread. It runs only after
		// testConnect set isConnect and ControllManager allows this generation. An error code
		// other than 0 sends handler code -6 with the error text.
		if(isConnect&& ControllManager.canPostControllCmdToBdr(mGeneration)){
			new Thread() {
				public void run() {
					
					String uid = UserManager.getLocalUserId(Sport_OtherActivite.this);
					ReceivedInfo rf = new ReceivedInfo();
					String postserver  = bdr+Config.Server_BDR_Url_CMD;
					NewSportRest.posDataToServer(PrescriptionID, rf, uid, g_barcodeId, cmd, 0.0f, 0.0f, postserver);
					if (rf.getErrorCode() == 0) {
						Log.d("<<<<<<<", "postDataToServer success!!");
					} else {
						Message mess = new Message();
						mess.what = -6;
						mess.obj = rf.getErrorDesc();
						myHandler.handleMessage(mess);
						Log.e("<<<<<<<", rf.getErrorDesc());
					}
				}
			}.start();
		}
		
	}

	public void checkIfSendMsgToSj(String flag) {
		System.out.println(flag);
		// Does nothing unless the setting accepts it. The flag goes to the stored Sj service
		// account; if getting the chat or sending fails, a toast is shown and LoginActivity is
		// started.
		boolean accept = SettingManager.isAcctptSj(this);
		if (accept) {
			String sjAccount = DataManager.getSJSserviceAccount(this);
			try {
				Chat chat = getChat_SJ(sjAccount);
				chat.sendMessage(flag);
				Log.d(">>>>>>>>>>>", "checkIfSendMsgToSj: "+flag);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Sport_OtherActivite.this, "无法启动IM,请重新登录以启动IM！", Toast.LENGTH_LONG).show();
				Intent i =  new Intent(this,LoginActivity.class);
				startActivity(i);
			}
			
		}
	}

	/**
	 * Written by the UI side (start, pause, submit, exit, final runnable) and polled by
	 * setSportPort every second; false ends the loop.
	 */
	boolean isrunin = false;// 是否处于运行状态，防止用户操作乱序
	/**
	 * Index in mData of the item being timed; saved as now_port_ and restored in onCreate.
	 */
	int port = 0;
	int donePort = 0;// 刚完成的动作，port 在界面移动它之前已经加一
	/**
	 * Exercise seconds left for the current item; 0 means not yet loaded and -1 means the workout
	 * ended.
	 */
	long sport_time = 0;
	/**
	 * Rest seconds left, with the same 0 and -1 meanings as sport_time.
	 */
	int sport_Resttime = 0;
	/**
	 * Total elapsed seconds, exercise plus rest, kept across pauses.
	 */
	int timeAll = 0;
	/**
	 * Label that the exercise tick shows in t_speed.
	 */
	String jd = "未开始";
	public void setSportPort() {
		// Runs the timing loop on a new thread. Each item from port loads its exercise seconds
		// from Time in minutes ("1.5" gives 90), announces them and counts down one second at a
		// time. It then loads rest from Resttime as whole seconds, announces and counts down.
		// Finally it reports the item done with code 7 and advances port.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					timeAll = settings_jrcf.getInt("timeAll_" + ID, 0);
					// Resuming from pause: reload the remaining counts saved by the ticks. If port
					// already ran past the last item, it is pulled back to the last index.
					if (fromPause) {// 从暂停该过来的
						sport_time = settings_jrcf.getLong("sport_time_" + ID, sport_time);
						sport_Resttime = settings_jrcf.getInt("sport_Resttime_" + ID, sport_Resttime);
						if (port == mData.size()) {
							port--;
						}
					}

					while (port < mData.size() && isrunin) {
						Prescrip_OtherContentBean mBean = mData.get(port);
						String time = mBean.getTime();
						String Resttime = mBean.getResttime();
						jd = mBean.getTitle();
						if (fromPause) {// 从暂停该过来的
							jd = mData.get(0).getTitle();
						}
						// Only a fresh item loads and announces its exercise time. After a pause
						// during rest (sport_time 0), this block and the exercise countdown are
						// skipped, and the saved rest count continues below.
						if (sport_time == 0 && fromPause == false) {
							//运动时间(秒)
							sport_time = (long) (Float.parseFloat(time) * 60);
							// The first item gets the "运动开始" opening announcement; later items get
							// "开始".
							if (port == 0) {
								String st = mData.get(0).getTime();
								long stt = (long) (Float.parseFloat(st) * 60);
								String rt = mData.get(0).getResttime();
								long rtt = Integer.parseInt(rt);
								StringBuilder sb = new StringBuilder("运动开始，当前为");
								sb.append(mData.get(0).getTitle()).append("，运动").append(mData.get(0).getFrequency()).append("次，强度为").append(mData.get(0).getStrength()).append("，运动").append(stt).append("秒，休息").append(rtt).append("秒");
								checkIfPlaySound(sb.toString());//运动播报（第一个动作）
							}
							if (port > 0 && port < mData.size()) {
								String st = mData.get(port).getTime();
								long stt = (long) (Float.parseFloat(st) * 60);
								String rt = mData.get(port).getResttime();
								long rtt = Integer.parseInt(rt);
								StringBuilder sb = new StringBuilder("开始");
								sb.append(mData.get(port).getTitle()).append("，运动").append(mData.get(port).getFrequency()).append("次，强度为").append(mData.get(port).getStrength()).append("，运动").append(stt).append("秒，休息").append(rtt).append("秒");
								checkIfPlaySound(sb.toString());//tag:运动播报
							}
						}
						// Each tick lowers the remaining time, adds one to timeAll and sends code
						// 8, which updates the screen and saves progress.
						while (sport_time > 0 && isrunin) {
							Thread.sleep(1000);
							sport_time--;
							timeAll++;
							Message mess = new Message();
							mess.what = 8;
							myHandler.handleMessage(mess);
						}
						if (!isrunin) {// 判断运动的状态，防止跳跃
							break;
						}

						// Rest is loaded only when it was not restored from a pause. Its
						// announcement names the next item's strength unless this is the last
						// item.
						if (sport_Resttime == 0) {
							//间隔时间(秒)
							sport_Resttime = Integer.parseInt(Resttime);
							//本次运动完成的标志
							if (port < mData.size()) {
								StringBuilder sb = new StringBuilder(mData.get(0).getTitle());
								sb.append("，运动完成。").append("请休息").append(mData.get(0).getResttime()).append("秒。");
								if (port != mData.size()-1) {
									sb.append("请调整强度为").append(mData.get(port+1).getStrength());
								}
								checkIfPlaySound(sb.toString());//当前关键动作运动完毕播报（包含停止）
							}
						}
						while (sport_Resttime > 0 && isrunin) {
							Thread.sleep(1000);
							sport_Resttime--;
							timeAll++;
							Message mess = new Message();
							mess.what = 9;
							myHandler.handleMessage(mess);
						}
						
						if (!isrunin) {// 判断运动的状态，防止跳跃
							break;
						}
						// fromPause applies only to the item that was interrupted.
						if(fromPause){
							fromPause = false;
						}

						// Code 7 carries the finished index before port advances.
						Message mess = new Message();
						mess.what = 7;
						mess.arg1 = port;
						myHandler.handleMessage(mess);
						port++;
					}

					// Reached when the loop ran through all items while still running. port is
					// clamped to the last index, and both counts are set to -1 before code 10 ends
					// the workout.
					if (isrunin && (port >= mData.size() - 1)) {// 运动结束
						port = mData.size() - 1;
						sport_Resttime = -1;
						sport_time = -1L;
						Message mess = new Message();
						mess.what = 10;
						myHandler.handleMessage(mess);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message mess = new Message();
					mess.what = -3;
					myHandler.handleMessage(mess);
				}
			}
		}.start();
	}

	final Runnable textRunyhxm_init = new Runnable() {
		public void run() {
			init();
		}
	};
	final Runnable textRunFaile = new Runnable() {
		// On failure the screen is still built from whatever the bean holds, then mlogin's error
		// is shown.
		public void run() {
			init();
			Toast.makeText(Sport_OtherActivite.this, "服务器异常>>>>>>>：" + mlogin.getError(), Toast.LENGTH_LONG).show();
		}
	};

	private void UpdateJrcfRequest(final String stime, final String etime, final String result) {
		// Reports the start time, end time and a result code on a worker thread, using the
		// prescription id saved in PARAM_CFXX for this user and today. State 0 sends code 5.
		// Anything else sends -5, which saves the end time, sets over_ to 2 and records the
		// session locally.
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {

					Looper.prepare();
					SharedPreferences settings_ = getSharedPreferences("PARAM_CFXX", MODE_PRIVATE);
					String id = settings_.getString("prescriptionId_" + mlogin.getUid() + "_" + now_date, "");

					Log.e("ERROR", "---------updateJrcfRequest-------->"+" " + id+" : "+result+" : "+stime+" : "+etime);
					Prescription.updateJrcfRequest(mlogin, stime, etime, mJrcfBeanBean.getBarcodeId(), id, result, 0.0f, "999", 0.0f);
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 5;
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -5;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -5;
			myHandler.handleMessage(mess);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back (first press only, not repeats) asks before leaving; HOME is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitdialog();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitdialog() {
		// Confirming clears isrunin so the timing thread stops, then finish sends the stop
		// notices.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出训练吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				isrunin = false;
				dialog.dismiss();
				finish();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	private String getNowTime() {
		// Format yyyy-MM-dd HH:mm:ss, used for sport_stime_, sport_etime_ and the update request.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	@Override
	public void onComplete(final String response) {
		// Request-listener callbacks only toast the outcome, on the UI thread.
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(Sport_OtherActivite.this, "sucess", Toast.LENGTH_LONG).show();
			}});
		
	}
	@Override
	public void onIOException(IOException e) {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(Sport_OtherActivite.this, "onIOException", Toast.LENGTH_LONG).show();
			}});
		
	}
	@Override
	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(Sport_OtherActivite.this, String.format("send_failed:%s", e.getMessage()), Toast.LENGTH_LONG).show();
			}});
		
	}
	
	private void checkIfPlaySound(String msg) {
		// Speaks msg through the inherited playSound only when the sound setting is on.
		boolean isSoundOn = SettingManager.isSoundOn(this);
		if (isSoundOn) {
			playSound(msg);
		}
	}
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the post-workout feeling dialog. The chosen index is kept in selectwhich,
		// which starts at 0 to match the preselected first item. Confirming rebuilds mlogin from
		// the saved uid and password and sends that index with today's prescription id.
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.qttb);
			builder.setTitle("您对本次运动感觉如何？");
			builder.setSingleChoiceItems(R.array.sport, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectwhich = which;

				}
			});
			builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mlogin = new LoginBean();
					mlogin.setUid(Uid);
					mlogin.setPwd(settings.getString("pwd_" + Uid, ""));
					Toast.makeText(getApplicationContext(), "感谢你的参与！", Toast.LENGTH_SHORT).show();

					SharedPreferences settings_ = getSharedPreferences("PARAM_CFXX", MODE_PRIVATE);
					String prescriptionId_ = settings_.getString("prescriptionId_" + mlogin.getUid() + "_" + now_date, "");

					Prescription.UpdateExerciseFeelings(mlogin, prescriptionId_, selectwhich + "");// 更新感受
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	int selectwhich;
	
	

	@Override
	public void onDestroy() {
		// Ends the screen-bright lock taken in onCreate, only while it is still held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
	
	/**
	 * 判断是否和服务器建立联接
	 */
	public void testConnect(){
		// Skipped when over_ is 2. Otherwise it posts JSON with barcodeid and the MD5 of the
		// password to testurl, with 8-second connect and read timeouts. The barcode falls back to
		// PrescContentListActivity.g_barcodeId and the password to the stored pwd_ entry. The
		// request is sent when at least one of the two is non-empty.
		new Thread() {
			public void run() {
				Looper.prepare();
				// One Message is reused for each status call; this works because handleMessage is
				// called directly and nothing is queued.
				Message mess = new Message();
				try {
					int isover = settings_jrcf.getInt("over_" + ID, 3);
					if (isover == 2) {
						System.out.println("运动已经结束");
					} else {
						try {
							HttpParams parms = new BasicHttpParams();
							parms.setParameter("charset", "UTF-8");
							HttpConnectionParams.setConnectionTimeout(parms, 8000);
							HttpConnectionParams.setSoTimeout(parms, 8000);
							HttpClient httpclient = new DefaultHttpClient(parms);
							HttpPost httppost = new HttpPost(testurl);
							httppost.addHeader("Content-Type", "application/json");
							httppost.addHeader("charset", "UTF-8");
							if (TextUtils.isEmpty(g_barcodeId)) {
								g_barcodeId = PrescContentListActivity.g_barcodeId;
							}
							String pwd = mlogin.getPwd();
							if (TextUtils.isEmpty(pwd)) {
								// 从本地获取密码1.测量密码，2.我的运动处方
								pwd = settings.getString("pwd_" + mlogin.getUid(), "");
							}
							if (!TextUtils.isEmpty(g_barcodeId) || !TextUtils.isEmpty(pwd)) {
								JSONObject obj = new JSONObject();
								obj.put("barcodeid", g_barcodeId);
								obj.put("pwd", MD5.toMD5(pwd));
								httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
								HttpResponse response = httpclient.execute(httppost);
								if (response.getStatusLine().getStatusCode() == 200) {// 成功返回200
									mess.what = 100;
									myHandler.handleMessage(mess);
									// Only generation "3" reads the body; isConnect becomes true
									// only for errorcode 0.
									if (mGeneration.equals("3")) {// 泛化类型3
										String rev = EntityUtils.toString(response.getEntity());
										JSONObject object = new JSONObject(rev);
										int errorcode = object.getInt("errorcode");
										if (errorcode == 0) {// BDR成功
											isConnect = true;
											mess.what = 101;
											myHandler.handleMessage(mess);
										} else {// BDR未成功
											isConnect = false;
											mess.what = 102;
											myHandler.handleMessage(mess);
										}
									} else {
										mess.what = 102;
										myHandler.handleMessage(mess);
									}
								} else {// 失败
									isConnect = false;
									mess.what = 104;
									myHandler.handleMessage(mess);
								}
							} else {
								System.out.println("传递参数为空了");
							}
						} catch (Exception e) {
							mess.what = 104;
							myHandler.handleMessage(mess);
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mess.what = -100;
					myHandler.handleMessage(mess);
				}
			}
		}.start();
	}
}
