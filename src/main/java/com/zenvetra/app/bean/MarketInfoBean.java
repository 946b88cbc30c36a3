/*
 * Holds one advertisement as plain String fields filled through setters, with no logic of its own.
 */
package com.zenvetra.app.bean;

/**
 * One advertisement of the market list; advPicture is the local path of its downloaded picture.
 */
public class MarketInfoBean {
	private String indexId;
	private String advTitle;
	private String advContent;
	/**
	 * advPrice is text, so it is shown or parsed as the caller chooses; no number format is
	 * enforced.
	 */
	private String advPrice;
	private String advPicture;
	/**
	 * operTime is kept as a String, with no date parsing.
	 */
	private String operTime;
	private String advCompName;
	/**
	 * Both company fields are Strings; the id is held alongside the name.
	 */
	private String advCompId;

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public String getAdvContent() {
		return advContent;
	}

	public void setAdvContent(String advContent) {
		this.advContent = advContent;
	}

	public String getAdvPrice() {
		return advPrice;
	}

	public void setAdvPrice(String advPrice) {
		this.advPrice = advPrice;
	}

	public String getAdvPicture() {
		return advPicture;
	}

	public void setAdvPicture(String advPicture) {
		this.advPicture = advPicture;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public String getAdvCompName() {
		return advCompName;
	}

	public void setAdvCompName(String advCompName) {
		this.advCompName = advCompName;
	}

	public void setAdvCompId(String advCompId) {
		this.advCompId = advCompId;
	}
}
