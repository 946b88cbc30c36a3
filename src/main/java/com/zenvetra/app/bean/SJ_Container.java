package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a person list request: the error code and text and the persons received.
 */
public class SJ_Container extends BaseBean {
	/**
	 * Never null: it starts empty and getSjList returns this same list, so received persons are
	 * added to it in place.
	 */
	private List<SJ_Bean> sjList = new ArrayList<SJ_Bean>();

	public List<SJ_Bean> getSjList() {
		return sjList;
	}
}
