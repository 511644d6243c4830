/*
 * Stand-in for the Hyphenate chat SDK's EMTextMessageBody: the text of a message kept by the
 * in-process chat service (see EMClient).
 */
package com.hyphenate.chat;

public class EMTextMessageBody {
	private final String message;

	EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
