/*
 * Runs a member's chat screen with their assigned personal trainer over the XMPP connection kept
 * in XmppTool and StartActivity. onCreate checks the connection and loads the trainer profile on a
 * worker thread (JrcfRequest, then myHandler, then textRunSuccess). It also sends an online flag
 * and starts msgThread, which moves messages from StartActivity.smsQueue_cmpp into the static
 * listMsg. Worker threads mostly report through handler codes (list refresh, progress bar, file
 * offers) or by calling myHandler, which reaches views with runOnUiThread. Files go out through
 * sendFile and come in through RecFileTransferListener and showdialog; both poll the transfer
 * status to drive the progress bar. onDestroy stops the queue thread, releases the wake lock,
 * detaches listeners and sends a leave flag.
 */
package com.zenvetra.app.xmpp_client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Global;
import com.zenvetra.app.LoginActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.SDAllImages;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.Expressions;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.bean.SaveScreenData;
import com.zenvetra.app.bean.ScreenData;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.fitnessInfo.SjListActivity;
import com.zenvetra.app.memeber_AccountArrayInfo.Member_AccountActivity;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.servicePersonList.ChangeServicePerson;
import com.zenvetra.app.servicePersonList.ServicePersonListActivity;
import com.zenvetra.app.utile.TimeRender;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

/**
 * The fields below are shared between the UI thread, msgThread, the transfer threads and smack
 * callbacks; listMsg and adapter are static, so each onCreate replaces them and they stay set
 * after the instance is gone.
 */
@SuppressLint("NewApi")
public class FormClient extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Opened and closed around each single call in this class rather than held open.
	 */
	symbolDbAdapter Db = null;
	public static List<Msg> listMsg;
	public static MyAdapter adapter = null;
	/**
	 * Read and cleared only in onActivityResult for request 30: when it equals "1", the profile
	 * reload is skipped and only the loading dialog is dismissed.
	 */
	public static String falg = "";
	private ListView listview;
	private EditText msgText;
	private ProgressBar pb;
	/**
	 * Loop flag for msgThread; onDestroy clears it, then wakes the blocked take() so the loop can
	 * see it.
	 */
	private boolean isRunning = true;
	LoginBean mlogin;
	SharedPreferences settings;
	private String uid;
	private String serviceAccount;
	/**
	 * Counts messages whose sendMessage returned without an exception; from 2 upward, the close
	 * button and Back show the satisfaction dialog instead of finishing.
	 */
	int iscooke = 0;
	/**
	 * Last presence status from the roster listener; textSet shows it, or the offline text when it
	 * is null.
	 */
	private String state;
	private LinearLayout layout_userInfo;
	private TextView tv_service_man;
	Button btnSend;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private LinearLayout bottommoreview;
	private String[] expressionImageNames;
	private int[] expressionImages;
	private String[] expressionImageNames1;
	private int[] expressionImages1;
	private String[] expressionImageNames2;
	private int[] expressionImages2;
	private ArrayList<GridView> grids;
	private LinearLayout page_select;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private ViewPager viewPager;
	private String servicePersonId;
	private String memberStatus ;
	Chat newchat = null;
	private WakeLock mWakeLock;
	private FileTransferManager mFileTransferManager;
	private RecFileTransferListener mRecFileTransferListener;
	private RosterListener mRosterListener;
	/**
	 * 0 for the first profile request and 1 once a trainer is picked through request code 30;
	 * passed unchanged to ServicePersonApi.
	 */
	int port = 0;
	/**
	 * Index picked in the satisfaction dialog; it stays 0, which matches the preselected item,
	 * when the user confirms without tapping.
	 */
	int selectwhich;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output URI, so a result for request 96 still finds its file after
		// the activity was recreated while the camera was open.
		if (savedInstanceState != null) {
			thkeimageUri = savedInstanceState.getParcelable("thkeimageUri");
		}
		// The display metrics are read and handed to SaveScreenData only when ScreenData reports a
		// width of 0.
		int sw = ScreenData.getScreenWidth();
		if (sw == 0) {

			DisplayMetrics dm = new DisplayMetrics();

			dm = getResources().getDisplayMetrics();

			SaveScreenData ssd = new SaveScreenData(dm.widthPixels,
					dm.heightPixels);
		}
		// Title removal has to come before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pM = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen-bright lock is acquired on every creation and released in onDestroy.
		mWakeLock = pM.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.formclient);
		// "PARAM" keeps per-user values under keys that end in uid, such as "pwd_" + uid and
		// "servicePersonId_" + uid.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);

		mbean = new ServicePersonInfoBean();
		uid = settings.getString("uid", "");
		System.out.println("输出 " + uid);
		Db = new symbolDbAdapter(FormClient.this);
		String pwd_ = settings.getString("pwd_" + uid, "");
		servicePersonId = settings.getString("servicePersonId_" + uid, "");
		serviceAccount = settings.getString("serviceAccount_" + uid, "");
		memberStatus = settings.getString("memberStatus_" + uid, "");
		// A new list on each creation; msgThread and the send button append to it, and handler
		// code 1 refreshes the adapter.
		listMsg = new ArrayList<Msg>();
		Log.d("**********************", " rechargeStatus------->"+memberStatus+" StartActivity.cm" + StartActivity.cm);
		
			// When DataManager refuses the chat, SjListActivity is opened and finish() is
			// requested; finish() does not return, so the rest of onCreate still runs.
			if(!DataManager.canTalkeTo_sj(this)){
				Intent i = new Intent(this, SjListActivity.class);
					startActivity(i);
					finish();
			}
		mbean.setServicePersonId(servicePersonId);
		gengduo = (TextView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(this);
		gengduo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		gengduo.getPaint().setAntiAlias(true);
		worktime = (TextView) findViewById(R.id.worktime);
		change = (TextView) findViewById(R.id.change);
		change.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		change.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		change.getPaint().setAntiAlias(true);
		seeltjl = (TextView) findViewById(R.id.seeltjl);
		seeltjl.setOnClickListener(this);
		seeltjl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		seeltjl.getPaint().setAntiAlias(true);
		userType = (TextView) findViewById(R.id.userType);
		sex = (TextView) findViewById(R.id.sex);
		userName = (TextView) findViewById(R.id.userName);
		userTel = (TextView) findViewById(R.id.userTel);
		userTel.setOnClickListener(this);
		// Only the underline depends on isvip_ being "1"; the dial click listener on userTel is
		// set for every user.
		String isvip_ = settings.getString("isvip_" + uid, "");
		if ("1".equals(isvip_)) {
			userTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			userTel.getPaint().setAntiAlias(true);

		}
		locked = (TextView) findViewById(R.id.locked);
		deptName = (TextView) findViewById(R.id.deptName);
		userStaticTel = (TextView) findViewById(R.id.userStaticTel);
		s_per_picture = (ImageView) findViewById(R.id.s_per_picture);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		initViewBiaoqing();
		listview = (ListView) findViewById(R.id.formclient_listview);
		// ALWAYS_SCROLL keeps the newest row in view each time the adapter is notified.
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new MyAdapter(FormClient.this);
		listview.setAdapter(adapter);
		msgText = (EditText) findViewById(R.id.formclient_text);
		pb = (ProgressBar) findViewById(R.id.formclient_pb);

		mlogin = new LoginBean();
		mlogin.setUid(uid);
		mlogin.setPwd(pwd_);

		// The chat is set up only when the shared connection and a non-empty server address exist;
		// otherwise the user is sent to login.
		if (XmppTool.ip != null && !"".equals(XmppTool.ip)
				&& XmppTool.con != null) {
			// port 0 marks the first profile load; JrcfRequest returns at once and reports later
			// through myHandler.
			port = 0;
			JrcfRequest();
			Log.e("ERROR",
					"servicePersonId +XmppTool.im_sname------->"
							+ serviceAccount + "@" + XmppTool.im_sname);

			Button btattach = (Button) findViewById(R.id.formclient_btattach);
			btattach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(FormClient.this, FormFiles.class);
					// FormFiles answers with result code 2 and a "filepath" extra, which
					// onActivityResult handles.
					startActivityForResult(intent, 2);
				}

			});

			Button btsend = (Button) findViewById(R.id.formclient_btsend);

			btsend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The text is shown and stored before the send, so it stays in listMsg and in
					// the database even when the send fails.
					String msg = msgText.getText().toString();
					if (msg.length() > 0) {
						listMsg.add(new Msg("我", msg, TimeRender.getDate(),
								"OUT", "2"));
						adapter.notifyDataSetChanged();
						Db.open();
						Db.insert_Mess_info("我", msg, "2", "OUT",uid);
						Db.close();
						try {
							// toLoginAct neither returns nor finishes, so the send below is still
							// tried with the blank account.
							if (serviceAccount == null
									|| serviceAccount.trim().equals("")) {
								toLoginAct("获取您的私教信息失败，请重新登录以获取您的私教信息！");
							}
							// A new Chat is created for every send; iscooke grows only when
							// sendMessage returns normally.
							newchat = StartActivity.cm
									.createChat(serviceAccount + "@"
											+ XmppTool.im_sname, null);
							newchat.sendMessage(msg);
							iscooke++;
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("ERROR", " ----->" + e.getMessage());
							// On any send error the shared connection is closed and cleared if it
							// exists; both branches then pass StartActivity to startService and
							// the toast follows.
							if (XmppTool.con != null) {
								XmppTool.closeConnection();
								XmppTool.con = null;
								Intent s = new Intent(FormClient.this,
										StartActivity.class);

								startService(s);
							} else {
								Intent s = new Intent(FormClient.this,
										StartActivity.class);

								startService(s);
							}
							Log.e("ERROR", " ----->" + e.getMessage());
							Toast.makeText(
									FormClient.this,
									"你的网络环境太差或者长时间未反映回话已被断开。连接稍后会被自动建立。如依然无法使用请重新登录。",
									Toast.LENGTH_SHORT).show();
						}

					}
					// Cleared in every case, including when the text was empty.
					msgText.setText("");
				}

			});
			mFileTransferManager = new FileTransferManager(
					XmppTool.getConnection());
			// Incoming file offers go to RecFileTransferListener; onDestroy removes it from this
			// same manager.
			mRecFileTransferListener = new RecFileTransferListener();
			mFileTransferManager
					.addFileTransferListener(mRecFileTransferListener);
			// Consumer for the shared queue: take() blocks until a message arrives, a message with
			// a null userid is dropped, and each kept one is added to listMsg before handler code
			// 1 refreshes the list.
			msgThread = new Thread() {
				public void run() {
					Looper.prepare();

					while (isRunning) {
						try {
							Msg mes = StartActivity.smsQueue_cmpp.take();
							if (mes.userid != null) {
								listMsg.add(mes);
								Message m = handler.obtainMessage();
								m.what = 1;
								m.sendToTarget();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			};

			msgThread.start();

			layout_userInfo = (LinearLayout) findViewById(R.id.re);
			// Tapping the input hides the trainer panel and shows tv_service_man, whose tap brings
			// the panel back; tv_service_man is assigned below but read only when the click
			// happens.
			msgText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_userInfo.setVisibility(View.GONE);
					tv_service_man.setVisibility(View.VISIBLE);

				}
			});

			tv_service_man = (TextView) findViewById(R.id.tv_service_man);
			tv_service_man.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listview.requestFocus();
					layout_userInfo.setVisibility(View.VISIBLE);

				}
			});
			tv_service_man.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_service_man.getPaint().setAntiAlias(true);
			// Opened for this one call and closed right after it.
			Db.open();
			Db.select_and_update_SJ_info_to_read(uid);
			Db.close();
			try {
				// serviceAccount is replaced with DataManager's value before the online flag goes
				// out; if this throws, no flag is sent and setup carries on.
				serviceAccount = DataManager.getSJSserviceAccount(this);
				newchat = StartActivity.cm
						.createChat(serviceAccount + "@" + XmppTool.im_sname,
								null);
				newchat.sendMessage(DataManager
						.buildOnLineFlag4Member());
			} catch (Exception e) {
				e.printStackTrace();
			}
			bottommoreview = (LinearLayout) findViewById(R.id.bottommoreview);

			bottommoreview = (LinearLayout) findViewById(R.id.bottommoreview);

			biaoqing = (ImageView) findViewById(R.id.biaoqing);
			biaoqing.setOnClickListener(this);
			tupian = (ImageView) findViewById(R.id.tupian);
			tupian.setOnClickListener(this);
			
			paizhao = (ImageView) findViewById(R.id.paizhao);
			paizhao.setOnClickListener(this);
			
			wenjian = (ImageView) findViewById(R.id.wenjian);
			wenjian.setOnClickListener(this);
			
			moreview=(ImageView) findViewById(R.id.moreview);
			moreview.setOnClickListener(this);
			
		} else {
			String msg = "服务器连接为空请重新登录！";
			// Shows msg and opens LoginActivity; this activity is not finished here.
			toLoginAct(msg);
		}
	}

	// 初始化表情
	private void initViewBiaoqing() {
		// Each image array pairs by index with its name array; every grid shows the first 24
		// entries, so each array needs at least 24.
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		
		initViewPager();
	}

	/**
	 * Inflates three GridViews for the pager, but only the first gets its adapter and click
	 * handler here; GuidePageChangeListener fills the other two when their page is selected.
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

		
		// 生成24个表情
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages[i]);
					listItems.add(listItem);
				}

				SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				gView1.setAdapter(simpleAdapter);
				//单击某个表情的响应事件
				gView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The image index wraps with modulo, while the name below is read at arg2
						// as it is.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								expressionImages[arg2 % expressionImages.length]);

						
						ImageSpan imageSpan = new ImageSpan(FormClient.this, bitmap);

						// 通过ImageSpan设置图片
						SpannableString spannableString = new SpannableString(
								expressionImageNames[arg2].substring(1,
										expressionImageNames[arg2].length() - 1));

						// The name loses its first and last characters, and the span covers all
						// that is left: a name of length 6 gives substring(1,5), which is 4
						// characters, and a span from 0 to 6-2 = 4, so the image replaces the
						// whole text.
						spannableString.setSpan(imageSpan, 0,
								expressionImageNames[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						
						// append adds to the end of the text, not at the cursor.
						msgText.append(spannableString);
						
						//点击后还没表情框关闭
						viewPager.setVisibility(View.GONE);
						// Picking an emoji closes the pager and its page indicator.
						page_select.setVisibility(View.GONE);

						System.out.println("edit的内容 = " + spannableString);
					}
				});

		// grids holds the pages in pager order; the PagerAdapter adds and removes these same view
		// objects instead of creating new ones.
		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);
		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		grids.add(gView3);

		System.out.println("GridView的长度 = " + grids.size());

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// instantiateItem returns the GridView itself as the page key, so an identity
				// check is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}

		};
		viewPager.setAdapter(mPagerAdapter);

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * Moves the focused dot to the selected page; for pages 1 and 2 it also builds a new 24-item
	 * adapter and click handler each time the page is selected, while page 0 keeps the grid built
	 * in initViewPager.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			System.out.println("页面滚动" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("换页了" + arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				
				
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				// 生成24个表情
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems1.add(listItem);
				}

				SimpleAdapter simpleAdapter1 = new SimpleAdapter(FormClient.this, listItems1,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				gView2.setAdapter(simpleAdapter1);
				//单击某个表情的响应事件
				gView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								expressionImages1[arg2 % expressionImages1.length]);

						
						ImageSpan imageSpan = new ImageSpan(FormClient.this, bitmap);

						// 通过ImageSpan设置图片
						SpannableString spannableString = new SpannableString(
								expressionImageNames1[arg2].substring(1,
										expressionImageNames1[arg2].length() - 1));

						spannableString.setSpan(imageSpan, 0,
								expressionImageNames1[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						msgText.append(spannableString);
						//点击后还没表情框关闭
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);

						System.out.println("edit的内容 = " + spannableString);
					}
				});
				
				
				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				
				// 生成24个表情
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages2[i]);
					listItems2.add(listItem);
				}

				SimpleAdapter simpleAdapter2 = new SimpleAdapter(FormClient.this, listItems2,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				gView3.setAdapter(simpleAdapter2);
				//单击某个表情的响应事件
				gView3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								expressionImages2[arg2 % expressionImages2.length]);

						
						ImageSpan imageSpan = new ImageSpan(FormClient.this, bitmap);

						// 通过ImageSpan设置图片
						SpannableString spannableString = new SpannableString(
								expressionImageNames2[arg2].substring(1,
										expressionImageNames2[arg2].length() - 1));

						spannableString.setSpan(imageSpan, 0,
								expressionImageNames2[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						
						msgText.append(spannableString);
						
						//点击后还没表情框关闭
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);

						System.out.println("edit的内容 = " + spannableString);
					}
				});
				
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Created on the main thread, so its cases run there. Codes: 1 refreshes the list, 2 shows the
	 * progress bar from 0 when hidden, 3 sets progress to arg1, 4 ends a receive (arg1 0 means
	 * success), 5 offers an incoming file, 6 records a sent file.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e("**********", "msg.what: " + msg.what);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// sendFile posts code 2 on every in_progress poll; once the bar is visible these
				// repeats leave the current progress alone.
				if (pb.getVisibility() == View.GONE) {
					pb.setMax(100);
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				pb.setProgress(msg.arg1);
				break;
			case 4:
				pb.setVisibility(View.GONE);
				// A nonzero arg1 comes from an error, refused or cancelled receive, so only the
				// bar is hidden.
				if (msg.arg1 != 0) {
					break;
				}
				// The success line is added as an incoming message of type "0", then code 1 is
				// posted so the refresh runs after this case.
				String[] args = { "健身私教", "文件发送成功", TimeRender.getDate(), "IN" };
				listMsg.add(new Msg(args[0], args[1], args[2], args[3], "0"));
				Message m = handler.obtainMessage();
				m.what = 1;
				m.sendToTarget();
				// Already on the main thread here, so runOnUiThread runs showToast at once.
				FormClient.this.runOnUiThread(showToast);
				break;
			case 5:
				FormClient.this.runOnUiThread(showdialog);
				Log.e("**********", "---------get file----------->");
				break;
			case 6:
				String[] args6 = { "我", "文件发送成功", TimeRender.getDate(), "OUT" };

				listMsg.add(new Msg(args6[0], args6[1], args6[2], args6[3], "0"));
				Message m6 = handler.obtainMessage();
				m6.what = 1;
				m6.sendToTarget();
				break;
			}

		}

	};

	/**
	 * Runs on the UI thread after a profile load succeeds: it registers the roster listener, fills
	 * the trainer panel from mbean and makes mbean's account the target of later sends.
	 */
	final Runnable textRunSuccess = new Runnable() {
		public void run() {
			loginIM();
			// Red when the online flag equals the text that textSet shows for a null presence,
			// blue otherwise.
			if(mbean.getIsonline().equals("离线"))
				locked.setTextColor(0xFFFF0000);
			else
				locked.setTextColor(0xFF0000FF);
			userType.setText(mbean.getUserType());
			sex.setText(" (" + mbean.getSex() + ")");
			userName.setText(mbean.getUserName());
			// An empty worktime and a null worktime both show the same default hours; only the
			// empty case is written back into mbean.
			if ("".equals(mbean.getWorktime())) {
				mbean.setWorktime("6:00-21:00  ");
			}
			worktime.setText(mbean.getWorktime() == null ? "6:00-21:00  "
					: mbean.getWorktime() + "  ");
			userTel.setText(mbean.getUserTel());
			locked.setText('(' + mbean.getIsonline() + ')');
			deptName.setText(mbean.getDeptName());
			if ("".equals(mbean.getUserStaticTel())) {
				mbean.setUserStaticTel("暂无");
			}
			userStaticTel.setText(mbean.getUserStaticTel());
			// The picture is loaded only if mbean's path exists as a file; otherwise the layout's
			// image stays.
			boolean bz = UrlXml.fileIsExists(mbean.getPicture());
			if (bz) {
				Bitmap bm = BitmapFactory.decodeFile(mbean.getPicture());
				Drawable drawable = new BitmapDrawable(bm);
				
				s_per_picture.setImageDrawable(drawable);
			}
			Log.e("ERROR", "---------port--------1-" + port + " "
					+ mbean.getAccount());
			// From here on, text sends and file transfers go to mbean's account.
			serviceAccount = mbean.getAccount();
		}
	};

	final Runnable showToast = new Runnable() {

		@Override
		public void run() {

			Toast.makeText(FormClient.this, "文件接收完毕。", Toast.LENGTH_SHORT)
					.show();

		}

	};

	final Runnable textRunfaile = new Runnable() {
		public void run() {

			Toast.makeText(FormClient.this, mlogin.getError(),
					Toast.LENGTH_SHORT).show();
		}
	};

	final Runnable textSet = new Runnable() {
		public void run() {

			// state is null before any presence change and whenever a presence carries no status.
			if (state == null) {

				locked.setText("离线");
			} else {

				locked.setText(state);
			}

		}
	};

	/**
	 * Runs on the UI thread for handler code 5 and reads the request and file fields set by the
	 * listener. Those fields hold only the newest offer, so a second offer that arrives before an
	 * answer replaces the first.
	 */
	final Runnable showdialog = new Runnable() {

		@Override
		public void run() {

			// No dialog is built once the activity is finishing.
			if (!isFinishing()) {
				// The offer is accepted before the dialog appears; the buttons then either receive
				// into file or reject the request.
				final IncomingFileTransfer infiletransfer = request.accept();
				AlertDialog.Builder b = new AlertDialog.Builder(
						FormClient.this)
						.setTitle("文件接收")
						.setCancelable(false)
						.setPositiveButton("接收",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											// A failure here is only printed; the polling below
											// still starts and ends on the transfer's status.
											infiletransfer.recieveFile(file);
										} catch (XMPPException e) {
											e.printStackTrace();
										}
										handler.sendEmptyMessage(2);
										// Polls every 10 ms after a 10 ms delay; the task cancels
										// itself once the transfer ends.
										Timer timer = new Timer();
										TimerTask taskPro = new TimerTask() {
											public void run() {
												// Ends the polling once the bytes written reach the
												// announced size, or the transfer reaches any
												// terminal status. cancel() stops this timer task,
												// and message 4 hides the bar and reports
												// completion unless the transfer failed.
												if ((infiletransfer
														.getAmountWritten() >= request
														.getFileSize())
														|| infiletransfer
																.getStatus() == FileTransfer.Status.error
														|| infiletransfer
																.getStatus() == FileTransfer.Status.refused
														|| infiletransfer
																.getStatus() == FileTransfer.Status.cancelled
														|| infiletransfer
																.getStatus() == FileTransfer.Status.complete) {
													cancel();
													FileTransfer.Status st = infiletransfer
															.getStatus();
													Message done = handler
															.obtainMessage();
													done.what = 4;
													done.arg1 = (st == FileTransfer.Status.error
															|| st == FileTransfer.Status.refused
															|| st == FileTransfer.Status.cancelled) ? 1 : 0;
													done.sendToTarget();
												} else {
													// The percent uses long arithmetic: 2500 of 10000
													// bytes gives 2500 * 100 / 10000 = 25, which is
													// rounded into arg1 for code 3.
													long l = infiletransfer
															.getAmountWritten()
															* 100
															/ infiletransfer
																	.getFileSize();
													Message m = handler
															.obtainMessage();
													m.arg1 = Math.round(l);
													m.what = 3;
													m.sendToTarget();
												}
											}
										};
										timer.scheduleAtFixedRate(taskPro, 10,
												10);
										dialog.dismiss();
									}

								});
				b.setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								request.reject();
								dialog.cancel();
							}
						});
				b.show();

			}

		}

	};

	/**
	 * Called on smack's thread; it records where the file will be saved and the pending request,
	 * then hands off to the UI thread through code 5.
	 */
	class RecFileTransferListener implements FileTransferListener {

		public RecFileTransferListener() {
		}

		public void fileTransferRequest(final FileTransferRequest prequest) {
			Log.e("**********", "The file received from: "
					+ prequest.getRequestor());

			// keep only the last path segment of the sender-supplied name
			file = new File("mnt/sdcard/"
					+ new File(String.valueOf(prequest.getFileName())).getName());

			// request has to be set before code 5 is sent, because showdialog reads it.
			request = prequest;

			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * Builds dialog 1 directly through onCreateDialog, so each call creates a new dialog instead
	 * of reusing the activity's managed one.
	 */
	final Runnable dilogRunfalse = new Runnable() {
		public void run() {

			Dialog dilog = onCreateDialog(1);
			dilog.show();
		}
	};

	/**
	 * Sets the roster to accept every subscription, logs each entry with its presence, and swaps
	 * in a new RosterListener. Removing the previous listener first stops repeated profile loads
	 * from stacking listeners; onDestroy removes the last one.
	 */
	public void loginIM() {
		Roster roster = XmppTool.con.getRoster();
		roster.setSubscriptionMode(SubscriptionMode.accept_all);
		Collection<RosterEntry> entries = roster.getEntries();

		for (RosterEntry entry : entries) {
			Log.i("*******Roster*********",
					entry.getName() + " - " + entry.getUser() + " - "
							+ entry.getType() + " - "
							+ entry.getGroups().size());
			Presence presence = roster.getPresence(entry.getUser());
			Log.i("*******Roster*********", " - " + presence.getStatus()
					+ " - " + presence.getFrom());
		}
		if (mRosterListener != null) {
			roster.removeRosterListener(mRosterListener);
		}
		mRosterListener = new RosterListener() {

			@Override
			public void entriesAdded(Collection<String> addresses) {
				Log.i("*******Roster*********", "entriesAdded");
				for (String jid : addresses) {
					RosterEntry entry =

					XmppTool.getConnection().getRoster().getEntry(jid);

				}
			}

			@Override
			public void entriesDeleted(Collection<String> addresses) {
				Log.i("*******Roster*********", "entriesDeleted");
				for (String jid : addresses) {
					RosterEntry entry =

					XmppTool.getConnection().getRoster().getEntry(jid);

				}
			}

			@Override
			public void entriesUpdated(Collection<String> arg0) {
				Log.i("*******Roster*********", "entriesUpdated");

			}

			// Called on smack's thread; it calls myHandler.handleMessage directly, which also
			// closes any loading dialog, and code 10 then posts textSet to the UI thread.
			@Override
			public void presenceChanged(Presence presence) {
				Log.i("*Roster*presenceChanged********", " - >state"
						+ presence.getStatus() + "getType:" + presence.getType());
				// The presence of any roster contact updates state, not only the trainer's.
				state = presence.getStatus();
				Message mess = new Message();
				mess.what = 10;
				myHandler.handleMessage(mess);

			}

		};
		roster.addRosterListener(mRosterListener);
	}

	/**
	 * Shows msg and opens LoginActivity without finishing this activity or stopping the caller.
	 */
	public void toLoginAct(String msg) {

		Toast.makeText(FormClient.this, msg, Toast.LENGTH_LONG).show();
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}

	/**
	 * Forwards subscribe requests as code 0 and unsubscribe requests as code 1, each with the
	 * sender under "from". handler has no case for 0 and treats 1 as a list refresh that ignores
	 * the bundle.
	 */
	public void addSubscriptionListener() {
		PacketFilter packetFilter = new PacketTypeFilter(Presence.class);

		PacketListener subscribeListener = new PacketListener() {

			@Override
			public void processPacket(Packet packet) {

				Presence presence = (Presence) packet;
				if (presence.getType().equals(Presence.Type.subscribe)) {
					Message msg = new Message();
					msg.what = 0;
					String from = presence.getFrom();

					Bundle data = new Bundle();
					data.putString("from", from);
					Log.i("************", "from:" + from);
					msg.setData(data);
					handler.sendMessage(msg);

				} else if (presence.getType()
						.equals(Presence.Type.unsubscribe)) {
					Message msg = new Message();
					msg.what = 1;
					String from = presence.getFrom();
					Bundle data = new Bundle();
					data.putString("from", from);
					msg.setData(data);
					handler.sendMessage(msg);
				}
				Log.i("*************", "type:" + presence.getType()
						+ presence.getFrom());
			}
		};
		XmppTool.con.addPacketListener(subscribeListener, packetFilter);
	}

	/**
	 * Offers the file to the trainer's JID with the fixed resource PtaAndroidClient, then polls
	 * its status every 500 ms on a new thread. While in_progress it posts code 2 and then code 3
	 * with the percent, so 40960 of 102400 bytes gives 40; any terminal status ends the loop.
	 */
	private void sendFile(String filepath) {
		FileTransferManager fileTransferManager = new FileTransferManager(
				XmppTool.getConnection());
		final OutgoingFileTransfer fileTransfer = fileTransferManager
				.createOutgoingFileTransfer(serviceAccount + "@"
						+ XmppTool.im_sname + "/PtaAndroidClient");
		Log.i("ZQ", "发送文件 " + filepath);
		File file = new File(filepath);
		try {
			fileTransfer.sendFile(file, "Sending");

			Log.i("ZQ", "发送文件未完成" + fileTransfer.getStatus() + "===>"
					+ fileTransfer.getError() + "====>"
					+ fileTransfer.getException());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (;;) {
							Thread.sleep(500);
							FileTransfer.Status status = fileTransfer
									.getStatus();
							if (status == FileTransfer.Status.error) {
								break;
							} else if (status == FileTransfer.Status.complete) {
								break;
							} else if (status == FileTransfer.Status.cancelled) {

								break;
							} else if (status == FileTransfer.Status.refused) {
								break;
							} else if (status == FileTransfer.Status.negotiating_transfer) {

							} else if (status == FileTransfer.Status.negotiated) {

							} else if (status == FileTransfer.Status.initial) {

							} else if (status == FileTransfer.Status.negotiating_stream) {

							} else if (status == FileTransfer.Status.in_progress) {
								handler.sendEmptyMessage(2);
								long l = fileTransfer.getBytesSent() * 100
										/ fileTransfer.getFileSize();
								Message m = handler.obtainMessage();
								m.arg1 = Math.round(l);
								m.what = 3;
								m.sendToTarget();
							}
						}
						// Reached after any terminal status (error, refused, cancelled or
						// complete). The chat shows "文件发送成功" only when it is complete.
						if (fileTransfer.getStatus() == FileTransfer.Status.complete) {
							handler.sendEmptyMessage(6);
						}

					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e1) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loading dialog shared by JrcfRequest and GetDataThread; myHandler closes and clears it, and
	 * the back key and onResume dismiss it.
	 */
	CustomProgressDialog progressDialog = null;
	/**
	 * Back dismisses the loading dialog when it is showing; every path returns false, so the
	 * dialog's own key handling still runs.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog == null) {
					return false;
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					} else {
						return false;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Shows the loading dialog, then fetches the trainer profile into mbean on a new thread using
	 * mlogin and port. The thread calls myHandler.handleMessage directly, with 0 when mlogin's
	 * state is 0 and -3 otherwise, so the handler body runs on that worker thread. The catch
	 * covers only building the dialog and starting the thread.
	 */
	private void JrcfRequest() {
		try {

			progressDialog = CustomProgressDialog.createDialog(FormClient.this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			new Thread() {
				public void run() {

					Looper.prepare();
					ServicePersonApi.getServicePersonInfofRequest(mlogin,
							mbean, port);
					Log.e("INFO",
							"---------getMessage getState--------5-> "
									+ mlogin.getState());
					
					if(mlogin.getState()==0){
						Message mess = new Message();
						mess.what = 0;
						myHandler.handleMessage(mess);// 下载成功
					}
					else{
						Message mess = new Message();
						mess.what = -3;// 下载失败
						myHandler.handleMessage(mess);
					}

				}
			}.start();
		} catch (Exception e) {
			Log.e("ERROR", "---------getMessage--------1-" + e.toString());
			Message mess = new Message();
			mess.what = -3;// 下载失败
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Filled by the profile request and read by textRunSuccess, the more-info dialog, the dial
	 * action and the satisfaction submission.
	 */
	ServicePersonInfoBean mbean;
	/**
	 * Every shown caller invokes handleMessage directly and never posts to it, so each case
	 * reaches views through runOnUiThread. Codes: -3 shows mlogin's error, 0 saves the profile for
	 * uid and fills the panel, 10 shows the presence status.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every result first closes the loading dialog and clears the reference. The back-key
			// listener and onResume then see no dialog. Threads call this at once, hence the lock.
			synchronized (this) {
			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;

			}
			}
			switch (msg.what) {

			case -3:// 下载失败
				FormClient.this.runOnUiThread(textRunfaile);
				break;
			case 0:// 下载成功
				// The profile is saved before textRunSuccess is queued.
				DataManager.saveSJInfo(FormClient.this,uid,mbean);
				FormClient.this.runOnUiThread(textRunSuccess);
				break;
			case 10:
				FormClient.this.runOnUiThread(textSet);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Set by RecFileTransferListener and read later by showdialog's buttons.
	 */
	private File file;
	private FileTransferRequest request;
	/**
	 * Started in onCreate; onDestroy ends its loop and drops this reference.
	 */
	private Thread msgThread = null;
	TextView change,locked,  deptName;
	ImageView s_per_picture;
	TextView userType;
	TextView userName;
	private TextView worktime;
	TextView userTel;
	ImageView btnClose;
	TextView userStaticTel;
	TextView sex;
	private TextView jianjie;
	private TextView honor;
	private TextView jingyan;
	private TextView gengduo;
	TextView seeltjl;
	ImageView biaoqing;
	ImageView tupian;
	ImageView wenjian;
	ImageView paizhao;
	ImageView moreview;

	/**
	 * One handler for all the registered views, matched by identity; each branch is checked on its
	 * own.
	 */
	@Override
	public void onClick(View v) {
		if (v == userTel) {
			// ACTION_CALL dials mbean's number straight away, which needs the CALL_PHONE
			// permission.
			Intent tn = new Intent(Intent.ACTION_CALL,
					android.net.Uri.parse("tel:" + mbean.getUserTel()));
			startActivity(tn);
		}
		if (v == btnClose) {
			if (v == btnClose) {
				// Same rule as the Back key in onKeyDown.
				if (iscooke >= 2) {
					runOnUiThread(dilogRunfalse);
				} else {
					finish();
				}
			}
		}
		if(v == btnSend) {
			// Leaves the chat for the account screen in a new task and finishes this activity.
			Intent i = new Intent(this, Member_AccountActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		
		if (v == change) {

			GetDataThread();

		}
		if (v == gengduo) {

			// Each tap inflates a new layout; any field that is null in mbean keeps the layout's
			// text.
			LayoutInflater inflater = getLayoutInflater();

			View layout = inflater.inflate(R.layout.itme,
					(ViewGroup) findViewById(R.id.dialog));
			jianjie = (TextView) layout.findViewById(R.id.jianjie);
			if (mbean.getIntroduction() != null)
				jianjie.setText(mbean.getIntroduction());
			honor = (TextView) layout.findViewById(R.id.honor);
			if (mbean.getHonor() != null)
				honor.setText(mbean.getHonor());

			jingyan = (TextView) layout.findViewById(R.id.jingyan);
			if (mbean.getExperience() != null)
				jingyan.setText(mbean.getExperience());

			AlertDialog.Builder aldd = new AlertDialog.Builder(this).setTitle(
					"更多信息").setInverseBackgroundForced(true).setView(layout)
					.setNegativeButton("返回", null);
			aldd.show();
		}

		if (v == seeltjl) {
			Intent i = new Intent(this, FormClient_Result.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		
		if(v == moreview){
			if(bottommoreview.getVisibility()==View.GONE)
				{
				 bottommoreview.setVisibility(View.VISIBLE);
				}
			else{
				 bottommoreview.setVisibility(View.GONE);
			}
		}
		if(v==tupian){
			bottommoreview.setVisibility(View.GONE);
			Intent go = new Intent(FormClient.this,SDAllImages.class);
			// SDAllImages answers with result code 99 and a "path" extra.
			startActivityForResult(go, 98);
		}
		
		if(v==wenjian){
			bottommoreview.setVisibility(View.GONE);
			Intent intent = new Intent(FormClient.this,FormFiles.class);
			startActivityForResult(intent, 2);
		}
		if(v==paizhao){
			// Each capture gets a new output URI, kept in thkeimageUri and saved in
			// onSaveInstanceState for the result of request 96.
			if(thkeimageUri!=null)
				thkeimageUri=null;
			bottommoreview.setVisibility(View.GONE);
			//创建照片存储的intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			thkeimageUri = getOutputMediaFileUri();
			//设置图片保存的路径
			 intent.putExtra( MediaStore.EXTRA_OUTPUT, thkeimageUri );
			 //发送到存储图片activity
			 startActivityForResult(intent,96); 
		}
		if(v==biaoqing){
			bottommoreview.setVisibility(View.GONE);
			// Opens the emoji pager; picking an emoji hides it again.
			viewPager.setVisibility(View.VISIBLE);
			page_select.setVisibility(View.VISIBLE);
		}
	}
	Uri thkeimageUri;
	//调用系统照相的存储
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Returns a file in /wlhy/chat under external storage, named IMG_ plus the time to the second
	 * and .jpg, and creates the folder when needed. It returns null when the folder is missing and
	 * cannot be made; two captures in the same second get the same name.
	 */
	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/wlhy/chat");

		// Create the storage directory if it does not exist
		File mediaFile;
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("/wlhy/chat", "/wlhy/chat failed to create directory");
			mediaFile = null;
		} else {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());

			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			Log.e("duhao lujing", mediaFile.toString());
		}
		return mediaFile;
	}
	
	/**
	 * Each request code is checked on its own: 2 and 98 send a picked file, 30 reloads the profile
	 * for the chosen trainer, and 96 sends the captured photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2
				&& resultCode == 2) {
			if (data != null) {
				String filepath = data.getStringExtra("filepath");
				if (filepath.length() > 0) {
					sendFile(filepath);
				}
			}
		}
		
		Log.e("************", "---------resultCode-------->"+resultCode+"  "+requestCode);
		if (resultCode ==RESULT_OK
				&& requestCode == 30) {
			Log.e("************", "---------ServicePersonListActivity.serverid-------->"+ServicePersonListActivity.serverid);
			mbean.setServicePersonId(ServicePersonListActivity.serverid);
			
			// port stays 1 for every later profile request of this instance.
			port = 1;
			// When falg is "1" it is reset and only the loading dialog is closed; otherwise the
			// profile is fetched again with the new id.
			if (falg.equals("1")) {
				falg = "";
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
			
			
				JrcfRequest();
			}
		}
		
		if (requestCode == 98
				&& resultCode == 99) {
			
			Log.e("duhao返回", data.getStringExtra("path"));
			String filepath = data.getStringExtra("path");
			if (filepath.length() > 0) {
				sendFile(filepath);
			}
		}
		
		if(requestCode==96){
			Log.e("duhao  拍照返回", "拍照返回"+thkeimageUri.getPath());
			// RESULT_OK alone is not enough: the photo is sent only if the file really exists at
			// the saved URI.
			if (resultCode == RESULT_OK) {
				File ff = new File(thkeimageUri.getPath());
				if (ff.exists()) { 
					sendFile(thkeimageUri.getPath());
				}else{
					showToast("图片存储失败,请重试");
				}

			} else if (resultCode == RESULT_CANCELED) {
				Log.e("duhao  拍照返回", "用户取消了图像捕获");
			} else {
				showToast("图像捕获失败,请重试");
				Log.e("duhao  拍照返回", "图像捕获失败，提示用户");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("thkeimageUri", thkeimageUri);
	}

	@Override
	protected void onResume() {
		// GetDataThread leaves its loading dialog showing; it is closed here when the user comes
		// back.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Global.g_is_sj_chatting is true only while this screen is resumed; onPause clears it.
		Global.g_is_sj_chatting = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		//将是否在聊天界面的标识符置为未会话状态
		Global.g_is_sj_chatting = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// isRunning is cleared before the empty Msg is queued: take() wakes on it, the null userid
		// is skipped, and the loop then exits on the flag.
		isRunning = false;
		if (StartActivity.smsQueue_cmpp != null) {
			StartActivity.smsQueue_cmpp.add(new Msg(null, null, null, null,
					null));
		}
		msgThread = null;
		// The wake lock from onCreate is released only if it is still held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (mFileTransferManager != null) {
			mFileTransferManager
					.removeFileTransferListener(mRecFileTransferListener);
		}
		if (mRosterListener != null && XmppTool.con != null) {
			XmppTool.con.getRoster().removeRosterListener(mRosterListener);
		}
		// The leave flag goes through the last chat; a failure is only printed.
		try {
			if (newchat != null) {
				newchat.sendMessage(DataManager.buildLeaveFlag4Member());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never reaches super here: after two sent messages it asks for satisfaction,
		// otherwise it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (iscooke >= 2) {
				runOnUiThread(dilogRunfalse);
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only id 1 is built, the satisfaction dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 1:

			// 创建对话框
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			builder1.setIcon(R.drawable.qttb);
			builder1.setTitle("您对本次服务满意么？");
			// Single choice from R.array.hobby with item 0 preselected; each tap stores its index
			// in selectwhich.
			builder1.setSingleChoiceItems(R.array.hobby, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							selectwhich=which;
						}
					});

			builder1.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// A new LoginBean with the stored password is built for the
							// submission; the picked index is sent as a string along with the
							// fixed value "2", and then the screen closes.
							mlogin = new LoginBean();
							mlogin.setUid(uid);
							mlogin.setPwd(settings.getString(
									"pwd_" + uid, ""));
							Toast.makeText(getApplicationContext(),
									"感谢你的参与！",
									Toast.LENGTH_SHORT).show();
							Log.i("cxxxxxxxxxxxcxcccx", "zzz" + mbean.getServicePersonId()+"ss"+selectwhich);
						Prescription.SubmitServiceSatisfaction(mlogin,
								 mbean.getServicePersonId(),
								selectwhich+"","2");
							finish();
						}

					});
			dialog = builder1.create();
			break;
		}
		return dialog;

	}

	/**
	 * Shows the loading dialog, then on a new thread loads the trainer list for the id stored
	 * under "deptid" + uid, a key with no underscore. A non-empty list opens
	 * ServicePersonListActivity with the list under "array"; an empty one opens
	 * ChangeServicePerson, and both are started from the worker thread.
	 */
	private void GetDataThread() {
		progressDialog = CustomProgressDialog.createDialog(FormClient.this);
		progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show();
		new Thread() {
			public void run() {

				Looper.prepare();
				// A new list for each call, so an earlier result is never reused.
				mData = new ArrayList<ServicePersonInfoBean>();
				mlogin = new LoginBean();
				mlogin.setUid(uid);
				mlogin.setPwd(settings.getString("pwd_" + uid, ""));
				String deptid = settings.getString("deptid" + uid, "");
				System.out.println("俱乐部ID=" + deptid);
				ServicePersonApi.getServicePersonInfofList(mlogin, mData, deptid);

				if (mData.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("array", mData);
					Intent go = new Intent(FormClient.this,
							ServicePersonListActivity.class);
					go.putExtras(bundle);
					startActivity(go);
				} else {
					Intent go = new Intent(FormClient.this,
							ChangeServicePerson.class);
					startActivity(go);

				}

			}
		}.start();

	}

	private ArrayList<ServicePersonInfoBean> mData;

	/**
	 * Posts through runOnUiThread, so it can be called from any thread.
	 */
	private void showToast(final String str) {
		FormClient.this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(FormClient.this, str, Toast.LENGTH_LONG).show();

			}
		});
	}
}
