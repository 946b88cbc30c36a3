/*
 * Builds the member home screen. Every view in ENTRIES gets this activity as click listener, and
 * onClick routes each id to a screen, a scan with a Type extra, or a dialog. While in the
 * foreground it listens for the count broadcast. On each resume it rebuilds the three unread
 * badges from StartActivity's queues and the database, since broadcasts sent while paused are not
 * received. Opening the notice dialog also hides that badge.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.c_control.WeatherWebServiceActivity;
import com.zenvetra.app.commentPrescription.CommentPrescriptionInfoActivity;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.exercise.SubmitSuggestActivity;
import com.zenvetra.app.fitnessInfo.FitnessClassListActive;
import com.zenvetra.app.fitnessInfo.FitnessInfoActive;
import com.zenvetra.app.marketInfo.MarketInfoActivity;
import com.zenvetra.app.memberinfo.HeightHistory;
import com.zenvetra.app.memberinfo.Member_CenterActivity;
import com.zenvetra.app.memberinfo.WaistlineHistory;
import com.zenvetra.app.memberinfo.WeightHistiry;
import com.zenvetra.app.oAuth.AuthorizationActivity;
import com.zenvetra.app.prescriptionResultInfo.PrescriptionResultActivity;
import com.zenvetra.app.xmpp_client.FormClient;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

import java.util.List;

/**
 * 主界面：会员登录后进入，各功能入口；显示私教、前台接待的未读消息数和未读系统通知数
 * （StartActivity 以 "com.test.serviceBC" 广播 num_msg_sj、num_msg_qt、num_msg_notice）。
 * 界面显示期间 Global.g_is_MainActivity_open 为 true。
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/** 功能入口 */
	private static final int[] ENTRIES = { R.id.sysm_img, R.id.qcsm_img,
			R.id.cdxx_img, R.id.zxcz_img, R.id.memberCter_img, R.id.im_img,
			R.id.qtjd_img, R.id.notice_img, R.id.market_img, R.id.cfpj_img,
			R.id.zdxx_img, R.id.L_stzb, R.id.jszs_img, R.id.hydh,
			R.id.city_title, R.id.zsk_img, R.id.yjfk_img, R.id.hydz, R.id.rrIV };

	/** 知识库：MessShowActivity 按 type 显示的条目 */
	private static final String[] KNOWLEDGE_TYPES = { "00", "01", "02", "10",
			"11", "12", "13", "14" };
	/**
	 * Parallel to KNOWLEDGE_TYPES: dialog row i shows the title here and opens the type at the
	 * same index, so both arrays must keep the same length and order; row 3 shows s_1_0_title and
	 * sends type "10".
	 */
	private static final int[] KNOWLEDGE_TITLES = { R.string.s_0_0_title,
			R.string.s_0_1_title, R.string.s_0_2_title, R.string.s_1_0_title,
			R.string.s_1_1_title, R.string.s_1_2_title, R.string.s_1_3_title,
			R.string.s_1_4_title };

	TextView messcount;// 系统通知
	TextView messcoun_sj;// 私教
	TextView messcoun_qt;// 前台接待
	/**
	 * The "PARAM" preferences, read here only for the stored uid.
	 */
	private SharedPreferences settings;

	/**
	 * Updates only the badges whose extras are present, so a broadcast carrying just num_msg_sj
	 * leaves the other two counts as they were.
	 */
	private final BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("num_msg_sj")) {
				showCount(messcoun_sj, intent.getIntExtra("num_msg_sj", 0));
			}
			if (intent.hasExtra("num_msg_qt")) {
				showCount(messcoun_qt, intent.getIntExtra("num_msg_qt", 0));
			}
			if (intent.hasExtra("num_msg_notice")) {
				showCount(messcount, intent.getIntExtra("num_msg_notice", 0));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		messcount = (TextView) findViewById(R.id.messcount);
		messcoun_sj = (TextView) findViewById(R.id.messcoun_sj);
		messcoun_qt = (TextView) findViewById(R.id.messcoun_qt);
		// Each id in ENTRIES must exist in R.layout.main, otherwise findViewById returns null and
		// this loop throws.
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, which clears it again.
		Global.g_is_MainActivity_open = true;
		IntentFilter filter = new IntentFilter("com.test.serviceBC");
		// RECEIVER_NOT_EXPORTED exists from API 33; with it only broadcasts from this app reach
		// the receiver, while older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
		// 界面未显示期间收到的消息
		showCount(messcoun_sj, StartActivity.smsQueue_cmpp.size());
		showCount(messcoun_qt, StartActivity.smsQueue_qtjd.size());
		// The notice count comes from the database rather than a queue; the adapter is opened and
		// closed around the single query.
		symbolDbAdapter db = new symbolDbAdapter(this);
		db.open();
		int num = db.select_Mess_info(getUid());
		db.close();
		showCount(messcount, num);
	}

	@Override
	protected void onPause() {
		Global.g_is_MainActivity_open = false;
		// Must mirror the registration in onResume: unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(msgReceiver);
		super.onPause();
	}

	private String getUid() {
		// Returns the empty string when no uid is stored, and that empty value is what the queries
		// and extras then receive.
		return settings.getString("uid", "");
	}

	/** 未读数为 0 时不显示 */
	private void showCount(TextView view, int num) {
		view.setText(String.valueOf(num));
		// A negative count is hidden too, since only num > 0 shows the view.
		view.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each of the 19 ENTRIES ids has a case here; a new entry needs both an ENTRIES id and a
		// case, or its click does nothing.
		switch (v.getId()) {
		case R.id.sysm_img:// 扫描器材，开始运动
			// The four scan entries all open Capture and differ only in the Type extra: Sport,
			// Qcsm, zd or Cz.
			startCapture("Sport");
			break;
		case R.id.qcsm_img:// 器材说明
			startCapture("Qcsm");
			break;
		case R.id.cdxx_img:// 场地
			startCapture("zd");
			break;
		case R.id.zxcz_img:// 充值会员
			startCapture("Cz");
			break;
		case R.id.memberCter_img:
			start(Member_CenterActivity.class);
			break;
		case R.id.im_img:
			start(FormClient.class);
			break;
		case R.id.qtjd_img:
			start(FrontDeskActivity.class);
			break;
		case R.id.notice_img:
			showNotices();
			break;
		case R.id.market_img:
			start(MarketInfoActivity.class);
			break;
		case R.id.cfpj_img:
			start(CommentPrescriptionInfoActivity.class);
			break;
		case R.id.zdxx_img:
			start(PrescriptionResultActivity.class);
			break;
		case R.id.L_stzb:
			showBodyHistory();
			break;
		case R.id.jszs_img:
			start(FitnessInfoActive.class);
			break;
		case R.id.hydh:
			start(FitnessClassListActive.class);
			break;
		case R.id.city_title:
			start(WeatherWebServiceActivity.class);
			break;
		case R.id.zsk_img:
			showKnowledge();
			break;
		case R.id.yjfk_img:
			start(SubmitSuggestActivity.class);
			break;
		case R.id.hydz:
			start(CommunityActivity.class);
			break;
		case R.id.rrIV:
			start(AuthorizationActivity.class);
			break;
		}
	}

	private void start(Class<?> c) {
		startActivity(new Intent(this, c));
	}

	private void startCapture(String type) {
		Intent it = new Intent(this, Capture.class);
		it.putExtra("Type", type);
		startActivity(it);
	}

	/** 系统通知：显示后置为已读 */
	private void showNotices() {
		symbolDbAdapter db = new symbolDbAdapter(this);
		db.open();
		// The list holds the notices of the current uid; an empty list gives a dialog with a
		// single message instead of rows.
		List<Msg> list = db.select_and_update_notice_infoAll(getUid());
		db.close();
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			// Date and message are joined by a newline, so the date sits above the text in each
			// row.
			items[i] = list.get(i).date + "\n" + list.get(i).msg;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("系统通知")
				.setPositiveButton("确定", null);
		if (items.length == 0) {
			b.setMessage("暂无通知");
		} else {
			b.setItems(items, null);
		}
		b.show();
		// Hides the badge straight away rather than waiting for the next onResume to recount.
		showCount(messcount, 0);
	}

	/** 身体指标：身高、体重、腰围记录 */
	private void showBodyHistory() {
		// Indexed like the three dialog rows: row 0 opens HeightHistory, 1 WeightHistiry, 2
		// WaistlineHistory, and each gets the uid as extra "uid".
		final Class<?>[] screens = { HeightHistory.class, WeightHistiry.class,
				WaistlineHistory.class };
		new AlertDialog.Builder(this).setTitle("身体指标")
				.setItems(new String[] { "身高记录", "体重记录", "腰围记录" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent(MainActivity.this, screens[which]);
								it.putExtra("uid", getUid());
								startActivity(it);
							}
						}).show();
	}

	/** 健康知识 */
	private void showKnowledge() {
		// Titles are resolved from string resources each time the dialog opens.
		String[] titles = new String[KNOWLEDGE_TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(KNOWLEDGE_TITLES[i]);
		}
		new AlertDialog.Builder(this).setTitle("健康知识")
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(MainActivity.this, MessShowActivity.class);
						// The knowledge type travels in the Intent's MIME type field, not as an
						// extra; row 0 sends "00".
						it.setType(KNOWLEDGE_TYPES[which]);
						startActivity(it);
					}
				}).show();
	}
}
