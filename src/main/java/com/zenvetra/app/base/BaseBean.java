package com.zenvetra.app.base;

/**
 * What every server answer carries: errorCode (0 when the request succeeded) and errorDesc, the
 * text to show otherwise.
 */
public class BaseBean {
	/**
	 * An unset errorCode stays 0, which reads the same as success.
	 */
	private int errorCode;
	private String errorDesc;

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
}
