// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): how a
// LocationClient locates. Only the scan span matters to the stand-in: with a span of 1000 ms or
// more the fix is repeated at that interval, else it is given once.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
