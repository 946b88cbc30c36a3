package com.zenvetra.app.xmpp_client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetra.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the member pick a file on the card to send in the chat (layout frmfiles, rows
 * frmfiles_row). It starts at the card's folder; ".." goes up, a folder opens, and a file ends
 * the screen with result code 2 and its path in the extra "filepath", which is what FormClient
 * reads. Back ends it without a file.
 */
public class FormFiles extends Activity implements AdapterView.OnItemClickListener {
	private File currentDir;
	private List<File> files = new ArrayList<File>();
	private FilesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frmfiles);
		ListView listview = (ListView) findViewById(R.id.frmfiles_listview);
		adapter = new FilesAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// If the card is not readable, listFiles gives null and only the ".." row can show.
		showDir(Environment.getExternalStorageDirectory());
	}

	/** Lists dir: its parent first (as ".."), then its folders and files by name. */
	private void showDir(File dir) {
		currentDir = dir;
		files.clear();
		// listFiles is null for a folder that can't be read; that folder then shows only "..".
		File[] children = dir.listFiles();
		if (children != null) {
			// File order compares paths with case sensitivity, so "B" comes before "a", and
			// folders and files are mixed.
			Arrays.sort(children);
			files.addAll(Arrays.asList(children));
		}
		if (dir.getParentFile() != null) {
			// Added after sorting so the parent stays first. The top folder has no parent and no
			// ".." row.
			files.add(0, dir.getParentFile());
		}
		adapter.notifyDataSetChanged();
	}

	private boolean isParentRow(int position) {
		// Must agree with showDir: row 0 is the parent only when currentDir has one.
		return position == 0 && currentDir.getParentFile() != null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		// The ".." row is a folder too, so going up takes the same path as opening a folder.
		if (f.isDirectory()) {
			showDir(f);
		} else {
			Intent data = new Intent();
			data.putExtra("filepath", f.getAbsolutePath());
			// FormClient looks for code 2; any other code, or Back, sends no file.
			setResult(2, data);
			finish();
		}
	}

	class FilesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row each call; convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.frmfiles_row, null);
			ImageView icon = (ImageView) row.findViewById(R.id.frmfiles_icon);
			TextView name = (TextView) row.findViewById(R.id.frmfiles_name);
			File f = files.get(position);
			if (isParentRow(position)) {
				icon.setImageResource(R.drawable.fileback);
				name.setText("..");
			} else {
				icon.setImageResource(f.isDirectory() ? R.drawable.folder : R.drawable.filetype);
				name.setText(f.getName());
			}
			return row;
		}
	}
}
