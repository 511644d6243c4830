/*
 * Fills a reused row's horizontal LinearLayout with one fixed-size square ImageView per picture
 * and starts loading each thumbnail (picMini) into it. Every call clears the container first, so a
 * null list leaves it empty.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvatec.cnlife.beans.KeepImgBean;

import java.util.List;

/** 把一条帖子的缩略图排进列表行里的横向 LinearLayout（行会复用，先清空） */
public class KeepLtImgViewLoader {
	private final LinearLayout container;
	private final Context context;

	public KeepLtImgViewLoader(LinearLayout container, Context context) {
		this.container = container;
		this.context = context;
	}

	public void loadData(List<KeepImgBean> picList) {
		container.removeAllViews();
		if (picList == null) {
			return;
		}
		// 80dp converted to pixels: a density of 2.0 gives 160px per side.
		int side = (int) (80 * context.getResources().getDisplayMetrics().density);
		for (KeepImgBean bean : picList) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
			// The margins are raw pixels, not dp.
			params.setMargins(0, 4, 4, 4);
			container.addView(iv, params);
			ILUtil.getImageLoder().displayImage("http://www.app-host.example:8092/cnlife/upload/" + bean.picMini, iv,
					ILUtil.getOptionsSquere());
		}
	}
}
