/*
 * Groups a member's account data: three lists of Member_Account_HisInfoBean records, split into
 * current services, finished services and recharges, plus a service person's id, account and user
 * type and a department name and id. Each list starts as an empty ArrayList, so its getter returns
 * a non-null list until a setter replaces it.
 */
package com.zenvetra.app.bean;

import java.util.ArrayList;
import java.util.List;

public class Member_Account {

	/**
	 * Getters hand out these list objects themselves, so adding to a returned list changes this
	 * account. Setters keep the caller's list reference rather than a copy, and passing null makes
	 * the matching getter return null.
	 */
	private List<Member_Account_HisInfoBean> memberCurServiceList = new ArrayList<Member_Account_HisInfoBean>();
	private List<Member_Account_HisInfoBean> memberFinishedServiceList = new ArrayList<Member_Account_HisInfoBean>();
	private List<Member_Account_HisInfoBean> memberRechargeList = new ArrayList<Member_Account_HisInfoBean>();
	private String servicePersonId;
	private String serviceAccount;
	/**
	 * The name differs in case from the setter's parameter, so the setter assigns it without this.
	 * Bean tools still see it through getServiceuserType and setServiceuserType.
	 */
	private String ServiceuserType;

	private String deptName;
	private String deptid;

	public List<Member_Account_HisInfoBean> getMemberCurServiceList() {
		return memberCurServiceList;
	}

	public void setMemberCurServiceList(
			List<Member_Account_HisInfoBean> memberCurServiceList) {
		this.memberCurServiceList = memberCurServiceList;
	}

	public List<Member_Account_HisInfoBean> getMemberFinishedServiceList() {
		return memberFinishedServiceList;
	}

	public void setMemberFinishedServiceList(
			List<Member_Account_HisInfoBean> memberFinishedServiceList) {
		this.memberFinishedServiceList = memberFinishedServiceList;
	}

	public List<Member_Account_HisInfoBean> getMemberRechargeList() {
		return memberRechargeList;
	}

	public void setMemberRechargeList(
			List<Member_Account_HisInfoBean> memberRechargeList) {
		this.memberRechargeList = memberRechargeList;
	}

	public String getServicePersonId() {
		return servicePersonId;
	}

	public void setServicePersonId(String servicePersonId) {
		this.servicePersonId = servicePersonId;
	}

	public String getServiceAccount() {
		return serviceAccount;
	}

	public void setServiceAccount(String serviceAccount) {
		this.serviceAccount = serviceAccount;
	}

	public String getServiceuserType() {
		return ServiceuserType;
	}

	public void setServiceuserType(String serviceuserType) {
		ServiceuserType = serviceuserType;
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
}
