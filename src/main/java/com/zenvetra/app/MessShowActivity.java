/*
 * Shows a fixed title and text chosen by a two-character code carried in the launching Intent's
 * type field, and closes when the back image is tapped.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MessShowActivity extends Activity {
	private ImageView butback;
	TextView title,contents;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jkzs);
		title=(TextView)findViewById(R.id.title);
		contents=(TextView)findViewById(R.id.contents);
		
		Intent i=getIntent();
		// getType returns the MIME type set on the Intent, which here carries a code such as "12"
		// that selects the s_1_2_title and s_1_2 resources.
		String tyep=i.getType();
		Log.i("------------->", tyep);
		// Codes 00 to 02 and 10 to 14 each map to a matching resource pair; "20" and any other
		// code leave the title and contents as the layout defines them.
		if("00".equals(tyep))
		{
			title.setText(R.string.s_0_0_title);
			contents.setText(R.string.s_0_0);
		}
		else if("01".equals(tyep))
		{
			title.setText(R.string.s_0_1_title);
			contents.setText(R.string.s_0_1);
		}
		else if("02".equals(tyep))
		{
			title.setText(R.string.s_0_2_title);
			contents.setText(R.string.s_0_2);
		}
		
		else if("10".equals(tyep))
		{
			title.setText(R.string.s_1_0_title);
			contents.setText(R.string.s_1_0);
		}
		else if("11".equals(tyep))
		{
			title.setText(R.string.s_1_1_title);
			contents.setText(R.string.s_1_1);
		}
		else if("12".equals(tyep))
		{
			title.setText(R.string.s_1_2_title);
			contents.setText(R.string.s_1_2);
		}
		else if("13".equals(tyep))
		{
			title.setText(R.string.s_1_3_title);
			contents.setText(R.string.s_1_3);
		}
		else if("14".equals(tyep))
		{
			title.setText(R.string.s_1_4_title);
			contents.setText(R.string.s_1_4);
		}
		
		else if("20".equals(tyep))
		{
		}
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessShowActivity.this.finish();
			}
		});
	}
}
