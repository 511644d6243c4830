/*
 * Binds a list of items to rows that all inflate from one layout id. For each position, getView
 * gets or creates the row's ViewHolder and passes it, with the item at that position, to the
 * subclass's convert, which fills in the row's widgets.
 */
package com.talvatec.cnlife.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 一个数据列表、每行同一个布局；子类在convert里用ViewHolder填一行 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> data;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	/**
	 * This runs on every getView, including for recycled rows, so it must set every widget it
	 * uses; a widget it leaves untouched still shows the previous item's value.
	 */
	public abstract void convert(ViewHolder helper, T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
