/*
 * Binds a list of ArmoryBean entries to fitness_itemlist rows using a view holder. Each row shows
 * name, member id, rank, minutes, energy and a picture decoded from a local file path. The last
 * decoded bitmap stays in bm, and distoryBitmap recycles it and clears the field.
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
import com.zenvetra.app.bean.ArmoryBean;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

/**  
 * function: 适配器
 */
public class FitnessAdapter extends BaseAdapter {

    ViewHolder holder = null;
    private Context context;

   
    private List<ArmoryBean> mData;
	private LayoutInflater mInflater;
	private Bitmap bm = null;

  
   
	public FitnessAdapter(Context context,List<ArmoryBean> Data) {
		this.context = context;
		this.mData = Data;
		mInflater = LayoutInflater.from(this.context);
        // bm is still null here, so this call only sets it to null again.
        distoryBitmap();
		  
	}
    /**
     * -1 matches no position until setSelectItem is called.
     */
    private int selectItem = -1;
	public int getCount() {
		return mData.size();

	}
	
	/**
	 * getItem always returns null and getItemId always returns 0; rows are read from mData
	 * directly.
	 */
	public Object getItem(int arg0) {
		return null;
	}
	
	public long getItemId(int arg0) {
		return 0;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	 
    
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled row reuses its tagged holder and skips inflating and the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fitness_itemlist, null);
			holder.NAME = (TextView) convertView.findViewById(R.id.NAME);
			holder.MEMBERID=(TextView) convertView.findViewById(R.id.MEMBERID);
			holder.RANK=(TextView) convertView.findViewById(R.id.RANK);
			holder.TOTALTIME = (TextView) convertView.findViewById(R.id.TOTALTIME);
			holder.MEMBERID = (TextView) convertView.findViewById(R.id.MEMBERID);
			holder.TOTALENERGY=(TextView) convertView.findViewById(R.id.TOTALENERGY);
			
			holder.PICPATH = (ImageView) convertView.findViewById(R.id.PICPATH);
			holder.xuanyan=(TextView) convertView.findViewById(R.id.xuanyan);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.NAME.setText(mData.get(position).getNAME());
		holder.MEMBERID.setText(mData.get(position).getMEMBERID());
		
		holder.xuanyan.setText(mData.get(position).getXuanyan());
		 
		
		String energy=mData.get(position).getTOTALENERGY();
		// Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
		// on null. intValue truncates, so "123.9" shows as "123 kcal".
		Double energyValue=Double.valueOf(energy);
		
		holder.TOTALENERGY.setText(energyValue.intValue()+" kcal");
		

		
		holder.RANK.setText(mData.get(position).getRANK());
		holder.TOTALTIME.setText(mData.get(position).getTOTALTIME()+" min");
		String path ;
		// A null path becomes "", so decodeFile gets a string. A missing or unreadable file
		// decodes to null and clears the row's image.
		if (mData.get(position).getPICPATH()==null) {
			path = "";
		} else {
			path =mData.get(position).getPICPATH() + "";
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image bounds. Those bounds and a 128*128 pixel limit
			// go to ImageAdapter0.computeSampleSize, and the second pass decodes the pixels with
			// that sample size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128*128); 
			opts.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeFile(path, opts);
			holder.PICPATH.setImageBitmap(bm);
		}
		catch (OutOfMemoryError err) {
			// On OutOfMemoryError, the reference to the last bitmap is dropped (rows still showing it
			// keep it) and a toast is shown instead of crashing the list.
			bm = null;
			Toast.makeText(context," ", Toast.LENGTH_LONG).show();
		}
		
		Log.d("GetProduByNo", "------------------>......" + position+":::"+selectItem);
		// Only rows other than the selected one are reset to transparent. A recycled view shown at
		// the selected position keeps whatever background it already had.
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
		}
		else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;

	}
	 
	
	/**
	 * recycle frees the pixels of the last bitmap. A row still displaying that bitmap cannot draw
	 * it afterwards.
	 */
	public void distoryBitmap() { 
		  if (bm != null) { 
		    bm.recycle(); 
		  } 
		  bm = null; 
		}
  
}
