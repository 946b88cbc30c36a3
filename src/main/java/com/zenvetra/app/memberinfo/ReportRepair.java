/*
 * Collects a repair report for one barcode, made of a typed description and photos taken in
 * TackPic, and submits it in two stages. The report fields go through EquipmentAPI first. Only
 * when that returns error code 0 and photos exist are the photo files uploaded one by one through
 * UrlXml. Both stages run on worker threads and report to myHandler by message code; the handler
 * dismisses the shared progress dialog and then shows a toast, starts the upload stage or closes
 * the screen. picFiles and picnames are parallel lists kept index-aligned by adding and deleting.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.ReportRepairBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.ImageAdapter0;
import com.zenvetra.app.rest.EquipmentAPI;
import com.zenvetra.app.utile.UrlXml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportRepair extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Button makephoto, send;
	ImageView back;
	EditText repairtext;
	Gallery galleryview;
	String barcodeid;
	TextView bcdtext;
	String memberid, pwd, phone;
	ReportRepairBean bean;
	private SharedPreferences settings;
	/**
	 * Prefix added to each returned photo name in picnames, so a photo returned as a.jpg is sent
	 * with the report as equip/repair/a.jpg.
	 */
	final String HEAD = "equip/repair/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportrepair);
		barcodeid = this.getIntent().getStringExtra("barcodeId");
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		// Password and phone are stored under keys suffixed with the uid, so they can only be read
		// after memberid is known.
		memberid = settings.getString("uid", "");
		pwd = settings.getString("pwd_" + memberid, "");
		phone = settings.getString("phone_" + memberid, "");
		// The bean is filled once here and reused by every submit; the description and picture
		// paths are set on it just before each send.
		bean = new ReportRepairBean();
		bean.setMemberid(memberid);
		bean.setBarcodeid(barcodeid);
		bean.setPwd(pwd);
		bean.setPhone(phone);

		initView();
	}

	private void initView() {
		bcdtext = (TextView) findViewById(R.id.bcdtext);
		if (!TextUtils.isEmpty(barcodeid)) {
			bcdtext.setText(barcodeid);
		}
		repairtext = (EditText) findViewById(R.id.repairtext);

		galleryview = (Gallery) findViewById(R.id.galleryview);
		galleryview.setOnItemClickListener(this);
		makephoto = (Button) findViewById(R.id.makephoto);
		send = (Button) findViewById(R.id.send);
		back = (ImageView) findViewById(R.id.back);

		makephoto.setOnClickListener(this);
		back.setOnClickListener(this);
		send.setOnClickListener(this);

		picFiles = new ArrayList<String>();
		picnames = new ArrayList<String>();
		// The adapter gets picFiles, and each later change to that list is followed by
		// notifyDataSetChanged so the gallery redraws.
		myImageAdapter = new ImageAdapter0(this, picFiles);
		galleryview.setAdapter(myImageAdapter);
		registerForContextMenu(galleryview);
	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			// An empty description stops the submit before any network call; whitespace-only text
			// passes, since only emptiness is checked.
			if (TextUtils.isEmpty(repairtext.getText().toString())) {
				showToast("请先填写报修内容");
				return;
			}
			bean.setRepairDescription(repairtext.getText().toString());
			// Joins picnames with commas and no trailing comma, so [equip/repair/a.jpg,
			// equip/repair/b.jpg] becomes equip/repair/a.jpg,equip/repair/b.jpg. With no photos
			// the field is set to empty rather than left from an earlier attempt.
			if (picnames.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < picnames.size(); i++) {
					sb.append(picnames.get(i));
					if (i != picnames.size() - 1) {
						sb.append(",");
					}
				}
				bean.setPicPaths(sb.toString());
			} else {
				bean.setPicPaths("");
			}
			myReportRepair();
		}
		if (v == back) {
			finish();
		}
		if (v == makephoto) {
			Intent go = new Intent(this, TackPic.class);
			go.putExtra("barcodeId", barcodeid);
			// Request code 100 ties the camera screen's result back to onActivityResult.
			this.startActivityForResult(go, 100);
		}
	}

	private static ImageAdapter0 myImageAdapter;
	List<String> picFiles;
	List<String> picnames;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with result code -10 adds a photo; any other combination goes to the
		// superclass. picPath is the local file shown and uploaded, while picname becomes the
		// server path under HEAD.
		if (requestCode == 100 && resultCode == -10) {
			String picPath = data.getStringExtra("picPath");
			String picname = data.getStringExtra("picname");
			Log.e("tracer -返回路径", picPath);
			if (!TextUtils.isEmpty(picPath)) {
				picFiles.add(picPath);
				picnames.add(HEAD + picname);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myImageAdapter.notifyDataSetChanged();
					}
				});
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from the worker threads that invoke
	 * handleMessage directly.
	 */
	private void showToast(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ReportRepair.this, str, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Stage one sends the report fields; the dialog created here is dismissed when myHandler
	 * handles the result.
	 */
	private void myReportRepair() {
		try {
			progressDialog = CustomProgressDialog.createDialog(ReportRepair.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			// The request runs off the UI thread. An accepted report is posted to the handler so the
			// photo step runs on the UI thread; other results call handleMessage directly on this
			// worker thread; the toasts go through runOnUiThread.
			new Thread() {
				public void run() {
					Looper.prepare();
					EquipmentAPI.sendReportRepair(bean);
					// Error code 0 means the report was accepted. Any other code shows the
					// server's description and keeps the screen open, so the member can retry.
					if (bean.getErrorCode() == 0) {
						Message mess = new Message();
						mess.what = 0;
						myHandler.sendMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -3;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Stage two uploads each picFiles entry in order and stops at the first reply that is not ok.
	 * secced counts finished uploads so the failure toast can name the failing photo: if the
	 * second of three fails, secced is 1 and the toast shows 2.
	 */
	private void sendReportImage() {
		try {
			progressDialog = CustomProgressDialog.createDialog(ReportRepair.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					String back = null;
					secced = 0;
					for (int i = 0; i < picFiles.size(); i++) {
						back = UrlXml.sendReportRepairImage(ReportRepair.this, picFiles.get(i));
						if (!"ok".equals(back)) {
							Message mess = new Message();
							mess.what = 10;
							myHandler.handleMessage(mess);
							break;
						}
						secced++;
					}
					// back holds the last reply, which is ok only when the loop finished every
					// upload, so success is reported once after the loop. picFiles has entries
					// here because stage two starts only when it is non-empty.
					if ("ok".equals(back)) {
						Message mess = new Message();
						mess.what = 11;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Static, so it is shared by every instance of this screen; it is reset to 0 at the start of
	 * each upload run.
	 */
	static int secced = 0;

	/**
	 * Maps result codes to actions: 0 means the report was accepted, -3 rejected, 3 an exception,
	 * 10 a failed upload, and 11 all uploads done. It is reached both through sendMessage and by
	 * direct calls from worker threads.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:
				// With photos, the upload stage starts and opens a new dialog; otherwise the
				// server's description is shown and the screen closes.
				if (picFiles.size() > 0) {
					sendReportImage();
				} else {
					showToast(bean.getErrorDesc());
					ReportRepair.this.finish();
				}
				break;
			case 3:
				showToast("网络连接异常，请重新尝试");
				ReportRepair.this.finish();
				break;
			case -3:
				showToast(bean.getErrorDesc());
				break;
			case 10:
				Log.e("tracer", "上传图片失败" + secced);
				String msg1 = String.format("提交图片到第%d时出现错误，请重新尝试", secced + 1);
				showToast(msg1);
				ReportRepair.this.finish();
				break;
			case 11:
				Log.e("tracer", "上传图片成功");
				showToast("上传报修图片成功");
				ReportRepair.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	CustomProgressDialog progressDialog = null;
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// The back key only dismisses the dialog, and returning false leaves the event
			// unconsumed. The worker thread keeps running, and its result still reaches myHandler.
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};

	/**
	 * Index of the gallery item chosen for deletion, read again when the delete button is pressed.
	 */
	int delposition = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		delposition = position;
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout parent1 = (LinearLayout) li.inflate(R.layout.deleteimage, null);
		ImageView child = (ImageView) parent1.findViewById(R.id.child);
		Bitmap bm = BitmapFactory.decodeFile(picFiles.get(delposition));
		child.setImageBitmap(bm);
		// The preview view is detached from its inflated parent so it can become the dialog's
		// view, because Android rejects adding a view that already has a parent.
		parent1.removeView(child);
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(child)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletes the photo file from storage, then removes the same index from
						// both lists to keep local paths and server names aligned.
						String file = picFiles.get(delposition);
						File dir = new File(file);
						if (dir.exists()) {
							dir.delete();
						}
						picFiles.remove(delposition);
						picnames.remove(delposition);
						Log.d("dialog", "<<<<<<<<<<<<<<<< " + file);
						myImageAdapter.notifyDataSetChanged();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
