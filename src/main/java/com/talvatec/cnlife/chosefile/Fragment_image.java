/*
 * Picker page that scans storage for files with common image extensions.
 */
package com.talvatec.cnlife.chosefile;

/** 添加文件的"图片"页：存储卡上的图片文件 */
public class Fragment_image extends Fragment_All {
	@Override
	protected String[] suffixes() {
		return new String[] { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };
	}
}
