/*
 * Grid adapter that shows a post's pictures as 80dp-tall, center-cropped thumbnails, loading each
 * one from the upload base plus PicList.getPic(). bind is the entry point. It sets the grid's
 * visibility, attaches a new adapter, and adds a click handler that builds the full URL list and
 * opens ImagePagerActivity at the tapped index.
 */
package com.talvatec.cnlife.workergroup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;

import java.util.List;

/** 帖子图片的缩略图格子 */
public class PicsAdapter extends BaseAdapter {
	private static final String UPLOAD = "http://app.example:8092/cnlife/upload/";
	private final Activity act;
	private final List<PicList> pics;

	public PicsAdapter(Activity act, List<PicList> pics) {
		this.act = act;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
		return pics == null ? 0 : pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused. convertView can only be an ImageView created below.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(act);
			// 80dp converted to pixels: at density 2.0 this is 160px.
			int size = (int) (80 * act.getResources().getDisplayMetrics().density);
			// AbsListView params are used because the GridView is the parent. Width fills the
			// column.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ILUtil.getImageLoder().displayImage(UPLOAD + pics.get(position).getPic(), iv, ILUtil.getOptionsSquere());
		return iv;
	}

	/** 在格子里显示帖子图片（没有图片时隐藏），点一张看大图 */
	public static void bind(final Activity act, GridView grid, final List<PicList> pics) {
		// Visibility is set before the adapter, so a post without pictures takes no space in its
		// row.
		grid.setVisibility(pics == null || pics.isEmpty() ? View.GONE : View.VISIBLE);
		grid.setAdapter(new PicsAdapter(act, pics));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The URLs are built when the tap happens, from the same list, so index position
				// matches the tapped thumbnail.
				String[] urls = new String[pics.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = UPLOAD + pics.get(i).getPic();
				}
				Intent intent = new Intent(act, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				act.startActivity(intent);
			}
		});
	}
}
