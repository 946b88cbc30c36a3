package com.zenvetra.app;

/**
 * 系统级别的全局变量
 */
public class Global {

	/**
	 * 是否正在与私教聊天
	 */
	public static boolean g_is_sj_chatting = false;

	/**
	 * 主界面是否已打开
	 */
	public static boolean g_is_MainActivity_open = false;


	/**
	 * 运动引导是否已打开
	 */
	public static boolean g_is_sport_guid_open = false;

	/**
	 * 记录当前是否与机器人聊天
	 *  false： 不是， true：是
	 */
	public static boolean g_is_qt_chatting = false;
}
