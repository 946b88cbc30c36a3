/*
 * Plays a video screen with a close button. The first back press saves the current playback
 * position under LookTime_<uid> in the PARAM preferences and then finishes; the close button
 * finishes without saving.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

public class CommunityActivity extends Activity implements OnClickListener{

	VideoView videoView;
	MediaController mController;
	ImageView back;
	private SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communityactivity);
		back = (ImageView) findViewById(R.id.spacebtnClose);
		back.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.videoView1);
		// PARAM is the same preferences file that holds the "uid" key read on back press.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
	}
	
	@Override
	protected void onDestroy() {
		// Stops any playback that is still running before the view reference is dropped.
		if(videoView != null && videoView.isPlaying())
			videoView.stopPlayback();
		if(videoView != null)
			videoView = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press saves the playback position, and repeated key events are
		// ignored. Back key events are consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			videoView.getDuration();
			// The position is in milliseconds, e.g. uid "7" at 12000 ms stores LookTime_7 = 12000;
			// an empty uid gives the key "LookTime_".
			int time = videoView.getCurrentPosition();
			SharedPreferences.Editor editor = settings.edit();
			String Uid = settings.getString("uid","");
			editor.putInt("LookTime_"+Uid,time);
			editor.commit();
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		// Unlike the back key, this finishes without saving the playback position.
		if (v == back) {
			finish();
		}
	}

}
