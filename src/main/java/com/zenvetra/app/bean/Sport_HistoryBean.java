/*
 * Keeps one day's record of a prescription as plain String fields plus a list of detail rows. Each
 * value is stored and returned unchanged, with no parsing or checks.
 */
package com.zenvetra.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The prescription done on one day: its name, aim, tips and the detail rows of the sport done.
 */
public class Sport_HistoryBean {
	private String date;
	private String week;
	private String prescriptionName;
	private String sportIntent;
	private String tips;
	/**
	 * Starts as an empty list, so a new bean reports no detail rows rather than null.
	 * setSportDetail stores the caller's own list rather than a copy, so later changes to that
	 * list show up here.
	 */
	private List<SportHis_DetailBean> sportDetail = new ArrayList<SportHis_DetailBean>();

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getPrescriptionName() {
		return prescriptionName;
	}

	public void setPrescriptionName(String prescriptionName) {
		this.prescriptionName = prescriptionName;
	}

	public String getSportIntent() {
		return sportIntent;
	}

	public void setSportIntent(String sportIntent) {
		this.sportIntent = sportIntent;
	}

	public String getTips() {
		return tips;
	}

	public List<SportHis_DetailBean> getSportDetail() {
		return sportDetail;
	}

	public void setSportDetail(List<SportHis_DetailBean> sportDetail) {
		this.sportDetail = sportDetail;
	}
}
