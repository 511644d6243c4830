/*
 * Runs a download on a pool thread and delivers the outcome on the main thread through a Handler.
 * A message with arg1 == 1 passes its File to onSucceed; any other arg1 shows a failure toast and
 * calls onFail. mode 1 goes through DownLoadHttpUtil's getJsonData, and every other mode through
 * ConnDownFile; both are given the handler to report to.
 */
package com.talvatec.cnlife.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * 在线程池里下载文件到Constans.DIR_FILES（已有同名文件时直接用），结果在主线程回调。
 * mode 0 为GET，1 为带会话cookie的POST（OA附件）。
 */
public class MyFileUtil {

	public interface OnFileCallBackListener {
		void onSucceed(File file);

		void onFail();
	}

	public void downLoadFile(final Activity activity, final String url, final OnFileCallBackListener listener,
			final String fileName, final int mode) {
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Results that arrive after the activity has begun finishing are dropped, so the
				// listener is not called for a closing screen.
				if (activity.isFinishing()) {
					return;
				}
				if (msg.arg1 == 1) {
					listener.onSucceed((File) msg.obj);
				} else {
					ToastUtils.showCustomToast("下载失败");
					listener.onFail();
				}
			}
		};
		new MyThreadPoolUtil().getThreedPool().execute(new Runnable() {
			@Override
			public void run() {
				if (mode == 1) {
					DownLoadHttpUtil.getInstance().getJsonData(url, activity, fileName, handler);
				} else {
					DownLoadHttpUtil.getInstance().ConnDownFile(url, activity, fileName, handler);
				}
			}
		});
	}
}
