/*
 * Fetches market entries on a background thread and lists them, with a back button and a submit
 * button that opens Capture. onCreate takes a screen wake lock, wires the views, creates the empty
 * mData list and calls GetDataThread. The worker fills mData through
 * MarketIntoApi.getMarketInfoByTimeUrl and then posts a message to myHandler: what 0 when rows
 * came back, what 1 when none did. myHandler closes the progress dialog and either renders the
 * list or toasts mLoginBean's error. The wake lock is released in onDestroy.
 */
package com.zenvetra.app.marketInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MarketInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.MarketIntoApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果列表
 */
public class MarketInfoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private MarketInfoAdapter adapter;
	/**
	 * Filled by the worker thread, then passed by reference to MarketInfoAdapter on the UI thread.
	 */
	private List<MarketInfoBean> mData;
	private CustomProgressDialog progressDialog = null;
	private int k = 0;
	Button b_submit;
	ImageView butback;
	/**
	 * Created by the worker before the fetch and passed to it; the handler reads its error text on
	 * failure.
	 */
	LoginBean mLoginBean = null;
	private PowerManager.WakeLock wl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		// Keeps the screen bright while this activity is up; the lock is released in
		// onDestroy.
		wl.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.market_info);
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		// Must exist before GetDataThread runs, because the worker adds to this list.
		mData = new ArrayList<MarketInfoBean>();

		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);

		GetDataThread();
	}

	/**
	 * 开启线程读取网络数据
	 */
	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				Message message = new Message();
				Looper.prepare();
				mLoginBean = new LoginBean();
				Log.d("MyHandler", ",Capture.barcodeId......"
						+ Capture.g_barcodeId);

				// There is no try around the fetch, so an exception ends the thread before any
				// message is sent and the dialog stays until back is pressed.
				MarketIntoApi.getMarketInfoByTimeUrl(mData, mLoginBean, "");

				// An empty result is treated as an error, so showListDate only runs when there are
				// rows.
				if (mData.size() > 0) {

					message.what = 0;
					myHandler.sendMessage(message);

				} else {
					message.what = 1;
					myHandler.sendMessage(message);

				}

			}
		}.start();
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 关闭progressDialog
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
				Toast.makeText(MarketInfoActivity.this, mLoginBean.getError(),
						Toast.LENGTH_LONG).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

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

	private void showListDate() {
		// Set to the row count on the first render; a zero count leaves it at 0 for a later render
		// to set.
		if (k == 0) {
			k = mData.size();
		}
		LinearLayout mFrameLayout = (LinearLayout) findViewById(R.id.errorLayout);
		// Only case 0 calls this method, and that case is posted only for a non-empty mData, so
		// the error layout ends up hidden.
		if (mData.size() > 0) {
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		adapter = new MarketInfoAdapter(this, mData);
		mListView.setAdapter(adapter);
		// 点击列表时背景变成透明色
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Stores the row for getView to highlight; invalidating redraws every row, which clears
		// the previous highlight.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {

		// Opens Capture with Type "Market" in a new task and closes this list.
		if (v == b_submit) {
			Intent it = new Intent(this, Capture.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Market");
			startActivity(it);
			this.finish();
		}

		if (v == butback) {
			this.finish();
		}

	}

}
