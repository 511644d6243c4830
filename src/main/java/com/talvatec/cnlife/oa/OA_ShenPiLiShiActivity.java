/*
 * Shows the approval history of the workflow task open in the host activity as a list.
 * getShenPiLiShi reads runId, taskId and actInstId from the host, posts only the non-empty ones,
 * unwraps the JSONP reply and appends the parsed items to liShiList. refreshAdapter then builds
 * the list adapter on its first call and only notifies it on later calls. The adapter and the
 * network callback share liShiList: the callback appends to it, and the adapter reads its size and
 * items for every row.
 */
package com.talvatec.cnlife.oa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.ShenPiLiShiBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批历史管理 详情界面
 * 
 */
public class OA_ShenPiLiShiActivity extends Fragment {
	private ListView lv_lishi;
	/**
	 * Only ever appended to in the shown code, so the adapter's row count is whatever has been
	 * added so far.
	 */
	private List<ShenPiLiShiBean.LiShiItem> liShiList = new ArrayList<ShenPiLiShiBean.LiShiItem>();
	private CommonAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.activity_oa_shen_pi_li_shi,
				null);
		initUI(inflate);
		return inflate;
	}

	private void initUI(View inflate) {
		lv_lishi = (ListView) inflate.findViewById(R.id.lv_lishi);
		// The fetch starts only after lv_lishi is found, because the reply callback reaches
		// refreshAdapter, which attaches the adapter to this view.
		getShenPiLiShi();
	}

	/**
	 * 获取审批历史
	 * 
	 */
	private void getShenPiLiShi() {
		// The cast requires the host to be OA_LiuChenDetialActivity; any other host throws a
		// ClassCastException here.
		OA_LiuChenDetialActivity activity2 = (OA_LiuChenDetialActivity) getActivity();
		String runId = activity2.getRunId();
		String taskId = activity2.gettaskId();
		String actInstId = activity2.getActInstId();
		MyPostUtil creat = MyUtils.creat();
		// Each id is added only when non-empty, so a missing id is left out of the request instead
		// of being sent as an empty value.
		if (!TextUtils.isEmpty(runId)) {
			creat.pS("runId", runId);
		}
		if (!TextUtils.isEmpty(taskId)) {
			creat.pS("taskId", taskId);
		}
		if (!TextUtils.isEmpty(actInstId)) {
			creat.pS("actInstId", actInstId);
		}
		creat.post("mobile/bpm/bpmMobileTask/taskOpinions.ht",
				new MyPostUtil.OnJsonResultListener() {
					@Override
					public void returnJsonResult(String json, int tag) {
						// An empty unwrapped reply only shows a warning and leaves the list and
						// adapter untouched.
						String jsonp = MyUtils.getjsonFromJsonp(json);
						if (TextUtils.isEmpty(jsonp)) {
							ToastUtils.showWarn();
						} else {
							ShenPiLiShiBean daiBanBean = JSON.parseObject(
									jsonp, ShenPiLiShiBean.class);
							if (daiBanBean != null) {
								List<ShenPiLiShiBean.LiShiItem> results = daiBanBean
										.getResults();
								// Null or empty results add nothing, but the refresh below still
								// runs, so the list is attached even when there is no history.
								if (results != null && results.size() > 0) {
									liShiList.addAll(results);
								}
							} else {
								ToastUtils.showWarn();
							}
							refreshAdapter();
						}
					}
				}, 1, getActivity(), true);
	}

	/**
	 * 刷新adapter
	 * 
	 */
	private void refreshAdapter() {
		// The adapter is created lazily on the first refresh; afterwards a notify is enough,
		// because getCount and getView read liShiList directly.
		if (adapter == null) {
			adapter = new CommonAdapter(getActivity(),
					R.layout.activity_oa_shen_pi_item) {
				@Override
				public int getCount() {
					return liShiList.size();
				}

				@Override
				public void getView(View convertView, int position) {
					ShenPiLiShiBean.LiShiItem liShiItem = liShiList.get(position);
					TextView tv_bottom = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_bottom);
					// Only the last row hides its bottom view; with three items, position 2 hides
					// it and positions 0 and 1 show it.
					if (position == liShiList.size() - 1) {
						tv_bottom.setVisibility(View.GONE);
					} else {
						tv_bottom.setVisibility(View.VISIBLE);
					}
					TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_title);
					TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_name);
					TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_time);
					TextView tv_zhuangtai = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_zhuangtai);
					TextView tv_content = (TextView) MyUtils.getViewFromVH(convertView,
							R.id.tv_content);
					String opinion = liShiItem.getOpinion();
					if (MyUtils.isEmptyString(opinion)) {
						tv_content.setVisibility(View.GONE);
					} else {
						tv_content.setVisibility(View.VISIBLE);
						tv_content.setText(opinion);
					}
					String endtime = liShiItem.getEndTimeStr();
					if (MyUtils.isEmptyString(endtime)) {
						tv_time.setVisibility(View.GONE);
					} else {
						tv_time.setVisibility(View.VISIBLE);
						tv_time.setText(endtime);
					}
					tv_title.setText(liShiItem.getTaskName());
					tv_name.setText(liShiItem.getExeFullname());
					String status = liShiItem.getStatus();
					// A null status becomes "" so the indexOf calls below cannot throw.
					if (status == null) {
						status = "";
					}
					// Without a '<' at index 2 or later after the '>', the status is shown as is. For
					// "<span>通过</span>" this gives 5 and 8, so the shown text is "通过".
					int indexOf = status.indexOf(">");
					int indexOf2 = status.indexOf("<", 2);
					String subSequence = indexOf2 > indexOf ? status
							.substring(indexOf + 1, indexOf2) : status;
					tv_zhuangtai.setText(subSequence);
				}
			};
			lv_lishi.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
