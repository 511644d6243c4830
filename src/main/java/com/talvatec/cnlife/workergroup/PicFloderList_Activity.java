/*
 * Queries MediaStore for each image's file path and bucket name, groups the images by bucket in
 * first-seen order, and lists every group with its first image as a cover, its name and its size.
 * Tapping a group starts Addpic_Activity with a copy of that group and the max count from this
 * page's own intent. addPicActivity registers this page with the application so that it closes
 * together with the image grid.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.ImageItem;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册文件夹列表：按文件夹列出手机里的图片，点一个进入图片格子（Addpic_Activity）。
 * 选好后两页一起关闭，结果按 Constans.pic_tag 留在 Constans.headUrl 或 Constans.publish_pics。
 */
public class PicFloderList_Activity extends BaseNoTitleActivity {
	/**
	 * names mirrors the map's keys in insertion order, so a list position maps straight to a
	 * folder. Both are filled only in loadFolders, before the adapter is set.
	 */
	private final Map<String, ArrayList<ImageItem>> folders = new LinkedHashMap<String, ArrayList<ImageItem>>();
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_floder_list);
		CloudLifeApplication.getI().addPicActivity(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("相册");
		// Loaded before the adapter is attached, so the first layout already has the right count.
		loadFolders();
		ListView lv = (ListView) findViewById(R.id.lv_allfiles);
		lv.setAdapter(new CommonAdapter(this, R.layout.item_image_bucket) {
			@Override
			public void getView(View view, int position) {
				List<ImageItem> images = folders.get(names.get(position));
				ImageView image = MyUtils.getViewFromVH(view, R.id.image);
				TextView name = MyUtils.getViewFromVH(view, R.id.name);
				TextView count = MyUtils.getViewFromVH(view, R.id.count);
				// Each group holds at least one image, because a group is created only when its
				// first image is added.
				ILUtil.getImageLoder().displayImage("file://" + images.get(0).imagePath, image,
						ILUtil.getOptionsSquere());
				name.setText(names.get(position));
				count.setText(images.size() + "张");
			}

			@Override
			public int getCount() {
				return names.size();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PicFloderList_Activity.this, Addpic_Activity.class);
				// Passes a copy of the group's list, so the next page gets its own ArrayList.
				intent.putExtra("images", new ArrayList<ImageItem>(folders.get(names.get(position))));
				// Falls back to 6 when the caller gave no max.
				intent.putExtra("max", getIntent().getIntExtra("max", 6));
				startActivity(intent);
			}
		});
		if (names.isEmpty()) {
			ToastUtils.showCustomToast("相册里没有图片");
		}
	}

	/** 从媒体库读出全部图片，按所在文件夹分组 */
	private void loadFolders() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		// A null cursor leaves both collections empty, which leads to the empty-album toast in
		// onCreate.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (MyUtils.isEmptyString(path)) {
				continue;
			}
			String folder = cursor.getString(1);
			if (MyUtils.isEmptyString(folder)) {
				// Images with no bucket name are grouped under "其他".
				folder = "其他";
			}
			ArrayList<ImageItem> images = folders.get(folder);
			if (images == null) {
				images = new ArrayList<ImageItem>();
				folders.put(folder, images);
				names.add(folder);
			}
			ImageItem item = new ImageItem();
			item.imagePath = path;
			images.add(item);
		}
		// The cursor is closed only after the loop has finished.
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			finish();
		}
	}
}
