/*
 * Loads one task's form data and renders it into this fragment's layout. getDetialData takes the
 * task id from the host activity and posts it. If the reply is successful, setData gives the main
 * record to OADataManager to fill the content area. When child rows exist, setData also shows a
 * detail title and a list of those rows.
 */
package com.talvatec.cnlife.oa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.OADetialBean;
import com.talvatec.cnlife.beans.OADetialBean.LiuChengBean;
import com.talvatec.cnlife.beans.OADetialBean.LiuChengBean.LiuChengChildBean;
import com.talvatec.cnlife.beans.OADetialBean.LiuChengBean.LiuChengChildBean.LiuChengChildItemBean;
import com.talvatec.cnlife.customview.ComputeHeightListView;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.OADataManager;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.List;

public class OA_ShenPiDetialActivity extends Fragment {
	/**
	 * The root view is kept so setData, which runs later from the network callback, can find its
	 * child views.
	 */
	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.activity_oa_shen_pi_detial, null);
		initUI();
		return inflate;
	}

	private void initUI() {
		getDetialData();
	}

	private void getDetialData() {
		// The host has to be OA_LiuChenDetialActivity; any other activity makes this cast throw.
		OA_LiuChenDetialActivity activity = (OA_LiuChenDetialActivity) getActivity();
		String taskId = activity.gettaskId();

		MyPostUtil creat = MyUtils.creat();
		// An empty task id is left out of the parameters, but the request is still sent.
		if (!TextUtils.isEmpty(taskId)) {
			creat.pS("taskId", taskId);
		}
		creat.post("mobile/bpm/bpmMobileTask/getTaskFormData.ht", new OnJsonResultListener() {

			@Override
			public void returnJsonResult(String json, int tag) {
				String jsonp = MyUtils.getjsonFromJsonp(json);
				if (TextUtils.isEmpty(jsonp)) {
					ToastUtils.showWarn();
				} else {
					OADetialBean bean = JSON.parseObject(jsonp, OADetialBean.class);
					// Only a reply marked successful with non-null data is drawn. Otherwise the
					// layout stays as inflated, and no warning is shown.
					if (bean.isSuccess()) {
						OADetialBean.LiuChengBean data = bean.getData();
						if (data != null) {
							setData(data);
						}
					}
				}
			}
		}, 1, getActivity(), true);
	}

	private void setData(final LiuChengBean data) {
		if (data != null) {
			LiuChengBean.LiuChengMainBean main = data.getMain();
			if (main != null) {
				LinearLayout ll_content = (LinearLayout) inflate.findViewById(R.id.ll_content);
				// The main record's fields are rendered into ll_content by OADataManager.
				OADataManager.setJiaBanData(ll_content, getActivity(), main);
			}
			final LiuChengChildBean sub = data.getSub();
			if (sub != null) {
				final List<LiuChengChildItemBean> hr_wkot_app_dt = sub.getHr_wkot_app_dt();
				// The child title and its container become visible only when there is at least one
				// child row.
				if (hr_wkot_app_dt != null && hr_wkot_app_dt.size() > 0) {
					TextView tv_child_title = (TextView) inflate.findViewById(R.id.tv_child_title);
					tv_child_title.setVisibility(View.VISIBLE);
					View hsv_child = inflate.findViewById(R.id.hsv_child);
					hsv_child.setVisibility(View.VISIBLE);

					ComputeHeightListView lv_child = (ComputeHeightListView) inflate.findViewById(R.id.lv_child);
					// The child list is final, so the anonymous adapter reads it directly for both
					// count and rows.
					CommonAdapter adapter = new CommonAdapter(getActivity(), R.layout.oa_shen_pi_detial_item_child) {
						@Override
						public void getView(View convertView, int position) {
							LiuChengChildBean.LiuChengChildItemBean bean = hr_wkot_app_dt.get(position);
							View ll_title = MyUtils.getViewFromVH(convertView, R.id.ll_title);
							// Only the first row shows the column header, so the header appears
							// once above the list.
							if (position == 0) {
								ll_title.setVisibility(View.VISIBLE);
							} else {
								ll_title.setVisibility(View.GONE);
							}
							TextView tv_1 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_1);
							// Rows are numbered from one, so position 0 shows 1.
							tv_1.setText(String.valueOf(position + 1));
							TextView tv_2 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_2);
							tv_2.setText(bean.getStartdatetime());
							TextView tv_3 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_3);
							tv_3.setText(bean.getEnddatetime());
							TextView tv_4 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_4);
							tv_4.setText(bean.getWkottype());
							TextView tv_5 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_5);
							tv_5.setText(bean.getWkottime());
						}

						@Override
						public int getCount() {
							return hr_wkot_app_dt.size();
						}
					};
					lv_child.setAdapter(adapter);
				}
			}
		}
	}
}
