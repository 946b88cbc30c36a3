/*
 * Binds a list of SJ_Bean records to rows of list_member_signed_item, showing name, sex, age, city
 * and a picture read from a file path. Each row's views are cached in a ViewHolder_SJ stored as
 * the row's tag and reused when Android recycles the row. The activity sets the selected position,
 * and every other row is made transparent. bm keeps the last decoded bitmap, and distoryBitmap
 * recycles it.
 */
package com.zenvetra.app.fitnessInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.SJ_Bean;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

/**
 * 
 *         会员签到列表的适配器
 */
public class MemberSignedListAdapter extends BaseAdapter {
	/**
	 * 定义ViewHolder_SJ类的实体
	 */
	 ViewHolder_SJ holder = null;
	/**
	 * 定义一个Bitmap类的实例bm
	 */
	private Bitmap bm = null;
	/**
	 * 定义上下问类context
	 */
	private Context context;

	/**
	 * 定义一个List<SJ_Bean>类的实例mData
	 */
	private List<SJ_Bean> mData;
	/**
	 * 定义一个LayoutInflater类
	 */
	private LayoutInflater mInflater;

	/**
	 * 当前选中项的位置，-1表示未选中
	 */
	private int selectItem = -1;

	/**
	 * 
	 * 设置上下问类，初始化mData，创建LayoutInflater实例对象
	 */
	public MemberSignedListAdapter(Context context, List<SJ_Bean> mData) {
		this.context = context;
		// The list is kept by reference and not copied, and it must not be null, because getCount
		// reads its size.
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		distoryBitmap();

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int arg0) {
		// The adapter never hands out row objects or ids; rows are reached only by position.
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 设置当前选中项的位置
	 * */
	public void setSelectItem(int item) {

		// Setting the position does not redraw anything; the caller must notify afterwards.
		selectItem = item;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 用来导入布局
		 */
		if (convertView == null) {
			// holder is a field but is reassigned on every call, so it is only meaningful inside
			// the current getView.
			holder = new ViewHolder_SJ();
			convertView = mInflater.inflate(R.layout.list_member_signed_item, null);

		
			/**
			 * 分别映射R.layout.list_member_signed_item.xml中的用户名、性别、年龄、城市
			 */
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);

			
		
			/**
			 * 映射图片
			 */
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.s_per_picture);
		
			/**
			 * 为view设置标签
			 */
			convertView.setTag(holder);
		} else {
			/**
			 * 取出holder
			 */
			holder = (ViewHolder_SJ) convertView.getTag();

		}
		// position must be within mData, and the same bean supplies every field of the row.
		SJ_Bean cb = mData.get(position);
		holder.tv_userName.setText(cb.getUserName());
		holder.tv_age.setText(cb.getAge());
		holder.tv_city.setText(cb.getCity());
		holder.tv_sex.setText(mData.get(position).getSex());
		
		// 图片路径
		String picture = "";
		if (cb.getPicture() == null) {
			picture = "";
		} else {
			picture = mData.get(position).getPicture() + "";// 图片路径
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size into opts and allocates no pixels, so the
			// sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picture, opts);
			// 按最大像素数计算采样率
			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128 * 128);
			opts.inJustDecodeBounds = false;
			// Each call overwrites bm, so it only ever refers to the bitmap of the row bound last.
			bm = BitmapFactory.decodeFile(picture, opts);
			holder.iv_picture.setImageBitmap(bm);
		} catch (OutOfMemoryError e) {
			// On out-of-memory, the reference to the last decoded bitmap is dropped (a row still
			// showing it keeps it) before the toast is shown.
			bm = null;
			Toast.makeText(context, " ", Toast.LENGTH_LONG).show();
		}

		Log.d("<<<<<<<<<<<<", "picture:" + picture);
		/**
		 * 未选中的项背景设为透明
		 */
		if (position == selectItem) {
			Log.d("GetProduByNo", "------------------>......");
		} else {
			convertView.setBackgroundColor(0x00000000);
		}
		return convertView;
	}

	/**
	 * 
	 * 列表项的控件缓存类
	 */
	public class ViewHolder_SJ {
		/**
		 * 定义列表项的文本控件
		 */
		public TextView tv_userName, tv_sex, tv_age, tv_city;
		/**
		 * 定义一个图像试图
		 */
		public ImageView iv_picture;

	}

	/**
	 * 清除Bitmap资源
	 */
	public void distoryBitmap() {
		// recycle frees the pixel memory. bm is set to null in every case, so a second call does
		// nothing, and so does the call in the constructor.
		if (bm != null) {
			bm.recycle();
		}
		bm = null;

	}

}
