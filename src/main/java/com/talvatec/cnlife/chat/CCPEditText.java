/*
 * An EditText that inserts emoji text at the caret or over the selection, and hands out an input
 * connection that routes key events back into itself.
 */
package com.talvatec.cnlife.chat;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/** 可插入表情的输入框 */
public class CCPEditText extends EditText {

	public CCPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 在光标处插入一个表情 */
	public void setEmojiText(String emoji) {
		Editable text = getText();
		// The selection is -1 when there is no cursor, so clamp it to 0; min and max handle a
		// backward selection, so 5..2 replaces 2..5.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), emoji);
	}

	/** 给表情面板的删除键用：送来的按键交给本输入框处理 */
	public InputConnection getInputConnection() {
		return new BaseInputConnection(this, true) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				return dispatchKeyEvent(event);
			}
		};
	}
}
