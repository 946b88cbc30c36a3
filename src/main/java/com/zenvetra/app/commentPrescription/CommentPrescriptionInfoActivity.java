/*
 * Loads the user's prescriptions that have no comment yet and shows them in a list for rating and
 * commenting. onCreate holds a screen wake lock, reads uid and pwd from the "PARAM" preferences,
 * and starts a worker thread. The worker calls Prescription.getNoCommentPrescription to fill
 * mData, then posts 0 or 1 to myHandler depending on the LoginBean state. On the main thread,
 * myHandler closes the progress dialog and either binds mData to a CommentPrescriptionInfoAdapter
 * or shows the empty panel. The bottom buttons either close the screen or open Capture for sport.
 */
package com.zenvetra.app.commentPrescription;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.Capture;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Prescription;

import java.util.ArrayList;
import java.util.List;

public class CommentPrescriptionInfoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView mListView;
    private CommentPrescriptionInfoAdapter adapter;
    private List<PrescriptionBean> mData;
    private SharedPreferences settings;
    private CustomProgressDialog progressDialog = null;
    /**
     * noprescriptionl is the panel made visible when the request does not report success.
     */
    LinearLayout noprescriptionl,list_foot;
	 Button iknmw, tosport ;
	 TextView textview;
	 Sport_HistoryBean MlistBean = new Sport_HistoryBean();
     /**
      * Read once in onCreate and handed both to the list request and to the adapter, which sends
      * comments with them.
      */
     String  uid,pwd;
	 LoginBean mLoginBean = null;
	 private PowerManager.WakeLock mWakelock;
	 
	 /**
	  * Lets the back key close the progress dialog; returning false leaves the key unconsumed. The
	  * worker thread keeps running and still posts its result.
	  */
	 DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				return false;
			}

		};
		
		/**
		 * 更新UI界面
		 */
		Handler myHandler = new Handler() {
			// Built with the no-argument constructor during construction, so messages run on the
			// main thread's Looper; what 0 means the list was filled, 1 that it was not.
			public void handleMessage(Message msg) {
				// The dialog is closed on either outcome before any view is changed.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}

				Log.d("MyHandler", "handleMessage......" + msg.what);
				switch (msg.what) {
				case 0:
					showListDate();
					break;
				case 1:
					// handleMessage already runs on the main thread, so runOnUiThread runs this
					// block at once.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							noprescriptionl.setVisibility(View.VISIBLE);
						}
					});
					break;
				}
				super.handleMessage(msg);
			}
		};

   

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        Log.d("MyHandler", "onCreate");
        PowerManager pm=(PowerManager) this.getSystemService(POWER_SERVICE); 
        // The wake lock keeps the screen bright while this screen is in the foreground; it is
        // released on pause and taken again on resume.
        mWakelock=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
        mWakelock.acquire();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prescription_pingj_info);  
        
        mListView = (ListView) findViewById(R.id.search_listitme);  
        mListView.setOnItemClickListener(this);   
        mData = new ArrayList<PrescriptionBean>(); 
        
        // uid defaults to an empty string, and the password key is built from it, for example uid
        // "42" reads key "pwd_42".
        settings = getSharedPreferences("PARAM", MODE_PRIVATE);
        uid = settings.getString("uid", "");
        pwd = settings.getString("pwd_" + uid, "");
        
        noprescriptionl = (LinearLayout)findViewById(R.id.noprescriptionl);
        textview = (TextView)findViewById(R.id.notrechargetextview1);
        textview.setText(R.string.jssjhctext);
        iknmw = (Button)findViewById(R.id.iknow); //知道了按钮
        tosport = (Button)findViewById(R.id.tosport);  //转跳运动
        
        iknmw.setOnClickListener(this);
        tosport.setOnClickListener(this);
        
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        // Runs after the views are looked up, because the result handler uses mListView and
        // noprescriptionl.
        GetDataThread();
    }  

    /**
     * Shows a progress dialog, then runs the request off the main thread; the worker fills mData
     * in place and reports only through myHandler.
     */
    private void GetDataThread() {
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		Thread imgThread = new Thread() {
			public void run() {
				// Gives this worker thread a Looper so code on it that builds a Handler does not
				// throw; loop() is not called.
				Looper.prepare();
				// A new LoginBean carries the credentials in and the result state back out.
				mLoginBean = new LoginBean();
				mLoginBean.setUid(uid);
				mLoginBean.setPwd(pwd);
				Prescription.getNoCommentPrescription(mLoginBean,mData);

				// State 0 is taken as success; any other value leads to the empty panel.
				if (mLoginBean.getState() == 0) {
	                Message message = new Message();
	                message.what = 0;
	                myHandler.sendMessage(message);
				} else {
	                Message message = new Message();
	                message.what = 1;
	                myHandler.sendMessage(message);
				}
			}

		};
		imgThread.start();
	}
    
	/**
	 * The adapter receives the same list object the worker filled.
	 */
	private void showListDate() {
		adapter = new CommentPrescriptionInfoAdapter(this, mData,uid,pwd);   
		mListView.setAdapter(adapter);  
		// A hint of 0 is fully transparent, so rows scroll over the layout's own background.
		mListView.setCacheColorHint(0);
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld checks keep acquire and release paired, because onCreate already acquired the
        // lock before the first onResume.
        if (mWakelock != null && !mWakelock.isHeld()) {
            mWakelock.acquire();
        }
    }

    @Override
    protected void onPause() {
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }
        super.onPause();
    }
    
    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
    	// Stores the tapped position in the adapter and makes the list rebuild its row views.
    	adapter.setSelectItem(position);
    	adapter.notifyDataSetInvalidated();
    	
    }

	@Override
	public void onClick(View v) {
		if(v == iknmw)
		{
			this.finish();
		}
		
		// Checked separately from the first button; a click matches at most one of them.
		if(v == tosport)
		{
			Intent it = new Intent(this,Capture.class);
			// Starts Capture in a new task and passes "Sport" under the "Type" key.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Sport");
			startActivity(it);
		}
	}  

}
