/*
 * Shows a neighbourhood group's post feed by reusing the shared group feed screen. The parent
 * constructor receives this screen's layouts, image base address and detail screen. The parent
 * drives loading and paging through getData, row binding through bindPost, and the static instance
 * slot through keep. This subclass changes the list request, the click targets and how shared-link
 * posts look. A receiver that lives from onCreate to onDestroy keeps the title in step when the
 * group is renamed.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.workergroup.GroupDongtaiActivity;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import org.json.JSONObject;

/**
 * 邻里圈的动态：圈内帖子（topicList_yqfw），下拉刷新、上拉翻页；从这里发帖（发帖页里可分享网址）、
 * 看帖子、看发帖人的主页、进圈资料，回来时重新加载
 */
public class GardenGroupDongtaiActivity extends GroupDongtaiActivity {
	/**
	 * Points at the open feed screen. It is written only by keep, so any outside caller must
	 * expect null.
	 */
	private static GardenGroupDongtaiActivity instance;

	/** 改了圈名（UpDateGardenGroupNameActivity 的广播）时更新标题 */
	private final BroadcastReceiver nameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Writes the inherited groupname field as well as the title, so a publish intent built
			// later carries the new name.
			groupname = intent.getStringExtra("grouptitle");
			comm_title.setText(groupname);
		}
	};

	public GardenGroupDongtaiActivity() {
		// Supplies the page layout, the row layout, the base address for uploaded images and the
		// screen that opens one post.
		super(R.layout.activity_garden_group_dongtai, R.layout.garden_dongtai_item,
				"http://api.example:8092/cnlife/upload/", GardenSinglePostActivity.class);
	}

	/** 当前打开的圈动态页，没有时为 null */
	public static GardenGroupDongtaiActivity getInstance() {
		return instance;
	}

	@Override
	protected void keep(boolean open) {
		// Clears the slot only when it still holds this screen, so an older screen closing does
		// not wipe a newer one that already took it.
		if (open) {
			instance = this;
		} else if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay paired with unregisterReceiver in onDestroy, or the receiver would outlive the
		// activity.
		registerReceiver(nameReceiver, new IntentFilter("com.sxkj.cloud.upinfor"));
	}

	/** 邻里圈没有服务器上的聊天 */
	@Override
	protected void serverChat() {
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the parent tears down, so no rename broadcast reaches a finished
		// screen.
		unregisterReceiver(nameReceiver);
		super.onDestroy();
	}

	@Override
	protected void getData() {
		// Passes the parent's current groupid and pageNo with tag 1 and this activity as listener,
		// so the next page depends on the parent's paging state.
		GardenGroupHttpApi.getGardenDongTaiList(groupid, pageNo, this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_publish:
			intent = new Intent(this, PublishGardenPostActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			// Uses request code 0, the same as the other screens this feed starts for a result.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_chat:
			// Builds the neighbour-type chat intent, then adds the head picture that came in on
			// this screen's own intent.
			intent = chat(ClouldChatType.TYPE_NEIGHBOUR);
			intent.putExtra("userpic", getIntent().getStringExtra("headurl"));
			startActivity(intent);
			break;
		case R.id.tv_top_right:
			intent = new Intent(this, GardenGroupInforActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("easemobgid", easemobgid);
			startActivityForResult(intent, 0);
			break;
		default:
			// Any other id, such as back, goes to the parent's handler.
			super.onClick(v);
		}
	}

	/** 点头像看发帖人的主页；分享的网址显示成卡片，点开网页 */
	@Override
	protected void bindPost(View view, final JSONObject post) {
		// Uses org.json optString, which gives an empty string rather than null when memberId is
		// missing.
		MyUtils.getViewFromVH(view, R.id.iv_userhead).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GardenGroupDongtaiActivity.this, GardenUserHomePagerActivity.class);
				intent.putExtra("memberId", post.optString("memberId"));
				startActivityForResult(intent, 0);
			}
		});
		TextView tv_title = MyUtils.getViewFromVH(view, R.id.tv_title);
		View fl_http = MyUtils.getViewFromVH(view, R.id.fl_http);
		View gv_pics = MyUtils.getViewFromVH(view, R.id.gv_pics);
		// Posts with tpType "2" show as a link card with topicTitle and no title or pictures. Both
		// branches set the card and title visibility because a reused row may still carry the
		// other kind's state.
		if ("2".equals(post.optString("tpType"))) {
			tv_title.setVisibility(View.GONE);
			gv_pics.setVisibility(View.GONE);
			fl_http.setVisibility(View.VISIBLE);
			((TextView) MyUtils.getViewFromVH(view, R.id.tv_http_title)).setText(post.optString("topicTitle"));
			fl_http.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GardenGroupDongtaiActivity.this, KnowLedgeWebActivity.class);
					// The key value "6" is passed through unchanged to the web screen.
					intent.putExtra("key", "6");
					intent.putExtra("title", post.optString("topicTitle"));
					intent.putExtra("mUrl", post.optString("url"));
					startActivity(intent);
				}
			});
		} else {
			fl_http.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			super.bindPost(view, post);
		}
	}
}
