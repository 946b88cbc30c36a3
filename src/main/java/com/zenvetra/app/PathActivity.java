/*
 * Screen with a close icon and a tappable image: tapping the image opens PathActivityTwo on top,
 * while the close icon or Back finishes this screen.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class PathActivity extends Activity implements View.OnClickListener{
	ImageView back;
	ImageView bx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathactivity);
        back = (ImageView)findViewById(R.id.spacebtnClose);
        back.setOnClickListener(this);
        bx = (ImageView)findViewById(R.id.imageView1);
	    bx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent i = new Intent(PathActivity.this,PathActivityTwo.class);
					startActivity(i);
			}});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the first Back event finishes; held-key repeats are consumed too, because true is
	 * returned for every Back, so the default Back handling never runs. Other keys go to the
	 * superclass.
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
	}
}
