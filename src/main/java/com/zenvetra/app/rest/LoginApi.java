/*
 * Sends JSON POST requests to the server for login, logout, third-party account registration and
 * lookup, and version checking. Each method builds its own HttpClient with the same timeouts and
 * headers, posts a UTF-8 JSON body to a URL from Config, and blocks until the reply arrives or a
 * timeout fires. On HTTP 200, four of the methods parse errorCode and errorDesc from the JSON
 * reply into the object the caller passed in. Login, third-party registration and third-party
 * lookup put state -100 and a fixed message into the bean on a non-200 status or any exception.
 * Logout instead returns a boolean, and version loading records only a message. The methods share
 * no state beyond the Config URLs, and results reach the caller only by mutating its objects.
 */
package com.zenvetra.app.rest;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.VersionInfo;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
import com.zenvetra.app.utile.myLocation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {
    // Logs in and fills mloginBean with the server's result
    public static void LoginApi(LoginBean mloginBean, Context mContext) {
        try {
            // Each call creates a fresh client, so no connection or cookie state carries over
            // between calls; 60000 ms gives 60 seconds each for connecting and for waiting on
            // socket reads.
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.loginUrl);
            System.out.println(Config.loginUrl);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("phone", mloginBean.getPhone());
            obj.put("phoneType", mloginBean.getPhoneType());
            obj.put("iemi", mloginBean.getIemi());
            // The pwd field carries MD5.toMD5 of the bean's password, not the password as stored
            // in the bean.
            obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
            myLocation ml = new myLocation(mContext);
            // x is latitude and y is longitude. When onStart yields no location, both are sent as
            // 0 so the keys are always present in the body.
            Location loc = ml.onStart();
            if (loc != null) {
                obj.put("x", loc.getLatitude());
                obj.put("y", loc.getLongitude());
            } else {
                obj.put("x", 0);
                obj.put("y", 0);

            }
            // The body is encoded as UTF-8 to match the charset header set above.
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            // Only status 200 is treated as a server answer; any other status, such as 404 or 500,
            // takes the else branch.
            int code = response.getStatusLine().getStatusCode();
            Log.e("********login**********", "code: " + code);
            if (code == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.e("********login**********", "login: " + rev);
                // If the reply is not valid JSON, or errorDesc or errorCode is missing, a
                // JSONException goes to the catch below, which sets state -100.
                JSONObject obj1 = new JSONObject(rev);

                mloginBean.setError(obj1.getString("errorDesc"));
                mloginBean.setState(obj1.getInt("errorCode"));
                // State 0 is the success case here; only then is the parsed reply handed to
                // UserManager.copyLoginUserInfo along with the bean.
                if (mloginBean.getState() == 0) {
                    UserManager.copyLoginUserInfo(mloginBean, obj1);

                }

            } else {
                // -100 marks both a non-200 status and an exception. Here the status code is
                // appended to the message, so a 503 reply yields a message ending in 503.
                mloginBean.setState(-100);
                mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a"
                        + code);
            }
        } catch (Exception e) {
            // Any failure lands here, including timeouts, unreachable hosts, JSON errors and
            // exceptions from the location lookup, and the message has no status code.
            mloginBean.setState(-100);
            mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            e.printStackTrace();
        }
    }

    /**
     * Logs the user out.
     *
     * @return true if the server answered with HTTP 200
     */
    public static boolean LogoutApi(String uid, String Imei, String pwd,
                                    Context mContext) {
        // Stays false unless the server answers 200; the reply body is never read.
        boolean bz = false;
        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.logutUrl);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("memberId", uid);
            obj.put("Imei", Imei);
            // pwd is sent exactly as passed in, with no MD5 step inside this method, unlike the
            // login and third-party calls.
            obj.put("pwd", pwd);
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.e("********login**********", "code: " + code);
            if (code == 200) {
                bz = true;
            }
        } catch (Exception e) {

            // Exceptions are swallowed after printing, so the caller sees only false.
            e.printStackTrace();
        }
        return bz;
    }

    // Registers a third-party account for the user
    public static void registerThirdPartyAccount_url(LoginBean mloginBean,
                                                     String thirdPartyType, String thirdPartyName) {

        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);

            HttpPost httppost = new HttpPost(Config.registerThirdPartyAccount_url);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("thirdPartyType", thirdPartyType);
            obj.put("thirdPartyName", thirdPartyName);
            // memberId comes from the bean's uid, and pwd is hashed the same way as in login.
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

                // Unlike login, nothing further happens on errorCode 0; the caller reads state and
                // error from the bean.
                mloginBean.setError(obj1.getString("errorDesc"));
                mloginBean.setState(obj1.getInt("errorCode"));

            } else {
                mloginBean.setState(-100);
                mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a"
                        + code);
            }
        } catch (Exception e) {
            mloginBean.setState(-100);
            mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            e.printStackTrace();
        }
    }

    // Queries the user's third-party account
    public static void getThirdPartyAccount_url(LoginBean mloginBean,
                                                String thirdPartyType, String thirdPartyName) {

        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);
            // Same request and result handling as registerThirdPartyAccount_url; only the target
            // URL differs.
            HttpPost httppost = new HttpPost(Config.getThirdPartyAccount_url);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("thirdPartyType", thirdPartyType);
            obj.put("thirdPartyName", thirdPartyName);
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

            } else {
                mloginBean.setState(-100);
                mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a"
                        + code);
            }
        } catch (Exception e) {
            mloginBean.setState(-100);
            mloginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            e.printStackTrace();
        }
    }

    /**
     * Loads the latest version information from the server into v.
     */
    public static void loadVersionInfo(VersionInfo v) {
        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.checkVersion);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            // The body holds only this fixed type value.
            obj.put("type", "1");
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.e("********login**********", "code: " + code);
            if (code == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.e("********login**********", "login: " + rev);

                JSONObject obj1 = new JSONObject(rev);
                v.setErrorMsg(obj1.getString("errorDesc"));
                // errorCode is stored before versioninfo is read, so it stays set even if the
                // steps below fail.
                v.setErrorCode(obj1.getInt("errorCode"));

                // versioninfo is read before the errorCode check. A reply without it therefore
                // goes to the outer catch, which overwrites errorMsg while leaving the errorCode
                // set just above.
                JSONObject j = obj1.getJSONObject("versioninfo");
                if (v.getErrorCode() == 0) {
                    // Fields are set one by one, so a missing key leaves the earlier ones filled.
                    // For example, if versionCode is absent, apkUrl, remark and mandatory are set
                    // but versionCode and versionName are not.
                    try {
                        v.setApkUrl(j.getString("downloadurl"));
                        v.setRemark(j.getString("releaseNotes"));
                        v.setMandatory(j.getString("mandatory"));
                        v.setVersionCode(j.getInt("versionCode"));
                        v.setVersionName(j.getString("versionName"));
                    } catch (JSONException je) {
                        je.printStackTrace();
                        Log.d("<<<<<<<<<<<<<<", je.getMessage());
                    }
                }

            }
        } catch (Exception e) {
            // Only errorMsg is set here; errorCode keeps whatever value it had. A non-200 status
            // skips both branches and leaves v unchanged.
            v.setErrorMsg("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            e.printStackTrace();
        }
    }
}
