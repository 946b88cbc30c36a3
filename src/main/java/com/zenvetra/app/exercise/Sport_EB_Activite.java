/*
 * Runs an exercise-bike prescription session: it loads today's segments from the local database
 * and preferences, draws them as a stepped speed-over-time plan chart, and drives a one-second
 * ticker thread that adds up elapsed seconds and distance while the session runs. Progress sits in
 * fields shared by the UI thread and worker threads. It is saved to the PARAM_EB preferences under
 * a barcode_uid_date_prescription key, so a reopened screen resumes from the saved seconds and
 * distance. Worker threads report back by calling myHandler.handleMessage directly, and that code
 * switches to the UI thread with runOnUiThread wherever views change. Start, pause, finish and
 * exit also speak prompts, send flag strings over an XMPP chat and, for generation "3", post
 * control commands to the bdr server once testConnect has reported a link. Setup runs in this
 * order: onCreate, JrcfRequest, handler case 0, init, then setSportPort.
 */
package com.zenvetra.app.exercise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Const;
import com.zenvetra.app.Global;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.SplashScreenEB;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.OnScreenHint;
import com.zenvetra.app.component.PopMenu;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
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
 * Extends TtsDemoActivity, whose inherited playSound speaks the prompts, and routes every button
 * click through onClick.
 */
public class Sport_EB_Activite extends TtsDemoActivity implements View.OnClickListener {

	/**
	 * Matches handler case -3, which runs textRunFaile; the ticker and testConnect threads send it
	 * when they throw.
	 */
	private static final int FLAG_EXCEPTION = -3;

	/**
	 * Maps an elapsed second to the segment announced ahead of time at that second; initAlarmPoint
	 * fills it once and check_status_and_play_sound looks it up on every tick.
	 */
	Map<Integer, Prescrip_ExerciseBikeBean> mAlarmPreMap = new HashMap<Integer, Prescrip_ExerciseBikeBean>();

	private String bdr;

	private static TextView tv_title;

	Button btn_cfjz, btn_sport_other;

	Button btn_zysx;

	// 图表
	float x[] = new float[0];

	/**
	 * x (minutes) and y (km/h) hold the plan chart as two points per usable segment; handler case
	 * 0 fills them and the ticker walks them pair by pair.
	 */
	float y[] = new float[0];

	/**
	 * x_temp/y_temp hold the single point that marks the current position (minute, speed) on the
	 * red overlay chart.
	 */
	float[] x_temp = new float[0];

	float[] y_temp = new float[0];

	/**
	 * Hosts chart_tmp, the overlay chart; textRunyhxm swaps a fresh chart in here on every tick.
	 */
	LinearLayout layout_1 = null;
	
	private GraphicalView chart_tmp;

	XYMultipleSeriesDataset dataset_temp = null;

	/**
	 * Hosts the plan chart, which init builds once and later only repaints.
	 */
	LinearLayout layout = null;
	/** Chart rendering */
	XYMultipleSeriesRenderer renderer;

	XYMultipleSeriesRenderer renderer_tmp;

	/** Chart view */
	private GraphicalView chart;

	private LoginBean mlogin;

	// 图表
	int count = 0;

	static ImageView butback;

	ImageView b_start, b_pause, b_over;

	ImageButton b_submit;

	/**
	 * Index into x/y of the segment in progress; its decimal string is the key into tmp_map.
	 * Handler case 0 and the ticker thread both write it.
	 */
	int index_of_current_speed;

	/**
	 * Day stamp used in every preference key and database row, so progress is kept separately for
	 * each day.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");

	String Uid = "";

	/**
	 * Composed in onCreate as barcode_uid_date_PrescriptionID; it suffixes every PARAM_EB key that
	 * holds progress, start and end times, and over/submit flags.
	 */
	String id_barcode_user_cf_yy_mm_dd = "";

	private SharedPreferences settings_jrcf;

	private symbolDbAdapter mDbHelper;

	String testurl = null;

	private boolean isConnect = false;

	private ImageView run_anim_image;

	AnimationDrawable runanim;

	private ServicePersonInfoBean mSj_info;

	/**
	 * Replaced in onCreate by the intent extra of the same name; this default applies only until
	 * then.
	 */
	private String PrescriptionID = "JSC_0";

	/** 构造处方信息 */
	private PrescriptionBean mJrcfBeanBean;

	TextView sport_jul, sport_time;

	TextView t_speed, t_time, t_jhnh;

	TextView t_jd;

	TextView t_len;

	TextView t_timecount;

	int selectwhich;

	private TextView networkState;

	/**
	 * Static, so other screens can read it; testConnect falls back to PrescContentListActivity's
	 * copy when it is empty.
	 */
	public static String g_barcodeId;

	public static String uid_barcodeid;

	/**
	 * Maps the even x/y index of each segment's first point, as a string, to its bean; textRunyhxm
	 * and startSport use it to find the current segment.
	 */
	Map<String, Prescrip_ExerciseBikeBean> tmp_map = new HashMap<String, Prescrip_ExerciseBikeBean>();

	/**
	 * Bound to the main looper because the field is created during construction, yet every caller
	 * invokes handleMessage directly, so the code runs on the caller's thread (often a worker).
	 * That is why view changes are wrapped in runOnUiThread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message first dismisses any progress dialog and closes the database adapter, so
			// any later database use must reopen it (case -5 does so).
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			mDbHelper.close();
			switch (msg.what) {
			case 0: {
				String type = mJrcfBeanBean.getSportType();
				if ("1".equals(type)) {
					List<Prescrip_ExerciseBikeBean> mList = mJrcfBeanBean
							.getExerciseBike();
					// Two chart points per segment: its start and end at the same speed, which
					// draws a flat step.
					x = new float[mList.size() * 2];
					y = new float[mList.size() * 2];
					int u = 0;
					float time_d = 0;
					float speedLen_d = 0;
					String str = "";
					Log.d("######## mList.size()########", " mList.size()##"
							+ mList.size());
					for (int h = 0; h < mList.size(); h++) {
						Prescrip_ExerciseBikeBean mBean = mList.get(h);
						String y_speed = mBean.getSpeed();
						String x_time = mBean.getTime();
						// Segments missing speed or time add no points and no text.
						if ("".equals(y_speed) || "".equals(x_time)) {

						} else {
							// A segment starts where the previous one ended. Example: segments (5
							// min, 6 km/h) and (10 min, 8 km/h) give x = [0,5,5,15] and y =
							// [6,6,8,8], with tmp_map keys "0" and "2".
							if (u == 0)
								x[u] = 0;
							else
								x[u] = x[u - 1];

							x[u + 1] = x[u] + Float.parseFloat(x_time);
							y[u] = Float.parseFloat(y_speed);
							y[u + 1] = Float.parseFloat(y_speed);

							index_of_current_speed = u;

							tmp_map.put(index_of_current_speed + "", mBean);

							Log.d("***myHandler*****",
									"-index_of_current_speed---" + u
											+ " PrescripContentBean: " + mBean);

							u += 2;
							float speed_d = Float.parseFloat(y_speed);
							float time = Float.parseFloat(x_time);
							// Planned distance in km is speed × minutes / 60; for the example
							// above, 6×5/60 + 8×10/60 = 0.5 + 1.33 = 1.83 km over 15 minutes.
							speedLen_d += (speed_d * time / 60);
							time_d += Float.parseFloat(x_time);
							if (h == 0) {
								str += mBean.getTitle() + "-"
										+ mBean.getStep() + "阶段,以："
										+ mBean.getSpeed() + "(km/h)的速度运动："
										+ mBean.getTime() + "分钟。";
							} else {
								str += mBean.getTitle() + "-"
										+ mBean.getStep() + "阶段,以："
										+ mBean.getSpeed() + "(km/h)的速度运动："
										+ mBean.getTime() + "分钟。";
							}
						}
					}
					// The combined text becomes what btn_sport_other shows; the total minutes are
					// kept as a string that init parses for the x-axis maximum (for example
					// "15.0").
					mJrcfBeanBean.setEnergyConsumptionUnit(str);
					mJrcfBeanBean.setTimeLen(time_d + "");
					mJrcfBeanBean.setSporLen(speedLen_d);
					Log.e("********************", "----------------> "
							+ x.length + " " + mList.size() + "  "
							+ mJrcfBeanBean.getSportType() + "   " + str);
				}
				// When reached from JrcfRequest during onCreate this already runs on the UI
				// thread, so init and initAlarmPoint execute straight away.
				runOnUiThread(textRunyhxm_init);
			}
				break;
			case 1: {
				// Sent by the ticker after each counted second to refresh labels and the overlay
				// chart.
				runOnUiThread(textRunyhxm);
			}
				break;
			// HTTP 200 from the connect test: the network label turns green "normal".
			case 100: {
				Runnable textRunSuccess = new Runnable() {
					@Override
					public void run() {
						networkState.setText("正常");
						networkState.setTextColor(Color.parseColor("#87CC01"));
					}
				};
				runOnUiThread(textRunSuccess);
			}
				break;
			// The bdr server answered errorcode 0: the device link label shows connected.
			case 101: {
				Runnable textRunSuccess = new Runnable() {
					@Override
					public void run() {
						linkState.setText("已连接");
						linkState.setTextColor(Color.parseColor("#87CC01"));
					}
				};
				runOnUiThread(textRunSuccess);
			}
				break;
			// The bdr server refused the link, or the generation is not "3": the link label shows
			// not connected.
			case 102: {
				Runnable textRunSuccess = new Runnable() {
					@Override
					public void run() {
						linkState.setText("未连接");
						linkState.setTextColor(Color.parseColor("#FF9900"));
					}
				};
				runOnUiThread(textRunSuccess);
			}
				break;
			// Non-200 status or an exception during the connect test: both labels show the failure
			// state.
			case 104: {
				Runnable textRunSuccess = new Runnable() {
					@Override
					public void run() {
						networkState.setText("异常");
						networkState.setTextColor(Color.parseColor("#FF9900"));

						linkState.setText("未连接");
						linkState.setTextColor(Color.parseColor("#FF9900"));
					}
				};
				runOnUiThread(textRunSuccess);
			}
				break;
			// Sent by UpdateJrcfRequest when mlogin reports state 0 after the server update.
			case 5:
				Toast.makeText(Sport_EB_Activite.this, "您已成功提交本次锻炼信息！",
						Toast.LENGTH_LONG).show();
				break;
			// Sent when the server update does not report success: stores the end time, sets over_
			// to 2 and writes the session to the local database, reopening the adapter that this
			// handler closed above.
			case -5: {
				String dateString = getNowTime();
				SharedPreferences.Editor editor2 = settings_jrcf.edit();
				editor2.putString("sport_etime_" + id_barcode_user_cf_yy_mm_dd,
						dateString);
				editor2.putInt("over_" + id_barcode_user_cf_yy_mm_dd, 2);
				editor2.commit();
				mDbHelper.open();
				mDbHelper.insert_Prescription_info(mlogin.getUid(),
						mJrcfBeanBean.getBarcodeId(), now_date, settings_jrcf
								.getString(
										"sport_stime_"
												+ id_barcode_user_cf_yy_mm_dd,
										""), dateString, mSumSeconds + "",
						PrescriptionID);
				mDbHelper.close();
				break;
			}
			case -3:
				runOnUiThread(textRunFaile);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 浮动窗口用 */
	private OnScreenHint mScreenHint = null;

	/**
	 * Per-tick UI refresh; it reads the fields the ticker thread writes (mSumSeconds, now_len_f,
	 * index_of_current_speed, chart_tmp).
	 */
	final Runnable textRunyhxm = new Runnable() {
		public void run() {

			Prescrip_ExerciseBikeBean currentPrescripContent = tmp_map
					.get(index_of_current_speed + "");
			// Before the user presses start nothing is refreshed, although init already calls this
			// once.
			if (!hasBegan) {
				Log.d("<<<<<<<<<<<", "not began!!!");
			} else {
				if (currentPrescripContent != null) {
					t_speed.setText(currentPrescripContent.getSpeed());// 速度
					t_time.setText(currentPrescripContent.getTime());// 阶段时间

					if (hasBegan) {
						// Also where per-second speech and speed-change checks happen, so prompts
						// follow the UI refresh rate of one per tick.
						check_status_and_play_sound("",
								currentPrescripContent);
					}

					t_timecount.setText(fomatTimeMin((int) mSumSeconds));// 总计运动时间
					t_len.setText("" + String.format("%.2f", now_len_f)); // 总运动距离
					t_jd.setText(currentPrescripContent.getTitle());// 阶段
				}

				// chart_tmp is rebuilt by the ticker each second, so the old view is removed
				// before the new one is added.
				try {
					layout_1.removeAllViews();
					layout_1.addView(chart_tmp, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				} catch (Exception e) {
					// Any failure while swapping the chart view closes the screen.
					finish();
				}
			}
		};

		// Converts seconds to h:mm:s; only minutes get a leading zero. Example: 3725 gives hour 1,
		// seconds 5, min (3720/60)%60 = 2, so "1:02:5".
		private String fomatTimeMin(int now_port_int) {
			int hour = now_port_int / 3600;
			int seconds = now_port_int % 60;
			int min = ((now_port_int - seconds) / 60) % 60;
			String mintem = "";
			if (min < 10) {
				mintem = "0" + min;
			} else
				mintem = min + "";
			String time = hour + ":" + mintem + ":" + seconds;
			return time;
		}
	};

	/**
	 * Posted by handler case 0 after the plan arrays exist; initAlarmPoint also sets alltime,
	 * which the near-end prompt relies on.
	 */
	final Runnable textRunyhxm_init = new Runnable() {
		public void run() {
			init();
			initAlarmPoint(mAlarmPreMap);
		}
	};

	/** 失败 **/
	final Runnable textRunFaile = new Runnable() {
		// Also dismisses the progress dialog, and shows a toast only when mlogin carries a
		// non-empty error text.
		public void run() {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (mlogin.getError() != null && !mlogin.getError().equals("")) {
				Toast.makeText(Sport_EB_Activite.this, mlogin.getError(),
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/** 运动完成 **/
	final Runnable runSportOver = new Runnable() {
		// Posted by the ticker when it has walked every segment while the over flag was still 1.
		public void run() {

			String dateString = getNowTime();
			String stime = settings_jrcf.getString("sport_stime_"
					+ id_barcode_user_cf_yy_mm_dd, "");
			// Result "1" marks the session finished on the server, while runSportPause sends "2".
			UpdateJrcfRequest(stime, dateString, "1");

			// Opens the feeling-rating dialog built by onCreateDialog(1).
			Dialog dilog = onCreateDialog(1);
			dilog.show();

			b_start.setVisibility(View.GONE);
			b_pause.setVisibility(View.GONE);
			b_over.setVisibility(View.VISIBLE);
			isruning = false;

			if (runanim != null && runanim.isRunning()) {
				runanim.stop();
				run_anim_image.setBackgroundResource(R.drawable.dca04);
			}

			// The rest runs only if the session was started on this screen instance.
			if (hasBegan) {

				SharedPreferences.Editor editor = settings_jrcf.edit();
				// Resets the saved seconds and speed so the next open of this key starts from
				// zero, and sets over_ to 1.
				editor.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd, 0);
				editor.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, 0f);
				editor.putInt("over_" + id_barcode_user_cf_yy_mm_dd, 1);
				editor.commit();

				String msg = String.format(
						"本次运动结束！总长度%.2f公里，总耗时%d分钟，消耗总能量%s千卡！",
						now_len_f, (int) mSumSeconds / 60,
						mJrcfBeanBean.getGoalEnergyConsumption());

				checkIfPlaySound(msg);
				// Flag strings like this one tell the chat partner which step of the session the
				// user is at.
				checkIfSendMsgToSj("mark_operate_end_xxxx");

				if ("3".equals(mGeneration)) {
					postDataToBdrAsyn("PBJ_STOP");
				}

				Toast.makeText(Sport_EB_Activite.this, "本次运动结束！",
						Toast.LENGTH_LONG).show();

				String sendMsg = "我刚刚使用“慧动健身”软件完成了今日运动处方，运动%.2f(km)总耗时%d(min)，消耗能量%s(kcal-计划能耗)！";
				msg = String.format(sendMsg, now_len_f,
						(int) mSumSeconds / 60,
						mJrcfBeanBean.getGoalEnergyConsumption());

				String taskId_str = mJrcfBeanBean.getPrescriptionId();
				// Removes this prescription's id from today's task list, the counterpart of
				// appendLocalTasks_for_user_today in startSport.
				DataManager.removeTasks_for_user_today(
						Sport_EB_Activite.this, taskId_str);

				alertNotice(msg);

				Log.i("zzzzzzzzzzzzzzzzzzzz", "aaaaaaaaaaaaacolor");

				// Flag value 2 means completed; startSport sets 1, and onClick, testConnect and
				// the sound checks test for 2.
				DataManager.setMyPresOver(Sport_EB_Activite.this, 2);

				Calendar cal = Calendar.getInstance();// 使用日历类
				cal.setTime(new Date());
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so dayIndex is 0 to 6 and marks
				// today in the "color" preferences.
				int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;// 取得下标
				SharedPreferences.Editor editor1 = color.edit();
				editor1.putString("color" + dayIndex, dayIndex + "");
				Log.i("zzzzzzzzzzzzzzzzzzzz", "aaaaaaaaaaaaacolor" + dayIndex);
				editor1.commit();

			}
		};
	};

	/**
	 * PARAM preferences hold the logged-in uid and the per-user password under "pwd_"+uid.
	 */
	private SharedPreferences settings;

	/** 跑步机速度相关 **/
	private float mLastSpeed;

	private float mLastSlop;

	/**
	 * Either "3" (bdr-controlled machine with a link test), "2.5" (manual adjustment prompts) or
	 * other values from the intent.
	 */
	private String mGeneration;

	private SoundPool soundPool;

	/**
	 * Sound ids keyed by 0, the beep played on speed changes.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	private SharedPreferences color;

	/**
	 * Static, so it is reset to false in onCreate; startSport sets it true, and it gates the UI
	 * refresh and every spoken prompt.
	 */
	private static boolean hasBegan = false;

	/** 监听返回键，关闭进度对话框 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Returns false so the dialog's normal key handling still runs after the dismissal.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};

	/** 进度对话框 **/
	CustomProgressDialog progressDialog;

	/**
	 * Elapsed active seconds. It is kept as a float but grows by 1 per tick, and is restored from
	 * and saved to the integer NOWPORT_ key.
	 */
	float mSumSeconds = 0;

	/**
	 * Planned total seconds from initAlarmPoint; the near-end prompt fires at alltime minus
	 * Const.VALUE_PRE_SECOND.
	 */
	float alltime = 0;

	/**
	 * Distance covered in km, restored from lenCount_ and increased by speed/3600 on every counted
	 * second.
	 */
	float now_len_f = 0;

	/**
	 * The ticker counts seconds only while this is true; start sets it, while pause, finish, exit
	 * and completion clear it.
	 */
	boolean isruning = false;

	private TextView linkState;

	/**
	 * Speed of the segment the ticker is in; saveCurrData stores it so init can place the resume
	 * point.
	 */
	float now_speed;

	LinearLayout line_bottom;

	/** Activity Menthds **/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs the setup in a fixed order: screen data, window flags, content view, intent extras,
		// preferences, views, restored progress, then JrcfRequest, which builds the charts and
		// starts the ticker.
		super.onCreate(savedInstanceState);

		// 保持屏幕亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// When ScreenData has no width yet, a SaveScreenData is constructed with the display size,
		// because later chart text sizes come from ScreenData.
		int sw = ScreenData.getScreenWidth();
		if (sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			@SuppressWarnings("unused")
			SaveScreenData save_screen_data = new SaveScreenData(screenWidth,
					screenHeight);
		}

		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sport_eb_activite);

		color = this.getSharedPreferences("color", Context.MODE_PRIVATE);

		mJrcfBeanBean = new PrescriptionBean();

		Intent i = getIntent();
		// barcodeId feeds the bean, the progress key and the bdr calls; uid_barcodeid is published
		// for other screens.
		g_barcodeId = i.getStringExtra("barcodeId");
		uid_barcodeid = DataManager
				.getUidBarcodeId(this, g_barcodeId);

		mGeneration = i.getStringExtra("generation");
		PrescriptionID = i.getStringExtra("PrescriptionID");

		// The bdr base URL is only read for generation "3"; testConnect and postDataToBdrAsyn
		// build their URLs from it.
		if ("3".equals(mGeneration)) {
			bdr = i.getStringExtra("bdr");
		}

		mSj_info = (ServicePersonInfoBean) i.getSerializableExtra("mSj_info");
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		// The equipment type is what startSport appends to today's local task list.
		mJrcfBeanBean.setEquipType("1002");

		mDbHelper = new symbolDbAdapter(Sport_EB_Activite.this);
		// Opened here for JrcfRequest; handler messages and init close it again.
		mDbHelper.open();

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		settings_jrcf = getSharedPreferences("PARAM_EB", MODE_PRIVATE);

		Uid = settings.getString("uid", "");

		// Needed because the field is static and could still be true from an earlier instance.
		hasBegan = false;

		mlogin = new LoginBean();
		mlogin.setUid(Uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));

		b_start = (ImageView) findViewById(R.id.b_start);
		b_start.setOnClickListener(this);

		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);

		b_pause = (ImageView) findViewById(R.id.b_pause);
		b_pause.setOnClickListener(this);

		b_submit = (ImageButton) findViewById(R.id.b_submit);

		b_over = (ImageView) findViewById(R.id.b_over);
		b_over.setOnClickListener(this);

		b_submit.setOnClickListener(this);

		run_anim_image = (ImageView) findViewById(R.id.runinganim);

		// Built after the login uid is known; every progress key depends on it, so it must precede
		// the restore reads below.
		id_barcode_user_cf_yy_mm_dd = mJrcfBeanBean.getBarcodeId() + "_"
				+ mlogin.getUid() + "_" + now_date + "_" + PrescriptionID;

		// A completed prescription with id "JSC_0" opens showing only the finished button.
		if (DataManager.getMyPresOverFlag(Sport_EB_Activite.this) == 2) {
			if ("JSC_0".equals(PrescriptionID)) {
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.GONE);
				b_over.setVisibility(View.VISIBLE);
			}
		}

		// Restores distance and seconds from an earlier, interrupted run of the same key.
		now_len_f = settings_jrcf.getFloat("lenCount_"
				+ id_barcode_user_cf_yy_mm_dd, 0f);

		mSumSeconds = settings_jrcf.getInt("NOWPORT_"
				+ id_barcode_user_cf_yy_mm_dd, 0);
		// Saved seconds mean a paused session: start is offered again and pause is hidden.
		if (mSumSeconds > 0) {
			b_start.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
		}

		t_speed = (TextView) findViewById(R.id.t_speed);
		t_time = (TextView) findViewById(R.id.t_time);
		t_jhnh = (TextView) findViewById(R.id.t_jhnh);

		btn_zysx = (Button) findViewById(R.id.zysx);
		tv_title = (TextView) findViewById(R.id.tv_title);
		networkState = (TextView) findViewById(R.id.networlstate);
		linkState = (TextView) findViewById(R.id.linkstate);

		t_jd = (TextView) findViewById(R.id.t_jd);

		t_len = (TextView) findViewById(R.id.t_len);
		t_timecount = (TextView) findViewById(R.id.t_timecount);

		btn_zysx.setOnClickListener(this);

		btn_sport_other = (Button) findViewById(R.id.sport_other);
		btn_sport_other.setOnClickListener(this);

		btn_cfjz = (Button) findViewById(R.id.cfjz);
		btn_cfjz.setOnClickListener(this);

		sport_jul = (TextView) findViewById(R.id.sport_jul);
		sport_time = (TextView) findViewById(R.id.sport_time);

		tmp = (LinearLayout) findViewById(R.id.tmp);

		layout = (LinearLayout) findViewById(R.id.mychart);
		layout_1 = (LinearLayout) findViewById(R.id.mychart_1);

		line_bottom = (LinearLayout) findViewById(R.id.line_bottom);

		// Generation "2.5" has no link test, so the labels are set to fixed values here.
		if ("2.5".equals(mGeneration)) {
			networkState.setText("正常");
			networkState.setTextColor(Color.parseColor("#87CC01"));

			linkState.setText("未连接");
			linkState.setTextColor(Color.parseColor("#FF9900"));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// The chart areas take 6/9 of the screen height; at 1920 px that is 1280 px, and the
		// wrapper gets 30 px more (1310).
		lp.height = dm.heightPixels * 6 / 9;

		lp = layout_1.getLayoutParams();
		lp.height = dm.heightPixels * 6 / 9;

		lp = tmp.getLayoutParams();
		lp.height = dm.heightPixels * 6 / 9 + 30;

		// Loads the plan and, through handler case 0, builds the charts and starts the ticker
		// within this call.
		JrcfRequest();
		// after the prescription is read: testConnect's answer closes the database (myHandler)
		if ("3".equals(mGeneration)) {
			testurl = bdr + "/BdrServer/ConnectStateApi";
			testConnect();
		}

		// Tells the chat partner this screen opened; a null mSj_info or chat manager ends in the
		// NullPointerException branch and its "IM not connected" toast.
		try {

			String account = mSj_info.getAccount();
			boolean isAccept = SettingManager.isAcctptSj(this);
			if (isAccept && account != null) {
				getChat_SJ(account).sendMessage("mark_guide_xxxx");
			}

		} catch (NullPointerException e) {
			showToastMessage("IM连接未建立，建议您重新登录！");
		} catch (Exception e) {
			showToastMessage("向私交发送请求失败!");
			e.printStackTrace();
		}

		// 声音
		soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Loads the beep under key 0; check_status_and_play_sound plays it whenever the segment
		// speed changes.
		soundPoolMap.put(0, soundPool.load(this, R.raw.beep, 1));

	}

	@Override
	protected void onResume() {
		// The global flag is true only while this screen is in the foreground.
		Global.g_is_sport_guid_open = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		Global.g_is_sport_guid_open = false;
		super.onPause();
	}

	/**
	 * These preference keys omit PrescriptionID, unlike id_barcode_user_cf_yy_mm_dd, so they are
	 * shared by all prescriptions for this barcode, user and day.
	 */
	private void JrcfRequest() {
		String ID = mJrcfBeanBean.getBarcodeId() + "_" + mlogin.getUid() + "_"
				+ now_date;
		try {
			// Asks the database adapter to fill mJrcfBeanBean for this user; a blank barcode
			// afterwards means nothing matched, and the "no data" toast is shown.
			mDbHelper.select_Prescription_ExerciseBike(mlogin.getUid(),
					mJrcfBeanBean);
			if (mJrcfBeanBean.getBarcodeId() != null
					&& !mJrcfBeanBean.getBarcodeId().equals("")) {
				mJrcfBeanBean.setName(settings_jrcf.getString("Name_" + ID, ""));
				mJrcfBeanBean.setNote(settings_jrcf.getString("Note_" + ID, ""));
				mJrcfBeanBean.setPrescriptionValue(settings_jrcf.getString(
						"PrescriptionValue_" + ID, ""));
				// A missing sport type defaults to "1", the only type init draws.
				mJrcfBeanBean.setSportType(settings_jrcf.getString(
						"SportType_" + ID, "1"));
				mJrcfBeanBean.setGoalEnergyConsumption(settings_jrcf.getFloat(
						"GoalEnergyConsumption_" + ID, 0));
				mJrcfBeanBean.setSportPattern(settings_jrcf.getString(
						"SportPattern_" + ID, ""));

				Message mess = new Message();
				mess.what = 0;
				// Called directly, so case 0 runs synchronously here on the UI thread.
				myHandler.handleMessage(mess);

			} else {

				Toast.makeText(Sport_EB_Activite.this, "没有数据！",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure while loading, including a bad number in a segment, ends in the failure
			// runnable through case -3.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;
			myHandler.handleMessage(mess);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("dialog", "*****onActivityResult*****" + requestCode + "  "
				+ data + " " + resultCode);
	}

	/**
	 * Begins or resumes the session; the ticker thread is already running, so setting isruning
	 * makes it start counting.
	 */
	private void startSport() {

		hasBegan = true;

		// Flag 1 marks the session as started and not finished; the ticker fires completion only
		// while the flag is 1.
		DataManager.setMyPresOver(Sport_EB_Activite.this, 1);

		// The announcement also sets mLastSpeed to the current segment's speed, which the
		// PBJ_START check below needs, and which keeps the first tick from counting as a speed
		// change.
		Prescrip_ExerciseBikeBean nextPrescripContent = tmp_map
				.get(index_of_current_speed + "");
		if (nextPrescripContent != null) {
			check_status_and_play_start_sound("运动开始",
					nextPrescripContent);
		}

		DataManager.setRunStateToResume(this);
		
		
		checkIfSendMsgToSj("mark_operate_start_xxxx");
		if ("3".equals(mGeneration)) {
			// The machine is started only once a target speed is known; otherwise the user is
			// asked to wait.
			if (mLastSpeed > 0) {
				postDataToBdrAsyn("PBJ_START");
			} else {
				Toast.makeText(this, "数据准备中请稍候再启动你的跑步机！",
						Toast.LENGTH_SHORT).show();
			}
		}

		run_anim_image.setVisibility(View.VISIBLE);
		run_anim_image.setBackgroundResource(R.drawable.dancheanim);

		runanim = (AnimationDrawable) run_anim_image.getBackground();

		// Started through post because an AnimationDrawable taken from a background may not run
		// until the view is attached and laid out.
		run_anim_image.post(new Runnable() {
			@Override
			public void run() {
				runanim.start();
			}
		});

		b_start.setVisibility(View.GONE);
		b_pause.setVisibility(View.VISIBLE);
		isruning = true;

		String taskId_str = mJrcfBeanBean.getEquipType();

		// Appends equip type "1002" as today's task; runSportOver removes the prescription id
		// instead.
		DataManager.appendLocalTasks_for_user_today(this, taskId_str);

		String dateString = getNowTime();
		SharedPreferences.Editor editor = settings_jrcf.edit();
		// Start time that pause, completion and the local-record path (case -5) send with the end
		// time.
		editor.putString("sport_stime_" + id_barcode_user_cf_yy_mm_dd,
				dateString);
		editor.commit();
	}

	@Override
	public void finish() {
		checkIfSendMsgToSj("mark_noguide_xxxx");
		if ("3".equals(mGeneration)) {
			postDataToBdrAsyn("PBJ_STOP");
		}
		super.finish();
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		if (mScreenHint != null)
			mScreenHint.cancel();

		if (v == butback) {
			showExitdialog();
		}

		if (v == b_start) {

			// A completed prescription with id "PBJ_0" cannot be restarted today.
			if (DataManager.getMyPresOverFlag(Sport_EB_Activite.this) == 2
					&& "PBJ_0".equals(PrescriptionID)) {
				Toast.makeText(this, "今日处方已经执行完毕！",
						Toast.LENGTH_LONG).show();
			} else {
				startSport();

				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.VISIBLE);

				// Opens a splash screen over this one; onActivityResult only logs its result.
				Intent i = new Intent(this, SplashScreenEB.class);
				startActivityForResult(i, 0);
			}
		} else {

			if (v == b_pause) {
				runSportPause();
			}
			if (v == b_submit) {
				PopMenu.show_settings_menu(this, v);
			}
			if (v == b_over) {
				Toast.makeText(this, "本次运动已结束", Toast.LENGTH_LONG).show();
			}
			// The three hint buttons share one mScreenHint, so showing one replaces the other:
			// notes, prescription value, or the segment summary from case 0.
			if (v == btn_zysx) {
				if (mScreenHint != null)
					mScreenHint.cancel();
				mScreenHint = OnScreenHint.makeText(this,
						mJrcfBeanBean.getNote());
				mScreenHint.show();
			}
			if (v == btn_cfjz) {
				if (mScreenHint != null)
					mScreenHint.cancel();
				mScreenHint = OnScreenHint.makeText(this,
						mJrcfBeanBean.getPrescriptionValue());
				mScreenHint.show();
			}

			if (v == btn_sport_other) {
				if (mScreenHint != null)
					mScreenHint.cancel();
				mScreenHint = OnScreenHint.makeText(this,
						mJrcfBeanBean.getEnergyConsumptionUnit());
				mScreenHint.show();
			}
		}
	}

	/**
	 * Writes the given values under the same three progress keys as saveCurrData().
	 */
	private void saveCurrData(int now_port_int, float now_len_f, float speed_now) {
		SharedPreferences.Editor editor = settings_jrcf.edit();
		editor.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd, now_port_int);
		editor.putFloat("lenCount_" + id_barcode_user_cf_yy_mm_dd, now_len_f);
		editor.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, speed_now);
		editor.commit();
	}

	/**
	 * Saves the seconds, distance and current speed under the session key so onCreate and init can
	 * resume; called on pause and on the back key.
	 */
	private void saveCurrData() {
		SharedPreferences.Editor editor = settings_jrcf.edit();
		editor.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd,
				(int) mSumSeconds);
		editor.putFloat("lenCount_" + id_barcode_user_cf_yy_mm_dd, now_len_f);
		editor.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, now_speed);
		editor.commit();
	}

	/**
	 * Local time as yyyy-MM-dd HH:mm:ss, the format stored for start and end times and sent to the
	 * server.
	 */
	private String getNowTime() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/** 暂停运动 **/
	public void runSportPause() {
		// Reports a pause (result "2") with the stored start time, then stops the ticker by
		// clearing isruning and saves progress.
		String dateString = getNowTime();
		String stime = settings_jrcf.getString("sport_stime_"
				+ id_barcode_user_cf_yy_mm_dd, "");

		UpdateJrcfRequest(stime, dateString, "2");

		DataManager.setRunStateToPaused(this);

		// The stopped animation is replaced by a static frame.
		if (runanim.isRunning()) {// 暂停状态
			runanim.stop();
			run_anim_image.setBackgroundResource(R.drawable.dca04);
		}

		b_start.setVisibility(View.VISIBLE);
		b_pause.setVisibility(View.GONE);
		b_over.setVisibility(View.GONE);
		isruning = false;

		checkIfPlaySound(String.format("运动暂停！已运动%.2f 公里，时长%d 分钟！",
				now_len_f, (int) mSumSeconds / 60));

		checkIfSendMsgToSj("mark_operate_pause_xxxx");

		if ("3".equals(mGeneration)) {
			postDataToBdrAsyn("PBJ_PAUSE");
		}

		String sendMsg_running = "我正在使用“慧动健身”软件执行今日运动处方，已经运动了%.2f (km)，时长%d (min)！";
		sendMsg_running = String.format(sendMsg_running, now_len_f,
				(int) mSumSeconds / 60);
		saveCurrData();
	}

	/** 运动完成告知微博 **/
	private void alertNotice(String sendMsg) {
		// Offers to share the completion text; "yes" opens SendWeiboActivity with the text as the
		// "msg" extra.
		Dialog dialog = new AlertDialog.Builder(Sport_EB_Activite.this)
				.setTitle("友情提示")
				.setMessage("你已完成本次计划,增加一个能量积分。\n是否将本次运动信息分享到微博?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(Sport_EB_Activite.this,
								SendWeiboActivity.class);
						i.putExtra("msg", sendMsg);
						startActivity(i);
					}
				}).setNegativeButton("否", null).create();
		dialog.show();

	}

	/** 初始化图表 **/
	private void init() {
		// Builds both charts from x/y and the resume point, then starts the ticker; it runs on the
		// UI thread from textRunyhxm_init.
		mDbHelper.close();
		String type = mJrcfBeanBean.getSportType();
		if ("1".equals(type)) {

			// When resuming, the overlay starts at the saved minute and speed, for example 300 s
			// gives minute 5.
			if (mSumSeconds > 0 && x != null) {
				x_temp = new float[] { mSumSeconds / 60 };
				y_temp = new float[] { settings_jrcf.getFloat("now_speed_"
						+ id_barcode_user_cf_yy_mm_dd, 0f) };
			}

			float v = mJrcfBeanBean.getSporLen();// 计划运动总长度
			sport_jul.setText(String.format("%.2f", v));

			sport_time.setText(mJrcfBeanBean.getTimeLen());
			float va = mJrcfBeanBean.getGoalEnergyConsumption();
			t_jhnh.setText(String.format("%.2f", va));

			XYMultipleSeriesDataset dataset = buildDataset(x, y);

			// 设置坐标线点的颜色（AndroidGraphics)
			int[] colors = new int[] { Color.parseColor("#FF9900") };

			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };

			renderer = buildRenderer(colors, styles, true);
			setRender(renderer);
			// The x axis spans 0 to the planned minutes and the y axis 0 to 24 km/h; a non-numeric
			// timeLen throws here.
			setChartSettings(renderer, "", "时间(min)", "速度(KM/H)", 0,
					Float.parseFloat(mJrcfBeanBean.getTimeLen()), 0, 24,
					Color.parseColor("#999999"), Color.parseColor("#666666"));
			// The plan chart view is created and added only once; later calls only repaint it.
			if (chart == null) {
				chart = ChartFactory.getLineChartView(Sport_EB_Activite.this,
						dataset, renderer);
				layout.addView(chart, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				chart.repaint();
			}

			int[] colors_1 = new int[] { Color.RED };

			PointStyle[] styles_1 = new PointStyle[] { PointStyle.CIRCLE };

			renderer_tmp = buildRenderer(colors_1, styles_1, true);
			setRender(renderer_tmp);
			setChartSettings(renderer_tmp, "", "", "", 0,
					Float.parseFloat(mJrcfBeanBean.getTimeLen()), 0, 24,
					Color.parseColor("#999999"), Color.parseColor("#666666"));
			// The overlay view is built here but only added to layout_1 by textRunyhxm after
			// start.
			if (chart_tmp == null) {
				XYMultipleSeriesDataset dataset_tmp = buildDataset(x_temp,
						y_temp);
				chart_tmp = ChartFactory.getLineChartView(
						Sport_EB_Activite.this, dataset_tmp, renderer_tmp);
			} else {
				chart_tmp.repaint();
			}

			// One refresh now, then the ticker thread starts; both read the arrays filled by case
			// 0.
			runOnUiThread(textRunyhxm);
			setSportPort();

		} else {
			Toast.makeText(Sport_EB_Activite.this, "暂不存在您所扫描设备的处方信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared styling for both charts; setChartSettings runs after it and replaces the margins set
	 * here.
	 */
	private void setRender(XYMultipleSeriesRenderer renderer) {
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(true, false);
		// Compared by identity: init assigns renderer_tmp before calling setRender with it, so the
		// overlay point is drawn at 6 and the plan points at 3.
		if (renderer_tmp == renderer) {
			renderer.setPointSize(6f);
		} else {
			renderer.setPointSize(3f);
		}

		// Panning is limited to 0-120 on x and 0-80 on y, zooming to -10-120 and -10-100.
		renderer.setPanLimits(new double[] { 0, 120, 0, 80 });
		renderer.setZoomLimits(new double[] { -10, 120, -10, 100 });
		// 设置四周留的白边
		renderer.setMargins(new int[] { ScreenData.getChartTitleTextSize(),
				ScreenData.getChartTitleTextSize(),
				ScreenData.getChartTitleTextSize()
						+ ScreenData.getAxisTitleTextSize(), 0 });

		renderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));
		renderer.setBackgroundColor(Color.TRANSPARENT);// 对图表控件本身背景色
		renderer.setApplyBackgroundColor(true);// 对图表区域背景色
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(100);
	}

	LinearLayout tmp;

	/** 按处方逐秒推进运动进度 **/
	public void setSportPort() {

		// Ticker: walks each pair of consecutive chart points and, while the elapsed seconds are
		// below the next point's minute×60, counts one second per loop if running, then sleeps one
		// second whether running or not.
		new Thread() {
			public void run() {

				Looper.prepare();
				Message mess = new Message();
				try {

					int h = 0;

					// With x = [0,5,5,15]: h=0 counts up to 300 s at 6 km/h; h=1 has x[2]=5, so
					// its loop is skipped; h=2 counts to 900 s at 8 km/h. Only even h ever tick,
					// and these match the tmp_map keys.
					for (h = 0; h < x.length - 1; h++) {

						float x_value = x[h + 1];
						float y_value = y[h + 1];

						index_of_current_speed = h;
						// 当前速度
						now_speed = y_value;
						// A restored mSumSeconds skips segments already done, because their bounds
						// are already reached.
						while ((mSumSeconds < x_value * 60)) {

							if (isruning) {

								// A new one-point dataset and chart view are built every second;
								// textRunyhxm swaps the view into the layout.
								x_temp = new float[] { mSumSeconds / 60f };
								y_temp = new float[] { y_value };

								XYMultipleSeriesDataset dataset_tmp = buildDataset(
										x_temp, y_temp);
								chart_tmp = ChartFactory.getLineChartView(
										Sport_EB_Activite.this, dataset_tmp,
										renderer_tmp);

								// km/h divided by 3600 gives km per second; 300 seconds at 6 km/h
								// adds 0.5 km, which equals the plan.
								now_len_f += y_value * 1 / 60f / 60;// 累计运动距离
								mSumSeconds += 1;// 累计运动时间（秒）
								mess.what = 1;
								myHandler.handleMessage(mess);
							}
							if (isFinishing()) return; // the screen was left before the end
							Thread.sleep(1000);
						}
					}

					// Completion fires only while the flag is 1 (started, not finished); a
					// prescription already completed with flag 2 does not finish again.
					int isover = DataManager.getMyPresOverFlag(Sport_EB_Activite.this);
					Log.d(">>>>>>>>>>>", "isOver:" + isover);
					if (isover == 1) {
						runOnUiThread(runSportOver);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Reports through case -3, so the failure runnable dismisses dialogs and shows
					// any login error.
					mess.what = FLAG_EXCEPTION;
					myHandler.handleMessage(mess);
					return;
				}
			}
		}.start();
	}

	/** 更新按钮情况 **/
	private void UpdateJrcfRequest(final String stime, final String etime,
			final String result) {

		// Shows a progress dialog, then sends the session state on a worker thread; case 5 or -5
		// closes the dialog when the handler runs.
		try {

			progressDialog = CustomProgressDialog
					.createDialog(Sport_EB_Activite.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {
				public void run() {
					// Gives the worker a Looper, which Toast.makeText needs on the calling thread
					// (case 5 shows one directly).
					Looper.prepare();
					// The server-side prescription id is read from PARAM_CFXX under
					// prescriptionId_<uid>_<date>, apart from the PrescriptionID extra.
					SharedPreferences settings_ = getSharedPreferences(
							"PARAM_CFXX", MODE_PRIVATE);
					String prescriptionId_ = settings_.getString(
							"prescriptionId_"
									+ Sport_EB_Activite.this.mlogin.getUid()
									+ "_" + now_date, "");

					// Distance goes out with two decimals, for example 1.8333 becomes "1.83".
					String len = String.format("%.2f", now_len_f);

					Prescription.updateJrcfRequest(
							Sport_EB_Activite.this.mlogin, stime, etime,
							mJrcfBeanBean.getBarcodeId(), prescriptionId_,
							result, mSumSeconds, len,
							mJrcfBeanBean.getGoalEnergyConsumption());

					DataManager.saveTotalDistance(
							Sport_EB_Activite.this,
							mlogin.getTotalDistance());
					DataManager.saveTotalDistance(
							Sport_EB_Activite.this,
							mlogin.getTotalDistance());
					DataManager.saveTotalDistance(
							Sport_EB_Activite.this,
							mlogin.getTotalDistance());

					// State 0 on mlogin after the call is read as success and marks submit_ for
					// this session; anything else stores the session locally through case -5.
					if (Sport_EB_Activite.this.mlogin.getState() == 0) {
						SharedPreferences.Editor editor3 = settings_jrcf
								.edit();
						editor3.putInt("submit_"
								+ id_barcode_user_cf_yy_mm_dd, 1);
						editor3.commit();

						Message mess = new Message();
						mess.what = 5;
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -5;
						myHandler.handleMessage(mess);
					}
				};
			}.start();

		} catch (Exception e) {
			// Reached only if creating the dialog or starting the thread fails; it falls back to
			// the local record.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -5;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Builds one series from paired arrays; yValues must be at least as long as xValues, and empty
	 * arrays give an empty series.
	 */
	protected XYMultipleSeriesDataset buildDataset(float[] xValues,
			float[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries("当前运动段");

		int seriesLength = xValues.length;

		for (int k = 0; k < seriesLength; k++) {
			series.add(xValues[k], yValues[k]);
		}

		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * One series renderer per color; styles must have at least as many entries as colors.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			r.setLineWidth(4);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** 设置图表显示的样式 **/
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, float xMin, float xMax,
			float yMin, float yMax, int axesColor, int labelsColor) {
		// Sets titles, fixed axis ranges, colors and screen-scaled text sizes.
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);

		renderer.setLabelsTextSize(ScreenData.getLabelsTextSize());
		renderer.setChartTitleTextSize(ScreenData.getChartTitleTextSize());
		renderer.setLegendTextSize(ScreenData.getLegendTextSize());
		renderer.setAxisTitleTextSize(ScreenData.getAxisTitleTextSize());

		// These margins replace the ones from setRender, and the left margin gets extra room for
		// labels.
		renderer.setMargins(new int[] { ScreenData.getChartTitleTextSize(),
				ScreenData.getChartTitleTextSize()
						+ ScreenData.getLabelsTextSize(),
				ScreenData.getChartTitleTextSize()
						+ ScreenData.getAxisTitleTextSize(), 0 });

	}

	/** 按钮 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat saves progress and asks to exit, consuming the key; HOME is consumed
		// with no action; other keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveCurrData();
			showExitdialog();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
		} else {

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 退出 **/
	private void showExitdialog() {
		Dialog dialog = new AlertDialog.Builder(Sport_EB_Activite.this)
				.setTitle("提示").setMessage("确定要退出训练吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Stops the ticker from counting before finish sends the exit messages.
						isruning = false;
						dialog.dismiss();// 关闭alertDialog
						finish();
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();// 关闭alertDialog
					}
				}).create();
		dialog.show();

	}

	/**
	 * Speaks only when the sound setting is on; every prompt in this class goes through here.
	 */
	private void checkIfPlaySound(String msg) {
		boolean isSoundOn = SettingManager.isSoundOn(this);
		if (isSoundOn) {
			playSound(msg);
		}
	}

	/** 启动运动的消息 **/
	private void check_status_and_play_start_sound(String additionalSound,
			Prescrip_ExerciseBikeBean comingBean) {

		// Builds the start prompt in the order extra text, target speed, then segment title, step
		// and duration, and records the speed as mLastSpeed.
		try {
			int isover = DataManager.getMyPresOverFlag(Sport_EB_Activite.this);
			
			if(hasBegan)
			{
				// A completed "PBJ_0" prescription gets no prompt and leaves mLastSpeed unchanged.
				if(isover==2&&"PBJ_0".equals(PrescriptionID))
				{
					
				}
				else
				{
					float nextSpeed = Float.parseFloat(comingBean.getSpeed());
					StringBuilder sb = new StringBuilder("当前为:");
					sb.append(comingBean.getTitle()).append(",第")
							.append(comingBean.getStep()).append("步。");
					sb.append("持续时间:").append(comingBean.getTime())
							.append("分钟。");
					
					String msg = "目标速度:" + nextSpeed + "公里每时。";
					if (hasBegan) {
						if (additionalSound == null
								|| additionalSound.trim().equals("")) {
							msg += ("," + sb.toString());
						} else {
							msg = additionalSound + "," + msg + "," + sb.toString();
						}
						checkIfPlaySound(msg);
						Log.d(">>>>playsound>>>>",msg);
					}
					
					mLastSpeed = nextSpeed;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 批量语音播报下一步信息 **/
	private void check_status_and_play_sound(String additionalSound,
			Prescrip_ExerciseBikeBean currBean) {
		// Runs once per counted second from textRunyhxm: the advance alarm, the near-end prompt,
		// and speed-change handling.
		try {
			
			int isover = DataManager.getMyPresOverFlag(Sport_EB_Activite.this);
			
			if(hasBegan)
			{
				if(isover==2&&"PBJ_0".equals(PrescriptionID))
				{
					
				}
				else
				{
					// The key is the whole elapsed second, so each advance prompt fires on one
					// exact tick.
					Prescrip_ExerciseBikeBean alarmPre = mAlarmPreMap
							.get((int) mSumSeconds);
					if (alarmPre != null) {
						String msg = getSpeekMsg(alarmPre, mGeneration);
						checkIfPlaySound(msg);
					}
					
					// Fires once when the elapsed seconds reach alltime minus the advance lead,
					// for example alltime 900 and lead P give second 900−P.
					if ((int)mSumSeconds==(alltime - Const.VALUE_PRE_SECOND)){
						String msg = "你即将完成本次运动。";
						checkIfPlaySound(msg);
					}
					
					float currSpeed = Float.parseFloat(currBean.getSpeed()); // 当前段
					boolean isSpeedChanged = isSpeedChanged(currSpeed, mLastSpeed);

					String title = currBean.getTitle();
					
					// A speed change means a new segment has started: beep, recheck the link, push
					// the new speed for a connected generation "3", announce it and notify the
					// chat partner.
					if (isSpeedChanged) {
						soundPool.play(soundPoolMap.get(0), 1, 1, 1, 0, 1);
						
						if("3".equals(mGeneration)){
							testConnect();
							// A zero speed is not pushed to the machine.
							if(!(currSpeed<0.000001)){
								postDataToBdrAsyn("PBJ_MODIFY_SPEED_SLOPE");
							}
						}
						
						checkIfPlaySound("开始进入下一阶段");
						checkIfSendMsgToSj("mark_operate_step_" + title + "_"+ currBean.getStep());
					}
					// Updated on every tick so only the first tick of a new speed counts as a
					// change.
					mLastSpeed = currSpeed;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the advance prompt. Only a speed change adds the lead time, the new speed and the
	 * next duration; generation "3" with a link says the speed will be adjusted, while generation
	 * "2.5", or "3" with no link, asks the user to adjust it.
	 */
	private String getSpeekMsg(Prescrip_ExerciseBikeBean alarmPre,
			String mGeneration) {
		StringBuilder sb = new StringBuilder();
		boolean isSpeedChanged = isSpeedChanged(
				Float.parseFloat(alarmPre.getSpeed()), mLastSpeed);

		if (isSpeedChanged) {
			sb.append((int) (Const.VALUE_PRE_SECOND) + "秒后，");
		}
		if ("3".equals(mGeneration)) {
			if (isConnect) {
				if (isSpeedChanged) {
					sb.append("速度将调整为：" + alarmPre.getSpeed() + "公里每时，");
				}
			} else {
				sb.append("请您");
				if (isSpeedChanged) {
					sb.append("将速度调整为：" + alarmPre.getSpeed() + "公里每时，");
				}
			}
		} else if ("2.5".equals(mGeneration)) {
			sb.append("请您");
			if (isSpeedChanged) {
				sb.append("将速度调整为：" + alarmPre.getSpeed() + "公里每时，");
			}
		}
		if (isSpeedChanged) {
			sb.append("下一阶段执行时间为：" + alarmPre.getTime() + "分钟!");
		}
		return sb.toString();
	}

	private boolean isSlopChanged(float currSlop, float mLastSlop) {
		float d_slope = Math.abs(currSlop - this.mLastSlop);
		return d_slope > 0.0001;
	}

	/**
	 * Compares with the field this.mLastSpeed; differences above 0.0001 count as a change, so 6.0
	 * to 6.5 does and 6.00001 does not.
	 */
	private boolean isSpeedChanged(float currSpeed, float mLastSpeed) {
		float d_speed = Math.abs(currSpeed - this.mLastSpeed);
		return d_speed > 0.0001;
	}

	/**
	 * Sends only when the user accepts the partner; a send failure shows a toast and opens the
	 * login screen.
	 */
	public void checkIfSendMsgToSj(String flag) {
		boolean accept = SettingManager.isAcctptSj(this);
		if (accept) {
			String sjAccount = DataManager.getSJSserviceAccount(this);
			try {
				getChat_SJ(sjAccount).sendMessage(flag);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法启动IM,请重新登录以启动IM！",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
		}
	}

	public Chat getChat_SJ(String sjAccount) throws Exception {
		try {
			return StartActivity.cm.createChat(sjAccount + "@"
					+ XmppTool.im_sname, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Toasts go through runOnUiThread, so worker threads such as postDataToBdrAsyn can use this.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/************************** bdr ****************************************/

	public void postDataToBdrAsyn(final String cmd) {
		// Does nothing unless testConnect has set isConnect and ControllManager allows commands
		// for this generation.
		if (!isConnect || !ControllManager.canPostControllCmdToBdr(mGeneration)) {
			return;
		}
		new Thread() {
			public void run() {
						String uid = UserManager
								.getLocalUserId(Sport_EB_Activite.this);
						ReceivedInfo rf = new ReceivedInfo();
						// The command goes with the last speed and slope to bdr plus the Config
						// command path; a non-zero error code shows its description.
						String postserver = bdr + Config.Server_BDR_Url_CMD;
						NewSportRest
								.posDataToServer(PrescriptionID, rf, uid,
										g_barcodeId, cmd, mLastSlop,mLastSpeed,
										postserver);
						if (rf.getErrorCode() == 0) {
							Log.d("<<<<<<<", "postDataToServer success!!");
						} else {
							showToastMessage(rf.getErrorDesc());
							Log.e("<<<<<<<", rf.getErrorDesc());
						}
			}
		}.start();

	}

	/** 计算各阶段提前提醒的时间点（秒），并记录总时长 **/
	private Map<Integer, Prescrip_ExerciseBikeBean> initAlarmPoint(
			Map<Integer, Prescrip_ExerciseBikeBean> map) {
		// For each segment, its start second minus Const.VALUE_PRE_SECOND becomes an alarm key,
		// and only starts at least that far in get one. Example with a lead of P seconds and
		// segments of 5 and 10 min: the first (start 0) has no key, the second gets 300−P, and
		// alltime becomes 900.
		Integer totalSecond = 0;
		for (Prescrip_ExerciseBikeBean b : mJrcfBeanBean.getExerciseBike()) {

			if (totalSecond >= Const.VALUE_PRE_SECOND) {
				int key = totalSecond - Const.VALUE_PRE_SECOND;
				map.put(key, b);
			}
			// Here each segment time must parse as a whole number of minutes.
			totalSecond += Integer.parseInt(b.getTime()) * 60;
		}
		alltime = totalSecond;
		return map;
	}

	/** 连接跑步机 * */
	public void testConnect() {
		// Link test on a worker thread; the result reaches the status labels and isConnect through
		// handler cases 100, 101, 102 and 104.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message mess = new Message();
				// The Message is reused because handleMessage is called directly rather than
				// queued; a completed prescription (flag 2) skips the test.
				try {
					
					//处方结束运动无法连接
					if(DataManager.getMyPresOverFlag(Sport_EB_Activite.this)==2)
					{
						System.out.println("运动已经结束");
					} else {
						
						try {

							// 30-second connect and read timeouts keep a dead server from holding
							// the thread indefinitely.
							HttpParams parms = new BasicHttpParams();
							parms.setParameter("charset", "UTF-8");
							int timeoutConnection = 30000;
							HttpConnectionParams.setConnectionTimeout(parms,
									timeoutConnection);
							int timeoutSocket = 30000;
							HttpConnectionParams.setSoTimeout(parms,
									timeoutSocket);
							HttpClient httpclient = new DefaultHttpClient(parms);

							HttpPost httppost = new HttpPost(testurl);
							httppost.addHeader("Content-Type",
									"application/json");
							httppost.addHeader("charset", "UTF-8");

							// The barcode falls back to the list screen's static value, and the
							// password falls back to the stored per-user preference.
							if (TextUtils.isEmpty(g_barcodeId)) {
								g_barcodeId = PrescContentListActivity.g_barcodeId;
							}

							String pwd = Sport_EB_Activite.this.mlogin
									.getPwd();
							if (TextUtils.isEmpty(pwd)) {
								pwd = settings.getString("pwd_"
										+ Sport_EB_Activite.this.mlogin
												.getUid(), "");
							}

							// The request is skipped only when both barcode and password are
							// empty.
							if (TextUtils.isEmpty(g_barcodeId) && TextUtils.isEmpty(pwd)) {
								System.out.println("传递参数为空了");
							} else {
								JSONObject obj = new JSONObject();
								obj.put("barcodeid", g_barcodeId);

								// The password is sent as its MD5 hash in the JSON body.
								obj.put("pwd", MD5.toMD5(pwd));

								httppost.setEntity(new StringEntity(obj
										.toString(), "UTF-8"));
								HttpResponse response = httpclient
										.execute(httppost);
								// HTTP 200 means the network is up; for generation "3" the body's
								// errorcode then decides whether the machine is linked.
								if (response.getStatusLine().getStatusCode() == 200) {
									
									mess.what = 100;
									myHandler.handleMessage(mess);
	
									if (mGeneration.equals("3")) {// bdr
										
										String rev = EntityUtils
												.toString(response
														.getEntity());
										
										JSONObject jo = new JSONObject(rev);

										int errorcode = jo.getInt("errorcode");
										
										if (errorcode == 0) {

											isConnect = true;

											mess.what = 101;
											myHandler.handleMessage(mess);

										} else {

											isConnect = false;

											mess.what = 102;
											myHandler.handleMessage(mess);
										}
									} else {
										mess.what = 102;
										myHandler.handleMessage(mess);
									}

								} else {

									// Any non-200 status clears the link, so later bdr commands
									// are dropped.
									isConnect = false;

									mess.what = 104;
									myHandler.handleMessage(mess);
								}
							}
						} catch (Exception e) {

							// Network or JSON failures are shown as the failure state without
							// changing isConnect.
							mess.what = 104;
							myHandler.handleMessage(mess);

							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mess.what = FLAG_EXCEPTION;
					myHandler.handleMessage(mess);
					return;
				}
			}
		}.start();
	}

	/**
	 * 运动感受选择对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog (the post-session feeling rating); other ids return null.
		Dialog dialog = null;
		switch (id) {

		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.qttb);

			builder.setTitle("您对本次运动感觉如何？");
			// Item 0 is preselected, which matches the initial selectwhich of 0 when the user
			// confirms without choosing.
			builder.setSingleChoiceItems(R.array.sport, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							selectwhich = which;

						}
					});

			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// mlogin is rebuilt from the stored uid and password before the rating
							// is sent.
							mlogin = new LoginBean();
							mlogin.setUid(Uid);
							mlogin.setPwd(settings.getString("pwd_" + Uid, ""));

							Toast.makeText(getApplicationContext(),
									"感谢你的参与！", Toast.LENGTH_SHORT).show();
							SharedPreferences settings_ = getSharedPreferences(
									"PARAM_CFXX", MODE_PRIVATE);
							String prescriptionId_ = settings_.getString(
									"prescriptionId_" + mlogin.getUid() + "_"
											+ now_date, "");
							// Sends the chosen item index as a string with the PARAM_CFXX
							// prescription id.
							Prescription.UpdateExerciseFeelings(mlogin,
									prescriptionId_, selectwhich + "");
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
