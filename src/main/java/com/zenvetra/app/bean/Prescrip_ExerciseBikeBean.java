package com.zenvetra.app.bean;

import java.io.Serializable;

/**
 * One step of an exercise bike prescription. Serializable because PrescriptionBean holds a list
 * of them.
 */
public class Prescrip_ExerciseBikeBean implements Serializable {
	/**
	 * Kept fixed. A PrescriptionBean serialized with this class reads back only while this value
	 * and the field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String step;
	private String time;
	/**
	 * time and speed are kept as text; nothing here parses them.
	 */
	private String speed;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
