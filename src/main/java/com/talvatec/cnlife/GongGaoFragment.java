/*
 * Shows a paged list of notices fetched by POST, optionally filtered by a type code picked from a
 * popup menu, and opens a detail screen when a row is tapped. getData sends the token, pageNo and
 * tp, and the reply comes back through returnJsonResult. That method either replaces groupList
 * (when isRefresh is set) or appends to it, then lets MyAdapter redraw from that shared list.
 * Every path that reloads sets isRefresh and pageNo before calling getData, because
 * returnJsonResult reads both flags to decide how to merge rows. The server's has-next flag
 * switches the pull direction between loading more and refreshing.
 */
package com.talvatec.cnlife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.GongGaoBean;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

public class GongGaoFragment extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private PullToRefreshListView mlt_showgbinfo;
	private List<GongGaoBean.GongGaoItems> groupList = new ArrayList<GongGaoBean.GongGaoItems>();
	private MyAdapter adapter;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private TextView comm_title;
	/**
	 * One-based page index sent as pageNo; pull-up increments it before the request, and any reset
	 * to page 1 sets it back.
	 */
	private int pageNo = 1;
	/**
	 * Scale factor applied to the pixel sizes and offsets of the popup menu.
	 */
	float biLi = CloudLifeApplication.getI().getBiLi();
	private View topbar;
	private PopupWindow popWin;
	/**
	 * Filter sent as tp; it starts empty, and the popup items set it to "2" or "2-1". It is also
	 * read by the adapter to choose title colors.
	 */
	private String tp = "";
	private View tv_hint;
	/**
	 * True when the next reply should replace groupList; false when it should be appended as
	 * another page.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goukaixin);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		creatPop();
		initUI();
		getData();
	}

	/**
	 * Builds the request from the current token, pageNo and tp, so callers must set those fields
	 * first; the activity itself is passed as the result listener.
	 */
	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.pS("tp", String.valueOf(tp));
		creat.post("http://www.service.example:8092/cnlife/web/noticelists", this, 0, this, true);
	}

	private void initUI() {
		topbar = findViewById(R.id.topbar);
		findViewById(R.id.comm_back).setOnClickListener(this);
		comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText("资讯");
		tv_hint = findViewById(R.id.tv_hint);
		ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.btn_more);
		iv_top_right.setOnClickListener(this);
		mlt_showgbinfo = (PullToRefreshListView) findViewById(R.id.gonggao_lt_showgbinfo);
		// Starts with pull-up only; returnJsonResult later swaps the mode based on whether more
		// pages exist.
		mlt_showgbinfo.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mlt_showgbinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list view's header takes position 0
				GongGaoBean.GongGaoItems gongGaoItems = groupList.get(position - 1);
				Intent intent = new Intent(GongGaoFragment.this,
						KnowLedgeWebActivity.class);
				intent.putExtra("key", "4");
				intent.putExtra("id", String.valueOf(gongGaoItems.getNoticeId()));
				startActivity(intent);
			}
		});
		// Pull-down restarts at page 1 with replacement, while pull-up asks for the next page and
		// appends it. For example, pageNo 2 becomes 3 on the next pull-up.
		mlt_showgbinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isRefresh = true;
				pageNo =1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefresh = false;
				pageNo++;
				getData();
			}
		});
	}

	/**
	 * Builds the filter popup once and reuses it; both of its items route to onClick.
	 */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_tongzhi, null);
		View mWeiBan = view.findViewById(R.id.ll_guanzhuren);
		View mWeiFaBu = view.findViewById(R.id.ll_faburen);
		mWeiBan.setOnClickListener(this);
		mWeiFaBu.setOnClickListener(this);
		ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
		layoutParams.gravity = Gravity.RIGHT;
		// The width scales with biLi, so a biLi of 1.5 gives 195 px. The final true makes the
		// popup focusable.
		popWin = new PopupWindow(view, (int) (130 * biLi),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touching outside the focusable popup dismisses it.
		popWin.setBackgroundDrawable(new BitmapDrawable());
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// Choosing a filter closes the popup and reloads from page 1 with replacement, so rows
		// from the previous filter are cleared when the reply arrives.
		case R.id.ll_guanzhuren:
			comm_title.setText("新闻");
			popWin.dismiss();
			tp = "2";
			isRefresh = true;
			pageNo = 1;
			getData();
			break;
		case R.id.ll_faburen:
			comm_title.setText("公告");
			popWin.dismiss();
			isRefresh = true;
			pageNo = 1;
			tp = "2-1";
			getData();
			break;
		// The popup is anchored to the top-right of the window, inset by 10 and 65 units scaled by
		// biLi.
		case R.id.iv_top_right:
			popWin.showAtLocation(topbar, Gravity.TOP | Gravity.RIGHT, (int) (10 * biLi),
					(int) (65 * biLi));
			break;

		default:
			break;
		}
	}

	/**
	 * Renders groupList directly. Row 0 uses the large picture layout, and every other row uses
	 * the compact layout; both live in one item view and are toggled by visibility.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupList.size();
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gonggao_list_item, null);
			}
			View rl_first = MyUtils.getViewFromVH(convertView, R.id.rl_first);
			View rl_other = MyUtils.getViewFromVH(convertView, R.id.rl_other);
			GongGaoBean.GongGaoItems gaoItems = groupList.get(position);
			// Visibility is set on both halves every time, because a recycled view may come from
			// the other kind of row.
			if (position == 0) {
				rl_first.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.GONE);
				if (groupList.size() == 1) {
					rl_first.setBackgroundResource(R.drawable.gg_first_single);
				} else {
					rl_first.setBackgroundResource(R.drawable.gg_top_);
				}
				TextView tv_first_title = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_first_title);
				ImageView iv_first_pic = (ImageView) MyUtils.getViewFromVH(
						convertView, R.id.iv_first_pic);
				tv_first_title.setText(gaoItems.getNoticeTitle());
				imageLoder.displayImage("http://www.service.example:8092/cnlife/upload/publicplat/notice/"+gaoItems.getNoticePic(),
						iv_first_pic, options);
			} else {
				rl_first.setVisibility(View.GONE);
				rl_other.setVisibility(View.VISIBLE);
				// Rounded-corner backgrounds depend on position. With 3 items, row 0 gets gg_top_,
				// row 1 gg_center and row 2 gg_other_b; a lone item gets gg_first_single.
				if (groupList.size() - 1 == position) {
					rl_other.setBackgroundResource(R.drawable.gg_other_b);
				} else {
					rl_other.setBackgroundResource(R.drawable.gg_center);
				}
				TextView title = (TextView) MyUtils.getViewFromVH(convertView,
						R.id.ggao_item_title);
				ImageView iv_other = (ImageView) MyUtils.getViewFromVH(
						convertView, R.id.iv_other);
				// Titles are highlighted only in the unfiltered list (tp empty) for items whose
				// type is "2-1". The else branch resets the color, which recycled views need.
				if (TextUtils.isEmpty(tp)&&"2-1".equals(gaoItems.getNoticeTp())) {
					title.setTextColor(getResources().getColor(R.color.gonggao));
				}else {
					title.setTextColor(getResources().getColor(R.color.black));
				}
				title.setText(gaoItems.getNoticeTitle());
				imageLoder.displayImage("http://www.service.example:8092/cnlife/upload/publicplat/notice/"+gaoItems.getNoticePic(),
						iv_other);
			}
			return convertView;
		}
	}

	/**
	 * The empty hint shows only when groupList has no rows. The adapter is created on the first
	 * reply and only notified afterwards.
	 */
	private void refreshAdapter() {
		if (groupList.size()>0) {
			tv_hint.setVisibility(View.GONE);
		}else {
			tv_hint.setVisibility(View.VISIBLE);
		}
		if (mlt_showgbinfo != null) {
			if (adapter == null) {
				adapter = new MyAdapter();
				mlt_showgbinfo.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops the refresh spinner first, so the list is never left spinning, even when the reply is
	 * empty.
	 */
	@Override
	public void returnJsonResult(String json, int tag) {
		if (mlt_showgbinfo != null) {
			mlt_showgbinfo.onRefreshComplete();
		}
		if (MyUtils.isEmptyString(json)) {
			// An empty reply to a pull-up undoes its page increment. For example, pageNo 3 falls
			// back to 2, so the next pull-up asks for page 3 again.
			if (!isRefresh && pageNo > 1) {
				pageNo--;
			}
			return;
		}
		GongGaoBean gongGaoBean = JSON.parseObject(json, GongGaoBean.class);
		if (gongGaoBean.isState()) {
			List<GongGaoBean.GongGaoItems> rows = gongGaoBean.getRows();
			// Clearing only when isRefresh is set is what keeps appended pages in place during
			// pull-up loads.
			if (isRefresh) {
				groupList.clear();
			}
			if (rows != null) {
				groupList.addAll(rows);
			}
			Log.e("groupList", "groupList" + groupList.size());
			refreshAdapter();
		} else {
			ToastUtils.showCustomToast(gongGaoBean.getMsg());
		}
		// While more pages exist, the list allows pull-up to load them; on the last page it
		// switches to pull-down refresh only.
		mlt_showgbinfo.setMode(gongGaoBean.isHasNext() ? PullToRefreshBase.Mode.PULL_FROM_END
				: PullToRefreshBase.Mode.PULL_FROM_START);
	}
}
