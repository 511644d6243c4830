/*
 * Handles two broadcast actions: one reapplies the menu colour through MenuColorManager, and the
 * other downloads a new APK unless the SPUtils loading flag shows a download is already running.
 * upVerson checks for an active network, sets that flag and starts DownAPKTask. The task shows a
 * notification, streams the file to Constans.APKPATH while publishing progress, and then calls
 * finishNotify. finishNotify clears the flag and checks the package name and signatures against
 * this app. On a mismatch it deletes the file; otherwise it launches the installer. context is
 * stored in onReceive, mPm and mNotification are created in showNotify, and mFilelenth is set in
 * the background, so these steps must run in that order.
 */
package com.talvatec.cnlife.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class MenuColorChangeReceive extends BroadcastReceiver {
	private NotificationManager mPm;
	/**
	 * Saved on each onReceive and used later by the task's callbacks for services, package checks
	 * and starting the installer.
	 */
	private Context context;
	private Notification mNotification;
	/**
	 * Content length of the download, written on the background thread and read by
	 * updateNotifyprogress as the progress bar maximum and the percent divisor.
	 */
	private int mFilelenth;
	/**
	 * One id for every notify and cancel call, so each update replaces the same notification.
	 */
	private static final int NOTIFY_ID = 123;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent != null) {
			if ("com.talvatec.clfile.menucolor".equals(intent.getAction())) {
				MenuColorManager.getInstance().setColor();
			}
			// 下载最新包
			if ("com.talvatec.clfile.downnow".equals(intent.getAction())) {
				// The flag is set in upVerson and cleared in finishNotify; while it is set, a
				// second download broadcast only shows a toast.
				if (SPUtils.getIsLoding()) {
					ToastUtils.showCustomToast("正在下载最新包！");
				} else {
					String apkurl = intent.getStringExtra("apkurl");
					upVerson(apkurl);
				}
			}
		}
	}

	/**
	 * 显示在通知栏
	 */
	private void showNotify() {
		// Built once per receiver instance; later calls re-post the same object with its current
		// views.
		if (mNotification == null) {
			mPm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification(R.drawable.logo, "开始更新！",
					System.currentTimeMillis());
			mNotification.contentView = new RemoteViews(
					context.getPackageName(), R.layout.custom_notify);
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			mNotification.contentIntent = contentIntent;
		}
		mPm.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * 下载完后提示安装
	 */
	private void finishNotify() {
		SPUtils.setIsLoding(false);
		// Runs before any install prompt: a file that fails the check is deleted, its notification
		// removed and a warning shown.
		if (!isSignedLikeThisApp(Constans.APKPATH)) {
			new File(Constans.APKPATH).delete();
			mPm.cancel(NOTIFY_ID);
			ToastUtils.showWarn();
			return;
		}
		ToastUtils.showCustomToast("下载完成了，请点击安装");
		mNotification.contentView
				.setViewVisibility(R.id.pb_notify, View.INVISIBLE);
		mNotification.contentView
				.setTextViewText(R.id.tv_title_notify, "已下载完成，请点击安装");

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Constans.APKPATH)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

		Intent intent2 = new Intent(Intent.ACTION_VIEW);
		intent2.setDataAndType(Uri.fromFile(new File(Constans.APKPATH)),
				"application/vnd.android.package-archive");
		// The notification's tap action is set to the same install intent that was just started,
		// so tapping it opens the installer again.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		mNotification.contentIntent = contentIntent;
		mPm.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * 安装包须与本应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(String path) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(path,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// True only when the archive parses, carries at least one signature, has this app's
			// package name and matches the installed signature array element by element. A lookup
			// failure returns false.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 下载进度显示
	 * 
	 * @param values
	 */
	private void updateNotifyprogress(Integer values) {
		mNotification.contentView.setProgressBar(R.id.pb_notify, mFilelenth,
				values, false);
		// The cast to long keeps values*100 from overflowing int; for example, 3,000,000 of
		// 6,000,000 bytes shows 50%.
		mNotification.contentView.setTextViewText(R.id.tv_title_notify, "已下载:"
				+ (long) values * 100 / mFilelenth + "%");
		mPm.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * 开始更新
	 * 
	 * @param apkurl
	 */
	private void upVerson(String apkurl) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
		// With no active network it returns before setting the loading flag, so a later broadcast
		// can still start a download.
		if (netInfo == null) {
			ToastUtils.showCustomToast("网络没连接！");
			return;
		} else {
			SPUtils.setIsLoding(true);
			new DownAPKTask().execute(apkurl);
			ToastUtils.showCustomToast("开始下载新版本！");
		}
	}

	class DownAPKTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showNotify();
		}

		@Override
		protected String doInBackground(String... params) {
			URL url;
			HttpURLConnection conn;
			InputStream in = null;
			FileOutputStream out = null;
			SPUtils.setIsLoding(true);
			try {
				// Without mounted external storage it returns before connecting; onPostExecute
				// still runs finishNotify, and the package check then decides.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File apkPath = new File(Constans.APKPATH);
					if (!apkPath.exists()) {
						apkPath.getParentFile().mkdirs();
					}
					// Opening the stream replaces any earlier file at this path, so an old
					// download is overwritten.
					out = new FileOutputStream(Constans.APKPATH);
				} else
					return null;
				url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// Any other response code skips the copy, closes the streams in finally and
				// returns null, so finishNotify runs as usual.
				if (conn.getResponseCode() == 200) {
					in = conn.getInputStream();
					byte[] buf = new byte[1024];
					int times = 1;
					int len;
					int loadlenth = 0;
					mFilelenth = conn.getContentLength();
					while ((len = in.read(buf)) != -1) {
						try {
							// Each chunk of up to 1024 bytes is followed by a 10 ms pause before
							// it is written.
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						loadlenth += len;
						out.write(buf, 0, len);
						// fen is the whole percent done, computed through long so loadlenth*100
						// cannot overflow int.
						int fen = (int) ((long) loadlenth * 100 / mFilelenth);
						// 每多下载约7%才刷新一次进度
						if (fen > times * 7) {
							// times starts at 1, so progress is published once fen passes 7, then
							// 14, then 21, and so on. Only one step is taken per chunk, so a jump
							// of several steps still publishes once.
							times++;
							publishProgress(loadlenth);
						}
					}
					out.flush();
					return null;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateNotifyprogress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// doInBackground returns null on every path, so the check-and-install step follows
			// every download attempt, whether or not it finished.
			finishNotify();
		}
	}
}
