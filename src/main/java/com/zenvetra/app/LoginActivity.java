/*
 * Login screen that collects a phone number and password, authenticates on a worker thread and, on
 * success, saves the session and opens MainActivity. onCreate loads the last uid from preferences.
 * If the remember flag is set for that uid, it fills the saved password and starts GetLocalMes at
 * once; otherwise the login button starts it after non-empty checks. GetLocalMes fills the shared
 * mloginBean, calls LoginApi and then the member-info and prescription requests, and passes a
 * result code to myHandler. On case 0, myHandler writes account and server settings, clears three
 * preference files, restarts IM and leaves the screen. A screen-bright wake lock is held from
 * onCreate until onDestroy.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.base.BaseActivity;
import com.zenvetra.app.bean.JrcfBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.memberinfo.Member_InfoRegisterActivity;
import com.zenvetra.app.memberinfo.Member_Pwd_BackActivity;
import com.zenvetra.app.rest.LoginApi;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;

public class LoginActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener {
	
	private String TAG = " [mLogin]  ";
	private Button loginIV;
	private Button registerIV,exitIV;
	

	private CustomProgressDialog progressDialog = null;
	/**
	 * Keeps the screen bright while this activity lives; it is acquired in onCreate and released
	 * in onDestroy only if still held.
	 */
	private WakeLock mWakeLock = null;
	private LineEditText E_userId;
	private EditText E_pwd = null;
	/**
	 * Last logged-in uid, read in onCreate; initNameAndPassword and onCheckedChanged key the
	 * remember flag with it, not with the uid returned by a new login.
	 */
	String uid = "";
	/**
	 * Preferences returned by DataManager.getSharedPreferences_PARAM; they hold uid plus per-user
	 * keys ending in the uid, e.g. uid 42 gives isSavePwd_42, pwd_42 and phone_42.
	 */
	private SharedPreferences settings;
	private CheckBox rememberPwd_CB;
	Button b_submit ;
	ImageView butback;
 

	private TextView lose_passw;
	

	View.OnTouchListener pwdTouchListenter=new View.OnTouchListener(){

		public boolean onTouch(View arg0, MotionEvent arg1) {
			if( E_pwd.getText().toString().equals("在这里输入登录密码.")){
				E_pwd.setText("");
			}
			E_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			return false;
		}
	
	};
	View.OnTouchListener userIdTouchListenter=new View.OnTouchListener(){

		public boolean onTouch(View arg0, MotionEvent arg1) {
			if( E_userId.getText().toString().equals("在这里输入手机号码.")){
				E_userId.setText("");
			}
			E_pwd.setText("");
			return false;
		}
	
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // ON_AFTER_RELEASE keeps the screen on briefly after release instead of turning it off
	        // at once.
	        mWakeLock = mPowerManager.newWakeLock(
	                 PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
	        mWakeLock.acquire();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		settings = DataManager.getSharedPreferences_PARAM(this);
		// uid must be loaded before initView, because initNameAndPassword reads the isSavePwd_
		// flag under it.
		uid = settings.getString("uid", "");
		initView();
		tv_version = (TextView)findViewById(R.id.tv_version);
		
		Log.d("###############","StartActivity.cm"+StartActivity.cm);
	
		String Uid = settings.getString("uid", "");
		// The flag is read for the stored uid; with no stored uid the key is isSavePwd_ with
		// nothing appended, and phone is not loaded.
		boolean autoLogin = settings.getBoolean("isSavePwd_"+Uid, false);
		
		if(!Uid.equals("")){
			phone =  UserManager.getPhoneNum(this);
		}
		// Auto-login: when the flag is true, the saved password goes into the field and
		// GetLocalMes starts immediately, without a button press.
		if ( autoLogin&&!Uid.equals("")) {
				pwd = UserManager.getPsw(this);
				E_pwd.setText(pwd);
				GetLocalMes();
			}
		E_userId.setText(phone);
		String v = DataManager.getCurrVersion(this);
			tv_version.setText("当前版本 v:"+v);
		
	}
	private void initView(){
		butback = (ImageView) findViewById(R.id.btnClose);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.btnSend);
		b_submit.setOnClickListener(this);
		loginIV = (Button)findViewById(R.id.ljgm);
		loginIV.setOnClickListener(this);
		registerIV = (Button)findViewById(R.id.registerIV);
		registerIV.setOnClickListener(this);
		lose_passw = (TextView) findViewById(R.id.lose_passw);
		lose_passw.setOnClickListener(this);
		lose_passw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		lose_passw.getPaint().setAntiAlias(true);
		
		
		E_userId = (LineEditText) findViewById(R.id.userId_ET);
		E_userId.setHint("输入手机号码.");
		E_userId.setSingleLine();
		// Both fields accept at most 20 characters.
		E_userId.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		E_pwd = (LineEditText) findViewById(R.id.pwd_ET);
		E_pwd.setHint("输入登录密码.");
		E_pwd.setSingleLine();
		E_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		E_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		
		rememberPwd_CB = (CheckBox) findViewById(R.id.rememberPwd_CB);
		rememberPwd_CB.setOnCheckedChangeListener(this);
		
		initNameAndPassword();
	}
	
	/**
	 * The checkbox shows the inverse of the stored flag: isSavePwd true leaves it unchecked, while
	 * false or missing checks it. The listener is attached before this runs, so a state change
	 * here calls onCheckedChanged, which writes the same flag value back.
	 */
	private void initNameAndPassword() {
			boolean isSavePwd = settings.getBoolean("isSavePwd_"+uid, false);
			if(isSavePwd){
				rememberPwd_CB.setChecked(false);
			}else{
				rememberPwd_CB.setChecked(true);
			}
	}
	
	@Override
	public void onClick(View view) {
		if(view == lose_passw){ //找回密码
					Intent it = new Intent(this, Member_Pwd_BackActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
		}
		if(view == registerIV){
			Intent it = new Intent(this, Member_InfoRegisterActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
		}
		if(view == loginIV){
			// Concatenating with "" turns the Editable into a String, so an empty field yields ""
			// and shows the toast.
			phone = "" + E_userId.getText();
			if ("".equals(phone) || phone == null) {
				Toast.makeText(this, "登录账号不能为空，请输入。", Toast.LENGTH_LONG).show();
				 return;
			}
			pwd = ""+E_pwd.getText();
			if ("".equals(pwd) || pwd == null) {
				Toast.makeText(this, "登录密码不能为空，请输入。", Toast.LENGTH_LONG).show();
				 return;
			}
			// Reached only with a non-empty password, so GetLocalMes always runs here.
			if( !"".equals(pwd) && !"".equals(pwd) ){
				GetLocalMes();
			}
		}else if (view == exitIV){
			backToActivity();
		}
		if(view == butback){
			backToActivity();
		}
	}
	
	/**
	 * Shared between the worker thread in GetLocalMes, which fills it, and myHandler, which reads
	 * the uid, error text and server settings from it; mess1 holds the text for the next alert.
	 */
	LoginBean mloginBean = null;
	String mess1 = "";
	/**
	 * Turns a result code into UI. It first drops any progress dialog. Negative codes and 3 show
	 * an alert, 0 saves the session and opens MainActivity, and 8 shows a toast and opens
	 * MainActivity. GetLocalMes sends 0, -3 and 3 by calling handleMessage itself.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			Log.d(TAG,	"msg.what ******************* " + msg.what);
			switch (msg.what) {
			// 登录错误信息用弹出
			case -4:
				mess1 = "登录失败：认证出错";
				runOnUiThread(showMessRunnable);
				break;
			case -3:
				// Uses the error text LoginApi put into the bean when the state was not 0.
				mess1 =  mloginBean.getError();
				runOnUiThread(showMessRunnable);
				break;
			case -2:
				mess1 = "登录失败：密码为空";
				runOnUiThread(showMessRunnable);
				break;
			case -1:
				mess1 = "登录失败：用户名为空";
				runOnUiThread(showMessRunnable);
				break;
			case 0:
				String userId = mloginBean.getUid();

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("uid", userId);
				// Stored as the inverse of the checkbox, matching initNameAndPassword, so an
				// unchecked box turns auto-login on for the next start.
				editor.putBoolean("isSavePwd_"+userId, !rememberPwd_CB.isChecked());
				// Password and phone are kept per uid, e.g. pwd_42 and phone_42 for uid 42.
				editor.putString("pwd_"+userId, pwd);
				
				//原来用户名
				editor.putString("phone_"+userId,phone);
				editor.putString("ftp_name", mloginBean.getFtp_account());
				editor.putString("ftp_pwd", mloginBean.getFtp_pwd());
				editor.putString("ftp_ip", mloginBean.getFtp_ip());
				editor.putString("rechargeUrl", mloginBean.getRechargeUrl()); //充值网址
				editor.putString("im_sname", mloginBean.getIM_serverName());
				editor.putString("im_ip", mloginBean.getIM_Ip());
				editor.putInt("im_port", mloginBean.getIM_port());
				editor.commit();
				
				// PARAM_CFXX, PARAM_C and PARAM_P are emptied on every successful login, so their
				// entries from the previous session are not carried over.
				SharedPreferences settings_jrcf = getSharedPreferences("PARAM_CFXX", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editorJrcf = settings_jrcf.edit();//参数的实例化
				editorJrcf.clear();
				editorJrcf.commit();
				
				SharedPreferences settings_c = getSharedPreferences("PARAM_C", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editorC = settings_c.edit();//参数的实例化
				editorC.clear();
				editorC.commit();
				
				SharedPreferences settings_p = getSharedPreferences("PARAM_P", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editorP = settings_p.edit();//参数的实例化
				editorP.clear();
				editorP.commit();
				// IM is restarted only after the new im_ip, im_port and im_sname have been
				// committed above.
				restartIm();
				toActivityMain();
				break;
				
				// 登录错误信息用弹出
			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				runOnUiThread(showMessRunnable);
				break;
				
			// After the toast, opens MainActivity and finishes this screen.
			case 8:
				Toast.makeText(LoginActivity.this, "更新失败：新版本以为网络或者服务器连接问题未能正常下载", Toast.LENGTH_LONG)
				.show();
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Shows the alert through runOnUiThread, so the dialog is built on the main thread even when
	 * myHandler runs on the GetLocalMes worker thread.
	 */
	final Runnable showMessRunnable = new Runnable() {
		@Override
		public void run() {
			showDialog(mess1);
		}

	};

	@Override
	protected void onRightBtnClicked() {
		
	}
	
	public void backToActivity(){
		LoginActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("*****************onActivityResult&&&&&&&&&&&&&&&&", "---------> " + requestCode+" "+resultCode);

		if(resultCode==RESULT_OK)
		{
			if(requestCode==10)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("OtherLogin", "RR");
				editor.commit();
				startNewActivity();
			}
			if(requestCode==30)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("OtherLogin", "QQ");
				editor.commit();
				startNewActivity();
			}
			if(requestCode==20)
			{
				SharedPreferences settings_sina = getSharedPreferences("AuthoSharePreference", Activity.MODE_PRIVATE);
				String sinaUid=settings_sina.getString("uid", "");
				Log.e("*****************SINA&&&&&&&&&&&&&&&&", "---------> " +sinaUid);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("OtherLogin", "SINA");
				editor.commit();
				startNewActivity();
			}
		}

	}


	/**
	 * 登录，成功后把会员信息保存到本地
	 */
	private String pwd;
	private String phone;
	/**
	 * Shows a progress dialog, then runs the login on a new thread using the phone and pwd fields,
	 * which the caller must set first.
	 */
	private void GetLocalMes() { 
		try {

			progressDialog = CustomProgressDialog
					.createDialog(LoginActivity.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					mloginBean = new LoginBean();
					Log.e("INFO", "---------userId: *********   pwd: *********  ");
					mloginBean.setPhone(phone);
					mloginBean.setPwd(pwd);
					// The device's secure Android ID is sent through setIemi, with the device
					// model as the phone type.
					String Imei=android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					//IMEI
					mloginBean.setPhoneType(android.os.Build.MODEL);
					Log.e("INFO", "---------Imei: *********  " + Imei);
					mloginBean.setIemi(Imei);
					LoginApi.LoginApi(
							mloginBean, LoginActivity.this);
					try {
						Log.e("INFO","---------getMessage getState--------5-> " + mloginBean.getState());
						// State 0 means LoginApi accepted the credentials; any other state becomes
						// code -3.
						if (mloginBean.getState() == 0) {
							// Member info and today's prescription are fetched and saved only when
							// both change flags are 0, but code 0 is sent for any state 0 either
							// way.
							if(mloginBean.getChangeFlag()==0)
							{
								Member_Info mMember_Info= new Member_Info();
								LoginBean mBean= new LoginBean();
								mBean.setUid(mloginBean.getUid());
								mBean.setPwd(pwd);
								Member_InfoApi.GetMember_InfoRegister(
										mMember_Info,mBean);
								if(mBean.getChangeFlag()==0)
								{
									SharedPreferences.Editor editor = settings.edit();
									UserManager.saveMemberInfoToLocal(LoginActivity.this,
											mMember_Info);
									System.out.println("本地= "+uid+"---"+settings.getString("servicePersonId_"+uid, ""));
									System.out.println("本地= "+settings.getString("serviceAccount_"+uid, ""));
									DataManager.saveTotalTime(LoginActivity.this, mMember_Info.getTOTALTIME());
									DataManager.saveTotalEnergy(LoginActivity.this, mMember_Info.getTOTALENERGY());
									DataManager.saveTotalDistance(LoginActivity.this, mMember_Info.getTotalDistance());
									DataManager.saveJSPersionId(LoginActivity.this, mMember_Info.getSERVICEPERSONID());
									DataManager.saveJSserviceAccount(LoginActivity.this, mMember_Info.getServiceAccount());
									DataManager.setSJStar(LoginActivity.this,mMember_Info.getServiceuserType());
									DataManager.saveCurrAccountStatus(LoginActivity.this, mMember_Info.getMemberStatus());
									editor.commit();
									//今日处方，主页面的PublicNoticeView读取
									JrcfBean mJrcfBean = new JrcfBean();
									Prescription.getJrcfRequest(mBean, mJrcfBean);
									if (mJrcfBean.getPrescriptionId() != null) {
										// Keys combine the uid with today's yyyyMMdd date, so uid
										// 42 stores prescriptionId_42_ followed by eight date
										// digits, and each day gets its own entries.
										String day = mloginBean.getUid() + "_" + UrlXml.getNowDate("yyyyMMdd");
										getSharedPreferences("PARAM_JRCF", Activity.MODE_PRIVATE).edit()
												.putString("prescriptionId_" + day, mJrcfBean.getPrescriptionId())
												.putString("plannedGoal_" + day, mJrcfBean.getPlannedGoal())
												.putString("exerciseGoals_" + day, mJrcfBean.getExerciseGoals())
												.putString("exerciseProgram_" + day, mJrcfBean.getExerciseProgram())
												.putString("tips_" + day, mJrcfBean.getTips()).commit();
									}
								}
								
							}
							Message mess = new Message();
							mess.what = 0;
							myHandler.handleMessage(mess);
						} else {
							Message mess = new Message();
							mess.what = -3;
							myHandler.handleMessage(mess);
						}
					}
					catch (Exception ex) {
						Log.e("INFO", "---------getMessage   " + ex.toString());
						Message mess = new Message();
						mess.what = 3;
						myHandler.handleMessage(mess);
					}
				}
			}.start();

		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			myHandler.handleMessage(mess);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	
	}

	
	/**
	 * Back dismisses the progress dialog, and returning false lets the key continue to the
	 * dialog's default handling; the worker thread keeps running.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};
	
	
	private void startNewActivity() {
		
		Intent it = new Intent(this, MainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		LoginActivity.this.finish();
		
	}
	
	/**
	 * Back without repeat finishes the screen, and Home is consumed by returning true. Every other
	 * key, including a repeated Back, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event )
	{
		//其中KeyEvent.KEYCODE_HOME对应的整型值为3、KeyEvent.KEYCODE_BACK对应的整型值为4
		boolean flag = true;

		if ( keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount ( ) == 0 )
		{//在此完成我们自己需要在按下BACK键后所做的任务。
			backToActivity();
		}
		else if ( keyCode ==KeyEvent.KEYCODE_HOME)
		{//在此完成我们自己需要在按下HOME键后所做的任务。

		}
		else
		{
			flag =  super.onKeyDown ( keyCode, event );
		}

		return flag;
	}
	private void toActivityMain() {

		Intent i = new Intent(LoginActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	
	}

	private TextView tv_version;
	/**
	 * Alert with a single neutral button that only dismisses it.
	 */
	private void showDialog(String mess){
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess).setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    }
		}).show();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("INFO", "--------arg1   "+isChecked);
		SharedPreferences.Editor editor = settings.edit();
		if(isChecked){
			editor.putBoolean("isSavePwd_"+uid,false);
		}else{
			editor.putBoolean("isSavePwd_"+uid,true);
		}
		editor.commit();
	}
	
	private boolean isLogin() { //判断是否已经登录
		boolean flag = false;
		settings = getSharedPreferences("PARAM", Activity.MODE_PRIVATE);
		String Uid = settings.getString("uid", "");
		if("".equals(Uid)){
			Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
			Intent it = new Intent(this, LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}else{
			flag = true;
		}
		return flag;
	}
	/**
	 * Closes any open XmppTool connection and clears XmppTool.con; in both branches it then starts
	 * StartActivity through startService.
	 */
	public void restartIm(){
		if(XmppTool.con!=null){
			XmppTool.closeConnection();
			XmppTool.con = null;
			Intent s = new Intent(LoginActivity.this, StartActivity.class);
			startService(s);	
		}else{
			Intent s = new Intent(LoginActivity.this, StartActivity.class);
			startService(s);	
		}	
		Log.d("#####restartIm#######", "######start IM#######");
	}
}
