// Stand-in for the Sina Weibo SDK (com.weibo.net, not served by any registry; sign-in and sharing
// service): the failure a Weibo request reports.
package com.weibo.net;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
