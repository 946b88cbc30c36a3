/*
 * A background service that logs the user into an XMPP server, using credentials and server
 * settings from the "PARAM" shared preferences, and then listens for incoming chat messages.
 * setLince runs connXmppServer on a new thread. connXmppServer connects only when XmppTool has no
 * live connection, then logs in, announces presence and registers a chat listener. Each incoming
 * message is routed by its sender and subject: system notices go to saveSysNotice, while "JSSJ"
 * and "QTJD" messages are queued, stored in the database and counted for the UI by broadcasts.
 * showNotification posts the alerts, and tapping one opens MainActivity.
 */
package com.zenvetra.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.TimeRender;
import com.zenvetra.app.utile.XmppTool;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class StartActivity extends Service implements ConnectionListener {

	private static final String TAG = "StartActivity:::::::::::::::::::::::::::::::::::";
	/**
	 * Unbounded queue of incoming "JSSJ" chat messages; its size right after each add is broadcast
	 * as the pending count.
	 */
	public static LinkedBlockingQueue<Msg> smsQueue_cmpp = new LinkedBlockingQueue<Msg>();  //健身私教消息缓存列表
	/**
	 * Same role as smsQueue_cmpp, for "QTJD" messages, whose count is sent by sendQT_msg_num.
	 */
	public static LinkedBlockingQueue<Msg> smsQueue_qtjd = new LinkedBlockingQueue<Msg>();  //前台接待消息缓存列表
	/**
	 * Stays null until a login succeeds in connXmppServer.
	 */
	public static ChatManager cm = null;
	public static String QTJD = "";
	public static String JSSJ = "";
	/**
	 * Loaded from "PARAM" in onStart; connXmppServer and saveSysNotice read it, so it must be
	 * loaded before they run.
	 */
	private SharedPreferences settings = null;
	symbolDbAdapter Db = null;
	String uid;
	String phone;
	String pwd_;
	/**
	 * One ID is used for every notify and cancel, so each new notification replaces the one
	 * already shown.
	 */
	int notification_id = 19172439;
	/**
	 * Filled lazily in connXmppServer; onCreate and onStart use a local variable of the same name,
	 * so showNotification needs connXmppServer to have run first.
	 */
	NotificationManager nm = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate();
		Log.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>",
				"StartActivity:onCreate:::::::::::::::::::::::::::::::::: ");
		Db = new symbolDbAdapter(this);
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// Clears any message notification still showing, matched by the shared ID.
		nm.cancel(19172439);
		serviceAccount = settings.getString("serviceAccount_" + uid, "");
		XmppTool.ip = settings.getString("im_ip", "");
		XmppTool.port = settings.getInt("im_port", 5222);
		XmppTool.im_sname = settings.getString("im_sname", "");
		setLince();

	}
	
	String serviceAccount;
	/**
	 * Runs on every start request. It reloads credentials and server settings and launches a new
	 * connection thread each time; connXmppServer does nothing if a live connection already
	 * exists.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Db = new symbolDbAdapter(this);
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(19172439);
		// Must come before the reads below, which all use settings.
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		uid = settings.getString("uid", "");
		pwd_ = settings.getString("pwd_" + uid, "");
		phone = settings.getString("phone_" + uid, "");
		serviceAccount = settings.getString("serviceAccount_" + uid, "");
		XmppTool.ip = settings.getString("im_ip", "");
		XmppTool.port = settings.getInt("im_port", 5222);
		XmppTool.im_sname = settings.getString("im_sname", "");
		settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		setLince();
	}




	
	/**
	 * Keeps the blocking network login off the calling thread; any exception is printed and that
	 * thread ends without a retry.
	 */
	public void setLince() {
		new Thread() {
			public void run() {
				try {
					connXmppServer();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				return;
			}
		}.start();
	
	}

	

	
	/**
	 * All three count broadcasts share the action "com.test.serviceBC", so receivers tell them
	 * apart by the extra key, here "num_msg_sj".
	 */
	public void sendSJ_msg_num(int num_msg_sj) {
		Intent intent = new Intent("com.test.serviceBC");
		intent.putExtra("num_msg_sj", num_msg_sj); // 传递一个参数
		Log.d("####msg sj########", "num_msg_sj" + num_msg_sj);
		sendBroadcast(intent);
	}
	/**
	 * Sends the guidance text under two separate actions, so both kinds of receiver get it.
	 */
	private void sendSJ_guide(String guidemess){
		Intent intent = new Intent("com.test.serviceBC_guide"); 
		intent.putExtra("guide", guidemess); //传递一个参数
		Log.d("##sendBroadcast##msg sj########", "guide" + guidemess);
		sendBroadcast(intent);	
		

		Intent intent2 = new Intent("com.test.serviceBC_guide_txt");
		intent2.putExtra("guide", guidemess);
		sendBroadcast(intent2);
		
	}

	/**
	 * Unlike the other two counts, this one is sent only while the main screen is open.
	 */
	public void sendBroadcastNotice_msg_num(int num_msg_notice) {
		if (Global.g_is_MainActivity_open) {
			Intent intent = new Intent("com.test.serviceBC"); 
			intent.putExtra("num_msg_notice", num_msg_notice); // 传递一个参数
			sendBroadcast(intent);
		}

	}

	public void sendQT_msg_num(int num_msg_qt) {
		Intent intent = new Intent("com.test.serviceBC"); 
		intent.putExtra("num_msg_qt", num_msg_qt); // 传递一个参数
		Log.d("####msg sj########", "num_msg_qt" + num_msg_qt);
		sendBroadcast(intent);
	}

	// 连接并登录XMPP服务器，注册消息监听
	private void connXmppServer() {
		// Credentials are re-read on every call because reconnectionFailed calls this method
		// again.
		uid = settings.getString("uid", "");
		pwd_ = settings.getString("pwd_" + uid, "");
		phone=settings.getString("phone_" + uid, "");
		serviceAccount = settings.getString("serviceAccount_" + uid, "");
		if (Db == null) {
			Db = new symbolDbAdapter(this);
		}
		if (nm == null) {
			nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		}
		XmppTool.ip = settings.getString("im_ip", "");
		XmppTool.port = settings.getInt("im_port", 5222);
		XmppTool.im_sname = settings.getString("im_sname", "");
		Log.d(">>>>>>>>>>>>>>>StartActivity:onStart>>>>>>>>>>>>>>>>>",
				"phone------------->" + phone);
		Log.d(">>>>>>>>>>>>>>>StartActivity:onStart>>>>>>>>>>>>>>>>>",
				"serviceAccount------------->" + serviceAccount);
		Log.d(">>>>>>>>>>>>>>>StartActivity:onStart>>>>>>>>>>>>>>>>>",
				"XmppTool.ip------------->" + XmppTool.ip);
		Log.d(">>>>>>>>>>>>>>>StartActivity:onStart>>>>>>>>>>>>>>>>>",
				"XmppTool.im_sname------------->" + XmppTool.im_sname);
		
		Log.d("ERROR", "XmppTool.con ------->" + XmppTool.con);
		if (XmppTool.con == null || !XmppTool.con.isConnected()) {
			Log.e("ERROR", "uid------->" + uid);
			// Logs in only when phone, password, IP and server name are all non-empty; otherwise
			// it just logs "param is null".
			if (!"".equals(phone) && !"".equals(pwd_) && XmppTool.ip != null && !"".equals(XmppTool.ip)
					&& !"".equals(XmppTool.im_sname)) {
				try {
					// The password is sent as the lowercased MD5.toMD5 result under the resource
					// "androidClient". If login fails, the method returns before presence and
					// listeners are set up.
					XmppTool.getConnection().login(phone,MD5.toMD5(pwd_).toLowerCase(),"androidClient");
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} 
				
				Presence presence = new Presence(Presence.Type.available);

				XmppTool.getConnection().sendPacket(presence);
				// Registering this service lets reconnectionFailed start a fresh login.
				XmppTool.con.addConnectionListener(this);
				cm = XmppTool.getConnection().getChatManager(); // 引用聊天管理器
				cm.addChatListener(new ChatManagerListener() {
					public void chatCreated(Chat chat, boolean arg1) {
						chat.addMessageListener(new MessageListener() { // 设置聊天消息监听
							public void processMessage(Chat chat, Message message) {
								Log.d("d","servicePersonId +XmppTool.im_sname--IN -message.getFrom() ----> "
												+ message.getFrom()+ "  " + message.getBody());
								// Messages with a null or empty body are ignored.
								if (message.getBody() != null&& !"".equals(message.getBody())) {

									// This check must come first because the "messageprovider"
									// sender also contains the server name. With im_sname "Host",
									// "messageprovider@host/x" is a system notice and "abc@host/x"
									// is a chat. Only im_sname is lowercased, not the sender.
									if (message.getFrom().contains("messageprovider"+ "@"+ XmppTool.im_sname.toLowerCase())) {// 接收为系统通知
										saveSysNotice(message);
									} else if (message.getFrom().contains(XmppTool.im_sname.toLowerCase())) { // 接受为私教交流消息
										Log.d("d","message.getSubject() ----> "+ message.getSubject());
										String str = message.getBody();// 内容
										if ("JSSJ".equals(message.getSubject())) {// 私教前缀
											// The prefix counts only at index 0. "mark_guidemess_"
											// is 15 characters, so "mark_guidemess_run" yields
											// "run". Guidance is only broadcast, never queued or
											// stored.
											if (str.indexOf("mark_guidemess_") == 0){//判断是不是健身指导
												int str_len=("mark_guidemess_").length();
												str= str.substring(str_len) ;
												if (Global.g_is_sport_guid_open) {
													sendSJ_guide(str);
												}
												str=str +"(处方指导)";
											} else {
												// No notification is shown while the trainer chat
												// screen is active; the message is still queued and
												// stored.
												if (Global.g_is_sj_chatting) {// 私教消息活跃中
												} else {
													showNotification(
															R.drawable.icon,
															"新消息",
															"您有一条来自私教的新消息",
															"您有一条来自私教的新消息");
												}
												String[] SJ_mess = {
														"健身私教",
														str,
														TimeRender.getDate(),
														"IN" };
												StartActivity.smsQueue_cmpp
														.add(new Msg(
																SJ_mess[0],
																SJ_mess[1],
																SJ_mess[2],
																SJ_mess[3],
																"-2"));
												// The database is opened and closed around each
												// single insert.
												StartActivity.this.Db.open();
												StartActivity.this.Db
														.insert_Mess_info(
																"健身私教", str,
																"-2", "IN",
																uid);
												StartActivity.this.Db.close();

												if (Global.g_is_MainActivity_open) {
													sendSJ_msg_num(StartActivity.smsQueue_cmpp
															.size());
												}
											}
										} else if ("QTJD"
												.equals(message.getSubject())) {// 前台接待消息
											// Same flow as the "JSSJ" branch, but without the
											// guidance prefix check.
											if (Global.g_is_qt_chatting) {// 前台接待活跃中
											} else {
												showNotification(
														R.drawable.icon,
														"新消息",
														"您有一条来自前台接待的新消息",
														"您有一条来自前台接待的新消息");
											}
											String[] QTJD_mess = {
													"前台接待",
													str,
													TimeRender.getDate(),
													"IN" };
											StartActivity.smsQueue_qtjd
													.add(new Msg(
															QTJD_mess[0],
															QTJD_mess[1],
															QTJD_mess[2],
															QTJD_mess[3],
															"-2"));
											StartActivity.this.Db.open();
											StartActivity.this.Db
													.insert_Mess_info("前台接待",
															str, "-2", "IN",
															uid);
											StartActivity.this.Db.close();

											if (Global.g_is_MainActivity_open) {
												sendQT_msg_num(StartActivity.smsQueue_qtjd
														.size());
											}
										}
									} else {
										Log.e("ERROR",
												"-------------2-----------------");
									}
								}
							}

						});
					}
				});
				Log.d("###############", "StartActivity.cm" + cm);

			} else {
				Log.e("***********", "param is null");
			}
		}

	}
	

	/**
	 * Re-creating channel "msg" with the same ID on each call does not add a duplicate channel.
	 */
	public void showNotification(int icon, String tickertext, String title,
			String content) {
		nm.createNotificationChannel(new NotificationChannel("msg", "新消息", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(StartActivity.this, "msg")
				.setSmallIcon(icon).setTicker(tickertext).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(content).build();
		// DEFAULT_ALL turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL; // 使用默认的音乐及震动
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent pt = PendingIntent.getActivity(StartActivity.this, 0,
				new Intent(StartActivity.this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

		notification.contentIntent = pt;

		nm.notify(notification_id, notification);
	}

	// XMPP 连接监听方法
	public void connectionClosed() {
		Log.d("###############", "im connecttionClosed");
	}

	public void connectionClosedOnError(Exception arg0) {

	}

	public void reconnectingIn(int arg0) {

	}

	/**
	 * Called on the connection's listener thread. It closes the connection and runs the whole
	 * login again, which registers this listener and a chat listener once more.
	 */
	public void reconnectionFailed(Exception arg0) {
		XmppTool.closeConnection();
		connXmppServer();
	}

	public void reconnectionSuccessful() {

	}

	/**
	 * Every notice is stored under "系统消息" with "0" and always raises a notification. When the main
	 * screen is open, uid is re-read and the stored count from select_Mess_info is broadcast.
	 */
	public void saveSysNotice(Message message) {

		Db.open();
		Db.insert_Mess_info("系统消息", message.getBody(), "0", "IN", uid);
		Db.close();

		showNotification(R.drawable.icon, "新消息", "您有一条新消息", "您有一条新消息");

		if (Global.g_is_MainActivity_open) { // 如果主界面是打开的
			uid = settings.getString("uid", "");
			Db.open();
			int num=Db.select_Mess_info(uid);
			Db.close();
			sendBroadcastNotice_msg_num(num);
		}

	}

	
}
