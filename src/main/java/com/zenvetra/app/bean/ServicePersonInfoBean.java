/*
 * Holds one trainer's profile as String fields with getters and setters. Being Serializable, it
 * can be put whole into an Intent extra and read back on the next screen.
 */
package com.zenvetra.app.bean;

import java.io.Serializable;

/**
 * A trainer (service person) of the club; passed whole between screens, so it is Serializable.
 */
public class ServicePersonInfoBean implements Serializable {
	/**
	 * Kept at 1L so serialization does not rely on a UID computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * servicePersonId is separate from account, and both are Strings.
	 */
	private String servicePersonId;
	private String account;
	private String userName;
	private String sex;
	private String deptName;
	private String deptid;
	private String picture;
	private String specialSkill;
	/**
	 * experience, honor and introduction are Strings with no length limit here.
	 */
	private String experience;
	private String honor;
	private String introduction;
	/**
	 * isonline is a String rather than a boolean, so an online check must compare text values.
	 */
	private String isonline;
	/**
	 * worktime is free text; no time format or range is checked here.
	 */
	private String worktime;
	/**
	 * userTel and userStaticTel are two separate phone fields, both unvalidated text.
	 */
	private String userTel;
	private String userStaticTel;
	private String userType;
	/**
	 * As in SJ_Bean, the field eMail yields the accessor names geteMail and seteMail.
	 */
	private String eMail;
	/**
	 * userQQ is stored as text like the other contact fields.
	 */
	private String userQQ;

	public String getServicePersonId() {
		return servicePersonId;
	}

	public void setServicePersonId(String servicePersonId) {
		this.servicePersonId = servicePersonId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSpecialSkill() {
		return specialSkill;
	}

	public void setSpecialSkill(String specialSkill) {
		this.specialSkill = specialSkill;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserStaticTel() {
		return userStaticTel;
	}

	public void setUserStaticTel(String userStaticTel) {
		this.userStaticTel = userStaticTel;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}
}
