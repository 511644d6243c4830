/*
 * Stand-in for the Hyphenate chat SDK's EMMessage: a text message of the in-process chat service
 * (see EMClient), with its sender, receiver (user name or group id), time and string attributes.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE, LOCATION
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private final String from;
	private final String to;
	private final long msgTime = System.currentTimeMillis();
	private final EMTextMessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, String from, String to, EMTextMessageBody body) {
		this.type = type;
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** A text message from the logged-in user to a user name or a group id. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Type.TXT, EMClient.getInstance().getCurrentUser(), to,
				new EMTextMessageBody(content));
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMTextMessageBody getBody() {
		return body;
	}

	/** A null value removes the attribute, as in the message's JSON attributes. */
	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
