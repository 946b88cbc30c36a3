/*
 * Lists the fitness halls of the user stored in preferences. Each onResume makes a new mData and
 * calls GetDataThread, which shows a progress dialog and runs getFitnessHallsApi on a worker
 * thread. That call is handed mData and fills it directly. The worker then sends myHandler what 0
 * on login state 0, or what 1 otherwise. myHandler closes the dialog and either shows the list
 * through a new adapter or toasts the error. Tapping a row only marks it selected.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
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
import com.zenvetra.app.bean.fitnessHallsBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.FitnessHallsApi;

import java.util.ArrayList;
import java.util.List;

public class FitnessHallsActive extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private List<fitnessHallsBean> mData;
	private FitnessHallsAdapter adapter;
	ImageView butback;
	Button b_submit;
	private SharedPreferences settings;
	String uid;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Written only while it is 0, so it keeps the size seen by the first showListDate call that
	 * found halls.
	 */
	private int dataCount = 0;
	LoginBean mLoginBean = null;
	FitnessArmoryBean mbean;
	private PowerManager.WakeLock wl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("MyHandler", "onCreate");

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ATAAW");
		// The wake lock is acquired here and released in onDestroy.
		wl.acquire();
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fitness_hall);
		
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);  
		mListView.setDivider(null);
		mData = new ArrayList<fitnessHallsBean>();	
		butback = (ImageView) findViewById(R.id.butback);
	    butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
    	uid = settings.getString("uid", "");
    	
	}

	@Override
	protected void onResume() {
		// Each resume loads into a new list, so a reload does not append to the rows shown before.
		mData = new ArrayList<fitnessHallsBean>();
		GetDataThread();
		super.onResume();
	}

	/**
	 * Back closes the progress dialog, and returning false lets the dialog handle the key as
	 * usual. The request still finishes and reaches myHandler.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};

	/**
	 * 获取数据
	 */
	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		// The worker fills the mData created by the preceding onResume. The main thread reads that
		// list only after myHandler receives the message sent below.
		new Thread() {
			public void run() {
				
				Looper.prepare();
				mLoginBean=new LoginBean();
		    	mLoginBean.setUid(uid);
				// The password key is "pwd_" plus the uid: uid 42 reads pwd_42. A missing key
				// yields an empty string.
				mLoginBean.setPwd(settings.getString("pwd_"+uid, ""));
				mbean =new FitnessArmoryBean();
				Log.d("MyHandler", ",Capture.barcodeId......"+Capture.g_barcodeId);
				FitnessHallsApi.getFitnessHallsApi(mLoginBean,FitnessHallsActive.this,
						mData);
				if (mLoginBean.getState() == 0) {
					Message mger = new Message();
					mger.what = 0;
					myHandler.sendMessage(mger);
				} else {
					Message mger = new Message();
			        mger.what = 1;
					myHandler.sendMessage(mger);
				}
			}
		}.start();
	}

	/**
	 * 将获取的值先至listView中
	 */
	private void showListDate() {
		if (dataCount == 0) {
			dataCount = mData.size();
		}
		LinearLayout mFrameLayout = (LinearLayout) findViewById(R.id.errorLayout);
		// A load that returned no halls shows errorLayout instead of the list.
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		
		// A new adapter is bound on every successful load because onResume replaced mData. Until
		// the first load, the list has no adapter and so no rows to tap.
		adapter = new FitnessHallsAdapter(this,mData);
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
	}

	/**
	 * Built on the main thread, so handleMessage runs there. It closes the dialog on both
	 * outcomes.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
						Toast.makeText(FitnessHallsActive.this, mLoginBean.getError(), Toast.LENGTH_LONG).show();
					break;
					default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * listview点击事件
	 * **/

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// adapter is set here, because taps need rows and rows exist only after showListDate has
		// bound it.
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		if(v == butback)
		{
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		super.onDestroy();
	}
	
}
