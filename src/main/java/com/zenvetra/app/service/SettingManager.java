/*
 * Stores and reads three boolean user settings in the app's private SharedPreferences file, which
 * is named after the package name. Each setter commits synchronously and logs the new value. Each
 * getter supplies its own default when the key is absent. A date string is also built once for
 * other code to read.
 */
package com.zenvetra.app.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvetra.app.utile.UrlXml;

public class SettingManager {


	/**
	 * Evaluated once when the class is initialised, so the value stays fixed for the life of the
	 * process.
	 */
	public static final String now_date_yyyyMMdd = UrlXml.getNowDate("yyyyMMdd");

	

	
	private final static String KEY_sound_on = "key_sound_on";
	
	private final static String KEY_accept_sj = "KEY_accept_sj";
	
	
	public static void setSound(Activity ctx, boolean on) {
		android.content.SharedPreferences.Editor sharedata = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(KEY_sound_on, on);
		// commit() writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		sharedata.commit();
		Log.d("#######","sound is set to:" +  on + "(reverse)");
	}
	
	public static boolean isSoundOn(Context ctx) {
		SharedPreferences sharedata = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		// Defaults to true, so sound counts as on until setSound stores false.
		boolean on = sharedata.getBoolean(KEY_sound_on, true);
		Log.d("#######","sound is :" +  on + "(reverse)");
		return on;
	}
	
	
	public static boolean isAcctptSj(Context ctx) {
		SharedPreferences sharedata = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		// Defaults to false until setAcctptSj stores true.
		boolean no = sharedata.getBoolean(KEY_accept_sj, false);
		Log.d("#######","AcctptSj is :" +  no );
		return no;
	}
	
	public static void setAcctptSj(Activity ctx, boolean on) {
		android.content.SharedPreferences.Editor sharedata = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(KEY_accept_sj, on);
		sharedata.commit();
		Log.d("#######","AcctptSj is set to:" +  on );
	}
	
	
	
	 /**
	  * The stored key string differs from the constant's name. Within this class only
	  * isAcctptSJ_sound and setAcctptSJ_sound use it.
	  */
	 private final static String KEY_accept_txt = "KEY_accept_sj_sound";
	public static boolean isAcctptSJ_sound(Context context) {
		SharedPreferences sharedata =context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Defaults to false when the key has never been written.
		boolean no = sharedata.getBoolean(KEY_accept_txt, false);
		Log.d("#######","AcctptSj is :" +  no );
		return no;
	}
	
	/**
	 * Takes a Context rather than an Activity, unlike the other setters.
	 */
	public static void setAcctptSJ_sound(Context ctx,boolean on) {
		android.content.SharedPreferences.Editor sharedata = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(KEY_accept_txt, on);
		sharedata.commit();
		Log.d("#######","KEY_accept_txt is set to:" +  on );
	}
}
