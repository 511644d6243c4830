/*
 * Keeps one lazily created instance that shows two kinds of AlertDialog. The confirm dialog calls
 * sure or cancle on the given OnCancle according to the button pressed; the warning has only an OK
 * button. Closing the confirm dialog with back calls neither callback.
 */
package com.talvatec.cnlife.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 确认框和提示框 */
public class MyDialogManager {

	private static MyDialogManager instance;

	public static synchronized MyDialogManager getI() {
		if (instance == null) {
			instance = new MyDialogManager();
		}
		return instance;
	}

	public interface OnCancle {
		void sure();

		void cancle();
	}

	/** 确定/取消，选哪个就回调哪个 */
	public void showWithClickDialog(Context context, String message, final OnCancle onCancle) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCancle.sure();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCancle.cancle();
					}
				}).show();
	}

	/** 只有"确定"的提示 */
	public void showWarnDialog(Context context, String message) {
		// With a null listener, the button only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}
}
