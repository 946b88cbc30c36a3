/*
 * Shows the details of one piece of equipment passed in through the launching Intent's extras, a
 * paged list of its evaluations, a gallery of its pictures and a downloadable instruction
 * document, and keeps the screen bright while the page is open. Three kinds of background threads
 * feed the screen: the evaluation loader, the document downloader and a timer thread started on
 * each gallery selection. All of them report to myHandler with integer message codes. The loader
 * and the downloader call myHandler.handleMessage directly on their own thread, so each UI change
 * inside it is wrapped in runOnUiThread. The gallery path uses sendMessage, so its cases run on
 * the main thread.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Android.Gif.TypegifView;
import com.zenvetra.app.R;
import com.zenvetra.app.bean.EvaluateBean;
import com.zenvetra.app.bean.EvaluateItem;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.c_control.GalleryAdapter;
import com.zenvetra.app.c_control.MyFiles;
import com.zenvetra.app.c_control.Net;
import com.zenvetra.app.c_control.OpenFiles;
import com.zenvetra.app.rest.EquipmentAPI;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.xmpp_client.FrontDeskActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//点击一个搜索结果之后的用户操作页面
public class InstrucOfUse extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private Button loginIV;// 登陆
	private Button registerIV;// 注册
	private TextView tdeptName;
	private TextView tequipmodelname;
	private TextView tcontact;
	private TextView tphone;
	private TextView tisunit;
	private TextView tsynx;
	/**
	 * pjqc opens ReportRepair and ljgm opens SubmitEvaluate; both pass the barcode id under the
	 * key "barcodeId".
	 */
	private Button pjqc;
	private Button ljgm;
	LinearLayout layoutdtailmsg;
	private TextView dtailmsgtextView;
	String memberid;
	String pwd;
	String barcodeid;
	private SharedPreferences settings;
	/**
	 * Carries memberid, pwd and barcodeid into EquipmentAPI.getEvaluateList and receives the error
	 * code, error text and total page count; getListEvaluate() is the list the adapter shows, and
	 * it grows one batch at a time.
	 */
	EvaluateBean bean;

	private int pageSize;
	/**
	 * The 1-based page to request next; it advances only after a non-empty batch while more pages
	 * remain.
	 */
	private int page;
	/**
	 * Holds only the latest batch: each EvaluateList call replaces it before fetching, and case 0
	 * copies it into bean's list.
	 */
	List<EvaluateItem> list;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Footer row of the evaluation list; its button requests the next page and is disabled once no
	 * more pages remain.
	 */
	private View loadMoreView;
	private Button loadMoreButton;
	EvaluateListAdapter adapter;
	ListView listView1;

	private String fromFlag;
	Button b_submit;
	ImageView butback;
	Gallery galleryview;
	/**
	 * Page count reported by the last successful fetch, compared with page in case 0.
	 */
	static int totalPageCount;

	/**
	 * Static map from full image URL to decoded bitmap, filled by LoadImageTask; onCreate also
	 * stores a placeholder under "background_non_load".
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	/**
	 * Refreshed on message 11 after each gallery image finishes loading.
	 */
	public static GalleryAdapter imageAdapter;

	String contact_str;// 联系人
	String phone_str;// 联系电话 phone
	String deptname;// 单位 deptname
	String equipmodelname;
	String isunit;
	String synx;// 使用年限
	String dtailmsg;// 详细信息 dtailmsg
	String picpath;
	String intropath;
	String httppre;
	String Error;
	private TextView sdpath;

	TypegifView gv;
	/**
	 * Gallery position selected most recently; the dwell thread in GalleryWhetherStop reads it
	 * again after a second.
	 */
	private int num = 0;

	/**
	 * urls holds every gallery image URL in order; url is the pending batch that message 10 turns
	 * into LoadImageTask runs before clearing it.
	 */
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();

	
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen lit a little longer after the bright lock is released
		// in onDestroy.
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ATAAW");
		mWakeLock.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimgtmp);

		Intent i = getIntent();
		fromFlag = i.getStringExtra("fromFlag");
		barcodeid = i.getStringExtra("barcodeid");
		isunit = i.getStringExtra("isunit");
		deptname = i.getStringExtra("deptname");
		contact_str = i.getStringExtra("contact");
		phone_str = i.getStringExtra("phone");
		equipmodelname = i.getStringExtra("equipmodelname");
		intropath = i.getStringExtra("intropath");
		dtailmsg = i.getStringExtra("dtailmsg");
		picpath = i.getStringExtra("picpath");
		synx = i.getStringExtra("synx");
		httppre = i.getStringExtra("httppre");
		Error = i.getStringExtra("Error");

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		memberid = settings.getString("uid", "");
		// The password is stored per user under "pwd_" plus the uid; both values default to an
		// empty string.
		pwd = settings.getString("pwd_" + memberid, "");

		bean = new EvaluateBean();
		bean.setMemberid(memberid);
		bean.setPwd(pwd);
		bean.setBarcodeid(barcodeid);
		pageSize = 10;
		page = 1;

		// Must come after bean is built, because initView binds the adapter to bean's list and
		// starts the first page load.
		initView();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The login and register buttons are hidden when a local user id exists and stay visible
		// otherwise.
		String uid = UserManager.getLocalUserId(this);
		if (uid == null || uid.trim().equals("")) {

		} else {
			loginIV.setVisibility(View.GONE);
			registerIV.setVisibility(View.GONE);
		}

		Log.e("duhao httppre", String.valueOf(httppre));
		Log.e("duhao picpath", String.valueOf(picpath));

		// The gallery is set up only when both the URL prefix and the picture list are present.
		if (!TextUtils.isEmpty(httppre) && !TextUtils.isEmpty(picpath)) {
			Bitmap image = BitmapFactory.decodeResource(getResources(),
					R.drawable.zh);
			imagesCache.put("background_non_load", image);

			// picpath is a comma-separated list of relative names; with prefix P and
			// "a.jpg,b.jpg", urls becomes P+"a.jpg", P+"b.jpg".
			String ss[] = picpath.split(",");
			for (int j = 0; j < ss.length; j++) {
				Log.e("duhao ss", ss[j]);
				urls.add(httppre + ss[j]);
			}
			imageAdapter = new GalleryAdapter(urls, this);
			galleryview.setAdapter(imageAdapter);
			galleryview.setOnItemClickListener(this);

			// Each selection records its position and starts a one-second dwell check, so images
			// load only where the user stops.
			galleryview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					num = position;
					Log.i("duhao ", "ItemSelected==" + position);
					GalleryWhetherStop();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}
		
		
		
		// The document is downloaded once to external storage and reused on later visits; message
		// 20, 21 or 22 then sets the sdpath label.
		if (!TextUtils.isEmpty(httppre) && !TextUtils.isEmpty(intropath)) {
			wordurl=httppre+intropath;
			System.out.println("123= "+wordurl);
			new Thread() {
				public void run() {
					if (TextUtils.isEmpty(wordurl)) {
						Message mess = new Message();
						mess.what = 21;
						myHandler.handleMessage(mess);

					} else {
						// The file name is the text after the last slash: "docs/guide.doc" gives
						// "guide.doc", saved as "sdcard/wlhy/guide.doc".
						int u = wordurl.lastIndexOf("/");
						pic_Name = wordurl.substring(u + 1);
						String sdname = "sdcard/wlhy/" + pic_Name;
						boolean fid = new File(sdname).exists();
						if (!fid) {
							// Only the exact result "ok" counts as success; any other value sends
							// message 22.
							String bz = UrlXml.writeTxtFromUrl(wordurl, sdname);
							if ("ok".equals(bz)) {
								wenjian = sdname;
								Message mess = new Message();
								mess.what = 20;
								myHandler.handleMessage(mess);

							} else {
								Message mess = new Message();
								mess.what = 22;
								myHandler.handleMessage(mess);
							}
						} else {
							wenjian = sdname;
							Message mess = new Message();
							mess.what = 20;
							myHandler.handleMessage(mess);
						}

					}
					
					
				}
			}.start();
			Log.e("duhao 使用说明文档", wordurl);
		}

		else {
			// Case 21 sets its own label and does not read the text placed in obj.
			Message mess = new Message();
			mess.what = 21;
			mess.obj = "无可下载文档";
			myHandler.handleMessage(mess);
			System.out.println("下载说明文档失败");

		}

	}

	@Override
	protected void onDestroy() {
		// The lock is released only if still held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	/**
	 * Binds the views and click targets, fills the detail fields from the Intent values, and
	 * starts loading the first page of evaluations.
	 */
	private void initView() {
		registerIV = (Button) findViewById(R.id.registerIV);
		loginIV = (Button) findViewById(R.id.loginIV);
		loginIV.setOnClickListener(this);
		registerIV.setOnClickListener(this);
		ljgm = (Button) findViewById(R.id.ljgm);
		ljgm.setOnClickListener(this);
		pjqc = (Button) findViewById(R.id.pjqc);
		pjqc.setOnClickListener(this);

		layoutdtailmsg = (LinearLayout) findViewById(R.id.dtailmsg);
		layoutdtailmsg.setOnClickListener(this);

		tdeptName = (TextView) findViewById(R.id.deptName);
		tequipmodelname = (TextView) findViewById(R.id.equipmodelname);
		tcontact = (TextView) findViewById(R.id.contact);
		tphone = (TextView) findViewById(R.id.phone);
		tisunit = (TextView) findViewById(R.id.isunit);
		tsynx = (TextView) findViewById(R.id.synx);
		dtailmsgtextView = (TextView)findViewById(R.id.dtailmsgtextView);
		sdpath = (TextView)findViewById(R.id.sdpath);
		sdpath.setOnClickListener(this);

		butback = (ImageView) findViewById(R.id.butback);
		butback.setOnClickListener(this);

		b_submit = (Button) findViewById(R.id.b_submit);
		b_submit.setOnClickListener(this);

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmoredata, null);
		listView1 = (ListView) findViewById(R.id.listView1);
		// The footer is added before setAdapter, so ListView wraps the adapter, and
		// getAdapter().getCount() includes the footer row.
		listView1.addFooterView(loadMoreView);
		adapter = new EvaluateListAdapter(this, bean.getListEvaluate());

		listView1.setAdapter(adapter);

		// Sets the list to its full content height so every row shows without the list scrolling
		// on its own.
		setListViewHeight(listView1);
		adapter.notifyDataSetChanged();
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.button1);
		loadMoreButton.setOnClickListener(this);
		listView1.setOnScrollListener(this);

		galleryview = (Gallery) findViewById(R.id.galleryview);
		
		// Called on the main thread, this runs at once; each field keeps its layout text when its
		// value is empty.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (!TextUtils.isEmpty(deptname)) {
					tdeptName.setText(deptname);
				}
				if (!TextUtils.isEmpty(equipmodelname)) {
					tequipmodelname.setText(equipmodelname);
				}
				if (!TextUtils.isEmpty(contact_str)) {
					tcontact.setText(contact_str);
				}
				if (!TextUtils.isEmpty(phone_str)) {
					tphone.setText(phone_str);
				}
				if (!TextUtils.isEmpty(isunit)) {
					tisunit.setText(isunit);
				}
				if (!TextUtils.isEmpty(synx)) {
					tsynx.setText(synx + "年");
				}
				if (!TextUtils.isEmpty(dtailmsg)) {
					dtailmsgtextView.setText(dtailmsg);
				}
				
			}
		});
		
		
		
		EvaluateList();
	}

	// click event
	public void onClick(View v) {

		// Each view is matched by identity in a chain of independent ifs; at most one branch
		// matches a given view.
		if (v == registerIV) {
			Intent i = new Intent(this, Member_InfoRegisterActivity.class);
			// Login and register start in a new task and finish this page, unlike the other
			// buttons, which leave it on the back stack.
			i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			this.finish();
		}
		if (v == loginIV) {

			Intent i = new Intent(this, FrontDeskActivity.class);
			i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			this.finish();
		}

		if (v == b_submit) {
			Intent i = new Intent(this, BuyEquipment.class);
			i.putExtra("barcodeId", barcodeid);
			startActivity(i);
		}

		if (v == butback) {

			doBack();
		}
		if (v == ljgm) {

			Intent i = new Intent(this, SubmitEvaluate.class);
			i.putExtra("barcodeId", barcodeid);
			startActivity(i);
		}
		if (v == pjqc) {
			Intent go = new Intent(InstrucOfUse.this, ReportRepair.class);
			go.putExtra("barcodeId", barcodeid);
			startActivity(go);
		}

		// Starts the next page fetch, which also shows the progress dialog.
		if (v == loadMoreButton) {
			EvaluateList();
			loadMoreButton.setText("正在加载...");
		}

		if (v==layoutdtailmsg) {
			if (dtailmsgtextView.getVisibility()==View.VISIBLE) {
				dtailmsgtextView.setVisibility(View.GONE);
			}else{
				dtailmsgtextView.setVisibility(View.VISIBLE);
			}
		}
		
		// Opens the downloaded document with whatever Intent OpenFiles builds; if that Intent is
		// null, nothing happens.
		if(v==sdpath) {
			if (!TextUtils.isEmpty(wenjian)) {
				Intent open = OpenFiles.openFile(wenjian);
            	if(open!=null){
            		startActivity(open);
            	}
			}else {
				showToast("没有可打开文件");
			}
		}
		
		
	}

	// 点击返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so the back key is not consumed and the default Activity back handling
		// still runs after doBack.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			doBack();
		}
		return false;
	}

	// 自定义的退出方法
	private void doBack() {
		// Finishes only when no fromFlag was passed in.
		if (fromFlag == null || fromFlag.trim().equals("")) {
			this.finish();
		}
	}

	/**
	 * Shows a progress dialog and fetches page 'page' of 'pageSize' evaluations on a new thread,
	 * reporting 0 (items), 1 (none), -3 (server error code) or 3 (exception here).
	 */
	private void EvaluateList() {
		try {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {

				public void run() {
					// Gives the worker thread a Looper, so code that creates a Handler during the
					// call can run on it.
					Looper.prepare();
					list = new ArrayList<EvaluateItem>();
					EquipmentAPI.getEvaluateList(bean, pageSize, page, list);

					if (bean.getErrorCode() == 0) {
						totalPageCount = bean.getTotalPageCount();
						if (list.size() > 0) {
							Message mess = new Message();
							mess.what = 0;
							myHandler.handleMessage(mess);
						} else {
							Message mess = new Message();
							mess.what = 1;
							myHandler.handleMessage(mess);
						}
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
	 * Shared by EvaluateList, KeyListener and myHandler; myHandler sets it back to null after
	 * closing it.
	 */
	CustomProgressDialog progressDialog = null;
	// 使Dialog响应返回键
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
				break;

			}
			return false;
		}
	};

	/**
	 * Receives codes 0, 1, 3 and -3 from the evaluation loader, 20 to 22 from the document thread,
	 * and 10 and 11 from the gallery path.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog, including the image messages 10 and 11,
			// and nulls it so a later load creates a fresh one. Threads call this at once, hence the lock.
			synchronized (this) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			}

			switch (msg.what) {
			case 0:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Appends rather than replaces, so earlier pages stay in the list.
						for (int i = 0; i < list.size(); i++) {
							bean.getListEvaluate().add(list.get(i));
						}
						if (page == 1) {
							Log.e("duhao ", "进入");

						}

						// With totalPageCount 3, page goes 1 to 2 to 3, and the batch fetched at
						// page 3 disables the footer without advancing.
						if (page >= totalPageCount) {
							loadMoreButton.setClickable(false);
							loadMoreButton.setFocusable(false);
							loadMoreButton.setText("没有可加载项了");
						} else {
							page++;
						}
						adapter.notifyDataSetChanged();
						// Restores the first visible row from the last onScroll: with first row 4
						// and 5 visible rows, visibleLastIndex is 8, and 8 - 5 + 1 = 4.
						listView1
								.setSelection(visibleLastIndex - visibleItemCount
										+ 1);
						setListViewHeight(listView1);
						adapter.notifyDataSetChanged();
					}
				});
				break;
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadMoreButton.setClickable(false);
						loadMoreButton.setFocusable(false);
						loadMoreButton.setText("没有可加载评价");
						Toast.makeText(InstrucOfUse.this, "没有评价可显示。",
								Toast.LENGTH_LONG).show();
					}
				});
				break;
			case 3:
				// A loading exception closes the whole page after the toast.
				showToast("网络连接异常，请重新尝试");
				finish();
				break;

			case -3:
				// Shows the server's error text; the list keeps what it already had.
				showToast(bean.getErrorDesc());
				break;
				
			// Only a present document leaves sdpath clickable, and the onClick branch for sdpath
			// then opens the file.
			case 20:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					sdpath.setClickable(true);
					sdpath.setFocusable(true);
					sdpath.setText(pic_Name);
					
					}
					});
				break;
				
			case 21:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						sdpath.setClickable(false);
						sdpath.setFocusable(false);
						sdpath.setText("无可下载文档");

					}
				});
				break;
				
			case 22:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						sdpath.setClickable(false);
						sdpath.setFocusable(false);
						sdpath.setText("文档下载失败");
						Toast.makeText(InstrucOfUse.this, "说明文档下载失败",
								Toast.LENGTH_LONG).show();
					}
				});
				break;

				
			// Starts one LoadImageTask per queued URL, then empties the queue so the next dwell
			// check starts fresh.
			case 10:
				for (int i = 0; i < url.size(); i++) {
					LoadImageTask task = new LoadImageTask();// 开启异步

					task.execute(url.get(i));
					Log.i("duhao 10", url.get(i));
				}
				url.clear();
				break;

			// Sent once per image that loaded, so the gallery redraws as each bitmap reaches
			// imagesCache.
			case 11:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageAdapter.notifyDataSetChanged();
					}
				});
				break;

			}

			super.handleMessage(msg);

		}
	};

	/**
	 * Safe to call from any thread because the toast is posted to the UI thread.
	 */
	private void showToast(final String str) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(InstrucOfUse.this, str, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Stores the scroll position that case 0 uses to restore the list after a new batch is added.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * A new thread is started on every selection; only the thread whose snapshot still matches num
	 * a second later queues images.
	 */
	private void GalleryWhetherStop() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				try {

					int index = num;
					Thread.sleep(1000);
					if (index == num) {// 停留一秒后仍是同一项，加载左中右图片

						// Queues the current image and the images on either side: for 5 URLs and
						// num 4 it adds urls[4] and urls[3]; for num 0, urls[0] and urls[1].
						url.add(urls.get(num));
						if (!(num == 0)) {
							if (urls.get(num - 1) != null) {
								url.add(urls.get(num - 1));
							}
						}
						if (!(num == urls.size() - 1)) {
							if (urls.get(num + 1) != null) {
								url.add(urls.get(num + 1));
							}
						}

						Message m = new Message();
						m.what = 10;
						// sendMessage, unlike the direct calls elsewhere, runs case 10 on the
						// handler's main thread, where AsyncTask.execute is called.
						myHandler.sendMessage(m);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Loads one image, from the storage copy if MyFiles reports one, or else from the network
	 * through Net, saving the downloaded bytes for later; it caches the bitmap by URL and signals
	 * message 11.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 此方法在doInBackground方法完成后自动在UI thread中被调用，也就是说也可以直接修改UI界面的东西
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

		// 在后台线程里处理耗时的操作，比如从Internet中下载图片、也此方法中调用的函数也都是后台代码
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			try {

				// 默认有一个参数，但是我们可以传多个参数
				String url = params[0];
				// Decides between reading the saved copy and downloading; both branches decode the
				// same way and cache under the same URL key.
				boolean isExists = MyFiles.compare(url);// 判断url中的图片在内存卡中是否已有缓存
				if (!isExists) {
					// 若果不存在图片，就到网络下载
					Net net = new Net();
					byte[] data = net.downloadResource(InstrucOfUse.this, url);
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imagesCache.put(url, bitmap);
					// 保存图片
					MyFiles.saveImage(url, data);

				} else {
					// 如果存在图片就读取图片
					byte[] data = MyFiles.readImage(url);
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imagesCache.put(url, bitmap);
				}

				// Reached only if loading and decoding did not throw; on an exception no refresh
				// is sent and null is returned.
				Message m = new Message();
				m.what = 11;
				myHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * Sets the list height to the sum of each row's measured height plus the dividers between
	 * rows: three 50-pixel rows with a 2-pixel divider give 150 + 2 × 2 = 154.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	
	//上面操作显示下载说明文档的全局变量
	String wordurl = null;
	/**
	 * Local path of the downloaded document, opened by the sdpath click; being static, it keeps
	 * its value across instances of this page.
	 */
	static String wenjian;
	/**
	 * File name of the document, shown as the sdpath label on message 20.
	 */
	static String pic_Name;
}
