/*
 * Holds a member's exercise summary as text, plus five raw maps of per-item series for energy,
 * time, distance, average speed and rate, and implements Serializable.
 */
package com.zenvetra.app.bean;

import java.io.Serializable;
import java.util.Map;

public class MemberFitnessCountBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These values stay strings, so any arithmetic on them requires parsing by callers.
	 */
	private String totalEnergy;// 总热量 从服务器获得
	private String totalTime;// 总运动时间 从服务器获得
	private String totalDistance;// 总运动距离 从服务器获得
	private String avgSpeed;// 平均速度 从服务器获得
	private String actualEnergy;// 实际消耗 从服务器获得
	private String runResult;// 评语 从服务器获得
	private String evaluate;// 总评 从服务器获得
	private String startTime;// 开始时间，从服务器获得
	private String endTime;// 结束时间，从服务器获得
	/**
	 * These five fields have package access, so classes in this package can read them directly as
	 * well as through the accessors.
	 */
	String weight;// 体重，从服务器获得
	String cal;//千卡
	String speed;//速度
	String times;//时间总数
	String groups;//跑步的组的个数 
	
	/**
	 * The maps are raw, so keys and values come back as Object and callers must cast them.
	 */
	public Map getTotalEnergyListMap() {
		return totalEnergyListMap;
	}

	/**
	 * Stores the given map reference without copying, so later changes to it show through the
	 * bean; the other map setters behave the same.
	 */
	public void setTotalEnergyListMap(Map totalEnergyListMap) {
		this.totalEnergyListMap = totalEnergyListMap;
	}

	public Map getTotalTimeListMap() {
		return totalTimeListMap;
	}

	public void setTotalTimeListMap(Map totalTimeListMap) {
		this.totalTimeListMap = totalTimeListMap;
	}

	public Map getTotalDistanceListMap() {
		return totalDistanceListMap;
	}

	public void setTotalDistanceListMap(Map totalDistanceListMap) {
		this.totalDistanceListMap = totalDistanceListMap;
	}

	public Map getTotalavgSpeedListMap() {
		return totalavgSpeedListMap;
	}

	public void setTotalavgSpeedListMap(Map totalavgSpeedListMap) {
		this.totalavgSpeedListMap = totalavgSpeedListMap;
	}

	public Map getTotalRateListMap() {
		return totalRateListMap;
	}

	public void setTotalRateListMap(Map totalRateListMap) {
		this.totalRateListMap = totalRateListMap;
	}

	/**
	 * Declared after their accessors, which Java allows; all five start null until set.
	 */
	private Map totalEnergyListMap;
	private Map totalTimeListMap;
	private Map totalDistanceListMap;
	private Map totalavgSpeedListMap;
	/**
	 * Serializing the bean succeeds only if each non-null map and its contents are serializable;
	 * otherwise writing throws NotSerializableException.
	 */
	private Map totalRateListMap;
	
	

	/**
	 * Static accessor for the constant, reachable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTotalEnergy() {
		return totalEnergy;
	}

	public void setTotalEnergy(String totalEnergy) {
		this.totalEnergy = totalEnergy;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getActualEnergy() {
		return actualEnergy;
	}

	public void setActualEnergy(String actualEnergy) {
		this.actualEnergy = actualEnergy;
	}

	public String getRunResult() {
		return runResult;
	}

	public void setRunResult(String runResult) {
		this.runResult = runResult;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}


	public String getCal() {
		return cal;
	}

	public void setCal(String cal) {
		this.cal = cal;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
