/*
 * Stand-in for EaseUI's EaseNotifier, the Hyphenate chat UI's new-message notification (its chat
 * server can't be had here, see chat/EMClient): counts the new messages and their senders and
 * posts one status-bar notification built with the app's provider; reset() clears both.
 */
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike EaseUI's notifier, this stub checks no settings provider and never plays a tone or
 * vibrates: once init has run, every onNewMsg call posts or replaces the single notification with
 * id 341.
 */
public class EaseNotifier {
	public interface EaseNotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}

	private static final int NOTIFY_ID = 341;

	private Context appContext;
	private EaseNotificationInfoProvider provider;
	private int newMsgCount;
	private final Set<String> fromUsers = new HashSet<String>();

	public synchronized void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		this.provider = provider;
	}

	public synchronized void onNewMsg(EMMessage message) {
		if (appContext == null) {
			return;
		}
		newMsgCount++;
		fromUsers.add(message.getFrom());
		String ticker = null, text = null, title = null;
		int icon = appContext.getApplicationInfo().icon;
		Intent launch = null;
		if (provider != null) {
			ticker = provider.getDisplayedText(message);
			text = provider.getLatestText(message, fromUsers.size(), newMsgCount);
			title = provider.getTitle(message);
			if (provider.getSmallIcon(message) != 0) {
				icon = provider.getSmallIcon(message);
			}
			launch = provider.getLaunchIntent(message);
		}
		if (ticker == null) {
			ticker = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
		}
		if (text == null) {
			text = fromUsers.size() + "个联系人发来" + newMsgCount + "条消息";
		}
		if (title == null) {
			title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		}
		if (launch == null) {
			launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		Notification.Builder builder = new Notification.Builder(appContext).setSmallIcon(icon)
				.setTicker(ticker).setContentTitle(title).setContentText(text)
				.setWhen(message.getMsgTime()).setAutoCancel(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager().notify(NOTIFY_ID, builder.build());
	}

	public synchronized void reset() {
		newMsgCount = 0;
		fromUsers.clear();
		if (appContext != null) {
			manager().cancel(NOTIFY_ID);
		}
	}

	private NotificationManager manager() {
		return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
