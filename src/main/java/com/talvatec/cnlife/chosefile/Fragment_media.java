/*
 * Picker page that scans storage for files with common audio and video extensions.
 */
package com.talvatec.cnlife.chosefile;

/** 添加文件的"影音"页：存储卡上的影音文件 */
public class Fragment_media extends Fragment_All {
	@Override
	protected String[] suffixes() {
		return new String[] { ".mp3", ".amr", ".wav", ".aac", ".mp4", ".3gp", ".avi", ".rmvb" };
	}
}
