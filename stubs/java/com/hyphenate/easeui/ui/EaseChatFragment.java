/*
 * Stand-in for EaseUI's EaseChatFragment, the Hyphenate chat UI's chat screen (its chat server
 * can't be had here, see chat/EMClient). A support Fragment built in code: the conversation's
 * messages (sender's nick, then the text; own ones to the right) and an input box whose send
 * button sends a text message through EMClient. While resumed it shows arriving messages, marks
 * the conversation read and counts as a chat screen in front (EaseUI.hasForegroundActivies).
 * Arguments: "chatType" (1 single, 2 group, 3 chat room) and "userId" (peer user name or group id).
 */
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike EaseUI's chat fragment, this stub has only a text input and plain rows. It never calls
 * the helper's onEnterToChatDetails, onExtendMenuItemClick or onSetCustomChatRowProvider. It also
 * ignores what onMessageBubbleClick returns, whereas the library uses its own handling when that
 * call returns false.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected int chatType;
	protected String toChatUsername;
	private EaseChatFragmentHelper chatFragmentHelper;
	private ListView listView;
	private EditText inputView;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(getActivity());
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputBar = new LinearLayout(getActivity());
		inputView = new EditText(getActivity());
		inputView.setHint("输入消息");
		inputBar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputView.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					inputView.setText("");
					sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
				}
			}
		});
		inputBar.addView(send);
		root.addView(inputBar);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		chatType = getArguments().getInt("chatType", 1);
		toChatUsername = getArguments().getString("userId");
		setUpView();
	}

	protected void setUpView() {
		listView.setAdapter(adapter);
	}

	public void setChatFragmentListener(EaseChatFragmentHelper helper) {
		chatFragmentHelper = helper;
	}

	@Override
	public void onResume() {
		super.onResume();
		EaseUI.getInstance().pushActivity(getActivity());
		EMClient.getInstance().chatManager().addMessageListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		EaseUI.getInstance().popActivity(getActivity());
		super.onPause();
	}

	protected void sendMessage(EMMessage message) {
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == 3) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		refresh();
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	/**
	 * A message for another conversation is simply dropped here, while EaseUI's fragment hands it
	 * to the notifier's onNewMsg. So an open chat screen raises no notification for other
	 * conversations.
	 */
	@Override
	public void onMessageReceived(List<EMMessage> received) {
		for (EMMessage message : received) {
			boolean single = message.getChatType() == EMMessage.ChatType.Chat;
			if (single == (chatType != 2 && chatType != 3)
					&& TextUtils.equals(single ? message.getFrom() : message.getTo(), toChatUsername)) {
				refresh();
				return;
			}
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageReadAckReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	private void refresh() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getActivity());
				row.setPadding(12, 8, 12, 8);
				TextView avatar = new TextView(getActivity());
				avatar.setTextColor(Color.WHITE);
				avatar.setBackgroundColor(0xFF3F7FBF);
				avatar.setPadding(12, 8, 12, 8);
				TextView bubble = new TextView(getActivity());
				bubble.setTextColor(Color.BLACK);
				bubble.setPadding(16, 8, 16, 8);
				row.addView(avatar);
				row.addView(bubble);
			}
			TextView avatar = (TextView) row.getChildAt(0);
			TextView bubble = (TextView) row.getChildAt(1);
			final EMMessage message = messages.get(position);
			final String from = message.getFrom();
			boolean own = from.equals(EMClient.getInstance().getCurrentUser());
			row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
			EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
			EaseUser user = provider == null ? null : provider.getUser(from);
			avatar.setText(user == null ? from : user.getNick());
			bubble.setText(EaseCommonUtils.getMessageDigest(message, getActivity()));
			bubble.setBackgroundColor(own ? 0xFFA5E37B : 0xFFEEEEEE);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatFragmentHelper != null) {
						chatFragmentHelper.onAvatarClick(from);
					}
				}
			});
			avatar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (chatFragmentHelper != null) {
						chatFragmentHelper.onAvatarLongClick(from);
					}
					return true;
				}
			});
			bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatFragmentHelper != null) {
						chatFragmentHelper.onMessageBubbleClick(message);
					}
				}
			});
			bubble.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (chatFragmentHelper != null) {
						chatFragmentHelper.onMessageBubbleLongClick(message);
					}
					return true;
				}
			});
			return row;
		}
	}
}
