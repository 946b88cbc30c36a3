/*
 * Shows one personal trainer's details and lets the member bind to that trainer. onCreate reads
 * the trainer id from the Intent and the member's uid and stored password from the "PARAM"
 * preferences. JrcfRequest then fetches the details on a worker thread, and chage sends the bind
 * request the same way when the bind button is pressed. Both workers report through myHandler with
 * a what code chosen from mlogin.getState(), and the handler passes view work to Runnables through
 * runOnUiThread. mbean and mlogin are the state shared between the screen and the workers, and a
 * screen-bright wake lock is held from onCreate to onDestroy.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;

/**
 * 私人教练信息以及绑定操作
 */
public class Member_sijiaoinfo extends Activity implements View.OnClickListener {

    /**
     * 经验
     */
    TextView experience;
    /**
     * 我的荣誉
     */
    TextView honor;
    /**
     * 真实姓名
     */
    TextView userName;
    /**
     * 状态
     */
    TextView stae;
    /**
     * 性别
     */
    TextView sex;
    /**
     * QQ
     */
    TextView qq;
    /**
     * 电话号码
     */
    TextView Tel;

    /**
     * 邮箱
     */
    TextView Email;

    /**
     * 所属俱乐部
     */
    TextView culb;
    /**
     * 简介
     */
    TextView remark;
    /**
     * 返回按钮
     */
    ImageView butback;

    /**
     * 绑定按钮
     **/
    Button bangding;
    /**
     * 用户信息
     */
    SharedPreferences settings;
    int port = 0;
    /**
     * 私教人员编号
     */
    String ServicePersonId;
    /**
     * Request and result holder: onCreate sets its ServicePersonId before the fetch, and
     * textRunSuccess and Success later read this same instance.
     */
    ServicePersonInfoBean mbean;
    private String uid;
    Bitmap bm = null;
    /**
     * Credentials sent with both requests; after each call its getState() decides the outcome,
     * with 0 taken as success.
     */
    LoginBean mlogin;
    /**
     * Each request creates a new dialog and stores it here, so onDestroy and the key listener
     * always dismiss the latest one.
     */
    private CustomProgressDialog progressDialog = null;
    ImageView top;
    private WakeLock mWakeLock;

    /**
     * Workers call handleMessage directly instead of posting, so this body runs on the calling
     * worker thread, which is why view updates go through runOnUiThread. what 0 renders the
     * details, 1 confirms the bind and -4 reports a failed bind; -3 and any other code only
     * dismiss the dialog.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            switch (msg.what) {
                case 0:
                    Log.i("shujuyoumeiyouyouya", "oooooooooooooooooooooo"
                            + mbean.getUserName() + mbean.getDeptName());
                    runOnUiThread(textRunSuccess);
                    break;
                case 1:
                    runOnUiThread(Success);
                    break;
                case -4:
                    runOnUiThread(falie);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on and bright while the lock is held, and
        // ON_AFTER_RELEASE keeps it on briefly after release.
        mWakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "ATAAW");
        // Acquired with no timeout, so it stays held until onDestroy releases it.
        mWakeLock.acquire();
        // Comes after requestWindowFeature, because Android requires window features to be
        // requested before content is set.
        setContentView(R.layout.sijao_item);

        Intent intent = getIntent();
        // Null if the caller passed no such extra; the value is copied into mbean before the
        // fetch.
        ServicePersonId = intent.getStringExtra("ServicePersonId");
        settings = getSharedPreferences("PARAM", MODE_PRIVATE);
        butback = (ImageView) findViewById(R.id.butback);
        butback.setOnClickListener(this);
        experience = (TextView) findViewById(R.id.experience);
        honor = (TextView) findViewById(R.id.honor);
        top = (ImageView) findViewById(R.id.s_per_picture);
        userName = (TextView) findViewById(R.id.userName);
        stae = (TextView) findViewById(R.id.stae);
        sex = (TextView) findViewById(R.id.sex);
        qq = (TextView) findViewById(R.id.qq);
        Tel = (TextView) findViewById(R.id.tel);
        Email = (TextView) findViewById(R.id.email);
        culb = (TextView) findViewById(R.id.culb);
        remark = (TextView) findViewById(R.id.remark);
        bangding = (Button) findViewById(R.id.bangding);
        bangding.setOnClickListener(this);
        mbean = new ServicePersonInfoBean();

        uid = settings.getString("uid", "");
        // Both reads default to empty; the password key includes the uid, so uid "42" is read from
        // "pwd_42".
        final String pwd_ = settings.getString("pwd_" + uid, "");
        mlogin = new LoginBean();
        mlogin.setUid(uid);
        mlogin.setPwd(pwd_);
        Log.i("dsssssssssssssssd", "" + ServicePersonId);
        mbean.setServicePersonId(ServicePersonId);
        // mbean must already carry the trainer id here, because JrcfRequest sends mbean with the
        // request.
        JrcfRequest();
    }

    /**
     * ---------取消dialog监听----------
     */
    DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
            // Back only dismisses the dialog while it is showing; the worker keeps running, and
            // returning false lets the dialog's own key handling go ahead.
            if (arg1 == KeyEvent.KEYCODE_BACK
                    && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return false;
        }
    };

    final Runnable textRunSuccess = new Runnable() {

        @Override
        public void run() {
            userName.setText(mbean.getUserName());
            stae.setText(mbean.getIsonline());
            experience.setText(mbean.getExperience());
            honor.setText(mbean.getHonor());
            remark.setText(mbean.getIntroduction());
            culb.setText(mbean.getDeptName());
            // Sex code "1" shows 男 and "2" shows 女; any other code leaves the field as it was.
            if (mbean.getSex().equals("1")) {
                sex.setText("男");
            }
            if (mbean.getSex().equals("2")) {
                sex.setText("女");
            }
            // 图片
            bm = BitmapFactory.decodeFile(mbean.getPicture());
            // getPicture() is read as a local file path; decodeFile returns null when the file
            // can't be decoded, and the drawable then shows nothing.
            Drawable drawable = new BitmapDrawable(bm);
            top.setImageDrawable(drawable);
            // The bind button is made visible here, only after the details have been filled in.
            bangding.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Runs for what 1: passes the uid and the displayed mbean to DataManager.saveSJInfo, then
     * shows the success toast.
     */
    final Runnable Success = new Runnable() {

        @Override
        public void run() {
            DataManager.saveSJInfo(Member_sijiaoinfo.this, uid, mbean);
            Toast.makeText(Member_sijiaoinfo.this, "绑定成功",
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs for what -4, which comes from a non-zero bind state or from a failure to start the
     * worker.
     */
    final Runnable falie = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(Member_sijiaoinfo.this,
                    "绑定失败，请联系管理员或私教", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fetches the details: shows the progress dialog, then on a new thread calls
     * BandPersonaltrainer with mlogin and mbean, mapping state 0 to what 0 and any other state to
     * -3.
     */
    private void JrcfRequest() {
        progressDialog = CustomProgressDialog.createDialog(Member_sijiaoinfo.this);
        progressDialog.setOnKeyListener(KeyListener);
        progressDialog.show();
        try {
            new Thread() {

                @Override
                public void run() {
                    // Gives the worker thread a Looper, which Android requires before a Handler
                    // can be created on that thread.
                    Looper.prepare();
                    ServicePersonApi.BandPersonaltrainer(mlogin, mbean);
                    Log.e("INFO",
                            "---------getMessage getState--------5-> "
                                    + mlogin.getState());
                    if (mlogin.getState() == 0) {
                        Message mess = new Message();
                        mess.what = 0;
                        myHandler.handleMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = -3;
                        myHandler.handleMessage(mess);
                    }
                }
            }.start();
        } catch (Exception e) {
            // This catch gets only exceptions from creating or starting the thread, not those
            // thrown inside run().
            Log.e("ERROR", "---------getMessage--------1-" + e.toString());
            Message mess = new Message();
            mess.what = -3;
            myHandler.handleMessage(mess);
        }
    }

    /**
     * Sends the bind request with the same dialog-and-thread pattern, passing mlogin and
     * ServicePersonId; state 0 maps to what 1 and any other state to -4.
     */
    private void chage() {
        progressDialog = CustomProgressDialog.createDialog(Member_sijiaoinfo.this);
        progressDialog.setOnKeyListener(KeyListener);
        progressDialog.show();
        try {
            new Thread() {

                @Override
                public void run() {
                    Looper.prepare();
                    ServicePersonApi.chanegServicePersonInfofRequest(mlogin,
                            ServicePersonId);
                    Log.e("INFO",
                            "---------getMessage getState--------5-> "
                                    + mlogin.getState());
                    if (mlogin.getState() == 0) {
                        Message mess = new Message();
                        mess.what = 1;
                        myHandler.handleMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = -4;
                        myHandler.handleMessage(mess);
                    }
                }
            }.start();
        } catch (Exception e) {
            Log.e("ERROR", "---------getMessage--------1-" + e.toString());
            Message mess = new Message();
            mess.what = -4;
            myHandler.handleMessage(mess);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // release() on a lock that isn't held throws, hence the isHeld check.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == butback) {
            finish();
        }
        if (v == bangding) {
            // chage() only starts the worker, and finish() runs at once without waiting; the
            // result toast appears later, when the handler gets the outcome.
            chage();
            finish();

        }

    }
}
