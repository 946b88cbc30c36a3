/*
 * Shows today's exercise plan for the logged-in user as a strip of three red text lines that
 * scroll in turn. Construction inflates the notice layout and starts the ViewFlipper, then posts a
 * message that calls bindNotices. bindNotices reads the user id from "PARAM" and that day's plan
 * from "PARAM_JRCF", and adds one TextView per line. Tapping the tips line shows a toast of the
 * stored tips text.
 */
package com.zenvetra.app.c_control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zenvetra.app.R;
import com.zenvetra.app.utile.UrlXml;

public class PublicNoticeView extends LinearLayout {

	private ViewFlipper viewFlipper;
	private static final String TAG = "LILITH";
	private View scrollTitleView;
	private Context mContext;
	private Intent intent;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; only what == 1 does anything, and it rebuilds the notices.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindNotices();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 默认的项目
	 */
	 String contents="暂无内容";

	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PublicNoticeView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	

	protected void bindNotices() {
		// Clearing first means repeat calls replace the three lines instead of adding more.
		viewFlipper.removeAllViews();
		String now_date=UrlXml.getNowDate("yyyyMMdd");
		SharedPreferences settings =mContext.getSharedPreferences("PARAM", Context.MODE_PRIVATE); 
		String uid=settings.getString("uid", ""); //当前用户
		SharedPreferences settings_jrcf =mContext.getSharedPreferences("PARAM_JRCF", Context.MODE_PRIVATE); 
		final TextView T_hd=new TextView(mContext);
		T_hd.setTextColor(Color.RED);
		T_hd.setGravity(Gravity.CENTER);
		final TextView T_hm=new TextView(mContext);
		T_hm.setTextColor(Color.RED);
		T_hm.setGravity(Gravity.CENTER);
		final TextView T_tips=new TextView(mContext);
		T_tips.setTextColor(Color.RED);
		T_tips.setGravity(Gravity.CENTER);
		// Day keys are prefix + uid + "_" + yyyyMMdd, so uid "u1" reads "prescriptionId_u1_"
		// followed by today's date; other days' entries are ignored.
		String prescriptionId_=settings_jrcf.getString("prescriptionId_"+uid+"_"+now_date, "");
		// With no uid or no plan for today, all three lines show the not-logged-in text and
		// contents keeps its previous value.
		if("".equals(uid)||"".equals(prescriptionId_)){
			//没有登录
			T_hd.setText("您尚未登录此数据信息");
			T_hm.setText("您尚未登录此数据信息");
			T_tips.setText("您尚未登录此数据信息");
		}else{
			String plannedGoal_=settings_jrcf.getString("plannedGoal_"+uid+"_"+now_date, "");
			String exerciseGoals_=settings_jrcf.getString("exerciseGoals_"+uid+"_"+now_date, "");
			String exerciseProgram=settings_jrcf.getString("exerciseProgram_"+uid+"_"+now_date, "");
			String tips_=settings_jrcf.getString("tips_"+uid+"_"+now_date, "");
			contents=tips_;
			T_hd.setText("计划目标："+plannedGoal_+" 锻炼目标："+exerciseGoals_);
			T_hm.setText("锻炼项目："+exerciseProgram);
			T_tips.setText("TIPS："+"[点击查看锻炼详情]");
		}
		// The click handler toasts the contents field as it is when tapped; the string passed here
		// is not what it shows.
		T_tips.setOnClickListener(new NoticeTitleOnClickListener(mContext, contents));
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewFlipper.addView(T_hd, lp);
		viewFlipper.addView(T_hm, lp);
		viewFlipper.addView(T_tips, lp);
	}

	private void init() {
		// 填充布局
		bindLinearLayout();
		Message msg = new Message();
		msg.what = 1;
		// A zero delay still defers bindNotices to a later turn of the message loop, after the
		// constructor returns.
		mHandler.sendMessageDelayed(msg, 0);

	}

	public void bindLinearLayout() {
		scrollTitleView = LayoutInflater.from(mContext).inflate(
				R.layout.main_public_notice_title, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(scrollTitleView, layoutParams);
		viewFlipper = (ViewFlipper) scrollTitleView
				.findViewById(R.id.flipper_scrollTitle);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_down_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_up_out));
		// Flipping starts while the flipper is still empty; the lines added later by bindNotices
		// join the rotation.
		viewFlipper.startFlipping();
		viewFlipper.getCurrentView();

	}

	public void getPublicNotices() {
	}

	public void disPlayNoticeContent(Context context,
			String titleid) {
		Toast.makeText(context, contents, Toast.LENGTH_SHORT).show();
	}

	class NoticeTitleOnClickListener implements OnClickListener {

		private String titleid;

		private Context context;

		public NoticeTitleOnClickListener(Context context,
				String whichText) {
			this.context = context;
			this.titleid = whichText;
		}

		public void onClick(View arg0) {
			disPlayNoticeContent(context, titleid);
		}

	}
}
