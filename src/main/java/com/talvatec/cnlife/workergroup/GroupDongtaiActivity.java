/*
 * Paged list of one group's posts. refreshData resets to page 1, and pull-up increments pageNo.
 * Each getData sends one POST whose reply returnJsonResult either uses to replace posts or appends
 * to it, and then a single CommonAdapter is created or notified. Pull-up is switched off after the
 * last page or a failed reply, and the next refreshData switches it back on. Subclasses pass their
 * own layouts, image base and detail class through the protected constructor, and may override
 * serverChat, getData, bindPost and keep.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.chat.ChatActivity;
import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.mine.SinglePostActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工圈的动态：圈内帖子列表，下拉刷新、上拉翻页，点帖子看详情；从这里发帖、进圈资料和群聊，发帖或看帖回来时重新加载。
 * 邻里圈的动态页（GardenGroupDongtaiActivity）是它的子类，换了界面、接口和打开的页面
 */
public class GroupDongtaiActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	/**
	 * Holds at most one open page. A newer page replaces it, and subclasses share it unless they
	 * override keep.
	 */
	private static GroupDongtaiActivity instance;
	private final int layout, itemLayout;
	private final String upload;
	private final Class<?> detail;
	protected String groupid, groupname, easemobgid;
	protected TextView comm_title;
	private PullToRefreshListView lv_pull;
	private CommonAdapter adapter;
	/**
	 * Raw row objects in server order, accumulated across pages until a successful refresh clears
	 * them.
	 */
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	protected int pageNo = 1;
	/**
	 * True while the pending request is a page-1 reload. It decides whether a reply clears or
	 * appends, and whether pageNo is rolled back on failure.
	 */
	private boolean isRefresh;

	public GroupDongtaiActivity() {
		// Android creates activities through a no-argument constructor, so this one supplies the
		// colleague-group defaults.
		this(R.layout.activity_group_dongtai, R.layout.group_dongtai_item, "http://app.example:8092/cnlife/upload/",
				SinglePostActivity.class);
	}

	/** 页面、每条帖子的界面，头像所在的服务器，点帖子打开的详情页 */
	protected GroupDongtaiActivity(int layout, int itemLayout, String upload, Class<?> detail) {
		this.layout = layout;
		this.itemLayout = itemLayout;
		this.upload = upload;
		this.detail = detail;
	}

	/** 当前打开的圈动态页，没有时为 null */
	public static GroupDongtaiActivity getInstance() {
		return instance;
	}

	/** 打开时记下、关掉时清掉当前的动态页（邻里圈的记在自己那里） */
	protected void keep(boolean open) {
		if (open) {
			instance = this;
		} else if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything loads, so getInstance finds this page as soon as onCreate
		// starts.
		keep(true);
		setContentView(layout);
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		groupname = intent.getStringExtra("groupname");
		easemobgid = intent.getStringExtra("easemobgid");
		// Called before the other header views are set up, so a subclass can replace the
		// right-hand icon.
		serverChat();
		findViewById(R.id.comm_back).setOnClickListener(this);
		comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText(groupname);
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("圈资料");
		tv_top_right.setOnClickListener(this);
		findViewById(R.id.tv_publish).setOnClickListener(this);
		findViewById(R.id.tv_chat).setOnClickListener(this);
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Append mode is set before pageNo advances to the next page.
				isRefresh = false;
				pageNo++;
				getData();
			}
		});
		refreshData();
	}

	/** 右上角：圈子在服务器上的聊天 */
	protected void serverChat() {
		ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.main_news);
		iv_top_right.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return, whether from publishing or from viewing a post, reloads page 1 regardless of
		// resultCode.
		refreshData();
	}

	@Override
	protected void onDestroy() {
		keep(false);
		super.onDestroy();
	}

	/** 从第一页重新加载 */
	public void refreshData() {
		// Restores pull-up in case an earlier reply had reached the last page.
		lv_pull.setMode(Mode.BOTH);
		isRefresh = true;
		pageNo = 1;
		getData();
	}

	protected void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("tpId", groupid);
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.post("http://app.example:8092/cnlife/web/topicList", this, 1, this, true);
	}

	/** 圈子的群聊（环信），msgTp 分员工圈和邻里圈 */
	protected Intent chat(String msgTp) {
		Intent intent = new Intent(this, EasemobChatActivity.class);
		intent.putExtra("easemobgid", easemobgid);
		intent.putExtra("easeMobChatType", 2);
		intent.putExtra("msgTp", msgTp);
		intent.putExtra("groupid", groupid);
		intent.putExtra("name", groupname);
		return intent;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_top_right:
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("name", groupname);
			intent.putExtra("type", "9");
			intent.putExtra("id", groupid);
			startActivity(intent);
			break;
		case R.id.tv_publish:
			intent = new Intent(this, PublishPostActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_chat:
			startActivity(chat(ClouldChatType.TYPE_WORKGROUP));
			break;
		case R.id.tv_top_right:
			intent = new Intent(this, GroupInforActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("easemobgid", easemobgid);
			intent.putExtra("isopen", getIntent().getStringExtra("isopen"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// The pull indicator is stopped first, for every outcome.
		lv_pull.onRefreshComplete();
		if (MyUtils.isEmptyString(json)) {
			if (!isRefresh) {
				// Undoes the increment from pull-up so the next pull asks for the same page again.
				// A refresh stays on page 1.
				pageNo--;
			}
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.getBoolean("state")) {
				if (!isRefresh) {
					pageNo--;
				}
				lv_pull.setMode(Mode.PULL_FROM_START);
				return;
			}
			if (isRefresh) {
				// Cleared only after a successful reply, so a failed refresh keeps the old list on
				// screen.
				posts.clear();
			}
			JSONArray rows = obj.optJSONArray("rows");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				posts.add(rows.getJSONObject(i));
			}
			// total is compared with pageNo, so it is read as a page count. With total 3, pull-up
			// turns off after page 3. A missing total reads as 0 and turns it off after page 1.
			if (pageNo >= obj.optInt("total")) {
				lv_pull.setMode(Mode.PULL_FROM_START);
			}
		} catch (JSONException e) {
			lv_pull.setMode(Mode.PULL_FROM_START);
		}
		refreshAdapter();
	}

	/** 帖子的标题和图片 */
	protected void bindPost(View view, JSONObject post) {
		((TextView) MyUtils.getViewFromVH(view, R.id.tv_title)).setText(post.optString("topicTitle"));
		// PicsAdapter.bind hides the grid when the parsed list is null or empty.
		PicsAdapter.bind(this, (GridView) MyUtils.getViewFromVH(view, R.id.gv_pics),
				JSON.parseArray(post.optString("picList"), PicList.class));
	}

	private void refreshAdapter() {
		// The adapter is built once. Later replies only notify it, because it reads the same posts
		// list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter = new CommonAdapter(this, itemLayout) {
			@Override
			public void getView(View view, int position) {
				final JSONObject post = posts.get(position);
				// The stored head path is relative and is appended to the upload base given to the
				// constructor.
				ILUtil.getImageLoder().displayImage(upload + post.optString("memberHead"),
						(ImageView) MyUtils.getViewFromVH(view, R.id.iv_userhead), ILUtil.getOptionsRound());
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_name)).setText(post.optString("memberNm"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_time))
						.setText(MyUtils.formatTime2(post.optString("topicTime")));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_content)).setText(post.optString("topiContent"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_zangnum)).setText("赞 " + post.optInt("praiseNum"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_pinglunnum))
						.setText("评论 " + post.optInt("topicNum"));
				bindPost(view, post);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Started for result so that coming back reloads the list through
						// onActivityResult.
						Intent intent = new Intent(GroupDongtaiActivity.this, detail);
						intent.putExtra("topicId", post.optString("topicId"));
						intent.putExtra("memId", post.optString("memberId"));
						startActivityForResult(intent, 0);
					}
				});
			}

			@Override
			public int getCount() {
				return posts.size();
			}
		};
		lv_pull.setAdapter(adapter);
	}
}
