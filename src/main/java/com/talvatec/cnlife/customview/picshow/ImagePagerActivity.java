/*
 * Shows the image_urls extra as pages that are built on demand and removed when they leave the
 * pager, each loaded through the shared image loader. A current/total indicator follows page
 * changes, and tapping any image closes the screen.
 */
package com.talvatec.cnlife.customview.picshow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.ILUtil;

/**
 * 大图浏览：extra image_urls（http:// 或 file:// 地址）从第 image_index 张开始左右翻看，点图片关闭
 */
public class ImagePagerActivity extends Activity {
	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			// A missing extra becomes an empty array, giving a pager with no pages and an
			// indicator of 0/0.
			urls = new String[0];
		}
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager_hacky);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ILUtil.getImageLoder().displayImage(urls[position], iv, ILUtil.getOptionsSquere());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// Only an index inside the array moves the pager; 0, negative values and values past the
		// end leave it on the first page.
		if (index > 0 && index < urls.length) {
			pager.setCurrentItem(index);
		}
		// Set once directly, because no page-change callback fires when the pager stays on page 0.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Positions are zero-based, so position 2 of five shows "3/5".
		indicator.setText((urls.length == 0 ? 0 : position + 1) + "/" + urls.length);
	}
}
