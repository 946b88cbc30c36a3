/*
 * Runs a four-image countdown. onCreate shows the first image and posts nextStep, and each run
 * shows the next image and reposts itself. Once step reaches COUNT.length it returns RESULT_OK and
 * finishes; the two subclasses inherit this unchanged.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

/**
 * 开始运动时的倒计时画面（SportActivite 点开始后以 startActivityForResult 打开）：
 * 每秒换一张 3、2、1、GO，结束后以 RESULT_OK 回到运动界面。
 */
public class SplashScreen extends Activity {
	private static final int[] COUNT = { R.drawable.num3, R.drawable.num2,
			R.drawable.num1, R.drawable.num_go };
	private static final long STEP_TIME = 1000;

	private ImageView splashImageView;
	private int step = 0;
	private final Handler handler = new Handler();

	private final Runnable nextStep = new Runnable() {
		@Override
		public void run() {
			// Timeline: 3 at 0 s, 2 at 1 s, 1 at 2 s, GO at 3 s; at 4 s step becomes 4, equal to
			// COUNT.length, and the screen closes.
			step++;
			if (step < COUNT.length) {
				splashImageView.setImageResource(COUNT[step]);
				handler.postDelayed(this, STEP_TIME);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		splashImageView = (ImageView) findViewById(R.id.SplashImageView);
		splashImageView.setImageResource(COUNT[0]);
		handler.postDelayed(nextStep, STEP_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removes a pending step so a screen closed early, for example by back, does not call
		// setResult or finish after it is gone.
		handler.removeCallbacks(nextStep);
		super.onDestroy();
	}
}
