/*
 * Singleton wrapper around the EaseUI/EMClient chat SDK. init builds the SDK options and installs
 * a profile provider and a notification provider, both resolving users through EaseCacheUtil.
 * addGlobalListener registers one message listener and one connection listener; for each incoming
 * message, the message listener caches the sender's profile, then decides whether to raise a
 * notification, then broadcasts an unread-message intent. A list of group ids, mirrored in
 * EasemobGroup rows keyed by the current mobile number, stops notifications for those groups. init
 * must run first, because the listeners and providers use the stored context.
 */
package com.talvatec.cnlife.easemob.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.common.UserHelp;
import com.talvatec.cnlife.easemob.bean.EasemobGroup;
import com.talvatec.cnlife.easemob.bean.EasemobUser;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 环信相关功能的帮助类
 * 
 */
public class EaseMobHelp {
	private String TAG = EaseMobHelp.class.getSimpleName();

	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one context, one
	 * listener pair and one group list.
	 */
	private static EaseMobHelp instance = null;
	private Context context;
	/**
	 * Groups whose messages raise no notification. All access shares this instance's monitor: the
	 * synchronized methods below and the listener's synchronized block. initUnBlockGroupId reloads
	 * the list from the database.
	 */
	private List<String> unBlockGroupIdList = new ArrayList<String>();

	/**
	 * Each listener field is non-null only while that listener is registered, so repeated add or
	 * remove calls do not register twice or remove twice.
	 */
	private EMMessageListener globalMsgListener;
	private MyEMConnectionListener globalConnectionListener;

	public static synchronized EaseMobHelp getInstance() {
		if (null == instance) {
			instance = new EaseMobHelp();
		}
		return instance;
	}	
	
	
	/**
	 * 此类的初始化和环信的初始化
	 * @param context
	 */
	public void init(Context context) {
		// The context is stored before anything else; the providers, the unread broadcast and
		// clearUser all read it later.
		this.context = context;
		EMOptions options = initChatOptions();
		// The profile and notification providers are installed only when EaseUI reports a
		// successful init.
		if (EaseUI.getInstance().init(context, options)) {
			EMClient.getInstance().setDebugMode(false);
			EaseUI.getInstance().setUserProfileProvider(
					new EaseUI.EaseUserProfileProvider() {
						@Override
						public EaseUser getUser(String username) {
							// getUserInfo never returns null: unknown names get a default EaseUser
							// built from the name.
							return getUserInfo(username);
						}
					});

			EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

				@Override
				public String getTitle(EMMessage message) {
					return null;
				}

				@Override
				public int getSmallIcon(EMMessage message) {
					return R.drawable.logo_r2;
				}

				@Override
				public String getDisplayedText(EMMessage message) {
					String ticker = EaseCommonUtils.getMessageDigest(message,
							context);
					if (message.getType() == EMMessage.Type.TXT) {
						// Short bracketed tokens in text become a generic label, e.g. "hi [abc]"
						// becomes "hi [表情]"; the pattern matches 2 or 3 characters between
						// brackets.
						ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
					}
					EaseUser user = getUserInfo(message.getFrom());
					String userName = "";
					if (user != null) {
						// TrueHeart messages show a fixed label in place of the sender's nickname.
						if (ClouldChatType.TRUEHEART.equals(message.getStringAttribute(ClouldChatType.EASE_CHAT_TYPE,""))){
							userName = "真心话";
						}else {
							userName = getUserInfo(message.getFrom()).getNick();
						}
					} else {
						userName = message.getFrom();
					}
					return userName + ": " + ticker;
				}

				@Override
				public String getLatestText(EMMessage message,
						int fromUsersNum, int messageNum) {
					return null;
				}

				@Override
				public Intent getLaunchIntent(EMMessage message) {
					Intent intent = new Intent(context, EasemobChatActivity.class);
					EMMessage.ChatType chatType = message.getChatType();
					if (chatType == EMMessage.ChatType.Chat) {// 单聊信息
						intent.putExtra("name", message.getStringAttribute("ChatUserNick", ""));
						intent.putExtra("easemobgid", message.getFrom());
						// Extras for a single chat: easemobgid is the sender's id and type is 1.
						// For other chats, easemobgid is the group or room id from getTo, and type
						// is 2 for a group or 3 for a chat room.
						intent.putExtra("easeMobChatType", 1);
						intent.putExtra("memberId",
								message.getStringAttribute("ChatMemberId", ""));
					} else {// 群聊信息
							// message.getTo()为群聊id
						intent.putExtra("easemobgid", message.getTo());
						intent.putExtra("name", message.getStringAttribute("menberName", ""));
						if (chatType == EMMessage.ChatType.GroupChat) { // 群聊信息
							intent.putExtra("easeMobChatType", 2);
						} else { // 聊天室信息
							intent.putExtra("easeMobChatType", 3);
						}
					}
					intent.putExtra("msgTp", message.getStringAttribute(ClouldChatType.EASE_CHAT_TYPE, ""));
					// msgTp carries the message's chat type; isNotifyClear is passed to the chat
					// screen as true.
					intent.putExtra("isNotifyClear", true);
					return intent;
				}
			});

		}
	}

	/**
	 * 注册全局消息监听
	 */
	public void addGlobalListener() {
		// Locking on the singleton makes the check and the registration one step, so two threads
		// cannot both register.
		synchronized (instance) {
			if (globalMsgListener == null) {
				globalMsgListener = msgListener;
				EMClient.getInstance().chatManager()
						.addMessageListener(globalMsgListener);
				Log.e("Main", "注册环信消息监听");
			}
			if (globalConnectionListener == null) {
				globalConnectionListener = new MyEMConnectionListener();
				EMClient.getInstance().addConnectionListener(
						globalConnectionListener);
				Log.e("Main", "注册环信连接状态监听");
			}
		}
	}

	/**
	 * 取消全局监听
	 */
	public void removeGlobalListener() {
		synchronized (instance) {
			if (globalConnectionListener != null) {
				EMClient.getInstance().removeConnectionListener(
						globalConnectionListener);
				Log.e("Main", "注销环信连接状态监听");
				globalConnectionListener = null;
			}
			if (globalMsgListener != null) {
				EMClient.getInstance().chatManager()
						.removeMessageListener(globalMsgListener);
				globalMsgListener = null;
				Log.e("Main", "注销环信消息监听");
			}
		}
	}

	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			String test_message = "--------------收到消息-------------------------";
			MyUtils.logE("msgListener__________", test_message);
			String userName, easemobgid, userpic, memberId, groupId, gardencode;
			EMMessage message;
			// Every message in the batch gets the same handling: cache the profile, check
			// notifications, broadcast.
			for (int i = 0; i < messages.size(); i++) {
				message = messages.get(i);
				// 云聊天消息属性
				userName = message.getStringAttribute(
						ClouldChatType.EASE_CHAT_USER_NICK, "");
				userpic = message.getStringAttribute(
						ClouldChatType.EASE_CHAT_USER_PIC, "");
				memberId = message.getStringAttribute(
						ClouldChatType.EASE_CHAT_MEMBER_ID, "");
				easemobgid = message.getFrom();
				groupId = message.getTo();
				gardencode = message.getStringAttribute(
						ClouldChatType.EASE_CHAT_GARDENCODE, "");

				// The sender's nick, picture and member id from the message attributes are cached
				// here, so the later getUserInfo lookups for this sender can return them.
				EaseCacheUtil.getInstance().saveEaseMobUser(userName, userpic,
						memberId, easemobgid);
				// 如果群聊天被屏蔽，不发送通知栏通知
				boolean isUnBlockGroup;
				synchronized (EaseMobHelp.this) {
					// Read under the same monitor that addUnBlockGroupId and removeUnBlockGroupId
					// hold while they change the list.
					isUnBlockGroup = unBlockGroupIdList.contains(groupId);
				}
				if (!isUnBlockGroup) {

					// A notification needs the message's garden code to equal the saved one, or a
					// type of single chat or work group. Example: type "15" from another garden
					// notifies, while type "108" from another garden does not.
					if ((SPUtils.getGardenCode().equals(gardencode) || message
							.getStringAttribute(ClouldChatType.EASE_CHAT_TYPE,
									"").equals(ClouldChatType.TYPE_SINGLE) || message
							.getStringAttribute(ClouldChatType.EASE_CHAT_TYPE,
									"").equals(ClouldChatType.TYPE_WORKGROUP))) {// 满足条件发送通知
						// Notifications are raised only while no EaseUI activity is in the
						// foreground.
						if (!EaseUI.getInstance().hasForegroundActivies()) {
							EaseUI.getInstance().getNotifier().onNewMsg(message);
						}
					}
				}
				//发现了消息
				Intent intent=new Intent();
				// This broadcast goes out for every received message, including those from groups
				// in the list.
				intent.setAction("com.talvatec.mitu.unreadmsg");
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {

		}

	};

	private class MyEMConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(int error) {
			// 账号在其他设备登录时清除本地用户
			if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
				// Being signed in on another device clears the local user; other disconnect codes
				// are ignored.
				UserHelp.getInstance().clearUser(context);
			}

		}

	}

	/**
	 * Friend invitations are not accepted automatically; read acks are required, delivery acks are
	 * not.
	 */
	private EMOptions initChatOptions() {
		Log.d(TAG, "init HuanXin Options");
		EMOptions options = new EMOptions();
		// 不接受好友邀请
		options.setAcceptInvitationAlways(false);
		// 设置是否需要已读回执
		options.setRequireAck(true);
		// 设置是否需要已送达回执
		options.setRequireDeliveryAck(false);
		return options;
	}

	/**
	 * Cached profiles supply avatar and nick; otherwise a bare EaseUser gets its initial letter
	 * set from the name.
	 */
	private EaseUser getUserInfo(String username) {
		EaseUser user = null;
		EasemobUser easemobUser = null;
		easemobUser = EaseCacheUtil.getInstance().getEaseMobUser(username);
		if (easemobUser != null) {
			user = new EaseUser(username);
			convertEaseUser(user, easemobUser);
		}
		// 缓存中没有时，按用户名生成默认用户
		if (user == null) {
			user = new EaseUser(username);
			EaseCommonUtils.setUserInitialLetter(user);
		}
		return user;
	}

	public void login(String userName, String password) {
		// Any existing session is logged out before the new login starts.
		logout();
		EMClient.getInstance().login(userName, password, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// After a successful login, groups and conversations are loaded from local storage
				// so lists show existing chats.
				EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
				Log.e("main", "登录聊天服务器成功！");
				Log.e("current ", EMClient.getInstance().getCurrentUser());
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
                Log.d("main", "登录聊天服务器失败！");
			}
		});
	}

	public void logout(){
		// The SDK logout is called only when a previous login is recorded.
		if(EMClient.getInstance().isLoggedInBefore()){
			Log.e("main", "退出环信登录！");
			EMClient.getInstance().logout(true);
		}
	}
	/**
	 * Copies only avatar and nickname; other EaseUser fields stay as constructed.
	 */
	public static void convertEaseUser(EaseUser easeUser,
			EasemobUser easemobUser) {
		easeUser.setAvatar(easemobUser.getAvatar());
		easeUser.setNick(easemobUser.getNickName());
	}


	/**
	 * Upserts the row for this group id and the current mobile number with the flag set, then adds
	 * the id to memory; an id already in the list is skipped, so no duplicate row is written.
	 */
	public synchronized void addUnBlockGroupId(String groupid) {
		if (!unBlockGroupIdList.contains(groupid)) {
			EasemobGroup easemobGroup = DataSupport.where(
					"groupId = ? and easeUid = ?", groupid, SPUtils.getMobile()).findFirst(EasemobGroup.class);
			if (easemobGroup==null){
				easemobGroup=new EasemobGroup();
			}
			easemobGroup.setIsUnBlock(true);
			easemobGroup.setEaseUid(SPUtils.getMobile());
			easemobGroup.setGroupId(groupid);
			easemobGroup.save();
			unBlockGroupIdList.add(groupid);
		}
		
	}
	/**
	 * 从屏蔽列表中移除群id
	 * @param groupid
	 */
	public synchronized void removeUnBlockGroupId(String groupid){
		// The row's flag is cleared rather than deleted; the id leaves the list even if no row
		// exists.
		if (unBlockGroupIdList.contains(groupid)) {
			EasemobGroup easemobGroup = DataSupport.where(
					"groupId = ? and easeUid = ?", groupid, SPUtils.getMobile()).findFirst(EasemobGroup.class);
			if (easemobGroup != null) {
				easemobGroup.setIsUnBlock(false);
				easemobGroup.save();
			}
			unBlockGroupIdList.remove(groupid);
		}
	}
	/**
	 * Clears the list, then rebuilds it from rows for the current mobile number with the flag
	 * stored as "1". Duplicate group ids are added once.
	 */
	public synchronized void initUnBlockGroupId(){
		unBlockGroupIdList.clear();
		List<EasemobGroup> easemobGroupList = DataSupport.where(
				"easeUid = ? and isUnBlock = ?", SPUtils.getMobile(),"1")
				.find(EasemobGroup.class);
		if (easemobGroupList != null && easemobGroupList.size() > 0) {
			for(EasemobGroup easemobGroup : easemobGroupList){
				if(!unBlockGroupIdList.contains(easemobGroup.getGroupId())){
					unBlockGroupIdList.add(easemobGroup.getGroupId());
				}
			}
			
		}
	}
}
