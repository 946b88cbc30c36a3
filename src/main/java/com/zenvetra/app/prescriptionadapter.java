/*
 * A ListView adapter that renders one row per prescription_mainBean. Each row shows a weekday name
 * taken from the bean's day number, the equipment type, the rest flag and the energy target. The
 * whole row is coloured from flags read through DataManager. getView inflates a new row on each
 * call instead of reusing convertView, and reads all flags again each time.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.prescription_mainBean;
import com.zenvetra.app.service.DataManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class prescriptionadapter extends BaseAdapter {
	List<prescription_mainBean> prescription_list;
	Context context;
	LoginBean mlogin=new LoginBean();
	/**
	 * Activity passed to every DataManager read.
	 */
	Activity	ctx;
	public prescriptionadapter(Context context,  List<prescription_mainBean> prescription_list,Activity ctx) {
		this.context = context;
		this.prescription_list = prescription_list;
		this.ctx=ctx;
	}

	@Override
	public int getCount() {
		return prescription_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean's day string, not the bean.
		return prescription_list.get(position).getDay();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.prescription_item, null);
		
		// 组件引用定义
		TextView day= (TextView) layout.findViewById(R.id.day);
		// Only the values 0, 1 and 2 change the row colour below.
		int processcount=DataManager.getMyPresOverFlag(ctx);
		Log.i("sdaaaaaaaaaaaaaaaaaaa", processcount+"ssssssss");
		// day must be an integer string, or parseInt throws. 1 to 7 map to Monday through Sunday;
		// any other value leaves the layout's text unchanged.
		int	processArray=Integer.parseInt(prescription_list.get(position).getDay());
		
		
		// Flags color1 to color7 are each compared with their own digit in the grey check below.
		String s1 = DataManager.getFlag(ctx, "color1");//处方计划中星期
		String s2 = DataManager.getFlag(ctx, "color2");
		String s3 = DataManager.getFlag(ctx, "color3");
		String s4 = DataManager.getFlag(ctx, "color4");
		String s5 = DataManager.getFlag(ctx, "color5");
		String s6 = DataManager.getFlag(ctx, "color6");
		String s7 = DataManager.getFlag(ctx, "color7");
		// An sfxx of "0" satisfies every term of the grey check by itself.
		String  sfxx = DataManager.getsfxx(ctx);
		Log.i("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", "uuuuuuuuuuuuu"+s5);
		switch (processArray) {
		case 1:
		day.setText("星期一");
			break;
		case 2:
	     day.setText("星期二");
			break;
		case 3:
		day.setText("星期三");
			break;
		case 4:
		day.setText("星期四");
			break;
		case 5:
		day.setText("星期五");
			break;
		case 6:
		day.setText("星期六");
			break;
		case 7: 
		day.setText("星期天");
		default:
			break;
		}
		
		Date date=new Date();  
		SimpleDateFormat sdw=new SimpleDateFormat("E");//获取当前星期几
		String rwhy=sdw.format(date);//当前星期几
		
		TextView name= (TextView) layout.findViewById(R.id.name);
		name.setText(prescription_list.get(position).getEquipType());
		TextView pattern= (TextView) layout.findViewById(R.id.pattern);
		// The pattern view shows the rest flag, which also controls whether kacl is hidden.
		pattern.setText(prescription_list.get(position).getRestflag());
		
		TextView consumption= (TextView) layout.findViewById(R.id.consumption);
		consumption.setText(prescription_list.get(position).getGoalEnergyConsumption());
		TextView kacl= (TextView) layout.findViewById(R.id.kacl);
		
		// Rows marked "休息" hide the kacl view.
		if(("休息").equals(prescription_list.get(position).getRestflag())){
			kacl.setVisibility(View.GONE);
		}
		// The row turns grey when every colorN equals "N" or sfxx is "0". For example, "1" to "7"
		// gives grey, but color3 empty with sfxx "1" does not.
		if((s1.equals("1")||sfxx.equals("0"))&&(s2.equals("2")||sfxx.equals("0"))&&(s3.equals("3")||sfxx.equals("0"))&&(s4.equals("4")||sfxx.equals("0"))&&(s5.equals("5")||sfxx.equals("0"))&&
		   (s6.equals("6")||sfxx.equals("0"))&&(s7.equals("7")||sfxx.equals("0")) 		)
		{
			day.setTextColor(Color.parseColor("#666666"));
			name.setTextColor(Color.parseColor("#666666"));
			pattern.setTextColor(Color.parseColor("#666666"));
			consumption.setTextColor(Color.parseColor("#666666"));
			kacl.setTextColor(Color.parseColor("#666666"));
		}
		
		// These checks run after the grey check, so processcount 0, 1 or 2 overrides grey. 1 and 2
		// give the same colour; any other value keeps grey or the layout's colour.
		if(processcount==2){
				day.setTextColor(Color.parseColor("#7FFF00"));
				name.setTextColor(Color.parseColor("#7FFF00"));
				pattern.setTextColor(Color.parseColor("#7FFF00"));
				consumption.setTextColor(Color.parseColor("#7FFF00"));
				kacl.setTextColor(Color.parseColor("#7FFF00"));
		}
		if(processcount==1){
				day.setTextColor(Color.parseColor("#7FFF00"));
				name.setTextColor(Color.parseColor("#7FFF00"));
				pattern.setTextColor(Color.parseColor("#7FFF00"));
				consumption.setTextColor(Color.parseColor("#7FFF00"));
				kacl.setTextColor(Color.parseColor("#7FFF00"));
		}
		if(processcount==0){
				day.setTextColor(Color.parseColor("#DC143C"));
				name.setTextColor(Color.parseColor("#DC143C"));
				pattern.setTextColor(Color.parseColor("#DC143C"));
				consumption.setTextColor(Color.parseColor("#DC143C"));
				kacl.setTextColor(Color.parseColor("#DC143C"));
		}
		
		
		return layout;
	}
}
