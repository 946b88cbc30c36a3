// Stand-in for the AChartEngine chart library (not served by any registry): the screen that
// ChartFactory.getTimeChartIntent opens; it shows the time chart the intent carries. Needs
// <activity android:name="org.achartengine.GraphicalActivity" /> in the manifest.
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent()
				.getSerializableExtra(ChartFactory.DATASET);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent()
				.getSerializableExtra(ChartFactory.RENDERER);
		setTitle(renderer.getChartTitle());
		setContentView(new GraphicalView(this, dataset, renderer,
				getIntent().getStringExtra(ChartFactory.DATE_FORMAT)));
	}
}
