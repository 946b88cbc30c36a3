/*
 * Screen shown when a scanned device has no prescription. It shows the error text it was given and
 * offers back, front-desk help, an activation chat, and three level buttons. A level button takes
 * one entry from the localjson string array and fills a PrescriptionBean with it on a worker
 * thread. The bean's fields are then saved in PARAM_P under keys ending in ID, and message 0 makes
 * myHandler open PrescContentListActivity. The activation button needs a login and
 * DataManager.canTalkeTo_sj. It then reads the IM settings and either starts the StartActivity
 * service or opens FormClient. The database helper is opened on each level press and closed in
 * onDestroy.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LocalJson;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;
import com.zenvetra.app.xmpp_client.FormClient;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

public class NoPrescContent extends Activity implements View.OnClickListener {

	private ImageView butback;
	private Button qtzx;  //前台咨询
	private Button jhfw; //激活
	
	private CustomProgressDialog progressDialog = null;
	private int type;// 器械类型

	/**
	 * The date is fixed when the instance is built, so ID uses the day this screen was created, in
	 * yyyyMMdd form.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");
	private LoginBean mlogin = null;
	private String Generation;
	private TextView notrechargetextView;
	private String error;
	

	private Button rzjf;//入门
	private Button sxss;//锻炼
	private Button xfnl;//进阶
	private String g_barcodeId;
	private ImageView add;
	
	private SharedPreferences settings;
	private SharedPreferences settings_jrcf;
	private String uid;
	private String ID;
	CustomProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		// equipType is 0 when the extra is missing.
		type = i.getIntExtra("equipType", 0);
		Generation = i.getStringExtra("Generation");
		g_barcodeId = i.getStringExtra("barcodeId");
		error = i.getStringExtra("error");

		setContentView(R.layout.noprescription);
		notrechargetextView = (TextView) findViewById(R.id.notrechargetextview1);
		if(!TextUtils.isEmpty(error)){
			String error2 = error;
		}
		notrechargetextView.setText(error);
		
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);// 用户参数文件
		settings_jrcf = getSharedPreferences("PARAM_P", MODE_PRIVATE);
		uid = settings.getString("uid", "");
		
		// The array needs at least three entries, because the level buttons use indexes 0 to 2.
		texts = getResources().getStringArray(R.array.localjson);
		String uid = UserManager.getLocalUserId(this);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		// The password is stored under "pwd_" plus the uid and is empty when none is saved.
		mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));

		mJrcfBeanBean = new PrescriptionBean();
		mJrcfBeanBean.setBarcodeId(g_barcodeId);

		mJrcfBeanBean.setGeneration(Generation);
		
		// For example, barcode B1 and uid u7 give "B1_u7_" followed by the date, so the saved
		// fields are kept per device, per user and per day.
		ID = g_barcodeId+"_"+mlogin.getUid()+"_"+now_date;
		
		initView();
	}

	/**
	 * 初始化界面所需的全部资源
	 * */
	private void initView() {
		butback=(ImageView)findViewById(R.id.butback);
		butback.setOnClickListener(this);
		
		qtzx=(Button)findViewById(R.id.nogo_proscenium);
		qtzx.setOnClickListener(this);
		
		jhfw=(Button)findViewById(R.id.nogo_recharge);
		jhfw.setOnClickListener(this);
		
		//第一个框
		rzjf=(Button)findViewById(R.id.tycf1);
		rzjf.setOnClickListener(this);
		
		//中间框
		sxss=(Button)findViewById(R.id.tycf2);
		sxss.setOnClickListener(this);
		
		//第三个框
		xfnl=(Button)findViewById(R.id.tycf3);
		xfnl.setOnClickListener(this);
		
		add=(ImageView)findViewById(R.id.tycfadd);
		add.setOnClickListener(this);
		
	}

	/**
	 * 实现用户点击事件的处理
	 * */
	public void onClick(View view) {

		if (view == butback) {
			this.finish();
		}

		
		// 前台咨询
		if (view == qtzx) {

			Intent i = new Intent(this, FrontDeskActivity.class);
			// The front desk opens in a new task and this screen closes.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			this.finish();
		}
		
		// 激活服务
		if (view == jhfw) {
			//判断用户是否登录，未登录进入登录界面
			boolean isLogin = isLogin();
			// When the result is false, isLogin has already shown the toast and opened the login
			// screen, so nothing else happens here.
			if(isLogin)
			{		
				//判断技术咨询是否能聊
				boolean can =DataManager.canTalkeTo_sj(this);
				Log.e("ERROR", "can  ------->"+can);
				if(!can)
				{
					// toSjList also closes this screen; the return skips the chat setup.
					toSjList();
					return;
				}
				
				progress = CustomProgressDialog.createDialog(this);
				progress.setOnKeyListener(KeyListener);
				progress.show();
				new Thread(new Runnable() {
					public void run() {
		                try {
		                	XmppTool.ip  = settings.getString("im_ip", "");
		                	// The IM server settings are copied into XmppTool's static fields
		                	// before a connection is checked. The port defaults to 5222, the
		                	// standard XMPP client port.
		                	XmppTool.port = settings.getInt("im_port", 5222);
		                	XmppTool.im_sname = settings.getString("im_sname", "");
		                	Log.e("ERROR", "XmppTool.ip------->"+XmppTool.ip+" "+XmppTool.port+" "+XmppTool.im_sname);
		                	if(!"".equals(XmppTool.ip)&&
		                			!"".equals(XmppTool.im_sname))
		                	{
		                		  // With no open connection, this press only starts the
		                		  // StartActivity service and sends -4, which closes the dialogs;
		                		  // no chat opens.
		                		  if(XmppTool.con==null)
		                			  {
		                			  	Intent s = new Intent();
		    							s.setClass(NoPrescContent.this,StartActivity.class);
		    							startService(s);
		    							myHandler.sendEmptyMessage(-4);
		                			  }else
		                			  {
			                			  	String phone = settings.getString("phone_"+uid, "");
			                			  	String USERName = settings.getString("name_"+uid, "");
			                			  	Log.e("ERROR", "uid------->"+uid);
			                			  	Message mess = new Message();
               			    				// Code 8 has no case in the switch, so it only closes
               			    				// the dialogs before the chat screen starts.
               			    				mess.what = 8;
               			    				myHandler.handleMessage(mess);
               			      				Intent intent = new Intent(NoPrescContent.this,FormClient.class);
               			      				intent.putExtra("USERID", phone);
               			      				intent.putExtra("USERName", USERName);			    				
               			      				// The chat partner is read per uid and falls back to
               			      				// "admin".
               			      				String servicePersonId = settings.getString("servicePersonId_"+uid, "admin");
               			      				intent.putExtra("servicePersonId", servicePersonId);			    				
               			      				intent.putExtra("uid_pic", settings.getString("uid_pic_"+uid, ""));
               			    			  	startActivity(intent);
               			    			  	finish();
        				    			}

		                	}else
		                	{
		                		Message mess = new Message();
	    				    	mess.what = -4;
	    				    	myHandler.handleMessage(mess);
		                	}
		                	
						} catch (Exception e) {
							// On any exception the XMPP connection is closed, and -4 closes the
							// dialogs.
							XmppTool.closeConnection();
							Message mess = new Message();
	    				    mess.what = -4;
	    				    myHandler.handleMessage(mess);
						}
		                
					}
				}).start();
				
			}

		}
		//入门
		if (view == rzjf) {
			
			getData(0);
		}
		
		if(view==sxss){
			
			getData(1);
		}
		
		if(view==xfnl){
			
			getData(2);
		}
		
	}
	String[] texts;
   private PrescriptionBean mJrcfBeanBean;
   private int PrescriptionID = 1;
   private void getData(int jsonid) {
	   final String json = texts[jsonid];
	   // The stored ID counts from 1: button index 2 gives 3, which is sent on as "PBJ_3".
	   PrescriptionID = jsonid+1;
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();

		// 打开数据库
		mDbHelper.open();
		new Thread() {
			public void run() {

				Looper.prepare();
				// This call fills mJrcfBeanBean from the chosen JSON text and the login details.
				LocalJson.getPrescriptionRequest(json,mlogin,mJrcfBeanBean);
				DataManager.setUidBarcodeId(NoPrescContent.this,g_barcodeId);
				// This must run before the writes below. A first-time init clears this pair's keys,
				// and would wipe them if they came first.
				IsInitData();
				SharedPreferences.Editor editor = settings_jrcf.edit();
				editor.putString("Name_"+ID,mJrcfBeanBean.getName());
				editor.putString("ExerciseGoals_"+ID,mJrcfBeanBean.getExerciseGoals());
				editor.putString("Note_"+ID, mJrcfBeanBean.getNote());
				editor.putString("PrescriptionValue_"+ID,mJrcfBeanBean.getPrescriptionValue());
				editor.putString("SportType_"+ID, mJrcfBeanBean.getSportType());
				editor.putFloat("GoalEnergyConsumption_" + ID,mJrcfBeanBean.getGoalEnergyConsumption());
				editor.putString("SportPattern_" + ID,mJrcfBeanBean.getSportPattern());
				editor.putString("EquipType_" + ID,mJrcfBeanBean.getEquipType());
				// An over_ value already stored is written back unchanged, and 3 is used only when
				// none exists, so a reload never resets it.
				int over = settings_jrcf.getInt("over_"+ID, 3);
				editor.putInt("over_"+ID, over);
				
				// commit writes at once, so the values are present before the next screen reads
				// them.
				editor.commit();
				Message mess = new Message();
				mess.what = 0;
				myHandler.handleMessage(mess);
			}
		}.start();

   }
   /**
    * 是否初始化过数据，未初始化则清空并标记
    */
   private void IsInitData(){
	    String uid_barcodeid =DataManager.getUidBarcodeId(this, g_barcodeId);
	   	// The init_ flag is keyed by DataManager's uid-barcode string; once it is true, later
	   	// calls clear nothing.
	   	boolean isInit = settings_jrcf.getBoolean("init_"+uid_barcodeid,false);
	   	if(!isInit){
		   	SharedPreferences.Editor editor = settings_jrcf.edit();
		   	for (String key : settings_jrcf.getAll().keySet()) {
		   		// This is a substring match, so "Name_B1_u7_" plus any date matches "B1_u7_", and
		   		// entries from every day are removed.
		   		if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
		   	}
		   	editor.putBoolean("init_"+uid_barcodeid, true);
		   	editor.commit();
	   	}
   }
	/**
	 * The helper is built with this activity during field setup, before onCreate runs.
	 */
	private symbolDbAdapter mDbHelper = new symbolDbAdapter(this);
	/**
	 * 按返回键时关闭进度框
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();

				}
			}
			return false;
		}
	};
    /**
     * 跳转到下个界面
     */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Both dialogs are dismissed whatever the code is.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			if (progress != null) {
				progress.dismiss();
			}
			switch (msg.what) {
			// Only 0 moves on to the next screen; -4 and 8 just close the dialogs.
			case 0:
				Intent in = new Intent(NoPrescContent.this,PrescContentListActivity.class);
				in.putExtra("barcodeId", g_barcodeId);
				in.putExtra("Generation", Generation);
				in.putExtra("PrescriptionID", "PBJ_"+PrescriptionID);
				startActivity(in);
				NoPrescContent.this.finish();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		super.onDestroy();
	}
	
	private boolean isLogin()
	{
		boolean result = true;
		String Uid = settings.getString("uid", "");
		// An empty stored uid counts as not logged in.
		if ("".equals(Uid)) {
			Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
			
			Intent it = new Intent(this, LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			
			result = false;
		}
		return result;
	}
	
	private void toSjList() {
		Intent i = new Intent(this, SjListActivity.class);
		startActivity(i);
		// Finishing here means pressing back will not return to this screen.
		finish();
	}
}
