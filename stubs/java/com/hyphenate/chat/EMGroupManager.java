/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: its chat server can't be had here. Keeps
 * each group's members in memory for the whole process. In the real system the app's server
 * enrols the members; here a user joins a group by opening its chat (EaseChatFragment) or by
 * sending to it, and group messages reach the members that have joined by then.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
	/** Group id -> members' user names. */
	private static final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

	EMGroupManager() {
	}

	/** The groups are held in memory for the process: there is nothing to load. */
	public void loadAllGroups() {
	}

	/** Makes the logged-in user a member of the group. */
	public void joinGroup(String groupId) {
		String user = EMClient.getInstance().getCurrentUser();
		if (user != null) {
			join(groupId, user);
		}
	}

	/** Adds the user to the group and returns the group's other members. */
	List<String> join(String groupId, String user) {
		synchronized (members) {
			Set<String> group = members.get(groupId);
			if (group == null) {
				group = new LinkedHashSet<String>();
				members.put(groupId, group);
			}
			group.add(user);
			List<String> others = new ArrayList<String>(group);
			others.remove(user);
			return others;
		}
	}
}
