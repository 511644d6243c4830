/*
 * Lists the member's conversations, reloading them each time the screen resumes and showing an
 * empty-state view when there are none. Each row gets its avatar, a title from title(), a preview
 * from lastMsg(), the time and an unread dot. A tap goes through open(), which either starts the
 * chat screen for that conversation or marks the row read in place. isFromEase decides, for each
 * row, how unreadness, the title and the target screen are found.
 */
package com.talvatec.cnlife.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.MsgBean.MsgItemBean;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyThreadPoolUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：本地表 ur_sysnotify 的会话和环信会话，新的在前；未读的带红点，点开进入聊天并记为已读
 */
public class MyMessageListActivity extends BaseNoTitleActivity {
	/**
	 * Backs the adapter. It is replaced wholesale on each resume and read by position in getView
	 * and the click handler.
	 */
	private final List<MsgItemBean> msgs = new ArrayList<MsgItemBean>();
	private CommonAdapter adapter;
	private View iv_empty_mess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_list);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("消息");
		iv_empty_mess = findViewById(R.id.iv_empty_mess);
		ListView lv = (ListView) findViewById(R.id.lv_msg);
		adapter = new CommonAdapter(this, R.layout.my_message_item) {
			@Override
			public void getView(View view, int position) {
				MsgItemBean item = msgs.get(position);
				// A null head is treated as empty, and any head not starting with http is taken as
				// a path under the server's upload folder.
				String head = item.getMemberHead() == null ? "" : item.getMemberHead();
				ILUtil.getImageLoder().displayImage(head.startsWith("http") ? head
						: "http://www.chat-server.example:8092/cnlife/upload/" + head,
						(ImageView) MyUtils.getViewFromVH(view, R.id.iv_head), ILUtil.getOptionsRound());
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_name)).setText(title(item));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_lastmsg)).setText(lastMsg(item));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_addtime)).setText(MyUtils.formatTime2(item.getAddtime()));
				boolean unread = item.isFromEase() ? item.getUnreadMsgCount() > 0 : !item.isIsread();
				MyUtils.getViewFromVH(view, R.id.iv_mess_hint).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public int getCount() {
				return msgs.size();
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(msgs.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entering the list clears the stored new-message flag and resets the menu colour before
		// reloading.
		SPUtils.setHasUrMsg(false);
		MenuColorManager.getInstance().resetColor();
		new MyThreadPoolUtil().getDataFromSql(new MyThreadPoolUtil.OnDataBackListener() {
			@Override
			public void onSuccess(List<MsgItemBean> unReadList) {
				// The list is replaced, not appended, so rows no longer returned disappear when
				// the screen comes back.
				msgs.clear();
				msgs.addAll(unReadList);
				iv_empty_mess.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * For example, a local row with belongNm "Sales" is titled "Sales"; with an empty belongNm it
	 * falls back to memberNm.
	 */
	private static String title(MsgItemBean item) {
		if ("17".equals(item.getTp())) {
			return "真心话";
		}
		// 环信单聊是对方的名字；本地会话的 belongname 是会话名（圈、部门或对方）
		boolean easeSingle = item.isFromEase() && ClouldChatType.TYPE_SINGLE.equals(item.getTp());
		return easeSingle || MyUtils.isEmptyString(item.getBelongNm()) ? item.getMemberNm() : item.getBelongNm();
	}

	/**
	 * msgTp "2", "3" and "4" become placeholders, and the location one is followed by the message
	 * text. Any other type shows the raw text.
	 */
	private static String lastMsg(MsgItemBean item) {
		if ("2".equals(item.getMsgTp())) {
			return "[图片]";
		} else if ("3".equals(item.getMsgTp())) {
			return "[语音]";
		} else if ("4".equals(item.getMsgTp())) {
			return "[位置]" + item.getMsg();
		}
		return item.getMsg();
	}

	/** 环信会话进环信聊天；本地会话记为已读，聊天类的进服务器聊天 */
	private void open(MsgItemBean item) {
		String tp = item.getTp();
		if (item.isFromEase()) {
			boolean single = ClouldChatType.TYPE_SINGLE.equals(tp);
			Intent intent = new Intent(this, EasemobChatActivity.class);
			intent.putExtra("easemobgid", item.getEaseUserName());
			intent.putExtra("name", title(item));
			// Chat type is 1 for single chats and 2 for any other tp; group chats pass memberId
			// again as groupid.
			intent.putExtra("easeMobChatType", single ? 1 : 2);
			intent.putExtra("msgTp", tp);
			intent.putExtra("memberId", String.valueOf(item.getMemberId()));
			if (single) {
				intent.putExtra("userpic", item.getMemberHead());
			} else {
				intent.putExtra("groupid", String.valueOf(item.getMemberId()));
			}
			startActivity(intent);
			return;
		}
		// Local rows are cleared in storage before either branch. Chat-type rows are not flagged
		// in memory here, because onResume reloads the list when the chat screen closes.
		new MyThreadPoolUtil().cleanReadHint(item);
		if ("9".equals(tp) || "14".equals(tp) || "15".equals(tp) || "17".equals(tp) || "108".equals(tp)) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("name", title(item));
			intent.putExtra("type", tp);
			// tp "17" is keyed by the company code instead of the row's belongId.
			intent.putExtra("id", "17".equals(tp) ? SPUtils.getCompanyCode() : String.valueOf(item.getBelongId()));
			startActivity(intent);
		} else {
			// Other types have no screen to open, so the row is marked read in memory and redrawn
			// at once.
			item.setIsread(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			finish();
		}
	}
}
