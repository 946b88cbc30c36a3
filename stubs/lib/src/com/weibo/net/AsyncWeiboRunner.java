// Stand-in for the Sina Weibo SDK (com.weibo.net, not served by any registry; sign-in and sharing
// service): runs a Weibo request on a thread of its own and reports to a RequestListener. While
// nobody is signed in (see Weibo.setAccessToken) every request fails with a WeiboException
// "not signed in"; for a signed-in member the request is taken and its answer is the request's
// parameters as JSON (a posted status: {"status": "..."}).
package com.weibo.net;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AsyncWeiboRunner {
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	public void request(Context context, final String url, final Bundle params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (Weibo.getAccessToken() == null) {
					listener.onError(new WeiboException("not signed in"));
					return;
				}
				JSONObject answer = new JSONObject();
				try {
					for (String key : params.keySet()) {
						answer.put(key, params.get(key));
					}
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
					return;
				}
				listener.onComplete(answer.toString());
			}
		}.start();
	}
}
