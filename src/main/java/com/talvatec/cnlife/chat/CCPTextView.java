/*
 * A TextView that shows text with emoji by wrapping it in a SpannableString, adding no spans of
 * its own.
 */
package com.talvatec.cnlife.chat;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/** 显示带表情的文字；表情是 Unicode 字符（见 EmoticonUtil），由系统字体画出 */
public class CCPTextView extends TextView {

	public CCPTextView(Context context) {
		super(context);
	}

	public CCPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpannableString analyseString(String text) {
		// Null text becomes "", so setEmojiText(null) clears the view.
		return new SpannableString(text == null ? "" : text);
	}

	public void setEmojiText(String text) {
		setText(analyseString(text));
	}
}
