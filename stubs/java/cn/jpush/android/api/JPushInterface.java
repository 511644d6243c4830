/*
 * Stand-in for the JPush push SDK (JPushInterface): the real SDK needs native libraries and the
 * push service, which can't be had here. Plain: no pushes arrive; the alias and tags set are kept in
 * the "jpush" shared preferences and the callback is told 0 (success); the rest does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class JPushInterface {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** A null alias or tags leaves that one as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		SharedPreferences.Editor editor = context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", tags);
		}
		editor.apply();
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
