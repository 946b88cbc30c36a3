package com.zenvetra.app.bean;

/**
 * One point of a body history (height, weight or waistline): the value and the month (yyyy-MM) it was taken.
 */
public class HeigthItem {
	/**
	 * Holds a height, a weight or a waistline alike, whichever history the list is for.
	 */
	private double height;
	private String updatetime;

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
