/*
 * Holds fixed folders under external storage, plus mutable static state shared by the
 * image-picking pages. The static block creates the image, files and voice folders the first time
 * the class is used, so touching any member makes sure they exist.
 */
package com.talvatec.cnlife.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 本地目录，以及选图片时各页面共用的状态 */
public class Constans {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cnlife/";
	/** 拍照和压缩后的图片 */
	public static final String DIR_IMAGE = ROOT + "image/";
	/** 下载的文件 */
	public static final String DIR_FILES = ROOT + "files/";
	/** 语音缓存 */
	public static final String DIR_VOICE = ROOT + "voice/";
	/** 下载更新包的公共目录名（DownloadManager 只收系统的标准公共目录） */
	public static final String APKDOWNLOADPATH = Environment.DIRECTORY_DOWNLOADS;
	/** 更新包的完整路径 */
	public static final String APKPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
			+ APKDOWNLOADPATH + "/ClouldLife.apk";

	/** 要发布的图片路径（或assets里的默认封面名） */
	public static List<String> publish_pics = new ArrayList<String>();
	/** 相册里当前选中的图片 */
	public static List<String> current = new ArrayList<String>();
	/** 单选时选中的图片路径 */
	public static String headUrl = "";
	/** 选图方式：1单选到headUrl，2最多max张，3不限，4最多3张 */
	public static int pic_tag;

	static {
		// mkdirs returns false when a folder already exists or cannot be made; the result is
		// ignored.
		new File(DIR_IMAGE).mkdirs();
		new File(DIR_FILES).mkdirs();
		new File(DIR_VOICE).mkdirs();
	}
}
