/*
 * Downloads the app package through the system DownloadManager and opens the installer when it
 * finishes. init must run first, because it registers DownLoadCompleteReceiver and fetches the
 * manager. pre then builds a request with a notification, title and destination, and load enqueues
 * it and records its id. The receiver acts only on a completion broadcast for that recorded id.
 */
package com.talvatec.cnlife.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 下载
 */
@SuppressLint("NewApi")
public class DownloadUtil
{
	public DownLoadCompleteReceiver receiver;
	DownloadManager downManager;
	Context context;
	volatile static DownloadUtil instence;
	DownloadManager.Request dmRequest;
	/**
	 * Id of the most recently enqueued request. A later load overwrites it, so earlier completions
	 * are ignored and cancle removes only the latest.
	 */
	long id;

	public static DownloadUtil getInstance()
	{
		synchronized (DownloadUtil.class)
		{
			if (instence == null)
			{
				instence = new DownloadUtil();
			}
		}
		return instence;
	}

	public void init(Context context)
	{
		receiver = new DownLoadCompleteReceiver();
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.context = context;
	}

	public DownLoadRequest pre(String remoteUrl, String localUrl)
	{

		DownLoadRequest request = new DownLoadRequest(Uri.parse(remoteUrl));
		// 设置下载路径和文件名
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle("云上新生活");
		// An empty localUrl falls back to the public Downloads directory, and the file name is
		// always ClouldLife.apk.
		request.setDestinationInExternalPublicDir(
				TextUtils.isEmpty(localUrl) ? Environment.DIRECTORY_DOWNLOADS
						: localUrl, "ClouldLife.apk");

		return request;
	}

	public class DownLoadRequest extends DownloadManager.Request
	{

		public DownLoadRequest(Uri arg0)
		{
			super(arg0);
		}

		public void load()
		{
			id = downManager.enqueue(this);
		}
		
		public void cancle(){
			downManager.remove(id);
		}
	}

	/** 下载完成广播接受者 */
	public class DownLoadCompleteReceiver extends BroadcastReceiver
	{
		private DownLoadCompleteReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE))
			{
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
						-1);
				if (id != DownloadUtil.this.id)
				{
					return;
				}
				// The loading flag is cleared before the file lookup, so it resets even when no
				// URI is returned.
				SPUtils.setIsLoding(false);

				Uri uri = downManager.getUriForDownloadedFile(id);
				if (uri == null)
				{
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start from a receiver Context, which need not be an
				// Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(uri,
						"application/vnd.android.package-archive");
				context.startActivity(install);
			}
			else if (intent.getAction().equals(
					DownloadManager.ACTION_NOTIFICATION_CLICKED))
			{

			}
		}
	}

}
