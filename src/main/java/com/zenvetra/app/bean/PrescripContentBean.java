/*
 * Describes one content entry of a prescription: prescription id, display type, equipment type,
 * two step values, slope, speed and time, all strings with plain accessors. It is Serializable, so
 * its fields travel with a serialized PrescriptionBean that lists it in prescriptionContents.
 */
package com.zenvetra.app.bean;

public class PrescripContentBean implements java.io.Serializable {
	private String prescriptionId;
	private String sportShowType;
	private String equipType;
	
	public String getPrescriptionId() {
		return prescriptionId;
	}

	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
	}

	public String getSportShowType() {
		return sportShowType;
	}

	public void setSportShowType(String sportShowType) {
		this.sportShowType = sportShowType;
	}

	public String getEquipType() {
		return equipType;
	}

	public void setEquipType(String equipType) {
		this.equipType = equipType;
	}

	// 步频
	private String bigStep;
	// 步速
	private String smallStep;

	public String getBigStep() {
		return bigStep;
	}

	public void setBigStep(String bigStep) {
		this.bigStep = bigStep;
	}

	public String getSmallStep() {
		return smallStep;
	}

	public void setSmallStep(String smallStep) {
		this.smallStep = smallStep;
	}

	// 坡度
	private String slope;
	// 速度
	private String speed;
	// 时间
	private String time;

	/**
	 * Slope, speed and time carry no units here; PrescriptionBean keeps slopeUnits, speedUnits and
	 * timeUnits as separate strings.
	 */
	public String getSlope() {
		return slope;
	}

	public void setSlope(String slope) {
		this.slope = slope;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
