/*
 * Base for the app's activities: on creation it checks for an active network and shows a toast if
 * there is none, BACK closes the activity, and initTitle wires a shared title bar whose left icon
 * finishes the activity and whose right button calls the subclass's onRightBtnClicked.
 */
package com.zenvetra.app.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;

public abstract class BaseActivity extends Activity {
	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_ok;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkAndSetNetwork();
	}
	
	protected boolean checkAndSetNetwork(){
		boolean isNetoK = true;
		try{
			ConnectivityManager conMann = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWrokInfo = conMann.getActiveNetworkInfo();
			// The results are unused; with no active network the NetworkInfo is null, so these
			// calls throw and the catch returns false.
			netWrokInfo.getExtraInfo();			
			netWrokInfo.getTypeName();
		}catch(Exception e){
			isNetoK = false;
			e.printStackTrace();
			Toast.makeText(this, "网络不可用，请检查手机是否已联网！", Toast.LENGTH_LONG).show();
		}
		return isNetoK;	
	}
	/**
	 * 使物理返回键起作用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK )
				&& event.getRepeatCount() == 0) {
			this.finish();
		}
		// BACK is consumed here; every other key goes on to the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Needs the content view set first, because the ids are looked up in it; the int arguments go
	 * straight to setVisibility, so pass View.VISIBLE, INVISIBLE or GONE.
	 */
	public void initTitle(int isLeftBtnVisible, String title, int isRightBtnVisible){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(isLeftBtnVisible);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A null title keeps the layout's own text.
		if(title != null) tv_title.setText(title);
		btn_ok = (Button) findViewById(R.id.btn_right);
		btn_ok.setVisibility(isRightBtnVisible);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightBtnClicked();
			}
		});
	}

	protected abstract void onRightBtnClicked();
}
