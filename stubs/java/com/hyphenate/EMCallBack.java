/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack: the outcome of a call to the chat service,
 * whose server can't be had here (see chat/EMClient).
 */
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
