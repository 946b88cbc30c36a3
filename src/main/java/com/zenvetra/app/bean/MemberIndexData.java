/*
 * Stores a set of member values, among them fat, water, muscle, protein, fvc and height, as plain
 * strings behind getter and setter pairs. Nothing here parses, checks or derives a value, so each
 * one keeps exactly the text a caller stores. Every field stays null until its setter runs or a
 * class in this package assigns it directly.
 */
package com.zenvetra.app.bean;

public class MemberIndexData {
	/**
	 * Fields are package-private, so classes in com.zenvetra.app.bean can read or write them directly
	 * without the setters.
	 */
	String num;
	String tz;
	String qztz;
	String sbp;
	String dbp;
	String fat;
	String water;
	String muscle;
	String protein;
	String inorganicSalts;
	String cytosol;
	String extracellularFluid;
	/**
	 * Kept as text and never parsed here, so any date format, and any ordering or comparison
	 * between updates, is left to the code that fills and reads this bean.
	 */
	String updatetime;
	String fvc;
	/**
	 * Independent of the HEIGHT field on Member_Info; setting one never updates the other.
	 */
	String height;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getFvc() {
		return fvc;
	}

	public void setFvc(String fvc) {
		this.fvc = fvc;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getTz() {
		return tz;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}

	public String getQztz() {
		return qztz;
	}

	public void setQztz(String qztz) {
		this.qztz = qztz;
	}

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getInorganicSalts() {
		return inorganicSalts;
	}

	public void setInorganicSalts(String inorganicSalts) {
		this.inorganicSalts = inorganicSalts;
	}

	public String getCytosol() {
		return cytosol;
	}

	public void setCytosol(String cytosol) {
		this.cytosol = cytosol;
	}

	public String getExtracellularFluid() {
		return extracellularFluid;
	}

	public void setExtracellularFluid(String extracellularFluid) {
		this.extracellularFluid = extracellularFluid;
	}

}
