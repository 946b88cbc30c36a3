/*
 * Shows a member's account records in three lists, loaded once on a background thread. onCreate
 * acquires a screen wake lock, wires the views, reads uid and the recharge address from the PARAM
 * preferences, and calls GetDataThread. That thread sends uid and the stored password to
 * Member_InfoApi, copies the three lists out of MlistBean, and posts code 0 or 1 to myHandler. The
 * handler closes the progress dialog and either binds the lists through showListDate or toasts the
 * error. The submit button opens Capture with Type Cz and closes this screen.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Account;
import com.zenvetra.app.bean.Member_Account_HisInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Member_InfoApi;

import java.util.ArrayList;
import java.util.List;

public class Member_AccountActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView_MemberRechargeList;
	
	private List<Member_Account_HisInfoBean> MemberRechargeList;
	private Member_HisAccountInfoAdapter MemberRechargeListAdapter;
	
	private ListView mListView_MemberFinishedServiceList;
	private List<Member_Account_HisInfoBean> MemberFinishedServiceList; 
	private Member_HisAccountInfoAdapter MemberFinishedServiceListAdapter;
	
	private ListView mListView_MemberCurServiceList; 
	private List<Member_Account_HisInfoBean> MemberCurServiceList;
	
	private Member_AccountInfoAdapter adapter; 
	
	private CustomProgressDialog progressDialog = null;
	private int k = 0;
	private TextView _resultText_0;
	private TextView _resultText_1;
	private TextView _resultText_2;
	
	private FrameLayout _resultFrame_0;
	private FrameLayout _resultFrame_1;
	private FrameLayout _resultFrame_2;
	
	private TextView rechargeUrl;
	ImageView no_message_0;
	ImageView no_message_1;
	ImageView no_message_2;
	
	Member_Account MlistBean = new Member_Account();
	private  View EntryView1;
	
	Button b_submit;
	
	LinearLayout bottom;
	
	ImageView butback;
	
	LoginBean mLoginBean = null;
	
	private SharedPreferences settings;
	String uid;
	private PowerManager.WakeLock wakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("MyHandler","onCreate");
		// The wake lock turns the screen on and keeps it bright; it is acquired here and
		// released in onDestroy.
		PowerManager powerManager =  (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "ATAAW");
		wakeLock.acquire();
		// requestWindowFeature must be called before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_account_data);
		
		bottom = (LinearLayout)findViewById(R.id.bottom);
		
		mListView_MemberCurServiceList = (ListView)findViewById(R.id.search_listitme);
		// This list view shows MemberCurServiceList data and is the only one given the item click
		// listener.
		mListView_MemberCurServiceList.setOnItemClickListener(this);
		// These empty lists are replaced outright on the worker thread by the ones MlistBean holds
		// after the API call.
		MemberCurServiceList = new ArrayList<Member_Account_HisInfoBean>();
		MemberFinishedServiceList = new ArrayList<Member_Account_HisInfoBean>();
		MemberRechargeList = new ArrayList<Member_Account_HisInfoBean>();
		// PARAM supplies uid, the password under pwd_ plus uid, and rechargeUrl; a missing key
		// falls back to the default given at each read.
		settings = getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		uid = settings.getString("uid", "");
		

		no_message_0  = (ImageView)findViewById(R.id.nomessage_0);
		no_message_1  = (ImageView)findViewById(R.id.nomessage_1);
		no_message_2  = (ImageView)findViewById(R.id.nomessage_2);
		_resultFrame_0 = (FrameLayout)findViewById(R.id.layout1);
		_resultFrame_1 = (FrameLayout)findViewById(R.id.layout2);
		_resultFrame_2 = (FrameLayout)findViewById(R.id._resultFrame_2);
		_resultText_0 = (TextView)findViewById(R.id._resultText_0);
		_resultText_0.setOnClickListener(this);
		_resultText_1 = (TextView)findViewById(R.id._resultText_1);
		_resultText_1.setOnClickListener(this);
		_resultText_2 = (TextView)findViewById(R.id._resultText_2);
		_resultText_2.setOnClickListener(this);
		
		rechargeUrl = (TextView)findViewById(R.id.rechargeUrl);
		rechargeUrl.setOnClickListener(this);	
		
		// setFlags replaces all paint flags with the underline flag alone, which is why
		// antialiasing is turned back on in the next step.
		rechargeUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   

		rechargeUrl.getPaint().setAntiAlias(true);//抗锯齿

		// When no rechargeUrl is stored, the fallback text says no service address is provided
		// yet.
		rechargeUrl.setText(settings.getString("rechargeUrl", "暂没有服务地址提供"));

		mListView_MemberFinishedServiceList = (ListView)findViewById(R.id.search_listitme_cz);
		mListView_MemberRechargeList = (ListView)findViewById(R.id.search_listitme_cz_1);
		
		b_submit = (Button)findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		
		butback = (ImageView)findViewById(R.id.butback);
		butback.setOnClickListener(this);
		GetDataThread();
	}
	
	private void GetDataThread(){
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread(){
			public void run(){
				// The worker gets its own message queue but never loops; results reach the UI only
				// through myHandler.
				Looper.prepare();
				
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);
				// The password key is pwd_ followed by the uid, so an empty uid reads the key pwd_
				// alone.
				mLoginBean.setPwd(settings.getString("pwd_" + uid, ""));
				// After this call MlistBean holds the three lists and mLoginBean holds the state
				// and error read below.
				Member_InfoApi.getMemberAccountArrayUrl(MlistBean,mLoginBean);
				
				// These fields are written here on the worker thread and read in showListDate on
				// the main thread; the message is sent only after the writes, so the handler sees
				// them set.
				MemberCurServiceList = MlistBean.getMemberCurServiceList();
				MemberFinishedServiceList=MlistBean.getMemberFinishedServiceList();
				MemberRechargeList=MlistBean.getMemberRechargeList();
				
				if(mLoginBean.getState()==0){

					Message message = new Message();
					message.what = 0;									
					myHandler.sendMessage(message);						
		
				} 
				else 
				{
					Message message = new Message(); 
					message.what = 1;
					myHandler.sendMessage(message);
				}				
			}
		}.start();
	}
	/**
	 * Each ListView gets its own adapter over one of the three lists. The recharge list uses
	 * Member_AccountInfoAdapter, kept in adapter for onItemClick. The finished-service and
	 * current-service lists use Member_HisAccountInfoAdapter, and the current-service one is
	 * stored in the field MemberRechargeListAdapter.
	 */
	private void showListDate(){
		
		adapter = new Member_AccountInfoAdapter(Member_AccountActivity.this, MemberRechargeList);
		mListView_MemberRechargeList.setAdapter(adapter);
		MemberFinishedServiceListAdapter = new Member_HisAccountInfoAdapter(Member_AccountActivity.this, MemberFinishedServiceList);
		mListView_MemberFinishedServiceList.setAdapter(MemberFinishedServiceListAdapter);
		
		MemberRechargeListAdapter = new Member_HisAccountInfoAdapter(Member_AccountActivity.this, MemberCurServiceList);
		mListView_MemberCurServiceList.setAdapter(MemberRechargeListAdapter);

	}
	
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes the progress dialog; returning false lets the dialog handle the key as
			// well.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(null != progressDialog&&progressDialog.isShowing())
					progressDialog.dismiss();
			}
			return false;
		}
		
	};
	
	/**
	 * Created in a field initializer, so it runs on the main thread and can bind lists and show
	 * toasts.
	 */
	Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if(null != progressDialog){
				progressDialog.dismiss();
				progressDialog.cancel();
			}Log.d("MyHandler","handleMessage......"+msg.what);
			switch (msg.what) {
			case 0:
				showListDate();
				break;
			case 1:
				// The empty-string prefix turns a null error into the text null.
				Toast.makeText(Member_AccountActivity.this,""+mLoginBean.getError(),Toast.LENGTH_LONG).show();	
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
		// Clicks come from the current-service list, but the position is stored in adapter, the
		// recharge list's adapter, and notifyDataSetInvalidated makes that list redraw.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
	}
	@Override
	public void onClick(View v) {
		// Only butback and b_submit are acted on; the three result texts and rechargeUrl also
		// route here but match neither check.
		if(butback==v){
			finish();
		}
		if(b_submit==v){
			Intent it = new Intent(this,Capture.class);
			// Capture is started in a new task with Type set to Cz, and finish closes this screen
			// right after.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Cz");
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Checking isHeld first avoids releasing a lock that is not held, which WakeLock reports
		// with an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
}
