/*
 * Holds contact and IM connection details for one front-desk account, with defaults so an unfilled
 * bean still has a server name, display name, account and department.
 */
package com.zenvetra.app.bean;

import com.zenvetra.app.utile.XmppTool;

public class FrontDeskInfoBean {
	/**
	 * Read and lowercased once per construction, so later changes to XmppTool.im_sname do not
	 * reach existing beans, and a null value there makes construction throw.
	 */
	private String imServerName=XmppTool.im_sname.toLowerCase();
	private String imUrl;
	/**
	 * The port is kept as text here, unlike the int port in LoginBean.
	 */
	private String imPort;
	private String frontDeskId;
	private String phoneIMAccount;
	private String phoneIMPwd;
	/**
	 * These defaults stay until a setter replaces them; fields without one, such as tel and
	 * picture, start null.
	 */
	private String userName="离线客服";
	private String account="qtjdlx";
	private String deptname="未设置";
	private String picture;
	private String remark;
	private String tel;
	
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getFrontDeskId() {
		return frontDeskId;
	}
	public void setFrontDeskId(String frontDeskId) {
		this.frontDeskId = frontDeskId;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getImUrl() {
		return imUrl;
	}
	public void setImUrl(String imUrl) {
		this.imUrl = imUrl;
	}
	public String getImPort() {
		return imPort;
	}
	public void setImPort(String imPort) {
		this.imPort = imPort;
	}
	public String getImServerName() {
		return imServerName;
	}
	public void setImServerName(String imServerName) {
		this.imServerName = imServerName;
	}
	public String getPhoneIMAccount() {
		return phoneIMAccount;
	}
	public void setPhoneIMAccount(String phoneIMAccount) {
		this.phoneIMAccount = phoneIMAccount;
	}
	public String getPhoneIMPwd() {
		return phoneIMPwd;
	}
	public void setPhoneIMPwd(String phoneIMPwd) {
		this.phoneIMPwd = phoneIMPwd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}

}
