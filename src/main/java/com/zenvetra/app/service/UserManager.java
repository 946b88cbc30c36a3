/*
 * Keeps the logged-in user's profile in DataManager's parameter preferences. The current uid is
 * stored under "uid", and most fields are stored under keys of the form "<field>_<uid>".
 * saveMemberInfoToLocal writes a profile and makes that member current. The getters first resolve
 * the uid through getLocalUserId, so they return their defaults when no uid is saved. logout
 * notifies the server and the service account, then clears both preference stores.
 * copyLoginUserInfo fills a LoginBean from a login JSON response.
 */
package com.zenvetra.app.service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.rest.LoginApi;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.XmppTool;

import org.jivesoftware.smack.Chat;
import org.json.JSONObject;

public class UserManager {

	public static void logout(Activity ctx,String Imei,String uid,String pwd) {
		try {
			// Runs first. If it throws, the XMPP steps are skipped, but local data is still
			// cleared below.
			LoginApi.LogoutApi(uid,Imei,pwd,ctx);

			String serviceAccount = DataManager.getSJSserviceAccount(ctx);
			// With no service account saved, no offline message is sent and the connection is not
			// closed, because both happen only inside this branch.
			if (!"".equals(serviceAccount)) {
				// The chat target is the account joined with XmppTool.im_sname by "@". Any
				// exception here is caught and printed, not rethrown.
				Chat newchat = StartActivity.cm.createChat(serviceAccount + "@" + XmppTool.im_sname, null);
				newchat.sendMessage(DataManager.buildOFFLineFlag4Member());

				XmppTool.closeConnection();
				XmppTool.con = null;

			}
		} catch (Exception e) {e.printStackTrace();}

		// Outside the try, so local data is cleared even when the network steps fail.
		clearAllLocalInfo(ctx);

	}

	public static void clearLocalUserId(Activity ctx) {

		SharedPreferences mySharePreferences = DataManager.getSharedPreferences_PARAM(ctx);

		SharedPreferences.Editor sharedata = mySharePreferences.edit();
		// Stores an empty uid rather than removing the key. Per-user keys such as "height_<uid>"
		// stay in place.
		sharedata.putString("uid", "");
		sharedata.commit();
	}


	public static  void clearAllLocalInfo(Activity ctx) {

		SharedPreferences mySharePreferences = DataManager.getSharedPreferences_PARAM(ctx);
		//登录用户
		SharedPreferences.Editor sharedata = mySharePreferences.edit();
		// Removes every key in this store, including entries for any other uid and the "pwd_"
		// keys.
		sharedata.clear();
		sharedata.commit();

		// The second preference store from DataManager is wiped the same way.
		SharedPreferences.Editor s2 = DataManager.getSharedPreferences_PARAM_CFXX(ctx).edit();
		s2.clear();
		s2.commit();
	}


	


	public static String getLocalUserId(Activity ctx) {

		SharedPreferences mySharePreferences = DataManager.getSharedPreferences_PARAM(ctx);

		// Returns "" when no user is saved. The getters then look up keys such as "height_" that
		// have no uid suffix.
		String id = mySharePreferences.getString("uid", "");
		return id;

	}
	
	public static String getPsw(Activity ctx){
		SharedPreferences sharedata = DataManager.getSharedPreferences_PARAM(ctx);
		String uid = UserManager.getLocalUserId(ctx);
		// Nothing in this class writes the "pwd_" keys, so the value comes from elsewhere or falls
		// back to "".
		String p = sharedata.getString("pwd_"+uid,"");
		return p;
	}
	
	public static String getPsw_MD5(Activity ctx){
		SharedPreferences sharedata = DataManager.getSharedPreferences_PARAM(ctx);
		String uid = UserManager.getLocalUserId(ctx);
		String p = sharedata.getString("pwd_"+uid,"");
		// When no password is stored, the empty string is hashed.
		String psw = MD5.toMD5(p);
		Log.d("###############","md5 psw computed");
		return psw;
	}
	
	
	

	/**
	 * 保存member info的中用户的信息到本地
	 * 
	 * @param mMember_Info
	 */
	public static void saveMemberInfoToLocal(Activity ctx, Member_Info mMember_Info) {
		// When mMember_Info is null, the editor commits with no changes.
		SharedPreferences settings = DataManager.getSharedPreferences_PARAM(ctx);
		SharedPreferences.Editor editor = settings.edit();
		if (mMember_Info != null) {
			String uid = mMember_Info.getMEMBERID();
			// Saving a profile makes this member the current user for every getter in the class.
			editor.putString("uid", uid);
			editor.putBoolean("init_" + uid, true);
			editor.putString("name_" + uid, mMember_Info.getNAME());
			editor.putString("height_" + uid, mMember_Info.getHEIGHT());
			editor.putString("waist_" + uid, mMember_Info.getWAIST());
			editor.putString("weight_" + uid, mMember_Info.getWEIGHT());

			editor.putString("birthday_" + uid, mMember_Info.getBIRTHDAY());
			editor.putString("sex_" + uid, mMember_Info.getSEX());
			editor.putString("bmi_" + uid, mMember_Info.getBMI());
			// This key has no underscore, so for uid "42" it is "uid_type42", not "uid_type_42".
			editor.putString("uid_type" + uid, mMember_Info.getSportEquips());
			editor.putString("sportPeriods_" + uid, mMember_Info.getSportPeriods());
			editor.putString("sportTimes_" + uid, mMember_Info.getSportTimes());
			editor.putString("sportItems_" + uid, mMember_Info.getSportItems());
			editor.putString("isvip_" + uid, mMember_Info.getVip());
			editor.putString("servicepersontype_" + uid, mMember_Info.getServiceuserType());
			String pic = settings.getString("uid_pic_" + uid, "");
			// The picture path from the member info is written only when no picture is stored yet,
			// so an existing value is kept.
			if ("".equals(pic)) {
				editor.putString("uid_pic_" + uid, mMember_Info.getPicPath());
			}
			editor.putString("MEMLEVEL_" + uid, mMember_Info.getMEMLEVEL());
			editor.putString("INTEGRAL_" + uid, mMember_Info.getINTEGRAL());
			editor.putString("VITALITY_" + uid, mMember_Info.getVITALITY());
			editor.putString("TOTALENERGY_" + uid, mMember_Info.getTOTALENERGY());
			editor.putString("TOTALTIME_" + uid, mMember_Info.getTOTALTIME());
			
			System.out.println("uid= "+uid);
			System.out.println("ID()= "+mMember_Info.getSERVICEPERSONID());
			System.out.println("Account= "+mMember_Info.getServiceAccount());

			editor.putString("servicePersonId_" + uid, mMember_Info.getSERVICEPERSONID());
			editor.putString("serviceAccount_" + uid, mMember_Info.getServiceAccount());
			System.out.println("存入");
			
			editor.putString("memberStatus_" + uid, mMember_Info.getMemberStatus());
			editor.putString("statusDesc_" + uid, mMember_Info.getStatusDesc());
			
			// The city key carries no uid suffix. It is shared with saveCity and getCity, and each
			// save overwrites it.
			editor.putString("city",mMember_Info.getCITY());
			// Stored as an int, and getHdi reads it back with getInt.
			editor.putInt("hdi_" + uid,mMember_Info.getHdi());
			editor.putString("clubid_" + uid,mMember_Info.getClubid());
			editor.putString("clubname_" + uid,mMember_Info.getClubname());

		}
		editor.commit();
	}

	public static float getUserHeight(Activity ctx) {

		SharedPreferences s = DataManager.getSharedPreferences_PARAM(ctx);

		String uid = getLocalUserId(ctx);
		String h = s.getString("height_" + uid, "").trim();
		// "170.5" becomes 170.5f, and a blank value becomes 0. A non-numeric string throws
		// NumberFormatException to the caller.
		return h.equals("") ? 0 : Float.parseFloat(h);
	}
	
	public static String getPhoneNum(Activity ctx) {
		String phone = "";
		String userId = UserManager.getLocalUserId(ctx);
		SharedPreferences shared = DataManager.getSharedPreferences_PARAM(ctx);
		// This class never writes "phone_<uid>", so the value comes from elsewhere or is "".
		phone = shared.getString("phone_"+userId, "");
		return phone;
	}
	
	public static int getHdi(Activity ctx)
	{
		int hdi = 0;
		String userId = UserManager.getLocalUserId(ctx);
		SharedPreferences shared = DataManager.getSharedPreferences_PARAM(ctx);
		hdi = shared.getInt("hdi_"+userId, 0);
		return hdi ;
	}

	
	public static float getUserWeight(Activity ctx) {
		SharedPreferences s = DataManager.getSharedPreferences_PARAM(ctx);

		String uid = UserManager.getLocalUserId(ctx);
		String w = s.getString("weight_" + uid, "").trim();
		// Parses the stored weight the same way as getUserHeight: blank gives 0, and a non-numeric
		// string throws.
		return w.equals("") ? 0 : Float.parseFloat(w);
	}

	public static float getUserWast(Activity ctx) {
		SharedPreferences s = DataManager.getSharedPreferences_PARAM(ctx);

		String uid = UserManager.getLocalUserId(ctx);
		String w = s.getString("waist_" + uid, "").trim();
		return w.equals("") ? 0 : Float.parseFloat(w);
	}

	public static void copyLoginUserInfo(LoginBean mloginBean, JSONObject obj) throws Exception {
		try {
			// getString and getInt throw when a key is missing. Setters already called keep their
			// values, so the bean can be left partly filled.
			mloginBean.setIM_Ip(obj.getString("imUrl"));
			mloginBean.setIM_serverName(obj.getString("imServerName"));
			mloginBean.setIM_port(obj.getInt("imPort"));
			mloginBean.setUid(obj.getString("memberId"));
			mloginBean.setFtp_ip(obj.getString("ftpIp"));
			mloginBean.setFtp_account(obj.getString("ftpAccount"));
			mloginBean.setFtp_pwd(obj.getString("ftpPwd"));
			mloginBean.setChangeFlag(obj.getInt("changeFlag"));
			mloginBean.setRechargeUrl(obj.getString("rechargeUrl"));

		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after the stack trace is printed, so the caller still sees the failure.
			throw (e);
		}
	}
	
	public static void setWeiboFlag(Activity ctx,String v)
	{
		android.content.SharedPreferences.Editor e = DataManager.getSharedPreferences_PARAM(ctx).edit();
		// Stored under a single key with no uid suffix, so every user on the device shares it.
		e.putString("OtherLogin", v);
		e.commit();
	}
	
	public static String getWeiboFlag(Activity ctx)
	{
		android.content.SharedPreferences e = DataManager.getSharedPreferences_PARAM(ctx);
	    return e.getString("OtherLogin", "");
	}
	
	public static void saveCity(Activity ctx, String city)
	{
		android.content.SharedPreferences.Editor e = DataManager.getSharedPreferences_PARAM(ctx).edit();
		e.putString("city", city);
		e.commit();
	}
	
	public static String getCity(Activity ctx)
	{
		android.content.SharedPreferences e = DataManager.getSharedPreferences_PARAM(ctx);
		// Returns "北京" when no city has been saved, either by saveCity or by
		// saveMemberInfoToLocal.
		return e.getString("city", "北京");
	}

	
}
