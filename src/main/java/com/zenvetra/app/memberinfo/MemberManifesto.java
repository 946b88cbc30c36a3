/*
 * Lets a member edit a fitness manifesto and submit it to the server. onCreate reads the member id
 * from the PARAM preferences, and initView fills the text box from a saved manifesto_ entry for
 * that id. A non-empty submit shows a progress dialog and posts JSON on a background thread. The
 * thread reports the outcome to myHandler as a what code, and the handler closes the dialog, shows
 * a toast and, on success, returns the text to the caller and finishes.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.utile.Config;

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

public class MemberManifesto extends Activity implements View.OnClickListener {
	ImageView butback;
	private CustomProgressDialog progressDialog = null;
	SharedPreferences settings;
	String memberid;
	EditText why;
	Button b_submit;
	/**
	 * Created during construction on the main thread, so messages run there and may touch views.
	 * Code -10 means a non-200 status or any exception, -1 a non-zero server errorCode, and 0
	 * success. The dialog is closed first for every code.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			switch (msg.what) {
			case -10:
				Toast.makeText(MemberManifesto.this, "服务器连接失败",
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(MemberManifesto.this, "健身宣言提交失败，请重新尝试",
						Toast.LENGTH_LONG).show();
				break;
			case 0:		
				Toast.makeText(MemberManifesto.this, "健身宣言提交成功",
						Toast.LENGTH_LONG).show();
				Intent back=new Intent(MemberManifesto.this,Member_CenterActivity.class);
				back.putExtra("manifesto", why.getText().toString());
				// The entered text goes back to the caller in the manifesto extra with result code
				// -10.
				setResult(-10,back);
				finish();			
				break;
			}
			super.handleMessage(msg);
		}
	};
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back while the dialog shows only dismisses it; returning false leaves the key
			// unconsumed, and the worker thread keeps running, so its message still reaches
			// myHandler.
			if (arg1 == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membermanifesto);
		settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		memberid = settings.getString("uid", "");
		initView();
	}

	private void initView() {
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		why = (EditText) findViewById(R.id.why);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The key includes the member id, so each uid keeps its own text; an empty stored
				// value leaves the field as it is.
				if (!TextUtils.isEmpty(settings.getString("manifesto_"+memberid, ""))) {
					why.setText(settings.getString("manifesto_"+memberid, ""));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == butback) {
			finish();
		}
		if (v == b_submit) {
			// Blank text is rejected with a toast and no request is sent.
			if (TextUtils.isEmpty(why.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请先填写健身宣言",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				SendDataThread();
			}
		}
	}

	private void SendDataThread() {
		// A fresh dialog is stored on each submit in the field that both the handler and the key
		// listener check.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					HttpParams parms = new BasicHttpParams();
					parms.setParameter("charset", "UTF-8");
					// 设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(parms, 8000);
					// Connect and read timeouts are both 8000 ms, so a stalled server ends in the
					// catch block and code -10.
					HttpConnectionParams.setSoTimeout(parms, 8000);
					HttpClient httpclient = new DefaultHttpClient(parms);
					HttpPost httppost = new HttpPost(Config.updateMemberManifesto);
					httppost.addHeader("Content-Type", "application/json");
					httppost.addHeader("charset", HTTP.UTF_8);
					JSONObject obj = new JSONObject();
					obj.put("memberId", memberid);
					obj.put("manifesto", why.getText().toString());
					httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
					// 请求httppost
					HttpResponse response = httpclient.execute(httppost);
					// Only a 200 response is parsed; the body must hold an integer errorCode,
					// otherwise getInt throws and the catch reports -10 like a network failure.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String rev = EntityUtils.toString(response.getEntity());
						JSONObject jsonObj = new JSONObject(rev);
						int errorCode = jsonObj.getInt("errorCode");
						if (errorCode == 0) {
							Message msg = new Message();
							msg.what = 0;
							myHandler.sendMessage(msg); // 发送消息
						} else {
							Message msg = new Message();
							msg.what = -1;
							myHandler.sendMessage(msg); // 发送消息
						}
					} else {
						Message msg = new Message();
						msg.what = -10;
						myHandler.sendMessage(msg); // 发送消息
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -10;
					myHandler.sendMessage(msg); // 发送消息
					e.printStackTrace();
				}
			}
		}.start();
	}
}
