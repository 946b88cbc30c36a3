/*
 * Supplies list rows from a list of member account history beans, one row per bean. getView
 * inflates the member_account_his_itemlist layout only when no recycled row is passed in, keeps
 * the row's views in a holder stored as the view's tag, and fills the text fields from the bean at
 * that position. It then shows either the usage-count section or the two date sections, depending
 * on the bean's time type. No item object or stable id is exposed: getItem gives null and
 * getItemId gives 0 for every position.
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

public class Member_HisAccountInfoAdapter extends BaseAdapter {

	ViewHolder holder =  null;
	private Context context;
	private List<Member_Account_HisInfoBean> mData;

	private int selectItem=-1;
	private LayoutInflater mInflater;

	public Member_HisAccountInfoAdapter(Context context, List<Member_Account_HisInfoBean> mData) {
		super();
		this.context = context;
		// The list is kept by reference, so later changes to it show up once the adapter is
		// notified.
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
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
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views are looked up once; setTag keeps the holder on the
		// row, so reusing the row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.member_account_his_itemlist, null);
			holder.barcodeId = (TextView) convertView.findViewById(R.id.barcodeId);
			holder.deptName = (TextView) convertView.findViewById(R.id.club);
			holder.functionName = (TextView) convertView.findViewById(R.id.serverName);
			holder.rechargeTime = (TextView) convertView.findViewById(R.id.rechargeTime);
			holder.rechargeMoney = (TextView) convertView.findViewById(R.id.rechargeMoney);
			holder.useTimes = (TextView) convertView.findViewById(R.id.useTimes);
			holder.cz_expireTime = (TextView) convertView.findViewById(R.id.expireTime);
			holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime);
			holder.layout_times=(LinearLayout)convertView.findViewById(R.id.layout_times);
			holder.layout_date1=(LinearLayout)convertView.findViewById(R.id.layout_date1);
			holder.layout_date2=(LinearLayout)convertView.findViewById(R.id.layout_date2);
			holder.tv_card_type=(TextView)convertView.findViewById(R.id.tv_card_type);

			convertView.setTag(holder);
		} else {
			// Recycled rows always come from this method, so their tag is always a holder.
			holder =  (ViewHolder) convertView.getTag();
		}

		holder.barcodeId.setText(mData.get(position).getBarcodeId());
		holder.rechargeTime.setText(mData.get(position).getRechargeTime());
		holder.rechargeMoney.setText(mData.get(position).getRechargeMoney());
		holder.useTimes.setText(mData.get(position).getUseTimes());
		holder.lastTime.setText(mData.get(position).getLastTime());
		holder.cz_expireTime.setText(mData.get(position).getExpireTime());
		holder.functionName.setText(mData.get(position).getServiceTypeName());
		holder.deptName.setText(mData.get(position).getClub());

		String typeId = mData.get(position).getTimeType();
			// Time type "1" shows only the count section and labels the card with its usage count,
			// so useTimes "10" gives 次卡（10次）. Any other type, null included, takes the else
			// branch.
			if("1".equals(typeId)){//次卡
				holder.layout_times.setVisibility(View.VISIBLE);
				holder.layout_date1.setVisibility(View.GONE);
				holder.layout_date2.setVisibility(View.GONE);
				holder.useTimes.setText(mData.get(position).getUseTimes());
				holder.tv_card_type.setText("次卡（" + mData.get(position).getUseTimes()+"次）");
			}else{
				// For other types, the label comes from DataManager.getCardTypeName, which is
				// given the raw type id.
				String type = DataManager.getCardTypeName(typeId);
				holder.tv_card_type.setText(type);
				String date1 = mData.get(position).getLastTime();
				String date2 = mData.get(position).getExpireTime();
				//没有填的话，填充文字“当前未生效”
				if(date1 == null ||date1.trim().equals("")){
					date1 = "当前未生效";
				}
				if(date2 == null ||date2.trim().equals("")){
					date2 = "当前未生效";
				}
				// These writes replace the raw dates set above, so a blank date shows the
				// placeholder text.
				holder.lastTime.setText(date1);
				holder.cz_expireTime.setText(date2);
				// Both branches set all three visibilities because a recycled row may still carry
				// the other branch's state.
				holder.layout_times.setVisibility(View.GONE);
				holder.layout_date1.setVisibility(View.VISIBLE);
				holder.layout_date2.setVisibility(View.VISIBLE);
			}
		return convertView;
	}

	  
}
