/*
 * Builds an AChartEngine time chart view for one blue series with circle points, using the
 * caller's titles, axis ranges, dates and values. It combines the inherited helpers buildRenderer,
 * setChartSettings and buildDateDataset. Text sizes, point size and margins come from ScreenData.
 * Panning is horizontal only, and zoom, scrolling and point clicks are enabled.
 */
package com.zenvetra.app.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zenvetra.app.bean.ScreenData;

import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ProjectStatusChart extends AbstractDemoChart {
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  public String getName() {
    return "Project tickets status";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  public String getDesc() {
    return "The opened tickets and the fixed tickets (time chart)";
  }

  /**
   * Builds the time chart view for the given dated values.
   * 
   * @param context
   *            the context
   * @return the chart view
   */
  public View getChartView(Context context,String chartTitle,String[] titles,String xTile,String yTitle,double xMin,double xMax,double yMin,double yMax,
		  	List<Date[]> dates,List<double[]> values) { 
    // One color and one point style are passed, so buildRenderer is given a single series style.
    int[] colors = new int[] { Color.BLUE };
    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
    setChartSettings(renderer, chartTitle, xTile, yTitle, xMin, xMax, yMin, yMax,
        Color.BLACK, Color.BLACK);
    renderer.setAxisTitleTextSize(ScreenData.getAxisTitleTextSize());
	renderer.setAxesColor(Color.BLACK);
	
	renderer.setChartTitleTextSize(ScreenData.getChartTitleTextSize());    	
	renderer.setLabelsTextSize(ScreenData.getLabelsTextSize());
	renderer.setLegendTextSize(ScreenData.getLegendTextSize());
	
	//折线图的点大小
	renderer.setPointSize(ScreenData.getPointSize());
	renderer.setXLabelsAlign(Paint.Align.LEFT);
	renderer.setYLabelsAlign(Paint.Align.LEFT);

	renderer.setXLabelsAngle(75f);
	
	//平移、缩放
	renderer.setPanEnabled(true, false);
	renderer.setZoomEnabled(true);
	
	renderer.setInScroll(true);
	
	//离边界的距离
	//x-top,y-left,width-bottom,height-right。 边距
	int[] margins=new int[]{ScreenData.getChartTitleTextSize(),ScreenData.getChartTitleTextSize()+ScreenData.getLabelsTextSize(),ScreenData.getChartTitleTextSize()+ScreenData.getAxisTitleTextSize(),0};
	renderer.setMargins(margins);
	//边距颜色
	renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
	//背景色
	renderer.setBackgroundColor(Color.TRANSPARENT);
	renderer.setApplyBackgroundColor(true);
	//显示+
	renderer.setClickEnabled(true);

	//是否能被点击其数据
	renderer.setSelectableBuffer(100);
	
	// Reads the first series' date count, which throws if dates is empty. Fewer than 8 points
	// gives one label per point; from 8 points up the count is divided by 4 with integer division.
	// For example 30 dates give 7 labels and 8 dates give 2.
	int xlabelsValue = dates.get(0).length;
	if(xlabelsValue >= 8){
		xlabelsValue =  xlabelsValue/4;
	}
	
	renderer.setXLabels(xlabelsValue);
	
    // Fills the circle points and shows each point's value for every series renderer.
    int length2 = renderer.getSeriesRendererCount();
    for (int i = 0; i < length2; i++) {
        ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
        SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(i);
        sr.setDisplayChartValues(true);
        sr.setChartValuesTextSize(ScreenData.getAxisTitleTextSize());
      }
    
    XYMultipleSeriesDataset dataSet = buildDateDataset(titles, dates, values);

    // The pattern formats the X-axis date labels as year-month-day.
    return  ChartFactory.getTimeChartView(context,dataSet, renderer, "yyyy-MM-dd" );
  }
}
