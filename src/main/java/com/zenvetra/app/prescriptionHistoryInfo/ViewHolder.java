/*
 * Holds the five text views of one history row, stored as the row view's tag.
 */
package com.zenvetra.app.prescriptionHistoryInfo;

import android.widget.TextView;

public class ViewHolder {
	// 历史信息
	public TextView sportItem;
	public TextView mbnh;
	public TextView sportType;
	public TextView stage;
	public TextView worth;

}
