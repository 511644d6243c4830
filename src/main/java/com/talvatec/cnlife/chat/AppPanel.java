/*
 * A panel that hosts a single EmojiGrid filling it; callers pass the emoji click listener through,
 * choose whether the grid is shown by name, and hide or query the panel as a whole.
 */
package com.talvatec.cnlife.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** 输入框下的面板，现有一个表情面板 */
public class AppPanel extends LinearLayout {

	public static final String APP_PANEL_NAME_DEFAULT = "emoji";
	private final EmojiGrid emojiGrid;

	public AppPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		emojiGrid = new EmojiGrid(context);
		addView(emojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
		emojiGrid.setOnEmojiItemClickListener(listener);
	}

	/** 显示指定的面板 */
	public void swicthToPanel(String name) {
		// Any other name, null included, hides the grid but leaves the panel itself visible.
		emojiGrid.setVisibility(APP_PANEL_NAME_DEFAULT.equals(name) ? VISIBLE : GONE);
	}

	public void setPanelGone() {
		setVisibility(GONE);
	}

	public boolean isPanelVisible() {
		return getVisibility() == VISIBLE;
	}
}
