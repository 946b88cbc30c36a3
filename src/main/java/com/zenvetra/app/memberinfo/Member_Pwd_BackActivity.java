/*
 * Recovers a forgotten password by phone: the member asks for an SMS verification code, enters it,
 * and the app requests a password reset for that phone. GetVerCode and getMemberPwdRequest each
 * call the remote API on a worker thread and report through myHandler. The handler either stores
 * the returned code in the PARAM_tmp preferences or shows the result. A separate countdown thread
 * re-enables the code link after about a minute by sending ticks to the same handler, which does
 * not close the progress dialog for those ticks. Code requests are counted in PARAM_tmp and
 * refused from the fourth on, and a screen-bright wake lock is held until onDestroy.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.LineEditText;
import com.zenvetra.app.rest.Member_InfoApi;

public class Member_Pwd_BackActivity extends Activity implements View.OnClickListener {

    EditText E_phone;
    EditText E_ver_code;
    TextView B_vercode;
    Button send;
    ImageView butback;

    LinearLayout line_name;

    LoginBean mlogin;
    CustomProgressDialog progressDialog = null;

    /**
     * Code returned by RequestVerificationCode; myHandler copies it into PARAM_tmp under
     * checkCode, and the send check compares against that stored copy.
     */
    String checkCode;

    PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "ATAAW");

        wakeLock.acquire();
        //去除标题栏（应用的名字部分）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pwd_back);
        line_name = (LinearLayout) findViewById(R.id.line_name);

        //获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams lp = line_name.getLayoutParams();
        // For example 1920*3 = 5760, and 5760/5 = 1152 pixels, three fifths of a 1920-pixel-high
        // display.
        lp.height = dm.heightPixels * 3 / 5;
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
     * PARAM_tmp preferences, which keep the request counter getCode and the last received
     * checkCode across launches of this screen.
     */
    private SharedPreferences settings;

    private void initView() {
        settings = getSharedPreferences("PARAM_tmp", MODE_PRIVATE);

        E_phone = (LineEditText) findViewById(R.id.phone);
        E_phone.setHint("注册时的手机号码");
        E_phone.setSingleLine();
        E_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});

        butback = (ImageView) findViewById(R.id.btnClose);
        butback.setOnClickListener(this);

        E_ver_code = (LineEditText) findViewById(R.id.code);
        E_ver_code.setHint("输入验证码");
        E_ver_code.setSingleLine();
        E_ver_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        B_vercode = (TextView) findViewById(R.id.B_vercode);
        B_vercode.setOnClickListener(this);
        // Underlines the link-style text view that requests a code and turns on anti-aliasing for
        // its text.
        B_vercode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        B_vercode.getPaint().setAntiAlias(true);

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

    }

    /**
     * Countdown seconds, shared by the countdown thread, which decrements it, and the UI
     * runnables, which display it and reset it to 60.
     */
    public int i = 60;
    @Override
    public void onClick(View v) {

        if (v == B_vercode) {
            String phone = E_phone.getText() == null ? "" : E_phone.getText() + "".trim();
            // Only exactly 11 characters pass, so a 10-digit entry is rejected before any counter
            // or network work.
            if ("".equals(phone) || phone.length() != 11) {
                Toast.makeText(Member_Pwd_BackActivity.this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
                return;
            }
            // The counter is incremented and committed before the limit check, so requests one to
            // three go through and the fourth and later are refused. Nothing in this class lowers
            // the counter again.
            int count = settings.getInt("getCode", 0);
            SharedPreferences.Editor editor = settings.edit();
            count = count + 1;
            editor.putInt("getCode", count);
            editor.commit();
            if (count >= 4) {
                Toast.makeText(Member_Pwd_BackActivity.this, "您请求验证码次数过多，已被禁止。", Toast.LENGTH_LONG).show();
                return;
            }
            // The link is disabled before the countdown starts, so it cannot be tapped again while
            // the timer runs.
            B_vercode.setEnabled(false);
            B_vercode.setText("重新获取验证码");
            // 倒计时，每秒刷新一次按钮文字
            new Thread() {
                public void run() {
                    Looper.prepare();
                    // Each pass sleeps one second, then decrements i and queues code 10 so the
                    // link shows the remaining seconds, e.g. 59 after the first second. Once the
                    // loop ends, code 11 re-enables the link and resets i.
                    while (i >= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i--;
                        Message mess = new Message();
                        mess.what = 10;
                        // sendMessage queues the tick on the handler's looper, the main thread.
                        // The request threads instead call handleMessage directly.
                        myHandler.sendMessage(mess);
                    }
                    Message mess = new Message();
                    mess.what = 11;
                    myHandler.sendMessage(mess);
                }
            }.start();
            //准备好参数。发通过网络获取查询结果
            mlogin = new LoginBean();
            mlogin.setPhone(phone);
            // The code request runs alongside the countdown thread; the two share myHandler.
            GetVerCode();
        }

        if (v == send) {
            String phone = E_phone.getText() == null ? "" : E_phone.getText() + "".trim();
            if ("".equals(phone) || phone.length() != 11) {
                Toast.makeText(Member_Pwd_BackActivity.this, "输入的手机号不合法，手机号码11位。", Toast.LENGTH_LONG).show();
                return;
            }
            // The entered code is trimmed and must equal the stored checkCode. An empty stored
            // code means no code has been received yet, so the reset is refused.
            String code = E_ver_code.getText() == null ? "" : E_ver_code.getText().toString().trim();
            String savedCode = settings.getString("checkCode", "");
            if ("".equals(savedCode) || !savedCode.equals(code)) {
                Toast.makeText(Member_Pwd_BackActivity.this, "验证码不正确。", Toast.LENGTH_LONG).show();
                return;
            }
            //准备好参数。发通过网络获取查询结果
            mlogin = new LoginBean();
            mlogin.setPhone(phone);
            getMemberPwdRequest();
        }

        if (v == butback) {
            finish();
        }

    }

    //请求短信验证码
    private void GetVerCode() {
        // Shows a progress dialog and asks the API for a code. A state of 0 with a non-null code
        // becomes message 0; otherwise the raw state itself becomes the message code, so whichever
        // case of myHandler matches that value handles it.
        try {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setOnKeyListener(KeyListener);
            progressDialog.show();
            new Thread() {
                public void run() {
                    Looper.prepare();
                    checkCode = Member_InfoApi.RequestVerificationCode(mlogin);
                    Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
                    if (mlogin.getState() == 0 && checkCode != null) {
                        Message mess = new Message();
                        mess.what = 0;
                        myHandler.handleMessage(mess);
                    } else {
                        Message mess = new Message();
                        mess.what = mlogin.getState();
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

    //找回密码请求
    private void getMemberPwdRequest() {
        // Same pattern as GetVerCode: state 0 maps to 1 and shows the new password, and anything
        // else maps to -3 with the bean's error text.
        try {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setOnKeyListener(KeyListener);
            progressDialog.show();
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Member_InfoApi.getMemberPwdRequest(mlogin);
                    Log.e("INFO", "---------getMessage getState--------5-> " + mlogin.getState());
                    if (mlogin.getState() == 0) {
                        Message mess = new Message();
                        mess.what = 1;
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

    String mess1 = "";

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Countdown ticks (10 and 11) leave the progress dialog alone, so a tick arriving
            // during a pending request does not close it.
            if (progressDialog != null && msg.what != 10 && msg.what != 11) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            switch (msg.what) {
                case -3:
                    mess1 = mlogin.getError();
                    runOnUiThread(textRunSuccess_0);
                    break;
                case 0:
                    Toast.makeText(Member_Pwd_BackActivity.this, "验证码已通过短信下发到您手机，请收到后填入到验证码输入框里。", Toast.LENGTH_LONG).show();
                    // Storing the code here is what lets the send check succeed later.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("checkCode", checkCode);
                    editor.commit();
                    break;
                case 1:
                    // editor was declared in case 0 but is in scope for the whole switch, so it is
                    // reassigned here. Clearing checkCode means the same code cannot start a
                    // second reset.
                    editor = settings.edit();
                    editor.putString("checkCode", "");
                    editor.commit();
                    // The password shown is whatever mlogin.getPwd() holds after
                    // getMemberPwdRequest returns.
                    mess1 = "您的密码初始化，新密码为：" + mlogin.getPwd() + " 请登录系统修改密码。";
                    runOnUiThread(textRunSuccess_0);
                    break;
                case 3:
                    mess1 = "登录失败：网络或者服务器连接出错";
                    runOnUiThread(textRunSuccess_0);
                    break;
                case 10:
                    runOnUiThread(textRunSuccess_10);
                    break;
                case 11:
                    runOnUiThread(textRunSuccess_11);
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

    final Runnable textRunSuccess_10 = new Runnable() {
        public void run() {
            B_vercode.setEnabled(false);
            // Shows the current value of i, e.g. 30 halfway through the countdown.
            B_vercode.setText("重新获取 " + i + "秒后");
        }
    };

    final Runnable textRunSuccess_11 = new Runnable() {
        public void run() {
            B_vercode.setEnabled(true);
            B_vercode.setText("获取验证码");
            // Resetting i to 60 lets the next code request start a full countdown.
            i = 60;
        }
    };

    //返回键关闭进度框
    DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
        // Back only closes the progress dialog and returns false, so the request thread still
        // finishes and reports to myHandler.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
        // The result dialog's button ends this activity, so after a reset or an error the member
        // leaves this screen.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
                .setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }
}
