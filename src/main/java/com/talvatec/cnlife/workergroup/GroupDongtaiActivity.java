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
 * 员工圈的动态：圈内帖子列表，下拉刷新、上拉翻页，点帖子看详情；从这里发帖、进圈资料和群聊，发帖或看帖回来时重新加载
 */
public class GroupDongtaiActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private static GroupDongtaiActivity instance;
	private static final String UPLOAD = "http://app.example:8092/cnlife/upload/";
	private String groupid;
	private PullToRefreshListView lv_pull;
	private CommonAdapter adapter;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int pageNo = 1;
	private boolean isRefresh;

	/** 当前打开的圈动态页，没有时为 null */
	public static GroupDongtaiActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_group_dongtai);
		groupid = getIntent().getStringExtra("groupid");
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText(getIntent().getStringExtra("groupname"));
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("圈资料");
		tv_top_right.setOnClickListener(this);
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
		findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDongtaiActivity.this, PublishPostActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("groupname", getIntent().getStringExtra("groupname"));
				startActivityForResult(intent, 0);
			}
		});
		findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDongtaiActivity.this, EasemobChatActivity.class);
				intent.putExtra("easemobgid", getIntent().getStringExtra("easemobgid"));
				intent.putExtra("easeMobChatType", 2);
				intent.putExtra("msgTp", ClouldChatType.TYPE_WORKGROUP);
				intent.putExtra("groupid", groupid);
				intent.putExtra("name", getIntent().getStringExtra("groupname"));
				startActivity(intent);
			}
		});
		refreshData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshData();
	}

	@Override
	protected void onDestroy() {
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
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("tpId", groupid);
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.post("http://app.example:8092/cnlife/web/topicList", this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			finish();
		} else if (v.getId() == R.id.tv_top_right) {
			Intent intent = new Intent(this, GroupInforActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("easemobgid", getIntent().getStringExtra("easemobgid"));
			intent.putExtra("isopen", getIntent().getStringExtra("isopen"));
			startActivity(intent);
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
		adapter = new CommonAdapter(this, R.layout.group_dongtai_item) {
			@Override
			public void getView(View view, int position) {
				final JSONObject post = posts.get(position);
				ImageView iv_userhead = MyUtils.getViewFromVH(view, R.id.iv_userhead);
				ILUtil.getImageLoder().displayImage(UPLOAD + post.optString("memberHead"), iv_userhead,
						ILUtil.getOptionsRound());
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_name)).setText(post.optString("memberNm"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_time))
						.setText(MyUtils.formatTime2(post.optString("topicTime")));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_title)).setText(post.optString("topicTitle"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_content)).setText(post.optString("topiContent"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_zangnum)).setText("赞 " + post.optInt("praiseNum"));
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_pinglunnum))
						.setText("评论 " + post.optInt("topicNum"));
				PicsAdapter.bind(GroupDongtaiActivity.this, (GridView) MyUtils.getViewFromVH(view, R.id.gv_pics),
						JSON.parseArray(post.optString("picList"), PicList.class));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupDongtaiActivity.this, SinglePostActivity.class);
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
