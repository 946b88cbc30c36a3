/*
 * Dialog built on BaseDialog whose constructor passes only the activity to the base constructor.
 */
package com.zenvetra.app.component;

import android.app.Activity;
import android.widget.Button;

import com.zenvetra.app.base.BaseDialog;

public class CustDialog extends BaseDialog{
	private Button okButton;
	
	public CustDialog(Activity context,String title,String msg) {
		super(context);
	}
	
	
}
