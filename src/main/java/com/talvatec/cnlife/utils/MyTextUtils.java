/*
 * Static helper that puts the given string into a TextView.
 */
package com.talvatec.cnlife.utils;

import android.widget.TextView;

public class MyTextUtils {

	public static void setText(TextView tv, String content) {
		tv.setText(content);
	}
}
