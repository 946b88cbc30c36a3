/*
 * Loads one member's body measurements from the server and shows them. onCreate wraps the member
 * id from the intent in a LoginBean request, creates an empty MemberIndexData and reads the stored
 * uid. It then binds the views and starts the fetch. A worker thread fills mlogin and indexData
 * through Member_InfoApi, then posts what 0 or 1 to myHandler. The handler closes the progress
 * dialog and then either shows an error toast or fills the views and saves height and weight.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MemberIndexData;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Member_InfoApi;

import java.text.DecimalFormat;

public class Member_Index extends Activity {

	LoginBean mlogin;
	MemberIndexData indexData;
	ImageView back;
	Button submit;
	String uid;
	private SharedPreferences settings;

	TextView 	tz, //体重
				ssy,//收缩压 
				szy,//舒张压
				xl, //血脉
				qztz,//去脂体重
				sg, //身高
				zfl, //脂肪量
				sf, //水份
				jr, //肌肉
				dbz, //蛋白质
				wjy, //无机盐
				xby,//细胞液
				xbwy, //细胞外液
				fvc,//肺活量
				updatetime;//测量时间

	CustomProgressDialog progressDialog = null;
	String memberid = null;//用户编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the "memberid" extra this is null, and null is then sent as the request uid.
		memberid = getIntent().getStringExtra("memberid");
		setContentView(R.layout.member_index);
		mlogin = new LoginBean();
		mlogin.setUid(memberid);
		indexData = new MemberIndexData();
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		// This is the stored account uid, not memberid, and it only keys the saved height and
		// weight.
		uid = settings.getString("uid", "");
		initView();
		GetDataThread();
	}

	private void initView() {
		sg = (TextView) findViewById(R.id.index_sg);//身高
		ssy = (TextView) findViewById(R.id.index_ssy);//收缩压
		szy = (TextView) findViewById(R.id.index_szy);//舒张压
		xl = (TextView) findViewById(R.id.index_xl);//血脉
		tz = (TextView) findViewById(R.id.index_tz);//体重
		qztz = (TextView) findViewById(R.id.index_qztz);//去脂体重
		zfl = (TextView) findViewById(R.id.index_zfl);
		sf = (TextView) findViewById(R.id.index_sf);
		jr = (TextView) findViewById(R.id.index_jr);
		dbz = (TextView) findViewById(R.id.index_dbz);
		wjy = (TextView) findViewById(R.id.index_wjy);
		xby = (TextView) findViewById(R.id.index_xby);
		xbwy = (TextView) findViewById(R.id.index_xbwy);
		updatetime = (TextView) findViewById(R.id.index_updatetime);
		fvc = (TextView) findViewById(R.id.index_fvc);

		back = (ImageView) findViewById(R.id.butback);//退出键
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Member_Index.this.finish();
			}
		});

		submit = (Button) findViewById(R.id.b_submit);
		submit.setOnClickListener(new BtnOnClick());
	}

	class BtnOnClick implements View.OnClickListener { //提交按钮事件（暂无操作）

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can update views posted from the worker.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			// The dialog is closed before either branch, so a failed fetch never leaves the
			// spinner on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1: // 获取数据失败，弹出提示
				// This already runs on the main thread, so runOnUiThread runs the toast at once.
				runOnUiThread(textRunFail_0);
				break;
			case 0:// 页面实际内容，加载数据
				tz.setText(indexData.getTz());//从服务器获取数据填充画面
				ssy.setText(indexData.getSbp());
				szy.setText(indexData.getDbp());
				xl.setText(indexData.getNum());
				zfl.setText(indexData.getFat());
				sf.setText(indexData.getWater());
				jr.setText(indexData.getMuscle());
				dbz.setText(indexData.getProtein());
				wjy.setText(indexData.getInorganicSalts());
				xby.setText(indexData.getCytosol());
				xbwy.setText(indexData.getExtracellularFluid());
				sg.setText(indexData.getHeight());
				fvc.setText(indexData.getFvc());

				// 显示去脂体重
				try {
					// Fat-free weight is weight minus fat, and "#0.##" keeps at most two decimals.
					// For example "65.5" and "12.3" give "53.2", and "60" and "10" give "50".
					float TiZhong = Float.parseFloat(indexData.getTz());
					float ZhiFang = Float.parseFloat(indexData.getFat());
					DecimalFormat df = new DecimalFormat("#0.##");
					float QZTZ = TiZhong - ZhiFang;
					String str = df.format(QZTZ);
					qztz.setText(str);
				} catch (NumberFormatException e) {
					qztz.setText("");
				} catch (NullPointerException e) {
					qztz.setText("");
				}
				updatetime.setText(indexData.getUpdatetime());
				// Height and weight are only saved after a successful fetch.
				updataData(); //保存身高和体重
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * This falls back to a fixed message when the server set no error text.
	 */
	final Runnable textRunFail_0 = new Runnable() {
		@Override
		public void run() {
			String str = mlogin.getError();
			if (TextUtils.isEmpty(str)) {
				str = "数据获取失败。";
			}
			Toast.makeText(Member_Index.this, str, Toast.LENGTH_LONG)
					.show();
		}
	};
	private void GetDataThread () {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {
				Looper.prepare();
				Member_InfoApi.getMenberIndexData(mlogin, indexData);
				// Only state -100 counts as failure. Any other value, including one the API never
				// set, takes the success branch.
				if (mlogin.getState() != -100) {
					Message message = new Message();
					message.what = 0; //send message success
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1; //send message abnormal
					myHandler.sendMessage(message);
				}
			}

		}.start();
	}

	//键盘控制事件
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Back closes the dialog but returns false, so the key is not consumed. The worker
			// keeps running, and the handler still fills the views when it finishes.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	private void updataData() {
		SharedPreferences.Editor editor = settings.edit();

		// The keys carry the stored uid, so each account keeps its own last height and weight.
		// commit() writes synchronously on the main thread.
		editor.putString("height_" + uid, indexData.getHeight());
		editor.putString("weight_" + uid, indexData.getTz());

		editor.commit();
	}
}
