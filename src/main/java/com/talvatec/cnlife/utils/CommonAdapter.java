/*
 * Base list adapter where every row uses one layout. The framework's getView inflates that layout
 * only when no row is being reused, then passes the view to the subclass's two-argument getView to
 * fill. Subclasses supply the count; getItem always returns null and the item id is the position.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** 每行用同一个布局；子类给出行数并填一行（控件用MyUtils.getViewFromVH取） */
public abstract class CommonAdapter extends BaseAdapter {

	private final Context context;
	private final int layoutId;

	public CommonAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public abstract void getView(View convertView, int position);

	@Override
	public abstract int getCount();

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its old contents, so subclasses must set every view on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		getView(convertView, position);
		return convertView;
	}
}
