/*
 * One gallery picture, with its original path and an optional thumbnail path. compareTo orders
 * newer files first by last-modified time, so sorting a list puts the latest photo at the top.
 */
package com.talvatec.cnlife.utils;

import java.io.File;
import java.io.Serializable;

/** 相册里的一张图片：原图路径和缩略图路径（可为空）；排序时新拍的在前 */
public class ImageItem implements Serializable, Comparable<ImageItem> {

	private static final long serialVersionUID = 1L;
	public String imagePath;
	public String thumbnailPath;

	@Override
	public int compareTo(ImageItem another) {
		// A null path or a missing file counts as time 0 and sorts last.
		long mine = imagePath == null ? 0 : new File(imagePath).lastModified();
		long other = another.imagePath == null ? 0 : new File(another.imagePath).lastModified();
		// Compares instead of subtracting, so the long difference is never narrowed to an int.
		return mine == other ? 0 : (mine > other ? -1 : 1);
	}
}
