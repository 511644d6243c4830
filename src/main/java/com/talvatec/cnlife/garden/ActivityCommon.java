/*
 * Shows the comment list for the activity id passed in the intent. onCreate reads that id, binds
 * an adapter to commonList and posts a request whose reply comes back through returnJsonResult.
 * There the reply's attr.commentList is parsed into CommonBean items, which replace the list's
 * contents before the adapter is told to refresh.
 */
package com.talvatec.cnlife.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.adater.CommonAdapter;
import com.talvatec.cnlife.adater.ViewHolder;
import com.talvatec.cnlife.beans.CommonBean;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommon extends Activity implements View.OnClickListener,MyPostUtil.OnJsonResultListener{

	private PullToRefreshListView lvServer;
	private CommonAdapter mAdapter;
	/**
	 * The adapter holds this same list, so it is changed in place rather than reassigned.
	 */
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
		// This order is required: init sets lvServer and activityid, setListen binds the adapter
		// to lvServer, and getData sends activityid.
		init();
		setListen();
		getData();
	}


	private void getData(){
		MyPostUtil creat = MyUtils.creat();
		creat.pS("activityid",activityid);
		creat.pS("activityid",activityid);
		// The request is tagged 0, and this activity serves as both context and result listener.
		creat.post("http://www.app-host.example/yqfw/commentList.do", this, 0, this,true);
	}

	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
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
		if (v.getId() == R.id.comm_back)
			finish();
	}


	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply leaves the current list untouched.
		if (MyUtils.isEmptyString(json))
			return;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The status is compared as text, so both a JSON boolean true and the string "true"
			// count as success.
			if ("true".equals(jsonObject.get("status").toString())) {
				// attr holds a JSON string, which is parsed a second time to reach commentList.
				String list = new JSONObject(jsonObject.getString("attr")).getString("commentList");
				List<CommonBean> cbList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(list, new TypeToken<List<CommonBean>>() {
						}.getType());
				// Each successful reply replaces the whole list.
				commonList.clear();
				commonList.addAll(cbList);
				mAdapter.notifyDataSetChanged();
			} else {
				// optString yields an empty message when info is absent.
				Toast.makeText(this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A JSON parse failure is only logged, and the list stays as it was.
			e.printStackTrace();
		}
	}
}
