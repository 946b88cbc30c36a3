/*
 * Binds a list of ClassesBean entries to fitness_classesitemlist rows using a view holder. Each
 * row shows a 1-based index, the class name and time, the expert, the view count, a time-left
 * text, and the expert picture decoded downsampled from a file path into the shared bm field.
 * setChineseTime formats an "h:m:s" string into a TextView and colours it by sign.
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
import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.c_control.ImageAdapter0;
import com.zenvetra.app.utile.DataUtil;

import java.util.List;

/**  
 * function: 适配器
 */
public class FitnessClassDetailAdapter extends BaseAdapter {

    ClassViewHolder holder = null;
    private Context context;

   
    private List<ClassesBean> mData;
	private LayoutInflater mInflater;
	private Bitmap bm = null;

  
   
	public FitnessClassDetailAdapter(Context context,List<ClassesBean> Data) {
		this.context = context;
		this.mData = Data;
		mInflater = LayoutInflater.from(this.context);
        distoryBitmap();
		  
	}
    private int selectItem = -1;
	public int getCount() {
		return mData.size();

	}
	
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
		if (convertView == null) {
			holder = new ClassViewHolder();
			convertView = mInflater.inflate(R.layout.fitness_classesitemlist, null);
			holder.indexid = (TextView) convertView.findViewById(R.id.indexid);
			holder.className=(TextView) convertView.findViewById(R.id.className);
			holder.classTime=(TextView) convertView.findViewById(R.id.classTime);
			holder.remainDay = (TextView) convertView.findViewById(R.id.remainDay);
			holder.expertName = (TextView) convertView.findViewById(R.id.expertName);
			holder.expertPic=(ImageView) convertView.findViewById(R.id.expertPic);
			holder.views=(TextView) convertView.findViewById(R.id.views);
			 		
			convertView.setTag(holder);
		} else {
			
			holder = (ClassViewHolder) convertView.getTag();
		}

		
		// Positions start at 0, so the first row shows "1".
		holder.indexid.setText((position+1) + "");
		holder.className.setText(mData.get(position).getClassName());
		holder.classTime.setText(mData.get(position).getClassTime());
		holder.expertName.setText(mData.get(position).getExpertName());
		
		
		// The time-left text is computed only when the row is bound. It does not tick until the
		// list rebinds the row.
		String timeLeft = DataUtil.getTimeLeftMsg(mData.get(position).getClassTime());
		
		holder.remainDay.setText(timeLeft);
		
		holder.views.setText(mData.get(position).getViews());
		
		String path;
		
		// A null picture path becomes "". A file that is missing or cannot be decoded yields a
		// null bitmap, which clears the image.
		if (mData.get(position).getExpertPic()==null) {
			path = "";
		} else {
			path =mData.get(position).getExpertPic() + "";
		}
		Log.d(">>>>>>>>>>", path);
		// Bounds-only decode first, then a sampled decode using ImageAdapter0.computeSampleSize
		// with a 128*128 pixel limit.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128*128); 
			opts.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeFile(path, opts);
			holder.expertPic.setImageBitmap(bm);
			}catch (OutOfMemoryError err) {
			// On OutOfMemoryError, the reference to the last bitmap is dropped and a toast is shown.
			bm = null;
			Toast.makeText(context," ", Toast.LENGTH_LONG).show();
		}
		
		
		Log.d("GetProduByNo", "------------------>......" + position+":::"+selectItem);
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
		}
		else {
			// Rows other than the selected one get a transparent background; the selected row
			// keeps its current background.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;

	}
	 
	
	/**
	 * After recycle, any row still showing the last bitmap can no longer draw it.
	 */
	public void distoryBitmap() { 
		  if (bm != null) { 
		    bm.recycle(); 
		  } 
		  bm = null; 
		}
	/**
	 * Any "-" turns the text red and drops the first character; otherwise the text is blue. For
	 * example, "-01:05:09" splits into 01, 05, 09 and is shown as 1 hour 5 minutes 9 seconds.
	 * Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public String setChineseTime(TextView tv2, String l) {

		String chineseTime="%d小时%d分钟%d秒";
		if(l.indexOf("-")>=0)
		{
			chineseTime="%d小时%d分钟%d秒";
			tv2.setTextColor(Color.RED);
			l=l.substring(1);
		}
		else
		{
			chineseTime="%d小时%d分钟%d秒";
			tv2.setTextColor(Color.BLUE);
		}

		String[] times = l.split(":");
		
		chineseTime = String.format(chineseTime, 
				 Integer.parseInt(times[0]),Integer.parseInt(times[1]),Integer.parseInt(times[2]));
		tv2.setText(chineseTime);
		
		
		return chineseTime;
	}
}
