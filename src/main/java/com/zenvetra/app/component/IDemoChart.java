package com.zenvetra.app.component;

public interface IDemoChart {
  /**
   * Map keys under which a chart's name and description are stored.
   */
  public static final String NAME = "name";
  public static final String DESC = "desc";

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();
}
