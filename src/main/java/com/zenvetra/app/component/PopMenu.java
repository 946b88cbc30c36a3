/*
 * Builds popup menus from the QuickAction library, each anchored to a view. One is a single-item
 * message popup, one is a settings menu that toggles two sound preferences through SettingManager
 * and opens SendWeiboActivity, and one picks which body measurement to record. The message popup
 * is kept in a static field, so each new call dismisses the popup still held from the previous
 * call. The measurement menu writes the chosen kind into the public static jilustate (0 height, 1
 * weight, 2 waist, 3 systolic, 4 diastolic pressure) and reconfigures the caller's EditText for
 * that entry.
 */
package com.zenvetra.app.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.exercise.SendWeiboActivity;
import com.zenvetra.app.service.SettingManager;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class PopMenu {
	/**
	 * Action ids given to ActionItems. The settings click listener switches on ID_SOUND_SYS,
	 * ID_SOUND_SJ, ID_QX_INFO, ID_QX_SERVICE and ID_SHAR_WEIBO.
	 */
	private static final int ID_MSG = 0;
	private static final int ID_SOUND_SYS = 1;
	private static final int ID_SOUND_SJ = 2;
	private static final int ID_QX_INFO = 3;
	private static final int ID_QX_SERVICE = 4;
	private static final int ID_ERASE = 5;
	private static final int ID_OK = 6;
	private static final int ID_SHAR_WEIBO = 7;
	
	//记录消息
	private static QuickAction qa_msg;
	
	/**
	 * Stays -1 until an item in show_grxx_menu is clicked. After that it holds that item's id, 0
	 * to 4, and keeps the last choice across calls because it is static.
	 */
	public static int jilustate = -1;
	
	public static void show_msg_dialog(Context ctx, View anchor_view,
			String msg) {
		ActionItem main_item = new ActionItem(ID_MSG, msg, null);
		// A sticky item does not close the popup when it is tapped, so the message stays up until
		// it is dismissed.
		main_item.setSticky(true);

		{
			// Replaces any popup left by an earlier call, so at most one message popup is held at
			// a time.
			if (qa_msg != null) {
				qa_msg.dismiss();
				qa_msg = null;
			}

			qa_msg = new QuickAction(ctx, 1);

			qa_msg.addActionItem(main_item);

			qa_msg.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {

					qa_msg.getActionItem(pos);
				}
			});

			qa_msg.setOnDismissListener(new QuickAction.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

			qa_msg.setAnimStyle(QuickAction.ANIM_AUTO);

			// With a null anchor the popup is built and stored but never shown; the next call
			// still dismisses and replaces it.
			if (anchor_view != null) {
				qa_msg.show(anchor_view);
			}
		}
	}
	
	//设置选项
	public static void show_settings_menu(final Activity ctx, View anchor_view) {

		
		
		// Reads the preference once when the menu is built, so the label and icon show the state
		// at opening time and don't change while the menu is open.
		boolean is_sound_on = SettingManager.isSoundOn(ctx);
		// 系统声音
		String label_sys_sound = null;
		if (is_sound_on) {
			label_sys_sound = "系统声音(开)";
		} else {
			label_sys_sound = "系统声音(关)";
		}

		// sound0 is the icon when sound is on and sound1 when it is off; the private-coach item
		// below follows the same pattern with sound2 and sound3.
		int id = R.drawable.sound0;
		if (!is_sound_on) {
			id = R.drawable.sound1;
		}

		ActionItem item_sys_sound = new ActionItem(ID_SOUND_SYS,
				label_sys_sound, ctx.getResources().getDrawable(id));

		// 私教声音
		boolean is_accpet_sjsound = SettingManager.isAcctptSJ_sound(ctx);
		String label_sj_sound = null;
		if (is_accpet_sjsound) {
			label_sj_sound = "私教声音(开)";
		} else {
			label_sj_sound = "私教声音(关)";
		}

		id = R.drawable.sound2;
		if (!is_accpet_sjsound) {
			id = R.drawable.sound3;
		}

		ActionItem item_sj_sound = new ActionItem(ID_SOUND_SJ, label_sj_sound,
				ctx.getResources().getDrawable(id));

		ActionItem item_qx_info = new ActionItem(ID_QX_INFO, "使用说明书",
				ctx.getResources().getDrawable(R.drawable.intro));
		
		ActionItem item_qx_service = new ActionItem(ID_QX_SERVICE, "售后服务",
				ctx.getResources().getDrawable(R.drawable.service));
		
		ActionItem shar_item = new ActionItem(ID_SHAR_WEIBO, "分享微博",
				ctx.getResources().getDrawable(R.drawable.fxlogo));
	
		// Items appear in the order they are added, and the click listener dispatches on actionId
		// rather than on pos.
		QuickAction quickAction = new QuickAction(ctx, 1);

		quickAction.addActionItem(item_sys_sound);
		quickAction.addActionItem(item_sj_sound);
		quickAction.addActionItem(item_qx_info);
		quickAction.addActionItem(item_qx_service);
		quickAction.addActionItem(shar_item);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				switch (actionId) {
				
				case ID_SOUND_SYS:// 设置系统音
					// Reads the preference again at click time rather than reusing is_sound_on
					// from menu construction, so the stored value is what gets inverted.
					boolean is_sound_on = SettingManager.isSoundOn(ctx);
					SettingManager.setSound(ctx, !is_sound_on);
					
					break;
				case ID_SOUND_SJ://设置私教音

					boolean is_accpet_sjsound = SettingManager.isAcctptSJ_sound(ctx);
					SettingManager.setAcctptSJ_sound(ctx, !is_accpet_sjsound);

					break;
				case ID_QX_INFO://查看器材使用说明信息
					Toast.makeText(ctx.getApplicationContext(),
							"器械使用说明信息未设置", Toast.LENGTH_SHORT).show();
					break;
				
				case ID_QX_SERVICE://售后服务信息
					Toast.makeText(ctx.getApplicationContext(),
							"售后服务信息未设置", Toast.LENGTH_SHORT).show();
					break;
					
				case ID_SHAR_WEIBO://分享微博
					// This case has no break and falls into default, which only breaks, so nothing
					// else runs after startActivity.
					Intent i = new Intent(ctx.getApplicationContext(),
							SendWeiboActivity.class);
					ctx.startActivity(i);

				default:
					

					break;
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		quickAction.setAnimStyle(QuickAction.ANIM_AUTO);

		quickAction.show(anchor_view);
	}


	/**
	 * Item ids 0 to 4 double as the values written to jilustate.
	 */
	public static void show_grxx_menu(final Activity ctx, View anchor_view,final EditText msgText) {

		ActionItem item_height = new ActionItem(0,
				"记录身高(cm)", ctx.getResources()
						.getDrawable(R.drawable.jl_img));

		ActionItem item_weight = new ActionItem(1,
				"记录体重(kg)", ctx.getResources()
						.getDrawable(R.drawable.jl_img));

		ActionItem item_yw = new ActionItem(2,
				"记录腰围(cm)", ctx.getResources().getDrawable(R.drawable.jl_img));

		ActionItem item_ssy = new ActionItem(3,
				"收缩压(mmhg)", ctx.getResources().getDrawable(R.drawable.jl_img));
		
		ActionItem item_szy = new ActionItem(4,
				"舒张压(mmhg)", ctx.getResources().getDrawable(R.drawable.jl_img));

		QuickAction quickAction = new QuickAction(ctx, 1);

		quickAction.addActionItem(item_height);
		quickAction.addActionItem(item_weight);
		quickAction.addActionItem(item_yw);
		quickAction.addActionItem(item_ssy);
		quickAction.addActionItem(item_szy);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						switch (actionId) {
						// Each case sets jilustate, shows a toast and then changes the hint and
						// input type of msgText. TYPE_CLASS_NUMBER without a decimal flag gives a
						// digits-only keyboard, so a value such as 72.5 cannot be typed.
						case 0:// 身高
							jilustate = 0;
							Toast.makeText(ctx.getApplicationContext(),
									"请发送你的身高(cm)", Toast.LENGTH_SHORT).show();
							msgText.setHint("请输入身高(cm)");
							msgText.setInputType(InputType.TYPE_CLASS_NUMBER);
							break;
						case 1:// 体重
							jilustate = 1;
							Toast.makeText(ctx.getApplicationContext(),
									"请发送你的体重(kg)", Toast.LENGTH_SHORT).show();
							msgText.setInputType(InputType.TYPE_CLASS_NUMBER);
							msgText.setHint("请输入体重(kg)");
							break;
							
						case 2:// 腰围
							jilustate = 2;
							Toast.makeText(ctx.getApplicationContext(),
									"请发送你的腰围(cm)", Toast.LENGTH_SHORT).show();
							msgText.setInputType(InputType.TYPE_CLASS_NUMBER);
							msgText.setHint("请输入腰围(cm)");
							break;
							
						case 3://收缩压
							jilustate = 3;
							Toast.makeText(ctx.getApplicationContext(),
									"请发送你的收缩压(mmhg)", Toast.LENGTH_SHORT).show();
							msgText.setInputType(InputType.TYPE_CLASS_NUMBER);
							
							msgText.setHint("请输入收缩压(mmhg)");
							break;
							
							
						case 4://舒张压
							jilustate = 4;
							Toast.makeText(ctx.getApplicationContext(),
									"请发送你的舒张压(mmhg)", Toast.LENGTH_SHORT).show();
							msgText.setInputType(InputType.TYPE_CLASS_NUMBER);
							msgText.setHint("请输入舒张压(mmhg)");
							break;
							
							
						default:
						

							
							break;
						}
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		quickAction.setAnimStyle(QuickAction.ANIM_AUTO);

		// Unlike show_msg_dialog, there is no null check on anchor_view here before showing.
		quickAction.show(anchor_view);
	}

}
