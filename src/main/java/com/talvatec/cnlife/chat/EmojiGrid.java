/*
 * Shows the shared emoji list from EmoticonUtil as a seven-column grid of text cells, followed by
 * one extra delete cell, and turns taps into calls on the registered OnEmojiItemClickListener. The
 * adapter and the click handler both read the same emojis list and use position < emojis.size() to
 * tell an emoji cell from the delete cell.
 */
package com.talvatec.cnlife.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/** 表情格子：点一个表情或最后的“删除”，交给监听者 */
public class EmojiGrid extends GridView {

	public interface OnEmojiItemClickListener {
		/**
		 * emojiid is the grid position, which is also the index into EmoticonUtil.getEmojis().
		 */
		void onEmojiItemClick(int emojiid, String emojiName);

		void onEmojiDelClick();
	}

	private OnEmojiItemClickListener listener;
	private final List<String> emojis = EmoticonUtil.getEmojis();

	public EmojiGrid(Context context) {
		super(context);
		setNumColumns(7);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// There is one cell more than there are emojis. With the 20 emojis that gives 21
				// cells, three full rows of seven, and the last cell at position 20 is delete.
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps the previous cell's size and text, so every property is
				// set again below.
				TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				tv.setGravity(Gravity.CENTER);
				tv.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
				tv.setTextSize(position < emojis.size() ? 22 : 14);
				tv.setText(position < emojis.size() ? emojis.get(position) : "删除");
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, taps are ignored.
				if (listener == null) {
					return;
				}
				if (position < emojis.size()) {
					listener.onEmojiItemClick(position, emojis.get(position));
				} else {
					listener.onEmojiDelClick();
				}
			}
		});
	}

	public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
		this.listener = listener;
	}
}
