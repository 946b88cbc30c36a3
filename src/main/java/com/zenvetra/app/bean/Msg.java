/*
 * Holds one message as five public strings, all set together by the constructor. There are no
 * getters, so callers read and change the fields directly.
 */
package com.zenvetra.app.bean;

public class Msg {
	public String userid;
	public String msg;
	public String date;
	public String from;// SYSTEM:表示系统；USER:表示用户
	public String isread;//0:未读;1：已读；
	public Msg(String userid, String msg, String date, String from,String isread) {
		super();
		this.userid = userid;
		this.msg = msg;
		this.date = date;
		this.from = from;
		this.isread = isread;
	}
}
