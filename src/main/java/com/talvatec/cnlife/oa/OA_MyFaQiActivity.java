/*
 * Lists the workflows the user launched, in a pull-to-refresh list paged by page number. Both pull
 * directions and the first load go through getMyFaQi, which posts userId and page to the launch
 * endpoint. The callback then appends to daiBanList, or replaces it when isRefresh is set. The
 * adapter and the item click listener read the same list by row position, and tapping a row opens
 * the flow detail screen.
 */
package com.talvatec.cnlife.oa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.OaChengJieBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OA_MyFaQiActivity extends Fragment {
	private PullToRefreshListView lv_pull;
	/**
	 * Set by pull-down and cleared by pull-up. It starts false, so the load from initUI appends to
	 * the empty list.
	 */
	private boolean isRefresh;
	private CommonAdapter adapter;
	/**
	 * Shared by the adapter's getCount and getView and by the click listener, so any change to it
	 * must be followed by refreshAdapter.
	 */
	List<OaChengJieBean.ChengJieItem> daiBanList = new ArrayList<OaChengJieBean.ChengJieItem>();
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.activity_oa__my_fa_qi, null);
		initUI(inflate);
		return inflate;
	}

	private void initUI(View inflate) {
		lv_pull = (PullToRefreshListView) inflate.findViewById(R.id.lv_pull);
		lv_pull.setMode(Mode.BOTH);
		lv_pull.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restores pull-up, which an empty result page may have turned off.
				lv_pull.setMode(Mode.BOTH);
				page = 1;
				isRefresh = true;
				getMyFaQi();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; on an unusable reply the callback steps it back.
				page += 1;
				isRefresh = false;
				getMyFaQi();
			}
		});
		getMyFaQi();
	}

	private void getMyFaQi() {
		String userId = SPUtils.getOaUserId();
		// Nothing is requested while no OA user id is stored.
		if (!TextUtils.isEmpty(userId)) {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("userId", userId);
			creat.pS("page", String.valueOf(page));
			creat.post("mobile/bpm/bpmMobileTask/myLaunch.ht", new OnJsonResultListener() {
				@Override
				public void returnJsonResult(String json, int tag) {
					lv_pull.onRefreshComplete();
					String jsonp = MyUtils.getjsonFromJsonp(json);
					if (TextUtils.isEmpty(jsonp)) {
						ToastUtils.showWarn();
						// Rolls back the failed pull-up. For example, if page 2 fails, page
						// returns to 1 and the next pull-up retries 2. A failed reload stays at 1.
						if (!isRefresh && page > 1) {
							page -= 1;
						}
					} else {
						OaChengJieBean daiBanBean = JSON.parseObject(jsonp, OaChengJieBean.class);
						if (daiBanBean != null) {
							List<OaChengJieBean.ChengJieItem> results = daiBanBean.getResults();
							// Clearing happens only when a reply parses, so a failed reload keeps
							// the previous rows.
							if (isRefresh) {
								daiBanList.clear();
							}
							if (results != null && results.size() > 0) {
								daiBanList.addAll(results);
							} else {// 没有更多数据 设置为只能下拉刷新
								// Once a page comes back empty, only pull-down stays available
								// until it succeeds.
								lv_pull.setMode(Mode.PULL_FROM_START);
							}
						}
						refreshAdapter();
					}
				}
			}, 1, getActivity(), true);
		}
	}

	private void refreshAdapter() {
		if (adapter == null) {
			// Created on the first usable reply; afterwards only notifyDataSetChanged runs, since
			// the adapter reads daiBanList live.
			adapter = new CommonAdapter(getActivity(), R.layout.activity_oa_chengjie_item) {

				@Override
				public void getView(View convertView, int position) {
					TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
					OaChengJieBean.ChengJieItem daiBanItem = daiBanList.get(position);
					tv_title.setText(daiBanItem.getSubject());

					TextView tv_tijiaoren = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_tijiaoren);
					// getCreateTime() must be non-null for every item, or binding this row fails.
					String time = MyUtils.formatTimeFromMillis(daiBanItem.getCreateTime().getTime(), "yyyy-MM-dd HH:mm");
					tv_tijiaoren.setText(daiBanItem.getCreator() + "提交于 " + time);

					TextView tv_zhuantai = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_zhuantai);
					// Codes 0, 2, 3, 4, 5, 6, 7 and 10 map to specific labels; everything else,
					// including 1, shows in-approval.
					int status = daiBanItem.getStatus();
					if (status == 0) {
						tv_zhuantai.setText("已挂起");
					} else if (2 == status) {
						tv_zhuantai.setText("已结束");
					} else if (3 == status) {
						tv_zhuantai.setText("已终止");
					} else if (4 == status) {
						tv_zhuantai.setText("草稿");
					} else if (5 == status) {
						tv_zhuantai.setText("已撤销");
					} else if (6 == status) {
						tv_zhuantai.setText("已驳回");
					} else if (7 == status) {
						tv_zhuantai.setText("已追回");
					} else if (10 == status) {
						tv_zhuantai.setText("已删除");
					} else {
						tv_zhuantai.setText("审批中");
					}
					View viewFromVH = MyUtils.getViewFromVH(convertView, R.id.rl_content);
					// The row position is kept as the tag so one click listener serves all rows.
					viewFromVH.setTag(Integer.valueOf(position));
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

	private OnClickListener myItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			OaChengJieBean.ChengJieItem daiBanItem = daiBanList.get(position);
			Intent intent = new Intent(getActivity(), OA_LiuChenDetialActivity.class);
			// runId is converted to a string; actInstId is passed unchanged.
			intent.putExtra("runId", String.valueOf(daiBanItem.getRunId()));
			intent.putExtra("actInstId", daiBanItem.getActInstId());
			startActivity(intent);
		}
	};

}
