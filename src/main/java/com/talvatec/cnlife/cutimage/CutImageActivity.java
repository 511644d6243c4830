/*
 * Decodes a local image downsampled by powers of two and shows it in a square view as wide as the
 * screen. The confirm button cuts the centred square, shrinks it to at most 600 pixels a side and
 * returns it as JPEG bytes; the other button finishes without a result.
 */
package com.talvatec.cnlife.cutimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：extra path 为本地图片，框内显示的正方形（图片居中的最大正方形）即裁剪结果，
 * 确定后以 JPEG 字节数组 extra bitmap 返回
 */
public class CutImageActivity extends BaseNoTitleActivity {
	/** 返回的图片边长上限，字节数组要放进 Intent */
	private static final int MAX_SIDE = 600;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_image);
		bitmap = decode(getIntent().getStringExtra("path"));
		// A null path or an undecodable file ends the screen at once with a toast and no result.
		if (bitmap == null) {
			ToastUtils.showCustomToast("图片加载失败");
			finish();
			return;
		}
		ImageView src_pic = (ImageView) findViewById(R.id.src_pic);
		// 正方形的显示区，居中裁切，所见即所得
		src_pic.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
		src_pic.setImageBitmap(bitmap);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.bt_cancle).setOnClickListener(this);
	}

	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the short side would still be at least 600. Example: 3000 by
		// 4000 tries 1500 and then 750, stops at 375, so the sample is 4 and the image decodes at
		// about 750 by 1000.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int side = Math.min(w, h);
			Bitmap cut = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
			// Continuing the example, the 750 square is scaled to 600 by 600; a square of 600 or
			// less is kept as it is.
			if (side > MAX_SIDE) {
				cut = Bitmap.createScaledBitmap(cut, MAX_SIDE, MAX_SIDE, true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent data = new Intent();
			data.putExtra("bitmap", out.toByteArray());
			setResult(RESULT_OK, data);
		}
		// Reached for both buttons; the cancel path leaves the result unset.
		finish();
	}
}
