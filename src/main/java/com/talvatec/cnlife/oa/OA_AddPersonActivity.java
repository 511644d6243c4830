/*
 * Loads an organization contact list for choosing a person; the process detail screen opens it
 * from its action buttons. On create it finds the pull-to-refresh list and immediately posts an
 * org-list request, but only when a stored OA user id exists. The JSONP reply is unwrapped first.
 * An empty result shows a warning toast; any other reply creates the adapter once and only
 * notifies it on later replies.
 */
package com.talvatec.cnlife.oa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

public class OA_AddPersonActivity extends BaseNoTitleActivity {
	private MyAdapter adapter;
	private PullToRefreshListView lv_pull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_add_person);
		initUI();
	}

	private void initUI() {
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		getDate();
	}

	/**
	 * When no OA user id is stored, no request is sent, so the list stays unloaded and no message
	 * is shown.
	 */
	private void getDate() {
		String userId = SPUtils.getOaUserId();
		if (TextUtils.isEmpty(userId)) {

		} else {
			MyPostUtil postUtil = MyUtils.creat();
			postUtil.pS("orgid", "10000000050560");
			postUtil.pS("orgname",
					"Example Org");
			postUtil.post("mobile/contact/bpmMobileContact/orglist.ht",
					new MyPostUtil.OnJsonResultListener() {

						@Override
						public void returnJsonResult(String result, int id) {
							// Ends any pull-to-refresh indicator before the reply is checked, so
							// it stops whether or not the reply is usable.
							lv_pull.onRefreshComplete();
							// Unwraps the JSONP reply; an empty string after unwrapping is treated
							// as a failed load.
							result = MyUtils.getjsonFromJsonp(result);
							if (TextUtils.isEmpty(result)) {
								ToastUtils.showWarn();
							} else {
								refreshAdapter();
							}
						}
					}, 1, this, true);
		}
	}

	/**
	 * The first successful reply creates and attaches the adapter, and later replies only notify
	 * it, so the list keeps a single adapter instance.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_pull.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}

	@Override
	public void onClick(View v) {
	}
}
