/*
 * Keeps one lazily created instance holding the application ContentResolver used to read the photo
 * gallery. init must run before the resolver is used, and only the first init's context is kept.
 */
package com.talvatec.cnlife.utils;

import android.content.ContentResolver;
import android.content.Context;

/** 相册助手（单例）：init 时取得应用的 ContentResolver，用于读取手机图库 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}
}
