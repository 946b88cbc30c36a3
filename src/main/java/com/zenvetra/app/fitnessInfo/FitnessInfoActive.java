/*
 * Shows the signed-in user's fitness totals beside those of the first entry in a ranking list
 * fetched from the server, and lists that ranking. onCreate takes a bright-screen wake lock and
 * reads the user id and any stored coordinates from the "PARAM" preferences. If coordinates are
 * stored it calls GetDataThread at once; otherwise it starts a location client whose first fix
 * calls it. GetDataThread runs the request on a worker thread that fills mbean and mData, then
 * posts message 0 or 1 to myHandler. On the UI thread myHandler closes the loading dialog and
 * either builds the list and the text01 summary or shows the error in a toast.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.ArmoryBean;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.ImageAdapter0;
import com.zenvetra.app.rest.FitnessHallsApi;

import java.util.ArrayList;
import java.util.List;

public class FitnessInfoActive extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	TextView huiy_count,jscs_count,juli,julebu,zongti,sc,jl,nh,z_sc,z_jl,z_nh,d_name,z_name,title;
	ImageView butback,ziji,diyi;
	Button b_submit;
	/**
	 * Created only when no coordinates are stored for this uid, and stopped in onDestroy if it is
	 * still running.
	 */
	private LocationClient mLocationClient = null;  
	/**
	 * Acquired in onCreate and onResume and released in onPause, so the screen is held bright only
	 * while the activity is in the foreground.
	 */
	private PowerManager.WakeLock mWakelock = null;
	
	private CustomProgressDialog progressDialog = null;
	// 当前数据的条数
	private int itemCount = 0;
	// 发送请求数据返回的实体类对象
	LoginBean mLoginBean = null;
	// 数据存储对象
	 private SharedPreferences settings;
	 String uid;//用户ID
	 /**
	  * Kept as strings, in the same form they are stored in preferences under "Latitude"+uid and
	  * "Longitude"+uid. Latitude stays null until it is read or a fix arrives, and jinweidu uses
	  * that null to recognise its first fix.
	  */
	 String Latitude,Longitude;//经纬度
	/**
	 * Filled by FitnessHallsApi on the worker thread and read afterwards on the UI thread by
	 * text01.
	 */
	FitnessArmoryBean mbean;
	
	private ListView mListView; // 返回列表
	private List<ArmoryBean> mData; // 数据列表
	private FitnessAdapter adapter; // 列表适配器

	
	// 加载框按键监听类
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back closes the loading dialog. Returning false leaves the key to the dialog's
			// normal handling as well.
			if (arg1 == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE
		// restarts the user-activity timer on release, so the screen stays lit a little longer
		// after the lock is dropped.
		mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakelock.acquire();
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fitness_info);
		
		juli = (TextView)findViewById(R.id.juli);
		julebu = (TextView)findViewById(R.id.julebu);
		zongti = (TextView)findViewById(R.id.zongti);
		sc = (TextView)findViewById(R.id.sc);
		jl = (TextView)findViewById(R.id.jl);
		nh = (TextView)findViewById(R.id.nh);
		z_sc = (TextView)findViewById(R.id.z_sc);
		z_jl = (TextView)findViewById(R.id.z_jl);
		z_nh = (TextView)findViewById(R.id.z_nh);
		ziji = (ImageView)findViewById(R.id.ziji);
		diyi = (ImageView)findViewById(R.id.diyi);
		d_name = (TextView)findViewById(R.id.d_name);
		z_name = (TextView)findViewById(R.id.z_name);
		title = (TextView)findViewById(R.id.title);
		//会员人数
		huiy_count = (TextView)findViewById(R.id.huiy_count);
		//健身场所数量
		jscs_count = (TextView)findViewById(R.id.jscs_count);
		huiy_count.setOnClickListener(this);
		jscs_count.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		mData=new ArrayList<ArmoryBean>();
		butback = (ImageView)findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button)findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		//获得数据存储对象
	 	settings = getSharedPreferences("PARAM",MODE_PRIVATE);
	 	uid = settings.getString("uid", "");
	 	// The location client is started only when both stored values for this uid are empty. If
	 	// either one is present, both are read from storage as they are.
	 	if(settings.getString("Latitude"+uid, "").equals("") && settings.getString("Longitude"+uid, "").equals("")){
	 		jinweidu();
	 	}else{
	 		Latitude = settings.getString("Latitude"+uid, "");
	 		Longitude = settings.getString("Longitude"+uid, "");
			// With stored coordinates the request starts at once. Otherwise it starts on the
			// first location fix.
			GetDataThread();
	 	}
	}
	
	// 调接口获取数据
	private void GetDataThread() {

		// 启动等待框
		progressDialog = CustomProgressDialog.createDialog(FitnessInfoActive.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		// The network call runs off the UI thread, and its result reaches the views only through
		// myHandler.
		new Thread() {
			@Override
			public void run() {
				// 初始化调用接口获取数据
				Looper.prepare();
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);;
				// The password is read under "pwd_"+uid. An empty string is sent when none is
				// stored.
				mLoginBean.setPwd(settings.getString("pwd_"+uid, ""));
				mbean = new FitnessArmoryBean();
				// 调取获取健身数据的接口
				Log.d("MyHandler", ",Capture.barcodeId......" + Capture.g_barcodeId);
				// Sets the state and error on mLoginBean and the user's totals and ranking list on
				// mbean, using the coordinates as strings.
				FitnessHallsApi.getFitnessArmoryApi(mLoginBean, FitnessInfoActive.this, mbean,Latitude , Longitude);
				// Replaces the empty list made in onCreate with the list the API put into mbean.
				// The null check below guards only the log line.
				mData=mbean.getArmoryList();
				if (mData != null && !mData.isEmpty()) {
					Log.i("ddddddddddddddddd", mData.get(0).getJuli()+"mmmmm");
				}
				// State 0 sends message 0, which shows the list. Any other state sends 1, which
				// shows mLoginBean's error text.
				if (mLoginBean.getState() == 0) {
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			};
		}.start();
	}
	
	// 使用Handler作为一个消息变量，当做线程交互的消息机制
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for both outcomes before the result is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {

			// 调用成功返回的事件
			case 0:
				showListDate();
				break;

			// 调用失败返回的实现啊事件
			case 1:
				// 弹出错误信息
				Toast.makeText(FitnessInfoActive.this, mLoginBean.getError(), Toast.LENGTH_LONG)
						.show();
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	// 设置显示数据
	private void showListDate() {
		// Takes the size of the first result. It stays 0 while results are empty, so a later
		// non-empty result can still set it.
		if (itemCount == 0) {
			itemCount = mData.size();
		}
		// 这是当没有数据时的页面显示
		LinearLayout mFrameLayout = (LinearLayout) findViewById(R.id.errorLayout);

		// An empty result shows errorLayout, the no-data view, in place of the rows.
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		// 设置显示数据的对应类实例化
		adapter = new FitnessAdapter(this, mData);
		mListView.setAdapter(adapter);

		// A transparent cache color hint stops the list from painting a solid color behind its
		// rows while scrolling.
		mListView.setCacheColorHint(0x00000000);

		// showListDate is reached from myHandler on the UI thread, so runOnUiThread runs text01
		// immediately rather than queueing it.
		runOnUiThread(text01);
	}
	
	// 内部类，刷新数据
		final Runnable text01 = new Runnable() {
			public void run() {
				huiy_count.setText(mbean.getOnlineNum()+"");
				juli.setText(mbean.getTotaldistance_comp());;
				julebu.setText(mbean.getRank_comp());
				zongti.setText(mbean.getRank_all());
				sc.setText(mbean.getMyTotaltime()+"");
				Double a =mbean.getMyTotaldistance() ;
				// Distance and energy are shown truncated to whole numbers, so 12.9 is displayed
				// as 12.
				jl.setText(a.intValue()+"");
				Double b = mbean.getMyTotalenergy();
				nh.setText(b.intValue()+"");
				// 排名第一的数据，列表为空时不显示
				if (!mData.isEmpty()) {
					z_sc.setText(mData.get(0).getTOTALTIME());
					// The leader's distance and energy come as strings and are parsed before
					// truncating. A value that is not a number throws NumberFormatException here.
					Double c = Double.valueOf(mData.get(0).getJuli());
					z_jl.setText(c.intValue()+"");
					Log.i("sssssssssssss",mData.get(0).getJuli()+"ssss"); 
					Double d = Double.valueOf(mData.get(0).getTOTALENERGY());
					z_nh.setText(d.intValue()+"");
					d_name.setText(mData.get(0).getNAME());
				}
				//我的用户名
				z_name.setText(settings.getString("name_"+uid, uid));
				
				//地一图片
				if (!mData.isEmpty()) {
					diyi.setImageBitmap(tupian(mData.get(0).getPICPATH()));
				}
				//ui   图片
				if(!settings.getString("uid_pic_"+uid, "").equals("")){
					ziji.setImageBitmap(tupian(settings.getString("uid_pic_"+uid, "")));
				}
				
			}
		};

	// 设置adpter中item显示与选中效果的实现方法
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// Records the tapped row, then invalidates the data set so the visible rows are redrawn
		// with the new selection.
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();

	}
	
	// 根据文件地址压缩图片
			private Bitmap tupian(String uul) { 
				android.graphics.Bitmap bm = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(uul, opts);

					opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1,
							128 * 128);
					opts.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeFile(uul, opts);

				} catch (OutOfMemoryError e) {

					// When the second decode runs out of memory, bm has not been assigned and is
					// still null. Nothing is recycled, and null is returned.
					distoryBitmap(bm);

				}

				return bm;
			}
		// 释放内存
		public void distoryBitmap(android.graphics.Bitmap bm) {
			if (bm != null) {
				bm.recycle();
			}
		}
	
	@Override
	public void onClick(View v) {
		// The member count and the venue count each open their own screen with
		// FLAG_ACTIVITY_NEW_TASK set.
		if(v==huiy_count){
			Intent it = new Intent(this,MemberFitnessInfoActive.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if(v==jscs_count){
			Intent it = new Intent(this,FitnessHallsActive.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if(v==butback){
			this.finish();
		}
	}
	//获取当前用户的经纬度
	private void jinweidu(){
		mLocationClient = new LocationClient(this);     //声明LocationClient类  
	    LocationClientOption option = new LocationClientOption();  
	    option.setOpenGps(true);//gps  
	    option.setCoorType("bd09ll");     //设置返回值的坐标类型  
	    option.setPriority(2);   //百度2代的设置优先级：GPS/NetWork  
	    option.setProdName("locSDKDemo2"); //设置产品线名称  
	    option.setScanSpan(5000);       //设置定时定位的时间间隔。单位ms  
	    mLocationClient.setLocOption(option); 
	    mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
			
				if (location != null){
					 // On this path the coordinates were not read from storage, so Latitude is
					 // null only before the first fix. Later fixes update storage without fetching
					 // again.
					 final boolean first = Latitude == null;
					 Latitude =location.getLatitude()+"";   
					 Longitude =location.getLongitude()+""; 
						               //实例化SharedPreferences.Editor对象   
						      SharedPreferences.Editor sharedata = getSharedPreferences("PARAM",MODE_PRIVATE).edit();
						        //用putString的方法保存数据   
						      sharedata.putString("Latitude"+uid, Latitude);   
						      sharedata.putString("Longitude"+uid, Longitude);  
						      
						        //提交当前数据   
						      sharedata.commit();
					 Log.i("xxxxxxxxxxxxxxxxxxxxx", Latitude+"dddd"+Longitude);
					 if (first) {
						 // Posting to the UI thread makes GetDataThread create and show its dialog
						 // there, whichever thread delivers the fix.
						 runOnUiThread(new Runnable() {
							 public void run() {
								 GetDataThread();
							 }
						 });
					 }
					
				}
			}
		});  
	    mLocationClient.start();        //开始换取经纬度
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Takes back the lock released in onPause. isHeld prevents a second acquire after
		// onCreate, since wake locks are reference-counted by default.
		if (mWakelock != null && !mWakelock.isHeld()) {
			mWakelock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
	}

	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // The client exists only when no coordinates were stored. Stopping it ends the periodic
        // fixes once the screen is gone.
        if (mLocationClient != null && mLocationClient.isStarted()) {  
        	 mLocationClient.stop();  
            mLocationClient = null;  
        }  
    }  
	
}
