/*
 * Stand-in for EaseUI's EaseUser, the Hyphenate chat UI's user profile: a chat user name with the
 * nick and avatar the app gives it (the chat server can't be had here, see chat/EMClient).
 */
package com.hyphenate.easeui.domain;

import android.text.TextUtils;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;
	private String initialLetter;

	public EaseUser(String username) {
		this.username = username;
	}

	/** The nick, or the user name while there is none. */
	public String getNick() {
		return TextUtils.isEmpty(nick) ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}
