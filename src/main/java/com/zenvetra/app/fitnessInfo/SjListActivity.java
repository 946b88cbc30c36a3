/*
 * Loads the trainer list for the signed-in user on a background thread and shows it in a list,
 * with a notice and navigation buttons. onCreate takes a screen wake lock, wires the buttons and
 * the list, then calls GetDataThread. GetDataThread shows a progress dialog and starts a worker
 * thread. The worker fills the shared sj_c container through NewSportRest.load_SJ_List and always
 * posts a message to myHandler. The what code of that message picks between rendering the list and
 * toasting the container's error text. The wake lock is held until onDestroy releases it.
 */
package com.zenvetra.app.fitnessInfo;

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
import android.text.Html;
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
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

/**
 * Shows the trainer list screen: a fixed "service not activated" notice, its buttons, and the
 * club's trainers loaded by type.
 */
public class SjListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private SjListAdapter adapter;
	/**
	 * Filled in place by the worker thread, and read by the UI thread only after the handler
	 * message arrives.
	 */
	private SJ_Container sj_c = new SJ_Container();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Set to the list size on the first render; a zero size leaves it at 0, so a later render sets
	 * it again.
	 */
	private int k = 0;
	Button b_submit;
	ImageView butback;
	Button go_recharge;
	Button go_proscenium;
	FitnessArmoryBean mbean;
	private SharedPreferences settings;
	String uid;
	TextView text;
	private PowerManager.WakeLock wl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyHandler", "onCreate");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright while this activity is up; the lock is released in onDestroy.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wl.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_sj);
		text = (TextView) findViewById(R.id.notrechargetextview1);
		go_proscenium = (Button) findViewById(R.id.go_proscenium);
		go_proscenium.setOnClickListener(this);
		go_recharge = (Button) findViewById(R.id.go_recharge);
		go_recharge.setOnClickListener(this);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		// Empty string when no uid is stored; the worker reads its own uid from UserManager rather
		// than this field.
		uid = settings.getString("uid", "");
		text.setText("服务未激活，详情请咨询您的前台或者您的私教人员。");
		mListView = (ListView) findViewById(R.id.search_listitme);
		mListView.setOnItemClickListener(this);
		// Must run after mListView is found, because the handler later sets that list's adapter.
		GetDataThread();
	}

	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				// Created before the try so the finally block can send it whatever the outcome.
				Message message = new Message();
				try {

					Looper.prepare();
					mbean = new FitnessArmoryBean();
					Log.d("MyHandler", ",Capture.barcodeId......"
							+ Capture.g_barcodeId);
					String uid = UserManager.getLocalUserId(SjListActivity.this);
					String psw = UserManager
							.getPsw_MD5(SjListActivity.this);
					NewSportRest.load_SJ_List(sj_c, uid, psw);
					// Reached only when load_SJ_List returns without throwing.
					message.what = 0;

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one from UserManager, lands here; the handler then
					// toasts sj_c's error description.
					message.what = 1;
				} finally {

					// Posting from finally gives exactly one message per load, so the handler
					// always gets the chance to close the dialog.
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread; always closes the dialog first, then shows the list (what = 0) or the
	 * error (what = 1).
	 */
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
				Toast.makeText(SjListActivity.this, sj_c.getErrorDesc(),
						Toast.LENGTH_LONG).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Back dismisses the progress dialog only; the worker thread keeps running and the handler
	 * still acts when it finishes. Returning false leaves the key to the dialog's default
	 * handling.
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

	private void showListDate() {
		if (k == 0) {
			k = sj_c.getSjList().size();
		}
		TextView tv = (TextView) findViewById(R.id.tv_msg);
		String remark = sj_c.getErrorDesc();
		// A non-blank error description is shown as HTML even on a successful load; null or
		// whitespace-only text leaves tv unchanged.
		if (remark != null && !remark.trim().equals("")) {

			tv.setText(Html.fromHtml(sj_c.getErrorDesc()));
		}

		// A new adapter on each render, given sj_c's list itself rather than a copy.
		adapter = new SjListAdapter(this, sj_c.getSjList());
		mListView.setAdapter(adapter);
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
		// Stores the tapped row, then invalidates the data so the list redraws its rows.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		// Opens Capture with Type "Cz" in a new task; this activity stays open.
		if (v == go_recharge) {
			Intent it = new Intent(this, Capture.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Cz");
			startActivity(it);
		}
		// Opens FrontDeskActivity in a new task without closing this screen.
		if (v == go_proscenium) {
			Intent i = new Intent(this, FrontDeskActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		if (v == butback) {
			this.finish();
		}

	}

}
