/*
 * Holds references to several text views and one image view for a single item view, with no
 * behaviour of its own.
 */
package com.zenvetra.app.fitnessInfo;

import android.widget.ImageView;
import android.widget.TextView;

public class ClassViewHolder
{
  public TextView remainDay;
  public TextView className;
  public TextView classTime;
  public TextView indexid;
  public TextView expertName;
  public TextView views;
  public ImageView expertPic;
}
