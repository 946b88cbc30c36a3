/*
 * Adapts a list of SJ_Bean to list_sj_item rows showing name, department, remark, sex and a
 * picture decoded from a local file path. getView inflates a row once, caches its views in a
 * ViewHolder_SJ tag, and refills them whenever the row is reused. Pictures are decoded in two
 * passes, bounds first, so that a sample size can keep the decoded bitmap small. setSelectItem
 * stores the tapped position, which getView only compares against.
 */
package com.zenvetra.app.fitnessInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.SJ_Bean;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

public class SjListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<SJ_Bean> mData;
	/**
	 * The holder from the latest getView call, shared across calls rather than kept per row.
	 */
	ViewHolder_SJ holder = null;
	/**
	 * Most recently decoded bitmap; distoryBitmap recycles it.
	 */
	private Bitmap bm = null;
	/**
	 * -1 means no row is selected.
	 */
	private int selectItem = -1;

	public SjListAdapter(Context context, List<SJ_Bean> mData) {
		this.context = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		// bm is still null at construction, so this call only resets the field.
		distoryBitmap();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder_SJ();
			convertView = mInflater.inflate(R.layout.list_sj_item, null);

			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_sex_birt);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.s_per_picture);
			holder.userType = (TextView) convertView
					.findViewById(R.id.userType);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.deptName = (TextView) convertView.findViewById(R.id.deptName);

			// The tag lets a reused convertView skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_SJ) convertView.getTag();

		}

		SJ_Bean b = mData.get(position);
		holder.userName.setText(b.getUserName());
		holder.deptName.setText(b.getDeptName());
		holder.remark.setText(b.getRemark());
		holder.sex.setText(mData.get(position).getSex());
		String picturePath;
		// A null picture becomes an empty path; decodeFile finds no file there and returns null,
		// which clears the row's image.
		if (mData.get(position).getPicture() == null) {
			picturePath = "";
		} else {
			picturePath = mData.get(position).getPicture() + "";
		}
		try {
			// 计算inSampleSize
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, opts);
			// The limit 1024 * 16 = 16384 is passed with -1 to ImageAdapter0.computeSampleSize,
			// and the result becomes the downscale factor for the real decode.
			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1,
					1024 * 16);
			opts.inJustDecodeBounds = false;

			// Second pass, with bounds-only turned off, decodes the pixels at the computed sample
			// size.
			bm = BitmapFactory.decodeFile(picturePath, opts);

			holder.picture.setImageBitmap(bm);

		} catch (OutOfMemoryError e) {
			// On out of memory, the reference to the last bitmap is dropped and the row keeps
			// whatever image it had.
			bm = null;
			Toast.makeText(context, " ",
					Toast.LENGTH_LONG).show();
		}
		Log.d("<<<<<<<<<<<<", "picture:" + picturePath);
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
		}

		return convertView;
	}

	public class ViewHolder_SJ {
		public TextView userName;
		public TextView sex;
		public TextView userType;
		public ImageView picture;
		public TextView remark;
		public TextView deptName;
	}

	/**
	 * Recycles the cached bitmap if there is one, then clears the field; a second call finds null
	 * and does nothing more.
	 */
	public void distoryBitmap() {

		if (bm != null) {
			// 回收并且置为null
			bm.recycle();
		}
		bm = null;

	}

}
