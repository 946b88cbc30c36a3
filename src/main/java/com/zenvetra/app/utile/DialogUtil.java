/*
 * Shows a modal notice with one confirm button whose click closes the dialog and finishes the
 * calling activity. setCancelable(false) blocks dismissal with the back key, so confirming is the
 * only way out.
 */
package com.zenvetra.app.utile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 工具类
 * 
 */
public class DialogUtil {
	public static void showAlert_ok(final Activity ctx, String msg) {

		new AlertDialog.Builder(ctx).setTitle("友情提示").setCancelable(false)
				.setMessage(msg)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						ctx.finish();
					}
				}).show();
	}

}
