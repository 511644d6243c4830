/*
 * Resizes a view to a bitmap's aspect ratio, using the smaller of two scales so the result fits
 * within a third of the screen width and a quarter of the screen height. Nothing changes when the
 * view, the bitmap or its layout params are missing.
 */
package com.talvatec.cnlife.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

/**
 * 聊天图片按原图比例显示，最宽为屏宽的1/3、最高为屏高的1/4
 */
public class SetImageViewHeightWidth {

	public static void setHeghtWidth(View view, Bitmap bitmap, int screenW, int screenH) {
		if (view == null || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return;
		}
		// A 600x300 bitmap on a 1080x1920 screen gives min(360/600, 480/300) = 0.6, so 360x180.
		// Small images are scaled up too.
		float scale = Math.min(screenW / 3f / bitmap.getWidth(), screenH / 4f / bitmap.getHeight());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Each side is clamped to at least one pixel so a very thin image never collapses to
			// zero.
			params.width = Math.max(1, (int) (bitmap.getWidth() * scale));
			params.height = Math.max(1, (int) (bitmap.getHeight() * scale));
			view.setLayoutParams(params);
		}
	}
}
