/*
 * Stand-in for shizhefei's ViewPagerIndicator library (ScrollIndicatorView), which no package
 * registry serves. Written from the app's calls: a horizontally scrolling row of tabs that marks the
 * selected one (its colour through the transition listener, and the scroll bar under it).
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {

	private final LinearLayout tabs;
	private ColorBar scrollBar;
	private OnTransitionTextListener transition;
	private int current = -1;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener transition) {
		this.transition = transition;
		setCurrentItem(current);
	}

	/** One tab a page, from the adapter; a click on a tab shows its page. */
	void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager viewPager) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			View tab = adapter.getViewForTab(i, null, tabs);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		setCurrentItem(viewPager.getCurrentItem());
	}

	void setCurrentItem(int index) {
		current = index;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setSelected(i == index);
			if (transition != null) {
				transition.onTransition(tab, i == index);
			}
		}
		View selected = tabs.getChildAt(index);
		if (selected != null) {
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View selected = tabs.getChildAt(current);
		if (scrollBar != null && selected != null) {
			scrollBar.draw(canvas, selected.getLeft(), selected.getRight(), getHeight());
		}
	}
}
