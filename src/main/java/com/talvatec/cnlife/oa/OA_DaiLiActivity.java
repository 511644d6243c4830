/*
 * Shows the user's delegation list and opens the add-or-change delegation screen from the
 * top-right icon. On create it posts the stored OA user id to the agent-list endpoint and parses
 * the unwrapped JSONP reply with the same bean as the pending-task list. When the results are
 * missing or empty it switches the list to pull-down mode. Every non-empty reply creates or
 * refreshes the adapter. Tapping a row opens the process detail screen without extras.
 */
package com.talvatec.cnlife.oa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.OaDaiBanBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.List;

/**
 * 我的代理界面
 */
public class OA_DaiLiActivity extends BaseNoTitleActivity {

	private CommonAdapter adapter;

	private PullToRefreshListView lv_pull;
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_dai_li);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.iv_top_right).setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);

		lv_pull = (PullToRefreshListView) this.findViewById(R.id.lv_pull);
		// No extras are passed, so on the detail screen runId, taskId and actInstId read as null,
		// and isshowbt falls back to false, which hides its button row.
		lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(OA_DaiLiActivity.this,
						OA_LiuChenDetialActivity.class);
				startActivity(intent);
			}
		});
		// Pulling starts disabled, so the refresh listeners below are not reached until a reply
		// changes the mode.
		lv_pull.setMode(PullToRefreshBase.Mode.DISABLED);

		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
		getList();
	}

	private void getList() {
		String userId = SPUtils.getOaUserId();
		// With no stored OA user id no request is made, and the list never gets an adapter.
		if (TextUtils.isEmpty(userId)) {
		} else {
			MyPostUtil postUtil = MyUtils.creat();
			postUtil.pS("userId", userId);
			postUtil.post("mobile/bpm/bpmMobileAgent/list.ht",
					new MyPostUtil.OnJsonResultListener() {

						@Override
						public void returnJsonResult(String result, int id) {
							// Ends any refresh indicator before the reply is checked.
							lv_pull.onRefreshComplete();
							result = MyUtils.getjsonFromJsonp(result);
							if (TextUtils.isEmpty(result)) {
								ToastUtils.showWarn();
							} else {
								OaDaiBanBean daiBanBean = JSON.parseObject(
										result, OaDaiBanBean.class);
								if (daiBanBean != null) {
									List<OaDaiBanBean.DaiBanItem> results = daiBanBean
											.getResults();
									// Missing or empty results enable pull-down only; the adapter
									// is still refreshed below.
									if (results == null || results.size() <= 0) {
										lv_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								}
								// Reached for any non-empty reply, including one that yields a
								// null bean.
								refreshAdapter();
							}
						}
					}, 1, this, true);
		}
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new CommonAdapter(this, R.layout.activity_oa_daili_item) {

				@Override
				public void getView(View convertView, int position) {
				}

				@Override
				public int getCount() {
					return 10;
				}
			};
			lv_pull.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// The top-right icon opens the screen for adding or changing a delegation.
		case R.id.iv_top_right:
			startActivity(new Intent(OA_DaiLiActivity.this,
					OA_AddDaiLiActivity.class));
			break;
		default:
			break;
		}
	}
}
