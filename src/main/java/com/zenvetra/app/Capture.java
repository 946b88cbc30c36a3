/*
 * Runs a camera QR-scanning screen and sends each decoded code to a follow-up screen; the "Type"
 * intent extra decides which screen. A code comes either from the live preview through
 * handleDecode, or from a gallery image decoded in onActivityResult with MultiFormatReader and
 * BitmapLuminanceSource. For the "Sport", "zd" and "Qcsm" types, splitBarcodeId first cuts the
 * text down and a progress dialog is shown. A worker thread then fetches data, stores parts of it
 * in SharedPreferences and posts a numeric code to myHandler, which dismisses the dialog and
 * starts the next activity. Those threads share state through instance fields and public static
 * fields such as g_barcodeId. The camera opens only when the activity is resumed and the preview
 * surface exists, and it closes in onPause.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.TdCodeBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.fitnessInfo.NoPrescContent;
import com.zenvetra.app.fitnessInfo.NoPrescContentEC;
import com.zenvetra.app.fitnessInfo.NoPrescContentOther;
import com.zenvetra.app.fitnessInfo.PrescContentListActivity;
import com.zenvetra.app.fitnessInfo.PrescContent_ExerciseBike_ListActivity;
import com.zenvetra.app.fitnessInfo.PrescContent_OtherListActivity;
import com.zenvetra.app.marketInfo.MarketInfoActivity;
import com.zenvetra.app.memberinfo.InstrucOfUse;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_rechargeMemberActivity;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.TdCodeApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;
import com.zijunlin.Zxing.Demo.camera.CameraManager;
import com.zijunlin.Zxing.Demo.decoding.CaptureHandler;
import com.zijunlin.Zxing.Demo.decoding.InactivityTimer;
import com.zijunlin.Zxing.Demo.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's lifecycle decides when the
 * camera driver is opened.
 */
public class Capture extends Activity implements Callback {

    /**
     * Created in initCamera and set back to null in onPause, so it is non-null only while the
     * camera driver is open.
     */
    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * This field is only ever assigned null, in onResume; the vector built in onCreate is a
     * separate local, so CaptureHandler always receives null formats from here.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Applied to both the left and right channels of the beep player, that is one tenth of full
     * stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Holds the raw decoded text first, then splitBarcodeId overwrites it with the 16-character
     * ID. Being static, its value outlives this activity instance and any class can read it as
     * Capture.g_barcodeId.
     */
    public static String g_barcodeId = "";
    /**
     * Set to "1" only on the live-scan recharge path in handleDecode; the gallery recharge path in
     * onActivityResult leaves it unchanged.
     */
    public static String barcodeType = "";
    public static String checkcode = "";
    public static String Mess = "";
    Button light_open, light_close;
    /**
     * Opened on the worker thread of getDataAndDelHistory or getZDInfo and closed in onDestroy; it
     * stays null if neither ran.
     */
    private symbolDbAdapter mDbHelper;
    private String equipType; // 器械类型
    /**
     * Prescription data for the scanned barcode. It is filled from the local database and passed
     * to Prescription.getDayInofData on the worker thread, then read by GoToActivity on the main
     * thread after message 1.
     */
    private PrescriptionBean mJrcfBeanBean;
    /**
     * settings ("PARAM") supplies the stored password and receives the company id; settings_jrcf
     * ("PARAM_P") holds the per-day prescription fields for equipment type 1001.
     */
    private SharedPreferences settings;
    private SharedPreferences settings_jrcf;
    /**
     * Captured once when the activity object is constructed, so every key built during this
     * instance uses that day's yyyyMMdd string, even if the screen stays open into the next day.
     */
    String now_date = UrlXml.getNowDate("yyyyMMdd");
    /**
     * Suffix of the form barcode_uid_yyyyMMdd, rebuilt on each scan. For example, barcode "B" and
     * uid "7" give "B_7_" followed by the date, and every per-day preference key written below
     * ends with it.
     */
    private String ID;
    private boolean hasSteps = false; // 判断处方是否有步骤
    /**
     * Carries uid and password into the network calls; afterwards getState, getError and getSfxx
     * are read back from it to choose the route.
     */
    LoginBean mlogin;
    String uid;

    Camera.Parameters parameter;
    Button but_tu, but_shoushu;
    /**
     * MIME filter for the gallery picker started by the picture button.
     */
    final private String IMAGE_TYPE = "image/*";
    public String imagePath; // 图片路径
    Result rawResult; // 解析结果
    /**
     * Shared reader for gallery images; its hints are set once in onCreate and reused by
     * decodeWithState on every pick.
     */
    MultiFormatReader multiFormatReader = new MultiFormatReader();
    Button cancel;
    /**
     * Used only by the Qcsm flow, which sends its barcode to TdCodeApi instead of building a
     * PrescriptionBean.
     */
    TdCodeBean mTdCodeBean = null;
    /**
     * Only one progress dialog is tracked at a time; myHandler dismisses it and clears the field
     * before acting on any message.
     */
    CustomProgressDialog progressDialog;
    String Uid = "";
    String Type; // 判断是扫描还是充值会员
    /**
     * The "color" preferences receive the sfxx value after a successful Sport fetch.
     */
    private SharedPreferences color;
    private WakeLock wakelock;

    /**
     * The back key only closes the progress dialog. The worker thread keeps running, and myHandler
     * still navigates when its message arrives. Returning false leaves the event unconsumed, so
     * the dialog's own key handling still sees it.
     */
    DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK with ON_AFTER_RELEASE keeps the screen lit while scanning. The
        // lock is held in a field and released in onDestroy.
        wakelock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "ATAAW"); // 点亮屏幕 高亮显示
        wakelock.acquire(); // 点亮屏幕
        // 初始化窗体
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏，即应用程序名称
        setContentView(R.layout.sm_qj);
        // 初始化 CameraManager ,以便获得全屏查找的方式
        CameraManager.init(getApplication());
        // Static flag read by CameraManager; it is set here, before onResume can open the camera.
        CameraManager.whole = true;
        color = getSharedPreferences("color", MODE_PRIVATE);
        settings = getSharedPreferences("PARAM", MODE_PRIVATE);
        settings_jrcf = Capture.this.getSharedPreferences("PARAM_P", MODE_PRIVATE);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Selects the post-scan flow. handleDecode acts on "Cz", "zd", "Sport", "Qcsm" and
        // "Market"; with null or any other value a code is only beeped and stored.
        Type = getIntent().getStringExtra("Type");
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // 部件
        but_tu = (Button) findViewById(R.id.but_tupian);
        but_shoushu = (Button) findViewById(R.id.but_shoushu);
        light_open = (Button) findViewById(R.id.but_deng);
        // Each button gets its own onclike instance; the listener's switch on the view id decides
        // the action.
        light_open.setOnClickListener(new onclike());
        but_tu.setOnClickListener(new onclike());
        but_shoushu.setOnClickListener(new onclike());
        cancel = (Button) findViewById(R.id.but_quxiao);
        cancel.setOnClickListener(new onclike());

        // Capacity 2 is only an initial size; a single hint is added.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(
                2);
        // The POSSIBLE_FORMATS hint gets an empty set. This local hides the field of the same
        // name, and the null/empty test below replaces it with another empty vector. With no
        // formats listed, MultiFormatReader falls back to its default reader set.
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        multiFormatReader.setHints(hints); // 内部调用setHints（hints）

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // Only the preview background depends on Type: "zd" and "Sport" share one image, and
        // "Market" or a missing Type keeps the layout's default.
        if ("Cz".equals(Type)) {
            surfaceView.setBackgroundResource(R.drawable.capture_active);// 会员充值
        } else if ("zd".equals(Type)) {
            surfaceView.setBackgroundResource(R.drawable.capture_sport);
        } else if ("Sport".equals(Type)) {
            surfaceView.setBackgroundResource(R.drawable.capture_sport);// 器械
        } else if ("Qcsm".equals(Type)) {
            surfaceView.setBackgroundResource(R.drawable.capture_equip);// 器械
        }
        // If the surface survived onPause the camera is reopened now; otherwise opening waits for
        // surfaceCreated. The PUSH_BUFFERS type is required for camera preview on pre-Honeycomb
        // Android and ignored on later versions.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Both fields are cleared on every resume. CaptureHandler receives them in initCamera, and
        // they are null on every path through this class.
        decodeFormats = null;
        characterSet = null;

        // The beep is enabled only in normal ringer mode, so silent and vibrate modes scan
        // quietly; vibration is switched on at every resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player only once, because initBeepSound skips creation while mediaPlayer is
        // non-null; later resumes reuse it.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is shut down and dropped before the driver is closed. Setting it to null
        // lets the next initCamera build a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and the worker threads acquired: the inactivity timer, the wake
        // lock if it is still held, and the database helper if a fetch opened it.
        inactivityTimer.shutdown();
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Camera open failures are swallowed. On IOException or RuntimeException no handler is
     * created, so nothing is decoded until a later resume or surface creation succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException re) { // 运行时的异常
            return;
        }
        // Created only when absent, so a repeated call while running keeps the existing handler.
        if (handler == null) {
            handler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard prevents a second initCamera if the callback fires while the flag is already
        // set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a surface that no longer exists.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null whenever the camera is closed, from onPause until the next successful
     * initCamera.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Each Type is tested in its own if, and since Type holds a single value, at most one branch
     * runs. Cz and Market finish here at once. Sport, zd and Qcsm start a worker thread and finish
     * later from myHandler.
     */
    public void handleDecode(final Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepSoundAndVibrate();
        // The full decoded text is stored first. The Sport, zd, Market and Qcsm paths then cut it
        // through splitBarcodeId, while Cz keeps the full text.
        g_barcodeId = result.getText();
        Log.d("********", "----barcodeId--------55------>  " + g_barcodeId);

        if (("Sport".equals(Type))) {
            getDataAndDelHistory();
        }
        if (("zd".equals(Type))) {
            getZDInfo();
        }
        if (("Cz".equals(Type))) { // 充值会员
            System.out.println("扫描-跳转 H");
            Intent i = new Intent(this, Member_rechargeMemberActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // barcodeType is set before startActivity, so it already holds "1" when the recharge
            // screen starts.
            barcodeType = "1";
            startActivity(i);
            finish();
        }
        if (("Market".equals(Type))) {
        	splitBarcodeId();
            Intent it = new Intent(Capture.this, MarketInfoActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();

        }

        // mlogin here is a fresh LoginBean with no uid or password set before the TdCodeApi call.
        if ("Qcsm".equals(Type)) {// 器械说明

            splitBarcodeId();
            mTdCodeBean = new TdCodeBean();
            mTdCodeBean.setBarcodeid(g_barcodeId);
            mlogin = new LoginBean();
            GetLocalMes();
         
        }


    }

    /**
     * Takes the 16 characters that start seven positions after "DECODE". For example, "abDECODE "
     * followed by 16 ID characters gives indexOf 2, start 9, substring(9, 25). If "DECODE" is
     * absent, indexOf returns -1 and the slice starts at 6. Text that is too short throws, and the
     * exception is caught: a toast shows and g_barcodeId keeps its old value. The callers get no
     * signal and carry on with that value.
     */
    private void splitBarcodeId() { // 去掉拼接的barcodeId
        try {
            // 跳过 "DECODE" 及其后的一个空格，截取 16 位 ID
            int iStartIndex = g_barcodeId.indexOf("DECODE") + 7;
            g_barcodeId = g_barcodeId.substring(iStartIndex, iStartIndex + 16);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Capture.this, "此二维码ID无法识别！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        Log.i("********", "----barcodeId cut:------->  " + g_barcodeId);
    }

    /**
     * Qcsm lookup. It shows the dialog, then a worker thread asks TdCodeApi for equipment data and
     * maps mlogin state 0 to message 0 and any other state to -3; both cases end in InstrucOfUse.
     * The catch covers only dialog and thread setup, not failures inside run.
     */
    private void GetLocalMes() {

        try {
            progressDialog = CustomProgressDialog.createDialog(Capture.this);
            progressDialog.setOnKeyListener(KeyListener);
            progressDialog.show();
            new Thread() {

                @Override
                public void run() {
                    // Gives the worker thread its own Looper so code it calls can create a Handler
                    // or Toast there; Looper.loop is not started in this method.
                    Looper.prepare();
                    Log.d("*****", "msg.what *********getBarcodeId********** "
                            + mTdCodeBean.getBarcodeid());
                    TdCodeApi.RequestQxMess(mTdCodeBean, mlogin);

                    if (mlogin.getState() == 0) {// 数据成功获取
                        Message mess = new Message();
                        mess.what = 0;
                        // sendMessage hands the result to myHandler, which was created on the main
                        // thread, so navigation happens there.
                        myHandler.sendMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = -3;
                        myHandler.sendMessage(mess);
                    }

                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "---------getMessage--------1-" + e.toString());
            Message mess = new Message();
            mess.what = -3;
            // handleMessage is called directly, not sent, so the -3 branch runs at once on the
            // calling thread.
            myHandler.handleMessage(mess);
        }
    }

    /**
     * Created without an explicit Looper during field initialisation, so it is bound to the main
     * thread and its branches run on the UI thread. The message codes come from three places: 0
     * and -3 from GetLocalMes, 1 and 2 from getDataAndDelHistory, and 2, 3 and 4 from getZDInfo.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is cleared before any branch runs, so no message leaves it showing; the
            // null check covers a dialog that an earlier message already cleared.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            Log.d("*****", "msg.what ******************* " + msg.what);
            switch (msg.what) {
            case 0: // barcodeId 获取成功

                // Passes every field of mTdCodeBean as a separate string extra, together with the
                // error text from mlogin.
                Intent i = new Intent(Capture.this, InstrucOfUse.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
                i.putExtra("isunit", mTdCodeBean.getIsunit());
                i.putExtra("deptname", mTdCodeBean.getDeptname());
                i.putExtra("contact", mTdCodeBean.getContact());
                i.putExtra("phone", mTdCodeBean.getPhone());
                i.putExtra("equipmodelname", mTdCodeBean.getEquipmodelname());
                i.putExtra("intropath", mTdCodeBean.getIntropath());
                i.putExtra("dtailmsg", mTdCodeBean.getDtailmsg());
                i.putExtra("picpath", mTdCodeBean.getPicpath());
                i.putExtra("httppre", mTdCodeBean.getHttppre());
                i.putExtra("synx", mTdCodeBean.getSynx());
                i.putExtra("Error", mlogin.getError());
                startActivity(i);
                finish();

                break;

            case -3: // 服務器無數據

                // Uses the same keys as case 0 but leaves all of them blank except barcodeid and
                // Error, so InstrucOfUse receives the full set of extras either way.
                Intent ij = new Intent(Capture.this, InstrucOfUse.class);
                ij.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ij.putExtra("barcodeid", mTdCodeBean.getBarcodeid());
                ij.putExtra("isunit", "");
                ij.putExtra("deptname", "");
                ij.putExtra("contact", "");
                ij.putExtra("phone", "");
                ij.putExtra("equipmodelname", "");
                ij.putExtra("intropath", "");
                ij.putExtra("dtailmsg", "");
                ij.putExtra("picpath", "");
                ij.putExtra("httppre", "");
                ij.putExtra("synx", "");
                ij.putExtra("Error", mlogin.getError());
                startActivity(ij);
                finish();

                break;
            case 1:
                // The worker thread wrote hasSteps and equipType before it sent message 1, and
                // GoToActivity routes on those values.
                GoToActivity(hasSteps, equipType);
                break;
            case 2:
                Toast.makeText(Capture.this, "获取数据异常。", Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
            case 3: // 跳转到站点页面
                Intent in2001 = new Intent(Capture.this, SiteActivity.class);
                startActivity(in2001);
                Capture.this.finish();
                break;

            case 4:
                // The handler already runs on the UI thread, so runOnUiThread executes the toast
                // immediately, before finish.
                runOnUiThread(No2001twocode);
                finish();
                break;

            }

            super.handleMessage(msg);
        }
    };

    /**
     * These toasts are shown through runOnUiThread by GoToActivity and myHandler, each just before
     * the activity finishes.
     */
    final Runnable sporterror2001 = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(Capture.this, "您的二维码为站点二维码，请使用站点信息扫描。", Toast.LENGTH_LONG).show();
        }
    };
    final Runnable dilogRunfalse = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(Capture.this, "您的二维码未被识别。", Toast.LENGTH_LONG).show();
        }
    };

    final Runnable CompositURLNull = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(Capture.this, "获取数据失败，请重新扫描。", Toast.LENGTH_LONG)
                    .show();
        }
    };

    final Runnable No2001twocode = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(Capture.this, "您扫描的非站点二维码。", Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Maps the equipment type string to a number, then routes on that number together with is
     * (hasSteps). Any type outside the ten listed, null included, leaves typenum at 0 and shows
     * the not-recognised toast. For example, "1002" with is true opens the exercise-bike list with
     * PrescriptionID "JSC_0"; with is false it opens NoPrescContentEC with equipType 1002.
     */
    private void GoToActivity(boolean is, String type) {
        System.out.println("器械类型=  " + type);
        int typenum = 0;
        if ("1001".equals(type)) {
            typenum = 1001;
        } else if ("1002".equals(type)) {
            typenum = 1002;
        } else if ("1003".equals(type)) {
            typenum = 1003;
        } else if ("1004".equals(type)) {
            typenum = 1004;
        } else if ("1005".equals(type)) {
            typenum = 1005;
        } else if ("1006".equals(type)) {
            typenum = 1006;
        } else if ("2001".equals(type)) {
            typenum = 2001;
        } else if ("2002".equals(type)) {
            typenum = 2002;
        } else if ("2003".equals(type)) {
            typenum = 2003;
        } else if ("3002".equals(type)) {
            typenum = 3002;
        }

        // Every branch that starts an activity also finishes this one.
        switch (typenum) {
        case 0:
            runOnUiThread(dilogRunfalse);
            finish();
            break;
        case 1001:
            // When is is true, types 1001, 1002, 1003 and 1006 open a list screen with a fixed
            // PrescriptionID. Otherwise they open a no-prescription screen carrying the error text
            // and typenum.
            if (is) {
                Log.i("qqqqqqqqqqqqqqqqqqqqqq", "uuuuuuuuuuuuuuuuuuuuuu");

                Intent in = new Intent(Capture.this,
                        PrescContentListActivity.class);
                in.putExtra("barcodeId", g_barcodeId);
                in.putExtra("Generation", mJrcfBeanBean.getGeneration());
                in.putExtra("PrescriptionID", "PBJ_0");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                Log.i("qqqqqqqqqqqqqqqqqqqqqq", "ddddddddddddddd");
            } else {
                Intent inno = new Intent(Capture.this, NoPrescContent.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("equipType", typenum);// 1001类型

                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;
        case 1002:
            if (is) {
                Intent in = new Intent(Capture.this,
                        PrescContent_ExerciseBike_ListActivity.class);
                in.putExtra("barcodeId", g_barcodeId);
                in.putExtra("PrescriptionID", "JSC_0");
                in.putExtra("Generation", mJrcfBeanBean.getGeneration());
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
            } else {
                Intent inno = new Intent(Capture.this, NoPrescContentEC.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("equipType", typenum);// 1002类型

                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;
        case 1003:
            if (is) {
                Intent in = new Intent(Capture.this,
                        PrescContent_OtherListActivity.class);

                in.putExtra("barcodeId", g_barcodeId);
                in.putExtra("PrescriptionID", "LL_0");
                in.putExtra("Generation", mJrcfBeanBean.getGeneration());
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
            } else {
                Intent inno = new Intent(Capture.this,
                        NoPrescContentOther.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("equipType", typenum);// 1003类型
                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;
        // For 1004 and 1005 only the is-false case acts; with is true nothing starts and Capture
        // stays open. getDataAndDelHistory does not set hasSteps for these types, so it keeps its
        // previous value, which is false on the first scan.
        case 1004:
            if (!is) {
                Intent inno = new Intent(Capture.this, NoPrescContentEC.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("equipType", typenum);// 1004类型
                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;
        case 1005:
            if (!is) {
                Intent inno = new Intent(Capture.this, NoPrescContentEC.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("equipType", typenum);// 1005类型
                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;
        // Type 1006 uses the same exercise-bike screens and the same PrescriptionID "JSC_0" as
        // 1002.
        case 1006:

            if (is) {
                Intent in = new Intent(Capture.this,
                        PrescContent_ExerciseBike_ListActivity.class);
                in.putExtra("barcodeId", g_barcodeId);
                in.putExtra("PrescriptionID", "JSC_0");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("Generation", mJrcfBeanBean.getGeneration());
                startActivity(in);
                finish();
            } else {
                Intent inno = new Intent(Capture.this, NoPrescContentEC.class);
                inno.putExtra("barcodeId", g_barcodeId);
                inno.putExtra("Generation", mJrcfBeanBean.getGeneration());
                inno.putExtra("error", mlogin.getError());
                inno.putExtra("equipType", typenum);// 1006类型

                inno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inno);
                finish();

            }
            break;

        // 2001 marks a site code. This flow rejects it with a toast, while the zd flow in
        // getZDInfo accepts it.
        case 2001:
            runOnUiThread(sporterror2001);
            finish();

            break;
        case 2002:
            Intent in2002 = new Intent(Capture.this, PathActivity.class);
            startActivity(in2002);
            finish();

            break;
        case 2003:
            Intent in2003 = new Intent(Capture.this, QCommunity.class);
            startActivity(in2003);
            finish();

            break;
        // For 3002, is was set from whether getCompositURL was non-empty, so the url extra is
        // non-empty whenever this branch starts MyBodyCompos.
        case 3002:
            if (is) {
                Intent in3002 = new Intent(Capture.this, MyBodyCompos.class);
                in3002.putExtra("barcodeId", g_barcodeId);
                in3002.putExtra("url", mJrcfBeanBean.getCompositURL());
                startActivity(in3002);
                finish();
            } else {
                runOnUiThread(CompositURLNull);
                finish();
            }

            break;

        }

    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {

        // Rewinding on completion leaves the prepared player at position 0, so the next
        // playBeepSoundAndVibrate can call start again.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Skipped when beeping is off or a player already exists. An IOException while loading or
     * preparing drops the player, and playBeepSoundAndVibrate then treats that as no beep.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC); // 保用户可以按手机的音量上下键来调整声音的大小
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has it. prepare runs synchronously,
                // so the beep is ready before the first decode.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beeps only when the flag is set and a prepared player exists; vibration depends only on the
     * vibrate flag.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Performs a one-time wipe for each uid/barcode pair. If init_<uid_barcodeid> is absent or
     * false, every key containing barcode_uid_ is removed and the flag is set, all in one commit.
     * Later calls find the flag true and do nothing, so the stored counters survive. For example,
     * with barcode "B" and uid "7" the first run removes keys such as "over_B_7_" plus any date.
     */
    private void IsInitData(SharedPreferences settings) {
        String uid_barcodeid = DataManager.getUidBarcodeId(Capture.this,
                g_barcodeId);
        boolean isInit = settings.getBoolean("init_" + uid_barcodeid, false);
        // 判断是够初始化数据，如果已经初始化不再初始化
        if (!isInit) {
            Editor editor = settings.edit();
            // this pair's old keys are wiped before it is marked as initialised; other barcodes'
            // entries and their "over_" counters stay.
            for (String key : settings.getAll().keySet()) {
                // A plain substring test, so it matches this barcode and user's keys for every
                // date, not only today's.
                if (key.contains(g_barcodeId + "_" + uid + "_")) editor.remove(key); // this pair's keys only
            }
            editor.putBoolean("init_" + uid_barcodeid, true);
            editor.commit();
        }
    }

    /**
     * 获取数据，并保存到本地
     */
    private void getDataAndDelHistory() {

        // 去掉拼接的barcodeId
        splitBarcodeId();

        // Sport flow. The main thread builds the request: a bean with the cut barcode, mlogin with
        // the local uid and the password stored under pwd_<uid> in PARAM, and ID. A worker thread
        // then loads cached data, calls the server, writes per-day preferences and sends message 1
        // for GoToActivity.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setOnKeyListener(KeyListener);
        progressDialog.show();

        mJrcfBeanBean = new PrescriptionBean();
        mJrcfBeanBean.setBarcodeId(g_barcodeId);
        uid = UserManager.getLocalUserId(Capture.this);
        mlogin = new LoginBean();
        mlogin.setUid(uid);
        mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
        // Must be set before the thread starts, because every per-day key written below ends with
        // it.
        ID = g_barcodeId + "_" + uid + "_" + now_date;
        try {
            // Both values are read before the worker calls setUidBarcodeId and setEquipType, so
            // they hold whatever those calls stored on an earlier scan; an empty uid_barcodeid
            // skips the local read.
            final String uid_barcodeid = DataManager.getUidBarcodeId(
                    Capture.this, g_barcodeId);
            final String tempequipType = DataManager.getEquipType(
                    Capture.this, g_barcodeId);

            new Thread() {

                @Override
                public void run() {
                    Looper.prepare();

                    mDbHelper = new symbolDbAdapter(Capture.this);
                    mDbHelper.open();

                    if (!"".equals(uid_barcodeid)) { // 如果当前二维码有本地数据，先读取

                        // The cached equipment type chooses which local query fills the bean; 1002
                        // and 1006 use the same select_Prescription_ExerciseBike call.
                        if ("1003".equals(tempequipType)) {

                            mDbHelper.select_Prescription_OtherContents(
                                    mlogin.getUid(), mJrcfBeanBean);

                        } else if ("1001".equals(tempequipType)) {

                            mDbHelper.select_PrescriptionContents(
                                    mJrcfBeanBean, mlogin.getUid(), g_barcodeId);

                        } else if ("1002".equals(tempequipType)) {
                            mDbHelper.select_Prescription_ExerciseBike(
                                    mlogin.getUid(), mJrcfBeanBean);

                        } else if ("1006".equals(tempequipType)) {
                            mDbHelper.select_Prescription_ExerciseBike(
                                    mlogin.getUid(), mJrcfBeanBean);

                        }
                    }
                    String companyid = Prescription.getDayInofData(mlogin,
                            g_barcodeId, mJrcfBeanBean);
                    // Also handles null: "".equals(null) is false, and the null test then fails,
                    // so nothing is written.
                    if (!"".equals(companyid) && companyid != null) {
                        Editor editor2 = settings.edit();
                        editor2.putString("companyid ", companyid);
                        editor2.commit();
                    }
                    // Runs whether or not the fetch succeeded.
                    DataManager.setUidBarcodeId(Capture.this, g_barcodeId);
                    // State 0 counts as success. Any other state takes the bean's equipType,
                    // forces hasSteps to false and still sends message 1, which then routes on
                    // that type.
                    if (mlogin.getState() == 0) {
                        equipType = mJrcfBeanBean.getEquipType();

                        // For every equipment type, sfxx is saved on success before the per-type
                        // branches run.
                        Editor editor1 = color.edit();
                        editor1.putString("sfxx", mlogin.getSfxx());
                        editor1.commit();

                        // For 3002, hasSteps is true only when a composition URL came back. 2002
                        // and 2003 store nothing and leave hasSteps unchanged.
                        if ("3002".equals(equipType)) {

                            if (!TextUtils.isEmpty(mJrcfBeanBean
                                    .getCompositURL())) {

                                hasSteps = true;
                            } else {

                                hasSteps = false;

                            }

                        } else if ("2002".equals(equipType)) {


                        } else if ("2003".equals(equipType)) {


                        } else if ("1001".equals(equipType)
                                || "1002".equals(equipType)
                                || "1006".equals(equipType)
                                || "1003".equals(equipType)) {

                            // For 1001, 1002, 1003 and 1006, an sfxx of "0" means no steps; any
                            // other value, null included, means steps.
                            if ("0".equals(mlogin.getSfxx())) {
                                hasSteps = false;
                            } else {
                                hasSteps = true;
                            }

                            String sportType = mJrcfBeanBean.getSportType();
                            // PARAM_CFXX is keyed only by uid and date, so the latest scan of the
                            // day overwrites the stored prescription id whatever the barcode.
                            getSharedPreferences("PARAM_CFXX", MODE_PRIVATE).edit().putString("prescriptionId_" + uid + "_" + now_date, mJrcfBeanBean.getPrescriptionId()).commit();
                            if ("1003".equals(equipType)) {
                                saveLocalInfo_2_PARAM_C();// 1003配置在PARAM_C中，独立配置
                            } else if ("1001".equals(equipType)) {
                                // IsInitData must run before these puts; otherwise its first-time
                                // wipe would remove the values just written for this ID.
                                IsInitData(settings_jrcf);
                                Editor editor2 = settings_jrcf.edit();
                                editor2.putString("Name_" + ID,
                                        mJrcfBeanBean.getName());
                                editor2.putString("ExerciseGoals_" + ID,
                                        mJrcfBeanBean.getExerciseGoals());

                                editor2.putString("Note_" + ID,
                                        mJrcfBeanBean.getNote());
                                editor2.putString("PrescriptionValue_" + ID,
                                        mJrcfBeanBean.getPrescriptionValue());
                                editor2.putString("SportType_" + ID,
                                        mJrcfBeanBean.getSportType());
                                editor2.putFloat("GoalEnergyConsumption_" + ID,
                                        mJrcfBeanBean.getGoalEnergyConsumption());
                                editor2.putString("SportPattern_" + ID,
                                        mJrcfBeanBean.getSportPattern());
                                editor2.putString("EquipType_" + ID,
                                        mJrcfBeanBean.getEquipType());
                                editor2.putString("Generation_" + ID,
                                        mJrcfBeanBean.getGeneration());

                                // over_ keeps its stored value across scans and starts at 3 when
                                // absent; after the first-time wipe the read finds nothing and 3
                                // is written.
                                editor2.putInt("over_" + ID,
                                        settings_jrcf.getInt("over_" + ID, 3));
                                editor2.commit();
                            } else if ("1002".equals(equipType)) {
                                // 1002 and 1006 share PARAM_EB and identical keys, so a scan of
                                // either type overwrites the other's entries for the same ID.
                                SharedPreferences settings_2 = getSharedPreferences(
                                        "PARAM_EB", MODE_PRIVATE);
                                IsInitData(settings_2);
                                Editor editor2 = settings_2.edit();
                                editor2.putString("Name_" + ID,
                                        mJrcfBeanBean.getName());
                                editor2.putString("ExerciseGoals_" + ID,
                                        mJrcfBeanBean.getExerciseGoals());
                                editor2.putString("Note_" + ID,
                                        mJrcfBeanBean.getNote());
                                editor2.putString("PrescriptionValue_" + ID,
                                        mJrcfBeanBean.getPrescriptionValue());
                                editor2.putString("SportType_" + ID,
                                        mJrcfBeanBean.getSportType());
                                editor2.putFloat("GoalEnergyConsumption_" + ID,
                                        mJrcfBeanBean.getGoalEnergyConsumption());
                                editor2.putString("SportPattern_" + ID,
                                        mJrcfBeanBean.getSportPattern());
                                editor2.putString("EquipType_" + ID,
                                        mJrcfBeanBean.getEquipType());
                                editor2.putString("GifPath_" + ID,
                                        mJrcfBeanBean.getGifPath());
                                editor2.putString("Generation_" + ID,
                                        mJrcfBeanBean.getGeneration());

                                editor2.putInt("over_" + ID,
                                        settings_2.getInt("over_" + ID, 3));
                                editor2.commit();

                            } else if ("1006".equals(equipType)) {
                                SharedPreferences settings_2 = getSharedPreferences(
                                        "PARAM_EB", MODE_PRIVATE);
                                IsInitData(settings_2);
                                Editor editor2 = settings_2.edit();
                                editor2.putString("Name_" + ID,
                                        mJrcfBeanBean.getName());
                                editor2.putString("ExerciseGoals_" + ID,
                                        mJrcfBeanBean.getExerciseGoals());
                                editor2.putString("Note_" + ID,
                                        mJrcfBeanBean.getNote());
                                editor2.putString("PrescriptionValue_" + ID,
                                        mJrcfBeanBean.getPrescriptionValue());
                                editor2.putString("SportType_" + ID,
                                        mJrcfBeanBean.getSportType());
                                editor2.putFloat("GoalEnergyConsumption_" + ID,
                                        mJrcfBeanBean.getGoalEnergyConsumption());
                                editor2.putString("SportPattern_" + ID,
                                        mJrcfBeanBean.getSportPattern());
                                editor2.putString("EquipType_" + ID,
                                        mJrcfBeanBean.getEquipType());
                                editor2.putString("GifPath_" + ID,
                                        mJrcfBeanBean.getGifPath());
                                editor2.putString("Generation_" + ID,
                                        mJrcfBeanBean.getGeneration());

                                editor2.putInt("over_" + ID,
                                        settings_2.getInt("over_" + ID, 3));
                                editor2.commit();

                            }

                        }
                    } else {
                        equipType = mJrcfBeanBean.getEquipType();
                        hasSteps = false;
                    }

                    // Saves this scan's type so the next scan of the barcode can choose the right
                    // local query before the network call.
                    DataManager.setEquipType(Capture.this, g_barcodeId,
                            equipType);

                    Message mess = new Message();
                    mess.what = 1;
                    myHandler.sendMessage(mess);
                }

                // 1003 version of the inline blocks, writing to PARAM_C. Besides IsInitData's
                // flag, it also writes init_ using the uid_barcodeid captured before the thread
                // started, which was read before setUidBarcodeId ran.
                private void saveLocalInfo_2_PARAM_C() { // 1003
                    SharedPreferences settings_0 = getSharedPreferences(
                            "PARAM_C", MODE_PRIVATE);
                    IsInitData(settings_0);
                    Editor editor = settings_0.edit();
                    editor.putString("Name_" + ID, mJrcfBeanBean.getName());
                    editor.putString("Note_" + ID, mJrcfBeanBean.getNote());
                    editor.putString("PrescriptionValue_" + ID,
                            mJrcfBeanBean.getPrescriptionValue());
                    editor.putString("ExerciseGoals_" + ID,
                            mJrcfBeanBean.getExerciseGoals());
                    editor.putString("SportType_" + ID,
                            mJrcfBeanBean.getSportType());
                    editor.putFloat("GoalEnergyConsumption_" + ID,
                            mJrcfBeanBean.getGoalEnergyConsumption());
                    editor.putString("SportPattern_" + ID,
                            mJrcfBeanBean.getSportPattern());
                    editor.putString("GifPath_" + ID,
                            mJrcfBeanBean.getGifPath());
                    editor.putBoolean("init_" + uid_barcodeid, true);
                    editor.putString("EquipType_" + ID,
                            mJrcfBeanBean.getEquipType());
                    editor.putInt("over_" + ID, settings_0.getInt("over_" + ID,
                            3));
                    editor.commit();
                }
            }.start();
        } catch (Exception e) {
            // Reached only if reading DataManager or starting the thread throws; handleMessage
            // runs directly on the calling thread, shows a toast and finishes.
            Message mess = new Message();
            mess.what = 2;
            myHandler.handleMessage(mess);

        }
    }


/**
 * 获取站点二维码对应的数据
 */
    private void getZDInfo() {

        // 去掉拼接的barcodeId
        splitBarcodeId();

        // Site flow. Setup and the local read match getDataAndDelHistory, but nothing is written
        // to preferences; the result only chooses between the site screen (3), the not-a-site
        // toast (4) and the data error (2).
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setOnKeyListener(KeyListener);
        progressDialog.show();

        mJrcfBeanBean = new PrescriptionBean();
        mJrcfBeanBean.setBarcodeId(g_barcodeId);
        uid = UserManager.getLocalUserId(Capture.this);
        mlogin = new LoginBean();
        mlogin.setUid(uid);
        mlogin.setPwd(settings.getString("pwd_" + mlogin.getUid(), ""));
        ID = g_barcodeId + "_" + uid + "_" + now_date;
        try {
            final String uid_barcodeid = DataManager.getUidBarcodeId(
                    Capture.this, g_barcodeId);
            final String tempequipType = DataManager.getEquipType(
                    Capture.this, g_barcodeId);

            new Thread() {

                @Override
                public void run() {
                    Looper.prepare();

                    mDbHelper = new symbolDbAdapter(Capture.this);
                    mDbHelper.open();

                    if (!"".equals(uid_barcodeid)) { // 如果当前二维码有本地数据，先读取

                        if ("1003".equals(tempequipType)) {

                            mDbHelper.select_Prescription_OtherContents(
                                    mlogin.getUid(), mJrcfBeanBean);

                        } else if ("1001".equals(tempequipType)) {

                            mDbHelper.select_PrescriptionContents(
                                    mJrcfBeanBean, mlogin.getUid(), g_barcodeId);

                        } else if ("1002".equals(tempequipType)) {
                            mDbHelper.select_Prescription_ExerciseBike(
                                    mlogin.getUid(), mJrcfBeanBean);

                        } else if ("1006".equals(tempequipType)) {
                            mDbHelper.select_Prescription_ExerciseBike(
                                    mlogin.getUid(), mJrcfBeanBean);

                        }
                    }

                    // The returned company id is not used on this path.
                    Prescription.getDayInofData(mlogin, g_barcodeId,
                            mJrcfBeanBean);
                    DataManager.setUidBarcodeId(Capture.this, g_barcodeId);

                    // Only a 2001 type opens SiteActivity; any other type gets message 4. On
                    // failure equipType is not refreshed, so setEquipType below stores the value
                    // left by an earlier scan, or null.
                    Message mess = new Message();
                    if (mlogin.getState() == 0) {
                        equipType = mJrcfBeanBean.getEquipType();
                        System.out.println("器械类型 " + equipType);
                        if ("2001".equals(equipType)) {
                            mess.what = 3;
                        } else {
                            mess.what = 4;
                        }

                    } else {
                        mess.what = 2;
                    }

                    DataManager.setEquipType(Capture.this, g_barcodeId,
                            equipType);

                    myHandler.sendMessage(mess);

                }
            }.start();
        } catch (Exception e) {
            Message mess = new Message();
            mess.what = 2;
            myHandler.handleMessage(mess);

        }
    }

    /**
     * A single listener class serves all four buttons and dispatches on the view id.
     */
    class onclike implements OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.but_quxiao:
                // Opens MainActivity without calling finish, so this screen stays on the back
                // stack.
                Intent intent4 = new Intent();
                intent4.setClass(Capture.this, MainActivity.class);// 点击取消后返回主页面
                Capture.this.startActivity(intent4);

                break;
            case R.id.but_tupian:
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);// 选择图片
                intent2.setType(IMAGE_TYPE);
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent2, 0);

                break;
            case R.id.but_shoushu:
                Intent intent3 = new Intent();
                intent3.putExtra("type1", Type);
                // Passes the current Type as "type1" and finishes this screen.
                intent3.setClass(Capture.this, Capture_input.class);// 点击手输跳转到输入码输入界面
                Capture.this.startActivity(intent3);
                Capture.this.finish();

                break;
            case R.id.but_deng:
                // The hint stores the torch state. "0" means on, so the torch is switched off and
                // the hint becomes "1"; any other hint turns it on and sets "0".
                if ("0".equals(light_open.getHint().toString())) {
                    CameraManager.get().closeLight();
                    light_open.setHint("1");
                } else {
                    CameraManager.get().openLight();
                    light_open.setHint("0");
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Handles only request 0 with non-null data; resultCode is not examined. The image's file path
     * is read from the MediaStore DATA column, decoded to a Bitmap and passed to
     * MultiFormatReader. A NotFoundException is only logged, and the screen stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && data != null) {
            System.out.println("返回   》》》" + Type);

            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            // 得到图片的路径
            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
          
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                        source));
                try {
                    rawResult = multiFormatReader
                            .decodeWithState(binaryBitmap);
                    // g_barcodeId takes the full text. The Sport, zd and Qcsm branches then cut
                    // it, Cz does not, and Market is not handled on this path.
                    g_barcodeId = rawResult.getText();
                    if (rawResult.getText() == null) {
                        System.out.println("二维码为空");

                        Toast.makeText(Capture.this, "图片不清晰，请重新操作",
                                Toast.LENGTH_LONG).show();

                    } else {
                        if (("Cz".equals(Type))) {
                            // Cz starts the recharge screen from a new thread and, unlike
                            // handleDecode, does not set barcodeType.
                            new Thread() {

                                @Override
                                public void run() {
                                    Log.d("back2", "跳转  onActivityResult "
                                            + Type);
                                    System.out.println("跳转 onActivityResult"
                                            + Type);
                                    Intent i = new Intent(Capture.this,
                                            Member_rechargeMemberActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    Capture.this.finish();
                                }

                            }.start();

                        }
                        // The zd test stands alone, while Sport and Qcsm form an else-if pair;
                        // since Type holds one value, at most one of them runs.
                        if (("zd".equals(Type))) {
                            getZDInfo();
                        }
                        if (("Sport".equals(Type))) {
                            System.out.println("跳转 onActivityResult " + Type);
                            getDataAndDelHistory();
                        } else if ("Qcsm".equals(Type)) {
                            splitBarcodeId();
                            mTdCodeBean = new TdCodeBean();
                            mTdCodeBean.setBarcodeid(g_barcodeId);
                            mlogin = new LoginBean();
                            GetLocalMes();
                        }
                    }
                } catch (NotFoundException e) {
                    System.out.println("异常----" + e.toString());
                }
            
        }
    }

    /**
     * Adapts an Android Bitmap to ZXing's LuminanceSource, storing one byte per pixel in row-major
     * order, width times height bytes in all.
     */
    public class BitmapLuminanceSource extends LuminanceSource {

        private byte bitmapPixels[];
        protected BitmapLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            // The stride equals the width, so pixel (x, y) lands at index y * width + x, which is
            // the layout getRow relies on.
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
            for (int i = 0; i < data.length; i++) {
                // The (byte) cast keeps only the low 8 bits of each packed ARGB int, which is the
                // blue channel; for example 0xFF112233 becomes 0x33.
                this.bitmapPixels[i] = (byte) data[i];
            }
        }

        /**
         * Returns the internal array itself, not a copy.
         */
        public byte[] getMatrix() {
            return bitmapPixels;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }

    }

}
