/*
 * Shows the pathactivitythree layout with a close icon; the icon and the first Back press both
 * finish the screen.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SiteActivityTwo extends Activity {

	private ImageView butback;
	private Button yaoyue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pathactivitythree);

		butback = (ImageView) findViewById(R.id.spacebtnClose);
		butback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Back with repeat count 0 finishes; every Back returns true, so repeats and the default
	 * handling are suppressed, while other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
