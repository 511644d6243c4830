/*
 * Hides a field's hint while it has focus and restores it when focus leaves. Each field's hint is
 * kept in a weak map, so one listener can serve several fields without keeping them alive.
 */
package com.talvatec.cnlife.utils;

import android.view.View;
import android.widget.TextView;

import java.util.WeakHashMap;

/** 输入框得到焦点时清掉提示，失去焦点时还原；一个实例可给几个输入框共用 */
public class EditTextCleanHintListener implements View.OnFocusChangeListener {

	private final WeakHashMap<View, CharSequence> hints = new WeakHashMap<View, CharSequence>();

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast means the listener may only be set on TextView subclasses.
		TextView et = (TextView) v;
		if (hasFocus) {
			hints.put(v, et.getHint());
			et.setHint("");
		} else if (hints.containsKey(v)) {
			et.setHint(hints.get(v));
		}
	}
}
