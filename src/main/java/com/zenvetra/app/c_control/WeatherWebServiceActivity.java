/*
 * Shows current weather and a three-day forecast for a city that is kept under "city" in the
 * "weather" preferences, defaulting to 北京. onCreate binds the views, reads the city and calls
 * GetLocalMes, which shows a progress dialog and loads a SoapObject on a worker thread. myHandler
 * dismisses the dialog, and on success refresh fills the views from indexed properties of that
 * object. The city button opens a dialog with province and city spinners, each filled from the web
 * service on its own thread. Confirming saves the city and runs GetLocalMes again.
 */
package com.zenvetra.app.c_control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kang.net.WebServiceUtil;
import com.zenvetra.app.R;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class WeatherWebServiceActivity extends Activity implements View.OnClickListener{

	private Button city_btn;
	private TextView txtResult,city_text,city_t;
	private Spinner   city_spinner,province_spinner;
	/**
	 * Dialog selector passed to show_dialog; any other value leaves show_dialog doing nothing.
	 */
	private static final int CITY = 17;
	private List<String> provinces;
	private List<String>  citys;
	private SharedPreferences preference;
	/**
	 * Shared by every instance through the class.
	 */
	public static String code = "";
	private String city_str;
	ImageView butback;
	CustomProgressDialog progressDialog = null; 
	private SharedPreferences settings; 
	
	/**
	 * 天气显示控件
	 */
	TextView today_text = null;// 现在日期
	TextView today_weather = null;// 温度跟天气情况
	TextView qiweng_text = null;// 温度部分
	TextView shidu_text = null;// 湿度部分
	TextView fengli_text = null;// 风力部分
	TextView kongqi_text = null;// 空气部分
	TextView zhiwai_text = null;// 紫外线部分
	ImageView image = null;// 天气图标
	
	TextView tomorrow_date = null;// 明天部分
	TextView tomorrow_qiweng = null;// 温度
	TextView tomorrow_tianqi = null;// 天气
	ImageView tomorrow_image = null;// 图标
	
	TextView afterday_date = null;// 后天部分
	TextView afterday_qiweng = null;// 温度
	TextView afterday_tianqi = null;// 天气
	ImageView afterday_image = null;// 图标
	
	TextView nextday_date = null;// 大后天部分
	TextView nextday_qiweng = null;// 温度
	TextView nextday_tianqi = null;// 天气
	ImageView nextday_image = null;// 图标

	TextView xiaotieshi_text = null;// 小贴士
	/**
	 * Result of the last weather request, written by the worker thread in GetLocalMes and read by
	 * refresh.
	 */
	SoapObject detail= null;
	/**
	 * Dismisses and drops the progress dialog for every message, so a failed request (-9) just
	 * closes it and leaves the views as they were. Only 9 triggers a refresh.
	 */
	Handler myHandler = new Handler(){   
        public void handleMessage(Message msg){   
        	if(progressDialog!=null){  
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog=null;
			}
            switch (msg.what) { // 判断标志位   
               case 9:   
            	   // handleMessage is called directly from the worker thread rather than sent
            	   // through the queue, so runOnUiThread is what puts the view updates on the UI
            	   // thread.
            	   runOnUiThread(textRunSuccess_0);
                  break;   
              }   
            super.handleMessage(msg);   
           }   
        };
        /**
         * Passes the current city_str, which refresh does not read; it fills the views from detail
         * alone.
         */
        final Runnable textRunSuccess_0=new Runnable(){
			public void run(){
				refresh(city_str);
        }};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉系统默认的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_main);
		settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
		butback=(ImageView)this.findViewById(R.id.btnClose);
		butback.setOnClickListener(this);
		
		
		xiaotieshi_text = (TextView)this.findViewById(R.id.xiaotieshi);
		
		today_text = (TextView) this.findViewById(R.id.today);
		city_text = (TextView) this.findViewById(R.id.city_text);
		today_weather = (TextView) this.findViewById(R.id.today_weather);
		qiweng_text = (TextView) this.findViewById(R.id.qiweng);
		shidu_text = (TextView) this.findViewById(R.id.shidu);
		fengli_text = (TextView) this.findViewById(R.id.fengli);
		kongqi_text = (TextView) this.findViewById(R.id.kongqi);
		zhiwai_text = (TextView) this.findViewById(R.id.zhiwai);
		image = (ImageView) this.findViewById(R.id.imageView1);

		tomorrow_date = (TextView) this.findViewById(R.id.tomorrow_date);
		tomorrow_qiweng = (TextView) this.findViewById(R.id.tomorrow_qiweng);
		tomorrow_tianqi = (TextView) this.findViewById(R.id.tomorrow_tianqi);
		tomorrow_image = (ImageView) this.findViewById(R.id.tomorrow_image);

		afterday_date = (TextView) this.findViewById(R.id.afterday_date);
		afterday_qiweng = (TextView) this.findViewById(R.id.afterday_qiweng);
		afterday_tianqi = (TextView) this.findViewById(R.id.afterday_tianqi);
		afterday_image = (ImageView) this.findViewById(R.id.afterday_image);

		nextday_date = (TextView) this.findViewById(R.id.nextday_date);
		nextday_qiweng = (TextView) this.findViewById(R.id.nextday_qiweng);
		nextday_tianqi = (TextView) this.findViewById(R.id.nextday_tianqi);
		nextday_image = (ImageView) this.findViewById(R.id.nextday_image);
		
		

		preference = this.getSharedPreferences("weather", MODE_PRIVATE);
		
		// city_str must be read before GetLocalMes below, because the request is made for it.
		city_str = readSharpPreference();
		Log.i("lllllllllllllllllllllll","city" +city_str);
		city_t = (TextView) findViewById(R.id.city);
		city_t.setText(city_str);
		city_btn = (Button) findViewById(R.id.city_button);
		city_btn.setOnClickListener(new ClickEvent());
		
		// Alpha 120 of 255 makes these panel backgrounds partly see-through.
		findViewById(R.id.content_today_layout).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg1).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg2).getBackground().setAlpha(120);
		findViewById(R.id.content_small_bg3).getBackground().setAlpha(120);
		
		GetLocalMes();
	}
	
	
	private void GetLocalMes() {
		try {
			// The dialog is shown before the thread starts and is cleared by myHandler whether the
			// request succeeds or not.
			progressDialog = CustomProgressDialog.createDialog(this); 
			progressDialog.show();
			new Thread(){   
  				public void run() {
					// Gives this worker thread its own message queue before the web call runs.
					Looper.prepare();
					detail= WebServiceUtil.getWeatherByCity(city_str);
					if(detail==null)
					{
						Message mess = new Message();   
				        mess.what = -9;   
				        myHandler.handleMessage(mess);   
					}else{
						Message mess = new Message();   
				        mess.what = 9;   
				        myHandler.handleMessage(mess);   
					}
				}
  			}.start();
		} catch (Exception e) {
			Log.e("ERROR","---------getMessage--------1-"+e.toString());
			Message mess = new Message();   
            mess.what = 9;   
            myHandler.handleMessage(mess);  
		}
	}

	/**
	 * 信息提示
	 * 
	 * @param string
	 */
	public void showTast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * 城市选择层的弹出
	 * 
	 * @param cityId
	 */
	public void show_dialog(int cityId) {
		// Only CITY builds a dialog.
		switch (cityId) {
		case CITY:
			View view = LayoutInflater.from(this).inflate(
					R.layout.city_layout, null);
			province_spinner = (Spinner) view.findViewById(R.id.province_spinner);
			city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
			// The province list is fetched on a worker thread, and the spinner is filled on the
			// UI thread.
			new Thread(){
				public void run() {
					final List<String> list=WebServiceUtil.getProvinceList();
					// The list comes back on the worker thread but is handed to the adapter on the
					// UI thread, because views may only be changed there.
					runOnUiThread(new Runnable(){
						public void run(){
							provinces=list;
							ArrayAdapter adapter=new ArrayAdapter<String>(WeatherWebServiceActivity.this, android.R.layout.simple_spinner_item, provinces);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							province_spinner.setAdapter(adapter);
						}
					});
				}
			}.start();
			//监听事件
			province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					//当省份选中后，选定省份下面的城市 
					final String province=provinces.get(position);
					new Thread(){
						public void run() {
							final List<String> list=WebServiceUtil.getCityListByProvince(province);
							runOnUiThread(new Runnable(){
								public void run(){
									// Drops a reply for a province the user has already moved away
									// from, so a slower earlier request cannot overwrite the city
									// list of the current one.
									if(province_spinner.getSelectedItemPosition()!=position){
										return;
									}
									citys=list;
									ArrayAdapter adapter1=new ArrayAdapter<String>(WeatherWebServiceActivity.this, android.R.layout.simple_spinner_item, citys);
									adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									city_spinner.setAdapter(adapter1);
								}
							});
						}
					}.start();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// city_str changes as soon as a city is picked. The OK button only saves it
					// and fetches again.
					city_str=citys.get(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请选择所属城市");
			dialog.setView(view);
			dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					city_t.setText(city_str);
					writeSharpPreference(city_str);
					// Saves before fetching, so the chosen city becomes the default on the next
					// launch too.
					GetLocalMes();
				}
			});
			dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
			dialog.show();
			break;
		}
	}
	
	/**
	 * 按钮的响应层
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_button:
				show_dialog(CITY);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each field comes from a fixed property index of detail and is split into parts. For example,
	 * "x y" from index 7 puts "x" into today_text and "y" into today_weather. A missing index or a
	 * shorter split throws; the catch below then stops the update, so views set before that point
	 * keep the new values and the rest keep the old ones.
	 */
	protected void refresh(String city_str) {
		try {
			//时间、日期、天气情况
			String date =detail.getProperty(7).toString();
			String[] date_array = date.split(" ");
			today_text.setText(date_array[0]);
			city_text.setText(detail.getProperty(1).toString());
			today_weather.setText(date_array[1]);
			qiweng_text.setText(detail.getProperty(8).toString());
			String date1=detail.getProperty(4).toString();
			// Takes the fifth part after splitting on the full-width colon: "a：b：c：d：e" gives "e".
			shidu_text.setText(date1.split("：")[4]);//湿度...
			fengli_text.setText(detail.getProperty(9).toString());
			String date2=detail.getProperty(5).toString();
			// Split on the full-width semicolon. For each of the first two parts, the text after
			// its first full-width colon is shown.
			String[] date2_array = date2.split("；");
			kongqi_text.setText(date2_array[0].split("：")[1]);
			zhiwai_text.setText(date2_array[1].split("：")[1]);//紫外线...
			String date3=detail.getProperty(6).toString();
			String[] xiaotieshi= date3.split("\n");
			// Only the first line of the multi-line text is shown.
			xiaotieshi_text.setText(xiaotieshi[0]);
			
			SharedPreferences.Editor editor1 = settings.edit();
			// Also stores the icon name in the "PARAM" preferences under "detail_icon", where
			// other screens can read it.
			editor1.putString("detail_icon",detail.getProperty(10).toString());
			editor1.commit();
			int icon = parseIcon(detail.getProperty(10).toString());
			image.setImageResource(icon);
			//明天...
			String[] date_str = detail.getProperty(12).toString().split(" ");
			tomorrow_date.setText(date_str[0]);
			tomorrow_qiweng.setText(detail.getProperty(13).toString());
			tomorrow_tianqi.setText(date_str[1]);
			int icon1 = parseIcon(detail.getProperty(15).toString());
			tomorrow_image.setImageResource(icon1);
			//后天...
			String[] date_str1 = detail.getProperty(17).toString().split(" ");
			afterday_date.setText(date_str1[0]);
			afterday_qiweng.setText(detail.getProperty(18).toString());
			afterday_tianqi.setText(date_str1[1]);
			int icon2 = parseIcon(detail.getProperty(20).toString());
			afterday_image.setImageResource(icon2);
			//大后天...
			String[] date_str3 = detail.getProperty(22).toString().split(" ");
			nextday_date.setText(date_str3[0]);
			nextday_qiweng.setText(detail.getProperty(23).toString());
			nextday_tianqi.setText(date_str3[1]);
			int icon3 = parseIcon(detail.getProperty(25).toString());
			nextday_image.setImageResource(icon3);
			
		} catch (Exception e) {
			// Logs the error, then sleeps 1.5 s on the thread that called refresh, which is the UI
			// thread when myHandler runs it.
			Log.e("ERROR","---------getMessage--------1-"+e.toString());
			try {
				Thread.sleep(1500);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
		} 
	}
	
	/**
	 * Maps the exact names "0.gif" to "31.gif" to drawables a_0 to a_31, so "12.gif" gives
	 * R.drawable.a_12. Null gives -1, and any other name, "12.png" for example, gives 0.
	 */
	private int parseIcon(String strIcon) {
		return strIcon == null ? -1 :"0.gif".equals(strIcon) ? R.drawable.a_0  :
			"1.gif".equals(strIcon) ? R.drawable.a_1  :
			"2.gif".equals(strIcon) ? R.drawable.a_2 :
			"3.gif".equals(strIcon) ? R.drawable.a_3 : 
			"4.gif".equals(strIcon) ? R.drawable.a_4 :
			"5.gif".equals(strIcon) ? R.drawable.a_5 : 
			"6.gif".equals(strIcon) ? R.drawable.a_6 :
			"7.gif".equals(strIcon) ? R.drawable.a_7 : 
			"8.gif".equals(strIcon) ? R.drawable.a_8 :
			"9.gif".equals(strIcon) ? R.drawable.a_9 : 
			"10.gif".equals(strIcon) ? R.drawable.a_10 :
			"11.gif".equals(strIcon) ? R.drawable.a_11 : 
			"12.gif".equals(strIcon) ? R.drawable.a_12 :
			"13.gif".equals(strIcon) ? R.drawable.a_13 : 
			"14.gif".equals(strIcon) ? R.drawable.a_14 :
			"15.gif".equals(strIcon) ? R.drawable.a_15 : 
			"16.gif".equals(strIcon) ? R.drawable.a_16 :
			"17.gif".equals(strIcon) ? R.drawable.a_17 : 
			"18.gif".equals(strIcon) ? R.drawable.a_18 :
			"19.gif".equals(strIcon) ? R.drawable.a_19 : 
			"20.gif".equals(strIcon) ? R.drawable.a_20 :
			"21.gif".equals(strIcon) ? R.drawable.a_21 : 
			"22.gif".equals(strIcon) ? R.drawable.a_22 :
			"23.gif".equals(strIcon) ? R.drawable.a_23 : 
			"24.gif".equals(strIcon) ? R.drawable.a_24 :
			"25.gif".equals(strIcon) ? R.drawable.a_25 : 
			"26.gif".equals(strIcon) ? R.drawable.a_26 :
			"27.gif".equals(strIcon) ? R.drawable.a_27 :
			"28.gif".equals(strIcon) ? R.drawable.a_28 : 
			"29.gif".equals(strIcon) ? R.drawable.a_29 :
			"30.gif".equals(strIcon) ? R.drawable.a_30 : 
			"31.gif".equals(strIcon) ? R.drawable.a_31 : 0;
	}
	
	/**
	 * commit writes the value synchronously, so the saved city is in place before GetLocalMes
	 * runs.
	 */
	public void writeSharpPreference(String string) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("city", string);
		editor.commit();
	}

	public String readSharpPreference() {
		String city = preference.getString("city", "北京");
		Log.i("qqqqqqqqqqqqqqqqq","city" +city);
		return city;
	}


	@Override
	public void onClick(View v) {
		// Only the back image finishes the activity. The city button has its own ClickEvent
		// listener.
		if(butback==v){
			this.finish();
		}
	}
}
