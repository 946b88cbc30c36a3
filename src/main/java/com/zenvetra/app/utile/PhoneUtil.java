/*
 * Returns the device ID from the telephony service, cached in a static field and forced to exactly
 * 15 characters. main runs the same padding on a sample value.
 */
package com.zenvetra.app.utile;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	private static String imei = null;

	public static String getImei(Activity ctx) {
		// The first successful call fixes the value for the life of the process, and later calls
		// skip the telephony lookup.
		if (imei == null) {
			imei = ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei == null) {
				imei = "";
			}
			// 不足15位时补齐，超出时截断
			if (imei.length() < 15) {
				String padding = "01234567890abcdefghijklmn";
				imei = imei + padding.substring(0, 15 - imei.length());
			} else if (imei.length() > 15) {
				imei = imei.substring(0, 15);
			}

		}

		return imei;
	}

	public static void main(String[] args) {
		imei = "1";
		if (imei.length() < 15) {
			String padding = "01234567890abcdefghijklmn";
			imei = imei + padding.substring(0, 15 - imei.length());
		} else if (imei.length() > 15) {
			imei = imei.substring(0, 15);
		}
		System.out.println(imei);
		System.out.println(imei.length());

	}
}
