/*
 * Steps through the first-run introduction pages in a ViewFlipper. The next button hides itself on
 * the last page. The enter button records through DataManager that the first run is over, then
 * opens CaptureLanded in a new task and closes this screen.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.zenvetra.app.service.DataManager;

/**
 * 第一次运行时的引导页（FirstNotice 同意后打开）：逐页翻看功能介绍，点“进入”后记下已不是
 * 第一次运行，进入扫描入口 CaptureLanded。
 */
public class FirstTime extends Activity implements View.OnClickListener {
	private ViewFlipper flipper;
	private Button b_going;
	private Button b_enter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_firsttime);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		b_going = (Button) findViewById(R.id.b_going);
		b_going.setOnClickListener(this);
		b_enter = (Button) findViewById(R.id.b_enter);
		b_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == b_going) {// 下一页，到最后一页时只留“进入”
			flipper.showNext();
			// With three pages, the second tap shows index 2, which equals 3 - 1, so the button
			// goes and showNext is not reached past the last page.
			if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
				b_going.setVisibility(View.GONE);
			}
		}
		if (v == b_enter) {
			// Recorded before leaving, so the flag is stored even though finish() follows at once.
			DataManager.setFirstTimeOver(this);
			Intent i = new Intent(FirstTime.this, CaptureLanded.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			// Closing this screen keeps back from returning to the introduction.
			finish();
		}
	}
}
