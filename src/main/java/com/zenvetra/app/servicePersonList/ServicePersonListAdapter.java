/*
 * Feeds a list of service-person beans into list rows, one row per bean. getView reuses recycled
 * row views through a ViewHolder kept as the view tag. It fills the text fields and turns coded
 * sex and education values into labels. It also decodes the bean's picture path into a downsampled
 * bitmap. The row whose position equals the value set by setSelectItem gets a highlight
 * background, and every other row is transparent, so callers change the selection there and then
 * refresh the list.
 */
package com.zenvetra.app.servicePersonList;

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
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.ImageAdapter0;

import java.util.List;

public class ServicePersonListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ServicePersonInfoBean> mData;
	private Context context;
	/**
	 * Shared by every getView call and reassigned each time, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	/**
	 * Holds just the most recently decoded picture; distoryBitmap recycles that one bitmap only.
	 */
	private Bitmap bm = null;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public ServicePersonListAdapter(Context context, List<ServicePersonInfoBean> mData) {
		this.context = context;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(context);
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

	/**
	 * Only stores the index; the list must be redrawn, for example through notifyDataSetChanged,
	 * before the highlight moves.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its child views are looked up once, then cached in the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.serverinfo_itemlist, null);
			holder.userId = (TextView) convertView.findViewById(R.id.userId);
			holder.userName = (TextView) convertView.findViewById(R.id.name);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			holder.specialSkill = (TextView) convertView.findViewById(R.id.xueli);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userId.setText(mData.get(position).getServicePersonId());
		holder.userName.setText(mData.get(position).getUserName());
		Log.i("ddddddd", mData.get(position).getDeptName() + mData.get(position).getSpecialSkill() + mData.get(position).getWorktime());
		// Sex codes "1" and "2" select the two labels; getSex must not return null or equals
		// throws.
		if (mData.get(position).getSex().equals("1")) {
			holder.sex.setText("男");
		}
		if (mData.get(position).getSex().equals("2")) {
			holder.sex.setText("女");
		}
		holder.time.setText(mData.get(position).getWorktime());
		Log.i("pppppppppppppppppppppppppppppppp", mData.get(position).getWorktime());
		// Codes "0" to "5" map to education levels, from high school or below up to postdoctoral,
		// shown in the view with id xueli.
		if (mData.get(position).getSpecialSkill().equals("0")) {
			holder.specialSkill.setText("高中及以下");
		}
		if (mData.get(position).getSpecialSkill().equals("1")) {
			holder.specialSkill.setText("专科");
		}
		if (mData.get(position).getSpecialSkill().equals("2")) {
			holder.specialSkill.setText("本科");
		}
		if (mData.get(position).getSpecialSkill().equals("3")) {
			holder.specialSkill.setText("硕士");
		}
		if (mData.get(position).getSpecialSkill().equals("4")) {
			holder.specialSkill.setText("博士");
		}
		if (mData.get(position).getSpecialSkill().equals("5")) {
			holder.specialSkill.setText("博士后");
		}

		String struul;
		// A null picture becomes an empty path; decodeFile then returns null and the image view is
		// cleared.
		if (mData.get(position).getPicture() == null) {
			struul = "";
		} else {
			struul = mData.get(position).getPicture() + "";
		}

		Log.d(">>>>>strUrll>>>>>", struul);

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only measures the image, so its size is known before any pixels are
			// allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(struul, opts);

			// 压缩图片
			opts.inSampleSize = ImageAdapter0.computeSampleSize(opts, -1, 128 * 128);
			// The second pass decodes for real, downsampled by the inSampleSize computed from the
			// measured bounds and a 128 * 128 pixel limit.
			opts.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(struul, opts);
			holder.picture.setImageBitmap(bm);
		} catch (OutOfMemoryError err) {
			bm = null;
			Toast.makeText(context, " ", Toast.LENGTH_LONG).show();
		}

		Log.d("GetProduByNo", "------------------>......" + position + ":::" + selectItem);

		// The background is set on both branches because a recycled view may still carry the
		// highlight of its previous position.
		if (position == selectItem) {

			Log.d("GetProduByNo", "------------------>......");
			convertView.setBackgroundColor(context.getResources().getColor(R.color.nocolor_55));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public void distoryBitmap() {
		if (bm != null) {
			bm.recycle();
		}
		bm = null;
	}

}
