/*
 * Pages through the current user's published activities (type extra 1) or joined activities (any
 * other value). getData posts the token and page number. returnJsonResult unpacks the nested JSON,
 * fills activityList, advances pageNo and, after the first response, turns on pulling in both
 * directions. Tapping a row opens a detail screen or a rejection screen. The result that comes
 * back either resets that row's status or removes the row.
 */
package com.talvatec.cnlife.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.adater.CommonAdapter;
import com.talvatec.cnlife.adater.ViewHolder;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFaBuActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private PullToRefreshListView lvServer;
	private CommonAdapter mAdapter;
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	/**
	 * The next page to request. It starts at 1, goes up after each non-empty page and is reset to
	 * 1 by a pull-down.
	 */
	private int pageNo = 1;
	/**
	 * Pull listeners are attached once, after the first response that gets past the empty-string
	 * check.
	 */
	private boolean isFirst = true;
	/**
	 * True for a pull-down, so the next response replaces the list instead of appending to it.
	 */
	private boolean pullType = false;
	/**
	 * The attachpath from the latest response, used as a prefix for each item's firstpic to form
	 * the image address.
	 */
	private String path;
	private Intent intent;
	/**
	 * Request code for the row screens, matched in onActivityResult.
	 */
	private final int REQUESTDO = 1;
	private int tabIndex;
	/**
	 * Same key that GadenServerActivity uses for the tab index in its fragment arguments.
	 */
	public static final String INTENT_INT_INDEX = "intent_int_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myfabu);

		this.init();
		this.setListen();
		this.getData();
	}

	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		lvServer.setAdapter(mAdapter = new CommonAdapter<ActivityBean>(
				getApplicationContext(), activityList,
				R.layout.item_serveractivity) {
			@Override
			public void convert(ViewHolder helper, ActivityBean item) {
				helper.setActivityImg(R.id.ivCover, path + item.getFirstpic());
				// Titles longer than 10 characters are cut. A 12-character title shows its first
				// 10 followed by "...".
				helper.setText(
						R.id.tvTitle,
						item.getTitle().length() > 10 ? item.getTitle()
								.substring(0, 10) + "..." : item.getTitle());

				// Shows start and end as one range in the form "MM-dd HH:mm-MM-dd HH:mm".
				helper.setText(R.id.tvDate, DateUtils.fmtDateToStr(
						item.getStime(), "MM-dd HH:mm")
						+ "-"
						+ DateUtils
								.fmtDateToStr(item.getEtime(), "MM-dd HH:mm"));
				helper.setText(R.id.tvJoinNum, item.getEnternum() + "人报名");

				// Status 1 lets the helper work out the label from the start, end and overtime
				// dates. Any other status is passed to it as is.
				if (item.getVerifystatus() == 1) {
					helper.setActivityBMStatus(R.id.tvBMStatus, DateUtils
							.fmtDateToStr(item.getStime(), "yyyy-MM-dd HH:mm"),
							DateUtils.fmtDateToStr(item.getEtime(),
									"yyyy-MM-dd HH:mm"), DateUtils
									.fmtDateToStr(item.getOvertime(),
											"yyyy-MM-dd HH:mm"));
				} else {
					helper.setActivityBMStatus(R.id.tvBMStatus,
							item.getVerifystatus());
				}

			}
		});

		lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ActivityBean temp = (ActivityBean) parent.getAdapter().getItem(
						position);
				// Status 2 opens the rejection screen. Every other status opens the detail screen,
				// which also gets tabIndex.
				if (temp.getVerifystatus() == 2) {
					intent = new Intent(MyFaBuActivity.this,
							ShenHeNoPassActivity.class);
				} else {
					intent = new Intent(MyFaBuActivity.this,
							DetailActivity.class);
					intent.putExtra("tabIndex", tabIndex);
				}
				intent.putExtra("activityid", temp.getActivityid());
				// list position without the pull-to-refresh header
				intent.putExtra("position", position - 1);

				// The screen that opens returns "position" and "type", which onActivityResult
				// applies to activityList.
				startActivityForResult(intent, REQUESTDO);

			}
		});
	}

	private void init() {
		// Defaults to 0 when absent, which picks the participation title and endpoint, because
		// only 1 selects published items.
		tabIndex = getIntent().getIntExtra("type", 0);
		lvServer = (PullToRefreshListView) findViewById(R.id.lvServer);
		setCustomTitle();
	}

	private void setCustomTitle() {
		TextView comm_title = (TextView) findViewById(R.id.comm_title);

		if (tabIndex == 1)
			comm_title.setText("我的发布");
		else
			comm_title.setText("我的参与");

		ImageView comm_right = (ImageView) findViewById(R.id.iv_top_right);
		comm_right.setVisibility(View.INVISIBLE);

	}

	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("page", String.valueOf(pageNo));
		Log.e("page:", String.valueOf(pageNo));
		// tabIndex 1 queries published activities, and any other value queries joined ones.
		if (tabIndex == 1) {
			creat.post("http://www.garden.example/yqfw/queryMyActivityIssuePage.do", this, 0, this,
					true);
		} else {
			creat.post("http://www.garden.example/yqfw/queryMyActivityPartPage.do", this, 0, this,
					true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTDO:
			if (resultCode == Activity.RESULT_OK) {
				// Both extras default to -1. A type other than 1 or 2 leaves the list unchanged
				// but still refreshes the adapter.
				int postion = data.getIntExtra("position", -1);
				int type = data.getIntExtra("type", -1);
				if (type == 1) {
					// Type 1 sets the row's status back to 0. Type 2 removes the row.
					activityList.get(postion).setVerifystatus(0);
				} else if (type == 2) {
					activityList.remove(postion);
				}

				mAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Returning here also skips the isFirst check below, so pulling stays off until a
		// non-empty response arrives.
		if (MyUtils.isEmptyString(json))
			return;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing key throws JSONException. The catch below then ends the refresh animation.
			String status = jsonObject.getString("status");
			String info = jsonObject.getString("info");

			if ("true".equals(status)) {
				String attr = jsonObject.getString("attr");

				// The data is nested as strings: attr holds activityPage, which holds attachpath
				// and activityList, so each level is parsed again.
				String activityPage = new JSONObject(attr)
						.getString("activityPage");

				jsonObject = new JSONObject(activityPage);

				path = jsonObject.getString("attachpath");
				String activityListJson = jsonObject.getString("activityList");
				// Date fields in the items are parsed with the "yyyy-MM-dd HH:mm" pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm")
						.create();
				List<ActivityBean> abList = gson.fromJson(activityListJson,
						new TypeToken<List<ActivityBean>>() {

						}.getType());

				// After a pull-down the list is cleared first, so page 1 replaces the old rows.
				if (pullType) {
					activityList.clear();
					Log.e("", "下拉清空列表");
				}
				Log.e("abList.size ", abList.size() + "");
				// Only a non-empty page advances pageNo. After pages 1 and 2 have loaded, pageNo
				// is 3. An empty page shows a toast and keeps pageNo, so the next pull-up asks for
				// the same page again.
				if (abList.size() > 0) {
					activityList.addAll(abList);
					pageNo++;
				} else {
					CustomToast.getInstance().showToast("已无更多！");
				}

				mAdapter.notifyDataSetChanged();
				// onRefreshComplete is called on the success, failure and exception paths, so the
				// pull spinner always stops.
				lvServer.onRefreshComplete();

				Log.e("", "数据加载完成");
			} else {
				lvServer.onRefreshComplete();
				CustomToast.getInstance().showToast(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			lvServer.onRefreshComplete();
		}
		// Runs once, after the first parsed response, whether or not it succeeded.
		if (isFirst) {
			setBind();
			isFirst = false;
		}
	}

	public void setBind() {
		// BOTH allows pull-down to reload and pull-up to load more.
		lvServer.setMode(PullToRefreshBase.Mode.BOTH);
		lvServer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts at page 1 and marks the response to replace the list.
				pullType = true;
				pageNo = 1;
				getData();

				Log.e("下拉重新刷新", "下拉重新刷新");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up keeps the current pageNo and appends the next page.
				pullType = false;
				getData();
				Log.e("上拉刷新", "上啦刷新");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		}
	}

}
