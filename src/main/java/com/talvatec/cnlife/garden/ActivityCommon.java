package com.talvatec.cnlife.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.adater.CommonAdapter;
import com.talvatec.cnlife.adater.ViewHolder;
import com.talvatec.cnlife.beans.CommonBean;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommon extends Activity implements View.OnClickListener,MyPostUtil.OnJsonResultListener{

	private PullToRefreshListView lvServer;
	private CommonAdapter mAdapter;
	private List<CommonBean> commonList = new ArrayList<CommonBean>();
	private String path;
	private int pageNo = 1;
	private boolean isFirst =true;
	private boolean pullType = false;
	private String activityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		init();
		setListen();
		getData();
	}


	private void getData(){
		MyPostUtil creat = MyUtils.creat();
		creat.pS("activityid",activityid);
		creat.pS("activityid",activityid);
		creat.post("http://www.app-host.example/yqfw/commentList.do", this, 0, this,true);
	}

	private void setListen() {
		mAdapter = new CommonAdapter<CommonBean>(getApplicationContext(),commonList, R.layout.item_activity_common) {
			@Override
			public void convert(ViewHolder helper,CommonBean item) {
				helper.setText(R.id.tvCommon, item.getContent());
			}
		};
		lvServer.setAdapter(mAdapter);

		lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {

			}
		});
	}




	private void init() {
		lvServer = (PullToRefreshListView) findViewById(R.id.lvServer);
		setCustomTitle();
		Intent intent = getIntent();
		activityid = intent.getStringExtra("activityid");
	}

	private void setCustomTitle(){
		TextView tvTitle = (TextView) findViewById(R.id.comm_title);
		ImageView comm_right = (ImageView) findViewById(R.id.iv_top_right);
		comm_right.setVisibility(View.INVISIBLE);
		tvTitle.setText("评论列表");
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void returnJsonResult(String json, int tag) {

	}
}
