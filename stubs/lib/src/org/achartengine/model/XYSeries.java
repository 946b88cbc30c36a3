// Stand-in for the AChartEngine chart library (not served by any registry): one named series of
// x/y values, kept in the order they are added. (Its title would name it in a legend, which the
// stand-in chart does not draw.)
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
	private final List<double[]> points = new ArrayList<double[]>();

	/**
	 * The title is dropped here, unlike AChartEngine, which keeps it for getTitle.
	 */
	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
