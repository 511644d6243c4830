/*
 * Holds message module numbers and builds the string key ("mark") that groups a message with its
 * conversation or list row. getMark joins the current user's member id, the type, the garden code
 * and a message-specific part, all read from SPUtils except the last. getMarkByTp chooses by the
 * numeric tp which MsgItemBean fields form that key. Types it does not list give an empty key.
 */
package com.talvatec.cnlife.receive;

import android.text.TextUtils;

import com.talvatec.cnlife.beans.MsgBean;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

public class MessageConstant {

	// 消息模块
	public static final int MOD_SYS = 1; // **系统消息
	public static final int MOD_SP = 2; // **审批消息
	public static final int MOD_YTS = 3; // **移动神器通知
	public static final int MOD_DP = 4; // **达派消息
	public static final int MOD_GT = 6; // **个推推送消息
	public static final int MOD_ZXH = 7;
	public static final int MOD_YQ = 8; // **云球消息

	/**
	 * The parts are joined with no separator in a fixed order; for memId "5", type "101", garden
	 * code "G1" and onlyMark "7x" the result is "5101G17x".
	 */
	public static String getMark(String onlyMark, String type) {
		MyUtils.logE("getMark", "onlyMark------" + onlyMark + "-----type------"
				+ type);
		return new StringBuilder().append(SPUtils.getMemId()).append(type)
				.append(SPUtils.getGardenCode()).append(onlyMark).toString();
	}

	public static String getMarkByTp(MsgBean.MsgItemBean info) {
		String tp = info.getTp();
		// A message with no type is keyed by its member id alone.
		if (TextUtils.isEmpty(tp)) {
			tp = String.valueOf(info.getMemberId());
		} else {
			// tp must be numeric: Integer.valueOf throws NumberFormatException on other text, and
			// nothing here catches it.
			switch (Integer.valueOf(tp)) {
			case 1:
			case 2:
			case 3:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				// Member id and belong id are joined directly; 12 and 34 give "1234".
				tp = new StringBuilder().append(
						String.valueOf(info.getMemberId())).append(
						String.valueOf(info.getBelongId())).toString();
				break;
			case 9:
			case 14:
			case 15:
				// 圈子、部门、个人聊天：每个会话一行
				tp = String.valueOf(info.getBelongId());
				break;
			case 17:
				// The key comes only from the current user and company, so every type-17 message
				// gets the same key.
				tp = new StringBuilder().append(SPUtils.getMemId())
						.append(SPUtils.getCompanyCode()).toString();
				break;
			case 31:
				tp = new StringBuilder()
						.append(String.valueOf(info.getMemberId()))
						.append(String.valueOf(info.getBelongMsg())).toString();
				break;
			case 32:
				// 类型本身即为标记
				break;
			case 100:
			case 101:
			case 102:
			case 103:
				// The belong name is appended as text after the member id, and then getMark
				// prefixes the user, type and garden.
				tp = getMark(String.valueOf(info.getMemberId()) + info.getBelongNm(), tp);
				break;
			case 108:
				// 园区圈聊天：与 GardenChatPostUtil 存的标记一致
				tp = getMark(String.valueOf(info.getBelongId()), tp);
				break;
			case 104:
			case 105:
			case 106:
			case 107:
			case 109:
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
				tp = getMark(String.valueOf(info.getMemberId())
						+ String.valueOf(info.getBelongId()), tp);
				break;
			default:
				// An empty key marks a type this method does not map.
				tp = "";
				break;
			}
		}
		return tp;
	}
}
