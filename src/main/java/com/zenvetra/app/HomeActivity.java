/*
 * Runs the splash screen, which shows the weather for the user's city and checks for a newer app
 * version, then moves on to the next screen. onCreate binds the weather views and starts a SOAP
 * weather fetch on a worker thread. The result is stored in the shared field detail, and refresh
 * parses it into the views on the UI thread. A 3-second timer calls go() unless isAutoRun has been
 * cleared by a tap on the go image, by onPause or by the update dialog. The version check either
 * asks before downloading or starts the download directly. Both paths report through myHandler's
 * message codes.
 */
package com.zenvetra.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kang.net.WebServiceUtil;
import com.zenvetra.app.base.BaseActivity;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.VersionInfo;
import com.zenvetra.app.rest.LoginApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.ResUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/*** 程序带的入口适配类*/
@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {

	private SharedPreferences settings;
	/**
	 * Static and therefore shared by every instance; onActivityResult copies it into txtResult
	 * when it receives result code -9 for request 10.
	 */
	public static String code = "";// 二维码code
	private TextView txtResult;

	private SharedPreferences preference;

	ImageView go;
	ProgressBar progressBar1;

	/**
	 * Gate for the delayed auto-navigation in onCreate. Any path that sets it false stops the
	 * timer thread from calling go(). Those paths are the go tap, onPause and the update dialog.
	 */
	private boolean isAutoRun=true;
	
	LinearLayout line;

	// 城市Pop
	private static final int CITY = 17;
	private TextView city_t;
	private Spinner province_spinner;
	private Spinner city_spinner;
	private List<String> provinces;
	private List<String> citys;


	private Button city_btn;

	/**
	 * City used for weather lookups. It is written on the UI thread by the city spinner and read
	 * by worker threads in GetLocalMes, so the value a fetch uses is whatever the field held when
	 * the thread ran.
	 */
	private String city_str;

	private int cellId;
	private int lac;
	

	// 城市弹出结束
	TextView today_text = null;
	TextView city_text = null;
	TextView qiweng_text = null;
	TextView shidu_text = null;
	TextView fengli_text = null;
	TextView kongqi_text = null;
	TextView zhiwai_text = null;
	ImageView image = null;

	TextView tomorrow_date = null;
	TextView tomorrow_qiweng = null;
	TextView tomorrow_tianqi = null;
	ImageView tomorrow_image = null;

	TextView afterday_date = null;
	TextView afterday_qiweng = null;
	TextView afterday_tianqi = null;
	ImageView afterday_image = null;

	TextView nextday_date = null;
	TextView nextday_qiweng = null;
	TextView nextday_tianqi = null;
	ImageView nextday_image = null;

	TextView xiaotieshi_text = null;
	
	SaveScreenData savedata;
	
	// 更新
	VersionInfo versionInfo = new VersionInfo();
	/**
	 * Latest weather response, written by the GetLocalMes worker thread and read by refresh. It is
	 * replaced on every fetch.
	 */
	SoapObject detail = null;
	ProgressBar progressBar;
	UpdateVersionByDownloadManager manager;
	TextView resultView;
	Dialog alertDialog;

	/**
	 * Order matters here: requestWindowFeature must run before setContentView, and the views must
	 * be bound before GetLocalMes can trigger refresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 取得窗口属性
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Stores the screen size in pixels for later use by SaveScreenData.
		savedata = new SaveScreenData(dm.widthPixels, dm.heightPixels);
		
		setContentView(R.layout.index);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		
		NotificationManager notificationManager=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Removes any posted notification that has this fixed ID.
		notificationManager.cancel(19172439);

		progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);
		xiaotieshi_text = (TextView) this.findViewById(R.id.xiaotieshi);
		today_text = (TextView) this.findViewById(R.id.today);
		city_text = (TextView) this.findViewById(R.id.city_text);
		qiweng_text = (TextView) this.findViewById(R.id.qiweng);
		shidu_text = (TextView) this.findViewById(R.id.shidu);
		fengli_text = (TextView) this.findViewById(R.id.fengli);
		kongqi_text = (TextView) this.findViewById(R.id.kongqi);
		zhiwai_text = (TextView) this.findViewById(R.id.zhiwai);
		image = (ImageView) this.findViewById(R.id.imageView1);

		tomorrow_date = (TextView) this.findViewById(R.id.tomorrow_date);
		tomorrow_qiweng = (TextView) this.findViewById(R.id.tomorrow_qiweng);
		tomorrow_tianqi = (TextView) this.findViewById(R.id.tomorrow_tianqi);
		tomorrow_image = (ImageView) this.findViewById(R.id.tomorrow_image);

		afterday_date = (TextView) this.findViewById(R.id.afterday_date);
		afterday_qiweng = (TextView) this.findViewById(R.id.afterday_qiweng);
		afterday_tianqi = (TextView) this.findViewById(R.id.afterday_tianqi);
		afterday_image = (ImageView) this.findViewById(R.id.afterday_image);

		nextday_date = (TextView) this.findViewById(R.id.nextday_date);
		nextday_qiweng = (TextView) this.findViewById(R.id.nextday_qiweng);
		nextday_tianqi = (TextView) this.findViewById(R.id.nextday_tianqi);
		nextday_image = (ImageView) this.findViewById(R.id.nextday_image);

		preference = this.getSharedPreferences("weather",
				android.content.Context.MODE_PRIVATE);
		city_str = readSharpPreference();
		go=(ImageView)this.findViewById(R.id.go);
		go.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clearing the flag before navigating stops the 3-second timer from calling go() a
				// second time.
				isAutoRun=false;
				go();
			}
		});
		line=(LinearLayout)this.findViewById(R.id.line);
		
		// 城市
		city_t = (TextView) this.findViewById(R.id.city);
		city_str = UserManager.getCity(HomeActivity.this);
		city_t.setText(city_str);
		// Starts the asynchronous weather fetch for city_str; the views fill in only if the
		// response parses.
		GetLocalMes();// 会员所在城市的天气
		city_btn = (Button) this.findViewById(R.id.city_button);
		city_btn.setOnClickListener(new ClickEvent());

		// Drawable alpha runs from 0 to 255, so 120 makes these backgrounds about 47% opaque.
		findViewById(R.id.content_today_layout).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg1).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg2).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg3).getBackground().setAlpha(120);
		
		// Needs mounted external storage. Without it, a dialog is shown whose button finishes this
		// activity.
		checkMysoftStage();// sd卡图片存储
		ResUtil.initFiles(this);
		
		// 检测版本跟新
		checkVersion();
		ResUtil.initFiles(this);
		try{
            // Thread violations for disk and network access are only logged.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            // penaltyDeath kills the process when a leaked SQLite object or Closeable is detected.
            // Any Error thrown while setting the policies is swallowed, so startup continues
            // without them.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		}catch(Error e){}
		// The splash delay is a plain thread that sleeps 3000 ms and then checks isAutoRun. If it
		// is woken early by an interrupt, it still goes on to the check.
		new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(isAutoRun){
				go();
				}
			}
		}.start();
	}
	
	// 跳转
	private void go(){
		// 判断是否第一次打开应用
		boolean is = DataManager.isFirstTime(HomeActivity.this);
		// DataManager decides first-run status; on a first run the notice screen replaces this one
		// and startActive is skipped.
		if (is) {// 第一次进入应用，显示应用说明页面
			Intent i = new Intent(HomeActivity.this, FirstNotice.class);
			startActivity(i);
			finish();
		} else {
			// 判断用户是否注销登录，如果用户没有注销登录，直接进入主页，否则进入登陆页面
			startActive();
		}
	}
	
	
	/**
	 * The fetch runs off the UI thread. The outcome is reported by calling myHandler.handleMessage
	 * directly on the worker thread: 9 when detail is non-null, -9 when it is null.
	 */
	private void GetLocalMes() {
		try {
			new Thread() {
				public void run() {
					// Prepares a Looper on this worker thread before the web service call runs.
					Looper.prepare();
					detail = WebServiceUtil.getWeatherByCity(city_str);
					if (detail == null) {
						Message mess = new Message();
						mess.what = -9;
						myHandler.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = 9;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			// Reached only if creating or starting the thread throws. It still reports code 9, so
			// refresh then runs against whatever detail currently holds.
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 9;
			myHandler.handleMessage(mess);
		}
	}

	public void showTast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();

	}

	// 弹出省份、城市选择框，以供选择查看该市天气
	public void show_dialog(int cityId) {

		// Only CITY builds the dialog; any other ID does nothing.
		switch (cityId) {
		case CITY:
			View view = LayoutInflater.from(this).inflate(
					R.layout.city_layout, null);
			province_spinner = (Spinner) view
					.findViewById(R.id.province_spinner);
			city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
			// The province list is loaded off the UI thread, and the adapter is set back on it
			// through runOnUiThread.
			new Thread() {
				public void run() {
					final List<String> list = WebServiceUtil.getProvinceList();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							provinces = list;
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(HomeActivity.this,
									android.R.layout.simple_spinner_item, provinces);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							province_spinner.setAdapter(adapter);
						}
					});
				}
			}.start();
			province_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, final int position, long arg3) {
							// Each province selection starts its own city-list fetch, so responses
							// can arrive out of order.
							final String province = provinces.get(position);
							new Thread() {
								public void run() {
									final List<String> list = WebServiceUtil
											.getCityListByProvince(province);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Drops a stale response. If the user picked another
											// province before this list arrived, the current
											// spinner position no longer matches and the city
											// adapter is left unchanged.
											if (province_spinner.getSelectedItemPosition() != position) {
												return;
											}
											citys = list;
											ArrayAdapter<String> adapter = new ArrayAdapter<String>(
													HomeActivity.this,
													android.R.layout.simple_spinner_item, citys);
											adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											city_spinner.setAdapter(adapter);
										}
									});
								}
							}.start();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			city_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Picking a city only updates the field; nothing is saved until the
							// positive button is pressed.
							city_str = citys.get(position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请选择所属城市");
			dialog.setView(view);
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Confirming shows the city and saves it under "city" in the "weather"
							// preferences. It then fetches that city's weather again, which
							// updates the views through refresh.
							city_t.setText(city_str);
							writeSharpPreference(city_str);
							GetLocalMes();
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		}
	}

	// 刷新界面
	protected void refresh(String city_str) {
		// Reads fixed property indexes of the SOAP response. Any missing property or short split
		// throws and is caught below, leaving the views partly filled.
		line.setVisibility(View.VISIBLE);
		try {
			// Splits property 7 on spaces and shows the second token. For example, "x y" shows "y"
			// after the prefix.
			String[] date_array = detail.getProperty(7).toString().split(" ");
			today_text.setText("今日天气"+date_array[1]);
			city_text.setText(detail.getProperty(1).toString());
			qiweng_text.setText(detail.getProperty(8).toString());
			String date1 = detail.getProperty(4).toString();
			// Splits property 4 on the full-width colon and takes the fifth piece, so it needs at
			// least four colons.
			shidu_text.setText(date1.split("：")[4]);
			fengli_text.setText(detail.getProperty(9).toString());
			// Splits property 5 on the full-width semicolon, then splits each of the first two
			// parts on the full-width colon and shows the text after it. For example, "a：b；c：d"
			// fills the views with "b" and "d".
			String[] date2_array = detail.getProperty(5).toString().split("；");
			kongqi_text.setText(date2_array[0].split("：")[1]);
			zhiwai_text.setText(date2_array[1].split("：")[1]);
			String[] xiaotieshi = detail.getProperty(6).toString().split("\n");
			xiaotieshi_text.setText(xiaotieshi[0]);
			// Saves the icon file name in the "PARAM" preferences under detail_icon before the
			// icon is shown.
			SharedPreferences.Editor editor1 = settings.edit();
			editor1.putString("detail_icon", detail.getProperty(10).toString());
			editor1.commit();
			// If the name is not one parseIcon knows, it returns 0, which is passed straight to
			// setImageResource.
			int icon = parseIcon(detail.getProperty(10).toString());
			image.setImageResource(icon);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			// On a parse failure, it sleeps 1.5 s on the thread running refresh, which is the UI
			// thread when reached through textRunSuccess_0.
			try {
				Thread.sleep(1500);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * 截取天气icon值
	 */
	public static int parseIcon(String strIcon) {
		// Maps "N.gif" to drawable a_N for N from 0 to 31 by exact string match. For example,
		// "7.gif" gives R.drawable.a_7, while "07.gif" or "32.gif" gives 0. A null input returns
		// -1.
		Log.i("*****************************", "--------strIcon->" + strIcon);
		int result = 0;

		if (strIcon == null) {
			return -1;
		}

		if ("0.gif".equals(strIcon)) {
			result = R.drawable.a_0;
		} else if ("1.gif".equals(strIcon)) {
			result = R.drawable.a_1;
		} else if ("2.gif".equals(strIcon)) {
			result = R.drawable.a_2;
		} else if ("3.gif".equals(strIcon)) {
			result = R.drawable.a_3;
		} else if ("4.gif".equals(strIcon)) {
			result = R.drawable.a_4;
		} else if ("5.gif".equals(strIcon)) {
			result = R.drawable.a_5;
		} else if ("6.gif".equals(strIcon)) {
			result = R.drawable.a_6;
		} else if ("7.gif".equals(strIcon)) {
			result = R.drawable.a_7;
		} else if ("8.gif".equals(strIcon)) {
			result = R.drawable.a_8;
		} else if ("9.gif".equals(strIcon)) {
			result = R.drawable.a_9;
		} else if ("10.gif".equals(strIcon)) {
			result = R.drawable.a_10;
		} else if ("11.gif".equals(strIcon)) {
			result = R.drawable.a_11;
		} else if ("12.gif".equals(strIcon)) {
			result = R.drawable.a_12;
		} else if ("13.gif".equals(strIcon)) {
			result = R.drawable.a_13;
		} else if ("14.gif".equals(strIcon)) {
			result = R.drawable.a_14;
		} else if ("15.gif".equals(strIcon)) {
			result = R.drawable.a_15;
		} else if ("16.gif".equals(strIcon)) {
			result = R.drawable.a_16;
		} else if ("17.gif".equals(strIcon)) {
			result = R.drawable.a_17;
		} else if ("18.gif".equals(strIcon)) {
			result = R.drawable.a_18;
		} else if ("19.gif".equals(strIcon)) {
			result = R.drawable.a_19;
		} else if ("20.gif".equals(strIcon)) {
			result = R.drawable.a_20;
		} else if ("21.gif".equals(strIcon)) {
			result = R.drawable.a_21;
		} else if ("22.gif".equals(strIcon)) {
			result = R.drawable.a_22;
		} else if ("23.gif".equals(strIcon)) {
			result = R.drawable.a_23;
		} else if ("24.gif".equals(strIcon)) {
			result = R.drawable.a_24;
		} else if ("25.gif".equals(strIcon)) {
			result = R.drawable.a_25;
		} else if ("26.gif".equals(strIcon)) {
			result = R.drawable.a_26;
		} else if ("27.gif".equals(strIcon)) {
			result = R.drawable.a_27;
		} else if ("28.gif".equals(strIcon)) {
			result = R.drawable.a_28;
		} else if ("29.gif".equals(strIcon)) {
			result = R.drawable.a_29;
		} else if ("30.gif".equals(strIcon)) {
			result = R.drawable.a_30;
		} else if ("31.gif".equals(strIcon)) {
			result = R.drawable.a_31;
		}
		return result;
	}

	/**
	 * Dispatches by view ID, so one instance can serve several buttons; only city_button is
	 * handled.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 城市
			case R.id.city_button:
				show_dialog(CITY);
				break;
			}
		}
	}

	/** 将天气城市写入Sharp存储器 **/
	public void writeSharpPreference(String string) {

		// commit writes synchronously and blocks until the value is stored.
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("city", string);
		editor.commit();
	}

	/**
	 * 
	 * 功能: 从配置文件取得天气城市，默认为北京
	 */
	public String readSharpPreference() {
		// Falls back to "北京" when no city has been saved.
		String city = preference.getString("city", "北京");
		return city;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("dialog", "*****onActivityResult*****" + requestCode + "   "
				+ data + " " + resultCode);
		// Both the result code and the request code must match before the static code value is
		// shown.
		if (resultCode == -9 && requestCode ==  10) {
			txtResult.setText(code);
		}
	}
	
	/**
	 * sd卡的图片
	 */
	public void checkMysoftStage() {
        // Copies three bundled asset images to the wlhy folder on external storage. Each is
        // re-encoded as JPEG at quality 60, including loadingimg.png, which is decoded from
        // fault.jpg.
        if (existSDcard())
        {
                File filedir_sd = new File("/sdcard");
                if (filedir_sd.canRead())
                {

					// Relative paths such as this resolve against the process working directory,
					// not the /sdcard path checked above.
					File package_dir= new File("sdcard/wlhy");
					if(!package_dir.exists())package_dir.mkdir();

                        try {
							// Any IOException stops the remaining copies and is swallowed without
							// a message.
							InputStream in1=getResources().getAssets().open("head_m.png");
							Bitmap bm1=  BitmapFactory.decodeStream(in1);

							BufferedOutputStream bos1=new BufferedOutputStream(new FileOutputStream(String.format("sdcard/wlhy/head_m.png")));

							bm1.compress(Bitmap.CompressFormat.JPEG, 60, bos1);
							bos1.flush();
							bos1.close();


							InputStream in2=getResources().getAssets().open("head_f.png");
							Bitmap bm2=  BitmapFactory.decodeStream(in2);
							BufferedOutputStream bos2=new BufferedOutputStream(new FileOutputStream(String.format("sdcard/wlhy/head_f.png")));
							bm2.compress(Bitmap.CompressFormat.JPEG, 60, bos2);
							bos2.flush();
							bos2.close();

							InputStream in=getResources().getAssets().open("fault.jpg");
							Bitmap bm=  BitmapFactory.decodeStream(in);
							BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(String.format("sdcard/wlhy/loadingimg.png")));
							bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
							bos.flush();
							bos.close();

						} catch (IOException e1) {
						}

                }
        }else
        {
                // Without storage the app cannot go on; the only button finishes the activity.
                new AlertDialog.Builder(this).setMessage("检查到没有存储卡,请插入手机存储卡再开启本应用").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                        
                                        public void onClick(DialogInterface dialoginterface, int i) {
                                                finish();
                                        }
                                }).show();
        }
}
	
	/*
     * 判断存储卡是否已挂载
     */
    public boolean existSDcard() {
            // True only when the storage state is exactly MEDIA_MOUNTED, so a read-only mount
            // counts as absent.
            if (android.os.Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                    return true;
            } else
                    return false;
    }
    
    /**
     * 判断是否跳转到登陆页或首页
     */
    private void startActive() {
    	// Auto-login needs a non-empty uid and a true isSavePwd_<uid> flag; for uid "42" the key
    	// is "isSavePwd_42".
    	String Uid = settings.getString("uid", "");
		boolean autoLogin = settings
				.getBoolean("isSavePwd_" + Uid, false);
		// The saved-login case opens LoginActivity, and every other case opens CaptureLanded. Both
		// launch in a new task and finish this screen.
		if (!"".equals(Uid) && autoLogin) {
			// 转入首页
			Intent i = new Intent(HomeActivity.this,
					LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} else {
			// 转入登陆页
			Intent i = new Intent(HomeActivity.this,
					CaptureLanded.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
    }

	/**
	 * Posted from handler code 9 so that refresh touches views on the UI thread, because
	 * GetLocalMes calls the handler on its worker thread.
	 */
	final Runnable textRunSuccess_0 = new Runnable() {
		@Override
		public void run() {
			refresh(city_str);
		}
	};

	/**
	 * Builds the download progress dialog and assigns progressBar, resultView and alertDialog.
	 * Handler code 0 dereferences all three, so this must run first.
	 */
	final Runnable textRunSuccess = new Runnable() {
		@Override
		public void run() {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.downloadapk,
					(ViewGroup) findViewById(R.id.dialog));
			progressBar = (ProgressBar) layout.findViewById(R.id.downloadbar);
			resultView = (TextView) layout.findViewById(R.id.resultView);
			alertDialog = new AlertDialog.Builder(HomeActivity.this)
					.setTitle("发现新版本,正在下载").setMessage("请稍后 ...").setView(layout)
					.create();
			alertDialog.show();
			alertDialog.setCancelable(false);
			// The dialog is not cancelable and ignores outside touches. This listener consumes
			// every key and dismisses only on the first back press, not on repeats.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						alertDialog.dismiss();
					}
					return true;
				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
		}
	};

	/**
	 * 
	 * 版本验证.
	 */
	private void checkVersion() {
		// Skipped entirely without a network, so no update prompt or download happens and only the
		// splash timer moves on.
		boolean isNetOk = checkAndSetNetwork();
		if(isNetOk){
			new Thread() {
				@Override
				public void run() {
					LoginApi.loadVersionInfo(versionInfo);
					// A non-zero error code from loadVersionInfo sends -9, which only sleeps.
					if (versionInfo.getErrorCode() == 0) {
						DataManager
								.getCurrVersion(HomeActivity.this);
						// Any difference in version codes counts as an update, including a lower
						// server code.
						int currVersionCode = DataManager
								.getCurrVersionCode(HomeActivity.this);
						versionInfo.getVersionName();
						int newVersionCode = versionInfo.getVersionCode();
						String isMust = versionInfo.getMandatory();
						if (!"".equals(versionInfo.getRemark())
								|| versionInfo.getRemark() != null) {
							if (newVersionCode != currVersionCode) {
								System.out.println("下载地址= "
										+ versionInfo.getApkUrl());
								// A mandatory value of "0" asks the user through handler code 1.
								// Any other value, including null, starts the download straight
								// away from this worker thread.
								if ("0".equals(isMust)) {
									Message message = myHandler.obtainMessage();
									message.what = 1;
									myHandler.sendMessage(message);
								} else {
									GetLocalMes_product(versionInfo.getApkUrl());
								}
							}
						}
					} else {
						Message message = myHandler.obtainMessage();
						message.what = -9;
						myHandler.sendMessage(message);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Message codes: -10 shows a download-failure toast, -9 sleeps 1.5 s, 0 updates download
	 * progress, 1 shows the update prompt and 9 refreshes the weather. It is created without an
	 * explicit Looper, so it binds to the thread that creates the activity.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case -10:
					Toast.makeText(HomeActivity.this, "下载失败。",
							Toast.LENGTH_LONG).show();
					break;
				// Runs on whichever thread delivers the message; for direct calls from
				// GetLocalMes, that is the worker thread.
				case -9:
					try {
						Thread.sleep(1500);
					} catch (InterruptedException ee) {
						ee.printStackTrace();
					}
					break;
				case 0:
					// The percentage is truncated. For example, 512 of 1024 shows 50%, and 1023 of
					// 1024 shows 99%.
					progressBar.setProgress(msg.getData().getInt("size"));
					float num = (float) progressBar.getProgress()
							/ (float) progressBar.getMax();
					int result = (int) (num * 100);
					resultView.setText(String.valueOf(result) + "%");
					// Once progress reaches the maximum, the dialog is closed and cleared. The
					// installer is opened on the fixed APK path, and this activity finishes.
					if (progressBar.getProgress() == progressBar.getMax()) {
						
						alertDialog.dismiss();
						alertDialog.cancel();
						alertDialog=null;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file:///sdcard/wlhy/update_bdcApp.apk"),
								"application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					}
					break;
				case 1:
					alertRequestSJdialog(versionInfo);
					break;
				case 9: 
					// runOnUiThread runs at once when already on the UI thread; otherwise it posts
					// to it.
					runOnUiThread(textRunSuccess_0);	
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onPause() {
		// Leaving the screen stops the auto-navigation, and it also stops alertRequestSJdialog
		// from showing later.
		isAutoRun=false;
		super.onPause();
	}
	/**
	 * 
	 * 升级提示窗
	 * 
	 * @param v
	 */
	private void alertRequestSJdialog(final VersionInfo v) {
		boolean isNetOk = checkAndSetNetwork();
		// The prompt appears only while isAutoRun is still true. Clearing it here keeps the splash
		// timer from navigating away underneath the dialog.
		if(isNetOk&&isAutoRun){
			isAutoRun=false;
			try {
				String currVersionName = DataManager.getCurrVersion(this);
				Dialog dialog = new AlertDialog.Builder(HomeActivity.this)
						.setCancelable(false).setTitle("友情提示")
						.setMessage("发现新版本:v" + versionInfo.getVersionName() + "，\n"
								+ "当前版本:v" + currVersionName + "，是否下载？\n\n" + v.getRemark())
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Accepting starts the download with the URL from the
										// VersionInfo passed in.
										GetLocalMes_product(v.getApkUrl());
										dialog.dismiss();
									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Declining continues with the normal navigation, because
										// the timer was disabled above.
										go();
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void GetLocalMes_product(final String url) {
		try {
			// A null or blank URL only shows a toast, and no download starts.
			if(url==null||url.trim().equals("")){
				Toast.makeText(getApplicationContext(), "下载出错。",Toast.LENGTH_LONG).show();
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar1.setVisibility(View.VISIBLE);
					}
				});
				// Builds the UpdateVersionByDownloadManager on a new thread that has prepared a
				// Looper, and stores it in manager.
				new Thread() {
					public void run() {
						Looper.prepare();
						manager = new UpdateVersionByDownloadManager(
								HomeActivity.this, url);
					}
				}.start();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a right-button click from BaseActivity does nothing on this screen.
	 */
	@Override
	protected void onRightBtnClicked() {
	}
}
