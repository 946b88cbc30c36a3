/*
 * Shows one trainer's profile and lets the member choose that trainer as a replacement. onCreate
 * takes a screen-bright wake lock, reads the trainer id from the Intent and the member's uid and
 * stored password from "PARAM", and JrcfRequest calls ServicePersonApi.BandPersonaltrainer on a
 * worker thread with a LoginBean and a ServicePersonInfoBean. The LoginBean's state decides the
 * result; on 0 the views are filled from mbean. The button passes the trainer's id, account and
 * name to ChangeServicePerson and closes this screen.
 */
package com.zenvetra.app.servicePersonList;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.ServicePersonApi;

public class Genghuan_sijiao extends Activity implements View.OnClickListener{
	ImageView butback,top;
	 int  port=0;
	 /**
	  * Holds the trainer picture decoded in textRunSuccess.
	  */
	 Bitmap bm=null;
	 Button bangding;
	 LoginBean mlogin;
	 SharedPreferences settings;
	 ServicePersonInfoBean mbean;
	 TextView userName,stae,sex,qq,Tel,Email,culb,remark,experience,honor;
	 String ServicePersonId;
	 private String uid;
	 PowerManager.WakeLock wakeLock;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			//屏幕常亮--
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);  
			// The wake lock is acquired here and released in onDestroy, so the screen
			// stays bright while this screen exists.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE ,"ATAAW");  
			wakeLock.acquire();
			//--屏幕常亮
			setContentView(R.layout.genghuansijao_item);
			ServicePersonId=getIntent().getStringExtra("ServicePersonId");
			settings =getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
			butback=(ImageView) findViewById(R.id.butback);
			butback.setOnClickListener(this);
			experience=(TextView) findViewById(R.id.experience);
			honor=(TextView) findViewById(R.id.honor);
			top=(ImageView) findViewById(R.id.s_per_picture);
			userName=(TextView) findViewById(R.id.userName);
			stae=(TextView) findViewById(R.id.stae);
			sex=(TextView) findViewById(R.id.sex);
			qq=(TextView) findViewById(R.id.qq);
			Tel=(TextView) findViewById(R.id.tel);
			Email=(TextView) findViewById(R.id.email);
			culb=(TextView) findViewById(R.id.culb);
			remark=(TextView) findViewById(R.id.remark);
			bangding=(Button) findViewById(R.id.bangding);
			bangding.setOnClickListener(this);
			mbean=new ServicePersonInfoBean();
			uid = settings.getString("uid", "");
			// The password key is suffixed with the uid, e.g. uid "42" reads "pwd_42"; an absent
			// entry gives "".
			String pwd_ =settings.getString("pwd_"+uid, "");
			
			mlogin=new LoginBean();
			
			mlogin.setUid(uid);
			mlogin.setPwd(pwd_);
			Log.i("dsssssssssssssssd", ServicePersonId+"");
			// Only the id is set before the request; the other fields of mbean are read afterwards
			// in textRunSuccess.
			mbean.setServicePersonId(ServicePersonId);
			JrcfRequest();
		}
		
		private CustomProgressDialog progressDialog = null;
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
		
	//加载
		private void JrcfRequest() {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			try {
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						ServicePersonApi.BandPersonaltrainer(mlogin, mbean);
						
						Log.e("INFO", "---------getMessage getState--------5-> "+mlogin.getState());
						// After the call only mlogin's state is checked: 0 counts as success, any
						// other value as code -3.
						if(mlogin.getState() == 0){
							Message mess = new Message();
							mess.what = 0;
							// handleMessage is called directly rather than through the queue, so
							// it runs on this worker thread; that is why case 0 hands
							// textRunSuccess to runOnUiThread.
							myHandler.handleMessage(mess);
						}else{
							Message mess = new Message();
							mess.what = -3;
							myHandler.handleMessage(mess);
						}
					}
				}.start();
			} catch (Exception e) {
				Log.e("ERROR", "---------getMessage--------1-" + e.toString());
				Message mess = new Message();
				mess.what = -3;
				myHandler.handleMessage(mess);
			}
		}
	
	 Handler myHandler = new Handler() {
			// 定义一个Handler，用于处理加载线程与UI间通讯
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				// Only code 0 changes the screen; code -3 just closes the progress dialog and
				// leaves the views empty.
				switch (msg.what) {
				case 0:
					Log.i("shujuyoumeiyouyouya","oooooooooooooooooooooo"+mbean.getUserName()+mbean.getDeptName());
					runOnUiThread(textRunSuccess);
					break;
					
				}
				super.handleMessage(msg);
			}
		};
		
		//判断返回，改变ui
		final Runnable textRunSuccess = new Runnable() {
			@Override
			public void run() {
				
				// getSex() must not return null here; "1" and "2" each map to a fixed text, and
				// any other value leaves the view unchanged.
				if(mbean.getSex().equals("1")){
					sex.setText("男");
				}
				if(mbean.getSex().equals("2")){
					sex.setText("女");
				}
				userName.setText(mbean.getUserName());
				stae.setText(mbean.getIsonline());
				remark.setText(mbean.getIntroduction());
				culb.setText(mbean.getDeptName());
				experience.setText(mbean.getExperience());
				honor.setText(mbean.getHonor());
				// The picture value is treated as a local file path and decoded straight into the
				// image view.
				bm=BitmapFactory.decodeFile(mbean.getPicture());
				Drawable drawable=new BitmapDrawable(bm);
				top.setImageDrawable(drawable);
		};
	};
	@Override
	protected void onDestroy() {
		// The isHeld check matters because releasing a wake lock that is not held throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if(v== butback){
			finish();
		}
		if(v==bangding){
			// The extras use the exact keys ChangeServicePerson reads, with the trainer's account
			// sent as tar_trnphone; finishing means back from that screen does not return here.
			Intent it=new Intent(this,ChangeServicePerson.class);
			it.putExtra("tar_trnid", ServicePersonId);
			it.putExtra("tar_trnphone", mbean.getAccount());
			it.putExtra("newspname", mbean.getUserName());
			startActivity(it);
			finish();
		}
	}
}
