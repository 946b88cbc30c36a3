/*
 * Runs one guided exercise session for the day's prescription of speed and slope steps: it loads
 * the steps from the local database and preferences, draws them as a step chart, and runs a
 * once-per-second worker loop that advances elapsed seconds and distance while the session runs.
 * Control goes from onCreate through JrcfRequest into myHandler message 0, which builds the x/y
 * arrays and then posts init() and initAlarmPoint; init starts the ticking thread in setSportPort.
 * Worker threads call myHandler.handleMessage directly, so UI work there is wrapped in
 * runOnUiThread. Progress (elapsed seconds, distance, speed, start and end times, flags) lives in
 * the PARAM_P preferences under keys ending in id_barcode_user_cf_yy_mm_dd. Start, pause and end
 * are spoken, reported to the server, sent over chat, and for generation "3" posted as commands to
 * the bdr server.
 */
package com.zenvetra.app.exercise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import android.view.ViewGroup.LayoutParams;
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
import com.zenvetra.app.SplashScreen;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescripContentBean;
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

import java.net.HttpURLConnection;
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

public class SportActivite extends TtsDemoActivity implements View.OnClickListener{

	/**
	 * Advance-notice points: the key is the elapsed second at which to speak, the value is the
	 * step about to begin; filled by initAlarmPoint and read each tick by
	 * check_status_and_play_sound.
	 */
	Map<Integer, PrescripContentBean> mAlarmPreMap = new HashMap<Integer, PrescripContentBean>();// 需要播放声音的点

	/**
	 * Message code that makes myHandler post textRunFaile; sent when loading, the tick loop or the
	 * connection check throws.
	 */
	private static final int FLAG_EXCEPTION = -3;

	/**
	 * Shown by UpdateJrcfRequest; every myHandler message cancels and clears it, so it lasts only
	 * until the next message from any thread.
	 */
	CustomProgressDialog progressDialog;

	/**
	 * The PARAM preferences, source of the stored uid and the per-uid password.
	 */
	private SharedPreferences settings;
	/**
	 * Plays the beep loaded in onCreate; soundPoolMap maps key 0 to that sound's id.
	 */
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;

	/**
	 * The PARAM_P preferences: prescription metadata keyed without PrescriptionID, and this
	 * session's progress, times and flags keyed with id_barcode_user_cf_yy_mm_dd.
	 */
	private SharedPreferences settings_jrcf;

	Button btn_zysx, btn_cfjz,btn_sport_other;
	
	TextView t_speed, t_time, t_podu, t_jhnh, sport_jul, sport_time,t_timecount;

	private TextView t_jd;

	TextView t_len; 

	private TextView networkState ;
	
	private TextView linkState;
	
	private String linkStateText;
	
	private String networkStateText;

	/**
	 * Base address of the remote server; read from the intent only for generation "3" and used for
	 * testurl and command posts.
	 */
	private String bdr;

	/**
	 * Equipment generation from the intent; "3" enables server commands and the connection check,
	 * "2.5" fixes the status labels and makes spoken prompts ask the user to set values.
	 */
	private String mGeneration;
	
	/**
	 * Replaced by the intent extra in onCreate; "PBJ_0" is the only value for which a
	 * completed-today flag blocks starting again.
	 */
	private String PrescriptionID = "PBJ_0";

	private String sportName;
	
	LinearLayout tmp;

	/**
	 * Static so the static DataReceiver can anchor its popup on it; it holds the view of the most
	 * recently created instance.
	 */
	private static TextView tv_title;

	/**
	 * x/y hold the planned step chart (two points per step, minutes and km/h); x_temp/y_temp hold
	 * the single red point for the current position.
	 */
	float[] x = new float[0], y = new float[0], x_temp = new float[0],
			y_temp = new float[0];

	LinearLayout layout_1 = null;

	XYMultipleSeriesDataset dataset_temp = null;

	LinearLayout layout = null, line_bottom;

	/**
	 * Index into x of the point that starts the running step, and as text the key into tmp_map;
	 * written by the message 0 loop, then by the ticking thread.
	 */
	int index_of_current_speed;

	XYMultipleSeriesRenderer renderer = null;

	XYMultipleSeriesRenderer renderer_tmp = null;

	private GraphicalView chart;

	private GraphicalView chart_tmp;

	int count = 0;

	/**
	 * Static and reset to false in each onCreate; becomes true when start is pressed and gates the
	 * per-tick UI refresh and every spoken step prompt.
	 */
	private static boolean hasBegan = false;
	
	ImageButton b_submit;

	ImageView b_start, b_pause, b_over;

	static ImageView butback;

	/**
	 * Upper bound of the speed axis in km/h for both charts.
	 */
	private static final float MAX_SPEED = 16;// 最大速度

	/**
	 * Today's date as yyyyMMdd, fixed when the activity is constructed; part of every per-day
	 * preference key.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");

	/**
	 * The prescription being run; filled by JrcfRequest and extended by message 0 with the step
	 * text, total minutes and planned distance.
	 */
	private PrescriptionBean mJrcfBeanBean;

	private ImageView run_anim_image;

	/**
	 * Running animation from the runanim drawable; set by startSport, so pausing relies on start
	 * having been pressed first.
	 */
	AnimationDrawable runanim;

	/**
	 * Speed of the step the ticking thread is in; saved by saveCurrData and used for the red point
	 * on resume.
	 */
	float now_speed;

	private ServicePersonInfoBean mSj_info;

	int selectwhich;

	String Uid = "";

	private symbolDbAdapter mDbHelper;

	private LoginBean mlogin;

	/**
	 * Session key barcode_uid_yyyyMMdd_PrescriptionID, set in onCreate; suffix of all session
	 * progress keys in PARAM_P.
	 */
	String id_barcode_user_cf_yy_mm_dd = "";
	/**
	 * Static copy of PrescContentListActivity.g_barcodeId taken in onCreate; testConnect reads
	 * that field again if this one is empty.
	 */
	public static String g_barcodeId;

	public static String uid_barcodeid;

	/**
	 * Connection check endpoint bdr + /BdrServer/ConnectStateApi, set only for generation "3".
	 */
	String testurl =  null;
	private boolean isConnect = false; // 在打开运动界面初始设置为尚未连接成功，在每次发送命令到服务器时尝试连接，当连接上服务器后成功后更改此变量，每次发命令前检查此变量是否为true，如果为false，向用户提示

	/**
	 * The color preferences; on completion the weekday index is written under color<n>.
	 */
	private SharedPreferences color;

	/**
	 * Called through handleMessage directly from both the UI thread and worker threads, never
	 * through the message queue, so its code runs on the caller's thread; that is why UI work
	 * inside is wrapped in runOnUiThread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message ends the progress dialog started by UpdateJrcfRequest.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			// The database is closed on every message, so a case that writes to it (-5) reopens it
			// itself.
			mDbHelper.close();
			switch (msg.what) {
			case -3:
				// 更新不成功
				runOnUiThread(textRunFaile);
				break;
			// Server rejected a command: msg.obj holds the error description, shown as a long
			// toast.
			case -6:
				final String message = msg.obj + "";
				Runnable textRunError = new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SportActivite.this, message, Toast.LENGTH_LONG).show();
					}
				};
				runOnUiThread(textRunError);
				break;
			// Submitting progress failed, or starting the upload threw: stamps the end time, sets
			// over_ to 2 and stores the session with its start time, end time and elapsed seconds
			// in the local database.
			case -5:

				// 运动上传服务器失败时的处理逻辑
				String etime = getNowTime();
				SharedPreferences.Editor editor2 = settings_jrcf.edit();
				editor2.putString(
						"sport_etime_" + id_barcode_user_cf_yy_mm_dd, etime);
				editor2.putInt("over_" + id_barcode_user_cf_yy_mm_dd, 2);
				editor2.commit();

				mDbHelper.open();
				mDbHelper.insert_Prescription_info(mlogin.getUid(),
						mJrcfBeanBean.getBarcodeId(), now_date, settings_jrcf
								.getString("sport_stime_"
										+ id_barcode_user_cf_yy_mm_dd, ""),
						etime, mSumSeconds + "", PrescriptionID);
				mDbHelper.close();

				break;
			case 5:
				// 更新成功
				Toast.makeText(SportActivite.this, "您已成功提交本次锻炼信息！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				// 根据现在的运动时间到数组中取出相应的语音，播放
				runOnUiThread(textRunyhxm);
				break;
			// Status codes from testConnect: 100 network ok, 101 connected, 102 not connected, 104
			// network error and not connected.
			case 102:
				runOnUiThread(textRunSuccess_2);
				break;
			case 104:
				runOnUiThread(textRunSuccess_3);
				break;
			case 100:
				runOnUiThread(textRunSuccess_0);
				break;
			case 101:
				runOnUiThread(textRunSuccess_1);
				break;

			// Prescription loaded. Only sport type "1" gets a step chart; every type then goes on
			// to init.
			case 0:
				String type = mJrcfBeanBean.getSportType();
				if ("1".equals(type)) {
					// 根据返回的X轴Y轴值生成坐标
					List<PrescripContentBean> mList = mJrcfBeanBean
							.getPrescriptionContents();
					// Two points per step (start and end at the same speed) draw each step as a
					// flat segment. Steps with an empty speed or time are skipped and leave
					// trailing zeros at the end of both arrays.
					x = new float[mList.size() * 2];
					y = new float[mList.size() * 2];
					int xIndex = 0;
					float time_d = 0f;
					float speedLen_d = 0.0f;
					String stepInfo = "";
					Log.d("######## mList.size()########", " mList.size()##"
							+ mList.size());
					for (int h = 0; h < mList.size(); h++) {
						PrescripContentBean mBean = mList.get(h);

						String y_speed = mBean.getSpeed();// 速度
						String x_time = mBean.getTime();// 时间

						if (!"".equals(y_speed) && !"".equals(x_time)) {
							// Each step starts where the previous one ended. Example: steps (6
							// km/h, 5 min) and (8 km/h, 10 min) give x = [0, 5, 5, 15] and y = [6,
							// 6, 8, 8].
							if (xIndex == 0) {
								x[xIndex] = 0f;
							} else {
								x[xIndex] = x[xIndex - 1];
							}
							x[xIndex + 1] = Float.parseFloat(x_time)
									+ x[xIndex];
							y[xIndex] = Float.parseFloat(y_speed);
							y[xIndex + 1] = Float.parseFloat(y_speed);

							// Each step is stored under the even index of its start point; after
							// the loop the field points at the last step until the ticking thread
							// resets it.
							index_of_current_speed = xIndex;
							tmp_map.put(index_of_current_speed + "", mBean);
							Log.d("***myHandler*****", "-index_of_current_speed---"
									+ xIndex + "" + " PrescripContentBean: "
									+ mBean);
							xIndex = xIndex + 2;
							
							float speed_d = Float.parseFloat(y_speed);
							float time = Float.parseFloat(x_time);
							// Planned distance in km is speed (km/h) times minutes / 60; the
							// example steps give 0.5 + 1.33 = 1.83 km over 15 minutes.
							speedLen_d += (speed_d * time / 60f);
							time_d += Float.parseFloat(x_time);
							
							if (h == 0)
								stepInfo += "第" + mBean.getBigStep() + "阶段，第"
										+ mBean.getSmallStep() + "步,以："
										+ mBean.getSpeed() + "(km/h)的速度运动："
										+ mBean.getTime() + "分钟。";
							else
								stepInfo += "第" + mBean.getBigStep() + "阶段，第"
										+ mBean.getSmallStep() + "步，以："
										+ mBean.getSpeed() + "(km/h)的速度运动："
										+ mBean.getTime() + "分钟。";
							
						}
					}
					// The step description goes into the energy-unit field, which the sport_other
					// button shows.
					mJrcfBeanBean.setEnergyConsumptionUnit(stepInfo);
					mJrcfBeanBean.setTimeLen(time_d + "");
					mJrcfBeanBean.setSporLen(speedLen_d);
					Log.e("********************", "----------------> "
							+ x.length + " " + mList.size() + "  "
							+ mJrcfBeanBean.getSportType() + "   " + stepInfo);

				}

				// 打开界面先运行一次定时器任务
				runOnUiThread(textRunyhxm_init);
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Text keys of even x indexes mapped to their step, looked up with index_of_current_speed as
	 * text.
	 */
	Map<String, PrescripContentBean> tmp_map = new HashMap<String, PrescripContentBean>();

	/**
	 * The hint shown by the note buttons; every click cancels it before anything else.
	 */
	private OnScreenHint mScreenHint = null;

	/**
	 * This and the next three runnables are posted by myHandler for testConnect's codes 102, 104,
	 * 100 and 101.
	 */
	final Runnable textRunSuccess_2 = new Runnable() {
		@Override
		public void run() {
			linkState.setText("未连接");
			linkState.setTextColor(Color.parseColor("#FF9900"));
		}
	};
	
	final Runnable textRunSuccess_3 = new Runnable() {
		@Override
		public void run() {
			networkState.setText("异常");
			networkState.setTextColor(Color.parseColor("#FF9900"));
			linkState.setText("未连接");
			linkState.setTextColor(Color.parseColor("#FF9900"));
		}
	};
	
	final Runnable textRunSuccess_0 = new Runnable() {
		@Override
		public void run() {
			networkState.setText("正常");
			networkState.setTextColor(Color.parseColor("#87CC01"));
		}
	};
	
	final Runnable textRunSuccess_1 = new Runnable() {
		@Override
		public void run() {
			linkState.setText("已连接");
			linkState.setTextColor(Color.parseColor("#87CC01"));
		}
	};
	
	/**
	 * Per-tick UI refresh posted by message 1 and once by init. Before start it only logs, so the
	 * labels and the red point stay hidden until then.
	 */
	final Runnable textRunyhxm = new Runnable() {
		@Override
		public void run() {
			PrescripContentBean currentPrescripContent = tmp_map
					.get(index_of_current_speed + "");

			if (!hasBegan) {
				Log.d("<<<<<<<<<<<", "not began!!!");
			} else {

				// Null when index_of_current_speed has no entry in tmp_map; the labels then keep
				// their last values.
				if (currentPrescripContent != null) {

					t_speed.setText(currentPrescripContent.getSpeed());
					t_podu.setText(currentPrescripContent.getSlope());
					t_time.setText(currentPrescripContent.getTime());

					if (hasBegan) {
						check_status_and_play_sound("",
								currentPrescripContent);
					}

					Log.d("#####now_len_f", "now_len_f:" + now_len_f);
					t_timecount.setText(fomatTimeMin((int)mSumSeconds));
					t_len.setText(""+String. format("%.2f",now_len_f));

					t_jd.setText("第" + currentPrescripContent.getBigStep() + "阶段");

				}
				// The ticking thread builds a new chart_tmp view every second, so the old one is
				// removed and the new one added each time; a failure closes the screen.
				try {
					layout_1.removeAllViews();
					layout_1.addView(chart_tmp, new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
				} catch (Exception e) {
					finish();
				}

			}
		}

		// Formats seconds as h:mm:s. The minute part is all whole minutes and seconds are not
		// padded, e.g. 125 gives hour 0, seconds 5, minutes 2, so "0:02:5".
		private String fomatTimeMin(int now_port_int) {
			int hour = now_port_int / 3600;
			int seconds = now_port_int % 60;
			int min = (now_port_int - seconds) / 60;
			String mintem = min + "";
			if (min < 10) {
				mintem = "0" + min;
			}
			String time = hour + ":" + mintem + ":" + seconds;
			return time;
		}
	};

	/**
	 * Posted by message 0 once the step arrays exist: draws the charts, starts the ticking thread
	 * and builds the advance-notice points, which also sets alltime.
	 */
	final Runnable textRunyhxm_init = new Runnable() {
		public void run() {
			init();
			// 初始化map用作获取播放时刻的速度
			initAlarmPoint(mAlarmPreMap);
		}
	};

	/**
	 * Posted for FLAG_EXCEPTION; it only toasts when the login bean carries a non-empty error.
	 */
	final Runnable textRunFaile = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			if (mlogin.getError() != null && !mlogin.getError().equals("")) {
				Toast.makeText(SportActivite.this, mlogin.getError(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 运行状态改为运动结束
	 */
	final Runnable runSportOver = new Runnable() {
		@Override
		public void run() {
			// Reports the session with result "1" (start time from preferences, end now), then
			// shows the feedback dialog.
			String etime = getNowTime();
			String stime = settings_jrcf.getString("sport_stime_"
					+ id_barcode_user_cf_yy_mm_dd, "");
			UpdateJrcfRequest(stime, etime, "1");
			onCreateDialog(1).show();
			b_start.setVisibility(View.GONE);
			b_pause.setVisibility(View.GONE);
			b_over.setVisibility(View.VISIBLE);

			isruning = false;

			if ((runanim != null) && (runanim.isRunning())) {
				runanim.stop();
				run_anim_image.setBackgroundResource(R.drawable.stand);
			}

			// The completion steps run only if start was pressed in this instance: the saved
			// position and speed go back to 0 and over_ becomes 1.
			if (hasBegan) {
				SharedPreferences.Editor editor2 = settings_jrcf.edit();
				editor2.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd, 0);
				editor2.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, 0);
				editor2.putInt("over_" + id_barcode_user_cf_yy_mm_dd, 1);

				editor2.commit();

				String msg =String.format("本次运动结束！总长度%.2f公里，总耗时%d分钟，消耗总能量%s千卡！",now_len_f,(int)mSumSeconds/60,mJrcfBeanBean.getGoalEnergyConsumption());
				checkIfPlaySound(msg);
				checkIfSendMsgToSj("mark_operate_end_xxxx");
				if("3".equals(mGeneration)){
					postDataToBdrAsyn("PBJ_STOP");
				}
				Toast.makeText(SportActivite.this, "本次运动结束！", Toast.LENGTH_LONG)
						.show();
			
				String sendMsg = "我刚刚使用“慧动健身”软件完成了今日运动处方，运动%.2f(km)总耗时%d(min)，消耗能量%s(kcal-计划能耗)！";
				String msg_up = String.format(sendMsg,now_len_f,(int)mSumSeconds/60,mJrcfBeanBean.getGoalEnergyConsumption());
				
				// Removes today's task by prescription id, offers sharing, and sets the daily flag
				// to 2, which blocks restarting a PBJ_0 prescription today.
				String taskId_str = mJrcfBeanBean.getPrescriptionId();
				DataManager.removeTasks_for_user_today(
						SportActivite.this, taskId_str);
				
				alertNotice(msg_up);
				DataManager.setMyPresOver(
						SportActivite.this, 2);
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so n is 0 to 6; e.g. Wednesday (4) stores
				// color3 = "3".
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
				

				SharedPreferences.Editor editorColor = color.edit();
				editorColor.putString("color" + dayOfWeek, dayOfWeek + "");
				Log.i("zzzzzzzzzzzzzzzzzzzz", "aaaaaaaaaaaaacolor" + dayOfWeek);
				editorColor.commit();
			}
		}

	};

	/**
	 * Back on the progress dialog dismisses it; returning false leaves the key to default handling
	 * as well.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};

	/**
	 * mSumSeconds is elapsed running seconds, restored from NOWPORT_ and advanced by one per tick;
	 * alltime is the planned total in seconds set by initAlarmPoint.
	 */
	float mSumSeconds = 0.0f,alltime = 0;
	
	/**
	 * Distance covered so far in km, restored from lenCount_.
	 */
	float now_len_f =0.0f;
	
	/**
	 * True between start and pause, end or exit; the ticking thread only advances while it is
	 * true.
	 */
	boolean isruning = false;

	/**
	 * Speed and slope of the last step announced or checked: the baseline for change detection and
	 * the values sent with server commands.
	 */
	private float mLastSpeed;

	private float mLastSlop;

	/**
	 * Shows the "guide" extra of a received broadcast as a popup over tv_title.
	 */
	public static class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg_notice = intent.getStringExtra("guide");
			PopMenu.show_msg_dialog(context, tv_title, msg_notice);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the session screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int sw = ScreenData.getScreenWidth();
		// With no width recorded yet, SaveScreenData is constructed with the display size.
		if (sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			SaveScreenData save = new SaveScreenData(dm.widthPixels,
					dm.heightPixels);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.neilchart);

		mJrcfBeanBean = new PrescriptionBean();

		color = getSharedPreferences("color", Context.MODE_PRIVATE);
		Intent i = getIntent();

		g_barcodeId = PrescContentListActivity.g_barcodeId;
		uid_barcodeid = DataManager.getUidBarcodeId(this, g_barcodeId);
		mGeneration = i.getStringExtra("generation");
		PrescriptionID = i.getStringExtra("PrescriptionID");
		sportName = i.getStringExtra("sportName");
		if ("3".equals(mGeneration)) {
			bdr = i.getStringExtra("bdr");
		}

		mSj_info = (ServicePersonInfoBean) i.getSerializableExtra("mSj_info");

		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setEquipType("1");

		mDbHelper = new symbolDbAdapter(this);
		mDbHelper.open();

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		settings_jrcf = getSharedPreferences("PARAM_P", MODE_PRIVATE);

		Uid = settings.getString("uid", "");

		hasBegan = false;

		mlogin = new LoginBean();
		mlogin.setUid(Uid);
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));

		b_start = (ImageView) findViewById(R.id.b_start);
		b_start.setOnClickListener(this);
		
		butback=(ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);

		b_pause = (ImageView) findViewById(R.id.b_pause);
		b_pause.setOnClickListener(this);

		b_submit = (ImageButton) findViewById(R.id.b_submit);
		b_over = (ImageView) findViewById(R.id.b_over);
		b_over.setOnClickListener(this);
		b_submit.setOnClickListener(this);

		run_anim_image = (ImageView) findViewById(R.id.runinganim);

		// Key for this day's run of this prescription; the same barcode and user on another day,
		// or with another PrescriptionID, get separate progress.
		id_barcode_user_cf_yy_mm_dd = mJrcfBeanBean.getBarcodeId() + "_"
				+ mlogin.getUid() + "_" + now_date + "_" + PrescriptionID;

		// 初始化是否已经完成
		if (DataManager.getMyPresOverFlag(this) == 2 ) {
			// A PBJ_0 prescription completed today shows only the finished button.
			if("PBJ_0".equals(PrescriptionID)){
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.GONE);
				b_over.setVisibility(View.VISIBLE);
			}
		}

		// Restores progress written by saveCurrData, so reopening the screen continues from the
		// stored second and distance.
		now_len_f = settings_jrcf.getFloat("lenCount_"
				+ id_barcode_user_cf_yy_mm_dd, 0);

		mSumSeconds =  settings_jrcf.getInt("NOWPORT_"
				+ id_barcode_user_cf_yy_mm_dd, 0);

		// 已经开始了运动
		if (mSumSeconds > 0) {
			b_start.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
		}

		t_speed = (TextView) findViewById(R.id.t_speed);
		t_time = (TextView) findViewById(R.id.t_time);
		t_podu = (TextView) findViewById(R.id.t_podu);
		t_jhnh = (TextView) findViewById(R.id.t_jhnh);
		btn_zysx = (Button) findViewById(R.id.zysx);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		networkState = (TextView) findViewById(R.id.networlstate);
		linkState = (TextView) findViewById(R.id.linkstate);
		networkState.setText("待连接");
		linkState.setText("待连接");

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

		
		// Generation 2.5 has no connection check, so the labels are fixed to network ok and not
		// connected.
		if ("2.5".equals(mGeneration)) {
			networkState.setText("正常");
			networkState.setTextColor(Color.parseColor("#87CC01"));
			linkState.setText("未连接");
			linkState.setTextColor(Color.parseColor("#FF9900"));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 设置坐标界面大小等属性
		LayoutParams lp = layout.getLayoutParams();
		// Both chart containers take 6/9 of the screen height and the wrapper 30 px more; e.g.
		// 1280 px gives 853 and 883.
		lp.height = dm.heightPixels * 6 / 9;

		lp = layout_1.getLayoutParams();
		lp.height = dm.heightPixels * 6 / 9;

		lp = tmp.getLayoutParams();
		lp.height = dm.heightPixels * 6 / 9 + 30;

		// 查找数据库
		JrcfRequest();
		// after the prescription is read: testConnect's answer closes the database (myHandler)
		if ("3".equals(mGeneration)) {
			// testurl must be set before testConnect starts its thread.
			testurl = bdr+"/BdrServer/ConnectStateApi";
			testConnect();
		}

		// 发送开始指导
		try {
			// A null mSj_info or a missing chat connection ends in the NullPointerException
			// branch; the guide message goes only when the setting allows it.
			String account = mSj_info.getAccount();
			boolean isAccept = SettingManager.isAcctptSj(this);
			if (isAccept){
				if(account != null){
					Chat chat = getChat_SJ(account);
					chat.sendMessage("mark_guide_xxxx" + sportName);
				}
				
			}
		}catch (NullPointerException e) {
			showToastMessage("IM连接未建立，建议您重新登录！");
		} catch (Exception e) {
			showToastMessage("向私人交发送请求失败!");
			e.printStackTrace();
		}

		// Up to four streams on STREAM_MUSIC; the beep is stored as key 0 in soundPoolMap.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(0, soundPool.load(this, R.raw.beep, 1));

	}
	
	@Override
	protected void onResume() {
		// The global flag is true only while this screen is in the foreground.
		Global.g_is_sport_guid_open  = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Global.g_is_sport_guid_open  = false;
		super.onPause();
	}
	
	

	/**
	 * Fills mJrcfBeanBean's steps from the database, then its metadata from PARAM_P under
	 * barcode_uid_date (without PrescriptionID), with sport type defaulting to "1" and goal energy
	 * to 0. It then runs message 0 directly on the UI thread; any exception sends FLAG_EXCEPTION
	 * instead.
	 */
	private void JrcfRequest() {
		try {
			mDbHelper.select_PrescriptionContents(mJrcfBeanBean,
					mlogin.getUid(), g_barcodeId);

			if ((mJrcfBeanBean.getBarcodeId() != null)
					&& (!mJrcfBeanBean.getBarcodeId().equals(""))) {
				String ID = mJrcfBeanBean.getBarcodeId() + "_"
						+ mlogin.getUid() + "_" + now_date;

				mJrcfBeanBean.setName(settings_jrcf.getString("Name_" + ID, ""));
				mJrcfBeanBean.setNote(settings_jrcf.getString("Note_" + ID, ""));
				mJrcfBeanBean.setPrescriptionValue(settings_jrcf.getString(
						"PrescriptionValue_" + ID, ""));
				mJrcfBeanBean.setSportType(settings_jrcf.getString("SportType_"
						+ ID, "1"));
				mJrcfBeanBean.setGoalEnergyConsumption(settings_jrcf.getFloat(
						"GoalEnergyConsumption_" + ID, 0.00f));
				mJrcfBeanBean.setSportPattern(settings_jrcf.getString(
						"SportPattern_" + ID, ""));

				Log.e("********************", "----------------> "
						+ mJrcfBeanBean.getSportType());
				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);

			} else {
				// An empty barcode after the query means no prescription: only a toast, no chart
				// and no ticking thread.
				Toast.makeText(this, "没有数据！", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = FLAG_EXCEPTION;
			myHandler.handleMessage(mess);
		}

	}

	/**
	 * Only logs the result of the screen opened when start is pressed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("dialog", "*****onActivityResult*****" + requestCode + "  "
				+ data + " " + resultCode);
	}

	/**
	 * Marks the session started (daily flag 1), announces the current step and stores the start
	 * time. For generation "3", PBJ_START is posted only once the announcement has set a positive
	 * mLastSpeed.
	 */
	private void startSport() {
		hasBegan = true;
		DataManager.setMyPresOver(SportActivite.this, 1);
		// The ticking thread is already polling, so this index is the step it is waiting in.
		PrescripContentBean  nextPrescripContent = tmp_map.get(index_of_current_speed+"");
		if(nextPrescripContent != null){
			check_status_and_play_start_sound("运动开始",nextPrescripContent);
		}
		
		DataManager.setRunStateToResume(this);
		Log.d("<<<<<<<", "startSport send cmd to server!!   "+mGeneration);
		checkIfSendMsgToSj("mark_operate_start_xxxx");
		if ("3".equals(mGeneration)) {
			if( mLastSpeed > 0){
				postDataToBdrAsyn("PBJ_START");
			}else {
				Toast.makeText(SportActivite.this, "数据准备中请稍候再启动你的跑步机！", Toast.LENGTH_SHORT).show();
			}
		}
		
		run_anim_image.setVisibility(View.VISIBLE);
		run_anim_image.setBackgroundResource(R.drawable.runanim);

		runanim = (AnimationDrawable) run_anim_image.getBackground();
		run_anim_image.post(new Runnable() {

			@Override
			public void run() {
				runanim.start();

			}
		});

		b_start.setVisibility(View.GONE);
		b_pause.setVisibility(View.VISIBLE);

		isruning = true;

		
		// The equipment type set in onCreate serves as the task id appended for today.
		String taskId_str = mJrcfBeanBean.getEquipType();
		DataManager.appendLocalTasks_for_user_today(SportActivite.this,
				taskId_str);

		// The start time is rewritten on every start, including a resume after pause, so later
		// reports cover the latest interval.
		String dateString = getNowTime();
		SharedPreferences.Editor editor2 = settings_jrcf.edit();
		editor2.putString("sport_stime_" + id_barcode_user_cf_yy_mm_dd,
				dateString);

		editor2.commit();
	}


	@Override
	public void finish() {
		checkIfSendMsgToSj("mark_noguide_xxxx");
		if ("3".equals(mGeneration)) {
			postDataToBdrAsyn("PBJ_STOP");
		}
		super.finish();
	}

	/**
	 * Buttons are checked independently; any click first cancels the visible hint.
	 */
	public void onClick(View v) {
		if (mScreenHint != null) {
			mScreenHint.cancel();
		}
		
		if(v == butback){
			showExitdialog();
		}
		
		if (v == b_start) {
			// Start is refused only for a PBJ_0 prescription completed today.
			if (DataManager.getMyPresOverFlag(this) == 2 && "PBJ_0".equals(PrescriptionID)) {
				Toast.makeText(SportActivite.this, "今日处方已经执行完毕！",
						Toast.LENGTH_LONG).show();
			} else {
				b_start.setVisibility(View.GONE);
				b_pause.setVisibility(View.VISIBLE);
				startSport();
				

				// SplashScreen opens after the session starts; its result is only logged.
				Intent i = new Intent(SportActivite.this, SplashScreen.class);
				startActivityForResult(i, 0);

			}

		} else if (v == b_pause) {
			runSportPause();
		}

		// 设置菜单部分
		if (v == b_submit) {
			PopMenu.show_settings_menu(this, v);
		}
		if (v == b_over) {
			Toast.makeText(SportActivite.this, "本次运动已结束", Toast.LENGTH_LONG)
					.show();
		}
		if (v == btn_zysx) {
			if (mScreenHint != null) {
				mScreenHint.cancel();
			}
			mScreenHint = OnScreenHint.makeText(this,
					mJrcfBeanBean.getNote());
			mScreenHint.show();
		}
		if (v == btn_cfjz) {
			if (mScreenHint != null) {
				mScreenHint.cancel();
			}
			mScreenHint = OnScreenHint.makeText(this,
					mJrcfBeanBean.getPrescriptionValue());
			mScreenHint.show();
		}

		if (v == btn_sport_other) {
			if (mScreenHint != null) {
				mScreenHint.cancel();
			}
			mScreenHint = OnScreenHint.makeText(this,
					mJrcfBeanBean.getEnergyConsumptionUnit());
			mScreenHint.show();
		}

	}


	/**
	 * Writes elapsed second, distance and speed under the session key; onCreate and init read them
	 * back.
	 */
	private void saveCurrData(int now_port_int, float now_len_f, float speed_now) {
		SharedPreferences.Editor editor = settings_jrcf.edit();
		editor.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd, now_port_int);
		editor.putFloat("lenCount_" + id_barcode_user_cf_yy_mm_dd, now_len_f);
		editor.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, speed_now);
		editor.commit();
	}
	private void saveCurrData( ) {
		SharedPreferences.Editor editor = settings_jrcf.edit();
		editor.putInt("NOWPORT_" + id_barcode_user_cf_yy_mm_dd, (int)mSumSeconds);
		editor.putFloat("lenCount_" + id_barcode_user_cf_yy_mm_dd, now_len_f);
		editor.putFloat("now_speed_" + id_barcode_user_cf_yy_mm_dd, now_speed);
		editor.commit();
	}

	/**
	 * Local time as yyyy-MM-dd HH:mm:ss, the form stored for start and end times.
	 */
	private String getNowTime() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

/**
 * Reports the interval with result "2", marks the run paused, stops the animation, shows start
 * again and saves progress. runanim is set by startSport, so pause is only reachable after a
 * start.
 */
public void runSportPause () {
	// 发送指令--暂停--到机器
			
			String stime = settings_jrcf.getString(
					"sport_stime_" + id_barcode_user_cf_yy_mm_dd, "");
			String etime = getNowTime();
			UpdateJrcfRequest(stime, etime, "2");
			DataManager.setRunStateToPaused(this);
			if (runanim.isRunning()) {
				runanim.stop();
				run_anim_image.setBackgroundResource(R.drawable.stand);
			}
			
			b_start.setVisibility(View.VISIBLE);
			b_pause.setVisibility(View.GONE);
			b_over.setVisibility(View.GONE);

			
			// Stops the ticking thread from advancing; it keeps polling every second.
			isruning = false;
			String msg = String.format("运动暂停！已运动%.2f 公里，时长%d 分钟！",now_len_f,(int)mSumSeconds/60);
			checkIfPlaySound(msg);
			checkIfSendMsgToSj("mark_operate_pause_xxxx");
			if ("3".equals(mGeneration)) {
				postDataToBdrAsyn("PBJ_PAUSE");
			}
			
			
			String sendMsg_running = "我正在使用“慧动健身”软件执行今日运动处方，已经运动了%.2f (km)，时长%d (min)！";
			String msg_running = String.format(sendMsg_running,now_len_f,(int)mSumSeconds/60);
			
			// 保存参数到首选项中
			saveCurrData() ;

}
	
	/**
	 * Asks whether to share; yes opens the sharing activity with sendMsg as its msg extra.
	 */
	private void alertNotice(final String  sendMsg) {
		String mesg = "你已完成本次计划,增加一个能量积分。\n是否将本次运动信息分享到微博?";
		Dialog dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage(mesg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Intent i = new Intent(SportActivite.this,
								SendWeiboActivity.class);
						i.putExtra("msg", sendMsg);
						startActivity(i);
					}
				}).setNegativeButton("否", null).create();
		dialog.show();
	}


	/**
	 * Only sport type "1" has charts: it draws the planned steps in orange and the current
	 * position as a red point, refreshes the labels and starts the ticking thread.
	 */
	private void init() {
		mDbHelper.close();
		
		String type = mJrcfBeanBean.getSportType();

		if ("1".equals(type)) {
			// On resume the red point starts at the saved minute and speed, e.g. 450 s at 6 km/h
			// plots (7.5, 6).
			if (mSumSeconds > 0 && x != null) {
				x_temp = new float[] { mSumSeconds/60};
				y_temp = new float[] { settings_jrcf.getFloat("now_speed_"
						+ id_barcode_user_cf_yy_mm_dd, 0) };
			}

			// 运动量-----------------------------------------------------
			float sporLen = mJrcfBeanBean.getSporLen();
			sport_jul.setText(String.format("%.2f", sporLen));
			sport_time.setText(mJrcfBeanBean.getTimeLen());

			// 计划能耗----------------------------------------------------------
			float goalEnergy = mJrcfBeanBean.getGoalEnergyConsumption();// 取得计划能耗，默认为0.00
			t_jhnh.setText(String.format("%.2f", goalEnergy));

			// 设置黄色线--------------------------------------------------------
			XYMultipleSeriesDataset dataset = buildDataset(x, y);
			int[] colors = new int[] { Color.parseColor("#FF9900")};
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE};
			// renderer_tmp is not yet this renderer, so setRender gives these points size 3.
			renderer = buildRenderer(colors, styles, true);

			setRender(renderer);
			int axesColor = Color.parseColor("#999999");
			int labelsColor = Color.parseColor("#666666");
			// X runs from 0 to the planned total minutes built by message 0, Y from 0 to
			// MAX_SPEED.
			setChartSettings(renderer,
					"",
					"时间(min)",
					"速度(KM/H)",
					0,
					Float.parseFloat(mJrcfBeanBean.getTimeLen()),
					0, MAX_SPEED, axesColor, labelsColor);

			// The orange chart is added once; later calls only repaint it.
			if (chart == null) {
				chart = ChartFactory.getLineChartView(this, dataset, renderer);

				layout.addView(chart, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else {
				chart.repaint();
			}

			// 设置红色线----------------------------------------------------------------
			int[] colors_1 = new int[] { Color.RED};
			PointStyle[] styles_1 = new PointStyle[] { PointStyle.CIRCLE};
			// Assigned before setRender so the identity check there gives the red point size 6.
			renderer_tmp = buildRenderer(colors_1, styles_1, true);
			setRender(renderer_tmp);

			setChartSettings(renderer_tmp,
					"",
					"",
					"",
					0,
					Float.parseFloat(mJrcfBeanBean.getTimeLen()),
					0, MAX_SPEED, axesColor, labelsColor);

			// chart_tmp is not added here; textRunyhxm puts it into layout_1 only after start.
			if (chart_tmp == null) {
				XYMultipleSeriesDataset dataset2 = buildDataset(x_temp, y_temp);
				chart_tmp = ChartFactory.getLineChartView(this, dataset2,
						renderer_tmp);

			} else {
				chart_tmp.repaint();
			}

			runOnUiThread(textRunyhxm);

			// Starts the ticking thread; each call of init starts another one.
			setSportPort();
		} else {
			Toast.makeText(this, "暂不存在您所扫描设备的处方信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared axis, pan, zoom and margin settings, with panning along x only. Margins are the title
	 * size on top and left and title plus axis-title size at the bottom.
	 */
	private void setRender(XYMultipleSeriesRenderer renderer) {
		renderer.setXLabels(8);

		renderer.setYLabels(8);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setPanEnabled(true, false);

		if (renderer_tmp == renderer) {
			renderer.setPointSize((float) 6);
		} else {
			renderer.setPointSize((float) 3);
		}

		renderer.setPanLimits(new double[] { 0, 120, 0, 80 });
		renderer.setZoomLimits(new double[] { -10, 120, -10, 100 });
		renderer.setMargins(new int[] { ScreenData.getChartTitleTextSize(),
				ScreenData.getChartTitleTextSize(),
				ScreenData.getChartTitleTextSize()
						+ ScreenData.getAxisTitleTextSize(), 0 });
		renderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		renderer.setBackgroundColor(Color.TRANSPARENT);

		renderer.setApplyBackgroundColor(true);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(100);
	}
	
	/**
	 * Walks x/y pairwise: for pair h it ticks once a second until elapsed seconds reach x[h+1]
	 * minutes. Odd pairs end where they start, so only even h take time; with x = [0, 5, 5, 15] it
	 * ticks to 300 s, skips h = 1, then ticks to 900 s. Steps already passed are skipped on
	 * resume.
	 */
	public void setSportPort() {
		new Thread() {
			public void run() {
				// Gives this worker a Looper for called code that needs one on its thread.
				Looper.prepare();
				Message mess = new Message();
				try {
					for (int h = 0; h < x.length - 1; h=h+1) {
						float x_value = x[h + 1];
						float y_value = y[h + 1];
						index_of_current_speed = h;
						now_speed = y_value;
						// Loops and sleeps even while paused, so a paused session continues in the
						// same step.
						while (mSumSeconds < x_value*60) {
							if (isruning) {
								x_temp = new float[] { mSumSeconds/60};
								y_temp = new float[] { y_value };

								XYMultipleSeriesDataset dataset2 = buildDataset(x_temp, y_temp);
								// A new red-point view each second; textRunyhxm swaps it into the
								// layout.
								chart_tmp = ChartFactory.getLineChartView(
										SportActivite.this, dataset2,
										renderer_tmp);
								//求总里程 km
								now_len_f += y_value * 1.0f / 60 / 60;
								mSumSeconds += 1;
								
								mess.what = 1;
								// Called directly on this thread; the refresh itself is posted to
								// the UI thread.
								myHandler.handleMessage(mess);
							}
							if (isFinishing()) return; // the screen was left before the end
							Thread.sleep(1000);
						}
					}

					// After the last step only a session still marked started (flag 1) is closed;
					// a completed one is left alone.
					int isover = DataManager.getMyPresOverFlag(SportActivite.this);
					Log.d(">>>>>>>>>>>","isOver:"+isover);
					if (isover == 1) {
						runOnUiThread(runSportOver);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mess.what = FLAG_EXCEPTION;
					myHandler.handleMessage(mess);
				}
			}
		}.start();
	}
	
	/**
	 * Shows the progress dialog and sends the report on a worker thread; result is "1" at the end
	 * and "2" at pause. The report uses the prescription id stored in PARAM_CFXX for this user and
	 * day, and mlogin's state afterwards picks message 5 (after setting submit_ to 1) or -5.
	 */
	private void UpdateJrcfRequest(final String stime, final String etime,
			final String result) {
		try {
			progressDialog = CustomProgressDialog.createDialog(SportActivite.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					 SharedPreferences settings_ = getSharedPreferences("PARAM_CFXX", MODE_PRIVATE);
					 String prescriptionId_ = settings_.getString("prescriptionId_" + mlogin.getUid() + "_" + now_date, "");

					
					// Distance is sent as text rounded to two decimals, e.g. 1.8333 becomes 1.83.
					String len = String.format("%.2f", now_len_f);
					Prescription.updateJrcfRequest(mlogin, stime, etime,
							mJrcfBeanBean.getBarcodeId(), prescriptionId_, result,
							mSumSeconds, len,
							mJrcfBeanBean.getGoalEnergyConsumption());
					DataManager.saveTotalDistance(SportActivite.this, mlogin.getTotalDistance());
					DataManager.saveTotalDistance(SportActivite.this, mlogin.getTotalDistance());
					DataManager.saveTotalDistance(SportActivite.this, mlogin.getTotalDistance());
					if (mlogin.getState() == 0) {
						SharedPreferences.Editor editor2 = settings_jrcf
								.edit();

						editor2.putInt("submit_" + id_barcode_user_cf_yy_mm_dd,
								1);
						editor2.commit();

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

	/**
	 * Builds an XY multiple series dataset using the provided values.
	 * 
	 * @param xValues
	 *            the series of x values
	 * @param yValues
	 *            the series of y values
	 * @return the XY multiple series dataset
	 */
	protected XYMultipleSeriesDataset buildDataset(float[] xValues,
			float[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries("当前运动段");
		// yValues must be at least as long as xValues; an empty xValues gives a series with no
		// points.
		int seriesLength = xValues.length;
		for (int k = 0; k < seriesLength; k++) {
			series.add(xValues[k], yValues[k]);
		}

		dataset.addSeries(series);

		return dataset;

	}

	/**
	 * Builds an XY multiple series renderer.
	 * 
	 * @param colors
	 *            the series rendering colors
	 * @param styles
	 *            the series point styles
	 * @return the XY multiple series renderers
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		// styles needs at least as many entries as colors.
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			//线的宽度
			r.setLineWidth((float) 4);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets a few of the series renderer settings.
	 * 
	 * @param renderer
	 *            the renderer to set the properties to
	 * @param title
	 *            the chart title
	 * @param xTitle
	 *            the title for the X axis
	 * @param yTitle
	 *            the title for the Y axis
	 * @param xMin
	 *            the minimum value on the X axis
	 * @param xMax
	 *            the maximum value on the X axis
	 * @param yMin
	 *            the minimum value on the Y axis
	 * @param yMax
	 *            the maximum value on the Y axis
	 * @param axesColor
	 *            the axes color
	 * @param labelsColor
	 *            the labels color
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, float xMin, float xMax,
			float yMin, float yMax, int axesColor, int labelsColor) {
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

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home is consumed; the first back press saves progress and asks to exit, and repeated
		// back events go to default handling.
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			
			break;
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				saveCurrData();
				showExitdialog();
			} else {
				res = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;

	}

	/**
	 * Confirm stops the ticking and finishes, which sends the stop notices; cancel only closes the
	 * dialog.
	 */
	private void showExitdialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出训练吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								isruning = false;
								dialog.dismiss();
								finish();
							}
						})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 准备进入下一阶段的检测
	 * @param additionalSound
	 * @param comingBean
	 */
	private void check_status_and_play_start_sound(String additionalSound,
			PrescripContentBean comingBean) {
		// Only while started and not for a PBJ_0 prescription completed today. Speaks the target
		// speed and slope plus stage and duration, prefixed with additionalSound when it is not
		// blank, and makes the step the baseline in mLastSpeed/mLastSlop. A non-numeric speed or
		// slope is caught and nothing is announced.
		try {
			int isover = DataManager.getMyPresOverFlag(this);
			if (hasBegan && (isover != 2 || !"PBJ_0".equals(PrescriptionID))) {
				float nextSpeed = Float.parseFloat(comingBean.getSpeed());
				float nextSlope = Float.parseFloat(comingBean.getSlope());

				StringBuilder sb = new StringBuilder("当前为:");
				sb.append("第").append(comingBean.getBigStep()).append("阶段。");
				// With no small step, the big step number is also spoken as the step.
				if (comingBean.getSmallStep() == null
						|| comingBean.getSmallStep().equals("")) {
					sb.append("第" + comingBean.getBigStep())
							.append("步。");
				}
				sb.append("持续时间:").append(comingBean.getTime()).append("分钟。");

				String msg = "";

				msg = "目标速度:" + nextSpeed + "公里每时。 目标坡度:" + nextSlope + "度 。";

					if (hasBegan) {
						if (additionalSound != null
								&& !additionalSound.trim().equals("")) {
							msg = additionalSound + "," + msg + ","
									+ sb.toString();
						} else {
							msg = msg +"," + sb.toString();
						}
						checkIfPlaySound(msg);
						Log.d(">>>>playsound>>>>", msg);
					}
				mLastSlop = nextSlope;
				mLastSpeed = nextSpeed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 与下个阶段做速度和坡度检验差异
	 * @param additionalSound
	 * @param currBean
	 */
	private void check_status_and_play_sound(String additionalSound,
			PrescripContentBean currBean) {

		// Runs each tick with the running step. It speaks an advance notice when one is keyed at
		// this second and a near-end notice VALUE_PRE_SECOND seconds before alltime. On a change
		// of speed or slope from the baseline it beeps and announces the new stage; for generation
		// "3" it also rechecks the connection and posts the new values.
		try {
			int isover = DataManager.getMyPresOverFlag(this);
			if (hasBegan && (isover != 2 || !"PBJ_0".equals(PrescriptionID))) {// 已开始运行,且没有停止
				// The lookup comes before the baseline update below, so the notice compares the
				// upcoming step with the one still running.
				PrescripContentBean alarmPre = mAlarmPreMap.get((int) mSumSeconds);
				if (alarmPre != null) {
					String msg = getSpeekMsg(alarmPre,mGeneration);
					checkIfPlaySound(msg);
				}
				
				if((int) mSumSeconds == alltime - Const.VALUE_PRE_SECOND ){
					String msg = "你即将完成本次运动。";
					checkIfPlaySound(msg);
				}
				
				float currSpeed = Float.parseFloat(currBean.getSpeed());
				float currSlop = Float.parseFloat(currBean.getSlope());
				boolean isSpeedChanged = isSpeedChanged( currSpeed,mLastSpeed);
				boolean isSlopChanged = isSlopChanged( currSlop,mLastSlop);
				
				// 保存当前值为历史值
				mLastSlop = currSlop;
				mLastSpeed = currSpeed;
				
				currBean.getBigStep();
					
				if (isSpeedChanged || isSlopChanged) {
					soundPool.play(soundPoolMap.get(0), 1, 1, 1, 0, 1f);
					
					
					if ("3".equals(mGeneration)) {
						testConnect();
						// The modify command is posted only when the new speed is above 0.000001.
						if((currSpeed < 0.000001)||(currSpeed < 0.000001)){}else{
							postDataToBdrAsyn("PBJ_MODIFY_SPEED_SLOPE");
						}
					}
					checkIfPlaySound("开始进入下一阶段");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the notice for the upcoming step. With a change it begins with the lead time;
	 * generation "3" when connected states the new values, generation "3" when not connected and
	 * "2.5" ask the user to set them, and other generations get no instruction. It ends with the
	 * step's duration and is empty when nothing changes.
	 */
	private String getSpeekMsg(PrescripContentBean alarmPre,String mGeneration) {
		StringBuilder sb = new StringBuilder();
		boolean isSpeedChanged = isSpeedChanged(Float.parseFloat(alarmPre.getSpeed()), mLastSpeed);
		boolean isSlopChanged = isSlopChanged(Float.parseFloat(alarmPre.getSlope()), mLastSlop);
		
		if(isSpeedChanged || isSlopChanged){
			sb.append(Const.VALUE_PRE_SECOND + "秒后，");
		}
		
		if ("3".equals(mGeneration)) {
			if (isConnect) {
				if(isSpeedChanged){
					if(Float.parseFloat(alarmPre.getSpeed()) > mLastSpeed){
						sb.append("速度提高为：" + alarmPre.getSpeed() + "公里每时，");
					}else{
						sb.append("速度减速为：" + alarmPre.getSpeed() + "公里每时，");
					}
				}
				if(isSlopChanged){
					if(Float.parseFloat(alarmPre.getSlope()) > mLastSlop){
						sb.append("坡度升高为：" + alarmPre.getSlope() + "度。");
					}else{
						sb.append("坡度降低为：" + alarmPre.getSlope() + "度。");
					}
				}
			} else {
				sb.append("请您");
				if(isSpeedChanged){
					if(Float.parseFloat(alarmPre.getSpeed()) > mLastSpeed){
						sb.append("将速度提高为：" + alarmPre.getSpeed() + "公里每时，");
					}else{
						sb.append("将速度减速为：" + alarmPre.getSpeed() + "公里每时，");
					}
				}
				if(isSlopChanged){
					if(Float.parseFloat(alarmPre.getSlope()) > mLastSlop){
						sb.append("将坡度升高为：" + alarmPre.getSlope() + "度。");
					}else{
						sb.append("将坡度降低为：" + alarmPre.getSlope() + "度。");
					}
				}
				
			}
		} else if ("2.5".equals(mGeneration)) {
			sb.append("请您");
			if(isSpeedChanged){
				if(Float.parseFloat(alarmPre.getSpeed()) > mLastSpeed){
					sb.append("将速度提高为：" + alarmPre.getSpeed() + "公里每时，");
				}else{
					sb.append("将速度减速为：" + alarmPre.getSpeed() + "公里每时，");
				}
			}
			if(isSlopChanged){
				if(Float.parseFloat(alarmPre.getSlope()) > mLastSlop){
					sb.append("将坡度升高为：" + alarmPre.getSlope() + "度。");
				}else{
					sb.append("将坡度降低为：" + alarmPre.getSlope() + "度。");
				}
			}
			
		}
		if(isSpeedChanged || isSlopChanged){
			sb.append("下一阶段执行时间为：" + alarmPre.getTime() + "分钟!");
		}

		return sb.toString();

	}

	/**
	 * 坡度改变
	 * @param currSlop 最新坡度
	 * @param mLastSlop 当前坡度
	 * @return
	 */
	private boolean isSlopChanged(float currSlop,float mLastSlop) {
		// A change needs a difference above 0.0001; e.g. 3.0 to 3.00005 counts as no change.
		boolean ret;
		float d_slope = Math.abs(currSlop - mLastSlop);
		ret = d_slope > 0.0001;
		return ret;
	}
	
	/**
	 * 速度改变
	 * @param currSpeed 最新机器速度 
	 * @param mLastSpeed 当前机器速度 
	 * @return
	 */
	private boolean isSpeedChanged(float currSpeed,float mLastSpeed) {
		// Same threshold as for slope; e.g. 6.0 to 6.5 is a change.
		boolean ret;
		float d_speed = Math.abs(currSpeed - mLastSpeed);
		ret = d_speed > 0.0001;
		return ret;
	}

	/**
	 * Plays the message when sound is switched on in the settings.
	 * 
	 * @param msg
	 *            play info
	 */
	private void checkIfPlaySound(String msg) {
		// Speech goes through the inherited playSound, and only when sound is on in the settings.
		boolean isSoundOn = SettingManager.isSoundOn(this);
		if(isSoundOn){
			playSound(msg);
		}
		
	}


	/**
	 * When the setting allows, sends flag as a chat message to the account from DataManager. Any
	 * failure shows a toast and opens LoginActivity, also when called from finish.
	 */
	public void checkIfSendMsgToSj(final String flag) {
		System.out.println(flag);
		boolean accept = SettingManager.isAcctptSj(this);
		if(accept){
			String sjAccount = DataManager.getSJSserviceAccount(this);
			try {
				Chat chat = getChat_SJ(sjAccount);
				chat.sendMessage(flag);

				Log.d(">>>>>>>>>>>","checkIfSendMsgToSj: "+flag);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SportActivite.this, "无法启动IM,请重新登录以启动IM！",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
		}
	}
	
	public Chat getChat_SJ(String sjAccount) throws Exception {
		Chat sj_Chat = null;

		try {
			Log.d("#########","sjAccount:"+sjAccount);
			Log.d("#########","XmppTool.im_sname:"+XmppTool.im_sname);
			Log.d("#########","sjAccount:"+sjAccount);
			sj_Chat = StartActivity.cm.createChat(
					sjAccount + "@" + XmppTool.im_sname, null);
		} catch (Exception e) {
			throw e;
		}
		return sj_Chat;
	}
	/**
	 * Posts to the UI thread, so worker threads can call it too.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Sends cmd with the last slope and speed on a worker thread, but only after testConnect has
	 * set isConnect and ControllManager allows this generation; otherwise nothing is sent. A
	 * non-zero error code in the reply becomes message -6.
	 */
	public void postDataToBdrAsyn(final String cmd) {
		if (isConnect && ControllManager.canPostControllCmdToBdr(mGeneration)) {//如果连接上服务器，并且跑步机是3.0的，就可以向跑步机发送命令
			new Thread() {
				
				public void run() {
					String uid = UserManager.getLocalUserId(SportActivite.this);
					ReceivedInfo rf = new ReceivedInfo();
					String postserver = bdr + Config.Server_BDR_Url_CMD;
					Log.e("postDataToBdrAsyn11","坡度= " + mLastSlop + " 速度= "
							+ mLastSpeed);
					NewSportRest.posDataToServer(PrescriptionID, rf, uid, g_barcodeId,
							cmd, mLastSlop, mLastSpeed, postserver);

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

	/**
	 * Keys each step by its start second minus VALUE_PRE_SECOND and skips a step starting earlier
	 * than that, such as the first at 0. Steps of 5 and 10 minutes put the second at 300 -
	 * VALUE_PRE_SECOND and set alltime to 900. Times must be whole minutes here, or parseInt
	 * throws. The map is not cleared first.
	 */
	private Map<Integer, PrescripContentBean> initAlarmPoint(
			Map<Integer, PrescripContentBean> map) {
		Integer totalSecond = 0;
		for (PrescripContentBean bean : mJrcfBeanBean.getPrescriptionContents()) {
			if (totalSecond >= Const.VALUE_PRE_SECOND) {
				int key = totalSecond - Const.VALUE_PRE_SECOND;
				map.put(key, bean);
			}
			totalSecond += (Integer.parseInt(bean.getTime()) * 60);
		}
		
		alltime =totalSecond;

		return map;
	}

	/**
	 * Unless today's session is completed, POSTs the barcode and the password's MD5 as JSON to
	 * testurl with 8-second timeouts. It reports 100 on HTTP 200, then 101 (isConnect true) or 102
	 * (false) from the reply's errorcode, and 104 on other status or failure. One Message object
	 * is reused for every report.
	 */
	public void testConnect() {
		
		new Thread() {
			public void run() {
				Looper.prepare();
				Message mess = new Message();
				
				try {
					if (DataManager.getMyPresOverFlag(SportActivite.this) == 2) {
						System.out.println("运动已经结束");
					} else {
						
						try {
							HttpParams parms = new BasicHttpParams();
							parms.setParameter("charset", "UTF-8");// 对请求参数进行utf-8编码
							HttpConnectionParams.setConnectionTimeout(parms, 8000);// 设置连接时间
							HttpConnectionParams.setSoTimeout(parms, 8000);// 设置接收数据的超时时间
							HttpClient httpclient = new DefaultHttpClient(parms);
							HttpPost httppost = new HttpPost(testurl);
							httppost.addHeader("Content-Type", "application/json");
							httppost.addHeader("charset", "UTF-8");
							
							// Falls back to the list screen's barcode and the stored password when
							// the fields are empty.
							if (TextUtils.isEmpty(g_barcodeId)) {
								g_barcodeId = PrescContentListActivity.g_barcodeId;
							}
							String pwd = mlogin.getPwd();
							if (TextUtils.isEmpty(pwd)) {
								pwd = settings.getString("pwd_" + mlogin.getUid(), "");
							}
							// The request is skipped only when both barcode and password are
							// empty.
							if (TextUtils.isEmpty(g_barcodeId) && TextUtils.isEmpty(pwd)) {
								System.out.println("传递参数为空了");
							} else {
								
								JSONObject obj = new JSONObject();
								obj.put("barcodeid", g_barcodeId);
								obj.put("pwd", MD5.toMD5(pwd));
								StringEntity se = new StringEntity(obj.toString(), "UTF-8");
								httppost.setEntity(se);
								HttpResponse response = httpclient.execute(httppost);
								if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
									mess.what = 100;
									myHandler.handleMessage(mess);
									if (mGeneration.equals("3")) {
										
											String rev = EntityUtils.toString(response.getEntity());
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
								}else{
									isConnect = false;
									mess.what = 104;
									myHandler.handleMessage(mess);
								}
							}
						}catch (Exception e) {
							// An exception here reports 104 but leaves isConnect as it was.
							mess.what = 104;
							myHandler.handleMessage(mess);
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mess.what = FLAG_EXCEPTION;
					myHandler.handleMessage(mess);
				}
			}
		}.start();

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the feedback dialog, which runSportOver calls directly and shows; other ids
		// return null.
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.qttb);

			builder.setTitle("您对本次运动感觉如何？");
			// Item 0 is preselected, matching selectwhich's default of 0.
			builder.setSingleChoiceItems(R.array.sport, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectwhich = which;

						}
					});

			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Builds a fresh login bean from the stored uid and password and sends
							// the chosen item index with today's prescription id from PARAM_CFXX.
							mlogin = new LoginBean();
							mlogin.setUid(Uid);
							mlogin.setPwd(settings.getString("pwd_" + Uid, ""));
							Toast.makeText(getApplicationContext(), "感谢你的参与！",
									Toast.LENGTH_SHORT).show();
								 SharedPreferences settings_ = getSharedPreferences("PARAM_CFXX", MODE_PRIVATE);
								 String prescriptionId_ = settings_.getString("prescriptionId_" + mlogin.getUid() + "_" + now_date, "");
							Prescription.UpdateExerciseFeelings(
									mlogin, prescriptionId_,
									selectwhich + "");
						}
					});
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	
}
