/*
 * Lists the user's pending tasks in a pull-to-refresh list that pages in both directions. Pulling
 * down resets page to 1 and marks the load as a refresh, while pulling up increments page. Both
 * gestures call getDaiBan, which posts the user id and page and, in its callback, parses the JSONP
 * reply with fastjson into daiBanList. The listeners and the callback share page, isRefresh and
 * daiBanList, so each reply is handled according to the flag set just before its request. Tapping
 * a row opens the process detail screen with that task's ids and its action buttons enabled.
 */
package com.talvatec.cnlife.oa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的待办
 */
public class OA_DaiBanActivity extends BaseNoTitleActivity {

	private CommonAdapter adapter;

	/**
	 * Backing list for the adapter: a refresh replaces its contents and a load-more appends to
	 * them.
	 */
	List<OaDaiBanBean.DaiBanItem> daiBanList = new ArrayList<OaDaiBanBean.DaiBanItem>();
	/**
	 * 1-based page number sent with each request; it is rolled back when a load-more fails or
	 * returns nothing.
	 */
	private int page = 1;
	private PullToRefreshListView lv_pull;
	/**
	 * True for a pull-down refresh; false for a pull-up and for the initial load.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa__dai_ban);
		initUI();
	}

	private void initUI() {
		TextView title = (TextView) this.findViewById(R.id.comm_title);
		title.setText("我的待办");
		findViewById(R.id.comm_back).setOnClickListener(this);
		lv_pull = (PullToRefreshListView) this.findViewById(R.id.lv_pull);
		// BOTH enables pull-down refresh and pull-up load-more; the callback narrows this to
		// PULL_FROM_START once a page comes back empty.
		lv_pull.setMode(PullToRefreshBase.Mode.BOTH);

		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Restores load-more, which an earlier empty page may have turned off.
				lv_pull.setMode(PullToRefreshBase.Mode.BOTH);
				page = 1;
				isRefresh = true;
				getDaiBan();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advances before the request, and the callback undoes this if the page fails or
				// is empty. For example, if page 3 is empty it drops back to 2, so the next
				// pull-up asks for 3 again.
				page++;
				isRefresh = false;
				getDaiBan();
			}
		});
		// The initial load uses page 1 with isRefresh false, so its results are appended to the
		// empty list.
		getDaiBan();
	}

	private void getDaiBan() {
		String userId = SPUtils.getOaUserId();
		// Without a stored OA user id nothing is requested, and the list never gets an adapter.
		if (TextUtils.isEmpty(userId)) {
		} else {
			MyPostUtil postUtil = MyUtils.creat();
			postUtil.pS("userId", userId);
			postUtil.pS("page", String.valueOf(page));
			postUtil.post("mobile/bpm/bpmMobileTask/pendingMatters.ht",
					new MyPostUtil.OnJsonResultListener() {

						@Override
						public void returnJsonResult(String result, int id) {
							lv_pull.onRefreshComplete();
							result = MyUtils.getjsonFromJsonp(result);
							if (TextUtils.isEmpty(result)) {
								// Rolls back the page bump of a failed load-more. A refresh or the
								// first page stays at 1.
								if (!isRefresh && page > 1) {
									page--;
								}
								ToastUtils.showWarn();
							} else {
								OaDaiBanBean daiBanBean = JSON.parseObject(
										result, OaDaiBanBean.class);
								if (daiBanBean != null) {
									List<OaDaiBanBean.DaiBanItem> results = daiBanBean
											.getResults();
									// Old rows are cleared only after a reply parses, so a refresh
									// that fails keeps the previous list on screen.
									if (isRefresh) {
										daiBanList.clear();
									}
									if (results != null && results.size() > 0) {
										daiBanList.addAll(results);
									} else {
										// An empty page means the end was reached: the page bump
										// is undone and the list switches to pull-down only, which
										// stops further load-more attempts.
										if (!isRefresh && page > 1) {
											page--;
										}
										lv_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								} else if (!isRefresh && page > 1) {
									page--;
								}
								// Runs even when nothing was added, so a list emptied by a refresh
								// is redrawn.
								refreshAdapter();
							}
						}
					}, 1, this, true);
		}
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new CommonAdapter(this,
					R.layout.activity_oa__dai_ban_item) {

				// Binds the daiBanList item at this position: subject, creator, and creation date
				// formatted from milliseconds as yyyy-MM-dd.
				@Override
				public void getView(View convertView, int position) {
					TextView tv_title = (TextView) MyUtils.getViewFromVH(
							convertView, R.id.tv_title);
					OaDaiBanBean.DaiBanItem daiBanItem = daiBanList
							.get(position);
					tv_title.setText(daiBanItem.getSubject());

					TextView tv_tijiaoren = (TextView) MyUtils.getViewFromVH(
							convertView, R.id.tv_tijiaoren);
					tv_tijiaoren.setText("提交人: " + daiBanItem.getCreator());

					TextView tv_time = (TextView) MyUtils.getViewFromVH(
							convertView, R.id.tv_time);
					OaDaiBanBean.DaiBanItem.Time createTime = daiBanItem
							.getCreateTime();
					tv_time.setText(MyUtils.formatTimeFromMillis(
							createTime.getTime(), "yyyy-MM-dd"));

					View viewFromVH = MyUtils.getViewFromVH(convertView,
							R.id.rl_content);
					// Stores the row position in the tag so one shared click listener can find the
					// item, with no listener created per row.
					viewFromVH.setTag(position);
					viewFromVH.setOnClickListener(myItemClickListener);

				}

				@Override
				public int getCount() {
					return daiBanList.size();
				}
			};
			lv_pull.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Single listener for all rows; it reads the position from the tag set in getView.
	 */
	private View.OnClickListener myItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			OaDaiBanBean.DaiBanItem daiBanItem = daiBanList.get(position);
			Intent intent = new Intent(OA_DaiBanActivity.this,
					OA_LiuChenDetialActivity.class);
			// Sends the execution id as runId, plus the task id and the process instance id.
			// Setting isshowbt to true makes the detail screen show its action button row.
			intent.putExtra("runId", daiBanItem.getExecutionId());
			intent.putExtra("isshowbt", true);
			intent.putExtra("taskId", daiBanItem.getId());
			intent.putExtra("actInstId", daiBanItem.getProcessInstanceId());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow in the title bar closes the screen.
		case R.id.comm_back:
			finish();
			break;

		default:
			break;
		}
	}
}
