/*
 * Tests the small helpers the app's screens use: today's date in the patterns the screens ask for,
 * DateUtil parsing and formatting, the MD5 password digest, and UrlXml's copy from a URL into a
 * folder, which answers "ok" or "error". Each test stands alone. Only the download test uses the
 * temporary folder, which JUnit creates before each test and deletes after it.
 */
package com.zenvetra.app.utile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DateHelpersTest {

	/**
	 * JUnit gives each test a fresh empty folder, so the download target under it never exists
	 * beforehand.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void todayInThePatternsTheScreensAsk() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added. The result is built by hand so that the
		// helpers are checked against an independent formatting of the same day.
		String today = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, UrlXml.getNowDate("yyyy-MM-dd"));
		assertEquals(today, UrlXml.getNowDate_0("yyyy-MM-dd"));
		assertEquals(today.replace("-", ""), UrlXml.getNowDate("yyyyMMdd"));
		// TimeRender.getDate gives date and time separated by one space; the second assertion
		// fixes the exact shape yyyy-MM-dd HH:mm:ss.
		assertTrue(TimeRender.getDate().startsWith(today + " "));
		assertTrue(TimeRender.getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void datesParsedAndWrittenBackAsTheChartsDo() {
		Date d = DateUtil.parse("2013-02-15", "yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Packing year, month and day into one number checks all three in one assertion:
		// 2013*10000 + 2*100 + 15 = 20130215.
		assertEquals(2013 * 10000 + 2 * 100 + 15,
				c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
		// One month after 2013-02-15 is 2013-03-15, which the "yyyy-MM" pattern writes as 2013-03.
		c.add(Calendar.MONTH, 1);
		assertEquals("2013-03", DateUtil.convertDateToStr(c.getTime(), "yyyy-MM"));
		assertEquals("2013-02-15", DateUtil.convertDateToStr(DateUtil.parse("2013-02-15", "yyyy-MM-dd"), "yyyy-MM-dd"));
		// A birthday and today, as MyBodyCompos works out the age.
		long years = (DateUtil.parse("2013-02-15", "yyyy-MM-dd").getTime()
				- DateUtil.parse("1990-02-14", "yyyy-MM-dd").getTime()) / 1000 / 60 / 60 / 24 / 365;
		// The span is 23*365 days plus 6 leap days (1992 to 2012) plus 1 day, so 8402 days.
		// Integer division by 365 gives 23, with the remainder dropped.
		assertEquals(23, years);
		// A text that does not fit the pattern makes parse return null rather than throw.
		assertNull(DateUtil.parse("15.02.2013", "yyyy-MM-dd"));
	}

	/** The password digest the club's server takes (upper case) and the IM server (lower case). */
	@Test
	public void passwordDigest() {
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5.toMD5("123456"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.toMD5("123456").toLowerCase());
		// Non-ASCII input still gives 32 hex characters, since the 128-bit digest is always
		// written as 32 hex digits.
		assertEquals(32, MD5.toMD5("密码").length());
	}

	@Test
	public void downloadsIntoItsFolderAndLeavesNothingWhenItFails() throws Exception {
		File src = tmp.newFile("head.png");
		FileWriter w = new FileWriter(src);
		w.write("picture");
		w.close();
		File dest = new File(tmp.getRoot(), "wlhy/head.png");

		assertFalse(UrlXml.fileIsExists(dest.getPath()));
		// A file: URL copies from the local source with no network. The wlhy folder did not exist,
		// so writeTxtFromUrl creates it.
		assertEquals("ok", UrlXml.writeTxtFromUrl(src.toURI().toString(), dest.getPath()));
		assertTrue(UrlXml.fileIsExists(dest.getPath()));
		assertEquals("picture", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));

		File missing = new File(tmp.getRoot(), "wlhy/none.png");
		// The source file does not exist, so the copy fails with "error"; the next line checks
		// that no partial target is left.
		assertEquals("error", UrlXml.writeTxtFromUrl(new File(tmp.getRoot(), "none.png").toURI().toString(),
				missing.getPath()));
		assertFalse(missing.exists());
		// A null path gives false rather than an exception.
		assertFalse(UrlXml.fileIsExists(null));
	}
}
