/*
 * Carries one exercise prescription: identifiers, name and type, an energy goal, text sections,
 * units, start and end times, flags and three lists of detail beans. It extends BaseBean and is
 * Serializable, so Java serialization can write an instance together with its lists. Only
 * accessors are present. No method fills, validates or cross-checks fields, so units, times and
 * totals stay exactly as the caller stored them.
 */
package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionBean extends BaseBean implements Serializable {
	/**
	 * Fixed at 1L so Java serialization still accepts saved instances after compatible field
	 * changes. Changing the value makes older serialized data fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// ---------基本信息----------
	private String barcodeId;
	/**
	 * Each PrescripContentBean also has a prescriptionId; nothing here keeps the two in step.
	 */
	private String prescriptionId;

	private String name;
	private String sportType;
	/**
	 * Starts at 0 like sporLen, so an unset goal reads as zero rather than null. Its unit lives in
	 * a separate string, so the number alone does not say what it measures.
	 */
	private float goalEnergyConsumption = 0;
	private String energyConsumptionUnit;

	private String sportPattern;
	private String equipType;

	private String exerciseGoals;
	private String exerciseProgram;
	private String tips;
    
	private String plannedGoal;
	private String note;
	private String speedUnits;
	private String timeUnits;
	private String slopeUnits;
	
	/**
	 * Start and end times are kept as text and never compared here, so any ordering between them
	 * is left to the caller.
	 */
	private String stime;
	private String etime;

	private String restFlag;
	private String sportShowType;

	private String prescriptionValue;
	private float sporLen = 0;
	/**
	 * Starts as the text "0" while sporLen is a float 0, so getTimeLen returns "0" rather than
	 * null when the setter was never called.
	 */
	private String timeLen = "0";
	// 处方运动内容
	private List<PrescripContentBean> prescriptionContents = new ArrayList<PrescripContentBean>();
	
	private String friendTips;

	/**
	 * The three lists start empty, so their getters return non-null lists until a setter passes
	 * null. Getters return the live lists and setters keep the caller's reference, so changes made
	 * through either side show up here.
	 */
	private List<Prescrip_OtherContentBean> OtherContent = new ArrayList<Prescrip_OtherContentBean>();

	/**
	 * Java serialization also writes list elements, so each element class must be Serializable for
	 * the whole bean to serialize; PrescripContentBean is.
	 */
	private List<Prescrip_ExerciseBikeBean> ExerciseBike = new ArrayList<Prescrip_ExerciseBikeBean>();
	/**
	 * These capitalised fields differ from the setter parameters only by case, so their setters
	 * assign them without this.
	 */
	private String CompositURL;
	private String generation;

	public String getCompositURL() {
		return CompositURL;
	}

	public void setCompositURL(String compositURL) {
		CompositURL = compositURL;
	}

	public String getGeneration() {
		return generation;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	public String getRestFlag() {
		return restFlag;
	}

	public void setRestFlag(String restFlag) {
		this.restFlag = restFlag;
	}

	public String getPlannedGoal() {
		return plannedGoal;
	}

	public void setPlannedGoal(String plannedGoal) {
		this.plannedGoal = plannedGoal;
	}

	public String getExerciseGoals() {
		return exerciseGoals;
	}

	public void setExerciseGoals(String exerciseGoals) {
		this.exerciseGoals = exerciseGoals;
	}

	public String getExerciseProgram() {
		return exerciseProgram;
	}

	public void setExerciseProgram(String exerciseProgram) {
		this.exerciseProgram = exerciseProgram;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	
	public String getFriendTips() {
		return friendTips;
	}

	public void setFriendTips(String friendTips) {
		this.friendTips = friendTips;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPrescriptionValue() {
		return prescriptionValue;
	}

	public void setPrescriptionValue(String prescriptionValue) {
		this.prescriptionValue = prescriptionValue;
	}

	public float getSporLen() {
		return sporLen;
	}

	public void setSporLen(float sporLen) {
		this.sporLen = sporLen;
	}

	public String getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(String timeLen) {
		this.timeLen = timeLen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public float getGoalEnergyConsumption() {
		return goalEnergyConsumption;
	}

	public void setGoalEnergyConsumption(float goalEnergyConsumption) {
		this.goalEnergyConsumption = goalEnergyConsumption;
	}

	public String getEnergyConsumptionUnit() {
		return energyConsumptionUnit;
	}

	public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
		this.energyConsumptionUnit = energyConsumptionUnit;
	}

	public String getSportPattern() {
		return sportPattern;
	}

	public void setSportPattern(String sportPattern) {
		this.sportPattern = sportPattern;
	}

	public String getSpeedUnits() {
		return speedUnits;
	}

	public void setSpeedUnits(String speedUnits) {
		this.speedUnits = speedUnits;
	}

	public String getTimeUnits() {
		return timeUnits;
	}

	public void setTimeUnits(String timeUnits) {
		this.timeUnits = timeUnits;
	}

	public String getSlopeUnits() {
		return slopeUnits;
	}

	public void setSlopeUnits(String slopeUnits) {
		this.slopeUnits = slopeUnits;
	}

	public List<PrescripContentBean> getPrescriptionContents() {
		return prescriptionContents;
	}

	public void setPrescriptionContents(
			List<PrescripContentBean> prescriptionContents) {
		this.prescriptionContents = prescriptionContents;
	}

	public List<Prescrip_OtherContentBean> getOtherContent() {
		return OtherContent;
	}

	public void setOtherContent(List<Prescrip_OtherContentBean> otherContent) {
		OtherContent = otherContent;
	}

	public List<Prescrip_ExerciseBikeBean> getExerciseBike() {
		return ExerciseBike;
	}

	public void setExerciseBike(List<Prescrip_ExerciseBikeBean> exerciseBike) {
		ExerciseBike = exerciseBike;
	}

	public String getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(String barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getGifPath() {
		return gifPath;
	}

	public void setGifPath(String gifPath) {
		this.gifPath = gifPath;
	}

	/**
	 * Declared after its accessors, which Java allows; where a field sits in the class has no
	 * effect.
	 */
	private String gifPath;

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

}
