/*
 * Sets up a sign-up list screen with a title, a hidden right icon and a pull-to-refresh list. The
 * list's adapter is bound to activityList and uses the item_member_info row layout. init must run
 * before setListen, because setListen attaches the adapter to lvServer, which init looks up. The
 * back button closes the screen.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.adater.CommonAdapter;
import com.talvatec.cnlife.adater.ViewHolder;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.utils.MyPostUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名列表
 */

public class JoinActivity extends BaseNoTitleActivity implements
		MyPostUtil.OnJsonResultListener {
	private PullToRefreshListView lvServer;
	private CommonAdapter mAdapter;
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	private int pageNo = 1;
	private boolean isFirst = true;
	private boolean pullType = false;
	private String path;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_join);

		this.init();
		this.setListen();
	}

	private void init() {
		lvServer = (PullToRefreshListView) findViewById(R.id.lvServer);
		setCustomTitle();
	}

	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		// The adapter wraps this exact activityList instance, so changing the list and then
		// calling notifyDataSetChanged updates the rows.
		lvServer.setAdapter(mAdapter = new CommonAdapter<ActivityBean>(
				getApplicationContext(), activityList,
				R.layout.item_member_info) {
			@Override
			public void convert(ViewHolder helper, ActivityBean item) {
			}
		});

	}

	private void setCustomTitle() {
		TextView topTitle = (TextView) findViewById(R.id.comm_title);
		topTitle.setText("报名列表");

		ImageView comm_right = (ImageView) findViewById(R.id.iv_top_right);
		// INVISIBLE rather than GONE keeps the icon's space in the layout.
		comm_right.setVisibility(View.INVISIBLE);

	}

	@Override
	public void returnJsonResult(String json, int tag) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back)
			finish();
	}

}
