/*
 * Each static method here makes one blocking JSON-over-HTTP POST and returns its result by
 * changing the objects the caller passes in, not through a return value. The flow is the same in
 * every method: build a client with its connect and read timeouts, POST a UTF-8 JSON body to an
 * endpoint taken from Config (posDataToServer uses its url argument instead), and parse the reply
 * only on HTTP 200. The server's error code and description are copied into the result object, and
 * the payload fields are read only when that code is 0. Failures found on this side (a non-200
 * status, a parse error or an I/O error) set code -100 and a local message, except in getzhuce,
 * which sets state 99 on its LoginBean.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ReceivedInfo;
import com.zenvetra.app.bean.SJ_Bean;
import com.zenvetra.app.bean.SJ_Container;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.UrlXml;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class NewSportRest {

    /**
     * Sends memberId and pwd. When the reply's errorCode is 0, adds one SJ_Bean per
     * servicePersonList entry to the list returned by sj_c.getSjList(). getString throws if any
     * listed key is absent, which sends control to the JSONException handler; beans already added
     * by then stay in the list.
     */
    public static void load_SJ_List(SJ_Container sj_c, String memberId, String psw) {
        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            // Both timeouts are in milliseconds, so 60 * 1000 = 60000 ms, which is 60 seconds for
            // the connection and for each read.
            HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000); // 超时设置
            HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.load_SJ_List);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("memberId", memberId);
            obj.put("pwd", psw);
           

            // The body is encoded as UTF-8 explicitly so that non-ASCII text survives, e.g.
            // {"memberId":"...","pwd":"..."}.
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.d("********login**********", "code: " + code);
            // Only status 200 reaches the JSON parsing. Any other status, e.g. 500, goes to the
            // else branch, which records -100 and a message that ends with that code.
            if (code == HttpStatus.SC_OK) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.d("********login**********", "login: " + rev);
                JSONObject obj1 = new JSONObject(rev);
                
                // The description and code are copied even when the code is nonzero, so on a
                // server-side error the caller sees the server's own text.
                sj_c.setErrorDesc(obj1.getString("errorDesc"));
                sj_c.setErrorCode(obj1.getInt("errorCode"));
                if (sj_c.getErrorCode() == 0) {//返回没有错误			
                	
                	JSONArray obj_array = obj1.getJSONArray("servicePersonList");
                	List<SJ_Bean> mData = sj_c.getSjList();
                	
                	for (int y = 0; y < obj_array.length(); y++) {
                		// The cast assumes every array element is an object. A non-object element
                		// throws ClassCastException, which the generic Exception handler reports
                		// with its connection-failure message.
                		JSONObject o = (JSONObject) obj_array.get(y);
                		SJ_Bean bean = new SJ_Bean();
                		                    
                		
                		bean.setAccount(o.getString("account"));
                		bean.setCity(o.getString("city"));
                		bean.setContactWay(o.getString("contactWay"));
                		bean.setDeptid(o.getString("deptid"));
                		bean.seteMail(o.getString("eMail"));
                		bean.setEnabled(o.getString("enabled"));
                		bean.setLocked(o.getString("locked"));
                		bean.setDeptName(o.getString("deptName"));
                		bean.setProvince(o.getString("province"));
                		bean.setRemark(o.getString("remark"));
                		bean.setSex(o.getString("sex"));
                		bean.setSpecialSkill(o.getString("specialSkill"));
                		bean.setUserId(o.getString("userId"));
                		bean.setUserName(o.getString("userName"));
                		bean.setUserQQ(o.getString("userQQ"));
                		bean.setUserStaticTel(o.getString("userStaticTel"));
                		bean.setUserTel(o.getString("userTel"));
                		bean.setUserType(o.getString("userType"));
                		
                		// The local file name is the last path segment of the picture URL. For
                		// example, "img/a.png" gives u = 3 and pic_Name "a.png", so headFile
                		// becomes "sdcard/wlhy/a.png". With no "/" in the string, u is -1 and the
                		// whole string is used.
                		String pic_url = o.getString("picture");
                		String bz = "";
                		int u = pic_url.lastIndexOf("/");
                        String pic_Name = pic_url.substring(u + 1);
                        String headFile = "sdcard/wlhy/" + pic_Name;
                		// A blank or empty URL skips the download, so bz stays "" and the default
                		// picture below is chosen.
                		if(pic_url==null||pic_url.trim().equals("")){					
						}else{				
                        bz = UrlXml.writeTxtFromUrl(pic_url,headFile);
						}
                        // The bean gets the downloaded local path only when the download call
                        // returned exactly "ok"; any other result falls back to a default picture.
                        if ("ok".equals(bz)) {
							bean.setPicture(headFile);
						} else {
							// The fallback depends on the sex string: "1" selects head_m.png, and
							// any other value, including "", selects head_f.png.
							if("1".equals(bean.getSex())){
							bean.setPicture("sdcard/wlhy/head_m.png");	
							}else{
								bean.setPicture("sdcard/wlhy/head_f.png");	
							}
							
						}
                		mData.add(bean);
					}
                    // Both branches return straight away. On a nonzero errorCode the list is left
                    // as it was, and the server's code and description remain in sj_c.
                    return;
                } else {//返回有错误，直接退出函数
                    return;
                }
            } else {
                // -100 marks failures detected locally rather than reported by the server's JSON.
                sj_c.setErrorCode(-100);
                sj_c.setErrorDesc("同服务器连接失败,服务器码：" + code);
            }
        } catch (JSONException e) {
            sj_c.setErrorCode(-100);
            sj_c.setErrorDesc("服务器数据解析失败!");
            e.printStackTrace();
        } catch (Exception e) {
            sj_c.setErrorCode(-100);
            sj_c.setErrorDesc("无法连接到服务器!");
            e.printStackTrace();
        }
    }
    
    
    /**
     * Same request and response flow as load_SJ_List, but it sends only classId and reads the
     * "list" array. Each entry fills just five bean fields: "birthday" is stored through setAge
     * without conversion, and "picpath" is stored as given with no download or fallback image.
     */
    public static void getClassSignUpPersion(SJ_Container sj_c, String classId) {
        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000); // 超时设置
            HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.getClassSignUpPersion);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("classId", classId);
           

            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.d("********login**********", "code: " + code);
            if (code == HttpStatus.SC_OK) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.d("********login**********", "login: " + rev);
                JSONObject obj1 = new JSONObject(rev);
                
                sj_c.setErrorDesc(obj1.getString("errorDesc"));
                sj_c.setErrorCode(obj1.getInt("errorCode"));
                if (sj_c.getErrorCode() == 0) {//返回没有错误			
                	
                	JSONArray obj_array = obj1.getJSONArray("list");
                	List<SJ_Bean> mData = sj_c.getSjList();
                	
                	for (int y = 0; y < obj_array.length(); y++) {
                		JSONObject o = (JSONObject) obj_array.get(y);
                		SJ_Bean bean = new SJ_Bean();
                		                    
                		
                		// The reply's "name" key fills userName; the other keys read here match
                		// their setters.
                		bean.setUserName(o.getString("name"));
                		bean.setCity(o.getString("city"));
                		bean.setAge(o.getString("birthday"));
                		bean.setPicture(o.getString("picpath"));
                		bean.setSex(o.getString("sex"));
						mData.add(bean);
					}
                    return;
                } else {//返回有错误，直接退出函数
                    return;
                }
            } else {
                sj_c.setErrorCode(-100);
                sj_c.setErrorDesc("同服务器连接失败,服务器码：" + code);
            }
        } catch (JSONException e) {
            sj_c.setErrorCode(-100);
            sj_c.setErrorDesc("服务器数据解析失败!");
            e.printStackTrace();
        } catch (Exception e) {
            sj_c.setErrorCode(-100);
            sj_c.setErrorDesc("无法连接到服务器!");
            e.printStackTrace();
        }
    }
	/**
	 * Checks authorization for a member and barcode, with shorter 20-second timeouts. This
	 * endpoint's reply uses lowercase "errorcode"/"errordesc" keys. On code 0 it copies the
	 * connection path, the three OK flags and the start and end times into sj_c. On a nonzero code
	 * it clears the flags and times but leaves bdrConnPath at its previous value.
	 */
	@SuppressWarnings("deprecation")
    public static void getAuthorState(ReceivedInfo sj_c, String memberId, String barcodeid) {
	        try {
	            HttpParams parms = new BasicHttpParams();
	            parms.setParameter("charset", "UTF-8");
	            HttpConnectionParams.setConnectionTimeout(parms, 20 * 1000); // 超时设置
	            HttpConnectionParams.setSoTimeout(parms, 20 * 1000);// 读取超时
	            HttpClient httpclient = new DefaultHttpClient(parms);
	            HttpPost httppost = new HttpPost(Config.getBrmAuth);
	            httppost.addHeader("Content-Type", "application/json");
	            httppost.addHeader("charset", "UTF-8");
	            JSONObject obj = new JSONObject();
	            // The request keys are lowercase here ("memberid"), unlike load_SJ_List's
	            // "memberId".
	            obj.put("memberid", memberId);
	            obj.put("barcodeid", barcodeid);
	            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
	            HttpResponse response = httpclient.execute(httppost);
	            int code = response.getStatusLine().getStatusCode();
	            Log.e("getAuthorState", "zzzzzzzzzcode: " + code);
	            if (code == HttpStatus.SC_OK) {
	                String rev = EntityUtils.toString(response.getEntity());
	                Log.e("getAuthorState", "login: dddddddddddddd" + rev);
	                JSONObject obj1 = new JSONObject(rev);
	                sj_c.setErrorDesc(obj1.getString("errordesc"));
	                // The code arrives as a string and is parsed with Integer.valueOf. A
	                // non-numeric value throws NumberFormatException, which the generic handler
	                // catches, so the exception's message becomes the description.
	                sj_c.setErrorCode(Integer.valueOf(obj1.getString("errorcode")));
	                if (sj_c.getErrorCode() == 0) {//返回没有错误			                		               		
	                		sj_c.setBdrConnPath(obj1.getString("bdrConnPath"));
	                		
	                		// The reply key isSlopeOk feeds setAngleOk.
	                		sj_c.setAngleOk(obj1.getBoolean("isSlopeOk"));
	                		sj_c.setSpeedOk(obj1.getBoolean("isSpeedOk"));
	                		sj_c.setTimeOk(obj1.getBoolean("isTimeOk"));
	                		sj_c.setStartTime(obj1.getString("starttime"));
	                		sj_c.setEndTime(obj1.getString("endtime"));
	                } else {//返回有错误，直接退出函数	                			                	
	                	// Resetting these fields means a stale success from an earlier call on the
	                	// same object is not kept after a rejected check.
	                	sj_c.setAngleOk(false);
                		sj_c.setSpeedOk(false);
                		sj_c.setTimeOk(false);
                		sj_c.setStartTime("");
                		sj_c.setEndTime("");
	                    return;
	                }
	            } else {
	                sj_c.setErrorCode(-100);
	                sj_c.setErrorDesc("同服务器连接失败,服务器码：" + code);
	            }
	        } catch (JSONException e) {
	            sj_c.setErrorCode(-100);
	            sj_c.setErrorDesc("服务器数据解析失败!");
	            e.printStackTrace();
	        } catch (Exception e) {
	            sj_c.setErrorCode(-100);
	            // The raw exception message is stored, so the description may be null if the
	            // exception carries none.
	            sj_c.setErrorDesc(e.getMessage());
	            e.printStackTrace();
	    }
	}
	/**
	 * The outcome is split across two objects: the status code and text go to mlogin
	 * (state/error), and the connection data goes to sj_c. The request carries the stored uid and
	 * password together with barcodeid and grantcode. There is a single catch, so JSON parse
	 * errors also produce state 99 and the generic exception text, and no stack trace is printed.
	 */
	@SuppressWarnings("deprecation")
	public static void getzhuce(LoginBean mlogin, ReceivedInfo sj_c,
			String barcodeid, String grantcode) {
		try {
			HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 20 * 1000); // 超时设置
            HttpConnectionParams.setSoTimeout(parms, 20 * 1000);// 读取超时
            HttpClient httpclient = new DefaultHttpClient(parms);		
            HttpPost httppost = new HttpPost(Config.zhuce);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();

            obj.put("memberid", mlogin.getUid());
            obj.put("pwd", mlogin.getPwd());
            obj.put("barcodeid", barcodeid);
            obj.put("grantcode", grantcode);
            Log.d("********login*****ffffff*****", "login: 发发发发发发发发发发发发发发发");
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.d("********login*****ffffff*****", "code: " + code);
            if (code == HttpStatus.SC_OK) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.d("********login*****ffffff*****", "login: " + rev);
                JSONObject obj1 = new JSONObject(rev);
                mlogin.setError(obj1.getString("errorDesc"));
                // getInt reads errorCode as a number here, while getAuthorState parses a lowercase
                // string key.
                mlogin.setState(obj1.getInt("errorCode"));
                Log.d("********login*****ffffff*****", "login: " + obj1.getInt("errorCode"));
                Log.i("aaaaaaaaaaaaaaaaaa", obj1.getInt("errorCode") + "aa" + mlogin.getState());
                // On a nonzero state sj_c is not changed at all; only mlogin carries the server's
                // code and text.
                if (mlogin.getState() == 0) {//返回没有错误			                		               		
                		sj_c.setBdrConnPath(obj1.getString("bdrConnPath"));
                		Log.i("vvvvvvvvvvvvvvvvvvvvv",obj1.getString("bdrConnPath"));
                		sj_c.setAngleOk(obj1.getBoolean("isSlopeOk"));
                		sj_c.setSpeedOk(obj1.getBoolean("isSpeedOk"));
                		sj_c.setTimeOk(obj1.getBoolean("isTimeOk"));
                		sj_c.setStartTime(obj1.getString("starttime"));
                		sj_c.setEndTime(obj1.getString("endtime"));
                } 
            } else {
                mlogin.setError("绑定失败，同服务器连接失败,服务器码：" + code);
                // 99 is this method's local failure code, in place of the -100 used by the other
                // methods.
                mlogin.setState(99);
            }
		} catch (Exception e) {
			mlogin.setError("绑定失败，同服务器连接异常");
			mlogin.setState(99);
		}
	}
	/**
	 * 向后台报告处方执行情况
	 * @param curr_slop 当前斜度
	 * @param curr_speed 当前速度
	 */
    public static void posDataToServer(String PrescriptionId,ReceivedInfo sj_c,String uid,String barcodeid, String cmd, float curr_slop, float curr_speed,String url) {
       	 // Reports one command together with the current speed and slope. The POST goes to the
       	 // caller's url; Config.Server_BDR_Url_CMD is only logged. Only the reply's status fields
       	 // are read back into sj_c.
       	 try {
      	      HttpParams parms = new BasicHttpParams();
      	      parms.setParameter("charset", "UTF-8");
      	   HttpConnectionParams.setConnectionTimeout(parms, 40 * 1000); // 超时设置
      	   HttpConnectionParams.setSoTimeout(parms, 40 * 1000);// 读取超时

      	   HttpClient httpclient = new DefaultHttpClient(parms);
      	   Log.d("********posDataToServer**********", "Config.Server_BDR_Url_CMD: " + Config.Server_BDR_Url_CMD);
           Log.e("posDataToServer>>>>url", url);
           HttpPost httppost = new HttpPost(url);
           httppost.addHeader("Content-Type", "application/json");
           httppost.addHeader("charset", "UTF-8");
           JSONObject obj = new JSONObject();
           
           obj.put("barcodeid", barcodeid);
           obj.put("memberid", uid);
           obj.put("prescriptionid", PrescriptionId);
           obj.put("cmd", cmd);
           Log.i("wqwqwqwqwqwqwqwqwqwqwqwqw",barcodeid+"x"+uid+"x"+PrescriptionId+cmd);
           
           // The params array is ordered [speed, slope], the reverse of the argument order. For
           // example, curr_slop 2.0 and curr_speed 5.5 send "params":[5.5,2].
           JSONArray arr = new JSONArray();
			arr.put(curr_speed);
			arr.put(curr_slop);
           obj.put("params", arr);
				
           
           httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
           HttpResponse response = httpclient.execute(httppost);
           int code = response.getStatusLine().getStatusCode();
           Log.d("********login**********", "code: " + code);
           if (code == HttpStatus.SC_OK) {

               String rev = EntityUtils.toString(response.getEntity());
               Log.d("********login**********", "login: " + rev);
               JSONObject obj1 = new JSONObject(rev);
              sj_c.setErrorDesc(obj1.getString("errordesc"));
              // Any other fields in the reply are ignored; only errorcode and errordesc come back
              // to the caller.
              sj_c.setErrorCode(obj1.getInt("errorcode"));
					
           }else{
         		sj_c.setErrorCode(-100);
              	sj_c.setErrorDesc("同服务器连接失败,服务器码："+code);
         	}
       	 } catch (JSONException e) {
       		 	sj_c.setErrorCode(-100);
               	sj_c.setErrorDesc("服务器数据解析失败!");
               	e.printStackTrace();
           } catch (Exception e) {
        	   	sj_c.setErrorCode(-100);
               	sj_c.setErrorDesc("无法连接到服务器!");
               	e.printStackTrace();
           }
	}

}
