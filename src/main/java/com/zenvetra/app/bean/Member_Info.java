/*
 * Carries a member's profile, mostly as strings: identity, body measurements, birthday,
 * registration and location data, club, service person, level and activity totals, exercise
 * preferences and status, plus an int error code and description. The accessors only store and
 * return values. No setter validates input or updates another field. Fields are declared in
 * between the methods, which has no effect in Java. Three fields start non-null: MEMBERID as the
 * text "0", CITY as the fixed text shown, and the boolean change flag as false.
 */
package com.zenvetra.app.bean;

public class Member_Info {

	/**
	 * These int fields start at 0, so an unset hdi or errorCode cannot be told apart from a stored
	 * 0.
	 */
	private int hdi;
	private int errorCode;
	private String errorDesc;

	/**
	 * Starts as "0" rather than null, so an instance whose setter was never called reports "0"
	 * from getMEMBERID, and a null check alone will not detect an unset id.
	 */
	private String MEMBERID = "0";
	private String serviceuserType;
	private String serviceAccount;

	public String getServiceuserType() {
		return serviceuserType;
	}

	public void setServiceuserType(String serviceuserType) {
		this.serviceuserType = serviceuserType;
	}

	private String NAME;
	private String HEIGHT;
	private String Vip;

	public String getServiceAccount() {
		return serviceAccount;
	}

	public void setServiceAccount(String serviceAccount) {
		this.serviceAccount = serviceAccount;
	}

	/**
	 * The text after get begins with two capitals, so java.beans introspection keeps the property
	 * name as MEMBERID. The same holds for the other all-capital accessors in this class.
	 */
	public String getMEMBERID() {
		return MEMBERID;
	}

	public void setMEMBERID(String mEMBERID) {
		MEMBERID = mEMBERID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getClubid() {
		return Clubid;
	}

	public void setClubid(String clubid) {
		Clubid = clubid;
	}

	public String getClubname() {
		return Clubname;
	}

	public void setClubname(String clubname) {
		Clubname = clubname;
	}

	private String Clubid;
	private String Clubname;

	private String SEX;
	private String WEIGHT;
	private String WAIST;
	/**
	 * BMI is stored, not computed. Setting HEIGHT or WEIGHT leaves it unchanged, so a caller that
	 * changes either one has to set BMI as well to keep them consistent.
	 */
	private String BMI;

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	private String BIRTHDAY;
	private String STAUTSID;
	private String REGISTERTIME;
	private String PROVINCE;
	/**
	 * Starts as the fixed text shown instead of null, so getCITY returns that text until setCITY
	 * is called.
	 */
	private String CITY = "未知";
	private String LONGITUDE;
	private String LATITUDE;
	private String SOURCETYPE;
	private String PRESCRIPTIONTYPE;
	private String SORTNO;
	private String SERVICEPERSONID;
	private String INTEGRAL;

	public String getMEMLEVEL() {
		return MEMLEVEL;
	}

	public void setMEMLEVEL(String mEMLEVEL) {
		MEMLEVEL = mEMLEVEL;
	}

	public String getINTEGRAL() {
		return INTEGRAL;
	}

	public void setINTEGRAL(String iNTEGRAL) {
		INTEGRAL = iNTEGRAL;
	}

	public String getVITALITY() {
		return VITALITY;
	}

	public void setVITALITY(String vITALITY) {
		VITALITY = vITALITY;
	}

	public String getTOTALENERGY() {
		return TOTALENERGY;
	}

	public void setTOTALENERGY(String tOTALENERGY) {
		TOTALENERGY = tOTALENERGY;
	}

	public String getTOTALTIME() {
		return TOTALTIME;
	}

	public void setTOTALTIME(String tOTALTIME) {
		TOTALTIME = tOTALTIME;
	}

	private String MEMLEVEL;// 会员等级
	private String VITALITY;// 活跃度
	private String TOTALENERGY;// 耗能
	private String TOTALTIME;// 运动总时间
	private String sportEquips;// 运动设备
	private String sportPeriods;// 运动周期
	private String sportTimes;// 运动频率
	private String sportItems;// 运动项目
	/**
	 * Kept apart from STAUTSID; no code here keeps memberStatus, statusDesc and STAUTSID in step.
	 */
	private String memberStatus;
	private String statusDesc;
	private String totalDistance; // 带码里程
	private String manifesto;
	/**
	 * Only its own accessors read or write it; nothing in this class reacts to its value.
	 */
	private String updateFlag;

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public int getHdi() {
		return hdi;
	}

	public void setHdi(int hdi) {
		this.hdi = hdi;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * Defaults to false. setWAIST, setWEIGHT and setHEIGHT do not touch it, so it turns true only
	 * when a caller passes true to setChanged_waist_weight_height.
	 */
	private boolean isChanged_waist_weight_height = false;

	/**
	 * The is prefix makes this the boolean getter, so introspection names the property
	 * changed_waist_weight_height.
	 */
	public boolean isChanged_waist_weight_height() {
		return isChanged_waist_weight_height;
	}

	public void setChanged_waist_weight_height(
			boolean isChanged_waist_weight_height) {
		this.isChanged_waist_weight_height = isChanged_waist_weight_height;
	}

	public String getVip() {
		return Vip;
	}

	public void setVip(String vip) {
		Vip = vip;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getHEIGHT() {
		return HEIGHT;
	}

	public void setHEIGHT(String hEIGHT) {
		HEIGHT = hEIGHT;
	}

	public String getWEIGHT() {
		return WEIGHT;
	}

	public void setWEIGHT(String wEIGHT) {
		WEIGHT = wEIGHT;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String bIRTHDAY) {
		BIRTHDAY = bIRTHDAY;
	}

	public String getWAIST() {
		return WAIST;
	}

	public void setWAIST(String wAIST) {
		WAIST = wAIST;
	}

	public String getBMI() {
		return BMI;
	}

	public void setBMI(String bMI) {
		BMI = bMI;
	}

	public String getSTAUTSID() {
		return STAUTSID;
	}

	public void setSTAUTSID(String sTAUTSID) {
		STAUTSID = sTAUTSID;
	}

	public String getREGISTERTIME() {
		return REGISTERTIME;
	}

	public void setREGISTERTIME(String rEGISTERTIME) {
		REGISTERTIME = rEGISTERTIME;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getSOURCETYPE() {
		return SOURCETYPE;
	}

	public void setSOURCETYPE(String sOURCETYPE) {
		SOURCETYPE = sOURCETYPE;
	}

	public String getPRESCRIPTIONTYPE() {
		return PRESCRIPTIONTYPE;
	}

	public void setPRESCRIPTIONTYPE(String pRESCRIPTIONTYPE) {
		PRESCRIPTIONTYPE = pRESCRIPTIONTYPE;
	}

	public String getSORTNO() {
		return SORTNO;
	}

	public void setSORTNO(String sORTNO) {
		SORTNO = sORTNO;
	}

	public String getSERVICEPERSONID() {
		return SERVICEPERSONID;
	}

	public void setSERVICEPERSONID(String sERVICEPERSONID) {
		SERVICEPERSONID = sERVICEPERSONID;
	}

	public String getSportEquips() {
		return sportEquips;
	}

	public void setSportEquips(String sportEquips) {
		this.sportEquips = sportEquips;
	}

	public String getSportPeriods() {
		return sportPeriods;
	}

	public void setSportPeriods(String sportPeriods) {
		this.sportPeriods = sportPeriods;
	}

	public String getSportTimes() {
		return sportTimes;
	}

	public void setSportTimes(String sportTimes) {
		this.sportTimes = sportTimes;
	}

	public String getSportItems() {
		return sportItems;
	}

	public void setSportItems(String sportItems) {
		this.sportItems = sportItems;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	/**
	 * Kept as text like the other totals; this class does no arithmetic on it.
	 */
	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

}
