/*
 * Base activity for the app's screens. Its onCreate holds a bright-screen wake lock until
 * onDestroy and removes the window title. A subclass calls initTitle after setContentView to wire
 * the custom title bar: the back image finishes the activity, and the right button calls the
 * abstract hook. setTitle, setTitleRightBtn_Bg_text and hideRightBtn use the views that initTitle
 * looks up, so they throw NullPointerException if called before it.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.c_control.CustomProgressDialog;

/**  
 * function：所有页面的父类
 */
public abstract class BaseTitleActivity extends Activity  {

	private TextView tv_title;
	private Button b_submit;
	private ImageView butback;
	private CustomProgressDialog progressDialog = null;
	private PowerManager.WakeLock mWakeLock = null;
	
	
	/**
	 * Each call builds a new dialog and replaces the field, so dismissProgress only closes the
	 * latest one. Calling dismissProgress before any showProgress throws NullPointerException.
	 */
	protected void showProgress() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
	}
	protected void dismissProgress() {
		progressDialog.dismiss();
	}
	
	/**
	 * Back dismisses the progress dialog. Returning false leaves the key unconsumed, so the
	 * dialog's own back handling still runs.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager)this.getSystemService(this.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on a little longer once the lock is released in
		// onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
		PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		// requestWindowFeature must come before setContentView; subclasses call setContentView
		// after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		
	}
	@Override
	protected void onDestroy() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}
    //设置自定义的标题背景（注意：title_submit_bg是资源id）和标题文字（注意：titleName是资源id）
    protected void setTitleRightBtn_Bg_text(Integer title_submit_bg,int titleName){
    	if (title_submit_bg!=null) {
    		b_submit.setBackgroundResource(title_submit_bg);
		}
    	b_submit.setText(titleName);
    }
    //标题上右按钮所要执行的动作抽象
    protected abstract void btn_right_on_titleBar_click();
    protected void setTitle(String string) {
    	tv_title.setText(string);
	}
    protected void initTitle() {
    	tv_title=(TextView) findViewById(R.id.tv_tittle);
    	butback=(ImageView) findViewById(R.id.iv_back);
    	butback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	b_submit=(Button) findViewById(R.id.btn_submit);
    	b_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_right_on_titleBar_click();
			}
		});
    	
    	
    }
    @Override
    public void setTitle(int titleId) {
    	tv_title.setText(titleId);
    }
    /**
     * The argument is not read; the button is always set to GONE.
     */
    public void hideRightBtn(int visible) {
    	b_submit.setVisibility(View.GONE);
    }
}
