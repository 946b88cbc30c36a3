/*
 * Tests the file chooser FormFiles on its own, with no chat behind it: a folder row opens in
 * place, and a file row then ends the screen with its result.
 */
package com.zenvetra.app.xmpp_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.zenvetra.app.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FormFilesTest {

	/**
	 * Adapter items are File objects. A missing row fails naming the file, rather than clicking
	 * position -1.
	 */
	private static int rowOf(ListView list, File f) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (f.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(f + " not listed");
	}

	/** A folder opens in place; a file ends the screen with result code 2 and its path, as FormClient reads it. */
	@Test
	public void choosingAFileReturnsItsPathWithResultCode2() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "wlhy");
		dir.mkdirs();
		File file = new File(dir, "plan.txt");
		// An empty file is enough, since only its path is returned.
		file.createNewFile();

		// No intent is passed; the chooser starts from its own root, which lists the wlhy folder.
		ActivityController<FormFiles> c = Robolectric.buildActivity(FormFiles.class).setup();
		FormFiles activity = c.get();
		ListView list = (ListView) activity.findViewById(R.id.frmfiles_listview);
		list.performItemClick(null, rowOf(list, dir), 0);
		list.performItemClick(null, rowOf(list, file), 0);

		assertEquals(true, activity.isFinishing());
		// The result code is 2, not RESULT_OK, and the path comes back in the filepath extra.
		assertEquals(2, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(file.getAbsolutePath(), data.getStringExtra("filepath"));
	}
}
