/*
 * Static helpers used across the app: caching row views, creating request objects, unwrapping
 * JSONP, downscaling images and saving them into Constans.DIR_IMAGE, formatting chat times,
 * building intents, keyboard and network checks, and checking input formats. The time helpers go
 * through parseTime and DateUtils with the "yyyy-MM-dd HH:mm" pattern. The image helpers end in
 * getImageFileFromBitmap and close.
 */
package com.talvatec.cnlife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.talvatec.cnlife.BuildConfig;
import com.talvatec.cnlife.application.CloudLifeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/** 全应用共用的小工具，都是静态方法 */
public class MyUtils {

	private static final String TIME = "yyyy-MM-dd HH:mm";
	/** 上传前压缩图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/** 列表行里的控件缓存在行的tag上，第一次才findViewById */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewFromVH(View convertView, int id) {
		// The row's tag is reserved for this cache. Any other object stored there as the tag makes
		// this cast fail.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			// An id that is not in the row caches null, and because get then returns null again,
			// the lookup is repeated on every later call.
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}

	/** 每个请求一个新的实例 */
	public static MyPostUtil creat() {
		return new MyPostUtil();
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static void logE(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** 去掉JSONP的"回调名( … )"外壳；本来就是JSON时原样返回，空时返回null */
	public static String getjsonFromJsonp(String jsonp) {
		if (isEmptyString(jsonp)) {
			return null;
		}
		String s = jsonp.trim();
		// Text that already starts with { or [ is returned trimmed, without searching for
		// parentheses.
		if (s.startsWith("{") || s.startsWith("[")) {
			return s;
		}
		int start = s.indexOf('(');
		int end = s.lastIndexOf(')');
		// Keeps the text between the first '(' and the last ')', so "cb({\"a\":1});" gives
		// "{\"a\":1}". A missing or misordered parenthesis gives null.
		return start >= 0 && end > start ? s.substring(start + 1, end) : null;
	}

	/** 图片按最长边压缩成jpg放进DIR_IMAGE；读不出图片时为null */
	public static File getImageFileFromPath(String path) {
		if (isEmptyString(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size until the longest side fits. A 4000x3000 image gives 2000 at 2,
		// which is still over 1280, then 1000 at 4, so it decodes at about 1000x750. An
		// undecodable file leaves the loop at sample 1, and the decode below returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The name joins a millisecond timestamp with the path's hash, so two images saved in the
		// same millisecond still get different names.
		return getImageFileFromBitmap(bitmap, getTimeAsName() + "_" + Math.abs(path.hashCode()) + ".jpg");
	}

	/** assets里的图片（默认封面）复制到DIR_IMAGE */
	public static File getImageFileFromPath(String assetName, Context context) {
		// Keeps the asset's own name, so repeated calls overwrite the same file.
		File file = new File(Constans.DIR_IMAGE, assetName);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Creates DIR_IMAGE when it does not yet exist, before the output stream is opened.
			file.getParentFile().mkdirs();
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The finally block still closes both streams after this return.
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 存成jpg放进DIR_IMAGE */
	public static File getImageFileFromBitmap(Bitmap bitmap, String fileName) {
		File file = new File(Constans.DIR_IMAGE, fileName);
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// JPEG at quality 80. The file is returned as soon as the stream has opened and
			// compress has run.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * Swallows close errors, so cleanup in a finally block cannot replace the method's result with
	 * an exception.
	 */
	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static String getSFromCursor(Cursor cursor, String column) {
		// Reads the named column from the cursor's current row, so the caller must move the cursor
		// onto a row first.
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public static int getIFromCursor(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	public static long getLongFromCursor(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	/** 按前16位"yyyy-MM-dd HH:mm"解析，纯数字当毫秒；解析不了为null */
	private static Date parseTime(String time) {
		if (isEmptyString(time)) {
			return null;
		}
		String t = time.trim();
		// A string of ten or more digits is taken as epoch milliseconds rather than a formatted
		// time.
		if (t.matches("\\d{10,}")) {
			return new Date(Long.parseLong(t));
		}
		// Text with seconds, such as "yyyy-MM-dd HH:mm:ss", is cut to its first 16 characters so
		// that it matches TIME.
		return DateUtils.fmtStrToDate(t.length() > 16 ? t.substring(0, 16) : t, TIME);
	}

	/** 今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd HH:mm"，更早"yyyy-MM-dd HH:mm"；解析不了原样显示 */
	public static String formatTime2(String time) {
		Date date = parseTime(time);
		if (date == null) {
			// Unparseable text is shown as it is, and null becomes an empty string.
			return time == null ? "" : time;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The year is compared first because DAY_OF_YEAR values can only be compared within one
		// year. A message from 31 December viewed on 1 January gets the full pattern, not "昨天".
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return DateUtils.fmtDateToStr(date, TIME);
		}
		// A difference of 0 shows only the time and 1 shows "昨天". Every other value, including
		// negative values for future times, uses "MM-dd HH:mm".
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return DateUtils.fmtDateToStr(date, "HH:mm");
		} else if (days == 1) {
			return DateUtils.fmtDateToStr(date, "昨天 HH:mm");
		}
		return DateUtils.fmtDateToStr(date, "MM-dd HH:mm");
	}

	/** 用后缀（如".pdf"）定类型打开文件；没有后缀或不认识时为"*\/*" */
	public static Intent getOpenFileIntent(Uri file, String suffix) {
		String type = null;
		if (suffix != null) {
			// Every dot is removed and the text is lower-cased before the lookup, so ".PDF" is
			// looked up as "pdf".
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.replace(".", "").toLowerCase());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(file, type == null ? "*/*" : type);
		return intent;
	}

	public static void hideIMM(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void opendIMM(View view) {
		// Focus is requested first because showSoftInput works on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 时间做文件名，如"20160506102030123" */
	public static String getTimeAsName() {
		return formatTimeFromMillis(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
	}

	public static String getFileName() {
		return getTimeAsName() + ".jpg";
	}

	/** "yyyy-MM-dd HH:mm"，解析失败为null */
	public static Date getDateFromTime(String time) {
		return DateUtils.fmtStrToDate(time, TIME);
	}

	public static SQLiteDatabase getDB() {
		return CloudLifeApplication.getDB();
	}

	public static String formatTimeFromMillis(long millis, String pattern) {
		return DateUtils.fmtDateToStr(new Date(millis), pattern);
	}

	public static boolean isURL(String s) {
		return !isEmptyString(s) && Patterns.WEB_URL.matcher(s.trim()).matches();
	}

	public static boolean isMobileNum(String s) {
		// Exactly eleven digits with a leading 1. Spaces, a plus sign or a country prefix fail the
		// match.
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isMobileNO(String s) {
		return isMobileNum(s);
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 两条消息相隔超过5分钟（要显示时间）；时间读不出时也为true */
	public static boolean isBeforeFiveMinute(String start, String end) {
		Date s = parseTime(start);
		Date e = parseTime(end);
		// The limit is 5*60*1000 = 300000 ms. A gap of exactly five minutes gives false, and an
		// unreadable time on either side gives true.
		return s == null || e == null || e.getTime() - s.getTime() > 5 * 60 * 1000;
	}

	public static String getSysTime() {
		return formatTimeFromMillis(System.currentTimeMillis(), TIME);
	}

	/** 打开拨号界面 */
	public static void call(Activity activity, String phone) {
		// ACTION_DIAL only fills in the dialer. No call is placed and no call permission is
		// needed.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
