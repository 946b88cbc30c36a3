/*
 * Collects a written review and a star rating for the item named by the "barcodeId" intent extra,
 * and posts them as JSON to Config.submitEvaluate. onCreate reads uid from the "PARAM"
 * preferences, then the pwd and phone stored under keys suffixed with that uid. onClick checks the
 * text and calls sendEvaluate, which shows a progress dialog and runs the POST on a new thread.
 * The outcome reaches myHandler as code 0, -1 or -2, and each of these shows a toast through
 * ChangeUI and closes the activity. geterrorDesc carries the server's message from the worker
 * thread to the handler.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.RatingBar;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.utile.Config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitEvaluate extends Activity implements View.OnClickListener{
	RatingBar rating;
	ImageView butback;
	Button b_submit;
	EditText qcpjnr;
	String barcodeId;
	/**
	 * Created in sendEvaluate and set back to null by myHandler; the back key may dismiss it
	 * earlier through KeyListener.
	 */
	CustomProgressDialog progressDialog = null;
	String content;
	private SharedPreferences settings;
	String pwd,uid,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		barcodeId=getIntent().getStringExtra("barcodeId");
		
		setContentView(R.layout.submitevaluate);
		rating = (RatingBar) findViewById(R.id.ratingBar1);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		qcpjnr=(EditText) findViewById(R.id.qcpjnr);
		 settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		  // With no stored uid, uid is "" and the lookups use the keys "pwd_" and "phone_";
		  // missing values default to "".
		  uid = settings.getString("uid", "");
		  pwd = settings.getString("pwd_" + uid, "");
		  phone=settings.getString("phone_"+uid, "");
	}
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before any outcome is handled, and the null check skips this
			// step if a second message arrives.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}

			// 0 means the server's errorCode was 0, -1 means any other errorCode, and -2 means a
			// non-200 status or a caught exception; the first two toast the server's errorDesc.
			switch (msg.what) {
			case 0:
				ChangeUI(geterrorDesc);
				SubmitEvaluate.this.finish();
				break;
			case -1:
				ChangeUI(geterrorDesc);
				SubmitEvaluate.this.finish();
				break;
			case -2:

				ChangeUI("服务器连接异常。");
				SubmitEvaluate.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View v) {
		
		// The two checks are independent ifs, so a click matches at most one of these buttons.
		if(v==butback){
			finish();
		}
		if(v==b_submit){
			content=qcpjnr.getText().toString();
			// Empty text and text under 10 characters each show a toast and leave the activity
			// open with nothing sent.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "请填写评价内容。", Toast.LENGTH_LONG).show();
			}else if(content.length()<10){
				ChangeUI("评价内容不能低于10个字。");
			}else{
				// The cast truncates a fractional rating, e.g. 3.5 stars is sent as 3.
				int fen=(int)rating.getRating();
				sendEvaluate(uid, barcodeId, content,fen);
			}
		}

	}
	/**
	 * Written on the worker thread just before the handler is called, so the handler reads the
	 * message for the current response.
	 */
	String geterrorDesc;
	private void sendEvaluate(final String memberid,final String tbarcodeId,final String leavemessage,final int fen) {
		try {
			progressDialog = CustomProgressDialog.createDialog(SubmitEvaluate.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					
					try {
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						// Connect and read timeouts are both 8000 ms; a timeout surfaces as an
						// IOException and ends in code -2.
						HttpConnectionParams.setConnectionTimeout(parms, 8000);
						HttpConnectionParams.setSoTimeout(parms, 8000);
						HttpClient httpclient = new DefaultHttpClient(parms);
						HttpPost httppost = new HttpPost(
								Config.submitEvaluate);
						httppost.addHeader("Content-Type","application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						
						// Request body: "context" holds the review text and "starLevel" the
						// integer rating; pwd and phone come from the fields set in onCreate.
						JSONObject obj=new JSONObject();
						obj.put("memberid", memberid);
						obj.put("pwd", pwd);
						obj.put("barcodeid", tbarcodeId);
						obj.put("phone", phone);
						obj.put("context", leavemessage);
						obj.put("starLevel", fen);
						// the password is kept out of the log
						JSONObject logObj = new JSONObject(obj.toString());
						logObj.remove("pwd");
						Log.e("duaho 参数", logObj.toString());
						httppost.setEntity(new StringEntity(obj.toString(),HTTP.UTF_8));
						HttpResponse response = httpclient.execute(httppost);
						// Only status 200 is parsed; the body must be JSON with an int "errorCode"
						// and a string "errorDesc", or a JSONException turns the result into -2.
						if (response.getStatusLine().getStatusCode() == 200) {
							String rev = EntityUtils.toString(
									response.getEntity());
							Log.e("duhao_json", rev);
							JSONObject obj1 = new JSONObject(rev);
							int errorcode = obj1.getInt("errorCode");
							if(errorcode==0){
								Message mess = new Message();
								mess.what = 0;
								geterrorDesc=obj1.getString("errorDesc");
								myHandler.handleMessage(mess);
							}else{
								Message mess = new Message();
								mess.what = -1;
								geterrorDesc=obj1.getString("errorDesc");
								myHandler.handleMessage(mess);
							}
							
							
						} else {
							Message mess = new Message();
							mess.what = -2;
							myHandler.handleMessage(mess);
						}
					} catch (JSONException e) {
						Log.e("duhao", e.toString());
						e.printStackTrace();
						myHandler.sendEmptyMessage(-2);
					} catch (UnsupportedEncodingException e) {
						Log.e("duhao", e.toString());
						e.printStackTrace();
						myHandler.sendEmptyMessage(-2);
					} catch (ClientProtocolException e) {
						Log.e("duhao", e.toString());
						e.printStackTrace();
						myHandler.sendEmptyMessage(-2);
					} catch (IOException e) {
						Log.e("duhao", e.toString());
						e.printStackTrace();
						myHandler.sendEmptyMessage(-2);
					}
				}
			}.start();
		} catch (Exception e) {
			Message mess = new Message();
			mess.what = -2;
			myHandler.handleMessage(mess);
		}
	}
	/**
	 * Dismisses the dialog on back but returns false, so the key event is not consumed; the
	 * request thread keeps running and its result still arrives at myHandler.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Posts the toast to the UI thread, so ChangeUI can be called from the worker thread as well
	 * as from onClick.
	 */
	private void ChangeUI(String msg) {
		Runnable textRunSuccess_0 = new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SubmitEvaluate.this, msg,	Toast.LENGTH_LONG).show();
			}

		};
		runOnUiThread(textRunSuccess_0);
	}

}
