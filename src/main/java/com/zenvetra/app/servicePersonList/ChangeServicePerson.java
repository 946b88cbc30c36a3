/*
 * Collects a reason for switching to another trainer and submits the switch request as JSON to a
 * server endpoint. onCreate reads the target trainer's id, phone and name from the launching
 * Intent, and the member's id, department, current trainer name and current trainer id from the
 * "PARAM" preferences. Submit requires a non-empty reason, then SendDataThread shows a progress
 * dialog and posts the request on a worker thread. The outcome returns to myHandler as a code (0
 * accepted, -1 rejected by the server, -10 HTTP or connection failure), which closes the dialog
 * and tells the user.
 */
package com.zenvetra.app.servicePersonList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.xmpp_client.FormClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChangeServicePerson  extends Activity implements View.OnClickListener{
	ImageView butback;
	Button b_submit;
	TextView oldsp, newsp;
	EditText why;
	SharedPreferences settings;
	/**
	 * Together with the live text of why at send time, these strings make up the request body
	 * built in SendDataThread.
	 */
	String memberid,member_deptId, src_trnid, tar_trnid, tar_trnphone, chg_cause;
	String spname,newspname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeserviceperson);
		Intent gi=getIntent();
		tar_trnid=gi.getStringExtra("tar_trnid");
		tar_trnphone=gi.getStringExtra("tar_trnphone");
		newspname=gi.getStringExtra("newspname");
		settings =getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		// The uid must be read first because the other keys are suffixed with it: uid "42" gives
		// "deptid42", "userName_42" and "servicePersonId_42"; a missing uid is "" and leaves the
		// bare prefixes.
		memberid=settings.getString("uid", "");
		System.out.println("id==="+memberid);
		member_deptId=settings.getString("deptid"+memberid, "");
		spname=settings.getString("userName_"+ memberid, "");
		src_trnid=settings.getString("servicePersonId_"+memberid,"");
		initView();
	}
	
	private void initView(){
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit=(Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		oldsp=(TextView) findViewById(R.id.oldsp);
		newsp=(TextView) findViewById(R.id.newsp);
		why=(EditText) findViewById(R.id.why);
		 // Called from onCreate, which already runs on the UI thread, so the block runs at once; a
		 // null or empty name shows a fixed placeholder text instead.
		 runOnUiThread(new Runnable(){  
		        @Override  
		        public void run() { 
		        	if(!TextUtils.isEmpty(spname)){
		        		oldsp.setText(spname);
		        	}else{
		        		oldsp.setText("无信息");
		        	}if(!TextUtils.isEmpty(newspname)){
		        		newsp.setText(newspname);
		        	}else{
		        		newsp.setText("无信息");
		        	}}});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v==butback){
			// Only the back button sets the shared static flag on FormClient to "1"; leaving
			// through the success dialog does not.
			FormClient.falg = "1";
			finish();
		}
		if(v==b_submit){
			// The reason is the one field the user must fill in; an empty one shows a toast and
			// nothing is sent.
			if(TextUtils.isEmpty(why.getText().toString())){
				Toast.makeText(getApplicationContext(), "请先填写更换私教的理由", Toast.LENGTH_LONG).show();
			}else{
				SendDataThread();
			}
		}
	}
	
	private CustomProgressDialog progressDialog = null;
	/**
	 * Created on the UI thread, so messages posted from the worker thread in SendDataThread are
	 * handled here on the main looper.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome first closes the progress dialog opened by SendDataThread.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case -1:
				{
					Toast.makeText(ChangeServicePerson.this, "申请提交失败，请重新尝试", Toast.LENGTH_LONG).show();
				}
				break;
			case 0:{
				// Only on success does the screen close, when the user presses OK; after a failure
				// it stays open so the user can try again.
				new AlertDialog.Builder(ChangeServicePerson.this).setMessage("更换私教申请已成功提交，管理员会尽快处理").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}}).show();
			}
				break;
			// Code -10 covers both a non-200 HTTP status and any exception thrown while building,
			// sending or parsing the request.
			case -10:{
				Toast.makeText(ChangeServicePerson.this, "服务器连接失败", Toast.LENGTH_LONG).show();
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	//申请更换教练请求
	private void SendDataThread(){
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		 new Thread() {
		 	public void run() {
		 		Looper.prepare();
            	try{
            	HttpParams parms = new BasicHttpParams();
            	parms.setParameter("charset", HTTP.UTF_8);
            	// Connect and read timeouts are 8000 ms each; a stalled server ends in an
            	// exception and so in code -10.
            	HttpConnectionParams.setConnectionTimeout(parms, 8000);
            	HttpConnectionParams.setSoTimeout(parms, 8000);//超时设置
            	
                HttpClient httpclient = new DefaultHttpClient(parms);
                HttpPost httppost = new HttpPost(Config.changgeserverperson);
                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("charset", HTTP.UTF_8);
                JSONObject obj = new JSONObject();
                obj.put("memberid", memberid);
                obj.put("member_deptId", member_deptId);
                obj.put("src_trnid", src_trnid);
                obj.put("tar_trnid", tar_trnid);
                obj.put("tar_trnphone", tar_trnphone);
                // The reason is read from the EditText at send time, on the worker thread.
                obj.put("chg_cause",why.getText().toString());
                StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                // Only a 200 response is parsed, and its body must be JSON with an integer
                // errorCode: {"errorCode":0} gives code 0, {"errorCode":3} gives -1, and a body
                // without the key throws into the catch and gives -10.
                if(response.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
                	String rev= EntityUtils.toString(response.getEntity());
                	JSONObject reobj = new JSONObject(rev);
                	if(reobj.getInt("errorCode") == 0){
                		Message message = new Message();
						message.what = 0;
						myHandler.sendMessage(message);
                	}else{
                		Message message = new Message();
						message.what = -1;
						myHandler.sendMessage(message);
                	}
                }else{
                	Message message = new Message();
					message.what = -10;
					myHandler.sendMessage(message);
                }
	            }catch (Exception e) {
					Message message = new Message();
					message.what = -10;
					myHandler.sendMessage(message);
					e.printStackTrace();
				}
            }
        }.start();
	}
	
	/**
	 * The back key only dismisses the progress dialog; returning false leaves the event
	 * unconsumed, and the request keeps running and still reports to myHandler.
	 */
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
	
}
