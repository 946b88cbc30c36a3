/*
 * Shows the site page: the close image or the back key ends the screen, and a tap on the main
 * image opens SiteActivityTwo on top of it.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 站点页面：扫描站点二维码（2001）后打开，点击图片进入第二页 SiteActivityTwo。
 */
public class SiteActivity extends Activity implements View.OnClickListener{
	ImageView back;
	ImageView bx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siteactivity);
        back = (ImageView)findViewById(R.id.spacebtnClose);
        back.setOnClickListener(this);
        bx = (ImageView)findViewById(R.id.imageView1);
        bx.setOnClickListener(this);
    }

	/**
	 * The first back press finishes; repeats from a held key are still reported as handled but do
	 * nothing, and every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
		if(v==bx){
			startActivity(new Intent(SiteActivity.this,SiteActivityTwo.class));
		}
	}
}
