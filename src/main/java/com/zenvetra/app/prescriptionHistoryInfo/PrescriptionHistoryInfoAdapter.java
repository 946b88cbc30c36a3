/*
 * Binds the day's detail rows to the list: each row shows five text fields of one
 * SportHis_DetailBean. At most one position, set through setSelectItem, is painted with a
 * highlight colour. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.zenvetra.app.prescriptionHistoryInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.SportHis_DetailBean;

import java.util.List;

public class PrescriptionHistoryInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it refers only to the row being bound at that moment.
	 */
	ViewHolder holder = null;// 定义ViewHolder
	private Context context;
	private List<SportHis_DetailBean> mData;
	private Bitmap bm = null;
	/**
	 * -1 matches no position, since list positions start at 0, so no row is highlighted until one
	 * is tapped.
	 */
	private int selectItem = -1;

	public PrescriptionHistoryInfoAdapter(Context context,
			List<SportHis_DetailBean> mData) {
		this.context = context;
		this.mData = mData;

		mInflater = LayoutInflater.from(context);
		distoryBitmap();
	}

	@Override
	public int getCount() {
		// The row count follows the list reference passed to the constructor, which is kept rather
		// than copied.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views looked up only once; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.prescript_history_itemlist, null);
			holder.sportItem = ((TextView) convertView
					.findViewById(R.id.sportItem));
			holder.mbnh = ((TextView) convertView.findViewById(R.id.mbnh));
			holder.sportType = ((TextView) convertView
					.findViewById(R.id.sportType));
			holder.stage = ((TextView) convertView.findViewById(R.id.stage));
			holder.worth = ((TextView) convertView.findViewById(R.id.worth));

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.sportItem.setText(mData.get(position).getSportItem());
		holder.mbnh.setText(mData.get(position).getMbnh());
		holder.sportType.setText(mData.get(position).getSportType());
		// Semicolons in the stage text become line breaks, so "a;b" shows on two lines.
		holder.stage.setText(mData.get(position).getStage().replaceAll(";","\n"));
		holder.worth.setText(mData.get(position).getWorth());
		Log.d("GetProduByNo", "------------------>......" + position
				+ ":::" + selectItem);
		// Both branches set a background because a recycled view keeps the colour of the row it
		// last showed.
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
			convertView.setBackgroundColor(context.getResources().getColor(R.color.nocolor_55));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	/**
	 * Recycles the held bitmap if there is one and clears the field, so a second call does
	 * nothing.
	 */
	public void distoryBitmap() {
		if (bm != null) {
			bm.recycle();
		}
		bm = null;
	}

}
