/*
 * Fetches a member's height records on a worker thread and plots them as a day-by-day line chart.
 * onCreate puts the member id from the "uid" extra into a LoginBean, sets the y range and calls
 * GetDataThread, which shows a progress dialog and runs Member_InfoApi.getHeightHistory to fill
 * the shared list field. The worker reports one of three outcomes through myHandler: 0 when there
 * are records, 1 when the request state is not 0, and 2 when the result is empty. On 0,
 * initDateList, getDateArr and setmap turn the records into matching x and y arrays for
 * ProjectStatusChart. On 1 or 2 a toast shows the LoginBean's error text or a fallback message.
 */
package com.zenvetra.app.memberinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.base.BaseActivity;
import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.component.ProjectStatusChart;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.utile.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeightHistory extends BaseActivity implements View.OnClickListener{
    String memberid;
    ImageView back;
    /**
     * Carries the member id into the request, and is read back for its state and error text once
     * the worker finishes.
     */
    LoginBean mlogin;
    //变量
  	CustomProgressDialog progressDialog = null;
  	LinearLayout chat;
  	/**
  	 * Filled by the worker thread and read on the main thread only after a handler message, so the
  	 * records are complete before the chart is built.
  	 */
  	List<HeigthItem> list;
  	
   //**************曲线部分函数和变量********************
	    private Map map ;
		private Date x_arr[];
		private List<Date> dateList = new ArrayList<Date>();
		//坐标轴上下限
		private double xMax=0,yMax=0,xMin=0,yMin=0;
	  	/**
	  	 * Same length as x_arr, holding one height per day in dateList.
	  	 */
	  	double y_arr[]=null;
	  	View chart=null;		//曲线显示部分
	  	//视图更新
	  	Handler myHandler = new Handler()
			{
				// The no-argument Handler binds to the looper of the thread that creates the
				// activity, which is the main thread, so this code can change views. The dialog is
				// closed first for every outcome.
				@Override
				public void handleMessage(Message msg)
				{
					if (progressDialog != null) {
			  			progressDialog.dismiss();
			  			progressDialog.cancel();
			  		}
					switch (msg.what)	
					{
						case 0:
						{	
						  	// The first and last records bound the range, so the records are taken
						  	// to be in update-time order.
						  	String start=list.get(0).getUpdatetime();
						  	String end=list.get(list.size()-1).getUpdatetime();
						  	initDateList(dateList, start, end);
						  	//x坐标数组
						  	x_arr=getDateArr(dateList);
						  	//y坐标数组
						  	y_arr=setmap(dateList);
						  	ProjectStatusChart pic = new ProjectStatusChart();
							List<Date[]> list_x = new ArrayList<Date[]>();
							list_x.add(x_arr);
							List<double[]> list_y = new ArrayList<double[]>();
							list_y.add(y_arr);
							// The x axis starts at the first day's time in milliseconds and ends
							// at xMax, one day past the last date. The y axis uses the fixed range
							// of 50 to 250 set in onCreate.
							chart = pic.getChartView(HeightHistory.this, "",new String[] { "身高变化" }, "日期(day)", "身高（cm）", list_x.get(0)[0].getTime(), xMax, yMin, yMax, list_x, list_y);
							if(chat!=null){
								chat.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
							}
							break;
						}
						case 1:
						{							
							runOnUiThread(textRunFail_0);
							break;
						}
						case 2:
						{
							runOnUiThread(textRunFail_1);
							break;
						}
					}
					super.handleMessage(msg);
				}
			};
			DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
						if ((progressDialog != null) && (progressDialog.isShowing()))
							progressDialog.dismiss();
					// Returning false leaves the back key unconsumed, so the dialog's default
					// handling still runs.
					return false;
				}
			};
			final Runnable textRunFail_0 = new Runnable() {
				public void run()	{
					// An empty error text falls back to a fixed message saying the data fetch
					// failed.
					String str = mlogin.getError();
					if(TextUtils.isEmpty(str)){
						str = "数据获取失败。";
					}
					Toast.makeText(HeightHistory.this, str,Toast.LENGTH_LONG).show();
				}
			};
			final Runnable textRunFail_1 = new Runnable() {
				public void run()	{					
					String str = mlogin.getError();
					if(TextUtils.isEmpty(str)){
						str = "没有可显示数据,请提交。";
					}
					Toast.makeText(HeightHistory.this, str,Toast.LENGTH_LONG).show();
				}
			};
    	    
//**************方法********************	
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberid=this.getIntent().getStringExtra("uid");
        setContentView(R.layout.heighthistory);
		// When ScreenData reports a width of 0, the current display's pixel size is handed to
		// SaveScreenData.
		int sw = ScreenData.getScreenWidth();
		if(sw==0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			new SaveScreenData(dm.widthPixels, dm.heightPixels);
		}
		mlogin=new LoginBean();
		mlogin.setUid(memberid);
		list=new ArrayList<HeigthItem>();
		chat=(LinearLayout)this.findViewById(R.id.heightmychart);
		back=(ImageView)findViewById(R.id.butback);
		back.setOnClickListener(this);
		// Fixed y-axis bounds in centimetres, never changed elsewhere.
		yMin=50;
		yMax=250;
		GetDataThread();
    }

    
    
    private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				Member_InfoApi.getHeightHistory(mlogin,list);
				
				// State 0 with records sends 0, state 0 without records sends 2, and any other
				// state sends 1.
				if (mlogin.getState() == 0)
				{
					if (list.size() > 0)
					{
						Message message = new Message();
						message.what = 0;
						myHandler.sendMessage(message);
					}
					else
					{
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					}
				}
				else
				{
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	@Override
    protected void onRightBtnClicked()
	{}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

	
	
	@Override
	public void onClick(View v) {
		if(v==back){
			this.finish();
		}
	}
	
    /**
     * Both months parse to their first day, so the loop adds every day from the first of the start
     * month up to the day before the first of the end month, then adds the end date itself.
     * Example: for two consecutive months where the first has 30 days, that gives 31 entries. If
     * both bounds fall in the same month, that first day appears twice. xMax is one day past the
     * end date.
     */
    private void initDateList(List<Date> dateList,String s_date,String e_date){ 
        
    	// The range is built only when the end date is not earlier than the start; comparing the
    	// "yyyy-MM" strings as text matches date order. Otherwise dateList stays empty.
    	if(e_date.compareTo(s_date)>=0){
	        Date startDate = DateUtil.parse(s_date, "yyyy-MM");
	        Date endDate = DateUtil.parse(e_date, "yyyy-MM");
	            
	        do{   
	        	dateList.add(startDate);
	        	Calendar cal = Calendar.getInstance();    
	            cal.setTime(startDate);
	            cal.add(Calendar.DATE, 1);
	            startDate = cal.getTime();    
	        }while (endDate.after(startDate)); 
	        dateList.add(endDate);
	        Calendar cal = Calendar.getInstance();    
            cal.setTime(endDate);
            cal.add(Calendar.DATE, 1);
            Date date_end=cal.getTime();
            xMax=date_end.getTime();
    	}       
    } 
    /**	数组 **/
	private Date[] getDateArr(List<Date> list){
		// Copies the dates into an array in list order.
		Date[] x_arr=new Date[list.size()];
		for (int i = 0; i < list.size(); i++) {
			x_arr[i]=list.get(i);
		}
		return x_arr;
	}
	/**	数组 **/
	private double[] setmap(List<Date> list){
		// Here list is the day list passed in, while this.list holds the height records; the
		// result has one entry per day.
		double[] y_arr=new double[list.size()];
		// Keys are the raw update-time strings, so they must match the "yyyy-MM" text exactly.
		// A later record of the same month overwrites an earlier one; each day takes its month's value.
		Map <String,String>map =new HashMap<String, String>();
		map.clear();
		for(int i=0;i<this.list.size();i++){
			String date=this.list.get(i).getUpdatetime();
			String w=this.list.get(i).getHeight()+"";
			map.put(date, w);
		}
		
		if(map.size()>0){
			for (int i = 0; i < list.size(); i++) {
				String date_str=DateUtil.convertDateToStr(list.get(i), "yyyy-MM");
				String w=null;
				try {
					w=map.get(date_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A day whose month has no record repeats the previous day's height, and a first
				// day with no record gets 0. Example: with records only for the first and third
				// months, every day of the second month keeps the first month's height.
				if(TextUtils.isEmpty(w)){
					if(i>0){
						y_arr[i]=y_arr[i-1];
					}else
						y_arr[i]=0;
				}
				else{
					y_arr[i]=Double.parseDouble(w);
				}
			}
		}else{
			// Reached only when there are no records, and returns a single 0.
			y_arr=new double[]{0};
		}
		return y_arr;
	}
	
	
	
}
