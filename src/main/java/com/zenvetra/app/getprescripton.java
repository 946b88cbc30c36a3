/*
 * Fetches the member's exercise prescription list by POSTing a JSON body with memberId and the
 * MD5.toMD5 password to Config.getprescription. The passed LoginBean works as an output: it
 * receives the server's errorCode and errorDesc, or state -100 on an HTTP or parsing failure. The
 * returned list is never null and is empty unless the server reports errorCode 0.
 */
package com.zenvetra.app;

import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.prescription_mainBean;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;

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
import org.json.JSONObject;

public class getprescripton {
	

	/**
	 * mlogin supplies uid and password and receives the state and error text afterwards.
	 */
	public static List<prescription_mainBean> getinfo(LoginBean mlogin) {
		List<prescription_mainBean> xblist = new ArrayList<prescription_mainBean>();
		
		try {
			Log.e("****GetMember_InfoRegister2222**********", "uid: " + mlogin.getUid());

			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			// Both the connect and read timeouts are 8 seconds.
			HttpConnectionParams.setConnectionTimeout(parms, 8000);
			HttpConnectionParams.setSoTimeout(parms, 8000);
			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(Config.getprescription);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "UTF-8");
			JSONObject obj = new JSONObject();
			obj.put("memberId", mlogin.getUid());
			obj.put("pwd", MD5.toMD5(mlogin.getPwd()));

			httppost.setEntity(new StringEntity(obj.toString(), "UTF-8")); // 设置参数
			HttpResponse httpResponse = httpclient
					.execute(httppost);
			int code = httpResponse.getStatusLine().getStatusCode();
			Log.e("****GetMember_InfoRegister2222**********", "code: " + code+"wwwwwwwwwww");
			// Any status other than 200 sets state -100 and puts the code in the error text.
			if (code == 200) {
				String rev = EntityUtils.toString(httpResponse.getEntity());
				Log.e("********GetMember_InfoRegister**********", "login: "
						+ rev);
				JSONObject obj1 = new JSONObject(rev);
				mlogin.setError(obj1.getString("errorDesc"));
				mlogin.setState(obj1.getInt("errorCode"));
				
				// The list is parsed only when errorCode is 0.
				if (mlogin.getState() == 0) {
					for(int i=0;i<obj1.getJSONArray("list").length(); i++) {
					JSONObject	jsonobject = obj1.getJSONArray("list").getJSONObject(i);
					// sportPattern fills both the first and third constructor arguments.
					prescription_mainBean XBBean = new prescription_mainBean(jsonobject.getString("sportPattern"),jsonobject.getString("day"),
							jsonobject.getString("sportPattern"),jsonobject.getString("equipType"),jsonobject.getString("goalEnergyConsumption")
							);
				
					
					xblist.add(XBBean);
					Log.i("info",jsonobject.getString("sportPattern")+"aaaaaaa");
					}
				}	
			} else {
				
				mlogin.setState(-100);
				mlogin.setError("同服务器连接失败,服务器码："+code);
			}
		} catch (Exception e) {
			mlogin.setState(-100);
			mlogin.setError("同服务器连接失败");
			e.printStackTrace();
		}
		return xblist;	
		
		
	}
}
