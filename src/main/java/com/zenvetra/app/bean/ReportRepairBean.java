/*
 * Gathers a repair report on top of BaseBean: member id, password, barcode id, picture paths,
 * phone and description, all strings behind accessors. The fields are package-private, so code in
 * this package can set them without the setters.
 */
package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;

public class ReportRepairBean extends BaseBean {
	
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getBarcodeid() {
		return barcodeid;
	}
	public void setBarcodeid(String barcodeid) {
		this.barcodeid = barcodeid;
	}
	public String getPicPaths() {
		return picPaths;
	}
	public void setPicPaths(String picPaths) {
		this.picPaths = picPaths;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRepairDescription() {
		return repairDescription;
	}
	public void setRepairDescription(String repairDescription) {
		this.repairDescription = repairDescription;
	}

	String memberid;
	String pwd;
	String barcodeid;
	/**
	 * A single String, so several paths have to share one text in whatever format the caller
	 * chooses; nothing here splits or checks it.
	 */
	String picPaths;
	String phone;
	String repairDescription;

}
