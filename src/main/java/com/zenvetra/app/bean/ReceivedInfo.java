package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;

/**
 * Answer of the machine authorisation and of the machine commands: the controller address to
 * talk to and which values the member may change.
 */
public class ReceivedInfo extends BaseBean {
	/**
	 * bdrConnPath stays null until an answer sets it.
	 */
	private String bdrConnPath;
	/**
	 * The three permissions default to false, so nothing may be changed until the answer sets
	 * them.
	 */
	private boolean angleOk;
	private boolean speedOk;
	private boolean timeOk;
	private String startTime;
	private String endTime;

	public String getBdrConnPath() {
		return bdrConnPath;
	}

	public void setBdrConnPath(String bdrConnPath) {
		this.bdrConnPath = bdrConnPath;
	}

	public void setAngleOk(boolean angleOk) {
		this.angleOk = angleOk;
	}

	public void setSpeedOk(boolean speedOk) {
		this.speedOk = speedOk;
	}

	public void setTimeOk(boolean timeOk) {
		this.timeOk = timeOk;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
