package com.zenvetra.app.servicePersonList;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views so recycled rows skip findViewById; the adapter fills only some of
 * these fields.
 */
public class ViewHolder {
	public TextView userType; // 用户类型
	public TextView userStaticTel; // 静态电话号码
	public TextView userId; // userId
	public TextView userName; // 用户名
	public ImageView picture; // 头像
	public TextView userQQ; // QQ
	public TextView eMail; // 邮箱
	public TextView userTel; // 电话

	public TextView sex; // 性别
	public TextView deptName; // 部门名称
	public TextView time;//工作时间
	/**
	 * Bound to the xueli view; it shows the education text chosen from the specialSkill code.
	 */
	public TextView specialSkill;
	
}
