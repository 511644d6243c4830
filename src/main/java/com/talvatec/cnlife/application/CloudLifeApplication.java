/*
 * Holds process-wide state. onCreate stores the instance in a static field and initialises LitePal
 * and the helper singletons for chat, push, toasts, downloads and image loading, so the static
 * getters here work only after onCreate has run. getDB lazily opens a local SQLite database and
 * creates its tables on first use. The class also exposes shared preferences, screen size and the
 * input method manager. It keeps two lists of activities, so that all tracked screens, or only the
 * picture-picking ones, can be finished together.
 */
package com.talvatec.cnlife.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.inputmethod.InputMethodManager;

import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.jpush.util.JPushHelp;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DownloadUtil;
import com.talvatec.cnlife.utils.ILUtil;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/** 应用：全局的Activity管理、本地数据库、屏幕尺寸和各SDK的初始化 */
public class CloudLifeApplication extends Application {

	/**
	 * Set in onCreate; getI, getDB and the static screen and IME getters all read it.
	 */
	private static CloudLifeApplication instance;
	/**
	 * The cached writable database, opened by the first getDB call and then kept.
	 */
	private static SQLiteDatabase db;
	/** 打开的Activity，exit()时逐个关闭 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/** 选图片的Activity，选完一起关闭 */
	private final List<Activity> picActivities = new ArrayList<Activity>();

	public static CloudLifeApplication getI() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Clears any cached handle, so the next getDB call opens the database afresh.
		db = null;
		LitePal.initialize(this);
		EaseMobHelp.getInstance().init(this);
		JPushHelp.getInstance().init(this);
		CustomToast.getInstance().inits(this);
		DownloadUtil.getInstance().init(this);
		ILUtil.getImageLoder();
	}

	/** 本地数据库：记住密码、消息列表和各类聊天记录 */
	public static synchronized SQLiteDatabase getDB() {
		// The method is synchronized, so two threads cannot both see null here and open two
		// helpers. The version is fixed at 1 and onUpgrade is empty, so table changes made in
		// onCreate reach only databases created from scratch; an existing file keeps its old
		// schema.
		if (db == null) {
			db = new SQLiteOpenHelper(instance, "cnlife.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("create table other (rememberpsw text, val text)");
					d.execSQL("create table ur_sysnotify (mark text, userid text, type text, lastmsg text, msgtp text,"
							+ " addtime text, belongMsg text, belongname text, belongId integer, memberid integer,"
							+ " membername text, headurl text, isread text, isact integer, isneedclean text,"
							+ " gardencode text, companycode text, blbankuai integer)");
					// Column list shared by the four chat-record tables. Three of them append one
					// extra column each; bumenmsg uses the list alone.
					String msg = "memberid integer, addtime text, membername text, longitude text, latitude text,"
							+ " headurl text, userid text, msgId text, msg text, voicetime text, msgtype text, type text,"
							+ " belongid text, companycode text";
					d.execSQL("create table quanmsg (" + msg + ", gardencode text)");
					d.execSQL("create table bumenmsg (" + msg + ")");
					d.execSQL("create table mymsg (" + msg + ", mark text)");
					d.execSQL("create table gognsimsg (" + msg + ", belongname text)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Each call asks the system for the "cnlife" private preferences file rather than caching the
	 * object.
	 */
	public SharedPreferences getSP() {
		return getSharedPreferences("cnlife", Context.MODE_PRIVATE);
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return instance.getResources().getDisplayMetrics().heightPixels;
	}

	public static InputMethodManager getImm() {
		return (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 获取分辨率的比例：像素与dp之比 */
	public float getBiLi() {
		return getResources().getDisplayMetrics().density;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Removes the activity from the tracked list before finishing it; a null argument does
	 * nothing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/** 关闭所有打开的Activity，进程不结束 */
	public void exit() {
		// Loops over a copy, so a removal from activities while finishing does not disturb the
		// iteration; the list is cleared afterwards in any case.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void addPicActivity(Activity activity) {
		picActivities.add(activity);
	}

	public void closePicActivity() {
		// Finishes each picture-selection activity, then empties the list so the next selection
		// starts from nothing.
		for (Activity activity : picActivities) {
			activity.finish();
		}
		picActivities.clear();
	}
}
