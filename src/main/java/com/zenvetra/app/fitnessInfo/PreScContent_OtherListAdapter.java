/*
 * Binds a list of Prescrip_OtherContentBean to list_prescription_item rows, reusing each row's
 * ViewHolder_SJ from its tag. A row shows its one-based number and a sentence of the bean's title,
 * repetitions, minutes, rest seconds and strength; rows other than selectItem are made
 * transparent.
 */
package com.zenvetra.app.fitnessInfo;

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
import com.zenvetra.app.bean.Prescrip_OtherContentBean;

import java.util.List;

public class PreScContent_OtherListAdapter extends BaseAdapter {
	ViewHolder_SJ holder = null;
	private LayoutInflater mInflater;// 动态布局映射
	private List<Prescrip_OtherContentBean> mData;
	private Context context;
	private Bitmap bm = null;
	/**
	 * -1 matches no position, so every row is transparent until setSelectItem is called.
	 */
	private int selectItem = -1;

	public PreScContent_OtherListAdapter(Context context, List<Prescrip_OtherContentBean> mData) {
		this.context = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		distoryBitmap();
	}

	@Override
	public int getCount() {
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
		// Inflation and view lookups happen only for new row views; recycled ones reuse the tagged
		// holder.
		if (convertView == null) {
			holder = new ViewHolder_SJ();
			convertView = mInflater.inflate(R.layout.list_prescription_item, null);

			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_SJ) convertView.getTag();
		}

		Prescrip_OtherContentBean mBean = mData.get(position);

		// Numbers from 1, so position 0 shows "1".
		holder.tv_no.setText((position + 1) + "");

		// Title "A", frequency 3, time 5, rest 30 and strength 2 give "A，运动3次，5分钟-休息30秒-强度 2".
		String content = mBean.getTitle()
				+ "，运动"+ mBean.getFrequency() + "次，" 
				+ mBean.getTime() + "分钟-休息"+ mBean.getResttime() + "秒-强度 "+ mBean.getStrength()
				;
		holder.tv_content.setText(content);

		Log.d("GetProduByNo", "------------------>......" + position + ":::"+ selectItem);
		if (position == selectItem) {
			Log.d("########", "set selected item background color .");
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public class ViewHolder_SJ {
		public TextView tv_no;
		public TextView tv_content;
	}

	public void distoryBitmap() {
		if (bm != null) {
			bm.recycle();
		}

		bm = null;
	}
}
