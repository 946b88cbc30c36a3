// Stand-in for the AChartEngine chart library (not served by any registry): the point shapes a
// series renderer can draw at each data point.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has X, TRIANGLE, SQUARE and DIAMOND; this stub has only these two.
	 */
	CIRCLE, POINT
}
