/*
 * Shows a notice with accept and reject buttons while a screen-bright wake lock is held. Accept
 * opens FirstTime; every button click and the right title button close this screen.
 */
package com.zenvetra.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.zenvetra.app.base.BaseActivity;
import com.zenvetra.app.service.DataManager;

public class FirstNotice extends BaseActivity implements OnClickListener {
    private Button btn_accept;
    private Button btn_reject;
    private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    PowerManager powermanger = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // This wake lock is released when this activity is destroyed.
	    wakeLock = powermanger.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ATAAW");
	    // Acquired here without a timeout, and held until onDestroy releases it.
	    wakeLock.acquire();
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.first_notice);
         DataManager.getCurrVersion(this);

         btn_accept = (Button) findViewById(R.id.btn_accept);
         btn_accept.setOnClickListener(this);

         btn_reject = (Button) findViewById(R.id.btn_reject);
         btn_reject.setOnClickListener(this);

	}

    @Override
    public void onClick(View view) {

        // Only accept starts FirstTime; any other clicked view, including reject, falls through to
        // finish().
        if(view==btn_accept){
            Intent i =new Intent(FirstNotice.this,FirstTime.class);
            startActivity(i);
        }

        finish();

    }

    @Override
    protected void onDestroy() {
        // The isHeld check matters because releasing a wake lock that is no longer held throws a
        // RuntimeException.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onRightBtnClicked() {

        finish();
    }
}
