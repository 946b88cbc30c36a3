/*
 * Two static calls post JSON to server endpoints through Apache HttpClient and report the result
 * by writing errorCode and errorDesc into the caller's bean instead of returning a value. Each
 * builds its own client with one-minute timeouts, sends memberid, pwd and barcodeid plus request
 * fields, and on HTTP 200 reads errorCode from the reply. The evaluation-list call also appends
 * items to the caller's list, caching each avatar under sdcard/wlhy or falling back to a default
 * image chosen by sex. A non-200 status or any exception sets errorCode -100.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.EvaluateBean;
import com.zenvetra.app.bean.EvaluateItem;
import com.zenvetra.app.bean.ReportRepairBean;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.UrlXml;

import java.io.File;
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
import org.json.JSONObject;

public class EquipmentAPI {
	/**
	 * 获取评论列表
	 */
	public static void getEvaluateList(EvaluateBean bean, int pageSize, int page,
			List<EvaluateItem> list) {
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			// 60 * 1000 = 60000 ms, so connecting and each socket read may each wait up to one
			// minute.
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.EvaluateListURL);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();
			obj.put("memberid", bean.getMemberid());
			obj.put("pwd", bean.getPwd());
			obj.put("barcodeid", bean.getBarcodeid());
			obj.put("pageSize", pageSize);
			obj.put("page", page);

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));

			// A timeout or network failure here throws and ends in the catch block with errorCode
			// -100.
			HttpResponse response = httpclient.execute(httppost);

			int code = response.getStatusLine().getStatusCode();
			Log.e("appdev 评价列表", "code: " + code);
			if (code == 200) {

				String rev = EntityUtils.toString(response.getEntity());
				Log.e("appdev  评价列表", "评价列表: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				// getInt throws when errorCode is absent or not numeric, which also routes to the
				// catch block.
				int errorCode = obj1.getInt("errorCode");
				bean.setErrorCode(errorCode);
				bean.setErrorDesc(obj1.optString("errorDesc"));
				if (errorCode == 0) {
					JSONArray arList = obj1.getJSONArray("arList");
					// Totals are set only for a non-empty page, so an empty page leaves the bean's
					// earlier totals as they were.
					if (arList.length() > 0) {
						int totalRowCount = obj1.getInt("totalRowCount");
						int totalPageCount = obj1.getInt("totalPageCount");
						bean.setTotalRowCount(totalRowCount);
						bean.setTotalPageCount(totalPageCount);
					}

					String defaultImgPath1 = "sdcard/wlhy/head_m.png";
					String defaultImgPath2 = "sdcard/wlhy/head_f.png";
					// Items are appended without clearing the list, so repeated page calls
					// accumulate into the same list.
					for (int i = 0; i < arList.length(); i++) {
						JSONObject obj2 = (JSONObject) arList.get(i);

						EvaluateItem item = new EvaluateItem();
						item.setName(obj2.optString("name"));
						item.setSex(obj2.optInt("sex"));
						// getString throws if picpath is missing, aborting the loop; items added
						// before that stay in the list.
						String pic_url = obj2.getString("picpath");
						int sex=obj2.optInt("sex");
						String bz = null;
						if (pic_url == null || "".equals(pic_url.trim())) {
							// Only sex 2 picks head_f; any other value, including 0 from a missing
							// key, picks head_m.
							if(sex==2){
								 item.setPicpath(defaultImgPath2);
							}else{
								 item.setPicpath(defaultImgPath1);
							}
						} else {
							int u = pic_url.lastIndexOf("/");
							String pic_Name = pic_url.substring(u + 1);

							String local_pic_path = "sdcard/wlhy/" + pic_Name;
							File f1 = new File(local_pic_path);
							// download the picture only if it is not cached locally yet
							if (!f1.exists()) {
								bz = UrlXml.writeTxtFromUrl(pic_url,
										local_pic_path);
							} else {
								bz = "ok";
							}
							// Any download result other than "ok" falls back to the default image
							// for the item's sex.
							if (bz != null && "ok".equals(bz)) {
								item.setPicpath(local_pic_path);
							}else{
								if(sex==2){
									 item.setPicpath(defaultImgPath2);
								}else{
									 item.setPicpath(defaultImgPath1);
								}
							}
						}
						
						item.setContext(obj2.optString("context"));
						// The reply key is "starlevel" while the setter is setStartlevel.
						item.setStartlevel(obj2.optInt("starlevel"));
						item.setCreatetime(obj2.optString("createtime"));
						list.add(item);
					}
				}
			} else {
				// The status code goes into the description so the caller can show why the request
				// failed.
				bean.setErrorCode(-100);
				bean.setErrorDesc("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			// Items parsed before the exception remain in the caller's list.
			bean.setErrorCode(-100);
			bean.setErrorDesc("连接服务器异常");
			e.printStackTrace();
		}
	}

	/**
	 * 发送报修
	 */
	public static void sendReportRepair(ReportRepairBean bean) {
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(parms, 60 * 1000);
			HttpConnectionParams.setSoTimeout(parms, 60 * 1000);
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.ReportRepairURL);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();
			obj.put("memberid", bean.getMemberid());
			obj.put("pwd", bean.getPwd());
			obj.put("barcodeid", bean.getBarcodeid());
			obj.put("picPaths", bean.getPicPaths());
			obj.put("phone", bean.getPhone());
			obj.put("repairDescription", bean.getRepairDescription());

			// log the parameters without the password
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("pwd");
			Log.e("appdev 报修参数", logObj.toString());

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);

			int code = response.getStatusLine().getStatusCode();
			Log.e("appdev 报修code", "code: " + code);
			if (code == 200) {

				String rev = EntityUtils.toString(response.getEntity());
				Log.e("appdev  报修", "报修: " + rev);
				JSONObject obj1 = new JSONObject(rev);
				int errorCode = obj1.getInt("errorCode");
				bean.setErrorCode(errorCode);
				// Only errorCode and errorDesc are read from the reply; the bean carries no other
				// result.
				bean.setErrorDesc(obj1.optString("errorDesc"));
			} else {
				bean.setErrorCode(-100);
				bean.setErrorDesc("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			bean.setErrorCode(-100);
			bean.setErrorDesc("连接服务器异常");
			e.printStackTrace();
		}
	}
}
