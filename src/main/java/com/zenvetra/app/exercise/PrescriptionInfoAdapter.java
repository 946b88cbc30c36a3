/*
 * Binds each Prescrip_OtherContentBean to a prescript_itemlist row. Rows are reused through a
 * ViewHolder kept in each view's tag, so the six TextView lookups happen once per inflated row.
 * Each call reads the list given to the constructor, so the screen's reordering shows after
 * notifyDataSetChanged without building a new adapter.
 */
package com.zenvetra.app.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;

import java.util.List;

/**
 * The actions of a prescription on Sport_OtherActivite (layout prescript_itemlist): name,
 * times, minutes of exercise, load, steps and seconds of rest of each. The screen moves the
 * current action to the top of the list and calls notifyDataSetChanged.
 */
public class PrescriptionInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy. It must not be null, since getCount reads its size.
	 */
	private List<Prescrip_OtherContentBean> mData;

	public PrescriptionInfoAdapter(Context context, List<Prescrip_OtherContentBean> mData) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag. Only a fresh row is inflated and
		// has its views looked up.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.prescript_itemlist, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.frequency = (TextView) convertView.findViewById(R.id.frequency);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.strength = (TextView) convertView.findViewById(R.id.strength);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.resttime = (TextView) convertView.findViewById(R.id.resttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, so no text from the row's previous item stays visible.
		Prescrip_OtherContentBean mBean = mData.get(position);
		holder.title.setText(mBean.getTitle());
		// Units are appended to the raw values: a frequency of 3 shows as 3次, a time of 20 as 20分钟
		// and a rest of 30 as 30秒. Strength and step are shown as given.
		holder.frequency.setText(mBean.getFrequency() + "次");
		holder.time.setText(mBean.getTime() + "分钟");
		holder.strength.setText(mBean.getStrength());
		holder.step.setText(mBean.getStep());
		holder.resttime.setText(mBean.getResttime() + "秒");
		return convertView;
	}
}
