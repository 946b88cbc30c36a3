/*
 * Combines a ranking list of ArmoryBean entries with site-wide counts and ranks, kept as strings,
 * and the current user's own time, energy and distance, kept as int and double.
 */
package com.zenvetra.app.bean;

import java.util.ArrayList;
import java.util.List;

public class FitnessArmoryBean {
	/**
	 * Starts as an empty list, so the getter returns a usable list before any setter call; the
	 * getter hands out this same list, so callers can add to it directly.
	 */
	private List<ArmoryBean> ArmoryList = new ArrayList<ArmoryBean>();// 战力榜上每个人的集合
	private String fitnessSitesNum;// 该健身房器材数量
	private String onlineNum;// 当前在线人数
	private String totaldistance_comp;//“多少米”  总距离
	private String rank_all;//“某位同志”名次
	private String rank_comp;//“同志”名次
	
	/**
	 * Numeric, unlike the string fields above, so these default to 0 rather than null.
	 */
	private int myTotaltime;//我的运动时间
	private double myTotalenergy;//我的卡路里
	private double myTotaldistance;//我的公里数
	
	
	public double getMyTotaldistance() {
		return myTotaldistance;
	}

	public void setMyTotaldistance(double myTotaldistance) {
		this.myTotaldistance = myTotaldistance;
	}

	public double getMyTotalenergy() {
		return myTotalenergy;
	}

	public void setMyTotalenergy(double myTotalenergy) {
		this.myTotalenergy = myTotalenergy;
	}

	public int getMyTotaltime() {
		return myTotaltime;
	}

	public void setMyTotaltime(int myTotaltime) {
		this.myTotaltime = myTotaltime;
	}

	public String getRank_comp() {
		return rank_comp;
	}

	public void setRank_comp(String rank_comp) {
		this.rank_comp = rank_comp;
	}

	public String getRank_all() {
		return rank_all;
	}

	public void setRank_all(String rank_all) {
		this.rank_all = rank_all;
	}

	public String getTotaldistance_comp() {
		return totaldistance_comp;
	}

	public void setTotaldistance_comp(String totaldistance_comp) {
		this.totaldistance_comp = totaldistance_comp;
	}

	public String getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(String onlineNum) {
		this.onlineNum = onlineNum;
	}

	public String getFitnessSitesNum() {
		return fitnessSitesNum;
	}

	public void setFitnessSitesNum(String fitnessSitesNum) {
		this.fitnessSitesNum = fitnessSitesNum;
	}

	public List<ArmoryBean> getArmoryList() {
		return ArmoryList;
	}

	/**
	 * Replaces the list reference without copying; passing null makes getArmoryList return null.
	 */
	public void setArmoryList(List<ArmoryBean> armoryList) {
		this.ArmoryList = armoryList;
	}
	
}
