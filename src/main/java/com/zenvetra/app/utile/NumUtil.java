/*
 * Formats a float to two decimal places in the default locale; for example, 3.14159f gives "3.14".
 */
package com.zenvetra.app.utile;

public class NumUtil {

	public static String parseFloat_4_5(float num){
		String r = String.format("%.2f",num);
		return r;
	}

}
