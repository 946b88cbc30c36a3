/*
 * Checks the phone and address fields, then posts the order from a background thread. The thread
 * reports back through myHandler with a result code: 0 when errorCode is 0, -1 for any other
 * errorCode, and -2 for a non-200 answer or any exception. The handler closes the waiting dialog
 * first, shows the server's errorDesc for 0 and -1, and closes the screen only on 0. The member
 * id, password and phone come from the PARAM preferences.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import org.apache.http.HttpResponse;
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

/**
 * Orders the machine of InstrucOfUse (its barcode comes as "barcodeId"): the member gives a
 * phone (his own is filled in), an address and a note, and the order is posted to
 * Config.buyEquipment as {memberid, pwd, barcodeid, phone, address, remark}; the server answers
 * {errorCode, errorDesc}, and errorDesc is shown.
 */
public class BuyEquipment extends Activity implements View.OnClickListener {
	ImageView butback;
	Button b_submit;
	TextView qclx;
	EditText hydh;
	EditText hydz;
	EditText ddbz;
	String barcodeId;
	String uid, pwd;
	CustomProgressDialog progressDialog = null;
	/**
	 * Written by the order thread before it sends its message and read by the handler afterwards.
	 * For -2 it is not used.
	 */
	String geterrorDesc;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		barcodeId = getIntent().getStringExtra("barcodeId");
		setContentView(R.layout.buyequipment);
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		qclx = (TextView) findViewById(R.id.qclx);
		hydh = (EditText) findViewById(R.id.hydh);
		hydz = (EditText) findViewById(R.id.hydz);
		ddbz = (EditText) findViewById(R.id.ddbz);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");
		// The password and phone are stored per member, under keys that end with the uid.
		pwd = settings.getString("pwd_" + uid, "");
		if (!TextUtils.isEmpty(barcodeId)) {
			qclx.setText(barcodeId);
		}
		hydh.setText(settings.getString("phone_" + uid, ""));
	}

	/**
	 * Created on the UI thread with the activity, so messages from the order thread are handled
	 * there.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:
				ChangeUI(geterrorDesc);
				BuyEquipment.this.finish();
				break;
			case -1:
				ChangeUI(geterrorDesc);
				break;
			case -2:
				// No errorDesc exists on this path, so a fixed message is shown and the screen
				// stays open.
				ChangeUI("服务器连接异常。");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == butback) {
			finish();
		}
		if (v == b_submit) {
			String phone = hydh.getText().toString().trim();
			String address = hydz.getText().toString().trim();
			// The phone is checked before the address, so when both are empty only the phone
			// message shows.
			if (TextUtils.isEmpty(phone)) {
				ChangeUI("请填写联系电话。");
			} else if (TextUtils.isEmpty(address)) {
				ChangeUI("请填写收货地址。");
			} else {
				// The note is sent untrimmed and may be empty.
				sendOrder(phone, address, ddbz.getText().toString());
			}
		}
	}

	private void sendOrder(final String phone, final String address, final String remark) {
		progressDialog = CustomProgressDialog.createDialog(BuyEquipment.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				// Every path below sets what before sending. The catch turns timeouts after 8 s,
				// connection failures and JSON errors into -2.
				Message mess = new Message();
				try {
					HttpParams parms = new BasicHttpParams();
					parms.setParameter("charset", HTTP.UTF_8);
					HttpConnectionParams.setConnectionTimeout(parms, 8000);
					HttpConnectionParams.setSoTimeout(parms, 8000);
					HttpClient httpclient = new DefaultHttpClient(parms);
					HttpPost httppost = new HttpPost(Config.buyEquipment);
					httppost.addHeader("Content-Type", "application/json");
					httppost.addHeader("charset", HTTP.UTF_8);

					JSONObject obj = new JSONObject();
					obj.put("memberid", uid);
					obj.put("pwd", pwd);
					obj.put("barcodeid", barcodeId);
					obj.put("phone", phone);
					obj.put("address", address);
					obj.put("remark", remark);
					httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
					HttpResponse response = httpclient.execute(httppost);
					if (response.getStatusLine().getStatusCode() == 200) {
						// A missing errorDesc or errorCode throws a JSONException, which the catch
						// turns into -2.
						JSONObject obj1 = new JSONObject(EntityUtils.toString(response.getEntity()));
						geterrorDesc = obj1.getString("errorDesc");
						// Any errorCode other than 0 becomes -1. For example, 3 gives -1, so the
						// handler shows errorDesc and keeps the screen open for another try.
						mess.what = obj1.getInt("errorCode") == 0 ? 0 : -1;
					} else {
						mess.what = -2;
					}
				} catch (Exception e) {
					Log.e("BuyEquipment", e.toString());
					mess.what = -2;
				}
				myHandler.sendMessage(mess);
			}
		}.start();
	}

	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes only the dialog. The order thread keeps running, and its later message
			// is still handled.
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Returning false lets the dialog's own Back handling go on as well.
			return false;
		}
	};

	/**
	 * Posts the toast to the UI thread, so it can be called from any thread. When called on the UI
	 * thread, it runs at once.
	 */
	private void ChangeUI(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BuyEquipment.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
