/*
 * Holds references to one image view and six text views for a single item view, with no logic.
 */
package com.zenvetra.app.fitnessInfo;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
  public ImageView PICPATH;
  public TextView MEMBERID;
  public TextView NAME;
  public TextView RANK;
  public TextView TOTALENERGY;
  public TextView TOTALTIME;
  public TextView xuanyan;
}
