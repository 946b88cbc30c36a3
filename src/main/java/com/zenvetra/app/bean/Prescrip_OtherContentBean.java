/*
 * Holds one prescription item as six String fields; Serializable so a list of them can travel
 * inside another serialized object.
 */
package com.zenvetra.app.bean;

import java.io.Serializable;

/**
 * One item of a prescription for the other machines. Serializable because PrescriptionBean holds
 * a list of them.
 */
public class Prescrip_OtherContentBean implements Serializable {
	/**
	 * A fixed UID keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * title and step label the item; step is a String, so order by it only after parsing.
	 */
	private String title;
	private String step;
	/**
	 * frequency, resttime, time and strength are text; no units or ranges are enforced here.
	 */
	private String frequency;
	private String resttime;
	private String time;
	private String strength;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getResttime() {
		return resttime;
	}

	public void setResttime(String resttime) {
		this.resttime = resttime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}
}
