/*
 * Holds the screen dimensions and chart drawing sizes as public static ints shared across the
 * process. They can be read directly or through static getters and setters that only read or
 * assign. The values stay at their initial zero until SaveScreenData fills them, so code that
 * reads them earlier gets sizes of 0.
 */
package com.zenvetra.app.bean;

/**
 * 屏幕尺寸及图表绘制所需的一些数据
 */
public class ScreenData {
    public static int screenWidth = 0;//屏幕宽度
    public static int screenHeight = 0;//屏幕高度
    public static int AxisTitleTextSize = 0;//X轴Y轴的刻度字体大小
    public static int ChartTitleTextSize = 0;//图表标题字体大小
    public static int LabelsTextSize = 0;//表格下方label字体大小
    public static int LegendTextSize = 0;//说明字体大小
    public static int PointSize = 0;//点大小
    /**
     * Unlike the other fields, this one starts at 80 rather than 0, a value that none of
     * SaveScreenData's branches writes.
     */
    public static int BiaoQing =80;

    public static int getBiaoQing() {
        return BiaoQing;
    }

    public static void setBiaoQing(int biaoQing) {
        BiaoQing = biaoQing;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Qualified with the class name because the parameter shadows the static field.
     */
    public static void setScreenWidth(int screenWidth) {
        ScreenData.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        ScreenData.screenHeight = screenHeight;
    }

    public static int getAxisTitleTextSize() {
        return AxisTitleTextSize;
    }

    public static void setAxisTitleTextSize(int axisTitleTextSize) {
        AxisTitleTextSize = axisTitleTextSize;
    }

    public static int getChartTitleTextSize() {
        return ChartTitleTextSize;
    }

    public static void setChartTitleTextSize(int chartTitleTextSize) {
        ChartTitleTextSize = chartTitleTextSize;
    }

    public static int getLabelsTextSize() {
        return LabelsTextSize;
    }

    public static void setLabelsTextSize(int labelsTextSize) {
        LabelsTextSize = labelsTextSize;
    }

    public static int getLegendTextSize() {
        return LegendTextSize;
    }

    public static void setLegendTextSize(int legendTextSize) {
        LegendTextSize = legendTextSize;
    }

    public static int getPointSize() {
        return PointSize;
    }

    public static void setPointSize(int pointSize) {
        PointSize = pointSize;
    }
}
