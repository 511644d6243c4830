/*
 * Draws 27 labels, # then A to Z, in equal slices of its height, and maps touch positions onto the
 * same slices. The listener hears a letter each time the finger enters a new slice; lifting or
 * cancelling the touch resets the choice.
 */
package com.talvatec.cnlife.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 列表右侧的字母索引条：按下或滑过一个字母时通知监听者 */
public class BladeView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnBladeViewItemClickListener {
		void onItemClick(String letter);
	}

	private OnBladeViewItemClickListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the last reported slice, or -1 when no touch is active, so resting on one letter
	 * reports it only once.
	 */
	private int choose = -1;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnBladeViewItemClickListener(OnBladeViewItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each label's baseline sits at the bottom of its slice, raised by the font descent so
			// the text stays inside the slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			return true;
		}
		// For example, with height 540, y = 100 gives 100 / 540 * 27 = 5, which is "E". Results
		// outside 0 to 26 are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index >= 0 && index < LETTERS.length && index != choose) {
			choose = index;
			if (listener != null) {
				listener.onItemClick(LETTERS[index]);
			}
		}
		return true;
	}
}
