/*
 * Holds references to nine text views for a single item view; it has no methods or logic.
 */
package com.zenvetra.app.fitnessInfo;

import android.widget.TextView;

public class HallViewHolder
{
  public TextView indexid;
  public TextView name;
  public TextView area;
  public TextView type;
  public TextView intro;
  public TextView x;
  public TextView y;
  public TextView capacity;
  public TextView function;
}
