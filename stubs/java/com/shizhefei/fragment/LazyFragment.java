/*
 * Stand-in for shizhefei's ViewPagerIndicator library (LazyFragment), which no package registry
 * serves. Written from the app's calls: a support Fragment whose content is made only when the
 * fragment is first shown to the person (its page in a ViewPager becomes the current one).
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

	private LayoutInflater inflater;
	private FrameLayout layout;
	private Bundle savedState;
	private boolean lazyCreated;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		savedState = savedInstanceState;
		layout = new FrameLayout(getActivity());
		if (getUserVisibleHint()) {
			createLazy();
		}
		return layout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && layout != null && !lazyCreated) {
			createLazy();
		}
	}

	private void createLazy() {
		lazyCreated = true;
		onCreateViewLazy(savedState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (lazyCreated) {
			onPauseLazy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lazyCreated = false;
		layout = null;
	}

	/** Makes the content; called once the fragment is first visible. */
	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	protected void onPauseLazy() {
	}

	public void setContentView(int layoutResID) {
		layout.removeAllViews();
		inflater.inflate(layoutResID, layout, true);
	}

	public View findViewById(int id) {
		return layout == null ? null : layout.findViewById(id);
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}
}
