package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Request and result of one page of the evaluation list of a machine: who asks (memberid, pwd,
 * barcodeid), the totals the server reports and the items gathered so far.
 */
public class EvaluateBean extends BaseBean {
	private String memberid;
	private String pwd;
	private String barcodeid;
	private int totalRowCount;
	/**
	 * totalPageCount stays 0 until a server answer sets it.
	 */
	private int totalPageCount;
	/**
	 * Never null: it is created empty and the same list is always returned, so items are added to
	 * it in place and gather across pages.
	 */
	private List<EvaluateItem> listEvaluate = new ArrayList<EvaluateItem>();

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

	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public List<EvaluateItem> getListEvaluate() {
		return listEvaluate;
	}
}
