/*
 * Sends JSON POST requests to server endpoints taken from Config for the logged-in member, and
 * copies the replies into beans and lists the caller supplies. Each public method builds its own
 * client and sends a body with memberId and the MD5.toMD5 form of the password, except the view
 * counter, which sends only the class id. Each method reports its outcome through the LoginBean:
 * the state and error come from the reply's errorCode and errorDesc, or are -100 and a local
 * message when the HTTP status is not 200 or an exception is thrown. Reply data is parsed only
 * when errorCode is 0. Avatar URLs become local files under sdcard/wlhy through
 * UrlXml.writeTxtFromUrl, with a default head image chosen by sex when there is no URL or the
 * download does not return "ok".
 */
package com.zenvetra.app.rest;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenvetra.app.bean.ArmoryBean;
import com.zenvetra.app.bean.ClassesBean;
import com.zenvetra.app.bean.FitnessArmoryBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Member_Info;
import com.zenvetra.app.bean.fitnessHallsBean;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.myLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
 * @category				Restful接口操作类
 * 类说明  							对REST的一些接口操作类
 */
public class FitnessHallsApi{
	
	/*
	 * 健身号角
	 * */
	public static void getFitnessArmoryApi(LoginBean mloginBean,Context mContext,FitnessArmoryBean  mbean,String Latitude,String Longitude){
		// Any exception in this block lands in the outer catch, which overwrites the state with
		// -100. This includes a missing key read with getString or getInt.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			// The connect timeout and the socket read timeout are both 60000 ms. A stalled server
			// can hold the calling thread for up to a minute in each phase.
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.getFitnessArmory_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			// The stored password goes through MD5.toMD5 before it is sent, in this and the other
			// authenticated calls.
			obj.put("pwd",MD5.toMD5(mloginBean.getPwd()));
			// Latitude and longitude are sent as the caller's strings. getFitnessHallsApi instead
			// reads the device location itself and sends numbers under x and y.
			obj.put("latitude", Latitude);
			obj.put("longitude", Longitude);
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			// Only exactly 200 counts as a reply. Any other status, including other 2xx codes,
			// takes the else branch.
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login*****ggggg*****","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				// errorDesc and errorCode are copied before the check, so a server-side refusal
				// keeps the server's own code and message rather than -100.
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				if(mloginBean.getState()==0){
					// onlineNum is read as an int and turned into text by concatenation, so 37
					// becomes "37". A non-numeric value throws and ends in the outer catch.
					mbean.setOnlineNum(obj1.getInt("onlineNum")+"");
					mbean.setRank_all(obj1.getString("rank_all"));
					mbean.setRank_comp(obj1.getString("rank_comp"));
					// optDouble and optInt do not throw on a missing key; they give NaN and 0. The
					// getString fields around them abort the whole parse when a key is absent.
					mbean.setMyTotaldistance(obj1.optDouble("myTotaldistance"));
					mbean.setMyTotalenergy(obj1.optDouble("myTotalenergy"));
					mbean.setMyTotaltime(obj1.optInt("myTotaltime"));
					mbean.setTotaldistance_comp(obj1.getString("totaldistance_comp"));
					JSONArray obj_array=obj1.getJSONArray("fitnessArmorys");
					// The list is built locally and handed to mbean only after every entry has
					// parsed. A failure partway through the array leaves the bean's earlier list
					// untouched.
					List<ArmoryBean> mData=new ArrayList<ArmoryBean>();
					for (int y = 0; y < obj_array.length(); y++) {
							JSONObject obj_contents = (JSONObject) obj_array.get(y);
							ArmoryBean mPrescriptionBean=new ArmoryBean();
							mPrescriptionBean.setNAME(obj_contents.getString("NAME"));
							mPrescriptionBean.setTOTALENERGY(obj_contents.getString("TOTALENERGY"));
							mPrescriptionBean.setMEMBERID(obj_contents.getString("MEMBERID"));
							mPrescriptionBean.setTOTALTIME(obj_contents.getString("TOTALTIME"));
							mPrescriptionBean.setRANK(obj_contents.getString("RANK"));
							mPrescriptionBean.setSEX(obj_contents.getString("SEX"));
							// MANIFESTO and TOTALDISTANCE are optional here; optString yields an
							// empty string when a key is missing.
							mPrescriptionBean.setXuanyan(obj_contents.optString("MANIFESTO"));
							mPrescriptionBean.setJuli(obj_contents.optString("TOTALDISTANCE"));
							Log.i("wwwwwwwwwwww", obj_contents.optString("TOTALDISTANCE")+"wwwwwwwwwwww");
							String pic_url=obj_contents.getString("PICPATH");
							if("".equals(pic_url)){//没有图片地址，使用默认图片
								// SEX "2" picks the female default. Any other value, including an
								// empty string, picks the male default.
								if(mPrescriptionBean.getSEX().equals("2")){
									mPrescriptionBean.setPICPATH("sdcard/wlhy/head_f.png");
								}else{
									mPrescriptionBean.setPICPATH("sdcard/wlhy/head_m.png");
								}
							}else{//以图片文件名保存到本地
								// The file name is the text after the last slash, so
								// ".../img/a1.jpg" gives "a1.jpg". With no slash, lastIndexOf
								// returns -1 and the whole URL becomes the name.
								int u=pic_url.lastIndexOf("/");
								String pic_Name=pic_url.substring(u+1);
								// No existence check is made before writeTxtFromUrl here, unlike
								// copyClassProperty. Only the exact string "ok" counts as success.
								String bz=UrlXml.writeTxtFromUrl(pic_url,"sdcard/wlhy/"+pic_Name);
								if("ok".equals(bz)){
									mPrescriptionBean.setPICPATH("sdcard/wlhy/"+pic_Name);
								}else{//连网取不到图片，使用默认图片
									if(mPrescriptionBean.getSEX().equals("2")){
										mPrescriptionBean.setPICPATH("sdcard/wlhy/head_f.png");
									}else{
										mPrescriptionBean.setPICPATH("sdcard/wlhy/head_m.png");
									}
								}
							}
							// Each entry is added only after its picture path is settled, so the
							// list keeps the server's array order.
							mData.add(mPrescriptionBean);
					}
					mbean.setArmoryList(mData);
				}
			}
			else{
				// The message appends the HTTP status, for example a reply of 500 gives the
				// server-code text ending in 500.
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	
	}
	
	/*
	 * 根据地理位置取健身房
	 * */
	public static void getFitnessHallsApi(LoginBean mloginBean,Context mContext,List<fitnessHallsBean> mData){
		// The result is appended to the caller's list, which is not cleared first. Calling twice
		// with the same list repeats the halls.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.getFitnessHalls_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd",MD5.toMD5(mloginBean.getPwd()));
			//位置信息
			myLocation ml=new myLocation(mContext);
			// When onStart returns null, the request still goes out, with x=0 and y=0. x carries
			// latitude and y carries longitude.
			Location loc =ml.onStart();
			if(loc!=null){
				obj.put("x", loc.getLatitude());
				obj.put("y", loc.getLongitude());
			}else{
				obj.put("x", 0);
				obj.put("y", 0);
			}
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				if(mloginBean.getState()==0){
					JSONArray obj_array=obj1.getJSONArray("fitnessHalls");
					for (int y = 0; y < obj_array.length(); y++) {
							JSONObject obj_contents = (JSONObject) obj_array.get(y);
							fitnessHallsBean mPrescriptionBean=new fitnessHallsBean();
							// All six fields use getString, so one missing key in any entry stops
							// the loop through the outer catch. The entries already added stay in
							// mData, but the state becomes -100.
							mPrescriptionBean.setArea(obj_contents.getString("area"));
							mPrescriptionBean.setName(obj_contents.getString("name"));
							mPrescriptionBean.setCapacity(obj_contents.getString("capacity"));
							mPrescriptionBean.setType(obj_contents.getString("type"));
							mPrescriptionBean.setIntro(obj_contents.getString("intro"));
							mPrescriptionBean.setFunction(obj_contents.getString("function"));
							mData.add(mPrescriptionBean);
					}
				}
			}
			else{
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	
	}
	/*
	 * 返回用户基本数据及最近路津
	 * */
	public static void getMemberFitnessInfoApi(LoginBean mloginBean,Context mContext,List<Member_Info> mData){
		
		// The same request shape as getFitnessHallsApi is used, but the reply's memberFitnessInfos
		// entries are parsed with a per-entry error guard.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.getMemberFitnessInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd",MD5.toMD5(mloginBean.getPwd()));
			//位置信息
			myLocation ml=new myLocation(mContext);
			Location loc =ml.onStart();
			if(loc!=null){
				obj.put("x", loc.getLatitude());
				obj.put("y", loc.getLongitude());
			}else{
				obj.put("x", 0);
				obj.put("y", 0);
			}
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				if(mloginBean.getState()==0){
					JSONArray obj_array=obj1.getJSONArray("memberFitnessInfos");
					for (int y = 0; y < obj_array.length(); y++) {
							JSONObject obj_contents = (JSONObject) obj_array.get(y);
							
							// The entry is added before its fields are filled. If the inner catch
							// fires, it stays in the list partly filled, while the loop continues
							// and the state keeps the server's value.
							Member_Info mMember_Info=new Member_Info();
							mData.add(mMember_Info);
							try {
							mMember_Info.setNAME(obj_contents.getString("NAME"));
							mMember_Info.setBIRTHDAY(obj_contents.getString("BIRTHDAY"));
							// BMI is read as a double and turned into text, so 22 in the reply
							// becomes "22.0" and 22.5 becomes "22.5".
							mMember_Info.setBMI(obj_contents.getDouble("BMI")+"");
							mMember_Info.setSEX(obj_contents.getString("SEX")+"");
							mMember_Info.setTOTALENERGY(obj_contents.getString("TOTALENERGY"));
							mMember_Info.setTOTALTIME(obj_contents.getString("TOTALTIME"));
					
							String pic_url=obj_contents.getString("PICPATH");
							if("".equals(pic_url)){//没有图片地址，使用默认图片
								if(mMember_Info.getSEX().equals("2")){
									mMember_Info.setPicPath("sdcard/wlhy/head_f.png");
								}else{
									mMember_Info.setPicPath("sdcard/wlhy/head_m.png");
								}
							}else{//以图片文件名保存到本地
								int u=pic_url.lastIndexOf("/");
								String pic_Name=pic_url.substring(u+1);
								// Each call downloads again into sdcard/wlhy under the URL's last
								// path segment, overwriting or creating that file as
								// writeTxtFromUrl does.
								String bz=UrlXml.writeTxtFromUrl(pic_url,"sdcard/wlhy/"+pic_Name);
								if("ok".equals(bz)){
									mMember_Info.setPicPath("sdcard/wlhy/"+pic_Name);
								}else{//连网取不到图片，使用默认图片
									if(mMember_Info.getSEX().equals("2")){
										mMember_Info.setPicPath("sdcard/wlhy/head_f.png");
									}else{
										mMember_Info.setPicPath("sdcard/wlhy/head_m.png");
									}
								}
							}
							// DISTANCE and CITY are read after the avatar step. If either key is
							// missing, the entry keeps its picture path but lacks these two
							// values.
							mMember_Info.setTotalDistance(obj_contents.getString("DISTANCE"));
							mMember_Info.setCITY(obj_contents.getString("CITY"));
							
							}catch(Exception e){
								e.printStackTrace();
							}
					}
				}
			}
			else{
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}
	
	/*
	 * 增加课程点击数
	 * */
	public static void updateFitnessClassViewsApi(LoginBean mloginBean,String classId){
		// Only indexId is sent, with no memberId or pwd. The reply's errorCode and errorDesc are
		// the only result, and no data is parsed.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.updateFitnessClassViews);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			// classId is put as given. A null here makes JSONObject.put drop the key rather than
			// send a JSON null.
			obj.put("indexId", classId);
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
			}
			else{
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,错误码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}
	
	/*
	 * 用户报名课程
	 * */
	public static void signUpClasseApi(LoginBean mloginBean,String classId){
		// The reply is reduced to errorCode and errorDesc on the LoginBean, so callers judge the
		// sign-up by getState() being 0.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.signUp_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd",MD5.toMD5(mloginBean.getPwd()));
			// The sign-up flag is always the string "1" in this call.
			obj.put("isSignUp", "1");
			obj.put("classId", classId);
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
			}
			else{
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,错误码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}
	
	/*
	 * 取通知课程
	 * */
	public static void getFitnessClassesApi(LoginBean mloginBean,List<ClassesBean> mData,List<ClassesBean> mData_his){
		
		// Both reply arrays are read into mData. Notice entries are added first with history
		// false, then history entries with history true, so callers tell them apart by that flag.
		try {
			HttpParams parms = new BasicHttpParams(); 
			parms.setParameter("charset",HTTP.UTF_8); 
			HttpConnectionParams.setConnectionTimeout(parms,60000); 
			HttpConnectionParams.setSoTimeout(parms,60000); 
			HttpClient httpclient = new DefaultHttpClient(parms); 
			HttpPost httppost = new HttpPost(Config.getFitnessClasses_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);
			JSONObject obj=new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd",MD5.toMD5(mloginBean.getPwd()));
			
			StringEntity se = new StringEntity(obj.toString(),HTTP.UTF_8); 
			httppost.setEntity(se); 
			
			HttpResponse response = httpclient.execute(httppost); 
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********","code: "+code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********","login: "+rev);
				JSONObject obj1=new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				if(mloginBean.getState()==0){

					//1.最近通知的课程
					JSONArray obj_array=obj1.getJSONArray("noticeFitnessClasses");
					
					for (int y = 0; y < obj_array.length(); y++) {
							JSONObject obj_contents = (JSONObject) obj_array.get(y);
							ClassesBean mMember_Info=new ClassesBean();
							
							// copyClassProperty catches its own exceptions, so an entry with a
							// missing key is still added, holding whatever fields were set before
							// the failure.
							copyClassProperty(mMember_Info, obj_contents);
							mMember_Info.setHistory(false);
							mData.add(mMember_Info);
					}
					
					//2.历史课程，标记后加入同一列表
					JSONArray history_array=obj1.getJSONArray("historyFitnessClasses");
					for (int y = 0; y < history_array.length(); y++) {
						JSONObject obj_contents = (JSONObject) history_array.get(y);
						ClassesBean classInfo=new ClassesBean();
						copyClassProperty(classInfo, obj_contents);
						classInfo.setHistory(true);
						mData.add(classInfo);
					}
					
				}
			}else{
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码："+code);
			}
		}
		catch(Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills one ClassesBean from one class object. Every Exception is caught inside, so despite
	 * the throws clause the declared JSONException never reaches the caller.
	 */
	public static void copyClassProperty(ClassesBean classBean,JSONObject obj_contents) throws JSONException{
		
		try {
			classBean.setClassName(obj_contents.getString("className"));
			classBean.setContent(obj_contents.getString("classAbout"));
			classBean.setClassTime(obj_contents.getString("classTime"));
			classBean.setExpertName(obj_contents.getString("expertName"));
			classBean.setJoinPersionNum(obj_contents.getString("joinPersionNum"));
			classBean.setViews(obj_contents.getString("views"));
			
			//头像处理
			String sex=obj_contents.getString("sex");
			String pic_url=obj_contents.getString("expertPic");
			String defaultImgPath1="sdcard/wlhy/head_m.png";
			String defaultImgPath2="sdcard/wlhy/head_f.png";
			// trim makes a whitespace-only URL count as empty, so "  " also gets the default
			// image.
			if(pic_url==null||"".equals(pic_url.trim())){//没有图片地址，使用默认图片
				if(sex.equals("2")){
					classBean.setExpertPic(defaultImgPath2);
				}else{
					classBean.setExpertPic(defaultImgPath1);
				}
			}else{//以图片文件名保存到本地
				int u=pic_url.lastIndexOf("/");
				String pic_Name=pic_url.substring(u+1);
				String local_pic_path="sdcard/wlhy/"+pic_Name;
				//检查头像是是否已下载,如下载则不再下载
				String bz="";
				// An existing local file is reused without a download and treated as "ok". A
				// server image that changes but keeps the same file name is therefore not
				// refreshed.
				if(!new File(local_pic_path).exists()){
					bz=UrlXml.writeTxtFromUrl(pic_url,local_pic_path);
				}else{
					bz="ok";
				}
				// A null result from writeTxtFromUrl falls to the default image, the same as any
				// text other than "ok".
				if(bz!=null&&"ok".equals(bz)){
					classBean.setExpertPic(local_pic_path);
				}else{//连网取不到图片，使用默认图片
					if(sex.equals("2")){
						classBean.setExpertPic(defaultImgPath2);
					}else{
						classBean.setExpertPic(defaultImgPath1);
					}
				}
			}
			
			String ab=obj_contents.getString("expertAbout");
			// The check compares against the literal text "null", which is how a JSON null value
			// comes back from getString. Such an entry shows the placeholder text instead.
			if(ab==null||ab.equals("null")) ab="无简介";
			classBean.setExpertAbout(ab);
			
			String ep=obj_contents.getString("expertPost");
			// The title gets the same null handling, with its own placeholder text.
			if(ep==null||ep.equals("null")) ep="未设置职称";
			classBean.setExpertPost(ep);
			// The class id comes from the lowercase key indexid, unlike the camelCase keys above.
			// A missing key leaves classId and isSignUp unset.
			classBean.setClassId(obj_contents.getString("indexid"));
			
			// isSignUp is kept as the server's text, not converted to a boolean, so callers
			// compare strings.
			classBean.setIsSignUp(obj_contents.getString("isSignUp"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
