/*
 * Stores one person as twenty String fields, each filled through its own setter, with getters for
 * userName through remark. Values such as age and sex stay text, so any number or code mapping
 * happens where they are read.
 */
package com.zenvetra.app.bean;

/**
 * One person of a list sent by the server: a trainer of the club or a member signed up for a class.
 */
public class SJ_Bean {
	private String userName;
	private String city;
	/**
	 * age is a String, so an empty or non-numeric value is stored as is.
	 */
	private String age;
	private String picture;
	/**
	 * sex is text here, unlike the int sex of EvaluateItem, and this class fixes no meaning for
	 * its values.
	 */
	private String sex;
	private String deptName;
	private String remark;
	private String userId;
	private String account;
	private String contactWay;
	private String deptid;
	/**
	 * enabled and locked are Strings, not booleans, so checks on them must compare text.
	 */
	private String enabled;
	private String locked;
	private String province;
	private String specialSkill;
	private String userQQ;
	private String userStaticTel;
	private String userTel;
	private String userType;
	/**
	 * The field name eMail gives the accessor name seteMail, which callers must use as spelled.
	 */
	private String eMail;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSpecialSkill(String specialSkill) {
		this.specialSkill = specialSkill;
	}

	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}

	public void setUserStaticTel(String userStaticTel) {
		this.userStaticTel = userStaticTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}
}
