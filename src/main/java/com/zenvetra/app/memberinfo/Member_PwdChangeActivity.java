/*
 * Lets a signed-in member change their password by entering the old password and the new one
 * twice, checking them locally, then sending the change on a worker thread. onClick validates the
 * input and builds a LoginBean from the stored uid and phone. MemberRegister shows a progress
 * dialog and calls the remote API, and myHandler turns the resulting state into a message. On
 * success the new credentials are written to the PARAM preferences, and each outcome ends in a
 * dialog whose button closes the activity. A screen-bright wake lock is held from onCreate until
 * onDestroy.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.rest.Member_InfoApi;

public class Member_PwdChangeActivity extends Activity implements View.OnClickListener {

    EditText E_old_pwd;
    EditText E_pwd;
    EditText E_pwd_next;
    Button send;
    ImageView butback;

    LinearLayout line_name;

    /**
     * Request bean shared by onClick, the worker thread and myHandler; the API call fills its
     * state and error, which the handler reads afterwards.
     */
    LoginBean mlogin;
    /**
     * Kept in a field because the worker thread in MemberRegister sends it alongside mlogin.
     */
    String old_pwd;
    CustomProgressDialog progressDialog = null;
    PowerManager.WakeLock wakeLock;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK combined with ON_AFTER_RELEASE keeps the screen on and bright
        // while this activity lives; onDestroy releases the lock only if it is still held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "ATAAW");

        wakeLock.acquire();
        //去除标题栏（应用的名字部分）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pwd_change);
        line_name = (LinearLayout) findViewById(R.id.line_name);

        //获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams lp = line_name.getLayoutParams();
        // Integer math multiplies before dividing, so a 1920-pixel-high display gives 1920*2/4 =
        // 960 pixels, half the screen.
        lp.height = dm.heightPixels*2/4;
        initView();
    }

    @Override
    protected void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }


    /**
     * Holds PARAM_tmp after initView; a successful change in myHandler reassigns it to PARAM.
     */
    private SharedPreferences settings;

    private void initView() {
        settings = getSharedPreferences("PARAM_tmp", MODE_PRIVATE);

        E_old_pwd = (LineEditText) findViewById(R.id.old_pwd);
        E_old_pwd.setHint("输入原密码.");
        E_old_pwd.setSingleLine();
        E_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Each of the three fields is masked as a password and capped at 20 characters by a
        // LengthFilter.
        E_old_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        E_pwd = (LineEditText) findViewById(R.id.pwd);
        E_pwd.setHint("输入新密码.");
        E_pwd.setSingleLine();
        E_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        E_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        E_pwd_next = (LineEditText) findViewById(R.id.E_pwd_next);
        E_pwd_next.setHint("再输入一次密码.");
        E_pwd_next.setSingleLine();
        E_pwd_next.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        E_pwd_next.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

        butback = (ImageView) findViewById(R.id.btnClose);
        butback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == butback) {
            finish();
        }
        if (v == send) {
            // A null Editable is treated as an empty string, so the emptiness check below rejects
            // it.
            old_pwd = E_old_pwd.getText() == null ? "" : E_old_pwd.getText() + "".trim();
            if ("".equals(old_pwd)) {
                Toast.makeText(Member_PwdChangeActivity.this, "请输入密码。", Toast.LENGTH_LONG).show();
                return;
            }
            String pew = E_pwd.getText() == null ? "" : E_pwd.getText() + "".trim();
            String pew_next = E_pwd_next.getText() == null ? "" : E_pwd_next.getText() + "".trim();
            // The new password is not tested for emptiness on its own: it must equal the
            // confirmation, and an empty confirmation is already rejected here.
            if ("".equals(pew_next)) {
                Toast.makeText(Member_PwdChangeActivity.this, "确认密码，不能为空。", Toast.LENGTH_LONG).show();
                return;
            }
            if (!pew.equals(pew_next)){
                Toast.makeText(Member_PwdChangeActivity.this, "您两次输入的密码不一致，请确认。", Toast.LENGTH_LONG).show();
                return;
            }
            // Checks run in a fixed order: old password present, confirmation present, both
            // entries equal, new differs from old. The first failure shows a toast and stops.
            if (pew.equals(old_pwd)){
                Toast.makeText(Member_PwdChangeActivity.this, "新密码与原密码相同，不需要修改。", Toast.LENGTH_LONG).show();
                return;
            }
            //准备好参数。发通过网络获取查询结果
            mlogin = new LoginBean();
            // Uid and phone come from the PARAM preferences and default to empty strings; the
            // phone key is per user, so uid 42 reads phone_42.
            SharedPreferences settings = getSharedPreferences("PARAM", MODE_PRIVATE);
            String uid = settings.getString("uid", "");
            mlogin.setUid(uid);
            mlogin.setPhone(settings.getString("phone_" + uid, ""));
            mlogin.setPwd(pew);
            MemberRegister();
        }
    }

    //提交修改密码请求
    private void MemberRegister() {
        // Shows a cancellable progress dialog, then calls the API off the UI thread. A
        // mlogin.getState() of 0 maps to message code 1 and anything else to -3. The catch covers
        // only dialog creation and thread start, because run() executes later on the new thread.
        try {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setOnKeyListener(KeyListener);
            progressDialog.show();
            new Thread() {
                public void run() {
                    // Gives the worker thread its own Looper so that code needing one on the
                    // current thread can run there.
                    Looper.prepare();
                    Member_InfoApi.modifyMemberPwdRequest(mlogin, old_pwd);
                    Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
                    if (mlogin.getState() == 0) {
                        Message mess = new Message();
                        mess.what = 1;
                        // handleMessage is called directly rather than posted, so it runs on this
                        // worker thread; the handler routes its dialog through runOnUiThread.
                        myHandler.handleMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = -3;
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

    /**
     * Text for the result dialog; myHandler sets it just before posting textRunSuccess_0, which
     * reads it when it runs.
     */
    String mess1 = "";

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Each result first closes and clears the progress dialog, so a later request creates
            // a fresh one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            switch (msg.what) {
                case -3:
                    mess1 = mlogin.getError();
                    runOnUiThread(textRunSuccess_0);
                    break;
                case 1:
                    // The stored verification code in PARAM_tmp is cleared before settings is
                    // switched to PARAM, where uid, pwd_<uid> and phone_<uid> are rewritten from
                    // the bean.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("checkCode", "");
                    editor.commit();
                    settings = getSharedPreferences("PARAM", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = settings.edit();
                    editor1.putString("uid", mlogin.getUid());
                    editor1.putString("pwd_" + mlogin.getUid(), mlogin.getPwd());
                    editor1.putString("phone_" + mlogin.getUid(), mlogin.getPhone());
                    editor1.commit();

                    mess1 = "密码修改成功，请记住您的现在密码：" + mlogin.getPwd();
                    runOnUiThread(textRunSuccess_0);
                    break;
                case 3:
                    // Code 3 comes only from the catch in MemberRegister.
                    mess1 = "登录失败：网络或者服务器连接出错";
                    runOnUiThread(textRunSuccess_0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    final Runnable textRunSuccess_0 = new Runnable() {
        public void run() {
            showDialog(mess1);
        }
    };

    //返回键关闭进度框
    DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back closes the progress dialog, and returning false leaves the key event to default
            // handling. The worker thread keeps running and still reports to myHandler.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            return false;
        }
    };

    // 关闭提示
    private void showDialog(String mess) {
        // Each result dialog finishes the activity when its single button is pressed.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
                .setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }
}
