/*
 * Holds one day's exercise result as strings: date, week, prescription name, run result,
 * consumption and a pass flag. Date and week are stored separately and never checked against each
 * other. No method reads sportResult, so any value other than the two noted ones passes through
 * unchanged.
 */
package com.zenvetra.app.bean;

public class PrescriptionResultBean {

	private String date;
	private String week;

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

	// 方案
	private String prescriptionName;
	// 运动结果
	private String runResult;
	// 能耗
	private String consumption;

	// 0:不合格，1：合格
	private String sportResult;

	public String getPrescriptionName() {
		return prescriptionName;
	}

	public void setPrescriptionName(String prescriptionName) {
		this.prescriptionName = prescriptionName;
	}

	public String getRunResult() {
		return runResult;
	}

	public void setRunResult(String runResult) {
		this.runResult = runResult;
	}

	public String getConsumption() {
		return consumption;
	}

	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	public String getSportResult() {
		return sportResult;
	}

	public void setSportResult(String sportResult) {
		this.sportResult = sportResult;
	}

}
