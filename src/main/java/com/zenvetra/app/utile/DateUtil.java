package com.zenvetra.app.utile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The date that str gives in the given pattern, or null when str does not fit the pattern.
	 */
	public static Date parse(String str, String pattern) {
		try {
			// A fresh format per call, since SimpleDateFormat is not safe to share between
			// threads. Text after a match is ignored; only a ParseException gives null.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * date written in the given pattern.
	 */
	public static String convertDateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
