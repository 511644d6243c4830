/*
 * Stand-in for EaseUI's EaseUI, the Hyphenate chat UI's entry point (its chat server can't be had
 * here, see chat/EMClient): holds the application context, the user profile provider, the
 * notifier, and the chat screens now in front (EaseChatFragment adds its activity while resumed).
 */
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static final EaseUI instance = new EaseUI();

	private Context appContext;
	private EaseUserProfileProvider userProvider;
	private final EaseNotifier notifier = new EaseNotifier();
	private final List<Activity> activityList = new ArrayList<Activity>();

	private EaseUI() {
	}

	public static EaseUI getInstance() {
		return instance;
	}

	/** False when already initialised for this application. */
	public synchronized boolean init(Context context, EMOptions options) {
		Context app = context.getApplicationContext();
		if (app == appContext) {
			return false;
		}
		appContext = app;
		notifier.init(app);
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	public synchronized boolean hasForegroundActivies() {
		return !activityList.isEmpty();
	}

	public synchronized void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
