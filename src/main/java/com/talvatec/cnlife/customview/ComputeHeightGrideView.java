/*
 * Measures with an at-most height of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can
 * carry, so the grid asks for the height of all its rows instead of scrolling.
 */
package com.talvatec.cnlife.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在可滚动布局里的GridView：高度撑开到显示全部行 */
public class ComputeHeightGrideView extends GridView {

	public ComputeHeightGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
