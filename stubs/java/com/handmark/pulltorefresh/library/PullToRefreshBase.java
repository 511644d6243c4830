/*
 * Stand-in for handmark's PullToRefresh library (PullToRefreshBase), which no package registry
 * serves. Written from the app's calls: a vertical layout around one refreshable view that calls
 * its OnRefreshListener2 when the person drags past the start or the end of that view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean pullArmed;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row at the top, so a drag down is a pull. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row at the bottom, so a drag up is a pull. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the "refreshing" state; called when a pull starts and when it completes. */
	protected abstract void onRefreshingChanged(boolean refreshing, boolean fromStart);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			onRefreshingChanged(false, true);
		}
	}

	/** What a pull down past the first row does; returns false if the mode or a running refresh forbids it. */
	public final boolean pullDownToRefresh() {
		if (refreshing || listener == null || !mode.permitsPullFromStart()) {
			return false;
		}
		refreshing = true;
		onRefreshingChanged(true, true);
		listener.onPullDownToRefresh(this);
		return true;
	}

	/** What a pull up past the last row does; returns false if the mode or a running refresh forbids it. */
	public final boolean pullUpToRefresh() {
		if (refreshing || listener == null || !mode.permitsPullFromEnd()) {
			return false;
		}
		refreshing = true;
		onRefreshingChanged(true, false);
		listener.onPullUpToRefresh(this);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullArmed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pullArmed && dy > pullDistance && isReadyForPullStart()) {
				pullArmed = false;
				pullDownToRefresh();
			} else if (pullArmed && -dy > pullDistance && isReadyForPullEnd()) {
				pullArmed = false;
				pullUpToRefresh();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
