package com.zenvetra.app.oAuth.sina.myweibo;

import android.content.Context;
import android.os.Bundle;

import com.weibo.net.AsyncWeiboRunner;

/**
 * The member's Sina Weibo: posts a new Weibo of the signed-in member. The answer (posted, or a
 * WeiboException such as "not signed in") comes to the listener.
 */
public class MyWeiboManager {
	private static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	private Context mContext;

	public MyWeiboManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns at once. The post goes out with status as its text, and the answer reaches listener
	 * later.
	 */
	public void update(String status, AsyncWeiboRunner.RequestListener listener) {
		Bundle params = new Bundle();
		params.putString("status", status);
		new AsyncWeiboRunner().request(mContext, UPDATE_URL, params, "POST", listener);
	}
}
