package com.zenvetra.app.component;

/**
 * The chart of the values measured during a sport (SportCharts_Line).
 */
public class SensorValuesChart extends AbstractDemoChart {

	/**
	 * These are fixed strings, and nothing in them depends on the data shown.
	 */
	public String getName() {
		return "Sensor data";
	}

	public String getDesc() {
		return "The values measured during the sport (line chart)";
	}
}
