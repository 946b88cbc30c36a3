/*
 * Runs a full-screen camera barcode scanner as a landing screen that also offers links to the
 * front desk and to login, plus a torch toggle. onCreate builds the views and sends the user to
 * LoginActivity at once if a local user id is already stored. The preview surface opens the camera
 * through CameraManager and starts a CaptureLandedHandler. handleDecode then either jumps to
 * MainActivity for a saved uid with its remember-password flag set, or looks the barcode up on a
 * worker thread and forwards the returned fields to InstrucOfUse. onResume and onPause pair the
 * wake-lock, camera and handler setup with its teardown.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.TdCodeBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.memberinfo.InstrucOfUse;
import com.zenvetra.app.rest.TdCodeApi;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;
import com.zijunlin.Zxing.Demo.camera.CameraManager;
import com.zijunlin.Zxing.Demo.decoding.CaptureLandedHandler;
import com.zijunlin.Zxing.Demo.decoding.InactivityTimer;
import com.zijunlin.Zxing.Demo.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public class CaptureLanded extends Activity implements SurfaceHolder.Callback,OnClickListener {
	/**
	 * Gets a POSSIBLE_FORMATS hint in onCreate.
	 */
	MultiFormatReader multiFormatReader = new MultiFormatReader();
	public static String Mess="";

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Built by initCamera only while null, and cleared in onPause after quitSynchronously, so at
	 * most one decode handler exists per resume; getHandler returns null while paused.
	 */
	private CaptureLandedHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set when the preview surface is created and cleared when it is destroyed; onResume uses it
	 * to choose between opening the camera at once and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in each onResume and passed unchanged to the CaptureLandedHandler constructor,
	 * together with characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in each onResume: false unless the ringer is in normal mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private ImageView sbkkIV;
	private ImageView loginIV;
	private TextView text;
	private PowerManager.WakeLock wakeLock;

	CustomProgressDialog progressDialog;

	/**
	 * Both beans are created fresh in handleDecode before GetLocalMes runs, filled by
	 * TdCodeApi.RequestQxMess, and read by myHandler to build the InstrucOfUse extras.
	 */
	TdCodeBean mTdCodeBean = null;
	String Uid="";
	String barcodeId="";
	LoginBean mlogin;

	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The wake lock is created here; onResume acquires it and onPause releases it, so the
		// screen stays bright only while this activity is in the foreground.
		PowerManager powermanger = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = powermanger.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ATAAW");


		// 不显示标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置显示页面
		try {
			setContentView(R.layout.hometemp);
		} catch (Exception e) {
			System.out.println(e.toString());
			Log.e("duhao-e",e.toString());
		}
		// The shared camera manager is set up here, before onResume can reach initCamera and
		// CameraManager.get().
		CameraManager.init(getApplication());
		CameraManager.whole=true;
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		sbkkIV = (ImageView) findViewById(R.id.sbkkIV);
		sbkkIV.setOnClickListener(this);
		loginIV = (ImageView) findViewById(R.id.ljgm);
		loginIV.setOnClickListener(this);
		text = (TextView) findViewById(R.id.text1);
		text.setOnClickListener(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// finish() does not return from onCreate, so the views and hints below are still set up
		// even when the user is sent to LoginActivity.
		if(!UserManager.getLocalUserId(this).equals("")) {
			Intent i =new Intent(CaptureLanded.this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		

		// This local list hides the field of the same name and is always a new empty Vector, so
		// the null-or-empty check always passes and the hint carries an empty list.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		multiFormatReader.setHints(hints);
	}

	protected void onResume() {
		super.onResume();
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface may still exist, so the camera opens directly; otherwise this
		// activity registers as the holder callback and surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off; vibration stays on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		// The decode handler is stopped before the camera driver is closed, and nulling it lets
		// the next initCamera build a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	protected void onDestroy() {
		// After shutting the inactivity timer, the calling thread is blocked for 2000 ms before
		// the framework's onDestroy runs.
		inactivityTimer.shutdown();
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, the stack trace is printed and no
	 * handler is created, so no decoding starts until a later call succeeds. An existing handler
	 * is kept rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (handler == null) {
			handler = new CaptureLandedHandler(this, decodeFormats, characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera; repeat callbacks while the flag is set do
		// nothing.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param result
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Before routing, each decode resets the inactivity timer, draws the decoded bitmap over
		// the viewfinder, beeps and vibrates, and keeps the barcode text.
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		barcodeId=result.getText();
		SharedPreferences settings = getSharedPreferences("PARAM",
				Context.MODE_PRIVATE);
		Uid = settings.getString("uid", "");
		boolean isSavePwd= settings.getBoolean("isSavePwd_"+Uid, false);
		// The flag key is built from the saved uid, e.g. uid "42" reads "isSavePwd_42". An empty
		// uid or a false flag takes the network lookup path instead of MainActivity.
		if(!"".equals(Uid)&&isSavePwd){

			Intent i = new Intent(CaptureLanded.this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}else{
			mTdCodeBean=new TdCodeBean();
			mTdCodeBean.setBarcodeid(result.getText());
			mlogin=new LoginBean();
			GetLocalMes();	
		}
		
	}
	/**
	 * Dismisses the progress dialog on back and returns false, so the key event is not consumed.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialogInterface, int i,
				KeyEvent keyEvent) {
			// 按键按下时。
			if (i == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};
	/**
	 * Each message first closes and drops the progress dialog. Only codes 0 and -3 open
	 * InstrucOfUse and finish this activity; any other code only closes the dialog.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			Log.d("*****", "msg.what ******************* " + msg.what);
			switch (msg.what) {
			// The lookup failed: only the barcode id and the LoginBean error are passed, and every
			// other extra is an empty string.
			case -3:
				Intent i =new Intent(CaptureLanded.this,InstrucOfUse.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
				i.putExtra("isunit", "");
				i.putExtra("deptname", "");
				i.putExtra("contact", "");
				i.putExtra("phone", "");
				i.putExtra("equipmodelname", "");
				i.putExtra("intropath", "");
				i.putExtra("dtailmsg", "");
				i.putExtra("picpath", "");
				i.putExtra("httppre", "");
				i.putExtra("Error", mlogin.getError());
				startActivity(i);
				finish();
				break;
			// The lookup succeeded: every TdCodeBean field is forwarded under its own extra key,
			// together with the LoginBean error.
			case 0:
				Intent i1 =new Intent(CaptureLanded.this,InstrucOfUse.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i1.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
				i1.putExtra("isunit", mTdCodeBean.getIsunit());
				i1.putExtra("deptname", mTdCodeBean.getDeptname());
				i1.putExtra("contact", mTdCodeBean.getContact());
				i1.putExtra("phone", mTdCodeBean.getPhone());
				i1.putExtra("equipmodelname", mTdCodeBean.getEquipmodelname());
				i1.putExtra("intropath", mTdCodeBean.getIntropath());
				i1.putExtra("dtailmsg", mTdCodeBean.getDtailmsg());
				i1.putExtra("picpath", mTdCodeBean.getPicpath());
				i1.putExtra("httppre", mTdCodeBean.getHttppre());
				i1.putExtra("Error", mlogin.getError());
				startActivity(i1);
				finish();
				break;
			}
			super.handleMessage(msg);

		}

	};
	/**
	 * Shows a progress dialog, then runs TdCodeApi.RequestQxMess on a new thread and turns the
	 * LoginBean state into a message code for myHandler. An exception while setting this up also
	 * yields code -3.
	 */
	private void GetLocalMes() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					TdCodeApi.RequestQxMess(mTdCodeBean,mlogin);
					// Only state 0 maps to code 0; any other state, e.g. 1 or -1, maps to -3.
					if(mlogin.getState()==0){
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);
					}else{
						Message mess = new Message();
						mess.what = -3;
						myHandler.handleMessage(mess);
					}
				};
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Creates the beep MediaPlayer in advance so that the sound can be
	 * triggered with the least latency possible.
	 */
	private void initBeepSound() {
		// Builds the player at most once per instance, and only when the beep is enabled. On an
		// IOException the player is dropped to null, so playBeepSoundAndVibrate plays no sound.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Applied to both channels, so the beep plays at a tenth of the music stream volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// Vibrates for VIBRATE_DURATION, 200 ms.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each beep lets the next start() replay it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The three checks are independent, and each view opens its own screen or toggles the torch.
	 */
	public void onClick(View v) {
		if(v == sbkkIV){
			Intent it = new Intent(this,FrontDeskActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if(v == loginIV){
			Intent it = new Intent(this,LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		if (text == v) {
			// The text view's hint holds the torch state. A hint of "0" closes the light and
			// stores "1"; any other hint opens it and stores "0".
			if ("0".equals(text.getHint().toString())) {
				CameraManager.get().closeLight();
				text.setHint("1");
			} else {
				CameraManager.get().openLight();
				text.setHint("0");
			}
		}
	}
}
