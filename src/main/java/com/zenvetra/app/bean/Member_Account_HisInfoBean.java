/*
 * Carries one recharge record as String fields. Money, dates and counts alike stay text, so
 * sorting or arithmetic needs parsing first.
 */
package com.zenvetra.app.bean;

/**
 * One recharge of a member account (current or past), as the account lists show it.
 */
public class Member_Account_HisInfoBean {
	/**
	 * barcodeId is the record's id field, kept as a String like the rest.
	 */
	private String barcodeId;
	private String club;
	/**
	 * expireTime, lastTime and rechargeTime have no date type, so comparing them as text orders
	 * correctly only if their format sorts that way.
	 */
	private String expireTime;
	private String lastTime;
	/**
	 * rechargeMoney is a String; compare or add amounts only after parsing it.
	 */
	private String rechargeMoney;
	private String rechargeTime;
	private String serviceTypeName;
	private String timeType;
	/**
	 * useTimes and timeType are text too, and nothing here ties them to each other.
	 */
	private String useTimes;
	private String deptName;
	private String serviceTypeId;

	public String getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(String barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public String getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(String useTimes) {
		this.useTimes = useTimes;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
}
