/*
 * Lists image thumbnail files from external media storage in a grid and returns the tapped file's
 * path to the caller. findimagepath queries the thumbnails provider, getColumnData copies each
 * row's DATA path into list as a map under the key path, and the picview adapter binds that path
 * to an image view by decoding and scaling the file. Tapping an item sends its path back with
 * result code 99 and closes the screen.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.zenvetra.app.xmpp_client.FormClient;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDAllImages extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = "duhao";
	private ContentResolver cr;
	Cursor cursor;
	private List<HashMap<String, String>> list;
	HashMap<String, Object> hashMap;
    public Bitmap bitmap;
    public Bitmap newBit;
    ImageView butback;
    GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdallimages);
		gridView = (GridView) findViewById(R.id.gridView1);
		
		butback = (ImageView)findViewById(R.id.butback);
		butback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SDAllImages.this.finish();
			}});
		
		gridView.setOnItemClickListener(this);

		findimagepath();
	}

	public void findimagepath() {
		// Rebuilt on each call; grid positions equal list indexes, which onItemClick relies on.
		list = new ArrayList<HashMap<String, String>>();
		cr = getContentResolver();
		final String[] imagedata = new String[] {
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };

		// No selection or sort order is given, so every thumbnail row comes back in the provider's
		// order.
		cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				imagedata, null, null, null);

		final String[] from = new String[] { "path" };
		final int[] to = new int[] { R.id.imageView1 };
		// All rows are copied into list before the cursor is closed, so the adapter holds only
		// path strings.
		getColumnData(cursor);
		
		cursor.close();
		ListAdapter adapter = new picview(this, list, R.layout.sdallitem, from,
				to);
		gridView.setAdapter(adapter);
	}

	private void getColumnData(Cursor cur) {
		// An empty cursor makes moveToFirst false, leaving list empty and the grid blank.
		if (cur.moveToFirst()) {
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);

			int image_idColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

			Log.e(TAG, String.valueOf(_idColumn));
			do {
				cur.getInt(_idColumn);
				cur.getInt(image_idColumn);
				String image_path = cur.getString(dataColumn);
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("path", image_path);
				list.add(hash);
			} while (cur.moveToNext());
		}

	}

	class picview extends SimpleAdapter {

		public picview(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * SimpleAdapter calls this with the path string mapped to imageView1. The file is decoded
		 * at full size, then scaled to 180 by 180 without keeping the aspect ratio; if anything
		 * throws, such as a missing file, the path is handed to setImageURI instead.
		 */
		public void setViewImage(ImageView v, String value) {

			try {
				FileInputStream fis = new FileInputStream(value);
				BufferedInputStream bis = new BufferedInputStream(fis);
				bitmap = BitmapFactory.decodeStream(bis);
				newBit = Bitmap.createScaledBitmap(bitmap, 180, 180, false);
				v.setImageBitmap(newBit);
				bis.close();
				fis.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				v.setImageURI(Uri.parse(value));
			}

		}

	}
/*
 * 向主界面传值----键值对的形式，key要一致
 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes list directly, since the adapter was built from the same list.
		String path = list.get(position).get("path");	
		Log.e("duhao",path);
		Intent back = new Intent(this ,FormClient.class);
     	back.putExtra("path", path);      //第二个参数2：传递的值是String类型的值
      	// The result reaches whichever activity started this screen for a result; the caller
      	// checks code 99 and reads the path extra.
      	setResult(99,back);                    //主要作用是监听第二个如改界面是返回哪个code来执行相应的业务
            
      	finish();
		
		
	}
}
