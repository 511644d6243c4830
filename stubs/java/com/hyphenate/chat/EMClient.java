/*
 * Stand-in for the Hyphenate chat SDK's EMClient: its chat server can't be had here. Keeps the
 * accounts and the login in memory for the whole process (the server's side is static, so a test
 * that logs in as another member finds what was sent to it); conversations and messages are in
 * EMChatManager, group members in EMGroupManager. Results and deliveries are posted to the main
 * looper, as the real client hands them over later from its own thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
	private static final int INVALID_INPUT = 101;
	private static final int AUTHENTICATION_FAILED = 202;

	private static final EMClient instance = new EMClient();
	/**
	 * User name -> password. The app's server makes the chat accounts in the real system; here the
	 * first login of a name makes it, and later logins must give the same password.
	 */
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static volatile String currentUser;
	private static boolean debugMode;

	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * On success the user is logged in at once; the callback, the connection listeners and then the
	 * messages that reached the user while logged out follow on the main looper.
	 */
	public void login(String userName, String password, final EMCallBack callback) {
		final int error;
		synchronized (accounts) {
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				error = INVALID_INPUT;
			} else if (accounts.containsKey(userName) && !accounts.get(userName).equals(password)) {
				error = AUTHENTICATION_FAILED;
			} else {
				accounts.put(userName, password);
				currentUser = userName;
				error = 0;
			}
		}
		log("login " + userName + (error == 0 ? "" : " failed: " + error));
		post(new Runnable() {
			@Override
			public void run() {
				if (error == INVALID_INPUT) {
					callback.onError(error, "user name or password is empty");
				} else if (error == AUTHENTICATION_FAILED) {
					callback.onError(error, "wrong user name or password");
				} else {
					callback.onSuccess();
					for (EMConnectionListener listener : connectionListeners) {
						listener.onConnected();
					}
					chatManager.deliverPending();
				}
			}
		});
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	/** No push token is bound here, so unbindToken changes nothing. Returns 0, success. */
	public int logout(boolean unbindToken) {
		log("logout " + currentUser);
		currentUser = null;
		return 0;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void log(String text) {
		if (debugMode) {
			Log.d("EMClient", text);
		}
	}
}
