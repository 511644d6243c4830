/*
 * Grid adapter that shows local image files and records which ones are picked in static fields of
 * Constans. Constans.pic_tag chooses the mode: 2 allows up to max paths in Constans.current, 3 has
 * no limit, 4 allows up to 3, and any other value is single choice stored in Constans.headUrl.
 * getView rebuilds each cell's checked look from that static state, because cells are recycled. In
 * single mode, currentCheck and currentShadow follow the cell now showing the chosen image so that
 * the next tap can clear it. Callers read the selection from Constans, not from this adapter.
 */
package com.talvatec.cnlife.workergroup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.ImageItem;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	Activity act;
	List<ImageItem> dataList;
	/**
	 * Limit used only when pic_tag is 2; mode 4 has its own fixed limit of 3.
	 */
	private int max = 6;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Shadow and checkbox of the one checked cell in single mode. They refer to recycled views, so
	 * getView must repoint or clear them whenever a view is rebound.
	 */
	private View currentShadow;
	private CheckBox currentCheck;

	public ImageGridAdapter(Activity act, List<ImageItem> list) {
		this(act, list, 6);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, int max) {
		this.act = act;
		this.dataList = list;
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		this.max = max;
	}

	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The view is reused when possible, so every check state and background below is set on
		// each bind.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
		}
		final ImageView image = (ImageView) MyUtils.getViewFromVH(convertView,
				R.id.image);
		final CheckBox cb_addpic = (CheckBox) MyUtils.getViewFromVH(
				convertView, R.id.cb_addpic);
		final View rl_shadow = MyUtils.getViewFromVH(convertView,
				R.id.rl_shadow);

		final ImageItem item = dataList.get(position);
		final String imagePath = item.imagePath;
		String thumbnailPath = item.thumbnailPath;

		if (!MyUtils.isEmptyString(thumbnailPath)) // 缩略图存在时加载缩略图，否则加载原图
		{
			imageLoder.displayImage("file://" + thumbnailPath, image, options);
		}
		else
		{
			imageLoder.displayImage("file://" + imagePath, image, options);
		}

		// The checkbox ignores taps; the image's listener toggles it, so all selection rules stay
		// in one place.
		cb_addpic.setClickable(false);
		boolean singleMode = Constans.pic_tag != 2 && Constans.pic_tag != 3
				&& Constans.pic_tag != 4;
		boolean checked = singleMode ? (imagePath != null && imagePath
				.equals(Constans.headUrl)) : Constans.current.contains(imagePath);
		// If the tracked view has been rebound to an unselected image, the pointers are cleared so
		// that a later tap cannot uncheck an unrelated cell.
		if (singleMode && checked) {
			currentCheck = cb_addpic;
			currentShadow = rl_shadow;
		} else if (cb_addpic == currentCheck) {
			currentCheck = null;
			currentShadow = null;
		}
		if (checked) {
			cb_addpic.setChecked(true);
			rl_shadow.setBackgroundResource(R.color.half_transparency);
		} else {
			cb_addpic.setChecked(false);
			rl_shadow.setBackgroundResource(R.color.transparency);
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constans.pic_tag == 2)
				{
					int size = Constans.current.size();
					// With max 6 and 6 paths already chosen, tapping an unchecked image only shows
					// the limit toast.
					if (!cb_addpic.isChecked() && size < max) {
						cb_addpic.setChecked(true);
						rl_shadow
								.setBackgroundResource(R.color.half_transparency);
						Constans.current.add(imagePath);
					} else if (!cb_addpic.isChecked() && size >= max) {
						ToastUtils.showCustomToast("最多只能选择" + max + "张图片");
					} else {
						cb_addpic.setChecked(false);
						rl_shadow
								.setBackgroundResource(R.color.transparency);
						Constans.current.remove(imagePath);
					}
				}else if(Constans.pic_tag == 3)
				{
					if(!cb_addpic.isChecked())
					{
						cb_addpic.setChecked(true);
						rl_shadow
								.setBackgroundResource(R.color.half_transparency);
						// Mode 3 has no limit, so every unchecked tap adds its path.
						Constans.current.add(imagePath);
					}else
					{

						cb_addpic.setChecked(false);
						rl_shadow
								.setBackgroundResource(R.color.transparency);
						Constans.current.remove(imagePath);
					}
				}else if (Constans.pic_tag == 4)
				{
					int size = Constans.current.size();
					if (!cb_addpic.isChecked() && size < 3) {
						cb_addpic.setChecked(true);
						rl_shadow
								.setBackgroundResource(R.color.half_transparency);
						Constans.current.add(imagePath);
					} else if (!cb_addpic.isChecked() && size >= 3) {
						ToastUtils.showCustomToast("最多只能选择3张图片");
					} else {
						cb_addpic.setChecked(false);
						rl_shadow
								.setBackgroundResource(R.color.transparency);
						Constans.current.remove(imagePath);
					}
				} else // 单选：只保留一张选中的图片
				{
					// In single mode the previously checked cell is cleared before the tapped one
					// becomes current.
					if (null != currentCheck) {
						if (!currentCheck.equals(cb_addpic)) {
							currentCheck.setChecked(false);
							currentShadow
									.setBackgroundResource(R.color.transparency);
						}
					}
					currentCheck = cb_addpic;
					currentShadow = rl_shadow;
					// Tapping the chosen image again unchecks it and sets headUrl to the empty
					// string.
					if (cb_addpic.isChecked()) {
						cb_addpic.setChecked(false);
						rl_shadow
								.setBackgroundResource(R.color.transparency);
						Constans.headUrl = "";
					} else {
						cb_addpic.setChecked(true);
						rl_shadow
								.setBackgroundResource(R.color.half_transparency);
						Constans.headUrl = imagePath;
					}
				}
			}
		});

		return convertView;
	}
}
