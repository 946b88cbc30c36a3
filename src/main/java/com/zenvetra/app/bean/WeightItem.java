package com.zenvetra.app.bean;

/**
 * One point of the weight history: the value and the date it was taken.
 */
public class WeightItem {
	private double weight;
	private String updatetime;

	public double getWeight() {
		return weight;
	}

	public String getUpdatetime() {
		return updatetime;
	}
}
