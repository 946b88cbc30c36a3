/*
 * Shows the screen after registration succeeds and restarts the IM connection as soon as it is
 * created. onCreate keeps the new_registor extra so that registerB can pass it on to
 * Member_InfoActivity, while seeB opens LoginActivity instead. Each button finishes this activity
 * right after starting the next one.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.utile.XmppTool;

public class MemberInfoRegisterSuss extends Activity implements View.OnClickListener {

    Button registerB;
    Button seeB;
    private SharedPreferences settings;
    /**
     * Copied from the incoming intent's new_registor extra, false when absent, and forwarded
     * unchanged when registerB opens Member_InfoActivity.
     */
    private boolean isFromRegisterUI;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_suss);
        settings = getSharedPreferences("PARAM", Context.MODE_PRIVATE);
        registerB = (Button) findViewById(R.id.registerB);
        registerB.setOnClickListener(this);
        seeB = (Button) findViewById(R.id.seeB);
        seeB.setOnClickListener(this);
        isFromRegisterUI = getIntent().getBooleanExtra("new_registor", false);
        /**开启IM*/
        restartIm();
    }

    @Override
    public void onClick(View v) {
        if (registerB == v) {
            // Finishing right after startActivity drops this screen from the back stack, so Back
            // on the next screen does not return here.
            Intent i = new Intent(this,
                    Member_InfoActivity.class).setFlags(268435456);
            i.putExtra("new_registor", isFromRegisterUI);
            startActivity(i);
            finish();
        }
        if (seeB == v) {
            Intent i = new Intent(this, LoginActivity.class)
                    .setFlags(268435456);
            startActivity(i);
            finish();
        }
    }


    /**
     * 重启IM
     */
    public void restartIm() {
        // An existing connection is closed and the static reference cleared first, so XmppTool.con
        // no longer points at the closed connection when the service starts; both branches then
        // start StartActivity as a service in the same way.
        if (XmppTool.con != null) {
            XmppTool.closeConnection();
            XmppTool.con = null;
            Intent s = new Intent(MemberInfoRegisterSuss.this,
                    StartActivity.class);
            startService(s);
        } else {
            Intent s = new Intent(MemberInfoRegisterSuss.this,
                    StartActivity.class);
            startService(s);
        }
        Log.d("############", "######start IM#######");
    }

}
