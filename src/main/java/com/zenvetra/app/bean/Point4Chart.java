/*
 * A chart point: float x and y coordinates with a text label for each axis, all public and set by
 * the constructor.
 */
package com.zenvetra.app.bean;

public class Point4Chart {
	public float x;//X轴坐标
	public float y;//Y轴坐标
	public String xLable;//X轴标注
	public String yLabel;//Y轴标注
	
	public Point4Chart(float x, float y, String xLable, String yLabel) {
		super();
		this.x = x;
		this.y = y;
		this.xLable = xLable;
		this.yLabel = yLabel;
	}

}
