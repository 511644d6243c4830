/*
 * Shows a group chat screen titled with the group name from the launching intent, with a back
 * button and a top-right button that opens a drop-down menu. The two menu entries open the group
 * information screen and the group activity screen, passing the group id, and the second also
 * passes the name. Touching the message list hides the soft keyboard.
 */
package com.talvatec.cnlife.chat;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.workergroup.GroupDongtaiActivity;
import com.talvatec.cnlife.workergroup.GroupInforActivity;

/**群聊页面 */
public class GroupChatActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private ImageView iv_top_right;
	private PopupWindow mPopupWindow;
	private String groupid; // 小组id
	private String groupname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		Intent intent = getIntent();
		// Either extra may be absent; with no group id both menu entries only close the menu.
		groupid = intent.getStringExtra("groupid");
		groupname = intent.getStringExtra("groupname");
		// The popup is built before the views are wired, so mPopupWindow exists before the
		// top-right button can be clicked.
		creatPop();
		initUI();
	}

	/**
	 * popupwindow
	 */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.popupwindows_chat, null);
		View tv_creat = view.findViewById(R.id.tv_creat);
		View tv_sao = view.findViewById(R.id.tv_sao);
		tv_creat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入小组信息
				if(!TextUtils.isEmpty(groupid)){
					Intent intent = new Intent(GroupChatActivity.this, GroupInforActivity.class);
					intent.putExtra("groupid", groupid);
					startActivity(intent);
				}
				mPopupWindow.dismiss();
			}
		});
		tv_sao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入小组动态
				 if(!TextUtils.isEmpty(groupid)){
					Intent intent = new Intent(GroupChatActivity.this, GroupDongtaiActivity.class);
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);
					startActivity(intent);
				}
				mPopupWindow.dismiss();
			}
		});
		// Full width and as tall as its content; the true flag makes it focusable so it takes
		// input while shown.
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setOnClickListener(this);
		iv_top_right.setImageResource(R.drawable.add_caozuo);
		comm_title.setText(groupname);
		PullToRefreshListView lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		// 滑动的时候隐藏键盘
		lv_pull.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyUtils.hideIMM(v);
				// Returning false leaves the touch to the list, so scrolling and pull-to-refresh
				// still work after the keyboard is hidden.
				return false;
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		case R.id.iv_top_right:
			// The menu drops below the button and is raised 20 pixels so it overlaps the title bar
			// slightly.
			mPopupWindow.showAsDropDown(iv_top_right, 0, -20);
			break;
		default:
			break;
		}

	}
}
