/*
 * Holds one row's views so a recycled row is rebound without looking them up again.
 */
package com.zenvetra.app.commentPrescription;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder {
    public TextView name;
    public TextView time;
    public TextView contents;
    public TextView id;
    public Button pingj;
		
    public RatingBar start0;
}
