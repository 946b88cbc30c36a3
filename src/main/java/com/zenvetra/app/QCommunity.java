/*
 * Full-screen page without a title bar that keeps the screen on and bright while it exists. The
 * wake lock is acquired in onCreate and released in onDestroy only if it is still held;
 * ON_AFTER_RELEASE makes the screen stay lit a short while after release. The back view finishes
 * the page.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class QCommunity extends Activity implements View.OnClickListener{
	
	Button  tosport;
	WakeLock mWakeLock;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyHandler", "onCreate");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
        mWakeLock.acquire();
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qcommunity);
        tosport = (Button)findViewById(R.id.tosport);
        tosport.setOnClickListener(this);
        
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				QCommunity.this.finish();
			}
		});
    }
    @Override
    protected void onDestroy() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }
    public void onClick(View v) {
   }
}
