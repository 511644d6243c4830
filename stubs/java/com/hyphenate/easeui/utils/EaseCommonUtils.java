/*
 * Stand-in for EaseUI's EaseCommonUtils, helpers of the Hyphenate chat UI (its chat server can't
 * be had here, see chat/EMClient): a message's one-line digest and a user's index letter.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case LOCATION:
			return "[位置]";
		default:
			return message.getBody().getMessage();
		}
	}

	/** The first letter of the nick, upper case, or "#" when it is no latin letter. */
	public static void setUserInitialLetter(EaseUser user) {
		String nick = user.getNick();
		char letter = nick == null || nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
		user.setInitialLetter(letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#");
	}
}
