/*
 * Shows the members signed up for one class, identified by the "classId" intent extra, and keeps
 * the screen lit while the list is visible. onCreate wires the views and then starts a worker
 * thread that asks NewSportRest.getClassSignUpPersion to fill the shared sj_c container. That
 * thread sends myHandler one message from its finally block: 0 on success and 1 on an exception.
 * On 0 the handler builds a MemberSignedListAdapter from sj_c's list, and on 1 it toasts sj_c's
 * error text; either way it first closes the progress dialog. A tap on a row marks it as selected
 * in the adapter.
 */
package com.zenvetra.app.fitnessInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.SJ_Container;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.service.UserManager;

/**
 * 
 * 活动会员签到列表界面
 */
@SuppressLint("ParserError")
public class MemberSignedListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 定义一个列表试图
	 */
	private ListView mListView;
	/**
	 * 定义一个SJ_Container类的实体
	 */
	private SJ_Container sj_c = new SJ_Container();
	/**
	 * 定义MemberSignedListAdapter类
	 */
	private MemberSignedListAdapter adapter;
	FitnessArmoryBean mbean;
	
	private SharedPreferences settings;
	String uid;
	ImageView butback;
	Button b_submit;
	private String classId;
	private CustomProgressDialog progressDialog = null;
	private int listCount = 0;
	private PowerManager.WakeLock mWakelock;

	/**
	 * 按返回键时关闭进度框
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// The key is not consumed (false is returned), so the dialog's default back handling
			// still runs after the dismiss.
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();

				}
			}
			return false;
		}
	};
	/**
	 * 
	 * 请求发送到服务器后返回数据时进行的操作
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so the spinner goes away on success and on
			// failure alike.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case 0:
				// 添充联动
				showListDate();
				break;
			case 1:
				// The text comes from the shared container, not from the caught exception, so it
				// is whatever the request stored there before failing.
				Toast.makeText(MemberSignedListActivity.this, sj_c.getErrorDesc(),
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 设置初始界面
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT keeps the screen fully on, and ON_AFTER_RELEASE makes it stay on a little
		// longer after release.
		mWakelock = pManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakelock.acquire();
		// 无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_member_signed);
		Intent intent = getIntent();
		classId = intent.getStringExtra("classId");
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);

		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit=(Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");

		GetDataThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs right after onCreate, so the isHeld check stops the lock from being
		// acquired twice on first start.
		if (mWakelock != null && !mWakelock.isHeld()) {
			mWakelock.acquire();
		}
	}

	@Override
	protected void onPause() {
		// The lock is released whenever the screen leaves the foreground and taken again in
		// onResume.
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		super.onPause();
	}

	/**
	 * 启动线程获取数据
	 */
	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		new Thread() {
			public void run() {
				// The message is created outside the try so that the finally block always has a
				// message to send.
				Message message = new Message();
				try {
					Looper.prepare();

					mbean = new FitnessArmoryBean();
					Log.d("MyHandler",
							",Capture.barcodeId......" + Capture.g_barcodeId);
					String uid = UserManager
							.getLocalUserId(MemberSignedListActivity.this);
					String encpwd = UserManager
							.getPsw_MD5(MemberSignedListActivity.this);

					// Results are written into sj_c on this worker thread; the handler reads them
					// on the main thread only after the message sent in finally.
					NewSportRest.getClassSignUpPersion(sj_c, classId);

					message.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 1;

				} finally {
					// 发送消息通知------[1]数据返回异常，[0]数据返回成功
					myHandler.sendMessage(message);

				}
			}

		}.start();

	}

	/**
	 * 
	 * 填充联动
	 */
	private void showListDate() {
		// The size is taken from the first list that is not empty. A later load keeps that first
		// size, while a first list with no items leaves 0, so the next load tries again.
		if (listCount == 0) {

			listCount = sj_c.getSjList().size();
		}

		TextView tv = (TextView) findViewById(R.id.tv_msg);
		String remark = sj_c.getErrorDesc();
		// A server remark replaces tv_msg's text only when it is not blank.
		if (remark != null && !remark.trim().equals("")) {
			tv.setText(sj_c.getErrorDesc());
		}

		// A fresh adapter is made on every load, so any earlier selection starts over at -1.
		adapter = new MemberSignedListAdapter(this, sj_c.getSjList());
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
	}

	/*
	 * 点击列表项时触发事件
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// notifyDataSetInvalidated redraws every row, so the row that was selected before gets its
		// transparent background back.
		adapter.setSelectItem(arg2);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 
	 * 点击事件联动
	 */
	@Override
	public void onClick(View v) {
		
		// 点击返回键时执行finish()方法
		if (v == butback) {
			finish();
		}
	}

}
