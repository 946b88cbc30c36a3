/*
 * Looks up a scanned code record by barcodeId with one blocking JSON POST to Config.qxDesc_url,
 * copies the reply into the caller's TdCodeBean, and reports the outcome through the LoginBean's
 * state and error, with 0 for success and -100 for a failure detected on the client side.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.TdCodeBean;
import com.zenvetra.app.utile.Config;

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
import org.json.JSONObject;

public class TdCodeApi {

	// 根据二维码编号获取二维码信息
	public static LoginBean RequestQxMess(TdCodeBean mTdCodeBean,
			LoginBean mlogin) {
		// Returns the same mlogin instance it received, so the return value and the argument
		// always hold the same state and error.
		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60000);// 60秒连接超时
			HttpConnectionParams.setSoTimeout(parms, 60000);// 60秒读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.qxDesc_url);
			
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();

			// barcodeid must already be set on mTdCodeBean; it is the only field read before the
			// request.
			obj.put("barcodeId", mTdCodeBean.getBarcodeid());
			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("******RequestVerificationCode*********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("devlog********RequestVerificationCode**********", "RequestQxMess: " + rev);

				JSONObject responseObj = new JSONObject(rev);
				mlogin.setError(responseObj.getString("errorDesc"));
				mlogin.setState(responseObj.getInt("errorCode"));
				
				// Every field uses optString, so a missing key gives an empty string and never
				// aborts the copy; the reply's barcodeid replaces the id that was sent.
				if (mlogin.getState() == 0) {
					
					
					mTdCodeBean.setBarcodeid(responseObj.optString("barcodeid")) ;
					mTdCodeBean.setIsunit(responseObj.optString("isunit")) ;
					mTdCodeBean.setDeptname(responseObj.optString("deptname")) ;
					mTdCodeBean.setContact(responseObj.optString("contact")) ;				
					mTdCodeBean.setPhone(responseObj.optString("phone")) ;
					mTdCodeBean.setEquipmodelname(responseObj.optString("equipmodelname"));
					mTdCodeBean.setIntropath(responseObj.optString("intropath"));
					mTdCodeBean.setDtailmsg(responseObj.optString("dtailmsg"));
					mTdCodeBean.setPicpath(responseObj.optString("picpath")) ;
					mTdCodeBean.setSynx(responseObj.optString("synx"));
					mTdCodeBean.setHttppre(responseObj.optString("httppre"));
				} else {
					mlogin.setError(responseObj.getString("errorDesc"));
					mlogin.setState(responseObj.getInt("errorCode"));
				}
			} else {
				// Non-200 statuses set -100 with the code appended, so a 404 gives a message
				// ending in 404.
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}

		return mlogin;
	}
}
