/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: its chat server can't be had here. Keeps
 * every user's conversations in memory for the whole process, keyed by user name. A sent message
 * is stored in the sender's conversation and in each receiver's (the peer, or the group's other
 * members as the backend has them, see EMGroupManager), unread there; it reaches the registered
 * EMMessageListeners once its receiver is the logged-in user: at once, at that user's next login,
 * or when a listener is added.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	/** User name -> (peer user name or group id -> conversation). */
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** User name -> messages stored for the user but not yet handed to a listener. */
	private static final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();

	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager() {
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		EMClient.post(new Runnable() {
			@Override
			public void run() {
				deliverPending();
			}
		});
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The conversations are held in memory for the process: there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with a peer or a group, or null if it holds no message. */
	public EMConversation getConversation(String id) {
		synchronized (conversations) {
			Map<String, EMConversation> own = conversations.get(EMClient.getInstance().getCurrentUser());
			return own == null ? null : own.get(id);
		}
	}

	/** The logged-in user's conversations by peer user name or group id. */
	public Map<String, EMConversation> getAllConversations() {
		synchronized (conversations) {
			Map<String, EMConversation> own = conversations.get(EMClient.getInstance().getCurrentUser());
			return own == null ? new LinkedHashMap<String, EMConversation>()
					: new LinkedHashMap<String, EMConversation>(own);
		}
	}

	/**
	 * Stores the message in the sender's conversation at once; the receivers (a group's members are
	 * asked of the backend, see EMGroupManager) get it from another thread, as from the chat server.
	 */
	public void sendMessage(final EMMessage message) {
		final String from = message.getFrom();
		if (from == null) {
			EMClient.log("not logged in: message dropped");
			return;
		}
		final String to = message.getTo();
		final boolean single = message.getChatType() == EMMessage.ChatType.Chat;
		synchronized (conversations) {
			store(from, to, message, false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> receivers = single ? Collections.singletonList(to)
						: EMClient.getInstance().groupManager().getMembers(to);
				synchronized (conversations) {
					for (String receiver : receivers) {
						if (!receiver.equals(from)) {
							store(receiver, single ? from : to, message, true);
							List<EMMessage> queue = pending.get(receiver);
							if (queue == null) {
								queue = new ArrayList<EMMessage>();
								pending.put(receiver, queue);
							}
							queue.add(message);
						}
					}
				}
				EMClient.log("sent from " + from + " to " + to);
				EMClient.post(new Runnable() {
					@Override
					public void run() {
						deliverPending();
					}
				});
			}
		}).start();
	}

	private void store(String user, String id, EMMessage message, boolean unread) {
		Map<String, EMConversation> own = conversations.get(user);
		if (own == null) {
			own = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, own);
		}
		EMConversation conversation = own.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			own.put(id, conversation);
		}
		conversation.add(message, unread);
	}

	/** Hands the logged-in user's pending messages to the listeners, if there are any. */
	void deliverPending() {
		String user = EMClient.getInstance().getCurrentUser();
		List<EMMessage> messages;
		synchronized (conversations) {
			if (user == null || listeners.isEmpty()) {
				return;
			}
			messages = pending.remove(user);
		}
		if (messages != null) {
			for (EMMessageListener listener : listeners) {
				listener.onMessageReceived(messages);
			}
		}
	}
}
