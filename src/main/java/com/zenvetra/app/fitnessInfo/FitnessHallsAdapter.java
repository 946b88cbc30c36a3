/*
 * Renders fitnessHallsBean items as rows of the fitness_hassitemlist layout. getView reuses
 * recycled rows through a HallViewHolder kept as the view's tag and fills its six text fields from
 * the item at that position. The activity sets selectItem on a tap and then invalidates the
 * adapter, so every row is redrawn.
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
import com.zenvetra.app.bean.fitnessHallsBean;

import java.util.List;

public class FitnessHallsAdapter extends BaseAdapter {
	private Context context;
	private List<fitnessHallsBean> mData;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call. It only carries the holder of the row being built.
	 */
	HallViewHolder holder = null;
	private Bitmap bm = null;

	public FitnessHallsAdapter(Context context,List<fitnessHallsBean> mData) {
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
	public Object getItem(int position) {
		return null;
	}
	
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Starts at -1, which matches no position.
	 */
	private int selectItem = -1; // 选择的条目
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled row, the layout is inflated and its text views are looked up once.
		// Later reuse takes them from the tag.
		if (convertView == null) {
			holder = new HallViewHolder();
			convertView = mInflater.inflate(R.layout.fitness_hassitemlist, null);
			holder.area = (TextView) convertView.findViewById(R.id.area);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.capacity = (TextView) convertView.findViewById(R.id.capacity);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.function = (TextView) convertView.findViewById(R.id.function);
			convertView.setTag(holder);
		} else {
			holder = (HallViewHolder) convertView.getTag();
		}
		
		holder.area.setText(mData.get(position).getArea());
		holder.name.setText(mData.get(position).getName());
		holder.capacity.setText(mData.get(position).getCapacity());
		holder.type.setText(mData.get(position).getType());
		holder.intro.setText(mData.get(position).getIntro());
		holder.function.setText(mData.get(position).getFunction());
		Log.d("GetProduByNo", "------------------>......"+position+":::"+selectItem);
		// Rows other than the selected one get a transparent background, which clears any
		// background a recycled view carried. The selected row's background is left as it was.
		if (position == selectItem) {  
            Log.d("GetProduByNo", "------------------>......");
        } else {  
            convertView.setBackgroundColor(Color.TRANSPARENT);  
        } 
		return convertView;
	}

	/**
	 * Recycles the held bitmap, if any, and drops the reference so it cannot be recycled twice.
	 */
	public void distoryBitmap() {
		if (bm != null)
			bm.recycle();
		bm = null;
	}
}
