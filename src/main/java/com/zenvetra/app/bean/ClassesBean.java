/*
 * Holds one class as String fields filled through setters, plus the history flag. Being
 * Serializable, the whole object can be put into an Intent extra, and the error fields inherited
 * from BaseBean travel with it.
 */
package com.zenvetra.app.bean;

import com.zenvetra.app.base.BaseBean;
import java.io.Serializable;

/**
 * One fitness class as the class list shows it; passed whole to the detail screen, so it is
 * Serializable. history marks a class that has already taken place.
 */
public class ClassesBean extends BaseBean implements Serializable {
	/**
	 * Fixed so the serialized form does not depend on a UID computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String classId;
	private String className;
	/**
	 * classTime is a String, so its format is whatever the sender gives; nothing here parses it.
	 */
	private String classTime;
	private String content;
	private String expertName;
	private String expertPic;
	private String expertAbout;
	private String expertPost;
	/**
	 * isSignUp, joinPersionNum and views are kept as Strings; turning them into flags or numbers
	 * is left to the code that reads them.
	 */
	private String isSignUp;
	private String joinPersionNum;
	private String views;
	/**
	 * Set through setHistory; a plain boolean, so it is false until set.
	 */
	private boolean history;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertPic() {
		return expertPic;
	}

	public void setExpertPic(String expertPic) {
		this.expertPic = expertPic;
	}

	public String getExpertAbout() {
		return expertAbout;
	}

	public void setExpertAbout(String expertAbout) {
		this.expertAbout = expertAbout;
	}

	public String getExpertPost() {
		return expertPost;
	}

	public void setExpertPost(String expertPost) {
		this.expertPost = expertPost;
	}

	public String getIsSignUp() {
		return isSignUp;
	}

	public void setIsSignUp(String isSignUp) {
		this.isSignUp = isSignUp;
	}

	public String getJoinPersionNum() {
		return joinPersionNum;
	}

	public void setJoinPersionNum(String joinPersionNum) {
		this.joinPersionNum = joinPersionNum;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
