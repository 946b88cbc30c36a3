/*
 * Static helpers that each send one blocking JSON POST, using the Apache HttpClient, to a URL
 * taken from Config, then copy the JSON reply into beans the caller supplies. Most methods send
 * memberId and an MD5 hash of the password from the LoginBean. They write the server's errorCode
 * and errorDesc back into that same LoginBean as state and error, so callers read its state after
 * the call: 0 means success, and -100 marks an HTTP, network or parse failure set on the client
 * side. Most methods copy reply fields only when state is 0, downloading pictures under
 * sdcard/wlhy/ and falling back to a default image path. post_ImRestServer_visitor_track alone
 * reports failure by throwing instead.
 */
package com.zenvetra.app.rest;

import android.util.Log;

import com.zenvetra.app.bean.FrontDeskInfoBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.ServicePersonInfoBean;
import com.zenvetra.app.utile.Config;
import com.zenvetra.app.utile.MD5;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePersonApi {
	/**
	 * Fetches the profile of the service person for the logged-in member; the request names only
	 * the member, so the server picks the person, and on errorCode 0 the reply's userId overwrites
	 * mBean's servicePersonId.
	 */
	public static void getServicePersonInfofRequest(LoginBean mloginBean,
			ServicePersonInfoBean mBean, int ischange) {
		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			// Connect and socket-read timeouts are both 30000 ms, so a stalled server raises an
			// exception after 30 seconds, which the outer catch turns into state -100.
			HttpConnectionParams.setConnectionTimeout(parms, 30000);
			HttpConnectionParams.setSoTimeout(parms, 30000);
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.getServicePersonInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();
			Log.d(">>>>>>>", "#########memberId:" + mloginBean.getUid());
			obj.put("memberId", mloginBean.getUid());

			// The password is sent as the MD5.toMD5 digest of the stored value, never in plain
			// form.
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));

			Log.e("devlog - ", "memberId= " + mloginBean.getUid()
					+ "  servicePersonId=" + mBean.getServicePersonId());

			Log.e("devlog - ", "ischange=" + ischange);

			// The body is encoded as UTF-8 to match the charset header; a StringEntity built
			// without a charset would default to ISO-8859-1.
			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login******xxx****", "code: " + code);

			// Only status 200 is parsed; any other status, other 2xx codes included, sets state
			// -100 and appends the code to the message, so a 500 gives a message ending in 500.
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login*****dxxx*****", "login: " + rev);
				JSONObject responseObj = new JSONObject(rev);
				// getString and getInt throw JSONException when errorDesc or errorCode is absent,
				// which jumps to the outer catch and sets state to -100.
				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));

				// Any nonzero errorCode leaves mBean untouched, with the server's errorDesc kept
				// in mloginBean.
				if (mloginBean.getState() == 0) {
					mBean.setUserName(responseObj.getString("userName"));
					mBean.setUserType(responseObj.getString("userType"));
					mBean.setSex(responseObj.getString("sex"));
					// deptName and deptid use optString, so a missing key gives an empty string;
					// each other key in this block is required, and a missing one reaches the
					// outer catch and forces state to -100 even though errorCode was 0.
					mBean.setDeptName(responseObj.optString("deptName"));
					mBean.setDeptid(responseObj.optString("deptid"));
					mBean.setAccount(responseObj.getString("account"));
					mBean.setIsonline(responseObj.getString("isonline"));
					mBean.setServicePersonId(responseObj.getString("userId"));
					mBean.setWorktime(responseObj.getString("worktime"));

					// The inner try makes the contact and picture fields best-effort: if one is
					// missing, the fields before it stay set, the rest are skipped, and state
					// stays 0.
					try {
						mBean.setIntroduction(responseObj
								.getString("introduction"));
						mBean.setUserStaticTel(responseObj
								.getString("userStaticTel"));
						mBean.setUserTel(responseObj.getString("userTel"));
						mBean.setUserQQ(responseObj.getString("userQQ"));
						mBean.seteMail(responseObj.getString("eMail"));
						mBean.setHonor(responseObj.getString("honor"));
						mBean.setExperience(responseObj
								.getString("experience"));

						String pic_url = responseObj.getString("picture");
						int u = pic_url.lastIndexOf("/");
						String pic_Name = pic_url.substring(u + 1);
						String bz = UrlXml.writeTxtFromUrl(pic_url,
								"sdcard/wlhy/" + pic_Name);

						// Only an "ok" result points the bean at the downloaded file; otherwise
						// sex "2" selects head_f.png and any other value selects head_m.png.
						if ("ok".equals(bz))
							mBean.setPicture("sdcard/wlhy/" + pic_Name);
						else {
							if (responseObj.getString("sex").equals("2"))
								mBean.setPicture("sdcard/wlhy/head_f.png");
							else
								mBean.setPicture("sdcard/wlhy/head_m.png");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				// -100 is the code this class uses for failures it detects itself rather than ones
				// the server reports.
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			// Catches network errors, JSON errors and any exception from the required fields
			// above; this message carries no detail, while the stack trace is printed.
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}

	}

	/**
	 * Sends mBean's servicePersonId with the member's credentials to
	 * Config.BandPersonaltrainer_url and, on errorCode 0, refreshes mBean with the same required
	 * and optional fields and picture fallback as getServicePersonInfofRequest.
	 */
	public static void BandPersonaltrainer(LoginBean mloginBean,
			ServicePersonInfoBean mBean) {
		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 30000);
			HttpConnectionParams.setSoTimeout(parms, 30000);
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.BandPersonaltrainer_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();

			Log.d(">>>>>>>", "#########memberId:" + mloginBean.getUid());
			obj.put("memberId", mloginBean.getUid());

			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			// servicePersonId must already be set on mBean; it is the only value read from mBean
			// before the request.
			obj.put("servicePersonId", mBean.getServicePersonId());

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login******xxx****", "code: " + code);

			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login*****dxxx*****", "login: " + rev);
				JSONObject responseObj = new JSONObject(rev);
				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));

				if (mloginBean.getState() == 0) {
					mBean.setUserName(responseObj.getString("userName"));
					mBean.setUserType(responseObj.getString("userType"));
					mBean.setSex(responseObj.getString("sex"));
					mBean.setDeptName(responseObj.optString("deptName"));
					mBean.setDeptid(responseObj.optString("deptid"));
					mBean.setAccount(responseObj.getString("account"));
					mBean.setIsonline(responseObj.getString("isonline"));
					// userId is not copied back, so mBean keeps the servicePersonId that was sent.
					mBean.setWorktime(responseObj.getString("worktime"));

					// As in getServicePersonInfofRequest, a missing field here stops the remaining
					// copies but leaves state at 0.
					try {
						mBean.setIntroduction(responseObj
								.getString("introduction"));
						mBean.setUserStaticTel(responseObj
								.getString("userStaticTel"));
						mBean.setUserTel(responseObj.getString("userTel"));
						mBean.setUserQQ(responseObj.getString("userQQ"));
						mBean.seteMail(responseObj.getString("eMail"));
						mBean.setHonor(responseObj.getString("honor"));
						mBean.setExperience(responseObj
								.getString("experience"));

						String pic_url = responseObj.getString("picture");
						int u = pic_url.lastIndexOf("/");
						String pic_Name = pic_url.substring(u + 1);
						String bz = UrlXml.writeTxtFromUrl(pic_url,
								"sdcard/wlhy/" + pic_Name);

						// Same fallback rule: sex "2" gives head_f.png, anything else head_m.png.
						if ("ok".equals(bz))
							mBean.setPicture("sdcard/wlhy/" + pic_Name);
						else {
							if (responseObj.getString("sex").equals("2"))
								mBean.setPicture("sdcard/wlhy/head_f.png");
							else
								mBean.setPicture("sdcard/wlhy/head_m.png");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}

	}

	/**
	 * Posts memberId, the given ServicePersonId and the hashed password to
	 * Config.bangServicePersonInfo_url; only errorCode and errorDesc are read back, and no profile
	 * bean is filled.
	 */
	public static void chanegServicePersonInfofRequest(LoginBean mloginBean,
			String ServicePersonId) {

		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 30000);// 30秒连接超时
			HttpConnectionParams.setSoTimeout(parms, 30000);// 30秒读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.bangServicePersonInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();

			obj.put("memberId", mloginBean.getUid());
			Log.d(">>>>>>>", "#########memberId:" + mloginBean.getUid());
			obj.put("servicePersonId", ServicePersonId);
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login******xxx****", "code: " + code);
			// Non-200 statuses and any exception both leave state -100, so a caller cannot tell
			// from state alone whether the server applied the change.
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login*****dxxx*****", "login: " + rev);
				JSONObject responseObj = new JSONObject(rev);
				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));
			} else {
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}
	}

	/**
	 * Loads an expert profile for the member into mBean; unlike the profile methods above it has
	 * no inner try, so every field read is required.
	 */
	public static void getExpertInfoofRequest(LoginBean mloginBean,
			ServicePersonInfoBean mBean) {

		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			// These timeouts are 60000 ms, twice the 30-second limit of the profile calls above.
			HttpConnectionParams.setConnectionTimeout(parms, 60000);// 1分钟连接超时
			HttpConnectionParams.setSoTimeout(parms, 60000);// 1分钟读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.getExpertInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();

			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login**********", "login: " + rev);

				JSONObject responseObj = new JSONObject(rev);
				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));

				if (mloginBean.getState() == 0) {
					mBean.setUserName(responseObj.getString("userName"));
					mBean.setUserType(responseObj.getString("userType"));
					mBean.setSex(responseObj.getString("sex"));

					// A missing picture, userTel or later key throws to the outer catch, leaving
					// earlier fields set on mBean while state becomes -100.
					String pic_url = responseObj.getString("picture");
					int u = pic_url.lastIndexOf("/");
					String pic_Name = pic_url.substring(u + 1);
					String bz = UrlXml.writeTxtFromUrl(pic_url, "sdcard/wlhy/"
							+ pic_Name);
					// The fallback here is loadingimg.png whatever the sex, not the head_f or
					// head_m images used elsewhere.
					if ("ok".equals(bz))

						mBean.setPicture("sdcard/wlhy/" + pic_Name);
					else
						mBean.setPicture("sdcard/wlhy/loadingimg.png");

					mBean.setUserTel(responseObj.getString("userTel"));
					mBean.setUserQQ(responseObj.getString("userQQ"));
					mBean.seteMail(responseObj.getString("eMail"));
					mBean.setSpecialSkill(responseObj
							.getString("specialSkill"));
					mBean.setUserStaticTel(responseObj
							.getString("userStaticTel"));
					// deptName is required here through getString, whereas the profile methods
					// read it with optString.
					mBean.setDeptName(responseObj.getString("deptName"));
					mBean.setAccount(responseObj.getString("account"));
				}
			} else {
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}

	}

	// 获取前台客服信息
	public static void getFrontDeskInfo(LoginBean mloginBean,
			FrontDeskInfoBean mBean) {
		// Fills a FrontDeskInfoBean with IM server and contact details, sending phoneType and iemi
		// from the LoginBean along with the usual credentials.
		try {

			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 20000);// 20秒连接超时
			HttpConnectionParams.setSoTimeout(parms, 20000);// 20秒读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.getFrontDeskInfo_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();
			obj.put("memberId", mloginBean.getUid());
			obj.put("pwd", MD5.toMD5(mloginBean.getPwd()));
			obj.put("phoneType", mloginBean.getPhoneType());
			Log.e("ERROR", "---------iemi -" + mloginBean.getIemi());
			obj.put("iemi", mloginBean.getIemi());

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login**********", "login: " + rev);
				JSONObject responseObj = new JSONObject(rev);

				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));

				// These fields are copied whatever errorCode says, so even an error reply must
				// carry every key; a missing one throws JSONException and replaces the server's
				// state with -100.
				mBean.setImUrl(responseObj.getString("imUrl"));
				mBean.setImPort(responseObj.getString("imPort"));
				mBean.setImServerName(responseObj.getString("imServerName"));

				String pic_url = responseObj.getString("picture");
				// picture keeps the raw server URL here and is not downloaded, unlike the other
				// methods in this class.
				mBean.setPicture(pic_url);
				mBean.setUserName(responseObj.getString("userName"));
				mBean.setAccount(responseObj.getString("account"));
				mBean.setDeptname(responseObj.getString("deptname"));
				mBean.setFrontDeskId(responseObj.getString("frontDeskId"));
				mBean.setTel(responseObj.getString("userTel"));
				mBean.setRemark(responseObj.getString("remark"));

			} else {
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (JSONException e) {
			mloginBean.setState(-100);
			mloginBean.setError("解析服务器返回的数据时发生异常！");
			e.printStackTrace();
		} catch (Exception e) {
			mloginBean.setState(-100);
			// Concatenation turns a null exception message into the text null after the prefix.
			mloginBean.setError("系统异常:" + e.getMessage());
			e.printStackTrace();
		}

	}

	// 按部门获取专家信息列表
	public static void getServicePersonInfofList(LoginBean mloginBean,
			List<ServicePersonInfoBean> MlistBean, String deptid) {
		// Requests the experts of one department; only deptid is sent, and no credentials are
		// included.
		try {
			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 20000);// 20秒连接超时
			HttpConnectionParams.setSoTimeout(parms, 20000);// 20秒读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(Config.getServicePersonList_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();

			obj.put("deptid", deptid);
			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login***aaaaa*******", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());

				Log.e("********login******7777777777777****", "login: " + rev
						+ "11111111111111");
				JSONObject responseObj = new JSONObject(rev);

				mloginBean.setError(responseObj.getString("errorDesc"));
				mloginBean.setState(responseObj.getInt("errorCode"));

				// Results are appended to MlistBean, so entries already in the list remain and a
				// repeated call adds more.
				if (mloginBean.getState() == 0) {
					JSONArray mlist = responseObj
							.getJSONArray("servicePersonList");

					// Each array element becomes a new bean added at the end of its iteration; if
					// an element lacks a required key, beans already added stay in the list while
					// state becomes -100.
					for (int h = 0; h < mlist.length(); h++) {
						ServicePersonInfoBean mBean = new ServicePersonInfoBean();
						JSONObject itemObj = (JSONObject) mlist.get(h);
						mBean.setServicePersonId(itemObj.getString("userId"));
						mBean.setUserName(itemObj.getString("userName"));
						mBean.setUserType(itemObj.getString("userType"));
						mBean.setSex(itemObj.getString("sex"));
						mBean.setWorktime(itemObj.getString("worktime"));
						// specialSkill is filled from the reply's educational key.
						mBean.setSpecialSkill(itemObj.getString("educational"));
						Log.i("aaaaaaaaaaaa",
								itemObj.getString("worktime")
										+ itemObj.getString("educational"));

						String pic_url = itemObj.getString("picture");
						int u = pic_url.lastIndexOf("/");
						String pic_Name = pic_url.substring(u + 1);
						String bz = UrlXml.writeTxtFromUrl(pic_url,
								"sdcard/wlhy/" + pic_Name);

						if ("ok".equals(bz))
							mBean.setPicture("sdcard/wlhy/" + pic_Name);
						else {
							// The fallback reads the sex already stored on mBean, so "2" gives
							// head_f.png and any other value head_m.png.
							if (mBean.getSex().equals("2"))
								mBean.setPicture("sdcard/wlhy/head_f.png");
							else
								mBean.setPicture("sdcard/wlhy/head_m.png");

						}
						mBean.setUserTel(itemObj.getString("userTel"));
						mBean.setUserQQ(itemObj.getString("userQQ"));
						mBean.seteMail(itemObj.getString("eMail"));
						mBean.setUserStaticTel(itemObj
								.getString("userStaticTel"));
						mBean.setDeptName(itemObj.getString("deptName"));
						mBean.setAccount(itemObj.getString("account"));
						mBean.setIsonline("在线");// 默认专家都在线
						MlistBean.add(mBean);
					}
				}
			} else {
				mloginBean.setState(-100);
				mloginBean.setError("同服务器连接失败,服务器码：" + code);
			}
		} catch (Exception e) {
			mloginBean.setState(-100);
			mloginBean.setError("同服务器连接失败");
			e.printStackTrace();
		}

	}

	// 向服务器上报访客设备信息，失败时抛出异常
	public static void post_ImRestServer_visitor_track(String phoneType,
			String iemi, String frontDeskId) throws Exception {
		// Takes no LoginBean: a non-200 status throws an Exception with message code: plus the
		// status, for example code:404, and network or JSON errors reach the caller too.
		try {

			// 建立HTTP Post连线
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(parms, 60000);// 1分钟连接超时
			HttpConnectionParams.setSoTimeout(parms, 60000);// 1分钟读取超时
			HttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(
					Config.post_ImRestServer_visitor_track_url);
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", HTTP.UTF_8);

			JSONObject obj = new JSONObject();
			obj.put("frontDeskId", frontDeskId);
			obj.put("phoneType", phoneType);
			obj.put("iemi", iemi);

			httppost.setEntity(new StringEntity(obj.toString(), HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("********login**********", "code: " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				// A reply that is not a JSON object throws JSONException, which the caller
				// receives through the rethrow below.
				new JSONObject(rev); // 只校验返回内容是否为JSON
				Log.d("****<<<<<<*****", "rev: " + rev);
			} else {
				throw new Exception("code:" + code);
			}
		} catch (Exception e) {
			// The same exception object is rethrown, so callers see its original type and message.
			throw e;
		}

	}
}
