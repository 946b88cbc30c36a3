/*
 * Posts a barcode id as JSON to the configured market-info endpoint, parses the reply and appends
 * market entries to a list the caller supplies, reporting status and error text through the
 * caller's LoginBean. Each entry's picture is copied to a local file through
 * UrlXml.writeTxtFromUrl, with a fixed fallback path. Results come back only through the two
 * arguments, and the call blocks on the network.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.MarketInfoBean;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.UrlXml;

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
import org.json.JSONObject;

public class MarketIntoApi {

    /**
     * Fills MlistBean and mLoginBean in place and returns nothing, so callers must read the state
     * and the list after the call.
     */
    public static void getMarketInfoByTimeUrl(List<MarketInfoBean> MlistBean,
                                              LoginBean mLoginBean, String barcodeId) {

        try {
            HttpParams parms = new BasicHttpParams();
            parms.setParameter("charset", "UTF-8");
            // Both the connect and the read timeouts are 60000 ms, so a stalled server can hold
            // the calling thread for about a minute on each.
            HttpConnectionParams.setConnectionTimeout(parms, 60000);
            HttpConnectionParams.setSoTimeout(parms, 60000);
            HttpClient httpclient = new DefaultHttpClient(parms);
            HttpPost httppost = new HttpPost(Config.getMarketInfoByTimeUrl);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("charset", "UTF-8");
            JSONObject obj = new JSONObject();
            obj.put("barcodeId", barcodeId);
            httppost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            Log.e("********login**********", "code: " + code);
            // Any status other than 200 skips parsing and sets state -100 with a fixed message
            // plus the code.
            if (code == 200) {
                String rev = EntityUtils.toString(response.getEntity());
                Log.e("********login**********", "login: " + rev);
                JSONObject obj1 = new JSONObject(rev);
                mLoginBean.setError(obj1.getString("errorDesc"));
                mLoginBean.setState(obj1.getInt("errorCode"));
                // Only errorCode 0 reads the list; any other code leaves just the server's
                // errorDesc and errorCode in the bean.
                if (mLoginBean.getState() == 0) {
                    JSONArray mlist = obj1.getJSONArray("marketInfoList");
                    // Entries are appended, not replacing what the list already holds, so reusing
                    // one list across calls keeps the earlier entries.
                    for (int h = 0; h < mlist.length(); h++) {
                        MarketInfoBean mBean = new MarketInfoBean();
                        JSONObject obj2 = (JSONObject) mlist.get(h);
                        mBean.setIndexId(obj2.getString("indexId"));
                        mBean.setAdvTitle(obj2.getString("advTitle"));
                        mBean.setOperTime(obj2.getString("operTime"));
                        mBean.setAdvContent(obj2.getString("advContent"));
                        mBean.setAdvCompId(obj2.getString("advCompId"));
                        mBean.setAdvCompName(obj2.getString("advCompName"));
                        mBean.setAdvPrice(obj2.getString("advPrice"));
                        // Download the picture locally; fall back to a placeholder image
                        String pic_url = obj2.getString("advPicture");
                        int u = pic_url.lastIndexOf("/");
                        String pic_Name = pic_url.substring(u + 1);
                        String bz = UrlXml.writeTxtFromUrl(pic_url, "sdcard/wlhy/" + pic_Name);
                        // Only the exact result "ok" counts as a saved file.
                        if ("ok".equals(bz)) {
                            mBean.setAdvPicture("sdcard/wlhy/" + pic_Name);
                        } else {
                            mBean.setAdvPicture("sdcard/wlhy/loadingimg.png");
                        }

                        MlistBean.add(mBean);
                    }

                }

            } else {
                mLoginBean.setState(-100);
                mLoginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25,\u670d\u52a1\u5668\u7801\uff1a" + code);
            }
        } catch (Exception e) {
            // Entries added before a failure, such as a missing JSON key, stay in the list even
            // though the state becomes -100.
            mLoginBean.setState(-100);
            mLoginBean.setError("\u540c\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            e.printStackTrace();
        }

    }
}
