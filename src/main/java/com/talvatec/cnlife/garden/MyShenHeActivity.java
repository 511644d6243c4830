/*
 * Shows the user's activities awaiting review or already reviewed, in a pull-to-refresh list with
 * two tabs, and pages through the server's results. onCreate finds the views, installs the adapter
 * and listeners, then requests page 1 of the pending tab. returnJsonResult parses each reply into
 * activityList and advances pageNo. The shared fields tabIndex, pageNo and pullType decide which
 * status and page the next request asks for, and whether the reply replaces or extends the list.
 * Tapping a row opens a detail screen for a result, and a successful result removes that row.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class MyShenHeActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	/**
	 * Selected tab, sent as verifystatus: 0 for the pending tab, 1 for the reviewed tab.
	 */
	private int tabIndex = 0;
	private PullToRefreshListView lvServer;
	private TextView tvDai, tvYi;
	/**
	 * Attachment base path from the latest reply, put before each row's cover picture name; null
	 * until the first successful reply.
	 */
	private String path;
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	/**
	 * Next page to request; reset to 1 on a tab switch or pull-down, and advanced only when a
	 * reply brings rows.
	 */
	private int pageNo = 1;
	private boolean isRefresh = true;
	private CommonAdapter mAdapter;
	/**
	 * When true, the next successful reply clears activityList before adding rows; pull-up leaves
	 * it false so pages append.
	 */
	private boolean pullType = false;// 下拉刷新
	/**
	 * Makes returnJsonResult enable the pull gestures once, after the first reply of any kind.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_myshenhe);
		init();
		setListen();
		getData();
	}

	private void setListen() {
		this.findViewById(R.id.comm_back).setOnClickListener(this);
		tvDai.setOnClickListener(this);
		tvYi.setOnClickListener(this);
		// The adapter holds activityList itself, so later changes to that list only need
		// notifyDataSetChanged; init() must have found the views before this runs.
		lvServer.setAdapter(mAdapter = new CommonAdapter<ActivityBean>(
				getApplicationContext(), activityList,
				R.layout.item_serveractivity) {

			@Override
			public void convert(ViewHolder helper, ActivityBean item) {
				helper.setActivityImg(R.id.ivCover, path + item.getFirstpic());
				// Titles over ten characters are cut to the first ten plus an ellipsis, so a
				// 13-character title shows 10 characters and "...".
				helper.setText(
						R.id.tvTitle,
						(item.getTitle().length() > 10) ? (item.getTitle()
								.substring(0, 10) + "...") : item.getTitle());
				helper.setText(R.id.tvDate,
						DateUtils.fmtDateToStr(item.getStime(), "MM-dd HH:mm")
								+ "-"
								+ DateUtils.fmtDateToStr(item.getEtime(),
										"MM-dd HH:mm"));

				helper.setText(R.id.tvJoinNum, item.getEnternum() + "人报名");

				// Rows with verifystatus 1 get a label derived from the start, end and overtime
				// dates; other rows pass their status code instead.
				if (item.getVerifystatus() == 1) {
					helper.setActivityBMStatus(
							R.id.tvBMStatus,
							DateUtils.fmtDateToStr(item.getStime(),
									"yyyy-MM-dd HH:mm"),
							DateUtils.fmtDateToStr(item.getEtime(),
									"yyyy-MM-dd HH:mm"),
							DateUtils.fmtDateToStr(item.getOvertime(),
									"yyyy-MM-dd HH:mm"));
				} else {
					helper.setActivityBMStatus(R.id.tvBMStatus,
							item.getVerifystatus());
				}
			}
		});
		lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the list's own adapter rather than activityList, so it
				// matches the clicked row position.
				ActivityBean temp = (ActivityBean) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				// Pending rows open the review screen, where a verdict can be sent; reviewed rows
				// open the plain detail screen.
				if (tabIndex == 0) {
					intent = new Intent(MyShenHeActivity.this,
							ShenHeDetailActivity.class);
				} else {
					intent = new Intent(MyShenHeActivity.this,
							DetailActivity.class);
				}
				intent.putExtra("activityid", temp.getActivityid());
				// The index handed back is one less than the clicked position, because the
				// pull-to-refresh list counts a header row before the items; onActivityResult
				// removes activityList at that index.
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, REQUESTDO);
			}
		});
	}

	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		// Each request carries the stored token, the current page and the tab as verifystatus; the
		// reply arrives in returnJsonResult with tag 0.
		creat.pS("token", SPUtils.getTK());
		creat.pS("page", String.valueOf(pageNo));
		Log.e("page:", String.valueOf(pageNo));
		creat.pS("verifystatus", String.valueOf(tabIndex));
		creat.post("http://www.app-host.example/yqfw/queryMyActivityVerifyPage.do", this, 0, this, true);
	}

	private void init() {
		lvServer = (PullToRefreshListView) findViewById(R.id.lvServer);
		tvDai = (TextView) findViewById(R.id.tvDai);
		tvYi = (TextView) findViewById(R.id.tvYi);
		setCustomTitle();
	}

	private void setCustomTitle() {
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("我的审核");
		ImageView right = (ImageView) findViewById(R.id.iv_top_right);
		right.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTDO:
			if (resultCode == RESULT_OK) {
				// RESULT_OK from the review screen means the verdict was accepted, so that row
				// leaves this list; the position extra is the index sent at click time.
				int postion = data.getIntExtra("position", -1);
				activityList.remove(postion);
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// Switching tab restyles both buttons, then reloads from page 1 with pullType set, so the
		// old tab's rows are replaced.
		case R.id.tvDai:
			tvDai.setBackgroundResource(R.drawable.btn_dai_on);
			tvDai.setTextColor(Color.parseColor("#ffffff"));
			tvYi.setBackgroundResource(R.drawable.btn_yi);
			tvYi.setTextColor(Color.parseColor("#595959"));
			tabIndex = 0;
			pageNo = 1;
			Log.e("", "tvDai");
			pullType = true;
			getData();// 待审核
			break;
		case R.id.tvYi:
			tvDai.setBackgroundResource(R.drawable.btn_dai);
			tvDai.setTextColor(Color.parseColor("#595959"));
			tvYi.setBackgroundResource(R.drawable.btn_yi_on);
			tvYi.setTextColor(Color.parseColor("#ffffff"));
			tabIndex = 1;
			pageNo = 1;
			Log.e("", "tvYi");
			pullType = true;
			getData();// 已审核
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {

		if (!MyUtils.isEmptyString(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("status");
				String info = jsonObject.getString("info");
				// Rows sit under attr.activityPage.activityList, with dates in yyyy-MM-dd HH:mm,
				// and attachpath sits beside them.
				if ("true".equals(status)) {
					String attr = jsonObject.getString("attr");
					JSONObject jsonObject2 = new JSONObject(attr);
					String activityPage = jsonObject2.getString("activityPage");
					JSONObject jsonObject3 = new JSONObject(activityPage);
					path = jsonObject3.getString("attachpath");
					String activityList2 = jsonObject3
							.getString("activityList");
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm").create();
					List<ActivityBean> abList = gson.fromJson(activityList2,
							new TypeToken<List<ActivityBean>>() {
							}.getType());
					if (pullType) {
						activityList.clear();
						Log.e("", "下拉清空列表");
					}
					Log.e("abList.size ", abList.size() + "");
					// An empty page leaves pageNo unchanged, so a later pull-up asks for the same
					// page again; after a clear, an empty reply leaves the list empty.
					if (abList.size() > 0) {
						activityList.addAll(abList);
						pageNo += 1;
					} else {
						CustomToast.getInstance().showToast("已无更多！");
					}
					mAdapter.notifyDataSetChanged();
					// Refresh is completed on every parsed branch, server errors and JSON failures
					// included, so the spinner stops.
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
		}
		// This runs even for an empty reply, so the gestures are enabled after the first request
		// however it ended.
		if (isFirst) {
			setBind();
			isFirst = false;
		}
	}

	public void setBind() {
		// BOTH lets pull-down reload page 1 and pull-up fetch the page in pageNo, for example page
		// 3 after two non-empty pages.
		lvServer.setMode(PullToRefreshBase.Mode.BOTH);
		lvServer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				pullType = true;
				pageNo = 1;
				getData();
				Log.e("下拉重新刷新", "下拉重新刷新");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉刷新
				pullType = false;
				getData();
				Log.e("上拉刷新", "上啦刷新");
			}
		});
	}

	final private int REQUESTDO = 1;
	public static final String INTENT_INT_INDEX = "intent_int_index";
}
