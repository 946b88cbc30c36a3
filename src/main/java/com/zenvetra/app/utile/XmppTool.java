package com.zenvetra.app.utile;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one connection of the app to the IM server. ip, port and im_sname (the server's domain,
 * the part after "@" of every account) come from the login answer, kept in the "PARAM" settings
 * as im_ip, im_port and im_sname; the screens set them here before they connect.
 */
public class XmppTool {

	public static String ip;
	/**
	 * 5222 is used unless a screen sets port first.
	 */
	public static int port = 5222;
	public static String im_sname;

	/** The open connection, or null when there is none. */
	public static XMPPConnection con;

	/**
	 * The connection to ip:port, opened (not logged in) when there is none or it was lost. When
	 * the server can't be reached the connection is returned unconnected.
	 */
	public static XMPPConnection getConnection() {
		// A dropped connection is replaced, not reconnected. A failed connect still leaves an
		// unconnected con, so the next call tries again.
		if (con == null || !con.isConnected()) {
			con = new XMPPConnection(new ConnectionConfiguration(ip, port, im_sname));
			try {
				con.connect();
			} catch (XMPPException e) {
				// A failed connect is only printed; callers must check isConnected() before
				// logging in.
				e.printStackTrace();
			}
		}
		return con;
	}

	/** Closes the connection, if any; the next getConnection() opens a new one. */
	public static void closeConnection() {
		if (con != null) {
			con.disconnect();
			// Cleared so the next getConnection() builds a fresh connection, not the closed one.
			con = null;
		}
	}
}
