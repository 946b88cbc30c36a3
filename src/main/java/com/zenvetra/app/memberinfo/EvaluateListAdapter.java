/*
 * Binds each review item in a caller-owned list to a row, reusing recycled rows. Each row's views
 * are looked up once and cached in a holder kept as the row's tag. The picture is decoded twice:
 * first for its size, then scaled down.
 */
package com.zenvetra.app.memberinfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.EvaluateItem;
import com.zenvetra.app.bean.EvaluateItemView;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

/**
 * The members' reviews of a machine on InstrucOfUse (layout evaluateitem): picture, name, stars,
 * text and date of each. InstrucOfUse appends each loaded page to the list.
 */
public class EvaluateListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Shared with the caller, not copied, so items the caller appends show once the adapter is
	 * notified.
	 */
	private List<EvaluateItem> mData;

	public EvaluateListAdapter(Context context, List<EvaluateItem> mData) {
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluateItemView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.evaluateitem, null);
			holder = new EvaluateItemView();
			holder.image = (ImageView) convertView.findViewById(R.id.picpath);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.starlevel = (RatingBar) convertView.findViewById(R.id.startlevel);
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			// A recycled row finds its holder through this tag; without it, getTag would give
			// null.
			convertView.setTag(holder);
		} else {
			holder = (EvaluateItemView) convertView.getTag();
		}
		EvaluateItem item = mData.get(position);
		// The picture is a file on the card (or the default head); it is shown small.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass reads only width and height and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item.getPicpath(), opts);
		// An inSampleSize of 4 decodes a 512x512 file as 128x128.
		opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		// When the file is missing or undecodable this sets null, so a recycled row does not keep
		// the previous picture.
		holder.image.setImageBitmap(BitmapFactory.decodeFile(item.getPicpath(), opts));
		holder.name.setText(item.getName());
		holder.starlevel.setRating(item.getStartlevel());
		holder.context.setText(item.getContext());
		holder.createtime.setText(item.getCreatetime());
		return convertView;
	}
}
