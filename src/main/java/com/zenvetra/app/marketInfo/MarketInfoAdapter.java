/*
 * Adapts MarketInfoBean entries to market_itemlist rows showing index, time, title, content,
 * company name, price and an ad picture decoded from a local path. getView inflates a row once,
 * stores its views in a ViewHolder tag, and refills them on reuse. The picture is decoded in two
 * passes, bounds and then pixels, with a sample size from ImageAdapter0. The row at selectItem
 * gets the nocolor_55 background and all other rows are set transparent.
 */
package com.zenvetra.app.marketInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.MarketInfoBean;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

public class MarketInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<MarketInfoBean> mData;
	/**
	 * The holder from the latest getView call, shared across calls rather than kept per row.
	 */
	ViewHolder holder = null;
	/**
	 * Most recently decoded bitmap; distoryBitmap recycles it.
	 */
	private Bitmap bm = null;
	/**
	 * -1 means no row is selected, so every row is drawn transparent.
	 */
	private int selectItem = -1;

	public MarketInfoAdapter(Context context, List<MarketInfoBean> mData) {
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.market_itemlist, null);

			holder.indexId = (TextView) convertView.findViewById(R.id.indexId);
			holder.operTime = (TextView) convertView.findViewById(R.id.operTime);
			holder.advPicture = (ImageView) convertView
					.findViewById(R.id.advPicture);
			holder.advTitle = (TextView) convertView.findViewById(R.id.advTitle);
			
			holder.advContent = (TextView) convertView.findViewById(R.id.advContent);
			holder.advCompName = (TextView) convertView.findViewById(R.id.advCompName);
			holder.advPrice = (TextView) convertView.findViewById(R.id.advPrice);

			// The tag lets a reused convertView skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.indexId.setText(mData.get(position).getIndexId());
		holder.operTime.setText(mData.get(position).getOperTime());
		holder.advTitle.setText(mData.get(position).getAdvTitle());
		holder.advContent.setText(mData.get(position).getAdvContent());
		holder.advCompName.setText(mData.get(position).getAdvCompName());
		holder.advPrice.setText(mData.get(position).getAdvPrice());
		

		String mediaPath;
		// A null picture becomes an empty path; decodeFile then returns null, which clears the
		// image.
		if (mData.get(position).getAdvPicture() == null) {
			mediaPath = "";
		} else {
			mediaPath = mData.get(position).getAdvPicture() + "";
		}
		try {
			// 计算inSampleSize
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mediaPath, opts);
			// The limit 1024 * 16 = 16384 is passed with -1 to ImageAdapter0.computeSampleSize,
			// and the result sets the downscale factor.
			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1,
					1024 * 16);
			opts.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeFile(mediaPath, opts);

			holder.advPicture.setImageBitmap(bm);

		} catch (OutOfMemoryError e) {
			// On out of memory, the last bitmap reference is dropped without recycling, since an
			// ImageView may still show it, and the row keeps whatever image it had.
			bm = null;
			Toast.makeText(context, " ",
					Toast.LENGTH_LONG).show();
		}

		Log.d("GetProduByNo", "------------------>......" + position + ":::"
				+ selectItem);
		// Both branches set a background, because a recycled convertView may still carry the
		// highlight it had at another position.
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
			convertView.setBackgroundColor(context.getResources().getColor(R.color.nocolor_55));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);

		}

		return convertView;
	}

	// 图片销毁
	public void distoryBitmap() {

		if (bm != null) {
			// 回收并且置为null
			bm.recycle();
		}
		bm = null;

	}

}
