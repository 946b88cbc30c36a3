package com.zenvetra.app.voice;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Base of the sport screens: reads the sport announcements aloud with the system's
 * TextToSpeech, in Chinese. The engine starts with the screen and stops with it.
 */
public class TtsDemoActivity extends Activity implements TextToSpeech.OnInitListener {
	private TextToSpeech mTts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTts = new TextToSpeech(this, this);
	}

	@Override
	public void onInit(int status) {
		// If the engine fails to start, no language is set.
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINA);
		}
	}

	/** Speaks text, cutting off whatever is still being spoken. */
	public void playSound(String text) {
		// QUEUE_FLUSH drops anything still queued. This four-argument speak needs API 21.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	@Override
	public void onDestroy() {
		// The engine is released before the activity goes, so it does not outlive the screen.
		mTts.shutdown();
		super.onDestroy();
	}
}
