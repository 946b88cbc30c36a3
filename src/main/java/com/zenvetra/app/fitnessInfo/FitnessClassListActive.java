/*
 * Lists fitness classes loaded from the server for the user stored in preferences. Each onResume
 * empties the lists and calls GetDataThread, which shows a progress dialog and runs the request on
 * a worker thread. The worker sends myHandler either what 0 with the loaded classes or what 1 on a
 * non-zero login state. myHandler runs on the main thread, closes the dialog, and then either
 * appends the classes to mData and refreshes the list or shows the error. Tapping a row marks it
 * selected and opens FitnessClassDetailActive with that class.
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
import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.FitnessHallsApi;

import java.util.ArrayList;
import java.util.List;

public class FitnessClassListActive extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView mListView;

	/**
	 * Backing list of the adapter built in onCreate. It has to be changed in place, never
	 * replaced, or the adapter keeps rendering the old list.
	 */
	private List<ClassesBean> mData;
	private List<ClassesBean> mData_his;
	private FitnessClassDetailAdapter adapter;
	ImageView butback;
	Button b_submit;
	private SharedPreferences settings;
	String uid;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Only written while it is still 0, so it ends up holding the size seen by the first
	 * showListDate call that found rows.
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
		// The wake lock is acquired here and released in onDestroy.
		wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ATAAW");
		wl.acquire();
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fitness_classes);
		
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);  
		mData = new ArrayList<ClassesBean>();
		mData_his = new ArrayList<ClassesBean>();
		butback = (ImageView) findViewById(R.id.butback);
	    butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
    	uid = settings.getString("uid", "");

		adapter = new FitnessClassDetailAdapter(this,mData);
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
	}

	@Override
	protected void onDestroy() {
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Clearing and notifying before the reload stops the list from showing an earlier load's
		// rows while the request runs. Without the clear, myHandler's addAll would add those rows
		// a second time.
		mData.clear();
		mData_his.clear();
		adapter.notifyDataSetChanged();
		GetDataThread();
		super.onResume();
	}

	/**
	 * Back closes the progress dialog, and returning false leaves the event to the dialog's own
	 * handling. The worker keeps running, and myHandler still delivers its result.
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
		new Thread() {
			public void run() {
				
				Looper.prepare();
				mLoginBean=new LoginBean();
		    	mLoginBean.setUid(uid);
				// The password comes from the key "pwd_" plus the uid: uid 42 reads pwd_42. A
				// missing key gives an empty string.
				mLoginBean.setPwd(settings.getString("pwd_"+uid, ""));
				mbean =new FitnessArmoryBean();
				Log.d("MyHandler", ",Capture.barcodeId......"+Capture.g_barcodeId);
				// Fills a list of its own on this worker thread; myHandler adds it to mData on the
				// main thread and notifies the list view.
				List<ClassesBean> classes = new ArrayList<ClassesBean>();
				FitnessHallsApi.getFitnessClassesApi(mLoginBean,classes,mData_his);
				// mLoginBean is filled in before the message is sent, so case 1 in myHandler can
				// read its error.
				if (mLoginBean.getState() == 0) {
					Message mger = new Message();
					mger.what = 0;
					mger.obj = classes;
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
		adapter.notifyDataSetChanged();
		if (dataCount == 0) {
			dataCount = mData.size();
		}
		LinearLayout mFrameLayout = (LinearLayout) findViewById(R.id.errorLayout);
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and may
	 * touch views and mData.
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
							// The cast holds because the worker sends what 0 only with the classes
							// list it built.
							mData.addAll((List<ClassesBean>) msg.obj);
							showListDate();
					break;
					case 1:
						Toast.makeText(FitnessClassListActive.this, mLoginBean.getError(), Toast.LENGTH_LONG).show();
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
		// arg2 is the row position. It is used both to highlight the row and as the index into
		// mData. Invalidating the adapter makes every row redraw with the new selection.
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();
		startActivity(mData.get(arg2));
		
	}

	/**
	 * Overloads Activity.startActivity. It packs the class as a Serializable extra under the key
	 * "bean" for FitnessClassDetailActive.
	 */
	private void startActivity(ClassesBean obj) {
		Bundle b = new Bundle();
		b.putSerializable("bean", obj);
		
		Intent i = new Intent();
		i.putExtras(b);
		i.setClass(this, FitnessClassDetailActive.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		if(v == butback)
		{
			this.finish();
		}
	}
	
}
