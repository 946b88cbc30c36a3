/*
 * Renders each Member_Info as a row showing the name with a sex symbol, city, energy, time,
 * distance and a picture decoded from a local file path. getView reuses rows through a
 * MemberFitnessViewHolder kept in each view's tag. It decodes every picture shrunk by the sample
 * size from ImageAdapter0.computeSampleSize. setSelectItem stores the tapped position, which
 * getView compares against when it sets row backgrounds. The caller invalidates the list
 * afterwards.
 */
package com.zenvetra.app.fitnessInfo;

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
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

public class MemberFitnessInfoAdapter extends BaseAdapter {
	private Context context;
	private List<Member_Info> mData;
	/**
	 * Reassigned on every getView call, so it refers only to the row being built at that moment.
	 */
	MemberFitnessViewHolder holder = null;
	/**
	 * Holds the bitmap decoded for the most recent row. Each row's ImageView keeps its own
	 * reference.
	 */
	private Bitmap bm = null; 
	/**
	 * -1 means no row is selected, since list positions start at 0.
	 */
	private int selectItem = -1;
	// 布局加载器
	private LayoutInflater mInflater;
	public MemberFitnessInfoAdapter(Context context, List<Member_Info> mData) {
		super();
		this.context = context;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(context);
		// bm is still null on a new adapter, so this call only confirms the null reference.
		distoryBitmap();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so a row's data cannot be obtained through the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	// 设置选中项
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		// A fresh view is inflated and its children cached in the holder. A recycled view gets the
		// holder back from its tag, which saves repeating the lookups.
		if (convertView == null) {
			holder = new MemberFitnessViewHolder();
			convertView = mInflater.inflate(
					R.layout.fitness_memberitemlist, null);
			
			holder.NAME = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.TOTALENERGY = (TextView) convertView
					.findViewById(R.id.tv_cost_energy);
			holder.TOTALTIME = (TextView) convertView
					.findViewById(R.id.tv_costTime);
			holder.PICPATH = (ImageView) convertView.findViewById(R.id.PICPATH);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (MemberFitnessViewHolder) convertView.getTag();
		}
		
		String name = mData.get(position).getNAME();
		Log.d("name:", "holder.NAME"+holder.NAME+"name"+name);
		// Only SEX "1" (as the server codes it) gets the male symbol. Any other value, including
		// null, gets the female symbol.
		if("1".equals(mData.get(position).getSEX())){
			holder.NAME.setText(name+"(♂)");
		}else{
			holder.NAME.setText(name+"(♀)");
		}
		holder.tv_city.setText(mData.get(position).getCITY());
		// A null or non-numeric energy value is shown as blank. Display truncates, so
		// 35.8 is shown as 35.
		try {
			Double v = Double.parseDouble(mData.get(position).getTOTALENERGY());
			holder.TOTALENERGY.setText(""+v.intValue());
		} catch (NumberFormatException | NullPointerException e) {
			holder.TOTALENERGY.setText("");
		}
		holder.TOTALTIME.setText(mData.get(position).getTOTALTIME());
		holder.tv_distance.setText(mData.get(position).getTotalDistance());
		String struul = "";
		// A null path becomes an empty string. Decoding it yields no bitmap, so setImageBitmap
		// clears the row's picture.
		if(mData.get(position).getPicPath()==null){
			struul = "";
		}else{
			struul = mData.get(position).getPicPath() + "";
		}
		
		try {
			 
			 BitmapFactory.Options opts = new BitmapFactory.Options();
	        
			 opts.inJustDecodeBounds = true;
	        // This first pass reads only the bounds into opts. The second pass decodes with a
	        // sample size computed from those bounds, which keeps large pictures small.
	        BitmapFactory.decodeFile(struul,opts);
	        
	        opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128*128);
	        opts.inJustDecodeBounds = false;
	        bm = BitmapFactory.decodeFile(struul,opts);
			

			
			holder.PICPATH.setImageBitmap(bm);

		} catch (OutOfMemoryError e) {
				// setImageBitmap is skipped on this path, so a recycled row keeps the picture of
				// the row it showed before.
				bm = null;
			Toast.makeText(context," ", Toast.LENGTH_LONG).show();
		}
		
		// 未选中项背景设为透明
		Log.d("GetProduByNo", "------------------>......" + position + ":::"
				+ selectItem);
		// The selected row keeps its existing background. Every other row is set transparent,
		// which also resets a recycled view that had been highlighted.
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);

		}
		return convertView;
	}
	
	// 释放图片及资源占用
			public void distoryBitmap() {
				if (bm != null) {
					bm.recycle();
				}
				bm = null;

			}
}
