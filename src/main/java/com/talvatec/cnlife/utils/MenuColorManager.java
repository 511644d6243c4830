/*
 * Keeps one registry of menu buttons from many screens, held by weak references so that closed
 * screens can be collected. setColor marks a new message and paints every live button; resetColor
 * clears the mark and restores each button. addMenu paints a newly registered button at once when
 * the mark is set, so screens opened later match the others. Cleared references are dropped during
 * setColor and resetColor.
 */
package com.talvatec.cnlife.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 各页面的菜单按钮：来了新消息（广播com.talvatec.clfile.menucolor）时一起变色 */
public class MenuColorManager {

	/** 有新消息时菜单按钮的颜色 */
	private static final int NEW_MSG_COLOR = Color.rgb(0xFF, 0x98, 0x00);
	private static MenuColorManager instance;
	private final List<WeakReference<View>> menus = new ArrayList<WeakReference<View>>();
	private boolean colorChange;

	public static synchronized MenuColorManager getInstance() {
		if (instance == null) {
			instance = new MenuColorManager();
		}
		return instance;
	}

	/** 登记一个菜单按钮，已有新消息时马上变色 */
	public void addMenu(View menu) {
		menus.add(new WeakReference<View>(menu));
		if (colorChange) {
			paint(menu);
		}
	}

	/** 来了新消息 */
	public void setColor() {
		colorChange = true;
		// Loops over a copy so that removing cleared references does not cause a
		// ConcurrentModificationException.
		for (WeakReference<View> ref : new ArrayList<WeakReference<View>>(menus)) {
			View menu = ref.get();
			if (menu == null) {
				menus.remove(ref);
			} else {
				paint(menu);
			}
		}
	}

	/** 消息已看过：菜单按钮恢复原色 */
	public void resetColor() {
		colorChange = false;
		for (WeakReference<View> ref : new ArrayList<WeakReference<View>>(menus)) {
			View menu = ref.get();
			if (menu == null) {
				// The restore depends on the view type: text turns white, images lose the color
				// filter, and other views get a transparent background.
				menus.remove(ref);
			} else if (menu instanceof TextView) {
				((TextView) menu).setTextColor(Color.WHITE);
			} else if (menu instanceof ImageView) {
				((ImageView) menu).clearColorFilter();
			} else {
				menu.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/** 菜单第一项据此显示新消息红点 */
	public boolean isColorChange() {
		return colorChange;
	}

	private void paint(View menu) {
		// TextView is checked first, so a Button, which is a TextView, gets its text colored
		// rather than its background.
		if (menu instanceof TextView) {
			((TextView) menu).setTextColor(NEW_MSG_COLOR);
		} else if (menu instanceof ImageView) {
			((ImageView) menu).setColorFilter(NEW_MSG_COLOR);
		} else {
			menu.setBackgroundColor(NEW_MSG_COLOR);
		}
	}
}
