/*
 * Holds four strings for a member (member id, function type id, expire time and left times), each
 * behind a getter and setter. expireTime and leftTimes stay text, so comparing dates or counting
 * down needs parsing by the caller.
 */
package com.zenvetra.app.bean;

public class Member_AccountInfoBean {
	private String memberId;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	private String functionTypeId;
	private String expireTime;
	private String leftTimes;
	public String getFunctionTypeId() {
		return functionTypeId;
	}
	public void setFunctionTypeId(String functionTypeId) {
		this.functionTypeId = functionTypeId;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	public String getLeftTimes() {
		return leftTimes;
	}
	public void setLeftTimes(String leftTimes) {
		this.leftTimes = leftTimes;
	}
	

}
