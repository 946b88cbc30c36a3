/*
 * Holds the views of one market row; MarketInfoAdapter fills these fields once per inflated row
 * and reads them back through the view tag.
 */
package com.zenvetra.app.marketInfo;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
  public TextView indexId;
  public TextView operTime;
  public ImageView advPicture;
  public TextView advTitle;
  public TextView advContent;
  public TextView advCompId;
  public TextView advCompName;
  public TextView advPrice;
}
