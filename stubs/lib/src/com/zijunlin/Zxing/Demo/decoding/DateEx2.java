// Stand-in for the scanner library's date helper (com.zijunlin.Zxing.Demo, not served by any
// registry): a date read in a pattern (e.g. "yyyy-MM-dd"), moved by days or months, and written
// back in the same pattern by toString().
package com.zijunlin.Zxing.Demo.decoding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateEx2 {
	private final Calendar calendar = Calendar.getInstance();
	private final String pattern;

	public DateEx2(String date, String pattern) {
		this.pattern = pattern;
		try {
			calendar.setTime(new SimpleDateFormat(pattern).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date in " + pattern + ": " + date, e);
		}
	}

	private DateEx2(Calendar calendar, String pattern) {
		this.calendar.setTime(calendar.getTime());
		this.pattern = pattern;
	}

	/** A new date the given number of days later (earlier when negative). */
	public DateEx2 addDays(int days) {
		DateEx2 d = new DateEx2(calendar, pattern);
		d.calendar.add(Calendar.DAY_OF_MONTH, days);
		return d;
	}

	/** A new date the given number of months later (earlier when negative); the 31st of a month
	 *  moved into a shorter month falls on its last day. */
	public DateEx2 addMonths(int months) {
		DateEx2 d = new DateEx2(calendar, pattern);
		d.calendar.add(Calendar.MONTH, months);
		return d;
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
