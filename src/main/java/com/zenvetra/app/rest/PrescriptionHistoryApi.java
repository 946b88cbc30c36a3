/*
 * Fetches records of a logged-in member for a given date. Both methods POST memberId, pwd and
 * date, and on HTTP 200 copy the reply's errorCode and errorDesc into the LoginBean's state and
 * error. Only when that state is 0 do they fill the bean passed in. A non-200 status or any
 * exception, including a JSON parse error, sets state -100 with a connection-failure message, and
 * a failure can leave the target bean partly updated.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionResultBean;
import com.zenvetra.app.bean.SportHis_DetailBean;
import com.zenvetra.app.bean.Sport_HistoryBean;
import com.zenvetra.app.utile.Config;

import java.util.ArrayList;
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
import org.json.JSONObject;

public class PrescriptionHistoryApi {
	
	/**
	 * The target bean does double duty: its date is the query key, and on success the date
	 * returned by the server overwrites it.
	 */
	public static void getPrescriptionHistory(Sport_HistoryBean mSport_HistoryBean,LoginBean mLoginBean){
		try {
  	      HttpParams parms = new BasicHttpParams();
  	      parms.setParameter("charset", "UTF-8");
  	   HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000); // 超时设置
  	   HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

  	   HttpClient httpclient = new DefaultHttpClient(parms);
       HttpPost httppost = new HttpPost(Config.getPrescriptionHistory_url);
       httppost.addHeader("Content-Type", "application/json");
       httppost.addHeader("charset", "UTF-8");
       JSONObject obj = new JSONObject();
       
       obj.put("memberId", mLoginBean.getUid());
       obj.put("pwd", mLoginBean.getPwd());
       obj.put("date", mSport_HistoryBean.getDate());
       
       httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
       HttpResponse response = httpclient.execute(httppost);
       int code = response.getStatusLine().getStatusCode();
       Log.e("********login**********", "code: " + code);
       if (code == HttpStatus.SC_OK) {

           String rev = EntityUtils.toString(response.getEntity());
           Log.e("********login**********", "login: " + rev);
           JSONObject obj1 = new JSONObject(rev);
          mLoginBean.setError(obj1.getString("errorDesc"));
          mLoginBean.setState(obj1.getInt("errorCode"));
          if (mLoginBean.getState() == 0) {//返回没有错误
          // These scalar fields are written before the detail array is parsed, so a failure later
          // in the array leaves them new while sportDetail keeps its old value.
          mSport_HistoryBean.setDate(obj1.getString("date"));
          mSport_HistoryBean.setWeek(obj1.getString("week"));
          mSport_HistoryBean.setPrescriptionName(obj1.getString("prescriptionName"));
          mSport_HistoryBean.setSportIntent(obj1.getString("sportIntent"));
          JSONArray mlist = obj1.getJSONArray("sportDetail");
          // The list is built separately and set only after every entry has parsed, so a bad entry
          // never leaves a half-filled list on the bean.
          List<SportHis_DetailBean> sportDetail = new ArrayList<SportHis_DetailBean>();
          for (int h = 0; h < mlist.length(); h++) {
           SportHis_DetailBean  mBean = new SportHis_DetailBean();
         	// A non-object array element throws ClassCastException, which the catch below reports
         	// like a connection failure.
         	JSONObject obj2 =  (JSONObject) mlist.get(h);
         	mBean.setSportItem(obj2.getString("sportItem"));
         	mBean.setMbnh(obj2.getString("mbnh"));
         	mBean.setSportType(obj2.getString("sportType"));
         	mBean.setStage(obj2.getString("stage"));
         	mBean.setWorth(obj2.getString("worth"));
			sportDetail.add(mBean);
			}
			// The setter receives a new list on each successful call; previous details are
			// replaced, not appended to.
			mSport_HistoryBean.setSportDetail(sportDetail);
          } 
           
       }else{
         	mLoginBean.setState(-100);
         	mLoginBean.setError("同服务器连接失败,服务器码："+code);
         }
   	 }  catch (Exception e) {
		mLoginBean.setState(-100);
     	mLoginBean.setError("同服务器连接失败");
     	e.printStackTrace();
     	
	}
   	
	}
	/**
	 * Same request, status handling and failure codes as getPrescriptionHistory, but the reply is
	 * flat. Five string fields are copied into the result bean when the state is 0, and there is
	 * no array to parse.
	 */
	public static void getPrescriptionResultHistory(PrescriptionResultBean mPrescriptionResultBean,LoginBean mLoginBean){
		try {
	  	      HttpParams parms = new BasicHttpParams();
	  	      parms.setParameter("charset", "UTF-8");
	  	   HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000); // 超时设置
	  	   HttpConnectionParams.setSoTimeout(parms, 60 * 1000);// 读取超时

	  	   HttpClient httpclient = new DefaultHttpClient(parms);
	       HttpPost httppost = new HttpPost(Config.getPrescriptionResultHistory_url);
	       httppost.addHeader("Content-Type", "application/json");
	       httppost.addHeader("charset", "UTF-8");
	       JSONObject obj = new JSONObject();
	       
	       obj.put("memberId", mLoginBean.getUid());
	       obj.put("pwd", mLoginBean.getPwd());
	       // The date is taken from the result bean and is replaced by the server's date at the
	       // first assignment on success.
	       obj.put("date", mPrescriptionResultBean.getDate());
	       
	       httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
	       HttpResponse response = httpclient.execute(httppost);
	       int code = response.getStatusLine().getStatusCode();
	       Log.e("********login**********", "code: " + code);
	       if (code == HttpStatus.SC_OK) {

	           String rev = EntityUtils.toString(response.getEntity());
	           Log.e("********login**********", "login: " + rev);
	           JSONObject obj1 = new JSONObject(rev);
	          mLoginBean.setError(obj1.getString("errorDesc"));
	          mLoginBean.setState(obj1.getInt("errorCode"));
	          if (mLoginBean.getState() == 0) {//返回没有错误
	          // Every field is read with getString, so a missing key throws and leaves the fields
	          // already set in place, with state -100.
	          mPrescriptionResultBean.setDate(obj1.getString("date"));
	          mPrescriptionResultBean.setPrescriptionName(obj1.getString("prescriptionName"));
	          mPrescriptionResultBean.setRunResult(obj1.getString("runResult"));
	      	  mPrescriptionResultBean.setConsumption(obj1.getString("consumption"));
	      	mPrescriptionResultBean.setSportResult(obj1.getString("sportResult"));
	          
	          } 
	           
	       }else{
	         	mLoginBean.setState(-100);
	         	mLoginBean.setError("同服务器连接失败,服务器码："+code);
	         }
	   	 }  catch (Exception e) {
			mLoginBean.setState(-100);
	     	mLoginBean.setError("同服务器连接失败");
	     	e.printStackTrace();
		} 
	}

}
