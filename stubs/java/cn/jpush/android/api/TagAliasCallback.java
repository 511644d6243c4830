/*
 * Stand-in for the JPush push SDK (TagAliasCallback): the real SDK needs native libraries and the
 * push service, which can't be had here. Told the result of setting an alias; 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
