/*
 * Lists member fitness records fetched from the server for the stored user. onCreate takes a
 * bright-screen wake lock, reads the uid from the "PARAM" preferences and calls GetDataThread.
 * GetDataThread shows a loading dialog and, on a worker thread, calls
 * FitnessHallsApi.getMemberFitnessInfoApi with mData, the same list that showListDate later binds.
 * The worker posts message 0 or 1 to myHandler, which closes the dialog on the UI thread and then
 * either shows the list through a MemberFitnessInfoAdapter or shows the error in a toast.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.FitnessHallsApi;

import java.util.ArrayList;
import java.util.List;

public class MemberFitnessInfoActive extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ImageView butback;
	Button b_submit;
	private CustomProgressDialog progressDialog = null;
	// 当前数据的条数
	private int itemCount = 0;
	// 发送请求数据返回的实体类对象
	LoginBean mLoginBean = null;
	// 数据存储对象
	 private SharedPreferences settings;
	 String uid;//用户ID
	FitnessArmoryBean mbean;
	
	private ListView mListView; // 返回列表
	/**
	 * Created once in onCreate and handed to the API call. The adapter later wraps this same list
	 * object.
	 */
	private List<Member_Info> mData; // 数据列表
	private MemberFitnessInfoAdapter adapter; // 列表适配器
	/**
	 * Held from onCreate until onDestroy, including while the activity is in the background.
	 */
	private PowerManager.WakeLock mWakelock;

	
	// 加载框按键监听类
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back closes the loading dialog. Returning false leaves the key to the dialog's
			// normal handling too.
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
		// Keeps the screen on at full brightness. ON_AFTER_RELEASE keeps it lit briefly after the
		// lock is released.
		mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakelock.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fitness_memberfitnessinfo);
		
		
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		mData=new ArrayList<Member_Info>();
		butback = (ImageView)findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button)findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		//获得数据存储对象
	 	settings = getSharedPreferences("PARAM",MODE_PRIVATE);
	 	uid = settings.getString("uid", "");
		// No location is needed here, so the request starts as soon as the views are set up.
		GetDataThread();
	}
	
	// 调接口获取数据
	private void GetDataThread() {

		// 启动等待框
		progressDialog = CustomProgressDialog.createDialog(MemberFitnessInfoActive.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		// The request runs off the UI thread, and its outcome reaches the views only through
		// myHandler.
		new Thread() {
			@Override
			public void run() {
				// 初始化调用接口获取数据
				Looper.prepare();
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);;
				mLoginBean.setPwd(settings.getString("pwd_"+uid, ""));
				mbean = new FitnessArmoryBean();
				// 调取获取会员健身信息的接口
				Log.d("MyHandler", ",Capture.barcodeId......" + Capture.g_barcodeId);
				// The outcome is read from mLoginBean afterwards. mData is passed by reference, so
				// the list shown later is this same object.
				FitnessHallsApi.getMemberFitnessInfoApi(mLoginBean, MemberFitnessInfoActive.this, mData);
				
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
				Toast.makeText(MemberFitnessInfoActive.this, mLoginBean.getError(), Toast.LENGTH_LONG)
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

		// An empty list shows errorLayout, the no-data view, in place of the rows.
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		// 设置显示数据的对应类实例化
		adapter = new MemberFitnessInfoAdapter(this, mData);
		mListView.setAdapter(adapter);

		mListView.setCacheColorHint(0x00000000);

	}
	
	// 设置adpter中item显示与选中效果的实现方法
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// Stores the tapped position, then invalidates the data set so every visible row is
		// redrawn against it.
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();

	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v==butback){
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases before super.onDestroy. The isHeld check matters because releasing a lock that
		// is not held throws.
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		super.onDestroy();
	}
	
	
	
}
