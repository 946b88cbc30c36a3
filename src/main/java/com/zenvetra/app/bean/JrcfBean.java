/*
 * Holds one day's exercise prescription as text; the defaults describe a rest day, so a bean left
 * unfilled reads as rest with no goals, tips or program.
 */
package com.zenvetra.app.bean;

public class JrcfBean {
	  /**
	   * The only field without a default, so it stays null until set.
	   */
	  private String prescriptionId;
	  private String plannedGoal="今日休息"; //目标能量及工作时间
	  private String exerciseGoals="无";//运动目的
	  private String tips="无";//小贴士
	  private String exerciseProgram="无"; //运动方案
	  

	  /**
	   * Shares the rest-day default with plannedGoal.
	   */
	  private String note="今日休息"; //附加有氧运动说明
	  

	public String getPrescriptionId() {
		return prescriptionId;
	}
	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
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
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getExerciseProgram() {
		return exerciseProgram;
	}
	public void setExerciseProgram(String exerciseProgram) {
		this.exerciseProgram = exerciseProgram;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
}
