/*
 * Holds references to one image view and five text views for a single item view, with no methods.
 */
package com.zenvetra.app.fitnessInfo;

import android.widget.ImageView;
import android.widget.TextView;

public class MemberFitnessViewHolder
{
  public ImageView PICPATH;
  public TextView NAME;
  public TextView TOTALENERGY;
  public TextView TOTALTIME;
  public TextView tv_distance;
  public TextView tv_city;
}
