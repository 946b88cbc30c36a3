package com.zenvetra.app.utile;

import java.util.Map;

import renren.app.MyApplication;

public class Tools {

	/**
	 * Sets the session key of the Renren sign-in: the API calls made for the signed-in member go
	 * with the access token of the token answer, kept in the token map as "session_key". Nothing
	 * is set while nobody is signed in.
	 */
	public static void getSession_key() {
		Map<String, String> tokenMap = MyApplication.getInstance().tokenMap;
		// The map is null, or has no access_token, before sign-in. Any session_key already there
		// is then left as it is.
		if (tokenMap != null && tokenMap.get("access_token") != null) {
			tokenMap.put("session_key", tokenMap.get("access_token"));
		}
	}
}
