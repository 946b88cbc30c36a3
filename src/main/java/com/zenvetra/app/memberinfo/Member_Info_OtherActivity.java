/*
 * Lets a signed-in member review and save exercise preferences: how often they exercise, plus sets
 * of numbered items, equipment and time periods, with the list of devices linked to the account
 * shown on the same screen. onCreate reads the account's device codes and saved choices from the
 * "PARAM" preferences, may add a newly scanned device code, and builds the checkbox and radio
 * views through initView. Checkbox callbacks keep three lists of hint strings. Submit joins those
 * lists, sends them to Member_InfoApi on a worker thread, and lets myHandler store the result and
 * move to the next screen.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Capture;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Member_InfoApi;
import com.zenvetra.app.service.DataManager;

import java.util.ArrayList;
import java.util.List;

public class Member_Info_OtherActivity extends Activity implements
		View.OnClickListener,TextWatcher,CompoundButton.OnCheckedChangeListener {

	/**
	 * Submit button; onClick compares the clicked view against this field, so it must be assigned
	 * in initView before any click arrives.
	 */
	Button b_submit;
	ImageView butback;
	private SharedPreferences settings;
	/**
	 * Device codes taken from the "uid_type" preference, with no duplicates, in stored order; the
	 * Adapter reads this list for the device rows.
	 */
	ArrayList<String> list;
	ListView s_list;
	TextView s_txt;
	/**
	 * Carries the uid and password for each request, and the result state and error text that the
	 * API call writes back into it.
	 */
	LoginBean mlogin;

	String type;
	String uid = "";
	Member_Info mMember_Info = null;

	CustomProgressDialog progressDialog = null;
	/**
	 * Pressing back while the progress dialog is showing closes the dialog; returning false lets
	 * the dialog's normal key handling run as well.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	};
	/**
	 * Text of the last result shown to the user; the handler sets it from the fixed network error
	 * or from mlogin's error text.
	 */
	String mess1 = "";

	/**
	 * Message codes: 0 means the save succeeded, -3 means the server returned a non-zero state,
	 * and 3 means the request could not be started. Every code first closes and clears the
	 * progress dialog. Code 0 ends in textRunSuccess_0, and the other codes show the error message.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:

				Toast.makeText(Member_Info_OtherActivity.this, "您的档案存档成功",
						Toast.LENGTH_LONG).show();
				// Saves the comma-joined strings built in onClick under keys suffixed with the
				// uid, which initView reads when the screen opens next time. Example: uid "42"
				// with sportItems "3,7" stores "sportItems_42" = "3,7".
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("sportTimes_" + mlogin.getUid() + "",
						sportTimes);
				editor.putString("sportItems_" + mlogin.getUid() + "",
						sportItems);
				editor.putString("sportEquips_" + mlogin.getUid() + "",
						sportEquips);
				editor.putString("sportPeriods_" + mlogin.getUid() + "",
						sportPeriods);
				editor.commit();
				
				// Clears the change flag so that a second submit, without new edits, takes the
				// no-change path in onClick.
				ischange=false;
				
				mess1 = mlogin.getError();
				runOnUiThread(textRunSuccess_0);

				break;

			case 3:
				mess1 = "登录失败：网络或者服务器连接出错";
				Toast.makeText(Member_Info_OtherActivity.this, mess1,
						Toast.LENGTH_LONG).show();
				break;
			case -3:
				mess1 = mlogin.getError();
				Toast.makeText(Member_Info_OtherActivity.this, mess1,
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	
	
	/**
	 * Runs after a successful save; it goes to MainActivity when the screen was opened from
	 * registration and to Member_CenterActivity otherwise, passes the same flag on, and closes
	 * this screen.
	 */
	final Runnable textRunSuccess_0 = new Runnable() {
		public void run() {

			Toast.makeText(Member_Info_OtherActivity.this, "保存成功！",
					Toast.LENGTH_LONG).show();
			Intent i=null;
			if (isFromRegisterUI){
				i = new Intent(Member_Info_OtherActivity.this,
						MainActivity.class);
			}else{
				i = new Intent(Member_Info_OtherActivity.this,
						Member_CenterActivity.class);
			}
	        i.putExtra("new_registor",isFromRegisterUI);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	};

	RadioButton sportTimes_1;
	RadioButton sportTimes_2;
	RadioButton sportTimes_3;
	RadioButton sportTimes_4;
	/**
	 * Hint text of the selected frequency radio button; only the RadioGroup listener in initView
	 * assigns it, and the success handler saves it under "sportTimes_<uid>".
	 */
	String sportTimes;

	CheckBox sportEquips_1;
	CheckBox sportEquips_2;
	CheckBox sportEquips_3;
	CheckBox sportEquips_4;
	CheckBox sportEquips_5;
	CheckBox sportEquips_6;
	CheckBox sportEquips_7;
	CheckBox sportEquips_8;
	CheckBox sportEquips_9;
	CheckBox sportEquips_10;
	CheckBox sportEquips_11;
	CheckBox sportEquips_12;
	CheckBox sportPeriods_1;
	CheckBox sportPeriods_2;
	CheckBox sportPeriods_3;
	CheckBox sportPeriods_4;
	CheckBox sportPeriods_5;
	CheckBox sportPeriods_6;
	CheckBox sportItems_1;
	CheckBox sportItems_2;
	CheckBox sportItems_3;
	CheckBox sportItems_4;
	CheckBox sportItems_5;
	CheckBox sportItems_6;
	CheckBox sportItems_7;
	CheckBox sportItems_8;
	CheckBox sportItems_9;
	CheckBox sportItems_10;
	CheckBox sportItems_11;
	CheckBox sportItems_12;
	CheckBox sportItems_13;
	CheckBox sportItems_14;
	CheckBox sportItems_15;
	CheckBox sportItems_16;
	CheckBox sportItems_17;
	CheckBox sportItems_18;
	CheckBox sportItems_19;
	CheckBox sportItems_20;
	CheckBox sportItems_21;
	/**
	 * True once the user has changed anything; onClick skips the server call while it is false.
	 */
	boolean ischange=false;
	/**
	 * Screen-bright wake lock taken in onCreate and released in onDestroy, so the screen stays on
	 * while this activity exists.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void onDestroy() {
		// Released only if still held, so onDestroy cannot release a lock that is not held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_info_other);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		// Missing uid reads as "", and every uid-suffixed key below is then built with an empty
		// suffix.
		uid = settings.getString("uid", "");
		list = new ArrayList<String>();
		mlogin = new LoginBean();
		isFromRegisterUI = getIntent().getBooleanExtra("new_registor", false);
		s_list = (ListView) findViewById(R.id.s_list);
		type = settings.getString("uid_type" + uid + "", "");
		Log.i("sssssssssssssssssssaaaaaaaaaaaaa", type);
		// Looks up the equipment type of the last scanned barcode; only the six codes checked
		// below change the stored device list.
		String tempequipType = DataManager.getEquipType(this,
				Capture.g_barcodeId);
		if (tempequipType.equals("1001")
				|| tempequipType.equals("1002")
				|| tempequipType.equals("1003")
				|| tempequipType.equals("1004")
				|| tempequipType.equals("1005")
				|| tempequipType.equals("1006")) {

			SharedPreferences.Editor editor = settings.edit();
			// Puts the new code in front of the old value with a comma. Example: stored "1002,"
			// and scanned "1001" gives "1001,1002,"; with nothing stored it gives "1001,".
			editor.putString("uid_type" + uid + "", tempequipType + "," + type);
			editor.commit();
			// Tells the server about the new device list on a background thread; the local list
			// below is built from preferences without waiting for it.
			UpdateSportequips();

		}
		// Read again so that a code added just above is included.
		type = settings.getString("uid_type" + uid + "", "");
		if (!"".equals(type)) {
			String[] s = type.split(",");
			// Empty pieces from trailing or doubled commas are skipped, and repeated codes are
			// kept once. Example: "1001,1002,1001," gives [1001, 1002].
			for (int h = 0; h < s.length; h++) {
				if (s[h] == null || "".equals(s[h]))
					continue;
				if (!list.contains(s[h])) {
					list.add(s[h]);
				}
			}
		}

		initView();

		if (!list.isEmpty()) {
			// With no codes the list view keeps no adapter and the empty-state layout s_line is
			// shown below.
			s_list.setAdapter(new Adapter(this));
		}
		LinearLayout s_line = (LinearLayout) findViewById(R.id.s_line);
		if (list.size() <= 0) {
			s_line.setVisibility(View.VISIBLE);
			
		} else {
			s_line.setVisibility(View.GONE);
		}
		Log.i("sssssssssssssss", tempequipType + "xxxxxxxxxxxxxxxx"
				+ list.size());
	}

	/**
	 * Set from the "new_registor" extra; it chooses where back and a successful save lead.
	 */
	private boolean isFromRegisterUI = false;

	/**
	 * Finds every view, attaches listeners, then applies saved choices. Listeners are attached
	 * before the saved state is applied, so restoring a choice goes through the same callbacks as
	 * a user tap.
	 */
	private void initView() {

		butback = (ImageView) findViewById(R.id.butback);
		s_txt = (TextView) findViewById(R.id.s_txt);
		butback.setOnClickListener(this);
		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);
		mMember_Info = new Member_Info();

		RadioGroup group = (RadioGroup) this.findViewById(R.id.sportTimes);
		// Stores the hint of the newly checked button, not its id or label, as the frequency
		// value.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) Member_Info_OtherActivity.this
						.findViewById(checkedId);
				sportTimes = "" + rb.getHint();
				ischange=true;
			}
		});
		sportTimes_1 = (RadioButton) findViewById(R.id.sportTimes_1);
		sportTimes_2 = (RadioButton) findViewById(R.id.sportTimes_2);
		
		sportTimes_3 = (RadioButton) findViewById(R.id.sportTimes_3);
		
		sportTimes_4 = (RadioButton) findViewById(R.id.sportTimes_4);
		
		// A missing value defaults to "1"; a stored value other than "1" to "4" leaves every
		// frequency button as the layout set it.
		String sportTime = settings.getString("sportTimes_" + uid, "1");
		if ("1".equals(sportTime)) {
			sportTimes_1.setChecked(true);
		} else if ("2".equals(sportTime)) {
			sportTimes_2.setChecked(true);
		} else if ("3".equals(sportTime)) {
			sportTimes_3.setChecked(true);

		} else if ("4".equals(sportTime)) {
			sportTimes_4.setChecked(true);

		}

		sportEquips_1 = (CheckBox) findViewById(R.id.sportEquips_1);

		
		sportEquips_2 = (CheckBox) findViewById(R.id.sportEquips_2);

		
		sportEquips_3 = (CheckBox) findViewById(R.id.sportEquips_3);

		
		sportEquips_4 = (CheckBox) findViewById(R.id.sportEquips_4);

		
		sportEquips_5 = (CheckBox) findViewById(R.id.sportEquips_5);

		
		sportEquips_6 = (CheckBox) findViewById(R.id.sportEquips_6);

		
		sportEquips_7 = (CheckBox) findViewById(R.id.sportEquips_7);

		
		sportEquips_8 = (CheckBox) findViewById(R.id.sportEquips_8);

		
		sportEquips_9 = (CheckBox) findViewById(R.id.sportEquips_9);

		
		sportEquips_10 = (CheckBox) findViewById(R.id.sportEquips_10);
		

		
		sportEquips_11 = (CheckBox) findViewById(R.id.sportEquips_11);

		
		sportEquips_12 = (CheckBox) findViewById(R.id.sportEquips_12);
		

		// One shared listener, onCheckedChanged, serves all equipment, period and item boxes and
		// tells them apart by reference.
		sportEquips_1.setOnCheckedChangeListener(this);
		sportEquips_2.setOnCheckedChangeListener(this);
		sportEquips_3.setOnCheckedChangeListener(this);
		sportEquips_4.setOnCheckedChangeListener(this);
		sportEquips_5.setOnCheckedChangeListener(this);
		sportEquips_6.setOnCheckedChangeListener(this);
		sportEquips_7.setOnCheckedChangeListener(this);
		sportEquips_8.setOnCheckedChangeListener(this);
		sportEquips_9.setOnCheckedChangeListener(this);
		sportEquips_10.setOnCheckedChangeListener(this);
		sportEquips_11.setOnCheckedChangeListener(this);
		sportEquips_12.setOnCheckedChangeListener(this);
		
		sportPeriods_1 = (CheckBox) findViewById(R.id.sportPeriods_1);

		
		sportPeriods_2 = (CheckBox) findViewById(R.id.sportPeriods_2);

		
		sportPeriods_3 = (CheckBox) findViewById(R.id.sportPeriods_3);

		
		sportPeriods_4 = (CheckBox) findViewById(R.id.sportPeriods_4);

		
		sportPeriods_5 = (CheckBox) findViewById(R.id.sportPeriods_5);

		
		sportPeriods_6 = (CheckBox) findViewById(R.id.sportPeriods_6);
		
		sportPeriods_1.setOnCheckedChangeListener(this);
		sportPeriods_2.setOnCheckedChangeListener(this);

		sportPeriods_3.setOnCheckedChangeListener(this);

		sportPeriods_4.setOnCheckedChangeListener(this);

		sportPeriods_5.setOnCheckedChangeListener(this);

		sportPeriods_6.setOnCheckedChangeListener(this);

		
		sportItems_1 = (CheckBox) findViewById(R.id.sportItems_1);
		
		sportItems_2 = (CheckBox) findViewById(R.id.sportItems_2);

		
		sportItems_3 = (CheckBox) findViewById(R.id.sportItems_3);

		
		sportItems_4 = (CheckBox) findViewById(R.id.sportItems_4);

		
		sportItems_5 = (CheckBox) findViewById(R.id.sportItems_5);

		
		sportItems_6 = (CheckBox) findViewById(R.id.sportItems_6);

		
		sportItems_7 = (CheckBox) findViewById(R.id.sportItems_7);

		
		sportItems_8 = (CheckBox) findViewById(R.id.sportItems_8);

		
		sportItems_9 = (CheckBox) findViewById(R.id.sportItems_9);

		
		sportItems_10 = (CheckBox) findViewById(R.id.sportItems_10);

		
		sportItems_11 = (CheckBox) findViewById(R.id.sportItems_11);

		
		sportItems_12 = (CheckBox) findViewById(R.id.sportItems_12);

		
		sportItems_13 = (CheckBox) findViewById(R.id.sportItems_13);

		
		sportItems_14 = (CheckBox) findViewById(R.id.sportItems_14);

		
		sportItems_15 = (CheckBox) findViewById(R.id.sportItems_15);

		
		sportItems_16 = (CheckBox) findViewById(R.id.sportItems_16);

		
		sportItems_17 = (CheckBox) findViewById(R.id.sportItems_17);

		
		sportItems_18 = (CheckBox) findViewById(R.id.sportItems_18);
		
		sportItems_19 = (CheckBox) findViewById(R.id.sportItems_19);
		
		sportItems_20 = (CheckBox) findViewById(R.id.sportItems_20);
		
		sportItems_21 = (CheckBox) findViewById(R.id.sportItems_21);

		sportItems_1.setOnCheckedChangeListener(this);
		sportItems_2.setOnCheckedChangeListener(this);
		sportItems_3.setOnCheckedChangeListener(this);
		sportItems_4.setOnCheckedChangeListener(this);
		sportItems_5.setOnCheckedChangeListener(this);
		sportItems_6.setOnCheckedChangeListener(this);
		sportItems_7.setOnCheckedChangeListener(this);
		sportItems_8.setOnCheckedChangeListener(this);
		sportItems_9.setOnCheckedChangeListener(this);
		sportItems_10.setOnCheckedChangeListener(this);
		sportItems_11.setOnCheckedChangeListener(this);
		sportItems_12.setOnCheckedChangeListener(this);
		sportItems_13.setOnCheckedChangeListener(this);
		sportItems_14.setOnCheckedChangeListener(this);
		sportItems_15.setOnCheckedChangeListener(this);
		sportItems_16.setOnCheckedChangeListener(this);
		sportItems_17.setOnCheckedChangeListener(this);
		sportItems_18.setOnCheckedChangeListener(this);
		sportItems_19.setOnCheckedChangeListener(this);
		sportItems_20.setOnCheckedChangeListener(this);
		sportItems_21.setOnCheckedChangeListener(this);
		// Saved selections are shown as unchecked boxes
		String sportItems = settings.getString("sportItems_" + uid, "");
		Log.e("ERROR", "---------sportItems_--------> "+sportItems);
		String[] s;
		int h;
		int i;
		if (!"".equals(sportItems)) {
			s = sportItems.split(",");
			for (h = 0; h < s.length; h++) {
				if (s[h]==null||"".equals(s[h]))continue;
				// A piece that is not a whole number makes parseInt throw NumberFormatException;
				// numbers outside 1–21 match no case and are ignored.
				i =Integer.parseInt(s[h]);
				switch (i) {
				case 1:
					sportItems_1.setChecked(false);
					break;
				case 2:
					sportItems_2.setChecked(false);
					break;
				case 3:
					sportItems_3.setChecked(false);
					break;
				case 4:
					sportItems_4.setChecked(false);
					break;
				case 5:
					sportItems_5.setChecked(false);
					break;
				case 6:
					sportItems_6.setChecked(false);
					break;
				case 7:
					sportItems_7.setChecked(false);
					break;
				case 8:
					sportItems_8.setChecked(false);
					break;
				case 9:
					sportItems_9.setChecked(false);
					break;
				case 10:
					sportItems_10.setChecked(false);
					break;
				case 11:
					sportItems_11.setChecked(false);
					break;
				case 12:
					sportItems_12.setChecked(false);
					break;
				case 13:
					sportItems_13.setChecked(false);
					break;
				case 14:
					sportItems_14.setChecked(false);
					break;
				case 15:
					sportItems_15.setChecked(false);
					break;
				case 16:
					sportItems_16.setChecked(false);
					break;
				case 17:
					sportItems_17.setChecked(false);
					break;
				case 18:
					sportItems_18.setChecked(false);
					break;
				case 19:
					sportItems_19.setChecked(false);
					break;
				case 20:
					sportItems_20.setChecked(false);
					break;
				case 21:
					sportItems_21.setChecked(false);
					break;
				}
			}
		}

		String sportEquips = settings.getString("sportEquips_" + uid, "");
		Log.e("ERROR", "---------sportEquips--------> "+sportEquips);
		if (!"".equals(sportEquips)) {
			s = sportEquips.split(",");
			for (h = 0; h < s.length; h++) {
				if (s[h]==null||"".equals(s[h]))continue;
				// Same decoding as for items, with valid numbers 1–12.
				i =Integer.parseInt(s[h]);
				switch (i) {
				case 1:
					sportEquips_1.setChecked(false);
					break;
				case 2:
					sportEquips_2.setChecked(false);
					break;
				case 3:
					sportEquips_3.setChecked(false);
					break;
				case 4:
					sportEquips_4.setChecked(false);
					break;
				case 5:
					sportEquips_5.setChecked(false);
					break;
				case 6:
					sportEquips_6.setChecked(false);
					break;
				case 7:
					sportEquips_7.setChecked(false);
					break;
				case 8:
					sportEquips_8.setChecked(false);
					break;
				case 9:
					sportEquips_9.setChecked(false);
					break;
				case 10:
					sportEquips_10.setChecked(false);
					break;
				case 11:
					sportEquips_11.setChecked(false);
					break;
				case 12:
					sportEquips_12.setChecked(false);
					break;

				}
			}
		}

		String sportPeriods = settings.getString("sportPeriods_" + uid, "");
		Log.d("##ssz###", "---uid:"+uid+"----sportPeriods--> "+sportPeriods);
		if (!"".equals(sportPeriods)) {
			s = sportPeriods.split(",");
			for (h = 0; h < s.length; h++) {
				if (s[h]==null||"".equals(s[h]))continue;
				// Same decoding, with valid numbers 1–6.
				i =Integer.parseInt(s[h]);
				switch (i) {
				case 1:
					sportPeriods_1.setChecked(false);
					break;
				case 2:
					sportPeriods_2.setChecked(false);
					break;
				case 3:
					sportPeriods_3.setChecked(false);
					break;
				case 4:
					sportPeriods_4.setChecked(false);
					break;
				case 5:
					sportPeriods_5.setChecked(false);
					break;
				case 6:
					sportPeriods_6.setChecked(false);
					break;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Back returns to the login screen only when the screen was reached from registration; in
		// either case this activity finishes.
		if (v == butback) {
			if (isFromRegisterUI){
				Intent i = new Intent(Member_Info_OtherActivity.this,
						LoginActivity.class);
				startActivity(i);
			}
			finish();
		}
		if (v == b_submit) {
			// Without any recorded change nothing is sent; the user goes straight to the member
			// center.
			if(!ischange){
				Toast.makeText(this, "您的档案没变化 无需存档。", 
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(Member_Info_OtherActivity.this,
						Member_CenterActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
				return;
			}
			// With an empty uid, mlogin keeps whatever uid and password it already holds.
			if (!"".equals(uid)) {
				mlogin.setUid(uid);
				mlogin.setPwd(settings.getString("pwd_" + uid, ""));
			}
			mMember_Info.setSportTimes(sportTimes);
			// The strings are rebuilt from the lists each time, so an earlier submit leaves
			// nothing behind.
			sportPeriods = "";
			sportItems = "";
			sportEquips = "";
			// Joins the list with commas and no trailing comma. Example: ["2","5"] gives "2,5"; an
			// empty list gives "".
			for (int u = 0; u < sportPeriodsList.size(); u++) {
				if (u == 0) {
					sportPeriods = sportPeriods + sportPeriodsList.get(u);
				} else {
					sportPeriods = sportPeriods + "," + sportPeriodsList.get(u);
				}

			}
			for (int u = 0; u < sportItemsList.size(); u++) {
				if (u == 0) {
					sportItems = sportItems + sportItemsList.get(u);
				} else {
					sportItems = sportItems + "," + sportItemsList.get(u);
				}
			}
			for (int u = 0; u < sportEquipsList.size(); u++) {
				if (u == 0) {
					sportEquips = sportEquips + sportEquipsList.get(u);
				} else {
					sportEquips = sportEquips + "," + sportEquipsList.get(u);
				}

			}
			Log.e("ERROR", "---------sportItems--------> "+sportItems);
			Log.e("ERROR", "---------sportEquips--------> "+sportEquips);
			Log.e("ERROR", "---------sportPeriods--------> "+sportPeriods);
			mMember_Info.setSportItems(sportItems);
			mMember_Info.setSportPeriods(sportPeriods);
			// The joined strings remain in the fields so that myHandler can store them once the
			// server replies with success.
			MemberRegister();
		}
	}

	/**
	 * Sends mMember_Info to the server and reports back through myHandler. It stops at once, with
	 * no dialog, when sportItemsList has more than five entries: six entries are rejected and five
	 * are accepted.
	 */
	private void MemberRegister() {

		if(sportItemsList.size()>5){
			Toast.makeText(this, "运动项目最多保持五个选项，请重新选择！",
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// The dialog is dismissed only by myHandler or by the back key listener, so each path
			// below must post a message.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {
				public void run() {
					// Looper.prepare gives this worker thread a looper, in case the API code needs
					// one to make its own Handler or Toast.
					Looper.prepare();
					// Blocks this worker thread until the call returns and leaves the outcome in
					// mlogin; state 0 becomes message 0, and any other state becomes -3.
					Member_InfoApi.Member_InfoChange(mMember_Info,
							mlogin, "");
					Log.e("INFO",
							"---------getMessage getState--------5-> "
									+ mlogin.getState());
					if (mlogin.getState() == 0) {

						Message mess = new Message();
						mess.what = 0;
						// sendMessage delivers to myHandler's thread, so the Toast and preference
						// writes run there and not on this worker.
						myHandler.sendMessage(mess);

					} else {

						Message mess = new Message();
						mess.what = -3;
						myHandler.sendMessage(mess);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = 3;
			// Called directly rather than posted, so the failure is handled at once on the thread
			// that called MemberRegister.
			myHandler.handleMessage(mess);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text change registered with this watcher counts as an edit.
		ischange=true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	
	/**
	 * Hint strings of equipment boxes unchecked since the screen opened, in the order they were
	 * unchecked; onClick joins this list for saving.
	 */
	List<String> sportEquipsList = new ArrayList<String>();
	
	List<String> sportPeriodsList = new ArrayList<String>();
	
	List<String> sportItemsList = new ArrayList<String>();
	
	String sportEquips = "";
	String sportPeriods = "";
	String sportItems = "";
	/**
	 * Unchecking a box appends its hint to the matching list; checking it removes one entry with
	 * that hint. Example: unchecking the box with hint "4" adds "4", and checking it again removes
	 * "4". Checking a period box removes its entry without setting ischange, while unchecking one
	 * does set it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			
			if (buttonView == sportEquips_1 || buttonView == sportEquips_2
					|| buttonView == sportEquips_3
					|| buttonView == sportEquips_4
					|| buttonView == sportEquips_12
					|| buttonView == sportEquips_5
					|| buttonView == sportEquips_6
					|| buttonView == sportEquips_7
					|| buttonView == sportEquips_8
					|| buttonView == sportEquips_9
					|| buttonView == sportEquips_10
					|| buttonView == sportEquips_11) {
				ischange=true;
				sportEquipsList.remove(buttonView.getHint() + "");
			}

			if (buttonView == sportPeriods_1 || buttonView == sportPeriods_2
					|| buttonView == sportPeriods_3
					|| buttonView == sportPeriods_4
					|| buttonView == sportPeriods_5
					|| buttonView == sportPeriods_6) {

				sportPeriodsList.remove(buttonView.getHint() + "");
			}

			if (buttonView == sportItems_1 || buttonView == sportItems_2
					|| buttonView == sportItems_3
					|| buttonView == sportItems_4
					|| buttonView == sportItems_5
					|| buttonView == sportItems_6
					|| buttonView == sportItems_7
					|| buttonView == sportItems_8
					|| buttonView == sportItems_9
					|| buttonView == sportItems_10
					|| buttonView == sportItems_11
					|| buttonView == sportItems_12
					|| buttonView == sportItems_13
					|| buttonView == sportItems_14
					|| buttonView == sportItems_15
					|| buttonView == sportItems_16
					|| buttonView == sportItems_17
					|| buttonView == sportItems_18
					|| buttonView == sportItems_19
					|| buttonView == sportItems_20
					|| buttonView == sportItems_21) {
				ischange=true;
				sportItemsList.remove(buttonView.getHint() + "");
			}
			
			// Returns early so that the add branches below run only for unchecked boxes.
			return;
		}
		
		if (buttonView == sportEquips_1 || buttonView == sportEquips_2
				|| buttonView == sportEquips_3
				|| buttonView == sportEquips_4
				|| buttonView == sportEquips_12
				|| buttonView == sportEquips_5
				|| buttonView == sportEquips_6
				|| buttonView == sportEquips_7
				|| buttonView == sportEquips_8
				|| buttonView == sportEquips_9
				|| buttonView == sportEquips_10
				|| buttonView == sportEquips_11) {
			ischange=true;
			sportEquipsList.add(buttonView.getHint() + "");
			Log.e("ERROR", "---------sportEquips--------> "+sportEquips);
		}

		if (buttonView == sportPeriods_1 || buttonView == sportPeriods_2
				|| buttonView == sportPeriods_3
				|| buttonView == sportPeriods_4
				|| buttonView == sportPeriods_5
				|| buttonView == sportPeriods_6) {

			ischange=true;
			sportPeriodsList.add(buttonView.getHint() + "");
			Log.e("ERROR", "---------sportPeriods--------> "+sportPeriods);
		}

		if (buttonView == sportItems_1 || buttonView == sportItems_2
				|| buttonView == sportItems_3
				|| buttonView == sportItems_4
				|| buttonView == sportItems_5
				|| buttonView == sportItems_6
				|| buttonView == sportItems_7
				|| buttonView == sportItems_8
				|| buttonView == sportItems_9
				|| buttonView == sportItems_10
				|| buttonView == sportItems_11
				|| buttonView == sportItems_12
				|| buttonView == sportItems_13
				|| buttonView == sportItems_14
				|| buttonView == sportItems_15
				|| buttonView == sportItems_16
				|| buttonView == sportItems_17
				|| buttonView == sportItems_18
				|| buttonView == sportItems_19
				|| buttonView == sportItems_20
				|| buttonView == sportItems_21) {
			ischange=true;

			sportItemsList.add(buttonView.getHint() + "");
		}
		
	}

	/**
	 * Sends the stored device list to the server on a background thread. The result is only
	 * logged, and nothing on screen waits for it.
	 */
	private void UpdateSportequips() {

		new Thread() {
			public void run() {
				Looper.prepare();
				mlogin.setUid(uid);
				mlogin.setPwd(settings.getString("pwd_" + uid, ""));
				type = settings.getString("uid_type" + uid + "", "");
				Member_InfoApi.getUpdateSportequips(mlogin,
						type.substring(0, type.length() - 1));
				Log.e("INFO",
						"---------getMessage getState--------5-> "
								+ mlogin.getState()
								+ "ddd"
								+ settings.getString("uid_type" + uid + "", ""));

			}

		}.start();
	}

	/**
	 * Shows one row per device code in list; the count and items come straight from that list.
	 */
	class Adapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public Adapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call rather than reusing convertView, and gives it the
			// label of the code at this position.
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.shoushu_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			// Each of the six known device codes gets a fixed label; any other code gets the
			// unknown-device label.
			if (list.get(position).equals("1001")) {
				name.setText("跑步机");
			} else if (list.get(position).equals("1002")) {
				name.setText("单车");
			} else if (list.get(position).equals(
					"1003")) {
				name.setText("力量训练器");
			} else if (list.get(position).equals("1004")) {
				name.setText("血压计");
			} else if (list.get(position).equals("1005")) {
				name.setText("体重秤");
			} else if (list.get(position).equals("1006")) {
				name.setText("椭圆机");
			} else {
				name.setText("未知器械");
			}
			return view;

		}

	}

}
