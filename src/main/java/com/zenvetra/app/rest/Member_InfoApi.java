/*
 * Static HTTP calls for a member account service, covering verification codes, registration,
 * profile, phone and password changes, card recharge, card lists, exercise statistics,
 * body-measure history and logout. Each public method builds a JSON body from a LoginBean and
 * sometimes a second bean, POSTs it with a newly created DefaultHttpClient to a URL taken from
 * Config, and writes the parsed reply back into the beans it was given. In most methods the
 * server's errorCode and errorDesc are stored as the LoginBean's state and error, and state -100
 * with a local message marks a non-200 status or a thrown exception. The output beans are filled
 * only when errorCode is 0, so callers read getState() right after each call. Two private helpers,
 * copyCardProperty and copyValue, turn JSON records into card beans and string maps for the list
 * and statistics calls.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.HeigthItem;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MemberFitnessCountBean;
import com.zenvetra.app.bean.MemberIndexData;
import com.zenvetra.app.bean.Member_Account;
import com.zenvetra.app.bean.Member_Account_HisInfoBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.UrlXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so calls share no state; every request gets its own params, client and
 * post object, and results live only in the beans passed in.
 */
public class Member_InfoApi {

	//上传会员头像
		public static void uploadMemberAvatar(LoginBean mlogin){
			// Sends the member id, the password passed through MD5.toMD5, and a picture name
			// derived from the phone number; no image bytes are attached here, and only the
			// outcome codes are read back.
			try {
				StringEntity se;
				// These params carry the charset and both timeouts into the client built below; 60
				// * 1000 gives 60000 ms for connecting and 60000 ms for each socket read, so one
				// call can block the calling thread for about a minute before the catch sets -100.
				HttpParams parms = new BasicHttpParams();
				parms.setParameter("charset", HTTP.UTF_8);
				HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
				HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

				// A client is created per call and never shared, so no connection pool or cookie
				// store links one request to the next.
				HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

				HttpPost httppost = new HttpPost(Config.uploadMemberAvatar_url);
				// The body is raw JSON rather than form fields, and this header tells the server
				// how to read it; the charset header repeats the UTF-8 used for the entity below.
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("charset", HTTP.UTF_8);
				// 参数列表
				
				JSONObject obj = new JSONObject();
				
				obj.put("memberId", mlogin.getUid());
				obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
				
				// The picture name is the phone number plus .jpg, so a phone of 12345 sends
				// picPath 12345.jpg; a null phone would send nulljpg-style text, since string
				// concatenation turns null into "null".
				obj.put("picPath", mlogin.getPhone()+".jpg");
				
				// 拼装参数
				se = new StringEntity(obj.toString(), HTTP.UTF_8);
				httppost.setEntity(se);
				HttpResponse response;
				response = httpclient.execute(httppost);
				// The status is read before the body; only HTTP 200 leads to parsing, and any
				// other code, including other 2xx codes, falls to the else branch.
				int code = response.getStatusLine().getStatusCode();
				Log.e("******RequestVerificationCode*********", "code: "
						+ code);
				if (code == 200) {
					String rev = EntityUtils.toString(response.getEntity());
					Log.e("********RequestVerificationCode**********",
							"login: " + rev);
					JSONObject obj1 = new JSONObject(rev);

					// errorDesc is read before errorCode, and if either key is absent getString or
					// getInt throws JSONException, which the catch below turns into state -100.
					mlogin.setError(obj1.getString("errorDesc"));
					mlogin.setState(obj1.getInt("errorCode"));
				} else {
					// -100 marks a failure found on this side rather than a server errorCode, and
					// the message carries the HTTP status, for example 500.
					mlogin.setState(-100);
					mlogin.setError("同服务器连接失败,服务器码：" + code);
				}

			} catch (Exception e) {
				// Network errors, timeouts and JSON errors all collapse to the same -100 and
				// message, so state alone cannot tell a timeout from a malformed reply.
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败");
				e.printStackTrace();
			}
		}
	
	//发送验证码
	public static String RequestVerificationCode(LoginBean mlogin){
		// Stays null unless the reply is HTTP 200 with errorCode 0 and a readable checkCode; every
		// failure path returns null and leaves the reason in mlogin's state and error.
		String checkCode=null; 
		try {
			StringEntity se;
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

			HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

			HttpPost httppost = new HttpPost(Config.VerificationCodeUrl);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			// 参数列表
			JSONObject obj = new JSONObject();
			// Only the phone number is sent; the call needs no member id or password.
			obj.put("phone", mlogin.getPhone());
			// 拼装参数
			se = new StringEntity(obj.toString(), HTTP.UTF_8);
			httppost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("******RequestVerificationCode*********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********RequestVerificationCode**********", "login: "
						+ rev);
				JSONObject obj1 = new JSONObject(rev);

				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
				// State is read back from the bean just written, so this branch follows the
				// server's errorCode; any nonzero code skips reading checkCode.
				if(mlogin.getState()==0)
				{//联网成功
					 // If errorCode is 0 but checkCode is missing, getString throws, the catch
					 // resets state to -100, and checkCode is returned as null.
					 checkCode=obj1.getString("checkCode");
				}
			} else {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}

		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
		// Runs on every path after the try, so the log also shows null when the request failed.
		Log.e("********RequestVerificationCode**********", "checkCode: "+ checkCode);
		return checkCode;
	}
	//注册会员
	public static String Member_InfoRegister(LoginBean mlogin){
		// Holds the new member id as text for the return value; it remains null on every path
		// where registration did not succeed.
		String Uid=null; 
		try {
			StringEntity se;
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

			HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

			HttpPost httppost = new HttpPost(Config.RegisterUrl);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			// 参数列表
			JSONObject obj = new JSONObject();
			// Registers with the phone and the password passed through MD5.toMD5; mlogin keeps the
			// password as it was given.
			obj.put("phone", mlogin.getPhone());
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			// 拼装参数
			se = new StringEntity(obj.toString(), HTTP.UTF_8);
			httppost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("****Member_InfoRegister*********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********Member_InfoRegister**********", "login: "
						+ rev);
				JSONObject obj1 = new JSONObject(rev);

				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
				// Only errorCode 0 reads memberId; any other code returns null with the server's
				// errorDesc already stored.
				if(mlogin.getState()==0)
				{//联网成功
					 // memberId is read twice, as an int for the bean and as text for the return
					 // value, so a reply with memberId 1024 yields "1024" in both; a non-numeric
					 // id makes getInt throw and turns the state into -100.
					 mlogin.setUid(obj1.getInt("memberId")+"");
					 Uid=obj1.getString("memberId");
				     // The whole reply object is handed to UserManager.copyLoginUserInfo together
				     // with mlogin, after the uid has been set on it.
				     UserManager.copyLoginUserInfo(mlogin, obj1);
				}
			} else {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}

		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
		return Uid;
	}
	//获取会员信息
	public static Member_Info GetMember_InfoRegister(Member_Info mMember_Info,LoginBean mlogin){

		// Fills the caller's Member_Info in place and returns that same instance, so the argument
		// and the result are one object whether or not the call succeeded.
		try {
			StringEntity se;
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

			HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

			HttpPost httppost = new HttpPost(Config.Member_InfoUrl);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			// 参数列表
			JSONObject obj = new JSONObject();
			// The profile is looked up with the member id plus the password passed through
			// MD5.toMD5, the same pair most calls here use.
			obj.put("memberId", mlogin.getUid());
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			// 拼装参数
			se = new StringEntity(obj.toString(), HTTP.UTF_8);
			httppost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("****GetMember_InfoRegister**********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********GetMember_InfoRegister**********", "login: "+ rev);
				JSONObject obj1 = new JSONObject(rev);

				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
				// Fields are copied one at a time in this order; if any required key is missing,
				// getString throws partway, the bean is left partly filled, and state becomes
				// -100.
				if(mlogin.getState()==0){	
					// The member id comes from mlogin, not from the reply.
					mMember_Info.setMEMBERID(mlogin.getUid());
					mMember_Info.setNAME(obj1.getString("name"));
					// Numeric values are read with getDouble and turned into text, so a height of
					// 170 is stored as "170.0" and a bmi of 22.5 as "22.5".
					mMember_Info.setHEIGHT(obj1.getDouble("height")+"");
					mMember_Info.setWEIGHT(obj1.getDouble("weight")+"");
					mMember_Info.setBIRTHDAY(obj1.getString("birthday"));
					mMember_Info.setWAIST(obj1.getString("waist"));
					// Appending "" to a String leaves it unchanged, so these four sport fields
					// hold exactly what getString returned.
					mMember_Info.setSportEquips(obj1.getString("sportEquips")+"");
					mMember_Info.setSportPeriods(obj1.getString("sportPeriods")+"");
					mMember_Info.setSportTimes(obj1.getString("sportTimes")+"");
					mMember_Info.setSportItems(obj1.getString("sportItems")+"");
					mMember_Info.setBMI(obj1.getDouble("bmi")+"");
					// Sex is kept as the server's text; it is compared with "2" below to pick a
					// fallback picture.
					String flag = obj1.getString("sex");
					mMember_Info.setSEX(flag);	
					mMember_Info.setCITY(obj1.getString("city")+"");
					Log.i("城市olololololololoololol",obj1.getString("city")+"lllllllllllllllll");
					// picPath is cut at its last slash to name a local file: for a path ending in
					// /img/a1.jpg the substring after the slash is a1.jpg and headFile becomes
					// sdcard/wlhy/a1.jpg; with no slash lastIndexOf gives -1 and the whole string
					// is used.
					String pic_url=obj1.getString("picPath");
					String bz="";
					int u = pic_url.lastIndexOf("/");
					String pic_Name = pic_url.substring(u+1);
					String headFile="sdcard/wlhy/"+pic_Name;
					// The download is attempted only for a non-blank URL; otherwise bz stays ""
					// and a fallback picture is chosen below.
					if(pic_url != null && !pic_url.trim().equals("")){
						bz=UrlXml.writeTxtFromUrl(pic_url, headFile);
					}
					// The local file path is kept only when UrlXml.writeTxtFromUrl returned "ok";
					// any other result selects head_f.png when sex is "2" and head_m.png for every
					// other value.
					if("ok".equals(bz)){
						mMember_Info.setPicPath(headFile);	
					}else if("2".equals(mMember_Info.getSEX())){//服务器图片取得不正确，则根据性别取性别图片
						mMember_Info.setPicPath("sdcard/wlhy/head_f.png");	
					}else{
						mMember_Info.setPicPath("sdcard/wlhy/head_m.png");	
					}
					// These counters and totals are stored as the text getString gives, with no
					// conversion to numbers.
					mMember_Info.setMEMLEVEL(obj1.getString("memLevel"));		
					mMember_Info.setINTEGRAL(obj1.getString("integral"));		
					mMember_Info.setVITALITY(obj1.getString("vitality"));		
					mMember_Info.setTOTALENERGY(obj1.getString("totalEnergy"));	
					mMember_Info.setTOTALTIME(obj1.getString("totalTime"));	
					mMember_Info.setTotalDistance(obj1.getString("totalDistance"));	
					// The service person and service account read here are also printed to
					// standard output.
					mMember_Info.setSERVICEPERSONID(obj1.getString("servicePersonId"));		
					mMember_Info.setServiceAccount(obj1.getString("serviceAccount"));
					System.out.println("获取= "+obj1.getString("servicePersonId"));
					System.out.println("获取= "+obj1.getString("serviceAccount"));
					// Member status and its description are copied as plain text for callers to
					// display or test.
					mMember_Info.setMemberStatus(obj1.getString("memberStatus"));	
					mMember_Info.setStatusDesc(obj1.getString("statusDesc"));
					mMember_Info.setVip(obj1.getString("isVip")+"");	
					mMember_Info.setServiceuserType(obj1.getString("serviceuserType")+"");	
					mMember_Info.setCITY(obj1.getString("city")+"");	
					// hdi is read with getInt, so a non-integer or missing value throws and sends
					// the whole call to the -100 branch after most fields are already set.
					mMember_Info.setHdi(obj1.getInt("hdi"));	
					// clubid and clubname are required here; a reply missing either fails the
					// call.
					mMember_Info.setClubid(obj1.getString("clubid"));	
					mMember_Info.setClubname(obj1.getString("clubname"));
					// optString returns an empty string instead of throwing when manifesto is
					// absent, making it the one field in this method that may be missing without
					// failing the call.
					mMember_Info.setManifesto(obj1.optString("manifesto"));//得到个人宣言
					System.out.println("个人宣言"+mMember_Info.getManifesto());
				}
			}else {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}

		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
		// Returned on every path, possibly unchanged or partly filled, so callers must check
		// mlogin's state before trusting it.
		return mMember_Info;
	}
	//会员信息变更
   public static Member_Info Member_InfoChange(Member_Info mMember_Info,LoginBean mlogin,String isModifyBaseInfo){
	   Member_Info mMemberBean=new Member_Info();
	   try {
			StringEntity se;
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

			HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

			HttpPost httppost = new HttpPost(Config.Member_InfoChangeUrl);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			// 参数列表
			JSONObject obj = new JSONObject();
			// Besides the credentials, the body carries the editable profile values read from the
			// caller's Member_Info at call time.
			obj.put("memberId", mlogin.getUid());
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			// Values are sent as the getters return them; Android's JSONObject.put removes a key
			// whose value is null, so a null field is left out of the body rather than sent as
			// null.
			obj.put("name", mMember_Info.getNAME());
			obj.put("height", mMember_Info.getHEIGHT());
			obj.put("weight", mMember_Info.getWEIGHT());
			obj.put("birthday", mMember_Info.getBIRTHDAY());
			obj.put("waist", mMember_Info.getWAIST());
			obj.put("bmi", mMember_Info.getBMI());
			obj.put("sex", mMember_Info.getSEX());
			obj.put("city", mMember_Info.getCITY());
			// isModifyBaseInfo is forwarded exactly as the caller passes it, with no checking on
			// this side.
			obj.put("isModifyBaseInfo", isModifyBaseInfo);
			obj.put("sportPeriods", mMember_Info.getSportPeriods());
			obj.put("sportTimes", mMember_Info.getSportTimes());
			obj.put("sportItems", mMember_Info.getSportItems());
			// updateFlag comes from the bean, so callers set it on mMember_Info before the call.
			obj.put("updateFlag", mMember_Info.getUpdateFlag());
			// The boolean is turned into a number for the server: true sends 1 and false sends 0.
			obj.put("isModifyWHSInfo", mMember_Info.isChanged_waist_weight_height()==true?1:0);
			// 拼装参数
			se = new StringEntity(obj.toString(), HTTP.UTF_8);
			httppost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********Member_InfoChange********", "code: " + code);
			// Only the outcome codes are read from a 200 reply; no profile values are parsed back.
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********Member_InfoChange**********", "login: "+ rev);
				JSONObject obj1 = new JSONObject(rev);

				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
			} else {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}

		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
		return mMemberBean;
	}
	//会员电话修改
	public static void modifyMemberPhoneRequest(LoginBean mlogin){
		try {
			StringEntity se;
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

			HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

			HttpPost httppost = new HttpPost(Config.phoneChangeUrl);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			// 参数列表
			JSONObject obj = new JSONObject();
			// Whatever phone mlogin holds at call time is sent, together with the member id and
			// the password through MD5.toMD5.
			obj.put("memberId", mlogin.getUid());
			obj.put("phone", mlogin.getPhone());
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			// 拼装参数
			se = new StringEntity(obj.toString(), HTTP.UTF_8);
			httppost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("******modifyMemberPhoneRequest*********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********RequestVerificationCode**********", "login: "
						+ rev);
				JSONObject obj1 = new JSONObject(rev);

				// The server's errorCode is the only sign of success; this method reads no other
				// reply field.
				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
			} else {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}

		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}
	//充值
		public static void rechargeMember(Member_Account MlistBean,LoginBean mlogin, String barcodeId, String barcodeType,String checkcode){
			try {
				StringEntity se;
				HttpParams parms = new BasicHttpParams();
				parms.setParameter("charset", HTTP.UTF_8);
				// The connection timeout here is 15 * 1000 = 15000 ms, a quarter of the 60000 ms
				// used elsewhere, while the read timeout stays at 60000 ms.
				HttpConnectionParams.setConnectionTimeout(parms, 15*1000);// 请求超时
				HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

				HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

				HttpPost httppost = new HttpPost(Config.rechargeMemberUrl);
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("charset", HTTP.UTF_8);
				// 参数列表
				JSONObject obj = new JSONObject();
				obj.put("memberId", mlogin.getUid());
				Log.i("memberId",mlogin.getUid()+"lllllllllllll");
				// barcodeId, barcodeType and checkcode are passed to the server exactly as given,
				// with no checks on this side.
				obj.put("barcodeId", barcodeId);
				obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
				obj.put("barcodeType", barcodeType);
				obj.put("checkcode", checkcode);
				Log.d("******rechargeMember*********", "barcodeId: "+ barcodeId);
				Log.d("******rechargeMember*********", "checkcode: "+ checkcode+"kkkkkkkkkkkkkkk");
				Log.d("******rechargeMember*********", "barcodeType: "+ barcodeType+"mmmmmmmmmmmmmmmm");
				// 拼装参数
				se = new StringEntity(obj.toString(), HTTP.UTF_8);
				httppost.setEntity(se);
				HttpResponse response;
				response = httpclient.execute(httppost);
				int code = response.getStatusLine().getStatusCode();
				Log.d("******rechargeMember***ddtttttttttttttttttttt******", "code: " + code);
				if (code == 200) {
					String rev = EntityUtils.toString(response.getEntity());
					Log.e("********rechargeMember***xxx*******", "json: "
							+ rev);
					System.out.print(rev);
					JSONObject obj1 = new JSONObject(rev);

					mlogin.setError(obj1.getString("errorDesc"));
					mlogin.setState(obj1.getInt("errorCode"));
					// errorCode is read again from the reply instead of from mlogin; both hold the
					// same value at this point.
					if(obj1.getInt("errorCode")==0){
						// These three service fields are required; a missing key throws and leaves
						// the account bean partly updated with state -100.
						MlistBean.setServicePersonId(obj1.getString("servicePersonId"));
						MlistBean.setServiceAccount(obj1.getString("serviceAccount"));
						MlistBean.setServiceuserType(obj1.getString("serviceuserType"));
						// optString yields an empty string when clubid or clubname is absent, so a
						// reply without club data still parses.
						String clubId = obj1.optString("clubid");
						String clubName = obj1.optString("clubname");
						MlistBean.setDeptid(clubId);
						MlistBean.setDeptName(clubName);//得到场馆id和名称
						// The recharge list is built apart and set on MlistBean only after every
						// entry parsed, so a failure inside the loop leaves the bean's earlier
						// list in place.
						List<Member_Account_HisInfoBean> RechargeList = new ArrayList<Member_Account_HisInfoBean>();
						JSONArray mlist_0 = obj1.getJSONArray("memberRechargeList");
						for (int h = 0; h < mlist_0.length(); h++) {
							Member_Account_HisInfoBean mBean =new Member_Account_HisInfoBean();
							// Each element is cast to JSONObject; a non-object element throws
							// ClassCastException, which the generic catch turns into state -100.
							JSONObject obj2 = (JSONObject) mlist_0.get(h);
							// Entries are parsed inline here, not through copyCardProperty, so a
							// missing key stops the whole call instead of being skipped.
							mBean.setBarcodeId(obj2.getString("barcodeId"));
							mBean.setRechargeTime(obj2.getString("rechargeTime"));
							mBean.setServiceTypeId(obj2.getString("serviceTypeId"));
							mBean.setServiceTypeName(obj2.getString("serviceTypeName"));//保存服务名字
							mBean.setRechargeMoney(obj2.getString("rechargeMoney"));
							mBean.setUseTimes(obj2.getString("useTimes"));
							mBean.setLastTime(obj2.getString("lastTime"));
							mBean.setExpireTime(obj2.getString("expireTime"));
							mBean.setTimeType(obj2.getString("TIMETYPE"));
							// Every entry takes the club name from the top level of the reply
							// rather than from its own record.
							mBean.setDeptName(clubName);//得到场馆名称
							RechargeList.add(mBean);
						}
						MlistBean.setMemberRechargeList(RechargeList);	
					}

				} else {
					mlogin.setState(-100);
					mlogin.setError("同服务器连接失败,服务器码：" + code);
				}

			} catch (Exception e) {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败");
				e.printStackTrace();
			}
		}
		//会员密码修改
		public static void modifyMemberPwdRequest(LoginBean mlogin,String pwd_old){
			try {
				StringEntity se;
				HttpParams parms = new BasicHttpParams();
				parms.setParameter("charset", HTTP.UTF_8);
				HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
				HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

				HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

				HttpPost httppost = new HttpPost(Config.pwdChangeUrl);
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("charset", HTTP.UTF_8);
				// 参数列表
				JSONObject obj = new JSONObject();
				// The old password goes in pwd and the value now in mlogin goes in pwd_new, both
				// through MD5.toMD5, so mlogin must already carry the new password when this is
				// called.
				obj.put("memberId", mlogin.getUid());
				obj.put("pwd", MD5.toMD5(pwd_old));
				obj.put("pwd_new", MD5.toMD5(mlogin.getPwd()));
				// 拼装参数
				se = new StringEntity(obj.toString(), HTTP.UTF_8);
				httppost.setEntity(se);
				HttpResponse response;
				response = httpclient.execute(httppost);
				int code = response.getStatusLine().getStatusCode();
				Log.e("******modifyMemberPwdRequest*********", "code: " + code);
				if (code == 200) {
					String rev = EntityUtils.toString(response.getEntity());
					Log.e("********RequestVerificationCode**********", "login: "
							+ rev);
					JSONObject obj1 = new JSONObject(rev);

					mlogin.setError(obj1.getString("errorDesc"));
					mlogin.setState(obj1.getInt("errorCode"));
				} else {
					mlogin.setState(-100);
					mlogin.setError("同服务器连接失败,服务器码：" + code);
				}

			} catch (Exception e) {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败");
				e.printStackTrace();
			}
		}
		
		
		
		//忘记会员密码时，登录服务器根据电话得到密码
		public static void getMemberPwdRequest(LoginBean mlogin){
			try {
				StringEntity se;
				HttpParams parms = new BasicHttpParams();
				parms.setParameter("charset", HTTP.UTF_8);
				HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
				HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

				HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

				HttpPost httppost = new HttpPost(Config.getMemberPwdRequestUrl);
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("charset", HTTP.UTF_8);
				// 参数列表
				JSONObject obj = new JSONObject();
				// Only the phone is sent; no member id or password is needed for this lookup.
				obj.put("phone", mlogin.getPhone());
				// 拼装参数
				se = new StringEntity(obj.toString(), HTTP.UTF_8);
				httppost.setEntity(se);
				HttpResponse response;
				response = httpclient.execute(httppost);
				int code = response.getStatusLine().getStatusCode();
				Log.e("******modifyMemberPhoneRequest*********", "code: " + code);
				if (code == 200) {
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject obj1 = new JSONObject(rev);

					mlogin.setError(obj1.getString("errorDesc"));
					mlogin.setState(obj1.getInt("errorCode"));
					if (mlogin.getState() == 0){// 联网成功
						// On success the pwd from the reply replaces the password held in mlogin,
						// which later calls then send through MD5.toMD5.
						mlogin.setPwd(obj1.getString("pwd"));
					}else{
						mlogin.setError(obj1.getString("errorDesc"));
						mlogin.setState(obj1.getInt("errorCode"));
					}
				} else {
					mlogin.setState(-100);
					mlogin.setError("同服务器连接失败,服务器码：" + code);
				}

			} catch (Exception e) {
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败");
				e.printStackTrace();
			} 
		}
		//登录会员时获取会员卡列表
				public static void getMemberAccountArrayUrl(Member_Account MlistBean,LoginBean mLoginBean){
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberAccountArray_url);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						// Lists are requested with the member id and the password through
						// MD5.toMD5.
						obj.put("memberId", mLoginBean.getUid());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login**********", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							// Three arrays are parsed in turn with the same helper: current
							// services, finished services and recharge records; a missing array
							// key throws and stops the rest, so earlier lists may already be set
							// on MlistBean while state ends at -100.
							if (mLoginBean.getState() == 0) {// 联网成功
								List<Member_Account_HisInfoBean> mHisAccountBean = new ArrayList<Member_Account_HisInfoBean>();
								JSONArray mlist = obj1.getJSONArray("memberCurServiceList");
								for (int h = 0; h < mlist.length(); h++) {
									Member_Account_HisInfoBean mBean =new Member_Account_HisInfoBean();
									JSONObject obj2 = (JSONObject) mlist.get(h);
									// copyCardProperty catches its own errors, so an entry missing
									// a key is still added with only the fields set before that
									// key.
									copyCardProperty( mBean, obj2);
									mHisAccountBean.add(mBean);
								}
								MlistBean.setMemberCurServiceList(mHisAccountBean);
								
								
								// Finished services go into a separate list and setter, parsed
								// exactly like the current ones.
								List<Member_Account_HisInfoBean> mAccountBean = new ArrayList<Member_Account_HisInfoBean>();
								JSONArray mlist_1 = obj1.getJSONArray("memberFinishedServiceList");
								for (int h = 0; h < mlist_1.length(); h++) {
									Member_Account_HisInfoBean mBean =new Member_Account_HisInfoBean();
									JSONObject obj2 = (JSONObject) mlist_1.get(h);
									copyCardProperty( mBean, obj2);
									mAccountBean.add(mBean);
								}
								MlistBean.setMemberFinishedServiceList(mAccountBean);
								
								
								// Unlike rechargeMember, recharge entries here are read through
								// copyCardProperty, so each keeps its own club value and a bad
								// entry does not fail the call.
								List<Member_Account_HisInfoBean> RechargeList = new ArrayList<Member_Account_HisInfoBean>();
								JSONArray mlist_0 = obj1.getJSONArray("memberRechargeList");
								
								for (int h = 0; h < mlist_0.length(); h++) {
									Member_Account_HisInfoBean mBean =new Member_Account_HisInfoBean();
									JSONObject obj2 = (JSONObject) mlist_0.get(h);
									copyCardProperty( mBean, obj2);
									RechargeList.add(mBean);
								}
								MlistBean.setMemberRechargeList(RechargeList);
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					} catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}
				/***
				 * JSON对象转换
				 * @param mBean
				 * @param obj2
				 * @throws JSONException
				 */
				private static void copyCardProperty( Member_Account_HisInfoBean mBean,JSONObject obj2) throws JSONException{
					// All exceptions raised while copying are caught and only printed; setters run
					// in this order, so a record lacking rechargeTime keeps club and barcodeId but
					// nothing after them.
					try{
						mBean.setClub(obj2.getString("club"));
						mBean.setBarcodeId(obj2.getString("barcodeId"));
						mBean.setRechargeTime(obj2.getString("rechargeTime"));
						mBean.setServiceTypeId(obj2.getString("serviceTypeId"));
						mBean.setServiceTypeName(obj2.getString("serviceTypeName"));//保存服务名字
						mBean.setRechargeMoney(obj2.getString("rechargeMoney"));
						mBean.setUseTimes(obj2.getString("useTimes"));
						mBean.setExpireTime(obj2.getString("expireTime"));
						mBean.setTimeType(obj2.getString("TIMETYPE"));
						// lastTime is read last, after TIMETYPE, so a record missing TIMETYPE
						// keeps lastTime unset.
						mBean.setLastTime(obj2.getString("lastTime"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				/*******
				 * 会员跑步统计
				 * @param mBean
				 * @param mLoginBean
				 */
				public static void getMemberFitnessCount(MemberFitnessCountBean mBean,LoginBean mLoginBean){
					// mBean serves as both input and output: its start and end times define the
					// window sent, and the totals and maps from the reply are written back into
					// it.
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberFitnessCount_url);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberId", mLoginBean.getUid());
						obj.put("startTime", mBean.getStartTime());
						obj.put("endTime", mBean.getEndTime());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login******danche****", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							if (mLoginBean.getState() == 0) {// 联网成功
								mBean.setTotalTime(obj1.getString("totalTime"));
								mBean.setTotalDistance(obj1.getString("totalDistance"));
								// avgSpeed arrives as text and is reformatted to one decimal
								// place, so "5.678" becomes "5.7"; String.format uses the default
								// locale, which can give "5,7", and non-numeric text makes
								// Float.valueOf throw NumberFormatException, which lands in the
								// generic catch.
								String v = obj1.getString("avgSpeed");//配速时间
								mBean.setAvgSpeed(String.format("%.1f",
										Float.valueOf(v))+ "");
								// runResult and evaluate are required; a missing key raises
								// JSONException and the parse-error message.
								mBean.setActualEnergy(obj1.getString("actualEnergy"));
								mBean.setRunResult(obj1.getString("runResult"));
								mBean.setEvaluate(obj1.getString("evaluate"));
								
								// Each per-period map is copied key by key into a new HashMap
								// through copyValue; key order from the JSON is not kept.
								JSONObject jmap0 = obj1.getJSONObject("avgSpeedMap");
								Map<String,String> map0 = new HashMap<String, String>();
								copyValue(map0, jmap0);
								mBean.setTotalavgSpeedListMap(map0);
								
								JSONObject jd = obj1.getJSONObject("totalDistanceMap");
								Map<String,String> map1 = new HashMap<String, String>();
								copyValue(map1, jd);
								mBean.setTotalDistanceListMap(map1);
								
								Map<String,String> map2 = new HashMap<String, String>();
								JSONObject jt = obj1.getJSONObject("totalTimeMap");
								copyValue(map2, jt);
								mBean.setTotalTimeListMap(map2);
								
								JSONObject je = obj1.getJSONObject("totalEnergyMap");
								Map<String,String> map3 = new HashMap<String, String>();
								copyValue(map3, je);
								mBean.setTotalEnergyListMap(map3);
								
								// runResultMap is stored through setTotalRateListMap, so readers
								// of the rate map get the run-result values.
								JSONObject jr = obj1.getJSONObject("runResultMap");
								Map<String,String> map4 = new HashMap<String, String>();
								copyValue(map4, jr);
								mBean.setTotalRateListMap(map4);
								
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					}catch (JSONException e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("服务器数据格式不正确，数据解析出错!");
						e.printStackTrace();
					}catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}
				/**
				 * Same request body and parsing as getMemberFitnessCount, sent to
				 * getMemberDancheCount_url, except that no energy or run-result map is read, so
				 * those maps on mBean keep whatever they held before.
				 */
				public static void getMemberdanche(MemberFitnessCountBean mBean,LoginBean mLoginBean){
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberDancheCount_url);

						httppost.addHeader("Content-Type", "application/json");
						
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberId", mLoginBean.getUid());
						obj.put("startTime", mBean.getStartTime());
						obj.put("endTime", mBean.getEndTime());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login******danche****", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							if (mLoginBean.getState() == 0) {// 联网成功
								mBean.setTotalTime(obj1.getString("totalTime"));
								mBean.setTotalDistance(obj1.getString("totalDistance"));
								String v = obj1.getString("avgSpeed");//配速时间
								// The same one-decimal formatting applies, so a non-numeric
								// avgSpeed fails this call with the generic connection message.
								mBean.setAvgSpeed(String.format("%.1f",
										Float.valueOf(v))+ "");
								mBean.setActualEnergy(obj1.getString("actualEnergy"));
								mBean.setRunResult(obj1.getString("runResult"));
								mBean.setEvaluate(obj1.getString("evaluate"));
								
								JSONObject jmap0 = obj1.getJSONObject("avgSpeedMap");
								Map<String,String> map0 = new HashMap<String, String>();
								copyValue(map0, jmap0);
								mBean.setTotalavgSpeedListMap(map0);
								
								JSONObject jd = obj1.getJSONObject("totalDistanceMap");
								Map<String,String> map1 = new HashMap<String, String>();
								copyValue(map1, jd);
								mBean.setTotalDistanceListMap(map1);
								
								Map<String,String> map2 = new HashMap<String, String>();
								JSONObject jt = obj1.getJSONObject("totalTimeMap");
								copyValue(map2, jt);
								mBean.setTotalTimeListMap(map2);
								
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					}catch (JSONException e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("服务器数据格式不正确，数据解析出错!");
						e.printStackTrace();
					}catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}
				/**
				 * Same shape as getMemberdanche but posts to getMemberTuoyuanjiCount_url; only the
				 * avgSpeedMap, totalDistanceMap and totalTimeMap maps are filled.
				 */
				public static void getMembertuoyuanji(MemberFitnessCountBean mBean,LoginBean mLoginBean){
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberTuoyuanjiCount_url);
						
						httppost.addHeader("Content-Type", "application/json");
					
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberId", mLoginBean.getUid());
						obj.put("startTime", mBean.getStartTime());
						obj.put("endTime", mBean.getEndTime());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login******danche****", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							if (mLoginBean.getState() == 0) {// 联网成功
								mBean.setTotalTime(obj1.getString("totalTime"));
								mBean.setTotalDistance(obj1.getString("totalDistance"));
								String v = obj1.getString("avgSpeed");//配速时间
								mBean.setAvgSpeed(String.format("%.1f",
										Float.valueOf(v))+ "");
								mBean.setActualEnergy(obj1.getString("actualEnergy"));
								mBean.setRunResult(obj1.getString("runResult"));
								mBean.setEvaluate(obj1.getString("evaluate"));
								
								JSONObject jmap0 = obj1.getJSONObject("avgSpeedMap");
								Map<String,String> map0 = new HashMap<String, String>();
								copyValue(map0, jmap0);
								mBean.setTotalavgSpeedListMap(map0);
								
								JSONObject jd = obj1.getJSONObject("totalDistanceMap");
								Map<String,String> map1 = new HashMap<String, String>();
								copyValue(map1, jd);
								mBean.setTotalDistanceListMap(map1);
								
								Map<String,String> map2 = new HashMap<String, String>();
								JSONObject jt = obj1.getJSONObject("totalTimeMap");
								copyValue(map2, jt);
								mBean.setTotalTimeListMap(map2);
								
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					}catch (JSONException e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("服务器数据格式不正确，数据解析出错!");
						e.printStackTrace();
					}catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}
				/**
				 * Reuses MemberFitnessCountBean for a different reply: posts to
				 * getMemberLxxlqCount_url and reads no avgSpeed or evaluate.
				 */
				public static void getMemberxunlianqi(MemberFitnessCountBean mBean,LoginBean mLoginBean){
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberLxxlqCount_url);
						
						httppost.addHeader("Content-Type", "application/json");
						
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberId", mLoginBean.getUid());
						obj.put("startTime", mBean.getStartTime());
						obj.put("endTime", mBean.getEndTime());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login******danche****", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							if (mLoginBean.getState() == 0) {// 联网成功
								// The field mapping is shifted: totalweight goes to setTotalTime,
								// totalgroup to setTotalDistance and totaltime to setRunResult, so
								// readers of this bean must use these setters' getters for weight,
								// group and time.
								mBean.setTotalTime(obj1.getString("totalweight"));
								mBean.setTotalDistance(obj1.getString("totalgroup"));
								mBean.setActualEnergy(obj1.getString("actualEnergy"));
								mBean.setRunResult(obj1.getString("totaltime"));
								// weightMap, groupMap and timeMap land in the speed, distance and
								// time map setters, and totalEnergyMap in the energy map setter,
								// following the same shift.
								JSONObject jmap0 = obj1.getJSONObject("weightMap");
								Map<String,String> map0 = new HashMap<String, String>();
								copyValue(map0, jmap0);
								mBean.setTotalavgSpeedListMap(map0);
								
								JSONObject jd = obj1.getJSONObject("groupMap");
								Map<String,String> map1 = new HashMap<String, String>();
								copyValue(map1, jd);
								mBean.setTotalDistanceListMap(map1);
								
								Map<String,String> map2 = new HashMap<String, String>();
								JSONObject jt = obj1.getJSONObject("timeMap");
								copyValue(map2, jt);
								mBean.setTotalTimeListMap(map2);
								
								JSONObject je = obj1.getJSONObject("totalEnergyMap");
								Map<String,String> map4 = new HashMap<String, String>();
								copyValue(map4, je);
								mBean.setTotalEnergyListMap(map4);
								
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					}catch (JSONException e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("服务器数据格式不正确，数据解析出错!");
						e.printStackTrace();
					}catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}
				/**
				 * Copies every key of jmap0 into map0 as text; getString converts numbers, so 12
				 * becomes "12".
				 */
				private static void copyValue(Map<String, String> map0,
						JSONObject jmap0) {
					Iterator<String> itv = jmap0.keys();
					while(itv.hasNext()){
						String key = itv.next();
						String v;
						try {
							// getString throws only when the value cannot be read; such a key is
							// still kept.
							v = jmap0.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
							// An unreadable value falls back to "0", so map0 always ends with one
							// entry per key in jmap0.
							v="0";
						}
						// put overwrites any existing key; the callers pass a new, empty map each
						// time, so nothing old survives.
						map0.put(key, v);
					}
				}
				/*****
				 * 力量训练器记录统计
				 * @param mBean
				 * @param mLoginBean
				 */
				public static void getStrengthTrainingResult(
						MemberFitnessCountBean mBean, LoginBean mLoginBean) {
					// Sends the same window and credentials as the other statistics calls but
					// reads only single values, no per-period maps.
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getStrengthTrainingResult_url);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberId", mLoginBean.getUid());
						obj.put("startTime", mBean.getStartTime());
						obj.put("endTime", mBean.getEndTime());
						obj.put("pwd", MD5.toMD5(mLoginBean.getPwd()));
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						Log.e("********login******力量训练器****", "code: " + code);
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********login**********", "login: " + rev);
							JSONObject obj1 = new JSONObject(rev);
							mLoginBean.setError(obj1.getString("errorDesc"));
							mLoginBean.setState(obj1.getInt("errorCode"));
							if (mLoginBean.getState() == 0) {// 联网成功
								// All six values are required text fields; a missing one raises
								// JSONException and the parse-error message.
								mBean.setWeight(obj1.getString("weight"));
								mBean.setCal(obj1.getString("cal"));
								mBean.setSpeed(obj1.getString("speed"));
								mBean.setGroups(obj1.getString("groups"));
								mBean.setTimes(obj1.getString("times"));
								mBean.setEvaluate(obj1.getString("evaluate"));
							}else {
								mLoginBean.setError(obj1.getString("errorDesc"));
								mLoginBean.setState(obj1.getInt("errorCode"));
							}
						} else {
							mLoginBean.setState(-100);
							mLoginBean.setError("同服务器连接失败,服务器码：" + code);
						}

					}catch (JSONException e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("服务器数据格式不正确，数据解析出错!");
						e.printStackTrace();
					}catch (Exception e) {
						mLoginBean.setState(-100);
						mLoginBean.setError("同服务器连接失败");
						e.printStackTrace();
					}
				}

				//会话关闭
				public static void sessionClose(LoginBean mlogin){
					// Logged before the request so the call shows up even when it later fails.
					Log.e("********", "sessionClose is called**********");
				try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.logutUrl);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						// Only memberId is sent; the logout request carries no password.
						obj.put("memberId", mlogin.getUid());
						
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("********sessionClose**********", "rev: " + rev);
							JSONObject obj1 = new JSONObject(rev);

							// As elsewhere, the server's errorCode and errorDesc become mlogin's
							// state and error on a 200 reply.
							mlogin.setError(obj1.getString("errorDesc"));
							mlogin.setState(obj1.getInt("errorCode"));
						} else {
							mlogin.setState(-100);
							mlogin.setError("同服务器连接失败,服务器码：" + code);
						}

					} catch (Exception e) {
						mlogin.setState(-100);
						mlogin.setError("同服务器连接失败");
						e.printStackTrace();
					}	
				}
				//获取历史身高
				public static void getHeightHistory(LoginBean mlogin,List<HeigthItem> list){
					// Entries are appended to the caller's list rather than replacing it, so
					// calling twice with the same list doubles the entries.
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getHeightHistory);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						// The key here is lowercase memberid, while most other calls send
						// memberId.
						obj.put("memberid", mlogin.getUid());
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("error", rev);
							JSONObject obj1 = new JSONObject(rev);

							mlogin.setError(obj1.getString("errorDesc"));
							mlogin.setState(obj1.getInt("errorCode"));
							if(mlogin.getState()==0)
							{//联网成功
								// Only errorCode 0 reads the list; a missing list key throws and
								// sets state -100.
								JSONArray mlist = obj1.getJSONArray("list");
								
								for (int i = 0; i < mlist.length(); i++) {
									HeigthItem item = new HeigthItem();
									// Each element is cast to JSONObject; a non-object element
									// ends the loop with state -100, but items added before it
									// stay in the list.
									JSONObject obj_contents = (JSONObject) mlist.get(i);
									
									// value is read as a double into setHeight and ym as text into
									// setUpdatetime.
									item.setHeight(obj_contents.getDouble("value"));
									item.setUpdatetime(obj_contents.getString("ym"));
									list.add(item);
								}
							}
						} else {
							mlogin.setState(-100);
							mlogin.setError("同服务器连接失败,服务器码：" + code);
						}

					} catch (Exception e) {
						mlogin.setState(-100);
						mlogin.setError("同服务器连接失败");
						e.printStackTrace();
					}
					
				}
				//获取历史体重
				public static void getWeightHistory(LoginBean mlogin,List<HeigthItem> list){
					// Same flow as getHeightHistory against getWeightHistory, also appending to
					// the caller's list.
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getWeightHistory);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberid", mlogin.getUid());
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							System.out.println("数据 "+rev);
							Log.e("error", rev);
							JSONObject obj1 = new JSONObject(rev);

							mlogin.setError(obj1.getString("errorDesc"));
							mlogin.setState(obj1.getInt("errorCode"));
							if(mlogin.getState()==0)
							{//联网成功
								JSONArray mlist = obj1.getJSONArray("list");
								
								for (int i = 0; i < mlist.length(); i++) {
									HeigthItem item = new HeigthItem();
									JSONObject obj_contents = (JSONObject) mlist.get(i);
									// Weight values also go through setHeight, since HeigthItem is
									// reused for every history type.
									item.setHeight(obj_contents.getDouble("value"));
									item.setUpdatetime(obj_contents.getString("ym"));
									list.add(item);
								}
							}
						} else {
							mlogin.setState(-100);
							mlogin.setError("同服务器连接失败,服务器码：" + code);
						}

					} catch (Exception e) {
						mlogin.setState(-100);
						mlogin.setError("同服务器连接失败");
						e.printStackTrace();
					}
					
				}
				//获取历史腰围
				public static void getWaistlineHistory(LoginBean mlogin,List<HeigthItem> list){
					// Same flow as getHeightHistory against getWaistlineHistory; waist values are
					// stored with setHeight too.
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getWaistlineHistory);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberid", mlogin.getUid());
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						int code = response.getStatusLine().getStatusCode();
						if (code == 200) {
							String rev = EntityUtils.toString(response.getEntity());
							Log.e("error", rev);
							JSONObject obj1 = new JSONObject(rev);

							mlogin.setError(obj1.getString("errorDesc"));
							mlogin.setState(obj1.getInt("errorCode"));
							if(mlogin.getState()==0)
							{//联网成功
								JSONArray mlist = obj1.getJSONArray("list");
								
								for (int i = 0; i < mlist.length(); i++) {
									HeigthItem item = new HeigthItem();
									JSONObject obj_contents = (JSONObject) mlist.get(i);
									
									item.setHeight(obj_contents.getDouble("value"));
									item.setUpdatetime(obj_contents.getString("ym"));
									list.add(item);
								}
							}
						} else {
							mlogin.setState(-100);
							mlogin.setError("同服务器连接失败,服务器码：" + code);
						}

					} catch (Exception e) {
						mlogin.setState(-100);
						mlogin.setError("同服务器连接失败");
						e.printStackTrace();
					}
					
				}
				/**
				 * Reads no errorCode or errorDesc; on 200 it fills indexData directly, so mlogin's
				 * state changes here only when an exception is caught.
				 */
				public static void getMenberIndexData(LoginBean mlogin,MemberIndexData indexData)  {
					
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getMemberIndexData);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						// Sends only the lowercase memberid key, with no password.
						obj.put("memberid", mlogin.getUid());
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						// A non-200 status leaves both indexData and mlogin as they were.
						if (response.getStatusLine().getStatusCode()== 200) {
							String rev = EntityUtils.toString(response.getEntity());
							System.out.println("数据= "+rev);
							JSONObject obj1 = new JSONObject(rev);
							// The reply's weight is stored through setTz.
							indexData.setTz(obj1.getString("weight"));
							indexData.setHeight(obj1.getString("height"));
							// Keys such as bloodpressure.sbp are single flat names containing a
							// dot; JSONObject does not follow paths, so the reply must carry them
							// literally at the top level, and any missing one stops filling the
							// rest.
							indexData.setSbp(obj1.getString("bloodpressure.sbp"));
							indexData.setDbp(obj1.getString("bloodpressure.dbp"));
							indexData.setNum(obj1.getString("heartrate.num"));
							indexData.setFat(obj1.getString("bodycomposition.fat"));
							indexData.setWater(obj1.getString("bodycomposition.water"));
							indexData.setMuscle(obj1.getString("bodycomposition.muscle"));
							indexData.setProtein(obj1.getString("bodycomposition.protein"));
							indexData.setInorganicSalts(obj1.getString("bodycomposition.inorganicSalts"));
							indexData.setCytosol(obj1.getString("bodycomposition.cytosol"));
							indexData.setExtracellularFluid(obj1.getString("bodycomposition.extracellularFluid"));
					    	indexData.setUpdatetime(obj1.getString("updatetime"));
					    	 // fvc is read last; a missing fvc still leaves every earlier field
					    	 // set.
					    	 indexData.setFvc(obj1.getString("fvc"));//得到肺活量
						}
					} catch (Exception e) {
						mlogin.setState(-100);
						mlogin.setError("同服务器连接失败");
						e.printStackTrace();
					}
					
				}
				public static void getUpdateSportequips(LoginBean mlogin,String sportequips)  {
					
					try {
						StringEntity se;
						HttpParams parms = new BasicHttpParams();
						parms.setParameter("charset", HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);// 请求超时
						HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

						HttpClient httpclient = new DefaultHttpClient(parms);// HttpClient对象

						HttpPost httppost = new HttpPost(Config.getUpdateSportequips);
						httppost.addHeader("Content-Type", "application/json");
						httppost.addHeader("charset", HTTP.UTF_8);
						// 参数列表
						JSONObject obj = new JSONObject();
						obj.put("memberid", mlogin.getUid());
						obj.put("pwd", mlogin.getPwd());
						// sportequips is forwarded exactly as the caller passes it.
						obj.put("sportequips", sportequips);
						// 拼装参数
						se = new StringEntity(obj.toString(), HTTP.UTF_8);
						httppost.setEntity(se);
						HttpResponse response;
						response = httpclient.execute(httppost);
						// On 200 the outcome codes go into mlogin; for any other status, and for
						// any exception, mlogin keeps whatever state it held before.
						if (response.getStatusLine().getStatusCode()== 200) {
							JSONObject obj1 = new JSONObject(EntityUtils.toString(response.getEntity()));
							mlogin.setError(obj1.getString("errorDesc"));
							mlogin.setState(obj1.getInt("errorCode"));
						}
					} catch (Exception e) {}
					
				}

}
