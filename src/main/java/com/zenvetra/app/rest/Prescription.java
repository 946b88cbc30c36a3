/*
 * Wraps a set of HTTP calls to a prescription and exercise backend. Each public static method
 * builds a JSON body from the caller's LoginBean credentials (uid plus an MD5 of the password) and
 * its own arguments, then posts it with a fresh Apache HttpClient that has 60-second connect and
 * read timeouts. The outcome goes back into the LoginBean rather than being thrown: callers read
 * getState() after the call, where the server's errorCode lands on a 200 response, and -100 is set
 * locally for any other status or any exception. getDayInofData also fills a PrescriptionBean and
 * mirrors its step list into the symbolDbAdapter tables. Every call blocks on network I/O, so it
 * belongs off the UI thread.
 */
package com.zenvetra.app.rest;

import android.text.TextUtils;
import android.util.Log;

import com.zenvetra.app.bean.JrcfBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.UrlXml;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share nothing but the beans passed in, and each request builds its own
 * client and connection settings.
 */
public class Prescription {
	/** 获取处方基本信息 **/
	public static String getDayInofData(LoginBean mloginBean,String barcodeId,PrescriptionBean mPrescriptionBean) {
		// Stays "" unless a 200 response carries companyid, and whatever value was read is
		// returned even if a later step fails.
		String companyid="";
		try {
			// Both timeouts are in milliseconds, so an unreachable server can block for up to 60 s
			// to connect and up to 60 s more between reads.
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.getPrescriptionRequest_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			JSONObject obj = new JSONObject();
			obj.put("barcodeId", barcodeId); 
			obj.put("memberId", mloginBean.getUid()); 
			obj.put("iemi", mloginBean.getIemi());
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();

			// Only status 200 is parsed; any other status skips all bean and database updates and
			// takes the else branch that records -100 with the code.
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("***********getjson******1111******", rev);
				JSONObject obj1 = new JSONObject(rev);
				// errorDesc and errorCode are mandatory: getString and getInt throw JSONException
				// when a key is missing, which jumps to the outer catch and replaces the state
				// with -100.
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				// companyid is optional, so its absence is only printed and parsing continues with
				// companyid still "".
				try {
					companyid = obj1.getString("companyid");
				} catch (Exception e) {
					System.out.println("\u83b7\u53d6\u5668\u68b0\u7c7b\u578b=  "+e.toString());
				}
				//1.获取器械类型
				String equipType = obj1.getString("equipType");
				System.out.println("\u83b7\u53d6\u5668\u68b0\u7c7b\u578b=  "+equipType);
				// equipType, read just above with getString, is required; a response without it
				// ends in the outer catch, and the delete branch below never runs.
				mPrescriptionBean.setEquipType(equipType);
				//判断用户于器材是否有效
				mloginBean.setSfxx(obj1.optString("sfxx"));
				//获取处方器械代次
				mPrescriptionBean.setGeneration(obj1.getString("generation"));
				// An sfxx of "0" overrides the server's errorCode. For example, errorCode 0 with
				// sfxx "0" ends as state -100, so the else branch below deletes local rows for
				// equipment types 1001, 1002, 1003 and 1006.
				if("0".equals(obj1.optString("sfxx"))){
					mloginBean.setState(-100);
				}
				// On success, equipType picks how much is parsed: 2001, 2002 and 2003 stop at
				// equipType and generation, 3002 reads only a connection path, and every other
				// type reads the full prescription below.
				if (mloginBean.getState() == 0) {
					//移动设备
					if("2001".equals(equipType) || "2002".equals(equipType) || "2003".equals(equipType)){
						
					}else if("3002".equals(equipType)){// 复合云训练
						// bdrConnPath is required for type 3002; without it the outer catch sets
						// state -100.
						mPrescriptionBean.setCompositURL(obj1.getString("bdrConnPath"));
					}else{
						
						if(!mloginBean.getSfxx().equals("0")){
							Log.i("ssssssssssssssss", "dddddddddddddddddddddddd");
							//2.设置处方ID
							String prescriptionId = obj1.optString("prescriptionId");
							mPrescriptionBean.setPrescriptionId(prescriptionId);
							//3.设置处方基本信息
							mPrescriptionBean.setName(obj1.getString("name"));
							// The goal arrives as text and is parsed to float, so "350.5" becomes
							// 350.5f. Non-numeric text throws NumberFormatException, which the
							// outer catch turns into state -100.
							mPrescriptionBean.setGoalEnergyConsumption(Float.parseFloat(new StringBuilder(String.valueOf(obj1.getString("goalEnergyConsumption"))).toString()));
							mPrescriptionBean.setSportType(obj1.getString("sportShowType"));
							mPrescriptionBean.setSportPattern(obj1.getString("sportPattern"));
							mPrescriptionBean.setExerciseGoals(obj1.getString("exerciseGoals"));
							// sportShowType is read again here and also fed to setSportType above,
							// so the bean's sport type and show type hold the same string, and
							// both are written to the database below.
							String sportShowType = obj1.getString("sportShowType");
							//处方运动大类型
							mPrescriptionBean.setSportShowType(sportShowType);
							// sportSteps is required for every type that reaches this point, even
							// one that matches none of the branches below.
							JSONArray obj_array = obj1.getJSONArray("sportSteps");
							
							//台阶
							if("1001".equals(mPrescriptionBean.getEquipType())){
								symbolDbAdapter.delete_PrescriptionContents(mloginBean.getUid(), barcodeId);
								// A new list replaces the old one rather than clearing it, so a
								// list reference taken from the bean earlier keeps its old
								// contents.
								if(mPrescriptionBean.getPrescriptionContents().size() > 0){
									mPrescriptionBean.setPrescriptionContents(new ArrayList<PrescripContentBean>());
								}
								List<PrescripContentBean> prescriptionContents = mPrescriptionBean.getPrescriptionContents();
								System.out.println("\u670d\u52a1\u5668\u83b7\u53d6\u6570\u7ec4= " + obj_array.length());
								// Each element must be a JSON object, or the cast throws and the
								// outer catch takes over. Rows are inserted and appended in array
								// order, so a failure on element 3 leaves elements 0 to 2 in both
								// the database and the list.
								for (int y = 0; y < obj_array.length(); y++) {
									PrescripContentBean mbean = new PrescripContentBean();
									JSONObject obj_contents = (JSONObject) obj_array.get(y);
									mbean.setBigStep(obj_contents.getString("bigStep"));
									mbean.setSmallStep(obj_contents.getString("smallStep"));
									mbean.setSlope(obj_contents.getString("slope"));
									mbean.setSpeed(obj_contents.getString("speed"));
									mbean.setTime(obj_contents.getString("time"));
									mbean.setSportShowType(sportShowType);
									
									mbean.setEquipType(equipType);
									
									symbolDbAdapter.insert_PrescriptionContents(mloginBean.getUid(), barcodeId, mPrescriptionBean.getSportType(), mPrescriptionBean.getSportShowType(),mPrescriptionBean.getEquipType(),mPrescriptionBean.getGeneration(), mbean);
									prescriptionContents.add(mbean);
								}
							} 
							// 游戏控制器
							else if("1003".equals(mPrescriptionBean.getEquipType())){
								//下载图片 
								String pic_Name;
								String pic_url;
								// The image file name is the text after the last '/', so a gifPath
								// ending in /img/run.gif is stored as sdcard/wlhy/run.gif. An
								// existing file is reused, and otherwise it is downloaded.
								if(obj1.getString("gifPath") == null){
									pic_url = "";
								}else{
									pic_url = obj1.getString("gifPath");
								}
								// An empty gifPath leaves the bean's previous gifPath unchanged.
								if(!TextUtils.isEmpty(pic_url)){
									// When the path has no '/', lastIndexOf gives -1, so the
									// substring starts at 0 and the whole string becomes the file
									// name.
									pic_Name = pic_url.substring(pic_url.lastIndexOf("/")+1);
									String path = "sdcard/wlhy/"+pic_Name;
									if(UrlXml.fileIsExists(path)){
										mPrescriptionBean.setGifPath(path);
									}else{
										// Only a result of "ok" counts as a successful download.
										// Type 1003 then falls back to a placeholder image path,
										// while types 1002 and 1006 below fall back to "".
										String bz = UrlXml.writeTxtFromUrl(pic_url, path);
										if("ok".equals(bz)){
											mPrescriptionBean.setGifPath(path);
										}else{
											mPrescriptionBean.setGifPath("sdcard/wlhy/loadingimg.png");
										}
									}
								}
								//其他处方
								symbolDbAdapter.delete_Prescription_OtherContentsInfo(mloginBean.getUid(), barcodeId);
								// This list is cleared in place, unlike the 1001 list, so every
								// holder of this list object sees it emptied and refilled.
								if(mPrescriptionBean.getOtherContent().size() > 0){
									mPrescriptionBean.getOtherContent().clear();
								}
								List<Prescrip_OtherContentBean> _OtherContentBean = mPrescriptionBean.getOtherContent();
								// Each step is appended to the bean before its row is inserted,
								// and the insert records the sport type but not equipType or
								// generation.
								for (int y = 0; y < obj_array.length(); y++) {
									Prescrip_OtherContentBean mbean = new Prescrip_OtherContentBean();
									JSONObject obj_contents = (JSONObject) obj_array.get(y); 
									mbean.setTitle(obj_contents.getString("title"));
									mbean.setStep(obj_contents.getString("step"));
									mbean.setFrequency(obj_contents.getString("frequency"));
									mbean.setStrength(obj_contents.getString("strength"));
									mbean.setTime(obj_contents.getString("time"));
									mbean.setResttime(obj_contents.getString("resttime"));
									_OtherContentBean.add(mbean);
									symbolDbAdapter.insert_Prescription_OtherContents(mloginBean.getUid(), barcodeId, mPrescriptionBean.getSportType(),mbean);
								}
							}
							//单车、组合
							else if("1002".equals(mPrescriptionBean.getEquipType()) || "1006".equals(mPrescriptionBean.getEquipType())){
								//下载图片 
								String pic_Name;
								String pic_url;
								if(obj1.getString("gifPath") == null){
									pic_url = "";
								}else{
									pic_url = obj1.getString("gifPath");
								}
								// Applies the same file-name and download rules as type 1003, but
								// a failed download stores "" instead of a placeholder.
								if(!"".equals(pic_url)){
									pic_Name = pic_url.substring(pic_url.lastIndexOf("/")+1);
									String path = "sdcard/wlhy/"+pic_Name;
									if(UrlXml.fileIsExists(path)){
										mPrescriptionBean.setGifPath(path);
									}else{
										String bz = UrlXml.writeTxtFromUrl(pic_url, path);
										if("ok".equals(bz)){
											mPrescriptionBean.setGifPath(path);
										}else{
											mPrescriptionBean.setGifPath("");
										}
									}
								}
								// Old exercise-bike rows for this user and barcode are removed
								// before the fresh steps are inserted.
								symbolDbAdapter.delete_Prescription_ExerciseBike(mloginBean.getUid(), barcodeId);
								if(mPrescriptionBean.getExerciseBike().size() > 0){
									mPrescriptionBean.getExerciseBike().clear();
								}
								List<Prescrip_ExerciseBikeBean> prescriptionContents = mPrescriptionBean.getExerciseBike();
								for (int y = 0; y < obj_array.length(); y++) {
									Prescrip_ExerciseBikeBean mbean = new Prescrip_ExerciseBikeBean();
									JSONObject obj_contents = (JSONObject) obj_array.get(y); 
									mbean.setTitle(obj_contents.getString("title"));
									mbean.setStep(obj_contents.getString("step"));
									mbean.setTime(obj_contents.getString("time"));
									mbean.setSpeed(obj_contents.getString("speed"));
									// Bike rows store sportShowType and equipType with each step,
									// so rows from different equipment types can be told apart.
									symbolDbAdapter.insert_Prescription_ExerciseBike(mloginBean.getUid(), barcodeId, mPrescriptionBean.getSportShowType(), mPrescriptionBean.getEquipType(),mbean);
									prescriptionContents.add(mbean);
								}
							}
							// note and prescriptionValue are read after the lists and tables are
							// written, so a missing key leaves the new steps stored while the
							// state still ends as -100.
							mPrescriptionBean.setNote(obj1.getString("note"));
							mPrescriptionBean.setPrescriptionValue(obj1.getString("prescriptionValue"));
							// barcodeId comes from the caller's argument, not from the response.
							mPrescriptionBean.setBarcodeId(barcodeId);
						}
					}
				} else {  
					//返回状态不为0 ，删除本地数据
					if("1001".equals(equipType) || "1002".equals(equipType) || "1003".equals(equipType) || "1006".equals(equipType)){
						try {
							//台阶
							symbolDbAdapter.delete_PrescriptionContents(mloginBean.getUid(), barcodeId);
							if(mPrescriptionBean.getPrescriptionContents().size() > 0){
								mPrescriptionBean.setPrescriptionContents(new ArrayList<PrescripContentBean>());
							}
							//其他处方
							symbolDbAdapter.delete_Prescription_OtherContentsInfo(mloginBean.getUid(), barcodeId);
							if(mPrescriptionBean.getOtherContent().size() > 0){
								mPrescriptionBean.getOtherContent().clear();
							}
							symbolDbAdapter.delete_Prescription_ExerciseBike(mloginBean.getUid(), barcodeId);
							if(mPrescriptionBean.getExerciseBike().size() > 0){
								mPrescriptionBean.getExerciseBike().clear();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				// A non-200 status is reported as -100 with a fixed message that has the status
				// code appended.
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			// Catches network, JSON, number-format and cast failures alike, and overwrites any
			// errorCode already stored from the response.
			mloginBean.setState(-100);
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
		// On failure this may be "" or a companyid read before the failure, so callers should
		// check the state before trusting it.
		return companyid;
	}
	
	
	
	/** 今日运动量  **/
	public static void getJrcfRequest(LoginBean mloginBean,JrcfBean mJrcfBeanBean) {
		// Fills mJrcfBeanBean with today's exercise summary and reports the outcome through
		// mloginBean, without touching the database.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.getPrescriptionOverviewRequest);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			JSONObject obj = new JSONObject();
			// Sends only identity fields; the server chooses the day's prescription itself.
			obj.put("memberId", mloginBean.getUid());  
			obj.put("iemi", mloginBean.getIemi());
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.d("********login*******fff***", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.d("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));

				// Any state other than 1 requires restflag, so a response with another state and
				// no restflag ends in the JSONException handler.
				if (mloginBean.getState() != 1) {
					mloginBean.setRestflag(obj1.getString("restflag"));
					//返回结果：0今日无处方　１今日有处方
					if(mloginBean.getState() == 0 && "1".equals(mloginBean.getRestflag())){
						mJrcfBeanBean.setPrescriptionId(obj1.getString("prescriptionId"));
						mJrcfBeanBean.setPlannedGoal(obj1.getString("plannedGoal"));
						mJrcfBeanBean.setExerciseGoals(obj1.getString("exerciseGoals"));
			    		mJrcfBeanBean.setTips(obj1.getString("tips"));
						mJrcfBeanBean.setExerciseProgram(obj1.getString("exerciseProgram"));
			    		mJrcfBeanBean.setNote(obj1.getString("friendTips"));
					}
					
				} 
			}else{
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
			
		} catch (JSONException e) {
			// JSON parsing failures get their own fixed message, separate from network failures.
			mloginBean.setState(-100);
			mloginBean.setError("\u89e3\u6790\u670d\u52a1\u5668\u4fe1\u606f\u5931\u8d25\uff01");
			e.printStackTrace();
		} catch (Exception e) {
			mloginBean.setState(-100);
			// Non-JSON failures append the exception message to the error text, so it can be null
			// or can name the network error.
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	
	/** 次方运动登记 **/
	public static void updateJrcfRequest(LoginBean mloginBean,String stime,String etime,String barcodeId,String prescriptionId,String result,float senconds_all,String totalDistance,float targetEnergy) {
		// Records a finished exercise session and copies the server's running totals into
		// mloginBean.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.insertPrescriptionResult_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// totalTime and targetEnergy are sent as JSON numbers. JSONObject.put rejects NaN or
			// infinite values with JSONException, which ends in the catch with state -100 before
			// any request is sent.
			JSONObject obj = new JSONObject();
			obj.put("prescriptionId", prescriptionId);  
			obj.put("memberId", mloginBean.getUid());   
			obj.put("startTime",stime);
			obj.put("endTime",etime);
			obj.put("result", result);//运动日志结果
			obj.put("totalTime", senconds_all);
			obj.put("barcodeId", barcodeId);
			obj.put("totalDistance", totalDistance);
			obj.put("targetEnergy", targetEnergy);
			// Unlike the two fetch calls above, this body carries no iemi field.
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				//处方返回信息
				mloginBean.setTotalEnerny(obj1.getString("totalEnergy"));
				mloginBean.setTotalTime(obj1.getString("totalTime"));
				mloginBean.setTotalDistance(obj1.getString("totalDistance"));
			}else {
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			} 
		}catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
	}
	
	
	
	
	/** 获取未评价的处方 **/
	public static  void getNoCommentPrescription(LoginBean mloginBean,
			List<PrescriptionBean> mData) {
		// Appends the unrated prescriptions to the caller's mData list.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.getNoCommentPrescription_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			JSONObject obj = new JSONObject();
			obj.put("memberId", mloginBean.getUid());  
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
				// mData is never cleared, so calling this twice on the same list duplicates
				// entries.
				if (mloginBean.getState() == 0) {
					JSONArray obj_array = obj1.getJSONArray("prescriptionList");
					PrescriptionBean mPrescriptionBean;
					JSONObject obj_contents;
					// Each list item becomes a new bean: tips maps to note, effeTime to stime and
					// expiTime to etime. A failure partway leaves the earlier items already added.
					for (int y = 0; y < obj_array.length(); y++) {
						obj_contents = (JSONObject) obj_array.get(y);
						mPrescriptionBean = new PrescriptionBean();
						mPrescriptionBean.setName(obj_contents.getString("prescriptionName"));
						mPrescriptionBean.setNote(obj_contents.getString("tips")); 
						mPrescriptionBean.setStime(obj_contents.getString("effeTime")); 
						mPrescriptionBean.setEtime(obj_contents.getString("expiTime")); 
						mPrescriptionBean.setPrescriptionId(obj_contents.getString("prescriptionId")); 
						mData.add(mPrescriptionBean);
					}
				}
			} else { 
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
		
	}
	
	/** 用户评价　**/
	public static  void memberToPrescriptionCommen(LoginBean mloginBean,String prescriptionId,String evaluate) {
		// Sends one rating text for a prescription; only the status and message come back.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.memberToPrescriptionCommen_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// Neither prescriptionId nor evaluate is checked, so null or empty values go to the
			// server as given.
			JSONObject obj = new JSONObject();
			obj.put("prescriptionId", prescriptionId);  
			obj.put("memberId", mloginBean.getUid());  
			obj.put("evaluate", evaluate);  
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
			} else { 
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
		
	}
	
	/** 提交反馈意见信息 **/
	public static void SubmitAdviceInfo_url(LoginBean mloginBean, String adviceContent) {
		// Submits free-text feedback; the result is only the status and message in mloginBean.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.insertAdviceInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// This body uses the memberId key, while the methods from here down use lowercase
			// memberid.
			JSONObject obj = new JSONObject();
			obj.put("memberId", mloginBean.getUid());  
			obj.put("adviceContent", adviceContent);  
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mloginBean.setError(obj1.getString("errorDesc"));
				mloginBean.setState(obj1.getInt("errorCode"));
			} else { 
				mloginBean.setState(-100);
				mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
	}
	
	/** 提交好或坏 **/
	public static void SubmitServiceSatisfaction(LoginBean mlogin, String account,String result ,String type) {
		// Sends a result value for an account and service type; the outcome is only the status and
		// message in mlogin.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.submitServiceSatisfaction);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// The keys here are lowercase (memberid, servicetype), unlike the memberId used by the
			// prescription calls, and the type argument is sent as servicetype.
			JSONObject obj = new JSONObject();
			obj.put("memberid", mlogin.getUid());  
			obj.put("account", account);  
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			obj.put("result", result);  
			obj.put("servicetype", type);
			Log.i("11111111111111111111111", result+"fffffffffffff");
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
			} else { 
				mlogin.setState(-100);
				mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
	}
	
	/** 更新运动感受 **/
	public static void UpdateExerciseFeelings(LoginBean mlogin, String PrescriptionID, String result) {
		// Records how an exercise session felt for one prescription; the outcome is only the
		// status and message in mlogin.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.updateExerciseFeelings);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// The prescription key is lowercase prescriptionid here, while the session upload uses
			// prescriptionId.
			JSONObject obj = new JSONObject();
			obj.put("memberid", mlogin.getUid());  
			obj.put("prescriptionid", PrescriptionID);  
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			obj.put("result", result);     
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
			} else { 
				mlogin.setState(-100);
				mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
	}
	
	/** 更新身体指标　**/
	public static void UpdateBodyIndicators(LoginBean mlogin, String height, String weight,String waist ,String sbp,String dbp) {
		// Uploads body measurements; the outcome is only the status and message in mlogin.
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60000);
			HttpConnectionParams.setSoTimeout(parms, 60000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.updateBodyIndicators);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// Each measurement is sent as a JSON string exactly as given, with no numeric parsing
			// or range check, so any conversion or validation happens on the server.
			JSONObject obj = new JSONObject();
			obj.put("memberid", mlogin.getUid());  
			obj.put("height", height);  
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));
			obj.put("weight", weight); 
			obj.put("waist", waist); 
			obj.put("sbp", sbp); 
			obj.put("dbp", dbp); 
			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());  
				Log.e("********login**********", "login: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
			} else { 
				mlogin.setState(-100);
				mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
			}
		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
			e.printStackTrace();
		}
	}

	 
}
