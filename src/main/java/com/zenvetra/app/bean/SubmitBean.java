/*
 * Carries one workout's machine barcode, member id, day, and start, end and total times as
 * unparsed Strings. Nothing ties allTime to sTime and eTime, so whoever sets them must keep the
 * three consistent.
 */
package com.zenvetra.app.bean;

/**
 * A workout started on a machine and kept until it is submitted: machine, member, day and times.
 */
public class SubmitBean {
	private String barcodeId;
	private String uid;
	private String date;
	private String sTime;
	private String eTime;
	private String allTime;

	public String getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(String barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The accessors keep the lower-case letter after get and set (getsTime, seteTime), so callers
	 * must use exactly these names.
	 */
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}
}
