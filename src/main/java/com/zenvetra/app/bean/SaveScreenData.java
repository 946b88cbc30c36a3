/*
 * Derives a set of chart drawing sizes from a screen width and height and stores them, together
 * with the width and height, in the static fields of ScreenData. All the work happens during
 * construction: the constructor records the two dimensions, then setAllData picks one size bracket
 * and writes six values. The instance itself holds no state, so it can be discarded once built.
 * Because ScreenData is static, each new construction overwrites the values that every reader
 * sees.
 */
package com.zenvetra.app.bean;

import android.util.Log;

/**
 * 根据当前手机屏幕宽高计算图表等尺寸，存储在ScreenData中
 */
public class SaveScreenData {
    /*
    获取屏幕宽、高
    */
    public SaveScreenData(int ScreenWidth, int ScreenHeight) {
        // Width and height are stored unchanged, before and apart from the bracket chosen below.
        ScreenData.setScreenWidth(ScreenWidth);
        ScreenData.setScreenHeight(ScreenHeight);
        setAllData(ScreenWidth, ScreenHeight);
    }

    /**
     * Picks one bracket by width first, then by height inside some width ranges, and writes the
     * axis title, chart title, labels and legend text sizes, the point size and BiaoQing. The
     * width ranges cover every int value, and inside each range the height tests cover every value
     * too. So exactly one branch runs and all six fields are always replaced, and no value from an
     * earlier call survives. In every branch the axis, labels and legend sizes are equal and the
     * chart title size is 3 to 5 larger.
     */
    private void setAllData(int ScreenWidth, int ScreenHeight) {
        // Also catches zero and negative widths, since this first test has no lower bound.
        if (ScreenWidth < 320) {//320W
            ScreenData.setAxisTitleTextSize(10);
            ScreenData.setChartTitleTextSize(13);
            ScreenData.setLabelsTextSize(10);
            ScreenData.setLegendTextSize(10);
            ScreenData.setPointSize(3);
            ScreenData.setBiaoQing(30);
            Log.d("ScreenData", "320-W,-H-");
        } else if (ScreenWidth >= 320 && ScreenWidth < 400) {//320W-400
            // A height of exactly 300 takes this smaller branch because the test is <=. By
            // contrast, in the 600 to 700 band a height of exactly 1000 takes the larger branch,
            // because there the test is < 1000.
            if (ScreenHeight <= 300) {//320W-400,-H-300
                ScreenData.setAxisTitleTextSize(13);
                ScreenData.setChartTitleTextSize(16);
                ScreenData.setLabelsTextSize(13);
                ScreenData.setLegendTextSize(13);
                ScreenData.setPointSize(4);
                ScreenData.setBiaoQing(35);
                Log.d("ScreenData", "320-W-400,-H-300");
            } else if (ScreenHeight > 300 && ScreenHeight <= 500) {//320W-400,300-H-500
                ScreenData.setAxisTitleTextSize(15);
                ScreenData.setChartTitleTextSize(18);
                ScreenData.setLabelsTextSize(15);
                ScreenData.setLegendTextSize(15);
                ScreenData.setPointSize(5);
                ScreenData.setBiaoQing(35);
                Log.d("ScreenData", "320-W-400,300-H-500");
            } else if (ScreenHeight > 500) {//320W-400,500-H-
                ScreenData.setAxisTitleTextSize(16);
                ScreenData.setChartTitleTextSize(19);
                ScreenData.setLabelsTextSize(16);
                ScreenData.setLegendTextSize(16);
                ScreenData.setPointSize(5);
                ScreenData.setBiaoQing(35);
                Log.d("ScreenData", "320-W-400,500-H-");
            }
        } else if (ScreenWidth >= 400 && ScreenWidth < 500) {//400-W-500
            // Worked example: width 480 and height 800 skip this branch because 800 > 750 and
            // reach the next one, which gives text sizes 24 and 28, point size 6 and BiaoQing 55.
            if (ScreenHeight <= 750) {//400-W-500,-H-750
                ScreenData.setAxisTitleTextSize(20);
                ScreenData.setChartTitleTextSize(24);
                ScreenData.setLabelsTextSize(20);
                ScreenData.setLegendTextSize(20);
                ScreenData.setPointSize(6);
                ScreenData.setBiaoQing(55);
                Log.d("ScreenData", "400-W-500,-H-750");
            } else if (ScreenHeight > 750) {//400-W-500,750-H-
                ScreenData.setAxisTitleTextSize(24);
                ScreenData.setChartTitleTextSize(28);
                ScreenData.setLabelsTextSize(24);
                ScreenData.setLegendTextSize(24);
                ScreenData.setPointSize(6);
                ScreenData.setBiaoQing(55);
                Log.d("ScreenData", "400-W-500,750-H-");
            }
        } else if (ScreenWidth >= 500 && ScreenWidth < 600) {//500-W-600
            ScreenData.setAxisTitleTextSize(27);
            ScreenData.setChartTitleTextSize(32);
            ScreenData.setLabelsTextSize(27);
            ScreenData.setLegendTextSize(27);
            ScreenData.setPointSize(7);
            ScreenData.setBiaoQing(65);
            Log.d("ScreenData", "500-W-600,-H-");
        } else if (ScreenWidth >= 600 && ScreenWidth < 700) {
            if (ScreenHeight < 1000) {//600-W-700,-H-1000
                ScreenData.setAxisTitleTextSize(28);
                ScreenData.setChartTitleTextSize(33);
                ScreenData.setLabelsTextSize(28);
                ScreenData.setLegendTextSize(28);
                ScreenData.setPointSize(7);
                ScreenData.setBiaoQing(75);
                Log.d("ScreenData", "600-W-700,-H-1000");
            } else if (ScreenHeight >= 1000) {
                ScreenData.setAxisTitleTextSize(30);
                ScreenData.setChartTitleTextSize(34);
                ScreenData.setLabelsTextSize(30);
                ScreenData.setLegendTextSize(30);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(75);
                Log.d("ScreenData", "600-W-700,1000-H-");
            }
        } else if (ScreenWidth >= 700 && ScreenWidth < 800) {//700-W-800
            // Same text sizes as the 600 to 700 band below height 1000, but with point size 8
            // instead of 7.
            if (ScreenHeight < 1000) {//700-W-800,-H-1000
                ScreenData.setAxisTitleTextSize(28);
                ScreenData.setChartTitleTextSize(33);
                ScreenData.setLabelsTextSize(28);
                ScreenData.setLegendTextSize(28);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(75);
                Log.d("ScreenData", "700-W-800,1000-H");
            } else if (ScreenHeight >= 1000 && ScreenHeight < 1200) {//700-W-800,1000-H-1200
                ScreenData.setAxisTitleTextSize(30);
                ScreenData.setChartTitleTextSize(34);
                ScreenData.setLabelsTextSize(30);
                ScreenData.setLegendTextSize(30);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(90);
                Log.d("ScreenData", "700-W-800,1000-H-1200");
            } else if (ScreenHeight >= 1200) {//700-W-800,1200-H-
                ScreenData.setAxisTitleTextSize(33);
                ScreenData.setChartTitleTextSize(37);
                ScreenData.setLabelsTextSize(33);
                ScreenData.setLegendTextSize(33);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(90);
                Log.d("ScreenData", "700-W-800,1200-H-");
            }
        } else if (ScreenWidth >= 800 && ScreenWidth < 1000) {//800-W-1000
            if (ScreenHeight <= 1200) {//800-W-1000,1200-H
                ScreenData.setAxisTitleTextSize(33);
                ScreenData.setChartTitleTextSize(37);
                ScreenData.setLabelsTextSize(33);
                ScreenData.setLegendTextSize(33);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(90);
                Log.d("ScreenData", "800-W-1000,1200-H");
            } else if (ScreenHeight > 1200) {//800-W-1000,H-1200
                ScreenData.setAxisTitleTextSize(35);
                ScreenData.setChartTitleTextSize(39);
                ScreenData.setLabelsTextSize(35);
                ScreenData.setLegendTextSize(35);
                ScreenData.setPointSize(8);
                ScreenData.setBiaoQing(90);
                Log.d("ScreenData", "800-W-1000,H-1200");
            }
        } else if (ScreenWidth >= 1000) {//1000-W-
            ScreenData.setAxisTitleTextSize(38);
            ScreenData.setChartTitleTextSize(42);
            ScreenData.setLabelsTextSize(38);
            ScreenData.setLegendTextSize(38);
            ScreenData.setPointSize(10);
            ScreenData.setBiaoQing(200);
            Log.d("ScreenData", "1000-W-,H");
        }
    }
}
