// Stand-in for the Sina Weibo SDK (com.weibo.net, not served by any registry; sign-in and sharing
// service): who is signed in. Nobody is, unless a test signs a member in with
// Weibo.setAccessToken(token) (null signs out again).
package com.weibo.net;

public class Weibo {
	private static volatile String accessToken;

	/** Signs a member in with this token (for tests); null: nobody is signed in. */
	public static void setAccessToken(String token) {
		accessToken = token;
	}

	static String getAccessToken() {
		return accessToken;
	}
}
