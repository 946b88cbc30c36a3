/*
 * Shows one class, taken from the "bean" intent extra, with the signed-in user's id and password
 * copied into mloginBean. A background thread reports a view of the class, and another refreshes
 * the countdown text once a second until onDestroy stops it. The submit button either signs the
 * user up through a confirm dialog, with the API call off the UI thread and the result read back
 * from mloginBean, or shows a toast if already signed up. Tapping the join count opens
 * MemberSignedListActivity for this class id.
 */
package com.zenvetra.app.fitnessInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.rest.FitnessHallsApi;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.DataUtil;
import com.zenvetra.app.utile.UrlXml;

import java.io.File;

public class FitnessClassDetailActive extends BaseTitleActivity {
	private static final int CAMERA_REQUEST_CODE = 1;

	private static final int IMAGE_REQUEST_CODE = 0;

	private static final int RESULT_REQUEST_CODE = 2;

	// 存储头像图片的名称
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private SharedPreferences settings;
	// 保存图片的对象
	private ImageView faceImage;
	private File mCurrentPhotoFile;

	private ImageView dj_img;

	/** 是否正在运行 **/
	private boolean isRunning = true;

	private ClassesBean mBean;
	private TextView tv_timeLeft;
	private TextView tv_joinNum;
	private Button btn_submit;
	private LoginBean mloginBean = new LoginBean();

	// 打开此课堂的报名成员列表
	View.OnClickListener cls = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FitnessClassDetailActive.this, MemberSignedListActivity.class);
			intent.putExtra("classId", mBean.getClassId());
			startActivity(intent);
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_class_detail);
		
		// The extra must be present. Every later use of mBean throws NullPointerException without
		// it.
		mBean = (ClassesBean) getIntent().getSerializableExtra("bean");

		String uid = UserManager.getLocalUserId(FitnessClassDetailActive.this);
		String psw = UserManager.getPsw(FitnessClassDetailActive.this);
		mloginBean.setPwd(psw);
		mloginBean.setUid(uid);

		initView();

		startTimeCalThread();

		// The network call runs off the main thread, and its result is ignored.
		new Thread() {
			public void run() {
				FitnessHallsApi.updateFitnessClassViewsApi(mloginBean,
						mBean.getClassId());
			};
		}.start();
		
	}

	private void initView() {
		super.initTitle();
		// The title bar must be wired first; setTitle and setTitleRightBtn_Bg_text use the views
		// found in initTitle.
		setTitle(R.string.title_class);
		setTitleRightBtn_Bg_text(R.drawable.style_btn_enter_class,
				R.string.btn_enter_class);

		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		faceImage = (ImageView) findViewById(R.id.tximg);
		((TextView) findViewById(R.id.tv_class_content)).setText(mBean
				.getContent());
		((TextView) findViewById(R.id.tv_class_name)).setText(mBean
				.getClassName());
		((TextView) findViewById(R.id.tv_class_time)).setText(mBean
				.getClassTime());
		((TextView) findViewById(R.id.tv_expert_about)).setText(mBean
				.getExpertAbout());
		((TextView) findViewById(R.id.tv_expert_name)).setText(mBean
				.getExpertName());
		((TextView) findViewById(R.id.tv_expert_position)).setText(mBean
				.getExpertPost());

		tv_timeLeft = (TextView) findViewById(R.id.tv_time_left);
		tv_joinNum = (TextView) findViewById(R.id.tv_join_num);

		tv_joinNum.setText("" + mBean.getJoinPersionNum());
		tv_joinNum.setOnClickListener(cls);

		long time_left = DataUtil.getTimeLeft(mBean.getClassTime());

		// This is the same title-bar button wired in initTitle. The listener set below replaces
		// the base one, so btn_right_on_titleBar_click never runs from it, and the label set just
		// above is overwritten here.
		btn_submit = (Button) super.findViewById(R.id.btn_submit);

		if(!hasJoined()){
			btn_submit.setText("报名申请");
		}else{
			btn_submit.setText("进入课堂");
		}
		// Once the class time has passed, the button is hidden and the countdown turns red.
		if (time_left <= 0) {
			btn_submit.setVisibility(View.INVISIBLE);
			tv_timeLeft.setTextColor(Color.RED);
		} else {
			tv_timeLeft.setTextColor(Color.BLUE);

		}

		// The picture is decoded at full size and only when the file exists; otherwise the
		// layout's default image stays.
		boolean expertPicExists = UrlXml.fileIsExists(mBean.getExpertPic());
		if (expertPicExists) {
			
			Bitmap bm=BitmapFactory.decodeFile(mBean.getExpertPic());
			Drawable drawable = new BitmapDrawable(bm);
			faceImage.setImageDrawable(drawable);
		}

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(hasJoined()){//进入课堂
					//开发中
					Toast.makeText(FitnessClassDetailActive.this, "开发中", Toast.LENGTH_LONG).show();
				}else{//报名
					// Disabling the button before showing the dialog stops repeated taps from
					// stacking more dialogs.
					btn_submit.setEnabled(false);
					Dialog dialog = new AlertDialog.Builder(
							FitnessClassDetailActive.this)
							.setTitle("友情提示").setMessage("您是否报名？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int whichButton) {
									// The sign-up call runs on a worker thread; its result is shown on the UI thread.
									new Thread() {
										public void run() {
											FitnessHallsApi.signUpClasseApi(
													mloginBean,
													mBean.getClassId());
											// Toasts and view changes must run on the UI thread,
											// so the result is posted there after the blocking
											// call returns.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {

									if (mloginBean.getState() == 0) {
										Toast.makeText(
												FitnessClassDetailActive.this,
												mloginBean.getError(),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												FitnessClassDetailActive.this,
												mloginBean.getError(),
												Toast.LENGTH_LONG).show();
									}
									// A sign-up the server took shows the bean's count plus one without
									// updating the bean. A non-numeric count throws NumberFormatException.
									if (mloginBean.getState() == 0) tv_joinNum.setText(""
											+ (Integer.parseInt(mBean
													.getJoinPersionNum()) + 1));
									dialog.dismiss();
												}
											});
										}
									}.start();
								}
							})
							.setNeutralButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									})

							.create();
					dialog.show();
				}
			}

		});
	}
	/**
	 * 判断用户是否报名此课堂
	 * @return
	 */
	private boolean hasJoined() {
		boolean has = false;
		// Only the string "1" counts as signed up; null or any other value means not signed up.
		if("1".equals(mBean.getIsSignUp())){
			has = true;
		}
		return has;
	}


	/**
	 * This is left empty because the submit button's listener is replaced in initView.
	 */
	protected void btn_right_on_titleBar_click() {

	}

	@Override
	protected void onDestroy() {
		// The flag is cleared before join, so the loop exits after its current sleep. The main
		// thread can therefore block for up to about one second here.
		this.isRunning = false;
		try {
			this.timeThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** 用于计算倒计时的工作线程 **/
	private Thread timeThread;

	/**
	 * 启动计算时间的工作线程
	 */
	private void startTimeCalThread() {

		timeThread = new Thread() {
			@Override
			public void run() {
				// Each pass recomputes the text from the class time on the UI thread, then sleeps
				// 1000 ms.
				while (isRunning) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							String str = DataUtil.getTimeLeftMsg(mBean.getClassTime());
							tv_timeLeft.setText(str);
						}
					});

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timeThread.start();
	}

}
