package com.zenvetra.app.bean;

/**
 * 我的健身 ：运动路线实体类
 * 
 */
public class ExerciseTrackBean {
}
