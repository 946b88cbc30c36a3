/*
 * Holds app-wide constants: preference and intent keys, marker strings for cards and guidance,
 * string and int flags, and one mutable test-mode switch.
 */
package com.zenvetra.app;

public class Const {
	public static final String SYS_TYPE_NOTICE_CLASS="sys_notice";
	public static final String KEY_BE_USING_VISIT_CARD="KEY_BE_USING_VISIT_CARD";
	/**
	 * 是否是测试模式
	 */
	public static boolean isTestMode=false;
	public static final Integer VALUE_PRE_SECOND = 20;
	public static final String KEY_FROM_NEW_REGISTER_UI = "new_registor";
	public final static String TYPE_CHART_LINE = "1";
	/**
	 * Both rest flags are strings, not numbers: "0" for having rest and "1" for not.
	 */
	public static final String FLAG_HAVE_REST="0";
	public static final String FLAG_NOT_HAVE_REST="1";

	// 体检结果卡片标志
	public static final String FLAG_COMMONT_CARD = "markyk_evalreq_xxx";// 为体验卡片标志
	// 名片体验标志
	public static final String FLAG_VISIT_CARD = "markyk_visitcard_";//名片体验卡片
	/**
	 * An int flag equal to zero, unlike the string flags around it.
	 */
	public static final int FLAG_NOT_IM = 0x00;


	// 私教体验卡片标志
	public static final String FLAG_SJ_GUIDE = "mark_guide_xxxx";// 开启私教引导
	public static final String FLAG_SJ_NOGUIDE = "mark_noguide_xxxx";// 关闭私教引导
	public static final String FLAG_SJ_START = "mark_operate_start_xxxx";// 开始运动标志
	/**
	 * These two values end in an underscore, unlike the fixed markers that end in "xxxx".
	 */
	public static final String FLAG_SJ_STEP_ = "mark_operate_step_";// 动作标志
	public static final String FLAG_SJ_GUIDE_SOUND_ = "mark_guidemess_";// 私教引导语标志
	public static final String FLAG_SJ_PAUSE = "mark_operate_pause_xxxx";// 暂停标志
	public static final String FLAG_SJ_OVER = "mark_operate_end_xxxx";// 结束标志

}
