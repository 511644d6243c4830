/*
 * Posts one garden chat message as a multipart HTTP request off the main thread, then records the
 * outcome locally and hands the server's reply back to the caller. Callers build the request with
 * pS and pF after construction and then call send, which runs MyThread on a pool thread. MyThread
 * parses the reply, updates the shared message bean and, for a successful type 108 message, writes
 * the ur_sysnotify summary row and the quanmsg row. The raw reply then goes through handler to
 * returnJson, which turns error strings into toasts, forces a re-login on session loss, or passes
 * the text to the listener.
 */
package com.talvatec.cnlife.gardengroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvatec.cnlife.LoginActivity;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.MsgBean;
import com.talvatec.cnlife.receive.MessageConstant;
import com.talvatec.cnlife.utils.JsonHttpUtil;
import com.talvatec.cnlife.utils.MyThreadPoolUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class GardenChatPostUtil {

	/**
	 * The what code used on mHandler to set the push alias, both for the first clear and for
	 * retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Shared by pS, pF and MyThread; parts keep adding up on the same instance until creat
	 * replaces it.
	 */
	private HttpPost httpPost;
	private OnJsonResultListener listener;
	private MultipartEntity multiEntity;
	private Context context;
	private Activity activity;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object, so
	 * returnJson runs there; construct on the UI thread so toasts and activity starts work.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			returnJson(json, context);
		};
	};

	/**
	 * Starts with an empty entity and a POST that asks for a gzip-encoded JSON reply.
	 */
	public GardenChatPostUtil() {
		creat();
	}

	/**
	 * Replacing both objects drops any parts added earlier, so calling this again resets the
	 * request for reuse.
	 */
	public void creat() {
		multiEntity = new MultipartEntity();
		httpPost = new HttpPost();
		if (!httpPost.containsHeader("Accept")) {
			httpPost.addHeader("Accept", "application/json");
		}
		if (!httpPost.containsHeader("Accept-Encoding")) {
			httpPost.addHeader("Accept-Encoding", "gzip");
		}
	}

	/**
	 * 添加普通参数
	 * 
	 * @param key
	 * @param value
	 * 
	 */
	public void pS(String key, String value) {
		// Null or empty values are skipped, so the server receives no part at all for that key
		// rather than an empty one.
		if (!MyUtils.isEmptyString(value)) {
			try {
				multiEntity.addPart(key,
						new StringBody(String.valueOf(value), Charset
								.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	/**
	 * 添加文件参数
	 * 
	 * @param key
	 * @param file
	 */
	public void pF(String key, File file) {
		// A null file is ignored in the same way as an empty string in pS.
		if (file == null) {
			return;
		}
		multiEntity.addPart(key, new FileBody(file));
	}

	/**
	 * 进行http访问 上传文件
	 * 
	 * @param url
	 * @param listener
	 * @param context
	 * @param msgbean
	 */
	public void send(String url, OnJsonResultListener listener,
			Context context, MsgBean.MsgItemBean msgbean) {
		// With no network nothing is sent and the listener is never called.
		if (MyUtils.isNetwork(context)) {
			try {
				httpPost.setURI(new URI(url));
			} catch (URISyntaxException e) {
				ToastUtils.showCustomToast("地址有误无法访问服务器");
			}
			this.context = context;
			this.listener = listener;
			// The cast requires context to be an Activity; returnJson later checks whether it is
			// finishing.
			this.activity = (Activity) context;
			ExecutorService pool = new MyThreadPoolUtil().getThreedPool();
			pool.execute(new MyThread(msgbean));
		}
	}

	/**
	 * Runs on the pool thread and writes to the bean shared with the UI before any result is
	 * delivered.
	 */
	public class MyThread implements Runnable {
		private MsgBean.MsgItemBean msgbean;

		public MyThread(MsgBean.MsgItemBean msgbean) {
			this.msgbean = msgbean;
		}

		@Override
		public void run() {
			// The returned string is either the server's JSON or one of the plain error texts that
			// returnJson recognises.
			String json = JsonHttpUtil.getInstance().getJsonData(httpPost,
					multiEntity);
			// Sending is marked finished before parsing, so the bean ends as sent or failed, never
			// still sending.
			msgbean.setSendIng(false);
			try {
				JSONObject object = new JSONObject(json);
				boolean bl = object.getBoolean("state");
				if (bl) {
					int msgId = object.getInt("msgId");
					msgbean.setMsgId(msgId);
					// Only type 108 updates the conversation summary; with tp "108" the mark comes
					// from getMark(belongId, "108") and the board number stored on insert is 8.
					if ("108".equals(msgbean.getTp())) {// 保存主消息
						String mark = MessageConstant.getMark(
								String.valueOf(msgbean.getBelongId()),
								msgbean.getTp());
						// 保存到最后一条信息
						toLastMsg(msgbean, mark, 8);
					}
					saveToDB(msgbean);
				} else {
					msgbean.setSendFail(true);
				}
			} catch (JSONException e) {
				// An error text such as a timeout message is not valid JSON, so it lands here and
				// marks the message failed.
				msgbean.setSendFail(true);// 设置成失败状态
			}
			// The raw reply is forwarded whether parsing succeeded or failed, so the UI thread
			// always gets a callback attempt.
			Message msg = new Message();
			msg.obj = json;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Keeps one ur_sysnotify row per mark as the latest-message summary; bangkuai is written only
	 * when the row is first created.
	 */
	private void toLastMsg(MsgBean.MsgItemBean msgItemBean, String mark, int bangkuai) {
		String tp = msgItemBean.getTp();
		String msg = msgItemBean.getMsg();
		String msgtp = msgItemBean.getMsgTp();
		String addtime = msgItemBean.getAddtime();
		String belongMsg = msgItemBean.getBelongMsg();
		String belongNm = msgItemBean.getBelongNm();
		long belongid = msgItemBean.getBelongId();
		String membername = msgItemBean.getMemberNm();
		int memberId = msgItemBean.getMemberId();
		SQLiteDatabase mDB = CloudLifeApplication.getDB();
		String sValues = SPUtils.getMemId();
		String gardencode = SPUtils.getGardenCode();
		// The mark decides between updating the existing summary row and inserting a new one.
		Cursor c = mDB.query("ur_sysnotify", null, "mark=?",
				new String[] { mark }, null, null, null);
		boolean moveToFirst = c.moveToFirst();
		if (moveToFirst) {
			// 已经存在标识不变将信息更新至最后一条信息中各信息，并且将isread值置0
			mDB.execSQL("UPDATE ur_sysnotify SET lastmsg=?  WHERE mark=?",
					new String[] { msg, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET msgtp=?  WHERE mark=?",
					new String[] { msgtp, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET addtime=?  WHERE mark=?",
					new String[] { addtime, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET belongMsg=?  WHERE mark=?",
					new String[] { belongMsg, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET belongname=?  WHERE mark=?",
					new String[] { belongNm, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET belongId=?  WHERE mark=?",
					new String[] { String.valueOf(belongid), mark });
			mDB.execSQL("UPDATE ur_sysnotify SET memberid=?  WHERE mark=?",
					new String[] { String.valueOf(memberId), mark });
			mDB.execSQL("UPDATE ur_sysnotify SET membername=?  WHERE mark=?",
					new String[] { membername, mark });
			mDB.execSQL("UPDATE ur_sysnotify SET headurl=?  WHERE mark=?",
					new String[] { msgItemBean.getMemberHead(), mark });
			mDB.execSQL("UPDATE ur_sysnotify SET isread=?  WHERE mark=?",
					new String[] { String.valueOf(0), mark });
			mDB.execSQL("UPDATE ur_sysnotify SET isact=?  WHERE mark=?",
					new String[] { String.valueOf(0), mark });
			// tp must be a numeric string; for tp 108 the default branch runs and isneedclean
			// becomes 0.
			switch (Integer.valueOf(msgItemBean.getTp())) {
			case 8:
			case 16:
			case 18:
			case 26:// 以上代表 需要被清理
				mDB.execSQL(
						"UPDATE ur_sysnotify SET isneedclean=?  WHERE mark=?",
						new String[] { String.valueOf(1), mark });
				break;
			default:
				mDB.execSQL(
						"UPDATE ur_sysnotify SET isneedclean=?  WHERE mark=?",
						new String[] { String.valueOf(0), mark });
				break;
			}
		} else {
			// Unlike the update path, an insert also sets board, user id, garden code and type.
			ContentValues values3 = new ContentValues();
			values3.put("lastmsg", msg);
			values3.put("mark", mark);
			values3.put("membername", msgItemBean.getMemberNm());
			values3.put("msgtp", msgtp);
			values3.put("blbankuai", bangkuai);
			values3.put("isread", 0);
			values3.put("belongId", msgItemBean.getBelongId());
			values3.put("belongname", msgItemBean.getBelongNm());
			values3.put("belongMsg", msgItemBean.getBelongMsg());
			values3.put("headurl", msgItemBean.getMemberHead());
			values3.put("memberid", msgItemBean.getMemberId());
			values3.put("userid", sValues);
			values3.put("gardencode", gardencode);
			values3.put("type", tp);
			switch (Integer.valueOf(msgItemBean.getTp())) {
			case 8:
			case 16:
			case 18:
			case 19:
			case 26:// 以上代表 需要被清理
				values3.put("isneedclean", "1");
				break;
			default:
				values3.put("isneedclean", "0");
				break;
			}
			values3.put("isact", "0");
			values3.put("msgtp", msgtp);
			values3.put("addtime", addtime);
			mDB.insert("ur_sysnotify", null, values3);
		}
		// The cursor is used only to test whether a row exists and is closed after either branch.
		c.close();
	}

	/**
	 * Writes the sent message into quanmsg as the current user, taking name, head and garden from
	 * stored preferences.
	 */
	private void saveToDB(MsgBean.MsgItemBean msgbean) {
		// 添加当前用户
		ContentValues values = new ContentValues();
		String memid = SPUtils.getMemId();
		values.put("memberid", memid);
		values.put("addtime", MyUtils.getSysTime());
		values.put("membername", SPUtils.getName());
		values.put("longitude", msgbean.getLongitude());
		values.put("latitude", msgbean.getLatitude());
		values.put("headurl", SPUtils.getHead());
		values.put("userid", memid);
		values.put("gardencode", SPUtils.getGardenCode());
		values.put("msgId", msgbean.getMsgId());
		values.put("msg", msgbean.getMsg());
		// ContentValues keeps one value per key, so this replaces the system time put above with
		// the message's own addtime.
		values.put("addtime", msgbean.getAddtime());
		values.put("voicetime", msgbean.getVoiceTime());
		values.put("msgtype", msgbean.getMsgTp());
		values.put("type", msgbean.getTp());
		// Only type 108 is saved; every other type builds the values and discards them.
		switch (Integer.valueOf(msgbean.getTp())) {
		case 108:// 主消息九宫格消息类型
			values.put("belongid", msgbean.getBelongId());
			MyUtils.getDB().insert("quanmsg", null, values);
			break;
		default:
			break;
		}

	}

	private void returnJson(String result, Context context) {
		// If the activity is closing, the reply is dropped and the listener is not called.
		if (activity.isFinishing()) {
			return;
		}
		// Each known error text becomes a toast and a null result, so the listener receives null
		// for these cases.
		if (TextUtils.isEmpty(result)) {
			result = null;
			ToastUtils.showCustomToast("请求数据失败！");
		} else if ("网络没连接".equals(result)) {
			result = null;
			ToastUtils.showCustomToast("网络没连接！");
		} else if ("服务器异常".equals(result)) {
			result = null;
			ToastUtils.showCustomToast("数据请求异常！");
		} else if ("请求超时".equals(result)) {
			result = null;
			ToastUtils.showCustomToast("请求超时!");
		} else if ("请求异常".equals(result)) {
			result = null;
			ToastUtils.showCustomToast("请求异常!");
		} else if ("参数异常".equals(result)) {
			result = null;
			ToastUtils.showCustomToast("请求服务器失败!");
		}
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				String msg = object.getString("msg");
				// Session-loss messages clear the saved login, reset the push alias to empty and
				// open the login screen.
				if (!TextUtils.isEmpty(msg) && "请先登录系统".equals(msg)
						|| "账号已在其他设备登录，请重新登录".equals(msg)) {
					SPUtils.setIsLogin(false);
					SPUtils.setMemId("");
					ToastUtils.showCustomToast("账号异常请重新登陆！");
					// Goes through mHandler so that a timeout from the push service can be retried
					// later.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
							""));
					toLogin();
					return;
				}
			} catch (JSONException e) {
			}
		}
		// Reached for a normal reply, for unparseable JSON and for the nulled error cases.
		listener.returnJsonResult(result);
	}

	/**
	 * Turns off remembered password and exits the app before starting LoginActivity from the
	 * stored context.
	 */
	private void toLogin() {
		// 跳转到登陆界面
		SPUtils.setIsRemPsw(false);
		CloudLifeApplication.getI().exit();
		context.startActivity(new Intent(context, LoginActivity.class));

	}

	public interface OnJsonResultListener {
		public void returnJsonResult(String json);
	}

	/**
	 * Replaces the listener; send overwrites it again with its own argument.
	 */
	public void setOnResultListener(OnJsonResultListener listener) {
		this.listener = listener;
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Passes null tags together with the alias carried in msg.obj.
				JPushInterface.setAliasAndTags(CloudLifeApplication.getI()
						.getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only code 6002 is handled; it requeues the same alias, so retries continue as long
			// as that code keeps coming back, and all other codes are ignored.
			switch (code) {
			case 6002:
				// 超时后 10 秒重试设置别名
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
				break;
			}
		}

	};

}
