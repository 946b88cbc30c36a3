package com.zenvetra.app.param;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvetra.app.prescriptionHistoryInfo.PrescriptionHistoryInfoActivity;

/**
 * Opened by the sport data screens to show the record of one day: it hands over to the
 * prescription history screen, which shows the day the opening screen put in
 * PrescriptionHistoryInfoActivity.search_date, and closes itself.
 */
public class PararmFrame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No extras are passed; search_date must already be set before this opens.
		startActivity(new Intent(this, PrescriptionHistoryInfoActivity.class));
		finish();
	}
}
