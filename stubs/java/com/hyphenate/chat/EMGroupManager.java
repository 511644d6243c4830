/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: its chat server can't be had here. In the
 * real system the app's server enrols every circle member in the circle's chat group (its
 * easemobgid), and the app never joins a group itself. Here the group's members are asked of the
 * backend stand-in (stubs/server, route /easemob/groupMembers) each time a group message is
 * delivered, so members added, removed or leaving, and a dissolved circle, follow the backend.
 */
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	/** The backend stand-in's list of a chat group's members' user names. */
	private static final String MEMBERS = "http://chat-server.example:8092/easemob/groupMembers?groupId=";

	EMGroupManager() {
	}

	/** The groups are kept by the backend: there is nothing to load. */
	public void loadAllGroups() {
	}

	/** The user names of the group's members as the backend has them now; none if it can't be asked. */
	List<String> getMembers(String groupId) {
		List<String> members = new ArrayList<String>();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(MEMBERS + URLEncoder.encode(groupId, "UTF-8"))
					.openConnection();
			InputStream in = c.getInputStream();
			try {
				JSONArray names = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("members");
				for (int i = 0; i < names.length(); i++) {
					members.add(names.getString(i));
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			EMClient.log("members of group " + groupId + " unknown: " + e);
		}
		return members;
	}
}
