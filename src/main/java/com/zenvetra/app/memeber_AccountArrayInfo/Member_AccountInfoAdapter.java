/*
 * Binds account records to list rows for the recharge list in Member_AccountActivity. getView
 * inflates a row only for a view that is not being recycled, caches the row's child views in a
 * ViewHolder stored as its tag, then fills them from the record at that position. Records whose
 * time type is 1 are shown as count cards with the times block. All others get a card type name
 * from DataManager and two date fields.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.Member_Account_HisInfoBean;
import com.zenvetra.app.service.DataManager;

import java.util.List;

public class Member_AccountInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Member_Account_HisInfoBean> mData;
	/**
	 * A single shared field that each getView call overwrites; it only holds the row being filled
	 * at that moment.
	 */
	ViewHolder holder = null;
	private Context context;
	/**
	 * port picks the row layout in getView; at its default of 0 the plain item layout is used.
	 */
	int port = 0;
	public Member_AccountInfoAdapter(Context context, List<Member_Account_HisInfoBean> mData) {
		super();
		this.context = context;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(context);
	}
 
	@Override
	public int getCount() {
		// The count comes straight from the list given to the constructor, so that list must not
		// be null.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; getView reads records from mData by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	//当前位置
	private int selectItem = -1;
	//当前选中项
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;		
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView offers no recycled view; otherwise the holder
		// cached in its tag is reused. Inflating with a null parent leaves the row root's XML
		// layout params unapplied.
		if (convertView == null) {
			holder = new ViewHolder();
 
			 if(port==1){
				convertView = mInflater.inflate(R.layout.member_account_his_itemlist_cz, null);
			 }else {
				convertView = mInflater.inflate(R.layout.member_account_his_itemlist, null);
			}
			 
			holder.deptName = (TextView) convertView.findViewById(R.id.club);
			holder.barcodeId = (TextView) convertView.findViewById(R.id.barcodeId);
			holder.rechargeTime = (TextView) convertView.findViewById(R.id.rechargeTime);
			holder.rechargeMoney = (TextView) convertView.findViewById(R.id.rechargeMoney);
			holder.useTimes  = (TextView) convertView.findViewById(R.id.useTimes);
			holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime);
			holder.cz_expireTime = (TextView) convertView.findViewById(R.id.expireTime);
			holder.functionName = (TextView) convertView.findViewById(R.id.serverName);
			holder.layout_times = (LinearLayout) convertView.findViewById(R.id.layout_times);
			holder.layout_date1 = (LinearLayout) convertView.findViewById(R.id.layout_date1);
			holder.layout_date2 = (LinearLayout) convertView.findViewById(R.id.layout_date2);
			holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.deptName.setText(mData.get(position).getClub());
		holder.barcodeId.setText(mData.get(position).getBarcodeId());
		holder.rechargeTime.setText(mData.get(position).getRechargeTime());
		holder.rechargeMoney.setText(mData.get(position).getRechargeMoney());
		holder.useTimes.setText(mData.get(position).getUseTimes());
		holder.functionName.setText(mData.get(position).getServiceTypeName());
		String typeId = mData.get(position).getTimeType();
		// A time type of 1 is a count card, and its label embeds useTimes; for example, 10 uses
		// gives a label ending in （10次）.
		if("1".equals(typeId)){
			holder.tv_card_type.setText("次卡（"+mData.get(position).getUseTimes()+"次）");
			// Both branches set all three blocks' visibility, because a recycled row keeps
			// whatever the previous record left.
			holder.layout_times.setVisibility(View.VISIBLE);
			holder.layout_date1.setVisibility(View.GONE);
			holder.layout_date2.setVisibility(View.GONE);
			holder.useTimes.setText(mData.get(position).getUseTimes());
		}else{
			String type = DataManager.getCardTypeName(typeId);
			holder.tv_card_type.setText(type);
			String date1 = mData.get(position).getLastTime();
			// A blank last time, even one of only spaces, shows the not-yet-in-effect text, but
			// the expiry check below does not trim, so an expiry made of spaces is shown as it is.
			if(date1==null || date1.trim().equals("")){
				date1 = "当前未生效"; 
			}
			holder.lastTime.setText(date1);
			String date2 = mData.get(position).getExpireTime();
			if(date2==null || "".equals(date2)){
				date2 = "当前未生效"; 
			}
			holder.cz_expireTime.setText(date2);
			holder.layout_times.setVisibility(View.GONE);
			holder.layout_date1.setVisibility(View.VISIBLE);
			holder.layout_date2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
