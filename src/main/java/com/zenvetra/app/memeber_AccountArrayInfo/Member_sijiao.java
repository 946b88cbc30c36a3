/*
 * Shows the service persons of the department saved under "deptid"+uid in the "PARAM" preferences,
 * a value that Member_rechargeMemberActivity writes after a successful lookup. onCreate keeps the
 * screen bright and starts GetDataThread. That worker thread fills mData in place through
 * ServicePersonApi.getServicePersonInfofList and posts 0 when the list is non-empty, otherwise 1.
 * myHandler then either binds the list to a ServicePersonListAdapter or reveals the l_cuowu error
 * layout. Tapping a row opens Member_sijiaoinfo with that person's id, stores the id through
 * DataManager.saveSInfo, and finishes.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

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
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.servicePersonList.ServicePersonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Member_sijiao extends Activity implements AdapterView.OnItemClickListener {
	TextView dd;
	private List<ServicePersonInfoBean> mData;
	private ListView  mListView;
	private ServicePersonListAdapter adapter;
	/** 加载进度条 **/
	private CustomProgressDialog progressDialog = null;
	private SharedPreferences settings;
	String uid;
	String deptid;
	LinearLayout layout;
	private WakeLock mWakelock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakelock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakelock.acquire();
		setContentView(R.layout.servicepersion_sijiao);
		dd=(TextView)findViewById(R.id.ddd);
		
		
		mListView = (ListView) this.findViewById(R.id.search_listitme);
		layout=(LinearLayout)findViewById(R.id.l_cuowu);
		mData = new ArrayList<ServicePersonInfoBean>();
		settings = getSharedPreferences("PARAM",
				Context.MODE_PRIVATE);
		uid = settings.getString("uid", "");
		// A missing key yields "", and so does a department id that was never saved.
		deptid=settings.getString("deptid"+uid, "");
		
		layout = (LinearLayout) this.findViewById(R.id.l_cuowu);
		// An empty department id only triggers a toast; the fetch below still runs with that empty
		// id.
		if (deptid==null||deptid.equals("")) {
			
			Toast.makeText(Member_sijiao.this, "由于网络原因，未获取到请联系客服", Toast.LENGTH_LONG).show();
			
		}
		

		
		Log.i("ssssssssssss", "xxxxxxxxxxxxx"+deptid);
		GetDataThread();
		// The list has no adapter until the handler binds one, so no row can be tapped before data
		// arrives.
		mListView.setOnItemClickListener(this);
		
	}

	private void GetDataThread() {
		// 制造线程
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
       new Thread(){
    	   
		public void run() {

			// Gives this worker thread a message queue so Handler construction on it does not
			// throw; loop() is never called.
			Looper.prepare();
			mLoginBean = new LoginBean();
			mLoginBean.setUid(uid);
			mLoginBean.setPwd(settings.getString("pwd_" + uid, ""));

			Log.d("MyHandler",
					",Capture.barcodeId......"
							+ Capture.g_barcodeId);
			// This local uid hides the field, but it is read from the same key, so the value
			// matches.
			String uid = settings.getString("uid", "");
			String userType = settings.getString("servicepersontype_" + uid , "serviceuserType_no");
			Log.d(">>>>>>>>>>>>", "serviceuserType: " + userType);
			settings.getString("servicePersonId_" + uid , "servicePersonId_no");

			// The API adds results into mData, which onCreate left empty, so the size check below
			// tells whether anything came back.
			ServicePersonApi.getServicePersonInfofList(mLoginBean, mData,deptid);
			if (mData.size() > 0) {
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
	
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed before either result is shown.
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case 0: {
				// The adapter wraps the same mData list that the worker thread filled, so
				// onItemClick positions index into it directly.
				adapter = new ServicePersonListAdapter( Member_sijiao.this, mData);
				mListView.setAdapter(adapter);

				break;
			}
			case 1: {
				// When the list is empty, the error layout is made visible instead.
				layout.setVisibility(View.VISIBLE);
				
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				
				mData.get(position).getServicePersonId();
				Intent it= new Intent(Member_sijiao.this, Member_sijiaoinfo.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// The person id goes to Member_sijiaoinfo as the "ServicePersonId" extra and is
				// also saved under this uid.
				it.putExtra("ServicePersonId",mData.get(position).getServicePersonId());
				startActivity(it);
				DataManager.saveSInfo(Member_sijiao.this, uid, mData.get(position).getServicePersonId());
				finish();

	}
	

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener()
    {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,  KeyEvent event) {
			// Back dismisses the loading dialog; returning false leaves the key event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
    };
    LoginBean mLoginBean=null;

	@Override
	protected void onDestroy() {
		// Releases the wake lock taken in onCreate if it is still held.
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		super.onDestroy();
	}
}
