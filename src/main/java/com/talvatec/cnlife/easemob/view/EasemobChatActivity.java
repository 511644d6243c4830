/*
 * Hosts a ChatFragment in R.id.fragChat and passes it the conversation settings received as intent
 * extras. For single chats only, the top-right icon opens the peer's home page. When a new intent
 * arrives, the screen is kept for the same conversation id and otherwise reopened with the new
 * intent. Back presses go to the fragment.
 */
package com.talvatec.cnlife.easemob.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.mine.UserHomePagerActivity;

/**
 * 聊天界面
 */
public class EasemobChatActivity extends BaseNoTitleActivity {
	EaseChatFragment chatFragment;// 功能模块
	public FragmentManager fm;
	private ImageView iv_top_right;
	private String name;
	private String memberId = "";
	private TextView comm_title;
	private String easemobgid = "";
	private int easeMobChatType = 0;
	private String cloudChatType="";
	private String userpic;
	private String groupid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easemobchat);
		name = getIntent().getStringExtra("name");
		memberId = getIntent().getStringExtra("memberId");
		easemobgid = getIntent().getStringExtra("easemobgid");// 希望发送的ID
		// This defaults to 0 when the extra is missing.
		easeMobChatType=getIntent().getIntExtra("easeMobChatType",0);
		userpic = getIntent().getStringExtra("userpic");
		groupid = getIntent().getStringExtra("groupid");
		cloudChatType=getIntent().getStringExtra("msgTp");
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		//只有单聊显示个人主页入口
		if(cloudChatType.equals(ClouldChatType.TYPE_SINGLE)){
			iv_top_right.setOnClickListener(this);
			iv_top_right.setImageResource(R.drawable.homepage_login_ico);
		}else{
			iv_top_right.setVisibility(View.GONE);
		}

		Boolean isNotifyClear = getIntent().getBooleanExtra(
				"isNotifyClear", false);
		// The notifier is reset only when the launching intent asks for it.
		if (isNotifyClear) { // 清除通知
			EaseUI.getInstance().getNotifier().reset();
		}
		comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText(name);
		findViewById(R.id.comm_back).setOnClickListener(this);
		// 实例化fm
		fm = getSupportFragmentManager();
		initFragment();
	}

	/**
	 * 初始化fragment
	 */
	public void initFragment() {
		chatFragment = new ChatFragment();
		// 传递参数
		Bundle args = new Bundle();
		// Only types 1 and 2 are forwarded. For example, a value of 0 or 3 leaves chatType out of
		// the arguments, and ChatFragment then reads 0.
		if (easeMobChatType == 2){ // 聊天类型
			args.putInt("chatType", 2);
		}else if(easeMobChatType == 1){
			args.putInt("chatType", 1);
		}
		// The conversation id travels under the key "userId".
		args.putString("userId", easemobgid);
		args.putString("msgTp", cloudChatType);
		args.putString("userpic",userpic);
		args.putString("name",name);
		args.putString("groupid",groupid);
		// The arguments are attached before the fragment is added, so ChatFragment.setUpView can
		// read them.
		chatFragment.setArguments(args);
		fm.beginTransaction().add(R.id.fragChat, chatFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			// 返回 时候调用
			this.finish();
			break;

		case R.id.iv_top_right:
			// With a null or empty memberId the tap does nothing.
			if (!TextUtils.isEmpty(memberId)) {
				Intent intent = new Intent(EasemobChatActivity.this,
						UserHomePagerActivity.class);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 同一会话沿用当前界面，否则重新打开
		String username = intent
				.getStringExtra("easemobgid");
		// Example: if the current id is "A" and the new intent carries "A", the screen stays. If
		// it carries "B" or no id, this instance finishes and a new one starts with the new
		// intent.
		if(easemobgid.equals(username)){
			super.onNewIntent(intent);
		}else{
			finish();
			startActivity(intent);
		}
		
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the chat fragment instead of the activity's default handling.
		chatFragment.onBackPressed();
	}

}
