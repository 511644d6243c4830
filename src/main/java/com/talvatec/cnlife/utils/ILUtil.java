/*
 * Wraps the shared Universal Image Loader. getImageLoder initialises it with default settings from
 * the application context on first use. The two display options are built once on first request
 * and then reused; both cache in memory and on disk, and only getOptionsRound rounds the corners.
 */
package com.talvatec.cnlife.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talvatec.cnlife.application.CloudLifeApplication;

/** 图片加载：第一次用时初始化ImageLoader */
public class ILUtil {

	private static DisplayImageOptions optionsRound;
	private static DisplayImageOptions optionsSquere;

	/**
	 * Synchronized so that two threads cannot both run init.
	 */
	public static synchronized ImageLoader getImageLoder() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(CloudLifeApplication.getI()));
		}
		return loader;
	}

	/** 圆角（头像） */
	public static DisplayImageOptions getOptionsRound() {
		if (optionsRound == null) {
			// 20 is the corner radius in pixels given to RoundedBitmapDisplayer.
			optionsRound = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}
		return optionsRound;
	}

	/** 方图 */
	public static DisplayImageOptions getOptionsSquere() {
		if (optionsSquere == null) {
			optionsSquere = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return optionsSquere;
	}

	public static void displayImage(String url, ImageView imageView) {
		getImageLoder().displayImage(url, imageView, getOptionsSquere());
	}
}
