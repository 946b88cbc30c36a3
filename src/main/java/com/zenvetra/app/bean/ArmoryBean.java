/*
 * Holds one entry of a ranking list, with every value, including rank, totals and member id, kept
 * as a String and passed through the accessors unchanged; all fields start null until set.
 */
package com.zenvetra.app.bean;

/**
 * 战力榜上每个人实体类
 *
 */
public class ArmoryBean {
	private String juli;//“距离”
	private String SEX;
	private String NAME;
	private String TOTALENERGY;
	private String MEMBERID;
	private String PICPATH;
	private String TOTALTIME;
	private String RANK;
	private String xuanyan;//“宣言”
	
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getXuanyan() {
		return xuanyan;
	}
	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		this.SEX = sEX;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		this.NAME = nAME;
	}
	public String getTOTALENERGY() {
		return TOTALENERGY;
	}
	public void setTOTALENERGY(String tOTALENERGY) {
		// The parameter differs from the field only in case, so this unqualified assignment still
		// writes the field, as in the other uppercase setters.
		TOTALENERGY = tOTALENERGY;
	}
	public String getMEMBERID() {
		return MEMBERID;
	}
	public void setMEMBERID(String mEMBERID) {
		MEMBERID = mEMBERID;
	}
	public String getPICPATH() {
		return PICPATH;
	}
	public void setPICPATH(String pICPATH) {
		PICPATH = pICPATH;
	}
	public String getTOTALTIME() {
		return TOTALTIME;
	}
	public void setTOTALTIME(String tOTALTIME) {
		TOTALTIME = tOTALTIME;
	}
	public String getRANK() {
		return RANK;
	}
	public void setRANK(String rANK) {
		RANK = rANK;
	}
	
}
