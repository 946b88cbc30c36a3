/*
 * Keeps the app's local state in Android SharedPreferences files and builds the marker strings and
 * prescription text used elsewhere. Most keys end with the user id from
 * UserManager.getLocalUserId, so several accounts can share one preferences file without their
 * values overwriting each other. The member status string saved by saveCurrAccountStatus is read
 * back by getCurrMemberStatus and turned into text or yes/no answers by the status helpers.
 * Today's task list is a comma-terminated id string in the PARAM_CFXX file, keyed by user and
 * date. Every write uses commit(), which runs synchronously and whose boolean result is ignored
 * here.
 */
package com.zenvetra.app.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.utile.PhoneUtil;
import com.zenvetra.app.utile.UrlXml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataManager {

	private static SharedPreferences settings_jrcf;
	private static SharedPreferences.Editor settings_jrcf_edit;

	private static final String KEY_sound_on = "key_sound_on";

	/**
	 * Computed once, when the class is first loaded, so task keys built from it keep that day's
	 * date for the rest of the process; getMyPresOverFlag and setMyPresOver instead ask UrlXml for
	 * the date on every call.
	 */
	public final static String now_date_yyyyMMdd = UrlXml
			.getNowDate("yyyyMMdd");

	/**
	 * The PARAM file holds most per-user values (status, coach data, totals, flags), so a key's
	 * prefix plus the user id is what tells the values apart.
	 */
	public static SharedPreferences getSharedPreferences_PARAM(Activity ctx) {
		return ctx.getSharedPreferences("PARAM", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSharedPreferences_color(Activity ctx) {
		return ctx.getSharedPreferences("color", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedPreferences_PARAM_CFXX(
			Activity ctx) {
		return ctx.getSharedPreferences("PARAM_CFXX", Context.MODE_PRIVATE);
	}

	/**
	 * use this method to get setting which related with today's prescription
	 * 
	 * @param ctx
	 * @return
	 */
	public static SharedPreferences getSharedPreferences_JRCF(Activity ctx) {
		return ctx.getSharedPreferences("PARAM_P", Context.MODE_PRIVATE);
	}
	
	/**
	 * 第一次记录
	 * @param ctx
	 * @return
	 */
	public static SharedPreferences getSharedPreferences_FIRST_TIME(Activity ctx){
		return ctx.getSharedPreferences("_firstTime_", Context.MODE_PRIVATE);
	}

	public static void putWeiboFlag(Activity ctx, String flag) {
		SharedPreferences.Editor editor1 = getSharedPreferences_PARAM(ctx)
				.edit();
		editor1.putString("OtherLogin", flag);
		editor1.commit();
	}

	public static String getWeiboFlag(Activity ctx) {
		return getSharedPreferences_PARAM(ctx).getString(
				"OtherLogin", "");
	}

	/**
	 * 读取当前账号状态， “1” 是正常，“2” 是已到期
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getCurrMemberStatus(Activity ctx) {
		 // The key is "memberStatus_" followed by the local user id, and "" comes back when
		 // nothing has been saved for that user, which getCurrStatusMsg reports as not yet
		 // activated.
		 SharedPreferences s = getSharedPreferences_PARAM(ctx);
		 String uid = UserManager.getLocalUserId(ctx);
		 Log.d("<<<<<memberStatus_<<<<<","memberStatus_"+uid );
		 return s.getString("memberStatus_"+uid,"");
	}
	/**
	 * 转换为可看懂文字
	 * @param ctx
	 * @return
	 */
	public static String getCurrStatusMsg(Activity ctx) {
		 // The status is trimmed before it is compared, so " 1 " counts as "1"; "1" gives the
		 // normal-account text, "2" the expired text, an empty value the not-activated text, and
		 // any other code, for example "7", gives "???7".
		 String code = DataManager.getCurrMemberStatus(ctx).trim();	
		 String msg="";
		 if(code.equals("1")){
			 msg ="账户正常";
		 }else if(code.equals("2")){
			 msg ="服务已到期";
		 }
		 else{
			 if(code.trim().equals("")){
				 msg = "服务未激活";
			 }else{
				 msg = "???"+code;
			 }
			
			 
		 }
		 return msg;
	}
	/**
	 * 查询账号是否状态正常， 只有全局账号状态是 “1” 就是正常
	 * 用于是否能与私教对话
	 * @param ctx
	 * @return
	 */
	public static boolean canTalkeTo_sj(Activity ctx) {
		// The result is true only for a trimmed status of exactly "1"; an empty or unknown status
		// gives false.
		boolean can=false;
		 String code = DataManager.getCurrMemberStatus(ctx).trim();
		 Log.d("use status", "memberstatus:"+code);
		 if(code.equals("1")){
			 can = true;
		 }
		 return can;
	}
	/**
	 * 查询账号是否状态正常， 只有全局账号状态是 “1” 就是正常
	 * @param ctx
	 * @return
	 */
	public static boolean havePayed(Activity ctx) {
		
		// Uses the same test as canTalkeTo_sj: only a trimmed status of "1" returns true.
		boolean can=false;
		 String code = DataManager.getCurrMemberStatus(ctx).trim();
		 Log.d("use status", "memberstatus:"+code);
		 if(code.equals("1")){
			 can = true;
		 }
		 return can;
	}
	/**
	 * 检查当前帐号状态，非正常状态则进行更新
	 * @param ctx
	 */
	public static String setCurrStatus_to_payed(Activity ctx){
		String msg=null;
		// Unlike the other status checks, this one compares the stored value without trimming, so
		// " 1" is rewritten as "1".
		String code= DataManager.getCurrMemberStatus(ctx);
		if(!"1".equals(code)){
			 DataManager.setUserStatus_to_payed(ctx);
			}
		// msg is not assigned on any path, so callers always get null back.
		return msg;
	}
	/**
	 * 保存当前帐号状态
	 * @param ctx
	 */
	public static void saveCurrAccountStatus(Activity ctx,String code) {
		// The status is saved under the current local user id, so the user id must already be
		// known locally before this is called, or the value lands under a different key.
		String uid =UserManager.getLocalUserId(ctx);
		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		String key = "memberStatus_"+uid;
		settings.putString(key , code);
		settings.commit();
	}
	public static void setUserStatus_to_payed(Activity ctx){
		saveCurrAccountStatus(ctx,"1");
	}
	/**
	 * 设置会员状态（已经消费 并正在使用的状态）
	 * @param ctx
	 */
	public static void setUserStatus_to_payed_and_useing(Activity ctx){
		saveCurrAccountStatus(ctx,"1");
	}
	public static String getCardTypeName(String typeId) {
		String name ;
		// For null, string concatenation turns the suffix into the text "null", so the result is
		// the unknown-type label followed by "null"; ids "1" to "5" map to the five card names and
		// anything else gets the unknown label plus the given id.
		if(typeId==null)
		   name = "未知" + typeId;
		else if(typeId.equals("1")){
			name = "次卡";
		}else if(typeId.equals("2")){
			name = "月卡";
		}else if(typeId.equals("3")){
			name = "季卡";
		}else if(typeId.equals("4")){
			name = "半年卡";
		}else if(typeId.equals("5")){
			name = "年卡";
		}else{
			name = "未知" + typeId;
		}
		
		return name;
	}

	/**
	 * 
	 * @param ctx
	 * @return 如果没有,返回"",否则返回tasks。tasks的格式: "111,11,1,",用","分隔
	 */
	private static String getLocalTasks_for_user_today(Activity ctx) {
		// The key is "tasks_" + user id + the date captured in now_date_yyyyMMdd, so each user has
		// one list per day and an older day's list is simply never read again.
		SharedPreferences settings_j = getSharedPreferences_PARAM_CFXX(ctx);
		String tasks_key = "tasks_" + UserManager.getLocalUserId(ctx)
				+ now_date_yyyyMMdd;
		return settings_j.getString(tasks_key, "");
	}

	/**
	 * 
	 * @param ctx
	 * @return 如果没有,返回null，否则返回第一个。tasks的格式: "111,11,1,",用","分隔
	 */
	public static String getLatestTaskId(Activity ctx) {
		String taskId = null;
		String tasks = getLocalTasks_for_user_today(ctx);
		// split drops trailing empty strings, so "111,11,1," gives the first id "111"; an empty or
		// blank list returns null instead of an id.
		if (!tasks.trim().equals("")) {
			taskId = tasks.split(",")[0];
		}
		return taskId;
	}

	/**
	 * 没有taskId_str就加到最前面，有就不变。 tasks的格式: "111,11,1,",用","分隔
	 * 
	 * @param ctx
	 * @param taskId_str
	 */
	public static void appendLocalTasks_for_user_today(Activity ctx,
			String taskId_str) {
		SharedPreferences.Editor settings_j = getSharedPreferences_PARAM_CFXX(ctx).edit();
		String tasks_key = "tasks_" + UserManager.getLocalUserId(ctx)
				+ now_date_yyyyMMdd;
		String tasks = getLocalTasks_for_user_today(ctx);
		// Putting a comma in front of the stored list makes every id sit between two commas, so
		// only whole ids match: with "11,1," adding "1" finds ",1," and changes nothing, while
		// adding "111" finds no match and produces "111,11,1,".
		if (("," + tasks).contains("," + taskId_str + ",")) {
			Log.d("###############", "已经存在！！taskId_str" + taskId_str);
		} else {
			Log.d("###############", "新添加存在！！taskId_str" + taskId_str);
			// New ids go to the front, so getLatestTaskId returns the most recently added one; on
			// an empty list the result is just the id followed by a comma, for example "5,".
			tasks = taskId_str + "," + tasks;
			settings_j.putString(tasks_key, tasks);
			settings_j.commit();
			Log.d("###############", "tasks" + taskId_str);
		}
	}

	/**
	 * 
	 * @param ctx
	 * @param taskId_str
	 */
	public static void removeTasks_for_user_today(Activity ctx,
			String taskId_str) {
		// A null id returns early, before any lookup or write.
		if (taskId_str == null) {
			Log.e(">>tasks today >>", "---------taskId_str" + taskId_str);
			return;
		}
		String s = taskId_str + ",";
		SharedPreferences settings_j = getSharedPreferences_PARAM_CFXX(ctx);
		String tasks = getLocalTasks_for_user_today(ctx);

		Log.d(">>tasks today>>", "---------tasks -old" + tasks);
		if (tasks.equals("")) {

		} else {
			// With list "111,11,1," and id "11", ",111,11,1," has ",11," replaced by "," to give
			// ",111,1,", and substring(1) drops the added leading comma, leaving "111,1,".
			if (("," + tasks).contains("," + s)) {
				tasks = ("," + tasks).replace("," + s, ",").substring(1);
				// The key is rebuilt here the same way as in getLocalTasks_for_user_today and must
				// stay identical, or the removal is written to a different entry than the one that
				// was read.
				settings_j.edit().putString("tasks_" + UserManager.getLocalUserId(ctx) + now_date_yyyyMMdd, tasks).commit();
			}

		}
		Log.d(">>tasks today >>", "---------tasks -new" + tasks);

	}

	public static void setSJStar(Activity ctx, String star) {
		String uid =UserManager.getLocalUserId(ctx);
		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		// The rating is kept per local user under "servicepersontype_"; getSJStar returns "" when
		// none was saved.
		settings.putString("servicepersontype_"+uid, star);
		settings.commit();
	}

	public static String getSJStar(Activity ctx) {
		String uid =UserManager.getLocalUserId(ctx);

		return getSharedPreferences_PARAM(ctx).getString(
				"servicepersontype_"+uid, "");
	}

	/**
	 * 私教
	 * 
	 * @param ctx
	 * @param id
	 */
	public static void saveJSPersionId(Activity ctx, String id) {
		String uid =UserManager.getLocalUserId(ctx);
		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		Log.d("###saveJSPersionId######", "#####servicePersonId_####" + id);
		// saveSJInfo writes the same "servicePersonId_" key, so whichever of the two runs last
		// decides the stored coach id.
		settings.putString("servicePersonId_"+uid, id);
		settings.commit();
	}

	/**
	 * 私教
	 * 
	 * @param ctx
	 */
	public static String getSJSservicID(Activity ctx) {
		String uid =UserManager.getLocalUserId(ctx);

		return getSharedPreferences_PARAM(ctx).getString(
				"servicePersonId_"+uid, "");
	}

	/**
	 * 私教
	 * 
	 * @param ctx
	 */
	public static String getSJSserviceAccount(Activity ctx) {
		String uid =UserManager.getLocalUserId(ctx);

		return getSharedPreferences_PARAM(ctx).getString(
				"serviceAccount_"+uid, "");
	}

	/**
	 * 私教
	 * 
	 * @param ctx
	 * @param account
	 */
	public static void saveJSserviceAccount(Activity ctx, String account) {
		String uid =UserManager.getLocalUserId(ctx);
		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		// getSJSserviceAccount and getMySjAccount both read this "serviceAccount_" key, and
		// saveSJInfo also writes it.
		settings.putString("serviceAccount_"+uid, account);
		settings.commit();
	}



	/**
	 * Unlike the other coach setters, this one uses the uid passed in rather than the local user
	 * id, so readers that build keys from the local id only see these values when the two ids are
	 * the same.
	 */
	public static void saveSJInfo(Activity ctx, String uid,
			ServicePersonInfoBean mbean) {
		SharedPreferences.Editor editor = getSharedPreferences_PARAM(ctx)
				.edit();

		editor.putString("userName_" + uid,
				mbean.getUserName());
		editor.putString("userType_" + uid,
				mbean.getUserType());
		// "0" becomes the form of address for a woman and any other value, null included, becomes
		// the one for a man; because "0".equals is used, a null sex does not throw.
		String sex = "先生";
		if ("0".equals(mbean.getSex()))
			sex = "女士";
		// The bean passed in is changed as well, so after this call the caller's bean holds the
		// display text instead of the original code.
		mbean.setSex(sex);
		editor.putString("sex_" + uid, sex);
		editor.putString("servicePersonId_pic_" + uid,
				mbean.getPicture());
		editor.putString("userTel_" + uid,
				mbean.getUserTel());
		editor.putString("userType_" + uid,
				mbean.getUserType());
		editor.putString("servicePersonId_" + uid,
				mbean.getServicePersonId());
		editor.putString("eMail_" + uid,
				mbean.geteMail());
		editor.putString("specialSkill_" + uid,
				mbean.getSpecialSkill());
		editor.putString("userStaticTel_" + uid,
				mbean.getUserStaticTel());

		// This key has no underscore between "deptid" and the uid, so anything reading it must
		// build the key the same way.
		editor.putString("deptid" + uid, mbean.getDeptid());
		editor.putString("deptName_" + uid, mbean.getDeptName());

		editor.putString("serviceAccount_" + uid, mbean.getAccount());
		editor.putString("servicePersonId_" + uid, mbean.getServicePersonId());

		System.out.println("调saveSJInfo用"+mbean.getServicePersonId());
		editor.commit();
	}
	/**
	 * Writes only the coach id, under the same "servicePersonId_" key that saveSJInfo and
	 * saveJSPersionId use for that uid.
	 */
	public static void saveSInfo(Activity ctx, String uid,
			String mbean ) {
		SharedPreferences.Editor editor = getSharedPreferences_PARAM(ctx)
				.edit();

		editor.putString("servicePersonId_" + uid,
				mbean);
		editor.commit();
	}

	public static void saveTotalTime(Activity ctx, String totaltime) {
		String uid =UserManager.getLocalUserId(ctx);

		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		// Totals are stored as the strings the caller passes in; nothing here parses or checks
		// them as numbers.
		settings.putString("TOTALTIME_"+uid, totaltime);
		settings.commit();
	}
	public static void saveTotalEnergy(Activity ctx, String totalenergy) {
		String uid =UserManager.getLocalUserId(ctx);

		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		settings.putString("TOTALENERGY_"+uid, totalenergy);
		settings.commit();
	}
	/**
	 * 累计里程
	 * @param ctx
	 * @param totalenergy
	 */
	public static void saveTotalDistance(Activity ctx, String totalenergy) {
		String uid =UserManager.getLocalUserId(ctx);

		SharedPreferences.Editor settings = getSharedPreferences_PARAM(ctx)
				.edit();
		// The parameter is called totalenergy, but it is written under the "totalDistance_" key.
		settings.putString("totalDistance_"+uid, totalenergy);
		settings.commit();
	}
	public static String getMySjAccount(Activity ctx) {
		String uid =UserManager.getLocalUserId(ctx);
		String sj_account = getSharedPreferences_PARAM(ctx).getString(
				"serviceAccount_" + uid, "");
		return sj_account;
	}

	/**
	 * 向游客发的消息，要加身份识别字符串
	 * 
	 * @param ctx
	 * @param word
	 * @return
	 */
	public static String buildMsg4Stranger(Activity ctx, String word) {
		// Visitor messages begin with "markyk_mess_" plus the device IMEI and an underscore, which
		// is the same prefix parseMsg4Stranger removes when it reads a message on the same device.
		String imei = PhoneUtil.getImei(ctx);
		StringBuilder msg = new StringBuilder();
		msg.append("markyk_mess_").append(imei).append("_").append(word);
		return msg.toString();
	}
	/**
	 * 上线消息 游客上线
	 * @param ctx
	 * @return
	 */
	public static String buildOnLineFlag4Stranger(Activity ctx) {
		String imei = PhoneUtil.getImei(ctx);
		StringBuilder msg = new StringBuilder();
		msg.append("markyk_online_").append(imei).append("_").append("游客上线");
		Log.d(">>>>>>>>>", "online:"+msg.toString());
		return msg.toString();
	}
	/**
	 * 上线消息 会员上线
	 * @return
	 */
	public static String buildOnLineFlag4Member() {
		StringBuilder msg = new StringBuilder();
		// Member markers begin with "mark_" and carry no device or user identifier, while the
		// visitor markers built here begin with "markyk_" and include the IMEI.
		msg.append("mark_online_")
				.append("会员在线");
		Log.d(">>>>>>>>>", "onLine:"+msg.toString());
		return msg.toString();
	}
	/**
	 * 离线消息 会员下线
	 * @return
	 */
	public static String buildOFFLineFlag4Member() {
		StringBuilder msg = new StringBuilder();
		msg.append("mark_offline_")
				.append("会员下线");
		Log.d(">>>>>>offline>>>>>", msg.toString());
		return msg.toString();
	}
	/**
	 * 离开消息 会员离开
	 * @return
	 */
	public static String buildLeaveFlag4Member() {
		StringBuilder msg = new StringBuilder();
		msg.append("mark_leave_")
				.append("会员离开");
		Log.d(">>>>>>>>>", "leave:"+msg.toString());
		return msg.toString();
	}
	
	/**
	 * 离线消息
	 * @return
	 */
	public static String buildOFFLineFlag4Stranger(Activity ctx,String word) {
		String imei = PhoneUtil.getImei(ctx);
		StringBuilder msg = new StringBuilder();
		// Here the word is appended straight after the IMEI with no underscore between them,
		// unlike the message and leave markers.
		msg.append("markyk_offline_").append(imei)
				.append(word);
		Log.d(">>>>>>>>>", "offline:"+msg.toString());
		return msg.toString();
	}
	
	
	/**
	 * 离开消息
	 * @return
	 */
	public static String buildLeaveFlag4Stranger(Activity ctx,String notice) {
		String imei = PhoneUtil.getImei(ctx);
		StringBuilder msg = new StringBuilder();
		msg.append("markyk_leave_").append(imei).append("_")
				.append(notice);
		Log.d(">>>>>>>>>", "leave:"+msg.toString());
		return msg.toString();
	}


	public static String parseMsg4Stranger(Activity ctx, String body) {
		String imei = PhoneUtil.getImei(ctx);
		// replaceAll treats the prefix as a regular expression and removes every place it occurs,
		// not only at the start; a message built on another device has a different IMEI and comes
		// back unchanged.
		String prefix = "markyk_mess_" + imei + "_";
		String s= body.replaceAll(prefix, "");
		Log.d(">>>>>>>>>", "cotent parsed:"+s.toString());
		return s;
	}
	public static String buildVisitFlag4Stranger(Activity ctx, String word) {
		StringBuilder msg = new StringBuilder();
		// The visit card and appraisal markers take no IMEI; only the fixed prefix is added in
		// front of the given word.
		msg.append("markyk_visitcard_").append(word);
		Log.d(">>>>>>>>>", "visit:"+msg.toString());
		return msg.toString();
	}
	public static String buildAppraiseMsg4Stranger(Activity ctx, String word) {
		StringBuilder msg = new StringBuilder();
		msg.append("markyk_evalreq_").append(word);
		return msg.toString();
	}

	/**
	 * 返回形如： 第1-1阶段,以：2.3(km/h)的速度运动1分钟；
	 * 第1-2阶段,以：3.0(km/h)的速度运动5分钟。
	 * 
	 * @param prescriptionContents
	 */
	public static String formatStep(List<PrescripContentBean> prescriptionContents) {
		StringBuilder sb = new StringBuilder();
		// An empty or null list gives the no-prescription message in place of the steps, and it
		// still goes through the same ending and trimming below.
		if (prescriptionContents == null || prescriptionContents.size() == 0) {
			sb.append("   没有任何处方信息! ");
		} else {
			for (PrescripContentBean b : prescriptionContents) {
				// Every entry starts with the two-character separator "；\n", so the first entry
				// also gets one, which substring(2) removes later.
				sb.append("；\n第").append(b.getBigStep()).append("-")
						.append(b.getSmallStep()).append("阶段,").append("以：")
						.append(b.getSpeed()).append("(km/h)").append("的速度运动")
						.append(b.getTime()).append("分钟");

			}
		}
		sb.append("。 ");
		// For one step with stages 1 and 1, speed 2.3 and time 1, the builder holds
		// "；\n第1-1阶段,以：2.3(km/h)的速度运动1分钟。 " and substring(2) returns it without the leading
		// separator; for the empty-list message it only removes two of the three leading spaces.
		return sb.substring(2);
	}
	public static String formatStep_Other(List<Prescrip_OtherContentBean> prescriptionContents) {
		StringBuilder sb = new StringBuilder();
		if (prescriptionContents == null || prescriptionContents.size() == 0) {
			sb.append("   没有任何处方信息! ");
		} else {
			for (Prescrip_OtherContentBean b : prescriptionContents) {
				// Each entry shows the title, the number of repeats, the minutes, the rest time in
				// seconds and the strength, with the same "；\n" separator that substring(2)
				// removes at the end.
				sb.append("；\n").append(b.getTitle())
						.append("，运动：").append(b.getFrequency()).append("次，")
					 	.append(b.getTime())
						.append("分钟，休息：").append(b.getResttime()).append("秒，")
						.append("强度：").append(b.getStrength());
			}
		}
		sb.append("。 ");
		return sb.substring(2);
	}
	
	public static String formatStep_ExerciseBike(List<Prescrip_ExerciseBikeBean> prescriptionContents) {
		StringBuilder sb = new StringBuilder();
		if (prescriptionContents == null || prescriptionContents.size() == 0) {
			sb.append("   没有任何处方信息! ");
		} else {
			for (Prescrip_ExerciseBikeBean b : prescriptionContents) {
				// Each entry shows the title and step, then the speed in km/h and the minutes, in
				// the same form as formatStep.
				sb.append("；\n").append(b.getTitle())
						.append("-").append(b.getStep()).append("阶段，")
						.append("以：").append(b.getSpeed())
						.append("(km/h)").append("的速度运动")
					 	.append(b.getTime())
						.append("分钟");
			}
		}
		sb.append("。 ");
		return sb.substring(2);
	}

	/**
	 * 保存蓝牙输出密码
	 * @param ctx
	 * @param psw
	 */
	public static void saveBdrPwd(Activity ctx,String psw){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = share.edit();
		// The value is stored as given, under a fixed key that does not include the user id, so
		// every account on the device shares it.
		ed.putString("key_bdr_psw", psw);
		ed.commit();
	}
	/**
	 * 读取蓝牙输出密码
	 * @param ctx
	 */
	public static String getBdrPwd(Activity ctx){
		// When nothing has been saved, a fixed default is returned, so callers can't tell a saved
		// value from the default.
		return getSharedPreferences_PARAM(ctx).getString("key_bdr_psw","111111");
	}
	
	public static void saveMAC(Activity ctx,String mac){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = share.edit();
		ed.putString("key_bdr_mac", mac);
		ed.commit();
	}

	/**
	 * 读取MAC地址
	 * @param ctx
	 */
	public static String getMAC(Activity ctx){
		// Like the other connection settings, this key is not tied to a user, and a fixed default
		// is returned when it is unset.
		return getSharedPreferences_PARAM(ctx).getString("key_bdr_mac","A66030940000");
	}

	public static void saveBdrOIp(Activity ctx,String bdrIp){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = share.edit();
		ed.putString("key_bdr_ip", bdrIp);
		ed.commit();
	}
	/**
	 * 读取IP地址
	 * @param ctx
	 */
	public static String getBdrIp(Activity ctx){
		// A fixed default address is returned until saveBdrOIp has stored a value.
		return getSharedPreferences_PARAM(ctx).getString("key_bdr_ip","192.168.1.110");
	}
	
	
	

	/**
	 * 读取运动开始时间，没有时返回当前时间
	 * @param id_barcode_user_cf_yy_mm_dd
	 * @return 格式：“yyyy-MM-dd HH:mm:ss”
	 */
	public static String getTime_startSport(Activity ctx,String id_barcode_user_cf_yy_mm_dd){
		 SharedPreferences settings_jrcf = getSharedPreferences_JRCF(ctx);
		 // When no start time was saved, the current time is returned but not stored, so two calls
		 // before saveTime_startSport can give different values.
		 String stime = settings_jrcf.getString("sport_stime_"+id_barcode_user_cf_yy_mm_dd, DataManager.getNowTime());
		 return stime;
	}
	
	public static void saveTime_startSport(Activity ctx,String id_barcode_user_cf_yy_mm_dd,String time){
		 SharedPreferences settings_jrcf = getSharedPreferences_JRCF(ctx);
		 SharedPreferences.Editor ed = settings_jrcf.edit();
		 ed.putString("sport_stime_"+id_barcode_user_cf_yy_mm_dd, time);
		 ed.commit();
	}
	
	public static void saveTime_endSport(Activity ctx,String id_barcode_user_cf_yy_mm_dd,String time){
		 SharedPreferences settings_jrcf = getSharedPreferences_JRCF(ctx);
		 SharedPreferences.Editor ed = settings_jrcf.edit();
		 ed.putString("sport_etime_"+id_barcode_user_cf_yy_mm_dd, time);
		 ed.commit();
	}
	
	/**
	 * 读取运动结束时间，没有时返回当前时间
	 * @param id_barcode_user_cf_yy_mm_dd
	 * @return 格式：“yyyy-MM-dd HH:mm:ss”
	 */
	public static String getTime_stopSport(Activity ctx,String id_barcode_user_cf_yy_mm_dd){
		 SharedPreferences settings_jrcf = getSharedPreferences_JRCF(ctx);
		 // Same fallback as the start time: with no saved end time, each call returns the moment
		 // it is called.
		 String etime = settings_jrcf.getString("sport_etime_"+id_barcode_user_cf_yy_mm_dd, DataManager.getNowTime());
		 return etime;
	}
	/**
	 * 获取当前时间 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getNowTime(){
		 Date currentTime = new Date();
		 // A new SimpleDateFormat is made on every call, so callers on different threads never
		 // share a formatter.
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String dateString = formatter.format(currentTime);
		 return 	dateString;
	}
	public static void setRunStateToPaused(Activity ctx){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		// The pause flag is one value for the whole device rather than per user; isRunPaused
		// returns false until it has been set.
		share.edit().putBoolean("run_state_pause", true).commit();
	}
	public static void setRunStateToResume(Activity ctx){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		share.edit().putBoolean("run_state_pause", false).commit();
	}	
	public static boolean isRunPaused(Activity ctx){
		return getSharedPreferences_PARAM(ctx).getBoolean("run_state_pause", false);
	}	
	public static String getUidBarcodeId(Activity ctx,String g_barcodeId){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		String uid = UserManager.getLocalUserId(ctx);
		return share.getString(uid+"_"+g_barcodeId, "");
	}
	
	public static void setUidBarcodeId(Activity ctx,String barcodeId){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = share.edit();
		String uid = UserManager.getLocalUserId(ctx);
		// The stored value is the key itself, so getUidBarcodeId returns "uid_barcode" once this
		// has run for that user and barcode, and "" before.
		ed.putString(uid+"_"+barcodeId, uid+"_"+barcodeId);
		ed.commit();
	}


	/**
	 * @param ctx
	 * @param g_barcodeId
	 * @return
	 */
	public static String getEquipType(Activity ctx,String g_barcodeId){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		String uid = UserManager.getLocalUserId(ctx);
		return share.getString(uid+"_"+g_barcodeId+"_equipType", "");
	}


	/**
	 * @param ctx
	 * @param g_barcodeId
	 * @param equipType
	 */
	public static void setEquipType(Activity ctx,String g_barcodeId,String equipType){
		SharedPreferences share = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = share.edit();
		String uid = UserManager.getLocalUserId(ctx);
		// The key has the form user id + "_" + barcode + "_equipType", so a barcode keeps a
		// separate equipment type for each user.
		ed.putString(uid+"_"+g_barcodeId+"_equipType", equipType);
		ed.commit();
	}
	public static String getCurrVersion(Activity ctx) {
		String versionName;
		try {
			// ---get the package info---  
			PackageManager pm = ctx.getPackageManager();
			// Any failure, including a missing package, is caught and turns into version name
			// "0.0".
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "0.0";
		}
		return versionName;
	}
	public static int getCurrVersionCode(Activity ctx) {
		int code = 0;
		try {
			// ---get the package info---  
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the lookup throws, the code stays at its starting value of 0.
			code = pinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	/**
	 * 今天是否已经进行运动了
	 * @param ctx
	 * @return 没有记录时为0
	 */
	public static int getMyPresOverFlag(Activity ctx) {
		String uid = UserManager.getLocalUserId(ctx);
		String nowday = UrlXml.getNowDate("yyyyMMdd");
		// The date is read on every call, so the flag key moves to the new day at midnight, and 0
		// is returned when nothing has been saved for this user today.
		String key = "over_"+uid+"_"+nowday;
		int isover = getSharedPreferences_PARAM(ctx).getInt(key, 0);
		return isover;
	}

	public static void setMyPresOver(Activity ctx, int state) {
		String uid = UserManager.getLocalUserId(ctx);
		String nowday = UrlXml.getNowDate("yyyyMMdd");
		String key = "over_"+uid+"_"+nowday;
		
		SharedPreferences s = getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor ed = s.edit();
		// state is stored as given, so callers decide what the non-zero values mean;
		// getMyPresOverFlag only supplies 0 as the default.
		ed.putInt(key, state);
		ed.commit();
		
		Log.d(">>setMyPresOver>>>>:", key+"########"+state);
	}
	public static String getFlag(Activity ctx,String key) {
		String isover = getSharedPreferences_color(ctx).getString(key, "");
		return isover;
	}

	public static String getsfxx(Activity ctx) {
		String key="sfxx";
		// Same lookup as getFlag with the fixed key "sfxx" in the color file; "" comes back when
		// it is unset.
		String isover = getSharedPreferences_color(ctx).getString(key, "");
		return isover;
	}
	
	/**
	 * 判断是否是第一次运行
	 * @param ctx
	 * @return
	 */
	public static boolean isFirstTime(Activity ctx){
		// Defaults to true, so this keeps reporting a first run until setFirstTimeOver has written
		// false to the separate _firstTime_ file.
		boolean is =  getSharedPreferences_FIRST_TIME(ctx).getBoolean("_firstTime_", true);
		return is;
	}
	/**
	 * 标记已经不是第一次运行了
	 * @param ctx
	 */
	public static void setFirstTimeOver(Activity ctx){
		SharedPreferences s =  getSharedPreferences_FIRST_TIME(ctx);
		SharedPreferences.Editor ed =s.edit();
		ed.putBoolean("_firstTime_", false);
		ed.commit();
	}

}
