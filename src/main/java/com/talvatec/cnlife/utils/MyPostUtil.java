/*
 * Wraps MyPostUtil2's multipart POST behind a one-method listener. Callers add fields with pS and
 * pF, then call post once. Both success and failure reach returnJsonResult, and a failure arrives
 * as a null json.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;

import java.io.File;

/**
 * 一个请求一个实例（MyUtils.creat()）：多部分POST在线程池里发，结果回到创建它的线程。
 * 发送、进度框、会话cookie和重新登录都由MyPostUtil2完成；这里的监听只有一个方法，
 * 失败时收到的json为null。
 */
public class MyPostUtil {

	private final MyPostUtil2 post = new MyPostUtil2();

	public interface OnJsonResultListener {
		/** 失败（无网络、服务器出错、超时等）时json为null */
		void returnJsonResult(String json, int tag);
	}

	/** 空值不发送 */
	public void pS(String name, String value) {
		post.pS(name, value);
	}

	/** null文件不发送 */
	public void pF(String name, File file) {
		post.pF(name, file);
	}

	/** context须是Activity；isOpenPB时显示进度框；OA界面的相对地址（mobile/...）接在OA登录时存的oaUrl后 */
	public void post(String url, final OnJsonResultListener listener, int tag, Context context, boolean isOpenPB) {
		// A url without "://" counts as relative and is appended to the stored OA base, so
		// "mobile/x" becomes SPUtils.getOaUrl() + "mobile/x". Full urls pass through unchanged.
		post.post(url.contains("://") ? url : SPUtils.getOaUrl() + url, new MyPostUtil2.OnJsonResultListener() {
			@Override
			public void returnJsonResult(String data, int tag) {
				listener.returnJsonResult(data, tag);
			}

			@Override
			public void onJsonFail(int tag) {
				// Failure is folded into the single method as null, so listeners test the json for
				// emptiness instead of having a separate failure path.
				listener.returnJsonResult(null, tag);
			}
		}, tag, context, isOpenPB);
	}
}
