/*
 * LitePal record, one row per chat user name, holding the nickname, avatar and member id that
 * EaseCacheUtil saves and looks up.
 */
package com.talvatec.cnlife.easemob.bean;

import org.litepal.crud.DataSupport;

/**
 * 环信用户的昵称、头像和会员id，按环信用户名（手机号）一行。
 */
public class EasemobUser extends DataSupport {
	/**
	 * The lookup key, queried as easeUserName = ? when the memory cache misses.
	 */
	private String easeUserName;
	private String nickName;
	private String avatar;
	private String memberId;

	public String getEaseUserName() {
		return easeUserName;
	}

	public void setEaseUserName(String easeUserName) {
		this.easeUserName = easeUserName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
