/*
 * Holds the display text of one club hall: name, type, area, capacity, function and intro. Area
 * and capacity are kept as text, so any numbers or units come through exactly as supplied and are
 * never parsed.
 */
package com.zenvetra.app.bean;

/**
 * One hall of the club as the hall list shows it.
 */
public class fitnessHallsBean {
	private String name;
	private String type;
	private String area;
	private String capacity;
	private String function;
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
