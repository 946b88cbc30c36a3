/*
 * Callback through which each received Smack chat Message is handed to a listener.
 */
package com.zenvetra.app.room;

import org.jivesoftware.smack.packet.Message;

public interface OnMessageListener {
	/**
	 * 消息回调处理
	 */
	public void processMessage(Message msg);
}
