/*
 * Builds the list of emoji strings from fixed Unicode code points once and hands the same shared
 * list to every caller; getEmojis triggers the build itself.
 */
package com.talvatec.cnlife.chat;

import java.util.ArrayList;
import java.util.List;

/** 表情：系统字体显示的 Unicode 表情，文字里原样保存，收发两端都不用另行转换 */
public class EmoticonUtil {

	private static final int[] CODES = { 0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E, 0x1F622,
			0x1F62D, 0x1F620, 0x1F631, 0x1F634, 0x1F914, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F389 };
	private static final List<String> emojis = new ArrayList<String>();

	/** 准备表情列表，重复调用无副作用 */
	public static synchronized void initEmoji() {
		if (emojis.isEmpty()) {
			for (int code : CODES) {
				// toChars gives a surrogate pair for code points above 0xFFFF and a single char
				// for 0x2764.
				emojis.add(new String(Character.toChars(code)));
			}
		}
	}

	public static List<String> getEmojis() {
		initEmoji();
		return emojis;
	}
}
