// Stand-in for the AChartEngine chart library (not served by any registry): the view that draws
// a chart's series as lines with points over plain axes, with the titles, labels, margins and
// colours its renderer holds. With a date format the x values are times in milliseconds and the
// x labels are those dates. No legend, no touch panning or zooming.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final String dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * AChartEngine's GraphicalView has a public constructor that takes a chart object. This stub's
	 * constructor is package-private and takes the dataset, renderer and date format directly, so
	 * only ChartFactory and GraphicalActivity create it.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String dateFormat) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = dateFormat;
	}

	/** Draws the chart again; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int[] m = renderer.getMargins();
		float top = m[0], left = m[1], bottom = h - m[2], right = w - m[3];
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		if (Color.alpha(renderer.getMarginsColor()) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, w, top, paint);
			canvas.drawRect(0, bottom, w, h, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, w, bottom, paint);
		}

		double[] r = range();
		double xMin = r[0], xMax = r[1], yMin = r[2], yMax = r[3];
		float xScale = (float) ((right - left) / (xMax - xMin));
		float yScale = (float) ((bottom - top) / (yMax - yMin));

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		if (renderer.getChartTitle() != null && renderer.getChartTitle().length() > 0) {
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(renderer.getChartTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(renderer.getChartTitle(), w / 2f, renderer.getChartTitleTextSize(), paint);
		}

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		float labelSize = renderer.getLabelsTextSize();
		paint.setTextSize(labelSize);
		int xLabels = renderer.getXLabels();
		// This draws exactly xLabels labels at equal steps from xMin to xMax, so both ends are
		// labelled, and a count of 1 puts the single label at xMin. AChartEngine instead rounds
		// its labels to tidy values, so its label count only comes close to this setting. The y
		// labels below follow the same pattern.
		for (int i = 0; i < xLabels; i++) {
			double value = xLabels == 1 ? xMin : xMin + i * (xMax - xMin) / (xLabels - 1);
			float x = left + (float) (value - xMin) * xScale;
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(x, bottom, x, bottom + 4, paint);
			paint.setColor(renderer.getLabelsColor());
			float y = bottom + 4 + labelSize;
			if (renderer.getXLabelsAngle() == 0) {
				paint.setTextAlign(renderer.getXLabelsAlign());
				canvas.drawText(xLabel(value), x, y, paint);
			} else {
				// A tilted label starts at its tick and runs down from the axis.
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.save();
				canvas.rotate(renderer.getXLabelsAngle(), x, bottom + 4);
				canvas.drawText(xLabel(value), x, bottom + 4 + labelSize / 2, paint);
				canvas.restore();
			}
		}
		int yLabels = renderer.getYLabels();
		Paint.Align yAlign = renderer.getYLabelsAlign();
		// Labels are written at the axis: aligned LEFT they run into the plot, else they end at it.
		float yLabelX = yAlign == Paint.Align.LEFT ? left + 4 : left - 4;
		for (int i = 0; i < yLabels; i++) {
			double value = yLabels == 1 ? yMin : yMin + i * (yMax - yMin) / (yLabels - 1);
			float y = bottom - (float) (value - yMin) * yScale;
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left - 4, y, left, y, paint);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(yAlign == Paint.Align.LEFT ? Paint.Align.LEFT : Paint.Align.RIGHT);
			canvas.drawText(number(value), yLabelX, y + labelSize / 3, paint);
		}

		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getXTitle() != null) {
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, h - 4, paint);
		}
		if (renderer.getYTitle() != null) {
			float x = renderer.getAxisTitleTextSize();
			float y = (top + bottom) / 2;
			canvas.save();
			canvas.rotate(-90, x, y);
			canvas.drawText(renderer.getYTitle(), x, y, paint);
			canvas.restore();
		}

		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s),
					left, bottom, xMin, yMin, xScale, yScale);
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, SimpleSeriesRenderer sr,
			float left, float bottom, double xMin, double yMin, float xScale, float yScale) {
		int n = series.getItemCount();
		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = left + (float) (series.getX(i) - xMin) * xScale;
			ys[i] = bottom - (float) (series.getY(i) - yMin) * yScale;
		}
		XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
		paint.setColor(sr.getColor());
		paint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
		if (n > 1) {
			Path path = new Path();
			path.moveTo(xs[0], ys[0]);
			for (int i = 1; i < n; i++) {
				path.lineTo(xs[i], ys[i]);
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}
		float size = renderer.getPointSize();
		boolean circle = xr != null && xr.getPointStyle() == PointStyle.CIRCLE;
		paint.setStyle(circle && !xr.isFillPoints() ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(1);
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(xs[i], ys[i], circle ? size : Math.max(1, size / 2), paint);
		}
		if (sr.isDisplayChartValues()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(sr.getChartValuesTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < n; i++) {
				canvas.drawText(number(series.getY(i)), xs[i], ys[i] - size - 3, paint);
			}
		}
	}

	/** xMin, xMax, yMin, yMax: the renderer's where set, else the data's. */
	private double[] range() {
		double[] r = new double[] { renderer.getXAxisMin(), renderer.getXAxisMax(),
				renderer.getYAxisMin(), renderer.getYAxisMax() };
		double[] data = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE,
				Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(r[i])) {
				r[i] = data[0] <= data[1] ? data[i] : i % 2;
			}
		}
		if (r[1] <= r[0]) {
			r[1] = r[0] + 1;
		}
		if (r[3] <= r[2]) {
			r[3] = r[2] + 1;
		}
		return r;
	}

	private String xLabel(double value) {
		if (dateFormat != null) {
			return new SimpleDateFormat(dateFormat).format(new Date(Math.round(value)));
		}
		return number(value);
	}

	private static String number(double value) {
		return new DecimalFormat("0.##").format(value);
	}
}
