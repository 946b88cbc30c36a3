/*
 * Static range checks for numeric values, plus a blank-string test. Every bound is inclusive: a
 * height of 50 or 250 passes, while 49.9 fails.
 */
package com.zenvetra.app.service;

public class Validator {

	public static boolean isHeightOk(float w) {
		boolean is = true;
		if (w < 50 || w > 250) {is = false;}
		return  is;
	}

	public static boolean isWeightOk(float w) {
		boolean is = true;
		if (w < 10 || w > 300) {is = false;}
		return is;
	}

	public static boolean isWaistOk(float w) {
		boolean is = true;
		if (w < 40 || w > 200) {is = false;}
		return is;
	}

	public static boolean isBlank(String v) {
		// Null, empty and whitespace-only strings all count as blank.
		return v == null || v.trim().equals("");
	}

	public static boolean isSzyOk(float w) {
		boolean is = true;
		if (w < 40 || w > 260) {is = false;}
		return is;
	}

	public static boolean isSsyOk(float w) {
		boolean is = true;
		if (w < 30 || w > 160) {is = false;}
		return is;
	}

}
