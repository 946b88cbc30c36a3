package com.zenvetra.app.bean;

/**
 * One evaluation of a machine: who wrote it (name, sex, local head picture), when, the stars
 * given and the text.
 */
public class EvaluateItem {
	private String name;
	/**
	 * picpath is a path on the device.
	 */
	private String picpath;
	private String createtime;
	private String context;
	private int sex;
	/**
	 * sex and startlevel are 0 until set; startlevel is the number of stars given.
	 */
	private int startlevel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStartlevel() {
		return startlevel;
	}

	public void setStartlevel(int startlevel) {
		this.startlevel = startlevel;
	}
}
