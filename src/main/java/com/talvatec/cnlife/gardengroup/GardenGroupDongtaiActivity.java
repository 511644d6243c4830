package com.talvatec.cnlife.gardengroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.workergroup.PicsAdapter;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里圈的动态：圈内帖子（topicList_yqfw），下拉刷新、上拉翻页；从这里发帖（发帖页里可分享网址）、
 * 看帖子、看发帖人的主页、进圈资料，回来时重新加载
 */
public class GardenGroupDongtaiActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private static GardenGroupDongtaiActivity instance;
	private static final String UPLOAD = "http://api.example:8092/cnlife/upload/";
	private String groupid, groupname, easemobgid;
	private TextView comm_title;
	private PullToRefreshListView lv_pull;
	private CommonAdapter adapter;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int pageNo = 1;
	private boolean isRefresh;

	/** 改了圈名（UpDateGardenGroupNameActivity 的广播）时更新标题 */
	private final BroadcastReceiver nameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			groupname = intent.getStringExtra("grouptitle");
			comm_title.setText(groupname);
		}
	};

	/** 当前打开的圈动态页，没有时为 null */
	public static GardenGroupDongtaiActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_garden_group_dongtai);
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		groupname = intent.getStringExtra("groupname");
		easemobgid = intent.getStringExtra("easemobgid");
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
				isRefresh = false;
				pageNo++;
				getData();
			}
		});
		registerReceiver(nameReceiver, new IntentFilter("com.sxkj.cloud.upinfor"));
		refreshData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(nameReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 从第一页重新加载 */
	public void refreshData() {
		lv_pull.setMode(Mode.BOTH);
		isRefresh = true;
		pageNo = 1;
		getData();
	}

	private void getData() {
		GardenGroupHttpApi.getGardenDongTaiList(groupid, pageNo, this, 1, this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_publish:
			intent = new Intent(this, PublishGardenPostActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_chat:
			intent = new Intent(this, EasemobChatActivity.class);
			intent.putExtra("easemobgid", easemobgid);
			intent.putExtra("easeMobChatType", 2);
			intent.putExtra("msgTp", ClouldChatType.TYPE_NEIGHBOUR);
			intent.putExtra("groupid", groupid);
			intent.putExtra("name", groupname);
			intent.putExtra("userpic", getIntent().getStringExtra("headurl"));
			startActivity(intent);
			break;
		case R.id.tv_top_right:
			intent = new Intent(this, GardenGroupInforActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("easemobgid", easemobgid);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		lv_pull.onRefreshComplete();
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.getBoolean("state")) {
				lv_pull.setMode(Mode.PULL_FROM_START);
				return;
			}
			if (isRefresh) {
				posts.clear();
			}
			JSONArray rows = obj.optJSONArray("rows");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				posts.add(rows.getJSONObject(i));
			}
			if (pageNo >= obj.optInt("total")) {
				lv_pull.setMode(Mode.PULL_FROM_START);
			}
		} catch (JSONException e) {
			lv_pull.setMode(Mode.PULL_FROM_START);
		}
		refreshAdapter();
	}

	private void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter = new CommonAdapter(this, R.layout.garden_dongtai_item) {
			@Override
			public void getView(View view, int position) {
				final JSONObject post = posts.get(position);
				ImageView iv_userhead = MyUtils.getViewFromVH(view, R.id.iv_userhead);
				ILUtil.getImageLoder().displayImage(UPLOAD + post.optString("memberHead"), iv_userhead,
						ILUtil.getOptionsRound());
				iv_userhead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GardenGroupDongtaiActivity.this, GardenUserHomePagerActivity.class);
						intent.putExtra("memberId", post.optString("memberId"));
						startActivityForResult(intent, 0);
					}
				});
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_name)).setText(post.optString("memberNm"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_time))
						.setText(MyUtils.formatTime2(post.optString("topicTime")));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_content)).setText(post.optString("topiContent"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_zangnum)).setText("赞 " + post.optInt("praiseNum"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_pinglunnum))
						.setText("评论 " + post.optInt("topicNum"));
				TextView tv_title = MyUtils.getViewFromVH(view, R.id.tv_title);
				View fl_http = MyUtils.getViewFromVH(view, R.id.fl_http);
				GridView gv_pics = MyUtils.getViewFromVH(view, R.id.gv_pics);
				if ("2".equals(post.optString("tpType"))) {
					// 分享的网址：卡片显示标题，点开网页
					tv_title.setVisibility(View.GONE);
					gv_pics.setVisibility(View.GONE);
					fl_http.setVisibility(View.VISIBLE);
					((TextView) MyUtils.getViewFromVH(view, R.id.tv_http_title)).setText(post.optString("topicTitle"));
					fl_http.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GardenGroupDongtaiActivity.this, KnowLedgeWebActivity.class);
							intent.putExtra("key", "6");
							intent.putExtra("title", post.optString("topicTitle"));
							intent.putExtra("mUrl", post.optString("url"));
							startActivity(intent);
						}
					});
				} else {
					fl_http.setVisibility(View.GONE);
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(post.optString("topicTitle"));
					PicsAdapter.bind(GardenGroupDongtaiActivity.this, gv_pics,
							JSON.parseArray(post.optString("picList"), PicList.class));
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GardenGroupDongtaiActivity.this, GardenSinglePostActivity.class);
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
