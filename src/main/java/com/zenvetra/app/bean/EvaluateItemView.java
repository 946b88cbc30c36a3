/*
 * Groups the views of one evaluation row in public fields: image, time, rating bar, text and name.
 */
package com.zenvetra.app.bean;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class EvaluateItemView {
	public ImageView image;
	public TextView createtime;
	public RatingBar starlevel;
	public TextView context;
	public TextView name;
	
}
