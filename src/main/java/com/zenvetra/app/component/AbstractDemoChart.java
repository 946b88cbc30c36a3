package com.zenvetra.app.component;

import com.zenvetra.app.bean.ScreenData;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Base of the charts: builds the renderers and the dated data sets that the history screens
 * hand to ChartFactory.
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * A renderer with one series renderer per colour, in the colour and point style of the same
	 * index.
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles needs at least as many entries as colors. Series renderer i applies to series i
		// of the dataset.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets the titles, the ranges of the axes and their colours, and the text sizes of this
	 * screen (ScreenData).
	 */
	public static void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		// The text sizes come from ScreenData, not from the arguments, so every chart on one
		// screen shares them.
		renderer.setLabelsTextSize(ScreenData.getLabelsTextSize());
		renderer.setChartTitleTextSize(ScreenData.getChartTitleTextSize());
		renderer.setLegendTextSize(ScreenData.getLegendTextSize());
		renderer.setAxisTitleTextSize(ScreenData.getAxisTitleTextSize());
	}

	/**
	 * One series per title: series i pairs dates.get(i)[j] (its time in ms is the x value) with
	 * values.get(i)[j].
	 */
	public static XYMultipleSeriesDataset buildDateDataset(String[] titles,
			List<Date[]> dates, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// dates and values need one entry per title, and values.get(i) must have at least as many
		// entries as dates.get(i).
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			Date[] xV = dates.get(i);
			double[] yV = values.get(i);
			for (int k = 0; k < xV.length; k++) {
				// x is in milliseconds since the epoch, so the xMin and xMax given to
				// setChartSettings must use the same unit. For example, one day is 86400000.
				series.add(xV[k].getTime(), yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
