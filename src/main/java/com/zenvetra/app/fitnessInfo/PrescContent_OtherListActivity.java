/*
 * Shows one exercise prescription for the barcode passed in the launching intent, then leads the
 * user into the workout screen. On creation a worker thread loads the prescription: from the local
 * database plus the PARAM_C preferences cache when both are present, otherwise from the server,
 * and the server result is cached by equipment type. Worker threads report by calling a handler's
 * handleMessage directly with an outcome code, and that code picks which UI update runs. The start
 * button applies the authorization result for generation "3" (grant-code entry, optional coach
 * request and coach selection), goes straight on for generation "2.5", and both paths end in
 * ToSport. Three preset buttons reload the prescription from bundled JSON strings.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LocalJson;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.exercise.Sport_OtherActivite;
import com.zenvetra.app.rest.NewSportRest;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.SettingManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.utile.UrlXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable only so the activity itself can be serialized; the fields below are not
 * checked for serializability.
 */
public class PrescContent_OtherListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, java.io.Serializable {
	

	/**
	 * 运动处方详细页面
	 */
	public static String g_barcodeId;
	/**
	 * Version tag that Java serialization needs because the class is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Cache key suffix built in onCreate as barcode + "_" + uid + "_" + yyyyMMdd date, so every
	 * cached field is stored per user, barcode and day; for barcode "B1" and uid "7" the name is
	 * stored under "Name_B1_7_" followed by the date.
	 */
	private String ID;
	/**
	 * Authorization outcome that NewSportRest fills in JrcfRequest and shouquan; toSprotActivity
	 * branches on its error code and its connection path.
	 */
	private ReceivedInfo receivedInfo;
	/**
	 * Carries the uid and password into each REST call and gets back a state code and an error
	 * text that pick the handler message.
	 */
	private LoginBean mlogin = null;
	/**
	 * Shared prescription model; worker threads fill it and showListDate copies it into the views.
	 */
	private PrescriptionBean mJrcfBeanBean = new PrescriptionBean();
	private CustomProgressDialog progressDialog = null;

	private FrameLayout _resultFrame_0, _resultFrame_1,_resultFrame_2;
	private TextView _resultText_0, _resultText_1,_resultText_2;
	private SharedPreferences settings;
	/**
	 * Evaluated once when the activity is built, so ID keeps the creation day even if the screen
	 * stays open past midnight.
	 */
	String now_date = UrlXml.getNowDate("yyyyMMdd");

	/**
	 * Backing list the adapter was built with; showListDate refills this same list in place so the
	 * adapter sees the new rows.
	 */
	private List<Prescrip_OtherContentBean> prescriptionContents = new ArrayList<Prescrip_OtherContentBean>();
	private PreScContent_OtherListAdapter adapter;

	private SharedPreferences settings_jrcf;
	private symbolDbAdapter mDbHelper;
	private TextView tv_msg;
	private TextView tv_step, tv_sportGoal, tv_consume, tv_sportName,tv_notice,
	tv_sportType,tv_prescr_value,today_item,item;
	private LinearLayout lay_top,bottom;
	private ImageView top_iv;
	/**
	 * Sent to the workout screen; onCreate replaces this default with the intent extra (null when
	 * the extra is absent), and getData sets "PBJ_1" to "PBJ_3".
	 */
	private String PrescriptionID="PBJ_0";
	
	Button b_submit,btn_free;
	ImageView butback;

	
	private Button rzjf;
	private Button sxss;
	private Button xfnl;
	private ImageView add;
	/**
	 * Preset prescription JSON strings from resources, indexed by the preset buttons 0 to 2.
	 */
	String[] texts;
	/**
	 * Keeps the screen bright while the activity is in the foreground; taken in onResume and let
	 * go in onPause.
	 */
	private PowerManager.WakeLock mWakeLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE makes the screen stay on briefly after release instead of dimming at
		// once.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent i = getIntent();

		// Static, so it holds the barcode of the most recently created instance; IsInitData and
		// the REST calls read it.
		g_barcodeId = i.getStringExtra("barcodeId");
		String Generation = i.getStringExtra("Generation");
		PrescriptionID = i.getStringExtra("PrescriptionID");
		mJrcfBeanBean.setBarcodeId(g_barcodeId);
		mJrcfBeanBean.setGeneration(Generation);
		// Layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.prescriptionother);
	
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		today_item = (TextView) findViewById(R.id.today_item);
		item = (TextView) findViewById(R.id.item);

		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		btn_free = (Button) findViewById(R.id.btn_free);
		btn_free.setOnClickListener(this);
		receivedInfo=new ReceivedInfo();
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		String uid = UserManager.getLocalUserId(this);

		settings_jrcf = getSharedPreferences("PARAM_C", MODE_PRIVATE);
		mlogin = new LoginBean();
		mlogin.setUid(uid);
		// Stored password is read from key "pwd_" + uid; an unknown user gets an empty password.
		mlogin.setPwd(settings.getString("pwd_"+mlogin.getUid(), ""));
		// Must run after mlogin has its uid and the bean has its barcode, since both feed the key.
		ID = mJrcfBeanBean.getBarcodeId()+"_"+mlogin.getUid()+"_"+now_date;
		adapter = new PreScContent_OtherListAdapter(this, prescriptionContents);
	
		
		_resultFrame_0 = (FrameLayout) findViewById(R.id.layout1);
		_resultFrame_1 = (FrameLayout) findViewById(R.id.layout2);
		_resultFrame_2 = (FrameLayout) findViewById(R.id._resultFrame_2);
		
		lay_top = (LinearLayout) findViewById(R.id.lay_top);
		top_iv = (ImageView) findViewById(R.id.top_iv);


		_resultText_0 = (TextView) findViewById(R.id._resultText_0);
		_resultText_0.setOnClickListener(this);
		_resultText_1 = (TextView) findViewById(R.id._resultText_1);
		_resultText_1.setOnClickListener(this);
		_resultText_2 = (TextView) findViewById(R.id._resultText_2);
		_resultText_2.setOnClickListener(this);

		
		tv_sportGoal = (TextView) findViewById(R.id.tv_sprotGoal);
		tv_consume = (TextView) findViewById(R.id.tv_sprotConsume);
		tv_sportName = (TextView) findViewById(R.id.tv_sportName);
		tv_sportType = (TextView) findViewById(R.id.tv_sprotType);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_prescr_value = (TextView) findViewById(R.id.tv_prescr_value);
		tv_notice =  (TextView) findViewById(R.id.tv_notice);
		bottom=(LinearLayout) findViewById(R.id.bottom);
		
		rzjf = (Button) findViewById(R.id.tycf1);
		rzjf.setOnClickListener(this);
		sxss = (Button) findViewById(R.id.tycf2);
		sxss.setOnClickListener(this);
		xfnl = (Button) findViewById(R.id.tycf3);
		xfnl.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.tycfadd);
		add.setOnClickListener(this);
		// Loaded before JrcfRequest so the preset buttons can index it as soon as the screen is
		// usable.
		texts  = getResources().getStringArray(R.array.localjson);
		mDbHelper = new symbolDbAdapter(this);
		// Starts the background load last, after every view and preference the worker thread
		// touches has been assigned.
		JrcfRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isHeld guard avoids stacking a second acquire on a reference-counted lock when onResume
		// runs again.
		if (mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		// Releasing an unheld wake lock throws, so the lock is released only when held.
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the database helper that JrcfRequest and getData open.
		if (mDbHelper != null)
			mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Callers reach this through myHandler.handleMessage on a worker thread, so all view updates
	 * are posted to the UI thread.
	 */
	private void showListDate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_sportGoal.setText(mJrcfBeanBean.getExerciseGoals());
				tv_sportName.setText(mJrcfBeanBean.getName());
				tv_sportType.setText(mJrcfBeanBean.getSportPattern());
				tv_prescr_value.setText(mJrcfBeanBean.getPrescriptionValue());
				// Energy value in red followed by a grey "kcal" unit, rendered from an HTML
				// fragment.
				Spanned html = Html.fromHtml(" <font color='#FF0000'>"+mJrcfBeanBean.getGoalEnergyConsumption()+"</font>  <font color='#999999'>kcal</font>");
				tv_consume.setText(html);
				String step=DataManager.formatStep_Other(mJrcfBeanBean.getOtherContent());
				tv_step.setText(step);
				tv_notice.setText(mJrcfBeanBean.getNote());
							
				// No content rows means the load produced nothing to show, so the login error text
				// is displayed instead of the list.
				if(mJrcfBeanBean.getOtherContent().size()>0){
					tv_msg.setVisibility(View.GONE);
				}else{
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(mlogin.getError());
				}
				// Replaces the rows rather than appending, so reloading from a preset does not
				// duplicate entries.
				if(prescriptionContents.size()>0)
					prescriptionContents.clear();
				prescriptionContents.addAll(mJrcfBeanBean.getOtherContent());


				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row as selected; invalidating forces every row view to be rebuilt so
		// the old highlight goes away.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {

		// The three header texts act as an accordion: opening one section hides the other two and
		// resets their backgrounds, tapping an open section closes it.
		if (v == _resultText_0) {
			if (_resultFrame_0.getVisibility() == View.GONE) {
				_resultFrame_0.setVisibility(View.VISIBLE);
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_0.setBackgroundResource(R.xml.top_up_click);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
				_resultText_2.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_0.setVisibility(View.GONE);
				_resultText_0.setBackgroundResource(R.xml.top_down_click);
			}
		}

		if (v == _resultText_1) {

			if (_resultFrame_1.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.VISIBLE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_0.setBackgroundResource(R.xml.top_down_click);
				_resultText_1.setBackgroundResource(R.xml.list_up_click);
				_resultText_2.setBackgroundResource(R.xml.list_down_click);
			} else {
				_resultFrame_1.setVisibility(View.GONE);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
			}
		}
		if(v==_resultText_2){
			if (_resultFrame_2.getVisibility() == View.GONE) {
				_resultFrame_1.setVisibility(View.GONE);
				_resultFrame_0.setVisibility(View.GONE);
				_resultFrame_2.setVisibility(View.VISIBLE);
				_resultText_0.setBackgroundResource(R.xml.top_down_click);
				_resultText_1.setBackgroundResource(R.xml.list_down_click);
				_resultText_2.setBackgroundResource(R.xml.list_up_click);
			} else {
				_resultFrame_2.setVisibility(View.GONE);
				_resultText_2.setBackgroundResource(R.xml.list_down_click);
				// Only closing the third section makes the bottom bar visible again.
				bottom.setVisibility(View.VISIBLE);
			}
		}
		// The branches are independent ifs, but each compares against a different view, so at most
		// one runs per click.
		if(v==b_submit){
			toSprotActivity();
		}
		if(v==butback)
		{
			finish();
		}
		// Preset buttons map to indexes 0, 1 and 2 of the bundled JSON array.
		if(v==rzjf){
			getData(0);
		}
		if(v==sxss){
			getData(1);
		}
		if(v==xfnl){
			getData(2);
		}
	}
	
	/**
	 * Runs when the start button is pressed and depends on the authorization request from
	 * JrcfRequest having filled receivedInfo.
	 */
	private void toSprotActivity(){
		Log.i("sssssssssss", receivedInfo.getErrorCode()+"vvvvvvvvvv");
		// Generation "3": error code 0 with a connection path offers the coach dialog and without
		// one shows the message for code 3; codes 1 and 2 show messages 5 and 6; code 3 asks for a
		// grant code; any other code does nothing.
		if("3".equals(mJrcfBeanBean.getGeneration())){
			if(receivedInfo.getErrorCode()==0){
				if(TextUtils.isEmpty(receivedInfo.getBdrConnPath())){
					Message mess=new Message();
					mess.what=3;
					// Called directly rather than sent, so the handler runs synchronously on this
					// (UI) thread.
					myHandler.handleMessage(mess);					
				}else{
					alertRequestSJdialog();			
				}							
			}
			if(receivedInfo.getErrorCode()==1){
				Message mess=new Message();
				mess.what=5;
				myHandler.handleMessage(mess);
			}
			if(receivedInfo.getErrorCode()==2){
				Message mess=new Message();
				mess.what=6;
				myHandler.handleMessage(mess);
			}
			if(receivedInfo.getErrorCode()==3){
				LayoutInflater inflater = getLayoutInflater();  
				// Kept in fields because the dialog's OK callback reads the entered code later
				// through e_grantcode.
				layout = inflater.inflate(R.layout.dialog_itme,  
				                               (ViewGroup) findViewById(R.id.dialog_it));  
				e_grantcode=(EditText) layout.findViewById(R.id.shouquan);
				new AlertDialog.Builder(this)  
				   .setTitle("提示") 
				   .setInverseBackgroundForced(true)  
				   .setView(layout)  
				   .setPositiveButton("确定",  
				                 new DialogInterface.OnClickListener() {   
				       public void onClick(DialogInterface dialog, int which) {  
				    	   // Overwrites the default grant code with the user's entry before
				    	   // shouquan sends it.
				    	   grantcode=e_grantcode.getText().toString();
				    	   Log.i("xxxxxxxxxxxxxxxxxxxxxx", "ccccccccccccccccccccccccccc");
				    	   Log.i("xxxxxxxxxxxxxxxxxxxxxx", "ccccccccccccccccccccccccccc");
				    	   shouquan();
				    	   Log.i("xxxxxxxxxxxxxxxxxxxxxx", "hhhhhhhhhhhhh");
				    	   }   
				       })   
				  .setNegativeButton("取消", null).show();
			}
		}else
		if("2.5".equals(mJrcfBeanBean.getGeneration())){
			// Generation "2.5" skips authorization and the coach offer; any other generation value
			// leaves the button with no effect.
			ToSport();
		}
	}

	/**
	 * Marks the current uid/barcode pair as initialized in the given file, clearing the pair's
	 * keys first when the pair is new.
	 */
	private void IsInitData(SharedPreferences settings) {
		// The uid/barcode pair string from DataManager decides whether this preferences file has
		// already been initialized for the pair.
		String uid_barcodeid=DataManager.getUidBarcodeId(this, g_barcodeId);
		boolean isInit = settings.getBoolean("init_" + uid_barcodeid, false);
		// 是否需要初始化配置
		if (!isInit) {
			SharedPreferences.Editor editor = settings.edit();
			// Key match uses barcode + "_" + uid + "_", the prefix of ID, so entries for every day
			// of this pair are removed, e.g. "Name_B1_7_" plus any date.
			for (String key : settings.getAll().keySet()) {
				if (key.contains(g_barcodeId + "_" + mlogin.getUid() + "_")) editor.remove(key); // this pair's keys only
			}
			// Flag is written in the same commit as the removals, so the cleanup runs only once
			// per pair and file.
			editor.putBoolean("init_" +uid_barcodeid, true);
			editor.commit();
		}
	}

	/**
	 * Shows a progress dialog, then on a worker thread tries the cache, falls back to the server,
	 * and finally asks for authorization when the generation is "3".
	 */
	private void JrcfRequest() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		
		try {
			// Read on the UI thread before the worker starts, so the worker sees the pair string
			// from before setUidBarcodeId runs.
			final String uid_barcodeid=DataManager.getUidBarcodeId(this, g_barcodeId);
			new Thread() {
				public void run() {
					// Gives the worker thread a Looper, which Android requires before a Handler or
					// Toast is created on that thread.
					Looper.prepare();
					// 查看是否有缓存数据。
	
					boolean isInit = false;
					mDbHelper.open();
					// With an empty pair string neither the flag nor the database is read, so
					// isInit stays false and the server path is taken.
					if(!"".equals(uid_barcodeid)){
						isInit = settings_jrcf.getBoolean("init_" + uid_barcodeid, false);
						mDbHelper.select_Prescription_OtherContents(mlogin.getUid(), mJrcfBeanBean);
					}
					
					// Cache is used only when the database returned content rows and PARAM_C says
					// the pair is initialized; either missing sends the request to the server.
					if (mJrcfBeanBean.getOtherContent().size()>0&&isInit) {
						
						mJrcfBeanBean.setName(settings_jrcf.getString("Name_" + ID, ""));
						mJrcfBeanBean.setExerciseGoals(settings_jrcf.getString("ExerciseGoals_" + ID, ""));
						mJrcfBeanBean.setNote(settings_jrcf.getString("Note_" + ID, ""));
						mJrcfBeanBean.setEquipType(settings_jrcf.getString("EquipType_" + ID, ""));
						mJrcfBeanBean.setPrescriptionValue(settings_jrcf.getString("PrescriptionValue_" + ID, ""));
						// SportType falls back to "1" and energy to 0 when the cached key is
						// absent; the other fields fall back to an empty string.
						mJrcfBeanBean.setSportType(settings_jrcf.getString("SportType_" + ID, "1"));
						mJrcfBeanBean.setGoalEnergyConsumption(settings_jrcf.getFloat("GoalEnergyConsumption_" + ID, 0));
						mJrcfBeanBean.setSportPattern(settings_jrcf.getString("SportPattern_" + ID, ""));
						
						
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);
					} else {
						// Fills mJrcfBeanBean and sets mlogin's state and error text from the
						// server reply.
						Prescription.getDayInofData(mlogin, g_barcodeId, mJrcfBeanBean);
						DataManager.setUidBarcodeId(PrescContent_OtherListActivity.this, g_barcodeId);

						// State 0 caches and shows the data; state 2 and every other state show
						// the error text, with messages 2 and 1 giving the same visible result.
						if (mlogin.getState() == 0) {
							String type = mJrcfBeanBean.getEquipType();
							// Only equipment type "1003" is cached in PARAM_C, which is the file
							// the cache path above reads; type "1001" goes to PARAM_P and other
							// types are not cached.
							if ("1003".equals(type)) {
								saveLocalInfo_2_PARAM_C();
							} else if("1001".equals(type)) {
								SharedPreferences settingsP = getSharedPreferences("PARAM_P", MODE_PRIVATE);
								IsInitData(settingsP);
								SharedPreferences.Editor editor = settingsP.edit();
								editor.putString("Name_" + ID, mJrcfBeanBean.getName());
								editor.putString("ExerciseGoals_" + ID, mJrcfBeanBean.getExerciseGoals());
								editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
								editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean.getPrescriptionValue());
								editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
								editor.putFloat("GoalEnergyConsumption_" + ID, mJrcfBeanBean.getGoalEnergyConsumption());
								editor.putString("SportPattern_" + ID, mJrcfBeanBean.getSportPattern());
								// Rewrites the existing "over_" count, or 3 when none is stored,
								// so the key always exists after a fetch.
								editor.putInt("over_"+ ID, settingsP.getInt("over_" + ID, 3));
								editor.commit();
							}

							Message mess = new Message();
							mess.what = 0;
							myHandler.handleMessage(mess);
						} else if (mlogin.getState() == 2) {
							Message mess = new Message();
							mess.what = 2;
							myHandler.handleMessage(mess);
						} else {
							Message mess = new Message();
							mess.what = 1;
							myHandler.handleMessage(mess);
						}
					}
					
					// Authorization is requested after the outcome message, so the list may
					// already be on screen before receivedInfo is filled.
					if("3".equals(mJrcfBeanBean.getGeneration())){//请求是否有权限
						Log.e("************www********", "------------>" + mJrcfBeanBean.getBarcodeId() + "|");
						
						NewSportRest.getAuthorState(receivedInfo, mlogin.getUid(), g_barcodeId);
						
						Log.e("************www********", "------------>" +receivedInfo.getBdrConnPath() + "|");
	
					}
				}

				// Writes the fetched fields under ID, sets the pair's init flag so a later
				// JrcfRequest can take the cache path, and commits synchronously on the worker
				// thread.
				private void saveLocalInfo_2_PARAM_C() {
					IsInitData(settings_jrcf);
					SharedPreferences.Editor editor = settings_jrcf.edit();
					editor.putString("Name_" + ID, mJrcfBeanBean.getName());
					editor.putString("ExerciseGoals_" + ID, mJrcfBeanBean.getExerciseGoals());
					editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
					editor.putString("EquipType_" + ID, mJrcfBeanBean.getEquipType());
					editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean.getPrescriptionValue());
					editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
					editor.putFloat("GoalEnergyConsumption_" + ID, mJrcfBeanBean.getGoalEnergyConsumption());
					editor.putString("SportPattern_" + ID, mJrcfBeanBean.getSportPattern());
					editor.putString("GifPath_" + ID, mJrcfBeanBean.getGifPath());
					editor.putBoolean("init_" +uid_barcodeid, true);
					editor.putInt("over_"+ ID, settings_jrcf.getInt("over_" + ID, 3));
					editor.commit();
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 1;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Back key closes the progress dialog; returning false leaves the key to the dialog's default
	 * handling.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};



	/**
	 * Worker threads call handleMessage directly, so this code runs on the caller's thread; view
	 * changes are therefore wrapped in runOnUiThread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome closes the loading dialog before acting on the code.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			
			switch (msg.what) {
			case 0:
				showListDate();
				break;
			case 1:
				runOnUiThread(new Runnable() {
					public void run() {
						// Failure layout: shows the error text, hides the start button and list
						// headers, and shows the top image in place of the summary block.
						tv_msg.setVisibility(View.VISIBLE);
						tv_msg.setText(mlogin.getError());
						b_submit.setVisibility(View.GONE);
						 top_iv.setVisibility(View.VISIBLE);
						 lay_top.setVisibility(View.GONE);
						 item.setVisibility(View.GONE);
						 today_item.setVisibility(View.GONE);
					}
				});
				break;
			case 2:
				runOnUiThread(new Runnable() {
					public void run() {
						tv_msg.setVisibility(View.VISIBLE);
						tv_msg.setText(mlogin.getError());
						 top_iv.setVisibility(View.VISIBLE);
						 lay_top.setVisibility(View.GONE);
						 item.setVisibility(View.GONE);
						 b_submit.setVisibility(View.GONE);
						 today_item.setVisibility(View.GONE);
					}
				});
				break;
			case 3:
				showToastMessage("您的器械未分配资源");
				break;
			case 4:
				showToastMessage("您没有使用该跑步机的权限，请联系管理员授权后使用。");
				break;
			case 5:
				showToastMessage("该资源尚未注册");
				break;
			case 6:
				showToastMessage("没有使用权限");
				break;
			case 7:
				showToastMessage("登录密码验证失败,无法绑定");
				break;
			case 8:
				showToastMessage("授权码不正确");
				break;
			case 9:
				showToastMessage("绑定失败，同服务器连接异常");
				break;
			// Sent after a successful grant-code registration; proceeds to the coach offer only if
			// registration returned a connection path.
			case 10:
				if(TextUtils.isEmpty(receivedInfo.getBdrConnPath())){
					Log.i("qqqqqqqqqqqq", "qqqqqqqqqqqqqqqqqq");
					showToastMessage("您的器械未分配资源");
				}else{
					Log.i("ffffffffff", "ffffffffffffffffff");
					runOnUiThread(new Runnable() {
						public void run() {
							alertRequestSJdialog();
						}
					});
					
					Log.i("tttttttttt", "uuuuuuuuuuuuu");
				}
				break;
	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Default grant code, overwritten by the dialog entry before shouquan sends it.
	 */
	String grantcode="1234567890";
	/**
	 * Result handler for loadSjInfo, also called directly from its worker thread; it closes and
	 * clears the progress dialog first.
	 */
	Handler handler_loadsj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {

			case 0:
				// Compares the coach's online flag with a fixed status string; on a match the
				// coach info is saved and the workout starts, otherwise another coach is offered.
				if (mSj_info.getIsonline().equals("在线")) {
					showToastMessage("私教在线，开始运动后，私教可对您进行运动指导！");
					DataManager.saveSJInfo(PrescContent_OtherListActivity.this, mlogin.getUid(), mSj_info);
					ToSport();
				}else{
					alertOtherSJdialog();
				}
				
				break;
			case 1:
				showToastMessage("抱歉，您无权使用个人私教！");
				break;
			case -3:
				showToastMessage("获取私教信息失败，请稍后重试！");
				break;
			}
		}
	};

	/**
	 * Coach details passed to the workout screen; they stay at defaults unless loadSjInfo or the
	 * coach list fills them.
	 */
	ServicePersonInfoBean mSj_info = new ServicePersonInfoBean();
	/**
	 * Passed to the coach-info request; 0 until a coach is picked from the list, after which
	 * onActivityResult sets it to 1.
	 */
	private int port = 0;
	/**
	 * Loads details for the coach id stored by DataManager into mSj_info on a worker thread,
	 * reporting 0 on success or -3 on failure to handler_loadsj.
	 */
	public void loadSjInfo() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			// 当按下返回键的时候
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
					if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					}
					return false;
				}
			});
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					String servicePersonId = DataManager.getSJSservicID(PrescContent_OtherListActivity.this);
					mSj_info.setServicePersonId(servicePersonId);
					
					ServicePersonApi.getServicePersonInfofRequest(mlogin, mSj_info,port);
					Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 0;
						handler_loadsj.handleMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = -3;
						handler_loadsj.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;
			handler_loadsj.handleMessage(mess);
		}
	}

	/**
	 * Safe to call from any thread because the toast is always posted to the UI thread.
	 */
	private void showToastMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Only member status "1" may pick another coach; the list opens with request code 30, which
	 * onActivityResult handles.
	 */
	private void showSjListDlg() {
		String memberStatus_ = DataManager.getCurrMemberStatus(this);
		if ("1".equals(memberStatus_)) {
			Intent it = new Intent(this, ServicePersonListActivity.class);
			it.putExtra("from", false);
			startActivityForResult(it, 30);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					showToastMessage("您的账号尚未激活，不能享受私教实时指导！");
				}
			});

		}
	}

	@Override
	public void finish() {
		
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e("************", "---------resultCode-------->" + resultCode +"  "+requestCode);
		// A returned "sb" extra is the chosen coach and starts the workout; a missing extra, null
		// data or any other request code leads to the continue-anyway dialog.
		if (requestCode == 30&& data!=null) {
			Serializable ob=data.getSerializableExtra("sb");
			if(ob!=null){
				mSj_info =(ServicePersonInfoBean) ob;
				ToSport();
			}else {
				alertDialogStart();
			}
			Log.d("<<<<<<onActivityResult<<<<<",mSj_info.getServicePersonId());
			// Set after the result is handled, so later coach-info requests use port 1.
			port=1;
 
		}else {
			alertDialogStart();
			
		}
	}

	/**
	 * "Yes" turns on coach guidance and its sound setting before loading coach info; "No" turns
	 * both off and starts the workout without a coach.
	 */
	private void alertRequestSJdialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("友情提示")
				.setMessage("是否需要健身私教实时指导？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setAcctptSj(PrescContent_OtherListActivity.this, true);
						SettingManager.setAcctptSJ_sound(PrescContent_OtherListActivity.this, true);
						loadSjInfo();
						dialog.dismiss();
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setAcctptSj(PrescContent_OtherListActivity.this, false);
						SettingManager.setAcctptSJ_sound(PrescContent_OtherListActivity.this, false);
						ToSport();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
/**
 * Posted to the UI thread because handler_loadsj, which calls this, runs on the loadSjInfo worker
 * thread.
 */
private void alertOtherSJdialog() {		
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(PrescContent_OtherListActivity.this)
				.setTitle("友情提示")
				.setMessage("您的私教不在线，是否请求其他私教？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setAcctptSj(PrescContent_OtherListActivity.this, true);
						showSjListDlg();
						dialog.dismiss();
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setAcctptSj(PrescContent_OtherListActivity.this, false);
						ToSport();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
			}
		});
		
	}
	/**
	 * "Yes" starts the workout without a coach; "No" turns coach guidance off and stays on this
	 * screen.
	 */
	private void alertDialogStart() {		
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(PrescContent_OtherListActivity.this)
				.setTitle("友情提示")
				.setMessage("私教坐席全忙，是否继续运动？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ToSport();
						dialog.dismiss();
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setAcctptSj(PrescContent_OtherListActivity.this, false);
						dialog.dismiss();
					}
				}).create();
		dialog.show();
			}
		});
		
	}
	/**
	 * Grant-code dialog view, inflated in toSprotActivity.
	 */
	View layout;
	/**
	 * Loads preset id (0 to 2) from the bundled JSON; incrementing first makes the prescription id
	 * "PBJ_1" to "PBJ_3".
	 */
	private void getData(int id){
		final String json = texts[id];
		id++;
		PrescriptionID="PBJ_"+id;
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		
		mDbHelper.open();
		
		new Thread() {
			public void run() {
				Looper.prepare();
				
				
				
				// Clears the bean's content list before LocalJson fills the bean, so rows from the
				// previous load do not remain.
				if(mJrcfBeanBean.getPrescriptionContents().size()>0)
					mJrcfBeanBean.getPrescriptionContents().clear();
				LocalJson.getPrescriptionRequest(json,mlogin, mJrcfBeanBean);
				
				DataManager.setUidBarcodeId(PrescContent_OtherListActivity.this, g_barcodeId);
					// Resets this pair's PARAM_C entries on first use, then stores the preset
					// fields under the current day's ID.
					IsInitData(settings_jrcf);
					SharedPreferences.Editor editor = settings_jrcf.edit();
					editor.putString("Name_" + ID, mJrcfBeanBean.getName());
					editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
					editor.putString("PrescriptionValue_" + ID, mJrcfBeanBean.getPrescriptionValue());
					editor.putString("SportType_" + ID, mJrcfBeanBean.getSportType());
					editor.putFloat("GoalEnergyConsumption_" + ID, mJrcfBeanBean.getGoalEnergyConsumption());
					editor.putString("SportPattern_" + ID, mJrcfBeanBean.getSportPattern());
					editor.putString("EquipType_" + ID, mJrcfBeanBean.getEquipType());
					editor.putInt("over_" + ID, settings_jrcf.getInt("over_" + ID, 3));
					editor.commit();
				Message mess = new Message();
				mess.what = 0;
				// Always reports success, as no state check follows the local JSON parse.
				myHandler.handleMessage(mess);
			}
		}.start();
	}
	EditText e_grantcode;
	/**
	 * Registers the barcode with the entered grant code on a worker thread; states 0, 1, 3 and 99
	 * map to messages 10, 7, 8 and 9, and any other state posts no message.
	 */
	private void shouquan(){
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		try {
			new Thread() {
				public void run() {
					Looper.prepare();
					NewSportRest.getzhuce(mlogin, receivedInfo, g_barcodeId, grantcode);
					Log.i("fffffffffffffff", "jjjjjjjjjjjjjjjjjjjjjjjj"+mlogin.getState());
					if (mlogin.getState() == 0) {
						Message mess = new Message();
						mess.what = 10;
						myHandler.handleMessage(mess);
						Log.i("ssssssssssssssssss", "aaaaaaaa"+receivedInfo.getBdrConnPath());
					}if(mlogin.getState() == 1){
						Message mess = new Message();
						mess.what = 7;
						myHandler.handleMessage(mess);
					}if(mlogin.getState() == 3){
						Message mess = new Message();
						mess.what = 8;
						myHandler.handleMessage(mess);
					}if(mlogin.getState() == 99){
						Message mess = new Message();
						mess.what = 9;
						myHandler.handleMessage(mess);
					}
	
				}
			}.start();
		} catch (Exception e) {
		}
	}

	

	/**
	 * Both generations open the same workout screen with the same extras, except that generation
	 * "3" also passes the authorized connection path as "bdr".
	 */
	private void ToSport() {

		if ("3".equals(mJrcfBeanBean.getGeneration())) {
			Intent i = new Intent(PrescContent_OtherListActivity.this,Sport_OtherActivite.class);
			i.putExtra("barcodeId", mJrcfBeanBean.getBarcodeId());
			i.putExtra("equipType", mJrcfBeanBean.getEquipType());
			i.putExtra("mSj_info", mSj_info);
			i.putExtra("generation", mJrcfBeanBean.getGeneration());
			i.putExtra("bdr", receivedInfo.getBdrConnPath());
			i.putExtra("PrescriptionID", PrescriptionID);
			startActivity(i);
		} else if("2.5".equals(mJrcfBeanBean.getGeneration()))  {
			Intent i = new Intent(PrescContent_OtherListActivity.this,Sport_OtherActivite.class);
			i.putExtra("barcodeId", mJrcfBeanBean.getBarcodeId());
			i.putExtra("equipType", mJrcfBeanBean.getEquipType());
			i.putExtra("mSj_info", mSj_info);
			i.putExtra("generation", mJrcfBeanBean.getGeneration());
			i.putExtra("PrescriptionID", PrescriptionID);
			startActivity(i);
		}
	}
}
