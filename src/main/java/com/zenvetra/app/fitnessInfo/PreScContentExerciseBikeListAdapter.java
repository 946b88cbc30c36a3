/*
 * Binds a list of Prescrip_ExerciseBikeBean to rows of list_prescription_exercisebike_item, one
 * row per bean, reusing row views through a ViewHolder_SJ stored as the view tag. Each row shows
 * the bean's title, step, speed and time as short Chinese phrases, and rows whose position differs
 * from selectItem get a transparent background.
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
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;

import java.util.List;

public class PreScContentExerciseBikeListAdapter extends BaseAdapter {
	ViewHolder_SJ holder = null;
	private LayoutInflater mInflater;// 动态布局映射
	private List<Prescrip_ExerciseBikeBean> mData;
	private Context context;
	private Bitmap bm = null;
	/**
	 * -1 matches no position, so until setSelectItem is called every row is made transparent.
	 */
	private int selectItem = -1;

	public PreScContentExerciseBikeListAdapter(Context context, List<Prescrip_ExerciseBikeBean> mData) {
		this.context = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		// bm is still null here, so this only leaves it null.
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
		// A recycled row already carries its holder, so inflation and view lookups happen once per
		// row view.
		if (convertView == null) {
			holder = new ViewHolder_SJ();
			convertView = mInflater.inflate(R.layout.list_prescription_exercisebike_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.speed = (TextView) convertView.findViewById(R.id.speed);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_SJ) convertView.getTag();
		}

		Prescrip_ExerciseBikeBean mBean = mData.get(position);

		String content = mBean.getTitle() + "-" + mBean.getStep() + "阶段,以：" + mBean.getSpeed() + "(km/h)的速度运动："
				+ mBean.getTime() + "分钟。";
		
		holder.title.setText(mBean.getTitle());
		// The view held as time shows the speed and the one held as speed shows the minutes: speed
		// 12 and time 30 give "以12(km/h)," and "运动30分钟。".
		holder.step.setText("-" + mBean.getStep() + "阶段,");
		holder.time.setText("以" + mBean.getSpeed() +"(km/h),");
		holder.speed.setText("运动" + mBean.getTime() + "分钟。");

		Log.d("GetProduByNo", "------------------>......" + position + ":::"+ selectItem);
		if (position == selectItem) {
			Log.d("########", "set selected item background color .");
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public class ViewHolder_SJ {
		public TextView title;
		public TextView step;
		public TextView time;
		public TextView speed;
	}

	public void distoryBitmap() {
		if (bm != null) {
			bm.recycle();
		}

		bm = null;
	}
}
