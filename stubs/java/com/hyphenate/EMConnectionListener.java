/*
 * Stand-in for the Hyphenate chat SDK's EMConnectionListener: told when the in-process chat
 * service (see chat/EMClient) connects a login.
 */
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
