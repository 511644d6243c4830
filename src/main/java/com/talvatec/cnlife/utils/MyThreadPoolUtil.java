package com.talvatec.cnlife.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMTextMessageBody;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.MsgBean.MsgItemBean;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.util.EaseCacheUtil;
import com.talvatec.cnlife.receive.MessageConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds two lazily created executors, plus helpers that load the message list and clear unread
 * marks off the main thread.
 */
public class MyThreadPoolUtil {

	private static MyThreadPoolUtil instance;
	private ExecutorService threedPool;
	private ExecutorService singleThread;

	/**
	 * A cached pool starts threads on demand and reuses idle ones, so tasks sent here may run at
	 * the same time.
	 */
	public ExecutorService getThreedPool() {
		if (threedPool == null) {
			threedPool = Executors.newCachedThreadPool();
		}
		return threedPool;
	}

	/**
	 * A single-thread executor runs its tasks one at a time, in the order they were submitted.
	 */
	public ExecutorService getSingleThreadPool() {
		if (singleThread == null) {
			singleThread = Executors.newSingleThreadExecutor();
		}
		return singleThread;
	}

	/**
	 * Creates the shared instance on the first call. That call must run on a thread with a Looper,
	 * because creating the instance also builds fileHandler.
	 */
	public static MyThreadPoolUtil getI() {
		if (instance == null) {
			instance = new MyThreadPoolUtil();
		}
		return instance;
	}

	private onFileBackListener mListener;
	private String mPath;

	/** 得到压缩图片 */
	public void getcompressImageFromProol(String path,
			onFileBackListener listener) {
		// Called for its side effect only: it makes sure threedPool is non-null before execute.
		getThreedPool();
		// Path and listener live in fields shared by all calls. The worker and the handler read
		// them when they run, not when this method was called.
		mPath = path;
		mListener = listener;
		// The Thread object is only used as a Runnable. The pool calls its run() on a pool thread
		// and never starts it as a thread.
		threedPool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				File file = MyUtils.getImageFileFromPath(mPath);
				// The result goes through fileHandler, so the listener is called on the handler's
				// Looper thread, not on the pool thread.
				Message message = new Message();
				message.obj = file;
				fileHandler.sendMessage(message);
			}
		}));
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this instance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler fileHandler = new Handler() {
		public void handleMessage(Message msg) {
			File file = (File) msg.obj;
			// A null file means onFail. With no listener set, the result is dropped.
			if (mListener != null) {
				if (file == null) {
					mListener.onFail();
				} else {
					mListener.onSuccess(file.getAbsolutePath());
				}
			}
		};
	};

	/** 回调结果，文件 */
	public interface onFileBackListener {
		void onFail();

		void onSuccess(String path);
	}

	/** 执行异步任务 */
	private class QueryAsyncTask extends AsyncTask<String, String, String> {
		private OnDataBackListener listener;
		private List<MsgItemBean> unReadList;

		public QueryAsyncTask(OnDataBackListener listener,
				List<MsgItemBean> unReadList) {
			this.listener = listener;
			this.unReadList = unReadList;
		}

		@Override
		protected String doInBackground(String... params) {
			// 本地
			MyUtils.logE("querySQL", "之前----unReadList。size"
					+ unReadList.size());
			// unReadList must be non-null, because the size logs and the sort dereference it.
			SQLiteDatabase mDB = CloudLifeApplication.getDB();
			// Only rows for the stored member id, newest addtime first. The later sort decides the
			// final order.
			Cursor cursor = mDB.query(
					"ur_sysnotify",
					null,
					"userid=?",
					new String[] { String
							.valueOf(SPUtils.getMemId()) }, null,
					null,
					"addtime desc");
			if (cursor != null) {
				boolean flag = cursor.moveToFirst();
				while (flag) {
					// 添加已经保存的数据

					String name = MyUtils.getSFromCursor(cursor,
							"membername");
					String belongNm = MyUtils.getSFromCursor(
							cursor,
							"belongname");
					String headurl = MyUtils.getSFromCursor(cursor,
							"headurl");
					String lastmsg = MyUtils.getSFromCursor(cursor,
							"lastmsg");
					String isread = MyUtils.getSFromCursor(cursor,
							"isread");
					String addtime = MyUtils.getSFromCursor(cursor,
							"addtime");
					String msgtp = MyUtils.getSFromCursor(cursor,
							"msgtp");
					String belongMsg = MyUtils.getSFromCursor(
							cursor,
							"belongMsg");
					String tp = MyUtils.getSFromCursor(cursor,
							"type");
					long belongId = MyUtils.getLongFromCursor(
							cursor, "belongId");
					int memberid = MyUtils.getIFromCursor(cursor,
							"memberid");
					int isact = MyUtils.getIFromCursor(cursor,
							"isact");

					MsgItemBean msgitems = new MsgItemBean();
					// Only the exact string "0" counts as unread. Null, empty or any other value
					// reads as read.
					if ("0".equals(isread)) {
						msgitems.setIsread(false);
					} else {
						msgitems.setIsread(true);
					}

					msgitems.setIsact(isact);
					msgitems.setBelongId(belongId);
					msgitems.setBelongNm(belongNm);
					msgitems.setBelongMsg(belongMsg);
					msgitems.setAddtime(addtime);
					msgitems.setMemberHead(headurl);
					msgitems.setMemberNm(name);
					msgitems.setMemberId(memberid);
					msgitems.setTp(tp);
					msgitems.setMsg(lastmsg);
					msgitems.setMsgTp(msgtp);
					if (unReadList != null) {
						unReadList.add(msgitems);
					}
					flag = cursor.moveToNext();
				}
				cursor.close();
			}

			MyUtils.logE("querySQL", "本地数据库----unReadList。size"
					+ unReadList.size());

			// 环信
			EaseCacheUtil.getInstance();
			List<EMConversation> conversationList = EaseCacheUtil.getInstance()
					.loadConversationList();
			if (conversationList != null && conversationList.size() > 0) {
				for (int i = 0; i < conversationList.size(); i++) {
					EMConversation conversation = conversationList.get(i);
					// convertToMsg returns null for filtered conversations, and those are skipped.
					MsgItemBean msgitems = convertToMsg(conversation);
					if (unReadList != null && msgitems != null) {
						unReadList.add(msgitems);
					}
				}
			}
			MyUtils.logE("querySQL", "结束  加上环信size----unReadList。size"
					+ unReadList.size());
			// Sorting mixes local and chat items into one order by MsgItemBean's compareTo.
			if (unReadList.size() > 0) {
				Collections.sort(unReadList);
			}
			// The result is always null. The list itself reaches the caller through the listener.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			listener.onSuccess(unReadList);
			super.onPostExecute(result);
		}
	}

	/** 从数据库查询数据 */
	public void getDataFromSql(OnDataBackListener listener) {
		// Each call gets a fresh list, so separate queries never share results.
		List<MsgItemBean> arrayList = new ArrayList<MsgItemBean>();
		new QueryAsyncTask(listener, arrayList).execute();
	}

	/** 执行异步任务 */
	private class CleanReadAsyncTask extends AsyncTask<Void, Void, Void> {
		private MsgItemBean msgItemBean;

		public CleanReadAsyncTask(MsgItemBean msgItemBean) {
			this.msgItemBean = msgItemBean;
		}

		@Override
		protected Void doInBackground(Void... params) {

			String tp = msgItemBean.getTp();
			// Rows must match mark, userid and type together.
			String mark = MessageConstant.getMarkByTp(msgItemBean);
			MyUtils.logE("cleanRead____mark", "-----" + mark);
			SQLiteDatabase mDB = CloudLifeApplication.getDB();
			Cursor cursor = mDB.query(
					"ur_sysnotify",
					null,
					"mark=? and userid=? and type=?",
					new String[] { mark,String.valueOf(SPUtils.getMemId()), tp }, null, null, null);
			// The query only checks that a match exists. The UPDATE then sets every row with the
			// same mark, user and type.
			if (cursor != null && cursor.moveToFirst()) {
				String updateSQL = "UPDATE ur_sysnotify SET isread=? WHERE mark=? and userid=? and type=?";
				mDB.execSQL(updateSQL,
						new String[] { String.valueOf(1), mark, 
								String.valueOf(SPUtils.getMemId()),tp });
			}
			cursor.close();

			return null;
		}
	}

	/** 根据当前的消息，进行删除未读提示 */
	public void cleanReadHint(MsgItemBean msgItemBean) {
		// Fire and forget: no callback reports completion.
		new CleanReadAsyncTask(msgItemBean).execute();
	}

	public interface OnDataBackListener {
		void onSuccess(List<MsgItemBean> unReadList);
	}


	/**
	 * Returns null for a neighbour chat from another garden or a workgroup chat from another
	 * company. Otherwise returns a bean flagged fromEase. Missing attributes read as "", and the
	 * conversation must have a last message.
	 */
	public static MsgItemBean convertToMsg(EMConversation conversation) {
		MsgItemBean msgItemBean = null;

		EMMessage msg = conversation.getLastMessage();
		String userName = conversation.getUserName();

		// 需要过滤掉环信的一部分数据
		String gardencode = msg.getStringAttribute(
				"gardencode", "");
		String receiveCompanyid = msg.getStringAttribute(
				"messageID", "");
		String CompanyId = msg.getStringAttribute(
				"companycode", "");
		String tp = msg
				.getStringAttribute("CloudChatType", "");

		// 需要过滤掉小区内不是当前小区的会话
		if (ClouldChatType.TYPE_NEIGHBOUR.equals(tp)
				&& !SPUtils.getGardenCode().equals(gardencode)) {
			msgItemBean = null;
		} else if (ClouldChatType.TYPE_WORKGROUP.equals(tp)
				&& !SPUtils.getCompanyCode().equals(CompanyId)) {
			msgItemBean = null;
		}  else {
			long time = msg.getMsgTime();
			String fromChat = msg.getFrom();
			String toChat = msg.getTo();
			String CloudChatUserNick = msg
					.getStringAttribute("ChatUserNick",
							"");
			String CloudChatName = msg.getStringAttribute(
					"menberName", "");
			String CloudChatPic = msg.getStringAttribute(
					"ChatUserPic", "");
			String CloudChatGroupPic = msg.getStringAttribute(
					"receivePic", "");
			String CloudChatUserID = msg.getStringAttribute(
					"ChatMemberId", "");
			String CloudChatUserOAUserID = msg.getStringAttribute(
					"ChatUserId", "");
			msgItemBean = new MsgItemBean();
			
			msgItemBean.setEaseUserName(userName);
			msgItemBean.setFromEase(true);
			msgItemBean.setUnreadMsgCount(conversation.getUnreadMsgCount());
			Type msgType = msg.getType();
			// msgTp codes are text "1", image "2", voice "3", location "4". Other types leave
			// msgTp unset, and only text sets msg.
			if (Type.TXT.equals(msgType)) {
				EMTextMessageBody txtBody = (EMTextMessageBody) msg.getBody();
				String message = txtBody.getMessage();
				msgItemBean.setMsgTp("1");
				msgItemBean.setMsg(message);
			} else if (Type.IMAGE.equals(msgType)) {
				msgItemBean.setMsgTp("2");
			} else if (Type.VOICE.equals(msgType)) {
				msgItemBean.setMsgTp("3");
			} else if (Type.LOCATION.equals(msgType)) {
				msgItemBean.setMsgTp("4");
			}
			msgItemBean.setTp(tp);
			msgItemBean.setAddtime(MyUtils.formatTimeFromMillis(time,
					"yyyy-MM-dd HH:mm"));
			// ChatMemberId must be a decimal integer string. "" or non-numeric text throws
			// NumberFormatException.
			msgItemBean.setMemberId(Integer.valueOf(CloudChatUserID));
			if (ClouldChatType.TYPE_NEIGHBOUR.equals(tp)) {
				// In group chats the "to" id is the group id and must parse as a long.
				msgItemBean.setBelongId(Long.valueOf(toChat));
				msgItemBean.setBelongNm(CloudChatName);
				msgItemBean.setMemberNm(CloudChatUserNick);
				// A non-empty messageID replaces the member id set above.
				if (!TextUtils.isEmpty(receiveCompanyid)) {
					msgItemBean.setMemberId(Integer
							.valueOf(receiveCompanyid));
				}
				msgItemBean.setBelongMsg(CloudChatGroupPic);
			} else if (ClouldChatType.TYPE_WORKGROUP.equals(tp)) {
				msgItemBean.setBelongId(Long.valueOf(toChat));
				msgItemBean.setBelongNm(CloudChatName);
				msgItemBean.setMemberNm(CloudChatUserNick);
				if (!TextUtils.isEmpty(receiveCompanyid)) {
					msgItemBean.setMemberId(Integer
							.valueOf(receiveCompanyid));
				}
				msgItemBean.setBelongMsg(CloudChatGroupPic);
			} else if (ClouldChatType.TYPE_SINGLE.equals(tp)) {
				// If the current mobile sent the last message, the peer is the recipient, shown
				// with menberName/receivePic. Otherwise the peer is the sender, with
				// ChatUserNick/ChatUserPic.
				if (SPUtils.getMobile().equals(fromChat)) {
					msgItemBean.setEaseId(toChat);
					msgItemBean.setMemberNm(CloudChatName);
					msgItemBean.setMemberHead(CloudChatGroupPic);
				} else {
					msgItemBean.setEaseId(fromChat);
					msgItemBean.setMemberNm(CloudChatUserNick);
					msgItemBean.setMemberHead(CloudChatPic);
				}
				// For single chats, BelongNm carries ChatUserId.
				msgItemBean.setBelongNm(CloudChatUserOAUserID);
			}
		}
		return msgItemBean;
	}

}
