package com.zenvetra.app.bean;

/**
 * One point of the waistline history: the value and the date it was taken.
 */
public class WaistlineItem {
	private double waistline;
	private String updatetime;

	public double getWaistline() {
		return waistline;
	}

	public String getUpdatetime() {
		return updatetime;
	}
}
