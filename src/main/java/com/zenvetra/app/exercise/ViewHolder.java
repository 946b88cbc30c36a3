package com.zenvetra.app.exercise;

import android.widget.TextView;

/**
 * 宇动作动作的item重用类
 * 
 */
public class ViewHolder {
	/**
	 * Holds the row views of one action list item so they can be reused without looking them up
	 * again.
	 */
	public TextView contents;// 动作内容
	public TextView title;// 动作名称
	public TextView frequency;// 配制次数
	public TextView time;// 训练时间
	public TextView strength;// 负荷强度
	public TextView step;// 训练步骤
	public TextView resttime;// 休息时间
}
