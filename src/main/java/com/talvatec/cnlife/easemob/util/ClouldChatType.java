/*
 * Shared string constants for the chat code: the values a message's CloudChatType attribute can
 * hold, and the keys used for message extension attributes and intent extras.
 */
package com.talvatec.cnlife.easemob.util;

public class ClouldChatType {

	// 群聊类型
	public static String TYPE_WORKGROUP = "9";// 工作群
	/**
	 * EaseMobHelp checks these type values: TYPE_SINGLE and TYPE_WORKGROUP let a message notify
	 * whatever its garden code, and TRUEHEART replaces the sender name in the notification text.
	 */
	public static  String TYPE_SINGLE = "15";// 用户单聊
	public static  String TYPE_NEIGHBOUR = "108";// 邻居聊天
	public static  String TRUEHEART = "TrueHeart";// 真心话

	/**
	 * Attribute key under which each message carries one of the chat type values above.
	 */
	public static final String EASE_CHAT_TYPE = "CloudChatType";
	public static final String EASE_CHAT_COMPANY_CODE = "companycode";
	public static final String EASE_CHAT_GARDENCODE = "gardencode";
	public static final String EASE_CHAT_USER_ID = "ChatUserId";
	public static final String EASE_CHAT_USER_NICK = "ChatUserNick";
	public static final String EASE_CHAT_USER_PIC = "ChatUserPic";
	public static final String EASE_CHAT_easemobId = "easemobgid";
	public static final String EASE_CHAT_messageId = "messageID";
	public static final String EASE_CHAT_MEMBER_ID = "ChatMemberId";
	public static final String EASE_CHAT_MENBER_NAME = "menberName";
	public static final String EASE_CHAT_RECEIVE_PIC = "receivePic";



	public static final String INTENT_USER_PIC = "userpic";
	public static final String INTENT_Group_Id = "groupid";
	public static final String EASE_CHAT_ISNOTIFYCLEAR = "isNotifyClear";
	public static final String INTENT_MSG_TP = "msgTp";
}
