/*
 * Keeps chat user profiles in a process-wide singleton. Lookups check a memory map, then the
 * database, and remember what they find; saves write the row and refresh the map. It also gathers
 * the current account's conversations that have a last message, newest first.
 */
package com.talvatec.cnlife.easemob.util;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.talvatec.cnlife.easemob.bean.EasemobUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 环信用户资料的缓存（内存加 LitePal 表 easemobuser），以及当前账号的环信会话列表。
 */
public class EaseCacheUtil {
	private static EaseCacheUtil instance;
	/**
	 * Keyed by chat user name and holds only users that were found, so a missing user hits the
	 * database on every lookup.
	 */
	private final Map<String, EasemobUser> users = new HashMap<String, EasemobUser>();

	public static synchronized EaseCacheUtil getInstance() {
		if (instance == null) {
			instance = new EaseCacheUtil();
		}
		return instance;
	}

	/** 保存或更新一个环信用户的昵称、头像和会员id */
	public synchronized void saveEaseMobUser(String nickName, String avatar, String memberId,
			String easeUserName) {
		// Null or empty names are ignored, so no row without a key is written.
		if (easeUserName == null || easeUserName.length() == 0) {
			return;
		}
		// Reusing the loaded record lets save() update its row instead of adding a second one for
		// the same name.
		EasemobUser user = getEaseMobUser(easeUserName);
		if (user == null) {
			user = new EasemobUser();
			user.setEaseUserName(easeUserName);
		}
		user.setNickName(nickName);
		user.setAvatar(avatar);
		user.setMemberId(memberId);
		user.save();
		users.put(easeUserName, user);
	}

	/** 缓存中的用户，没有时为 null */
	public synchronized EasemobUser getEaseMobUser(String easeUserName) {
		EasemobUser user = users.get(easeUserName);
		if (user == null && easeUserName != null) {
			user = DataSupport.where("easeUserName = ?", easeUserName).findFirst(EasemobUser.class);
			if (user != null) {
				users.put(easeUserName, user);
			}
		}
		return user;
	}

	/** 当前账号有消息的会话，最新的在前 */
	public List<EMConversation> loadConversationList() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMClient.getInstance().chatManager()
				.getAllConversations().values()) {
			// Conversations without a last message are left out, which also keeps the comparator
			// from reading a null message.
			if (conversation.getLastMessage() != null) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Compares rather than subtracts, since the long difference of two times cannot
				// safely be returned as an int.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		return list;
	}
}
