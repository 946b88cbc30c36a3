/*
 * Runs one recharge lookup for the barcode last read by Capture and routes the user on from its
 * outcome. onCreate keeps the screen bright, reads the uid and the uid-suffixed credentials from
 * the "PARAM" preferences, and starts GetDataThread. That worker thread calls
 * Member_InfoApi.rechargeMember, which fills MlistBean and mLoginBean, and then posts 0 or 1 to
 * myHandler. On 0 the handler saves the department and service-person data and opens
 * Member_sijiao. On 1 it shows an error text. The buttons lead to the front desk, a new scan, or
 * the service person list.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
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

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Account;
import com.zenvetra.app.bean.Member_Account_HisInfoBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

import java.util.ArrayList;
import java.util.List;

public class Member_rechargeMemberActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ServicePersonInfoBean mbean;
	LoginBean mlogin;
	
	Button go_proscenium , go_recharge , b_submit;
	private SharedPreferences settings;
	private List<Member_Account_HisInfoBean> MemberRechargeList;
	/** 加载进度条 **/
	private CustomProgressDialog progressDialog = null;
	private ListView mListView_MemberRechargeList;
	int port = 0 ;
	Member_Account MlistBean = new Member_Account();
	LoginBean mLoginBean = null;
	  private Member_AccountInfoAdapter adapter; 
	
	  
		/** back控制 **/
		ImageView butback;
		@Override
		public void onConfigurationChanged(Configuration newconig) {
			super.onConfigurationChanged(newconig);
			System.out.println("进入onConfigurationChanged");
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("TAG", "ORIENTATION_LANDSCAPE");
			}
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("TAG", "ORIENTATION_PORTRAIT");
			}

			if (newconig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
				Log.v("TAG", "HARDKEYBOARDHIDDEN_NO");
			} else if (newconig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				Log.v("TAG", "HARDKEYBOARDHIDDEN_YES");
			}

		}
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener()
    {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,  KeyEvent event) {
			// Back dismisses the loading dialog. Returning false leaves the key event unconsumed,
			// so default handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
    };
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("MyHandler", "onCreate");

		// The wake lock is acquired here and released in onDestroy, so the screen stays
		// bright while the activity is alive.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is released in onDestroy only if it is still held.
		mWakelock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakelock.acquire();
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_account_cz);

		text="";
		MemberRechargeList = new ArrayList<Member_Account_HisInfoBean>();
		settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		mbean = new ServicePersonInfoBean();
		mlogin=new LoginBean();
		// uid must be read first because the other keys carry it as a suffix; for example, uid
		// "u1" reads "pwd_u1" and "servicePersonId_u1".
		uid = settings.getString("uid", "");
		String pwd_ = settings.getString("pwd_" + uid, "");
		servicePersonId = settings.getString("servicePersonId_" + uid , "");
		serviceAccount = settings.getString("serviceAccount_" + uid , "");
		mbean.setServicePersonId(servicePersonId);
		mlogin.setUid(uid);
		mlogin.setPwd(pwd_);
		wczlayout = (LinearLayout) this.findViewById(R.id.weiczlayout);
		textview = (TextView) this.findViewById(R.id.notrechargetextview1);
		
		go_proscenium = (Button) this.findViewById(R.id.wczgo_proscenium);
		go_recharge = (Button) this.findViewById(R.id.wczgo_recharge);
		go_proscenium.setOnClickListener(this);
		go_recharge.setOnClickListener(this);
		
		mListView_MemberRechargeList = (ListView) this
				.findViewById(R.id.search_listitme_cz_1);
		
		b_submit = (Button) this.findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		/* back响应 */
		butback = (ImageView) this.findViewById(R.id.butback);
		butback.setOnClickListener(this);
		
		System.out.println("进入sssssssssssssssssssss");
		// The lookup starts only after every view is bound, because the handler writes to textview
		// and the success path relies on settings.
		GetDataThread();
	
	}
	
	private WakeLock mWakelock;

	@Override
	protected void onDestroy() {
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		super.onDestroy();
	}

    private String servicePersonId;
    private String serviceAccount;
    String uid;
	private void GetDataThread() {
		// 制造线程
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {

				// Looper.prepare gives this worker thread a message queue, so code on it that
				// constructs a Handler does not throw. loop() is never called, so nothing queued
				// to that thread runs.
				Looper.prepare();
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);
				mLoginBean.setPwd(settings.getString("pwd_" + uid, ""));

				Log.d("MyHandler",
						"Capture.barcodeId-----zzzzzzz---hhhh-------xxx--->"
								+ Capture.g_barcodeId);
				// The barcode id, type and check code come from static fields on Capture, so they
				// must be set before this activity starts.
				Member_InfoApi.rechargeMember(MlistBean, mLoginBean, Capture.g_barcodeId, Capture.barcodeType,
						Capture.checkcode);
				Log.d("MyHandler",
						"Capture.barcodeId-----ddddd---ppppp---------->"
								+ MlistBean.getDeptid());
				
				MemberRechargeList =MlistBean.getMemberRechargeList();
				
				// A state of 0 on mLoginBean after the call counts as success. The paid status is
				// written from this worker thread before the handler is told.
				if (mLoginBean.getState() == 0) {//ok
					DataManager.setCurrStatus_to_payed(Member_rechargeMemberActivity.this);
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);

				} else{
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * The handler is created in a field initializer on the main thread, so handleMessage runs
	 * there and may read the beans the worker thread filled.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, whatever the outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case 1:{
					// If the server gave no error text, a fixed message is shown instead.
					if(TextUtils.isEmpty(mLoginBean.getError())){
				    text="未查到充值二维码，详情请咨询您的前台或者您的私教人员。";
					
				   
					}else {
						text=mLoginBean.getError();
					}
					// runOnUiThread runs its task at once here, since this handler is already on
					// the UI thread.
					runOnUiThread(textRunFail_0);
					break;
			}
			case 0:{
				
				
			 	SharedPreferences.Editor editor = settings.edit();
				// Member_sijiao reads "deptid"+uid, so this value must be committed before
				// textRunFail_1 opens that screen. commit writes synchronously, which keeps that
				// order.
				editor.putString("deptid"+uid, MlistBean.getDeptid());
				editor.putString("deptname"+uid, MlistBean.getDeptName());
				editor.commit();
				DataManager.saveJSPersionId(Member_rechargeMemberActivity.this, MlistBean.getServicePersonId());
	            DataManager.saveJSserviceAccount(Member_rechargeMemberActivity.this, MlistBean.getServiceAccount());
				DataManager.setSJStar(Member_rechargeMemberActivity.this, MlistBean.getServiceuserType()); 
				DataManager.setUserStatus_to_payed(Member_rechargeMemberActivity.this);
																
				System.out.print("跳转顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶");
			    runOnUiThread(textRunFail_1);
				break;
			}
				
			
			// GetDataThread posts only 0 or 1, so this branch runs only for messages from
			// elsewhere.
			default:
				Toast.makeText(Member_rechargeMemberActivity.this,
						mLoginBean.getError() + "请重扫描", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}

	};
	private String text;
	private TextView textview;
	LinearLayout wczlayout;
	final Runnable  textRunFail_0= new Runnable(){

		

		@Override
		public void run() {
				textview.setText(text);
				
		}
	};
	final Runnable  textRunFail_1= new Runnable(){

		

		@Override
		public void run() {
				System.out.print("跳转dddddddddddddd");
				// Opens Member_sijiao in a new task and shows whatever error text mLoginBean
				// holds.
				Intent it=new Intent(Member_rechargeMemberActivity.this, Member_sijiao.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				Toast.makeText(Member_rechargeMemberActivity.this,
						mLoginBean.getError() + "", Toast.LENGTH_LONG).show();
				System.out.print("跳转dqqqqq");
		}
	};

	private void showListDate() {
		mListView_MemberRechargeList.setVisibility(View.VISIBLE);
		adapter = new Member_AccountInfoAdapter(this,
				MemberRechargeList);   
		// The list adapter is created only here, and port is set to 1 on it.
		adapter.port = 1;
		mListView_MemberRechargeList.setAdapter(adapter);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on adapter having been created by showListDate. notifyDataSetInvalidated makes
		// the list rebuild its rows so the selection is redrawn.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();

	}


	@Override
	public void onClick(View v) {
		
		// The checks are separate ifs, but each view reference matches at most one of them.
		if(v==butback){
			finish();
		}
		if (v == b_submit) {
			
			Log.i("rrrrrrrrrrrrrrrrrrrr", MlistBean.getDeptid()+"aaaaaaaaaaaa");
			Intent in = new Intent(Member_rechargeMemberActivity.this, ServicePersonListActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The department id from the last lookup is passed on so the next screen can load
			// staff for it.
			in.putExtra("deptid", MlistBean.getDeptid());
			startActivityForResult(in , 30);
			finish();
		}
		if (v == go_proscenium) {
			
			Intent i = new Intent(Member_rechargeMemberActivity.this, FrontDeskActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		if (v == go_recharge) {
			
			// Opens the scanner with "Type" set to "Cz" and finishes, so this screen does not stay
			// beneath it.
			Intent it = new Intent(Member_rechargeMemberActivity.this,Capture.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Cz");
			startActivity(it);
			finish();
		}
		
	}


	
	
}
