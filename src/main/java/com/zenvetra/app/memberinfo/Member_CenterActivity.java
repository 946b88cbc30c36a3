/*
 * Member center screen: it reads the logged-in uid from the "PARAM" preferences, shows a progress
 * dialog and fetches the member's profile on a worker thread through Member_InfoApi. Each returned
 * field is copied into preferences under a key ending in the uid, and setInit then refills the
 * views from those preferences. The preferences are the state shared by the fetch, the view
 * refresh, onResume and the avatar code, so a key written in MemberRegister is the one setInit
 * later reads. Clicks on the profile rows open other member screens, and the avatar row runs a
 * pick, crop, save and upload chain through onActivityResult. A screen wake lock is held only
 * while the screen is in the foreground.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_AccountActivity;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Member_CenterActivity extends Activity implements View.OnClickListener{
	/**
	 * Preferences handle, reassigned in initView, onResume and isLogin; every per-member key is
	 * built as a field name followed by the uid.
	 */
	private SharedPreferences settings;
	TextView name,jf, isvip,dj,memberStatus,ydxx,lscx,zjsTime,znhTime,changePhone,changePwd, wdda,stzb,tv_hdi,manifesto,changeUser,tv_bind_weibo;
	Button b_submit;
	ImageView butback, dj_img,faceImage;
	LinearLayout L_manifesto;
	/**
	 * Request codes for the avatar chain: pick or capture first, then crop, whose result carries
	 * the bitmap.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;  
	private static final int CAMERA_REQUEST_CODE = 1;  
	private static final int RESULT_REQUEST_CODE = 2;  
	/**
	 * Set just before the camera is launched, so the capture result can find the written file by
	 * its name.
	 */
	private File mCurrentPhotoFile;
	private String[] items = new String[] { "选择本地图片" };
	/**
	 * Empty until initView reads it from preferences; with an empty uid every per-member key
	 * reduces to its bare prefix, such as "name_".
	 */
	String uid="";
	
	/**
	 * Filled in MemberRegister with the uid and stored password, then reused by the avatar upload
	 * thread, which adds the phone number.
	 */
	LoginBean mlogin;
	Member_Info mMember_Info = null;
	CustomProgressDialog progressDialog = null;
	private WakeLock wl;
	
	/**
	 * Back closes the progress dialog; returning false also leaves the key to the dialog's default
	 * handling.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ( progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			return false;
		}
	};
	
	String mess1 = ""; 	
/****************************** 消息处理********************************/	
	Handler myHandler = new Handler() {
	// Every message first closes and drops the progress dialog, so a later message finds it null.
	// Only what 0 and -3 go on to refresh the views; any other code, such as the 3 sent from
	// MemberRegister's catch, only closes the dialog.
	public void handleMessage(Message msg) {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog=null;
		}		
		switch (msg.what) {				
			case -3:					
				runOnUiThread(textRunSuccess_0);
				break;	
			// Success from the fetch: tell the user, then rebuild the views from the freshly
			// written preferences.
			case 0:
				Toast.makeText(Member_CenterActivity.this, "您的基本信息保存成功", Toast.LENGTH_LONG).show();
				runOnUiThread(textRunSuccess_0);
				break;
		}			
		super.handleMessage(msg);
	}
	};
	
	/**
	 * Tapping the avatar opens the picture-source dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// The lock is held while this screen is in the foreground; onPause releases it and onResume
		// takes it again.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW"); 
		wl.acquire();
		// Must run before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_center);
		// initView loads the uid first and ends by starting the profile fetch, so the fetch always
		// sees the uid.
		initView();			
	}
	
	@Override  
    protected void onResume() {  
        settings = DataManager.getSharedPreferences_PARAM(this);  
        // The uid doubles as the default, so a member with no stored name sees the uid; with uid
        // "" and nothing stored, the lookup gives "" and the placeholder prompt shows.
        String namet = settings.getString("name_"+uid, uid);
        if("".equals(namet)||namet==null)
        	name.setText("设置昵称");
        else name.setText(namet);
        // Takes the lock again after onPause released it; the isHeld check keeps the acquire from
        // onCreate from being doubled on the first resume.
        if (wl != null && !wl.isHeld()) wl.acquire();
        super.onResume();  
    }  	

	@Override
	protected void onPause() {
		if (wl != null && wl.isHeld()) wl.release();
		super.onPause();
	}
	
	private void initView() {
		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);		
		
		b_submit=(Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		
		// The uid must be read here, before MemberRegister at the end of this method builds its
		// login bean.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid","");
		faceImage = (ImageView) findViewById(R.id.tximg);
		faceImage.setOnClickListener(listener);
		dj_img = (ImageView) findViewById(R.id.dj_img);
		dj_img.setOnClickListener(this);		
		name=(TextView) findViewById(R.id.name);
		name.setOnClickListener(this);
		ydxx=(TextView) findViewById(R.id.ydxx);
		ydxx.setOnClickListener(this);
		dj=(TextView) findViewById(R.id.dj);
		dj.setOnClickListener(this);
		isvip=(TextView) findViewById(R.id.isvip);
		memberStatus=(TextView) findViewById(R.id.memberStatus);		
		jf=(TextView) findViewById(R.id.jf);
		jf.setOnClickListener(this);
		tv_hdi=(TextView) findViewById(R.id.tv_hdi);
		tv_hdi.setOnClickListener(this);		
		zjsTime=(TextView) findViewById(R.id.zjsTime);
		zjsTime.setOnClickListener(this);
		znhTime=(TextView) findViewById(R.id.znhTime);
		znhTime.setOnClickListener(this);
		lscx=(TextView) findViewById(R.id.lscx);
		lscx.setOnClickListener(this);
		wdda=(TextView) findViewById(R.id.wdda);
		wdda.setOnClickListener(this);
		stzb=(TextView) findViewById(R.id.stzb);
		stzb.setOnClickListener(this);
		changePhone=(TextView) findViewById(R.id.changePhone);
		changePhone.setOnClickListener(this);
		changePwd=(TextView) findViewById(R.id.changePwd);
		changePwd.setOnClickListener(this);
		
		changeUser=(Button) findViewById(R.id.changeUser);
		changeUser.setOnClickListener(this);
		
		
		tv_bind_weibo=(Button) findViewById(R.id.tv_bind_weibo);
		// An alpha of 100 out of 255 leaves this button's background partly transparent.
		tv_bind_weibo.getBackground().setAlpha(100);
		tv_bind_weibo.setOnClickListener(this);		
		
		L_manifesto=(LinearLayout) findViewById(R.id.L_manifesto);
		L_manifesto.setOnClickListener(this);		
		
		manifesto=(TextView) findViewById(R.id.manifesto);
		MemberRegister();
	}
	
	/**
	 * Reads only cached preferences, never the network, so it also serves the failure path (-3) by
	 * showing whatever was stored before.
	 */
	private void setInit(){
		String msg=DataManager.getCurrStatusMsg(this);
		memberStatus.setText(msg);
			String sex=settings.getString("sex_"+uid, uid+"女士");
			String isvip_=settings.getString("isvip_"+uid, "");
			// Only the value "1" sets the label; any other value leaves it as the layout had it.
			if("1".equals(isvip_)) isvip.setText(" (VIP) ");
			String namet = settings.getString("name_"+uid, uid);
			if("".equals(namet)||namet==null)
	        	name.setText("设置昵称");
			else name.setText(namet);
			jf.setText(settings.getString("INTEGRAL_"+uid, "0"));	
			znhTime.setText(settings.getString("TOTALENERGY_"+uid, "0"));
			zjsTime.setText(settings.getString("TOTALTIME_"+uid, "0"));
			dj.setText(settings.getString("MEMLEVEL_"+uid, "0"));
			// The stored avatar path is loaded only when a file exists there, so a missing or
			// empty path leaves the default image.
			boolean bz = UrlXml.fileIsExists(settings.getString("uid_pic_"+uid, ""));
			int hdi=UserManager.getHdi(this);
			tv_hdi.setText(""+hdi);						
			if(bz){	
				  String f=settings.getString("uid_pic_"+uid, "");
				  Bitmap bm = BitmapFactory.decodeFile(f);
				  Drawable drawable = new BitmapDrawable(bm);
				  faceImage.setImageDrawable(drawable);
			}
			// An empty or missing statement shows the not-set text instead.
			if(!TextUtils.isEmpty(settings.getString("manifesto_"+uid, ""))){
				manifesto.setText(settings.getString("manifesto_"+uid, ""));
			}else
				manifesto.setText("未设置");
	}
	
	
	@Override
	public void onClick(View v) {
		// v is a single view, so at most one of the following branches matches; the name and the
		// profile row share one target.
		if(v == wdda || name == v){
			Intent i = new Intent(this,Member_InfoActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}; 
		if(v == stzb){
			Intent i = new Intent(this,Member_Index.class);
			i.putExtra("memberid", uid);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}; 
		if(v == ydxx){
			Intent i = new Intent(this,Member_Info_OtherActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		};
		if(v == lscx){
			Intent i = new Intent(this,Member_SportDataActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		};
		if(v ==changePhone){
			Intent i = new Intent(this,Member_PhoneChangeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		};
		if(v ==changePwd){
			Intent i = new Intent(this,Member_PwdChangeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		};
		// Switching user logs the current member out with the device id, uid and stored password
		// before the login screen opens and this one finishes.
		if(v ==changeUser){
			Intent i = new Intent(this,LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String Imei = telephonemanage.getDeviceId();
			String pwd = settings.getString("pwd_"+uid,"");
			UserManager.logout(this,Imei, uid, pwd);
			startActivity(i);
			this.finish();
		};
		if(v ==L_manifesto){
			Intent i = new Intent(this,MemberManifesto.class);
			// Request code 100 ties the reply to the manifesto branch in onActivityResult, which
			// expects result code -10 and a "manifesto" extra.
			startActivityForResult(i,100);
		};
		if(v ==b_submit){
			Intent i = new Intent(this,Member_AccountActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		};
		if(v == butback){			
			toMainAct();
		}
	};
	
	private void toMainAct(){
		Intent i = new Intent(this,MainActivity.class);
		startActivity(i);
		finish();
	}	
	
	/**
	 * Builds the login bean on the UI thread; a worker thread then calls the profile API and
	 * reports through myHandler with what 0 on success or -3 otherwise.
	 */
	private void MemberRegister(){
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);// 回掉按钮事件
			progressDialog.show();
			mlogin=new LoginBean();
			mlogin.setUid(uid);
			mlogin.setPwd(settings.getString("pwd_"+uid, ""));
			Thread t = new Thread() {

				@Override
				public void run() {
					// Gives the worker thread its own Looper, so objects bound to a Looper can be
					// created on it.
					Looper.prepare();
					
					// A new local object, separate from the field of the same name; the API call
					// fills it and sets the state on mlogin.
					Member_Info mMember_Info = new Member_Info();
					Member_InfoApi.GetMember_InfoRegister(mMember_Info, mlogin);
					Log.e("INFO", "---------getMessage getState--------5-> "+mlogin.getState());
					// State 0 means the fetch succeeded; only then are the cached fields
					// overwritten.
					if (mlogin.getState() == 0) {
							Editor editor = settings.edit();
							editor.putBoolean("init_"+uid, true);							
							editor.putString("name_"+uid, mMember_Info.getNAME());
							editor.putString("height_"+uid, mMember_Info.getHEIGHT());
							editor.putString("waist_"+uid, mMember_Info.getWAIST());
							editor.putString("weight_"+uid, mMember_Info.getWEIGHT());
							editor.putString("birthday_"+uid, mMember_Info.getBIRTHDAY());
							editor.putString("sex_"+uid, mMember_Info.getSEX());
							editor.putString("isvip_"+uid, mMember_Info.getVip());
							// A server picture path is stored only when no local avatar path
							// exists, so an avatar saved by getImageToView is not replaced.
							String pic = settings.getString("uid_pic_"+uid, "");
							if("".equals(pic))editor.putString("uid_pic_"+uid, mMember_Info.getPicPath());

							editor.putString("MEMLEVEL_"+uid, mMember_Info.getMEMLEVEL());//会员等级
							editor.putString("INTEGRAL_"+uid, mMember_Info.getINTEGRAL());//积分					
							editor.putString("VITALITY_"+uid, mMember_Info.getVITALITY());//运动值
							editor.putString("TOTALENERGY_"+uid, mMember_Info.getTOTALENERGY());//总能耗
							editor.putString("TOTALTIME_"+uid, mMember_Info.getTOTALTIME());//总时间

							editor.putString("sportEquips_"+uid, mMember_Info.getSportEquips());//运动项目
							editor.putString("sportPeriods_"+uid, mMember_Info.getSportPeriods());//运动周期
							editor.putString("sportTimes_"+uid, mMember_Info.getSportTimes());//每次运动时长
							editor.putString("sportItems_"+uid, mMember_Info.getSportItems());//运动目的
							editor.putString("statusDesc_"+uid, mMember_Info.getStatusDesc());
							// Stored as an int, unlike the string fields above.
							editor.putInt("hdi_"+uid, mMember_Info.getHdi());
							editor.putString("clubid_"+uid, mMember_Info.getClubid());
							editor.putString("clubname_"+uid, mMember_Info.getClubname());
							editor.putString("manifesto_"+uid, mMember_Info.getManifesto());
							UserManager.saveCity(Member_CenterActivity.this, mMember_Info.getCITY());
							DataManager.saveJSPersionId(Member_CenterActivity.this, mMember_Info.getSERVICEPERSONID());
							DataManager.saveJSserviceAccount(Member_CenterActivity.this, mMember_Info.getServiceAccount());
							DataManager.setSJStar(Member_CenterActivity.this,mMember_Info.getServiceuserType());
							DataManager.saveCurrAccountStatus(Member_CenterActivity.this, mMember_Info.getMemberStatus());												
							// commit writes synchronously, so setInit, run after the message, sees
							// every value above.
							editor.commit();
	
							Message mess;
							mess = new Message();
							mess.what = 0;
							// Called directly rather than posted, so handleMessage runs on this
							// thread, and textRunSuccess_0 hands the view refresh to the UI
							// thread.
							myHandler.handleMessage(mess);
	
						} else {
							Message mess;
							mess = new Message();	
							mess.what = -3;
							myHandler.handleMessage(mess);
						}
				}
				};
				t.start();

			} catch (Exception e) {
				// A failure while setting up the fetch sends what 3, which only closes the
				// progress dialog.
				Log.e("ERROR", "---------getMessage--------1-" + e.toString());
				Message mess;
				mess = new Message();
				mess.what = 3;
				myHandler.handleMessage(mess);
			}
	}
	
	
/********************************************************************************************/	
	private void showDialog() {  
  
        // Each list entry maps by position to a case below: 0 opens a gallery picker and 1 a
        // camera capture.
        new AlertDialog.Builder(this).setTitle("设置头像")  
                .setItems(items, new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        switch (which) {  
                        case 0:  
                            Intent intentFromGallery = new Intent();  
                            intentFromGallery.setType("image/*"); // 设置文件类型  
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);  
                            startActivityForResult(intentFromGallery,  
                                    IMAGE_REQUEST_CODE);  
                            break;  
                        case 1:  
  
                            Intent intentFromCapture = new Intent(  
                                    MediaStore.ACTION_IMAGE_CAPTURE);  
                         
                                // The name comes from the current time, so captures made a second
                                // apart get distinct files.
                                mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/",getPhotoFileName());         		
                                intentFromCapture.putExtra(  
                                        MediaStore.EXTRA_OUTPUT,  
                                        Uri.fromFile(mCurrentPhotoFile));                          
                            startActivityForResult(intentFromCapture,  
                                    CAMERA_REQUEST_CODE);  
                            break;  
                        }  
                    }  
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                }).show();  
  
    } 
    /** 使用当前系统时间作为上传图片的名称*/  
    private String getPhotoFileName() {  
        Date date = new Date(System.currentTimeMillis());  
        SimpleDateFormat dateFormat = new SimpleDateFormat(  
                "'IMG'_yyyyMMdd_HHmmss");  
  
        // The quotes make IMG literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg.
        return dateFormat.format(date) + ".jpg";  
    }  
  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // Third-party login replies, by request code 10, 30 or 20, store which service was used under
    // "OtherLogin" and go straight to the main screen.
    if ((resultCode == RESULT_OK)) {
    	if (requestCode == 10) {//RenRen登录
    		Editor editor = settings.edit();
			editor.putString("OtherLogin", "RR");
			editor.commit();
			startNewActivity();
    	}; 
    	if (requestCode == 30) {//QQ登录
    		Editor editor = settings.edit();
			editor.putString("OtherLogin", "QQ");
			editor.commit();
			startNewActivity();
    	}; 
    	if (requestCode == 20) {//SINA登录
    		SharedPreferences sp = this.getSharedPreferences("AuthoSharePreference", MODE_PRIVATE);
    		String sinaUid="";
    		sinaUid = sp.getString("uid", "");    		
			Log.e("*****************SINA&&&&&&&&&&&&&&&&", "---------> "+sinaUid);
			Editor editor = settings.edit();
			editor.putString("OtherLogin", "SINA");
			editor.commit();
			startNewActivity();
    	}; 
    }
    	// The manifesto screen answers with result code -10, not RESULT_OK, so it is checked apart
    	// from the block above.
    	if (resultCode ==-10&&requestCode ==100){
    		final String manifestostr=data.getStringExtra("manifesto");
    		
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				manifesto.setText(manifestostr);
    			}
    		});

    	}else {
	        // RESULT_CANCELED is 0, so a cancelled picker, camera or crop skips the chain.
	        if (resultCode != 0) {  
	        switch (requestCode) {  
	        case IMAGE_REQUEST_CODE:  
	            // The gallery hands back a content URI that goes straight to cropping.
	            startPhotoZoom(data.getData());  
	            break;  
	  
	        case CAMERA_REQUEST_CODE:  
	        	
	            ContentResolver cr = this.getContentResolver();             
	            Uri uri_album = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;   
	            Uri mUri = Uri.fromFile(mCurrentPhotoFile);
	            // Asks the media scanner to index the new photo so the MediaStore query below can
	            // find it.
	            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,mUri));
					try { 
						// Pauses for 3 seconds to give the scan time to finish before the query.
						Thread.sleep(3000);	
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	// Looks the photo up by file name; if no row is found, the crop is simply not
	        	// started.
	        	Cursor cursor = cr.query(uri_album, null, MediaStore.Images.Media.DISPLAY_NAME+"=?", new String[] { mCurrentPhotoFile.getName() }, null);
	        	    if (cursor != null && cursor.getCount() > 0) 
	        		{
	        	    	cursor.moveToLast();  	    	    	
	        	    	// With no projection given, column 0 is read as the row id and appended to
	        	    	// the images URI to address this photo.
	        	    	long id = cursor.getLong(0);     
	        	    	Uri uri2 = ContentUris.withAppendedId(uri_album, id);
	        	    	startPhotoZoom(uri2);
	        		}
	  
	            break;  
	        // The crop reply; a null Intent here is ignored.
	        case RESULT_REQUEST_CODE:  
	            if (data != null) {  
	                getImageToView(data);  
	            }  
	            break;  
	        }  
	    }  
	    // Reached only when the manifesto branch did not match.
	    super.onActivityResult(requestCode, resultCode, data);
    }
    }  
	  
	    /** * 裁剪图片 * @param uri */  
	    public void startPhotoZoom(Uri uri) {  
	    
	        // The system crop action is asked for a 1:1 frame and a 240 by 240 output.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // crop=true是设置在开启的Intent中设置显示的view可以剪裁 
	        intent.putExtra("crop", "true");  
	  
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	  
	        // outputX,outputY 是剪裁图片的宽高  
	        intent.putExtra("outputX", 240);  
	        intent.putExtra("outputY", 240);  
	        // return-data makes the crop reply carry the bitmap in the "data" extra, which
	        // getImageToView reads.
	        intent.putExtra("return-data", true);  
	  
	        startActivityForResult(intent, RESULT_REQUEST_CODE);  
	    }  
	    /** * 保存裁剪之后的图片数据 * @param data */  
	    private void getImageToView(Intent data) {  
	        Bundle extras = data.getExtras();  
	        if (extras != null) {  
	            // Shown on the avatar at once, before the save and upload.
	            Bitmap photo = extras.getParcelable("data");
	            Drawable drawable = new BitmapDrawable(photo);  
                faceImage.setImageDrawable(drawable);  
	            String phone=UserManager.getPhoneNum(this);
					try {					
						// One fixed file per uid, so a new avatar overwrites the previous one.
						String headFile="sdcard/wlhy/uid_pic_"+uid+".jpg";
						Log.d("########headFile#######","headFile:"+headFile);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(headFile));
						// JPEG quality 60 out of 100 keeps the file small for the upload.
						photo.compress(Bitmap.CompressFormat.JPEG, 60, bos);					
						bos.flush();
						bos.close();
						// The path is stored only after the file is written, so a failed write
						// leaves the old path in place.
						Editor editor = settings.edit();
	        			editor.putString("uid_pic_"+uid, headFile);
	        			editor.commit();
						// The upload runs off the UI thread; only when the server answers "ok" is
						// the avatar change reported through uploadMemberAvatar with the uid,
						// phone and password.
						Thread t=new Thread(){								
							public void run(){					
									Looper.prepare();
									String back=UrlXml.uploadFile(Member_CenterActivity.this,headFile,phone);
									if("ok".equals(back)){
										mlogin.setUid(uid);
										String phone=UserManager.getPhoneNum(Member_CenterActivity.this);									
										mlogin.setPhone(phone);
										mlogin.setPwd(settings.getString("pwd_"+uid, ""));									
										Member_InfoApi.uploadMemberAvatar(mlogin);
									}									
								}
							};
						t.start();						
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						Log.e("ERROR", "---------data.getData().getPath()--------1-" + e1.toString());
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("ERROR", "---------data.getData().getPath()--------1-" + e.toString());
					}catch(Exception e){
						e.printStackTrace();
						Log.e("ERROR", "---------data.getData().getPath()--------1-" + e.toString());
					}
	        }  
	    }
	
	    /**
	     * True only when a uid is stored; otherwise it warns the user and opens the login screen.
	     */
	    private boolean isLogin(){
	    	boolean IsLogin=false;
	    	settings=getSharedPreferences("PARAM", MODE_PRIVATE);
	    	String Uid=settings.getString("uid", "");
	    	if("".equals(Uid)){
	    		Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();
	    		Intent it = new Intent(Member_CenterActivity.this,LoginActivity.class);
	    		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(it);
	    	}else
	    		IsLogin=true;
	    	return IsLogin;
	    }
	  /**
	   * Wraps setInit for runOnUiThread, the handler's path to the views.
	   */
	  final Runnable textRunSuccess_0 = new Runnable() {	
	public void run() {
		setInit();
		}
	};  
	/**
	 * Opens the main screen in a new task and closes this one; used after a third-party login.
	 */
	public void startNewActivity(){
		Intent it=new Intent(this,MainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// Only the first Back event leaves for the main screen, so a held key does not start it
		// again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toMainAct();
		} 
		// Back is consumed, held-back repeats too, without leaving the screen; other keys go on
		// to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
        
}
