/*
 * Chat screen for one conversation, chosen by the intent's name, type and id. It loads stored
 * messages from the local table that matches type and binds them to the garden adapter for type
 * 108 or to the common one otherwise. New text, picture and location messages are built by newMsg,
 * flagged by send and appended. Picked pictures arrive through the static Constans.headUrl, and
 * camera shots through cameraPath.
 */
package com.talvatec.cnlife.chat;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.MsgBean;
import com.talvatec.cnlife.gardengroup.GardenChatMsgListAdapter;
import com.talvatec.cnlife.map.Map_MyLocationActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器聊天：extra name（标题）、type（9 圈子、14 部门、15 个人、17 真心话、108 园区圈）、
 * id（圈子/部门/会员的id，真心话为公司编码）。显示本地保存的记录，发文字、图片和位置；
 * 消息由列表适配器发送并存入本地表。
 */
public class ChatActivity extends BaseNoTitleActivity {
	private String name, type, id;
	/**
	 * The one list the adapter displays; refresh hands this same instance back, so adding to it
	 * and then refreshing is how messages appear.
	 */
	private final List<MsgBean.MsgItemBean> msgList = new ArrayList<MsgBean.MsgItemBean>();
	/**
	 * Only one of the two adapters is created; refresh tests gardenAdapter for null to pick it.
	 */
	private ChatMsgListAdapter adapter;
	private GardenChatMsgListAdapter gardenAdapter;
	private ListView lv_pull;
	private EditText ht_etChat_chat;
	private View chatting_app_panel;
	/**
	 * Path the camera is asked to write; it is saved and restored with the instance state so a
	 * recreated activity can still send it.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText(name);
		ht_etChat_chat = (EditText) findViewById(R.id.ht_etChat_chat);
		chatting_app_panel = findViewById(R.id.chatting_app_panel);
		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.add_file).setOnClickListener(this);
		findViewById(R.id.add_file_xc).setOnClickListener(this);
		findViewById(R.id.add_file_xj).setOnClickListener(this);
		findViewById(R.id.rl_add_position).setOnClickListener(this);
		lv_pull = (ListView) findViewById(R.id.lv_pull);
		// History is loaded before the adapter is built, so the first refresh already shows it.
		loadHistory();
		if ("108".equals(type)) {
			gardenAdapter = new GardenChatMsgListAdapter(msgList, this, type);
			lv_pull.setAdapter(gardenAdapter);
		} else {
			adapter = new ChatMsgListAdapter(msgList, this, type);
			lv_pull.setAdapter(adapter);
		}
		refresh();
	}

	private void refresh() {
		if (gardenAdapter != null) {
			gardenAdapter.refresh(msgList);
		} else {
			adapter.refresh(msgList);
		}
		if (!msgList.isEmpty()) {
			lv_pull.setSelection(msgList.size() - 1);
		}
	}

	/** 本地表里这个会话已发出的消息 */
	private void loadHistory() {
		String table, selection;
		String[] args;
		// Type 17 history lives in gognsimsg and is matched on belongname against id, the company
		// code, with no type filter.
		if ("17".equals(type)) {
			table = "gognsimsg";
			selection = "userid=? and belongname=?";
			args = new String[] { SPUtils.getMemId(), id };
		} else {
			// 14 reads bumenmsg, 15 reads mymsg, and every other type, 9 and 108 included, reads
			// quanmsg.
			table = "14".equals(type) ? "bumenmsg" : "15".equals(type) ? "mymsg" : "quanmsg";
			selection = "userid=? and belongid=? and type=?";
			args = new String[] { SPUtils.getMemId(), id, type };
		}
		// Sorted by rowid, so messages come back in insertion order.
		Cursor cursor = MyUtils.getDB().query(table, null, selection, args, null, null, "rowid");
		while (cursor.moveToNext()) {
			// newMsg fills in the current user first; the stored sender fields below overwrite
			// that, while tp, belongNm and belongId keep this conversation's values.
			MsgBean.MsgItemBean bean = newMsg(MyUtils.getSFromCursor(cursor, "msgtype"),
					MyUtils.getSFromCursor(cursor, "msg"));
			bean.setMemberId(MyUtils.getIFromCursor(cursor, "memberid"));
			bean.setMemberNm(MyUtils.getSFromCursor(cursor, "membername"));
			bean.setMemberHead(MyUtils.getSFromCursor(cursor, "headurl"));
			bean.setAddtime(MyUtils.getSFromCursor(cursor, "addtime"));
			bean.setVoiceTime(MyUtils.getSFromCursor(cursor, "voicetime"));
			bean.setLongitude(MyUtils.getSFromCursor(cursor, "longitude"));
			bean.setLatitude(MyUtils.getSFromCursor(cursor, "latitude"));
			// Unlike send, this does not call setNeedSend, so history rows are not marked for
			// sending.
			bean.setMsgId(MyUtils.getIFromCursor(cursor, "msgId"));
			msgList.add(bean);
		}
		cursor.close();
	}

	/** 本人在这个会话里的一条消息 */
	private MsgBean.MsgItemBean newMsg(String msgTp, String msg) {
		MsgBean.MsgItemBean bean = new MsgBean.MsgItemBean();
		// SPUtils.getMemId must be a numeric string, or Integer.valueOf throws
		// NumberFormatException.
		bean.setMemberId(Integer.valueOf(SPUtils.getMemId()));
		bean.setMemberNm(SPUtils.getName());
		bean.setMemberHead(SPUtils.getHead());
		bean.setTp(type);
		bean.setBelongNm(name);
		// Only an all-digit id becomes belongId; a code like "A01" leaves it unset.
		if (id != null && id.matches("\\d+")) {
			bean.setBelongId(Long.valueOf(id));
		}
		bean.setMsgTp(msgTp);
		bean.setMsg(msg);
		bean.setAddtime(MyUtils.getSysTime());
		return bean;
	}

	/** 加到列表末尾，由适配器显示时发送 */
	private void send(MsgBean.MsgItemBean bean) {
		// The adapter acts on these two flags when it shows the row.
		bean.setNeedSend(true);
		bean.setSendIng(true);
		msgList.add(bean);
		chatting_app_panel.setVisibility(View.GONE);
		refresh();
	}

	/** 长按别人的头像：输入框里@此人并弹出键盘 */
	public void showIMM(MsgBean.MsgItemBean bean) {
		// Replaces any draft with "@name " and puts the caret after the space.
		ht_etChat_chat.setText("@" + bean.getMemberNm() + " ");
		ht_etChat_chat.setSelection(ht_etChat_chat.length());
		ht_etChat_chat.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(ht_etChat_chat, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_send:
			// Input that is only whitespace trims to empty and is rejected with a toast.
			String text = ht_etChat_chat.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showCustomToast("发送内容不能为空");
			} else {
				ht_etChat_chat.setText("");
				send(newMsg("1", text));
			}
			break;
		case R.id.add_file:
			MyUtils.hideIMM(v);
			chatting_app_panel.setVisibility(chatting_app_panel.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.add_file_xc:
			Constans.pic_tag = 1;
			// Cleared before the picker opens, so a stale path from an earlier pick is not sent
			// when request 105 returns.
			Constans.headUrl = "";
			startActivityForResult(new Intent(this, PicFloderList_Activity.class), 105);
			break;
		case R.id.add_file_xj:
			// The directory is made first so the camera has somewhere to write; the millisecond
			// name keeps successive shots apart.
			new File(Constans.DIR_IMAGE).mkdirs();
			File file = new File(Constans.DIR_IMAGE, System.currentTimeMillis() + ".jpg");
			cameraPath = file.getPath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(camera, 104);
			break;
		case R.id.rl_add_position:
			startActivityForResult(new Intent(this, Map_MyLocationActivity.class), 106);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 105 ignores the result code and relies only on Constans.headUrl being set, then
		// clears it so it is not sent twice.
		if (requestCode == 105 && !TextUtils.isEmpty(Constans.headUrl)) {
			send(newMsg("2", Constans.headUrl));
			Constans.headUrl = "";
		} else if (requestCode == 104 && resultCode == RESULT_OK) {
			// The file path itself is the message body, with the same type "2" as a picked
			// picture.
			send(newMsg("2", cameraPath));
		} else if (requestCode == 106 && data != null && data.hasExtra("latitude")) {
			// 地图页"发送"以 RESULT_CANCELED 带回位置
			MsgBean.MsgItemBean bean = newMsg("4", data.getStringExtra("address"));
			bean.setLatitude(data.getStringExtra("latitude"));
			bean.setLongitude(data.getStringExtra("longitude"));
			send(bean);
		}
	}
}
