package com.zenvetra.app.bean;

/**
 * The latest version of the app as the server tells it. errorCode starts at -1 so that an answer
 * that never came is not taken for a successful one.
 */
public class VersionInfo {
	private int errorCode = -1;
	private String errorMsg;
	private String apkUrl;
	private String remark;
	/**
	 * Kept as the string the server sends. Nothing here turns it into a boolean.
	 */
	private String mandatory;
	/**
	 * Stays 0 until set, so a missing answer never reports a version code above the installed one.
	 */
	private int versionCode;
	private String versionName;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
