// Stand-in for the AChartEngine chart library (not served by any registry): makes chart views
// (a line chart, or a time chart whose x values are dates) and the intent of a screen that
// shows a time chart (GraphicalActivity).
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	static final String DATASET = "dataset";
	static final String RENDERER = "renderer";
	static final String DATE_FORMAT = "dateFormat";

	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer, null);
	}

	/** x values are times in milliseconds; the x labels show them in the given date format. */
	public static GraphicalView getTimeChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer, format);
	}

	public static Intent getTimeChartIntent(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		intent.putExtra(DATE_FORMAT, format);
		return intent;
	}
}
