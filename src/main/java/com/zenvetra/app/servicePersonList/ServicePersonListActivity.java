/*
 * Lists trainers and routes a tapped one either to the trainer-change detail screen or to an
 * exercise screen. The list comes from the Intent's "array" extra when present; otherwise
 * GetDataThread fills mData for deptid through ServicePersonApi on a worker thread. Both paths
 * reach myHandler with code 0, which builds the adapter in showListDate; code 1, an empty fetch,
 * shows the LoginBean's error and closes on confirm. The "from" extra picks the tap target, and
 * the screen-bright wake lock is taken in onCreate, released in onPause and taken again in
 * onResume.
 */
package com.zenvetra.app.servicePersonList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.exercise.SportActivite;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.xmpp_client.FormClient;

import java.util.ArrayList;
import java.util.List;

public class ServicePersonListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	String Uid;
	private ListView mListView;
	private ServicePersonListAdapter adapter;
	ImageView butback;
	private SharedPreferences settings;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Records the list size at the first display with data; it stays 0 as long as every display so
	 * far found an empty list.
	 */
	private int initialDataSize = 0;
	LoginBean mLoginBean = null;
	private List<ServicePersonInfoBean> mData;
	private boolean isFromIM_SJ;
	String deptid;
	/**
	 * Static, so other classes can read the id of the last tapped row; it is rewritten on each
	 * tap.
	 */
	public static String serverid="";
	private PowerManager.WakeLock wakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		// 屏幕常亮--
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wakeLock.acquire();
		// --屏幕常亮
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicepersion_info);
		Intent i = getIntent();
		// getExtras() must be present; without the "array" extra the club's list is fetched below.
		mData = (List<ServicePersonInfoBean>) i.getExtras().getSerializable("array");
		boolean handed = mData != null;
		// The empty list gives GetDataThread a list to fill in place and keeps the size() call in
		// the log below valid.
		if (!handed) mData = new ArrayList<ServicePersonInfoBean>();
		// "from" defaults to true, so a caller that omits it gets the trainer-change path on tap.
		isFromIM_SJ =i.getBooleanExtra("from", true);
		deptid=i.getStringExtra("deptid");
		Log.i("dfdfdfdfddddddddddddddd", deptid+"sssssssssssssss"+mData.size());
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		settings = getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		Uid = settings.getString("uid", "");
			// The list passed in the Intent is shown at once; without one, GetDataThread fetches
			// the trainers of deptid.
			if (!handed) { GetDataThread(); return; }
			// Going through the handler rather than calling showListDate directly defers the
			// display until after onCreate returns, with the layout already set.
			Message message = new Message();
			message.what = 0;
			myHandler.sendMessage(message);
	}

	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		new Thread() {
			public void run() {
				Looper.prepare();
				mLoginBean = new LoginBean();
				mLoginBean.setUid(Uid);
				mLoginBean.setPwd(settings.getString("pwd_" + Uid, ""));
				Log.d("MyHandler", ",Capture.barcodeId......"
						+ Capture.g_barcodeId);

				String uid = settings.getString("uid", "");
				String userType = settings.getString("servicepersontype_" + uid,
						"serviceuserType_no");
				Log.d(">>>>>>>>>>>>", "serviceuserType: " + userType);
				String personId = settings.getString("servicePersonId_" + uid,
						"servicePersonId_no");
				// The API is given mData to fill in place; success is judged only by the list size
				// afterwards, e.g. 3 trainers give code 0 and none gives code 1.
				ServicePersonApi.getServicePersonInfofList(
						mLoginBean, mData,deptid);
				if (mData.size() > 0) {
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	// 定义一个Handler，用于处理下载线程与UI间通讯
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
				// Code 1 is sent only from GetDataThread, which has already assigned mLoginBean,
				// so getError() is called on a set bean.
				new AlertDialog.Builder(ServicePersonListActivity.this)
						.setMessage(mLoginBean.getError())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										ServicePersonListActivity.this.finish();
									}
								}).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showListDate() {
		if (initialDataSize == 0) {
			initialDataSize = mData.size();
		}
		LinearLayout mFrameLayout = (LinearLayout) findViewById(R.id.errorLayout);
		// The error layout is visible only when the list is empty, whichever path supplied it.
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		adapter = new ServicePersonListAdapter(this, mData);
		if (mData.size() > 0) {
			Log.i("fffffffffffffffff", mData.get(0).getDeptName()+mData.get(0).getSpecialSkill()+mData.get(0).getWorktime());
		}
		mListView.setAdapter(adapter);
		// A cache colour hint of 0 makes the scroll cache transparent, so the list background
		// shows through while scrolling.
		mListView.setCacheColorHint(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ServicePersonInfoBean sb = mData.get(position);
		TextView idTV = (TextView) view.findViewById(R.id.userId);
		// serverid comes from the text of the row's userId view, while the change path below takes
		// the id from mData at the same position.
		serverid = (String) idTV.getText().toString();
		Log.d("********************", ",serverid......" + serverid);
		if (isFromIM_SJ) {
			String s=mData.get(position).getServicePersonId();
			Intent it = new Intent(this, Genghuan_sijiao.class);
			
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("ServicePersonId", mData.get(position).getServicePersonId());
			startActivity(it);
			// The change path finishes this list, while the exercise path keeps it on the back
			// stack.
			finish();
		} else {
			Intent it = new Intent(this, SportActivite.class);
			it.putExtra("mSj_info", sb);
			startActivity(it);
		}
	}

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		if (v == butback) {
			FormClient.falg = "1";
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, which has already acquired the lock; wake locks
		// are reference-counted by default, so the isHeld check keeps one release in onPause
		// sufficient.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}

}
