/*
 * Builds a multipart HTTP POST for one chat message, sends it on a pooled thread, and hands the
 * server's JSON reply back to the caller through OnJsonResultListener. Callers add parts with pS
 * and pF and then call send; the request object and entity are shared instance state, so they must
 * be filled before send, and creat must run again before the instance is reused. On a successful
 * reply the background thread marks the bean sent, updates the conversation summary in
 * ur_sysnotify and stores the message in the per-type table. The raw reply then goes through a
 * Handler to returnJson, which turns error strings into toasts and sends the user to login when
 * the session has ended.
 */
package com.talvatec.cnlife.chat;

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

public class ChatPostUtil {
	private OnJsonResultListener listener;
	private Context context;

	/**
	 * Collects every part added by pS and pF; send posts whatever has been added to it so far.
	 */
	private MultipartEntity multiEntity;
	private HttpPost httpPost;

	/**
	 * Created with the no-argument constructor, so it delivers to the looper of the thread that
	 * built this object and returnJson runs there rather than on the pool thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			returnJson((String) msg.obj, context);
		}
	};
	/**
	 * Set in send from the same context; returnJson checks it so that no toast or callback reaches
	 * an activity that is finishing.
	 */
	private Activity activity;

	public ChatPostUtil() {
		creat();
	}

	/**
	 * Replaces both the entity and the request, so calling it drops all parts added earlier; the
	 * containsHeader checks always pass on a fresh HttpPost.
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

	// 上传String内容
	public void pS(String content, String value) {
		// Values that MyUtils.isEmptyString reports as empty are not added, so the server receives
		// no field for them; the value is encoded as UTF-8.
		if (!MyUtils.isEmptyString(value)) {
			StringBody strBody;
			try {
				strBody = new StringBody(String.valueOf(value), Charset
						.forName("UTF-8"));
				multiEntity.addPart(content, strBody);
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	// 上传文件内容
	public void pF(String content, File file) {
		// A null file adds no part.
		if (file != null) {
			multiEntity.addPart(content, new FileBody(file));
		}
	}

	// 执行Http请求
	public void send(String urlString, OnJsonResultListener listener,
			Context context, MsgBean.MsgItemBean msgbean) {
		// Without a network nothing is sent and the listener is never called.
		if (MyUtils.isNetwork(context)) {
			try {
				httpPost.setURI(new URI(urlString));
			} catch (URISyntaxException e) {
				ToastUtils.showCustomToast("地址有误无法访问服务器");
			}
			this.context = context;
			this.listener = listener;
			// The context must be an Activity because of this cast.
			this.activity = (Activity) context;
			MyThreadPoolUtil util = new MyThreadPoolUtil();
			ExecutorService threedPool = util.getThreedPool();
			threedPool.execute(new MyThread(msgbean));
		}
	}

	public class MyThread implements Runnable {
		private MsgBean.MsgItemBean msgbean;


		public MyThread(MsgBean.MsgItemBean msgbean) {
			this.msgbean = msgbean;
		}

		@Override
		public void run() {
			// Runs off the calling thread; the reply is either JSON or one of the fixed error
			// strings that returnJson checks.
			String jsonData = JsonHttpUtil.getInstance().getJsonData(httpPost,
					multiEntity);
			// Cleared before parsing so the bean leaves the sending state whatever the outcome.
			msgbean.setSendIng(false);
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				// Only a reply whose "state" is true stores the message; a false state, or a reply
				// that is not JSON such as an error string, marks the bean as failed.
				boolean isok = jsonObject.getBoolean("state");
				if (isok) {
					int id = jsonObject.getInt("msgId");
					msgbean.setMsgId(id);
					// The server's msgId is set on the bean first, so saveToDB stores it.
					toLastMsg(msgbean);
					saveToDB(msgbean);
				} else {
					msgbean.setSendFail(true);
				}

			} catch (JSONException e) {
				msgbean.setSendFail(true);
			}
			// The raw reply is always posted, success or not, so the listener sees every completed
			// request.
			Message msg = new Message();
			msg.obj = jsonData;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Inserts or updates the conversation's summary row in ur_sysnotify, keyed by the bean's mark,
	 * the current member id and the message type.
	 */
	private void toLastMsg(MsgBean.MsgItemBean msgItemBean) {
		String mark = MessageConstant.getMarkByTp(msgItemBean);
		MyUtils.logE("toLastMsgmark---------------", mark + "");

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
		String userid = SPUtils.getMemId();

		Cursor cursor = mDB.query("ur_sysnotify", null,
				"mark=? and userid=? and type=?", new String[] { mark, userid,
						tp }, null, null, null);
		// An existing row is updated one column per statement; gardencode and companycode are
		// written only when the row is first inserted.
		if (cursor.moveToFirst()) {
			mDB.execSQL(
					"UPDATE ur_sysnotify SET lastmsg=?  WHERE type=? and mark=? and userid=?",
					new String[] { msg, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET msgtp=?  WHERE type=? and mark=? and userid=?",
					new String[] { msgtp, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET addtime=?  WHERE type=? and mark=? and userid=?",
					new String[] { addtime, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET belongMsg=?  WHERE type=? and mark=? and userid=?",
					new String[] { belongMsg, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET belongname=?  WHERE type=? and mark=? and userid=?",
					new String[] { belongNm, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET belongId=?  WHERE type=? and mark=? and userid=?",
					new String[] { String.valueOf(belongid), tp,
							String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET memberid=?  WHERE type=? and mark=? and userid=?",
					new String[] { String.valueOf(memberId), tp,
							String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET membername=?  WHERE type=? and mark=? and userid=?",
					new String[] { membername, tp, String.valueOf(mark), userid });

			mDB.execSQL(
					"UPDATE ur_sysnotify SET headurl=?  WHERE type=? and mark=? and userid=?",
					new String[] { msgItemBean.getMemberHead(), tp,
							String.valueOf(mark), userid });

			// A message the user sent is stored as read (isread 1) and with isact 0.
			mDB.execSQL(
					"UPDATE ur_sysnotify SET isread=?  WHERE type=? and mark=? and userid=?",
					new String[] { String.valueOf(1), tp, String.valueOf(mark),
							userid });
			mDB.execSQL(
					"UPDATE ur_sysnotify SET isact=?  WHERE type=? and mark=? and userid=?",
					new String[] { "0", tp, String.valueOf(mark), userid });

			// The type must be a numeric string, or Integer.valueOf throws; types 8, 16, 18, 19
			// and 26 get isneedclean 1 and all others 0.
			switch (Integer.valueOf(msgItemBean.getTp())) {
			case 8:
			case 16:
			case 18:
			case 19:
			case 26:
				mDB.execSQL(
						"UPDATE ur_sysnotify SET isneedclean=?  WHERE type=? and mark=? and userid=?",
						new String[] { "1", tp, String.valueOf(mark), userid });
				break;
			default:
				mDB.execSQL(
						"UPDATE ur_sysnotify SET isneedclean=?  WHERE type=? and mark=? and userid=?",
						new String[] { "0", tp, String.valueOf(mark), userid });
				break;
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("lastmsg", msg);
			values.put("mark", mark);
			values.put("membername", msgItemBean.getMemberNm());
			values.put("msgtp", msgtp);
			values.put("isread", 1);
			values.put("belongId", msgItemBean.getBelongId());
			values.put("belongname", belongNm);
			values.put("belongMsg", msgItemBean.getBelongMsg());

			values.put("headurl", msgItemBean.getMemberHead());
			values.put("memberid", msgItemBean.getMemberId());
			values.put("userid", userid);
			values.put("gardencode", SPUtils.getGardenCode());
			// companycode is left out of the insert when the stored company code is empty.
			if (!TextUtils.isEmpty(SPUtils.getCompanyCode())) {
				values.put("companycode", SPUtils.getCompanyCode());
			}
			values.put("type", tp);
			switch (Integer.valueOf(msgItemBean.getTp())) {
			case 8:
			case 16:
			case 18:
			case 19:
			case 26:
				values.put("isneedclean", "1");
				break;
			default:
				values.put("isneedclean", "0");
				break;
			}
			values.put("isact", "0");
			values.put("msgtp", msgtp);
			values.put("addtime", addtime);

			mDB.insert("ur_sysnotify", null, values);
		}
		cursor.close();
	}

	/**
	 * 消息保存到数据库
	 * 
	 * @param msgbean
	 */
	private void saveToDB(MsgBean.MsgItemBean msgbean) {
		// Writes the sent message into the table chosen by its type, with the current user as
		// sender.
		ContentValues values = new ContentValues();
		String userId = SPUtils.getMemId();
		values.put("memberid", userId);
		values.put("addtime", MyUtils.getSysTime());
		values.put("membername", SPUtils.getName());
		values.put("longitude", msgbean.getLongitude());
		values.put("companycode", SPUtils.getCompanyCode());
		values.put("latitude", msgbean.getLatitude());
		values.put("headurl", SPUtils.getHead());
		values.put("userid", userId);
		values.put("msgId", msgbean.getMsgId());
		values.put("msg", msgbean.getMsg());
		// Replaces the system time put above, so the stored addtime is the bean's own.
		values.put("addtime", msgbean.getAddtime());
		values.put("voicetime", msgbean.getVoiceTime());
		values.put("msgtype", msgbean.getMsgTp());
		values.put("type", msgbean.getTp());

		switch (Integer.valueOf(msgbean.getTp())) {
		case 9:
			values.put("belongid", msgbean.getBelongId());
			MyUtils.getDB().insert("quanmsg", null, values);
			break;
		case 14:
			values.put("belongid", msgbean.getBelongId());
			MyUtils.getDB().insert("bumenmsg", null, values);
			break;
		case 15:
			values.put("belongid", msgbean.getBelongId());
			// The mark is the belong id joined as text to the user id, e.g. belong id 42 and user
			// "7" give "427".
			values.put("mark", msgbean.getBelongId() + userId);
			MyUtils.getDB().insert("mymsg", null, values);
			break;
		case 17:
			// For type 17 the company code goes into belongname and no belongid is stored.
			values.put("belongname", SPUtils.getCompanyCode());
			MyUtils.getDB().insert("gognsimsg", null, values);
			break;
		// Types other than 9, 14, 15 and 17 are not stored locally.
		default:
			break;
		}
	}

	/**
	 * Replaces the listener set by send, so a later call changes who receives the pending reply.
	 */
	public void setOnResultListener(OnJsonResultListener listener) {
		this.listener = listener;
	}

	public interface OnJsonResultListener {
		/** 返回json数据 */
		public void returnJsonResult(String jsonString);
	}

	/**
	 * Empty replies and the five fixed error strings become a toast and a null result; a JSON
	 * reply passes through unless its "msg" says the session has ended.
	 */
	private void returnJson(String jsonString, Context context1) {
		if (!activity.isFinishing()) {
			String msg = "";
			if (TextUtils.isEmpty(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("请求数据失败！");
			} else if ("网络没连接".equals(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("网络没连接！");
			} else if ("服务器异常".equals(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("数据请求异常！");
			} else if ("请求超时".equals(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("请求超时!");
			} else if ("请求异常".equals(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("请求异常!");
			} else if ("参数异常".equals(jsonString)) {
				jsonString = null;
				ToastUtils.showCustomToast("请求服务器失败!");
			}
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					msg = obj.getString("msg");
				} catch (JSONException e) {
					msg = "";
				}

				if (!TextUtils.isEmpty(msg)) {
					if ("请先登录系统".equals(msg)
							|| "账号已在其他设备登录，请重新登录".equals(msg)) {

						SPUtils.setIsLogin(false);
						SPUtils.setMemId("");
						ToastUtils.showCustomToast("账号异常请重新登陆！");
						// 取消Jpush的别名设置
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_SET_ALIAS, ""));
						toLogin();
						return;
					}
				}
			}
			// The listener may receive null here, after an error toast.
			listener.returnJsonResult(jsonString);
		}
	}

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Sets the push alias and tags on the handler's thread; posted with an empty alias on logout
	 * and re-posted by mAliasCallback for retries.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(CloudLifeApplication.getI()
						.getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;

			default:
				break;
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only result code 6002 schedules a retry, 1000 * 10 = 10000 ms later with the same
			// alias; any other code ends the retries.
			switch (code) {
			case 6002:
				// 设置失败时10秒后重试
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 10);
				break;
			}
		}
	};

	/**
	 * Clears the remember-password flag and calls the application's exit before starting
	 * LoginActivity from the context stored by send.
	 */
	private void toLogin() {
		SPUtils.setIsRemPsw(false);
		CloudLifeApplication.getI().exit();
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
