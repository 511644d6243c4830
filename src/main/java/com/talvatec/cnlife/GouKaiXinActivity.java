/*
 * Shows a paged list from the ghslists endpoint with pull-down refresh and pull-up paging, and
 * opens a detail screen when a row is tapped. getData sends only pageNo, and returnJsonResult
 * merges the reply into groupList. A reply replaces the list when isRefresh is set and is appended
 * otherwise, and MyAdapter then draws from that shared list. A menu popup from the base activity
 * is attached to a menu button.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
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
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

public class GouKaiXinActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private PullToRefreshListView mlt_showgbinfo;
	private List<GongGaoBean.GongGaoItems> groupList = new ArrayList<GongGaoBean.GongGaoItems>();
	private MyAdapter adapter;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * One-based page index; pull-up increments it before requesting, and pull-down resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Tells returnJsonResult whether to replace groupList or append the new page.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongaolt);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		initPopMenu();
		initUI();
		getData();
	}

	/**
	 * Sends only the current page number, with this activity as the result listener, so pageNo
	 * must be set before calling.
	 */
	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.post("http://www.service.example:8092/cnlife/web/ghslists", this, 0, this, true);
	}

	private void initPopMenu() {
		// Same menu setup as the other screens. The popup opens above the tapped view and is
		// shifted left by a quarter of the screen width.
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = this.findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);

		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				mMenuPopupWindow.showAtLocation(
						v,
						0,
						location[0]
								- (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}

	private void initUI() {
		((TextView) findViewById(R.id.comm_title)).setText("购开心");
		findViewById(R.id.comm_back).setOnClickListener(this);
		mlt_showgbinfo = (PullToRefreshListView) findViewById(R.id.gonggao_lt_showgbinfo);
		// Both pull directions stay enabled for the whole lifetime of the list.
		mlt_showgbinfo.setMode(PullToRefreshBase.Mode.BOTH);

		mlt_showgbinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list view's header takes position 0
				GongGaoBean.GongGaoItems gongGaoItems = groupList.get(position - 1);
				Intent intent = new Intent(GouKaiXinActivity.this,
						KnowLedgeWebActivity.class);
				// Key "7" tells the detail screen which kind of item this id belongs to. The
				// list's header shifts positions by one, hence position - 1.
				intent.putExtra("key", "7");
				intent.putExtra("id", String.valueOf(gongGaoItems.getNoticeId()));
				startActivity(intent);
			}
		});
		// Each pull sets isRefresh and pageNo before getData, because returnJsonResult reads both
		// flags when the reply arrives.
		mlt_showgbinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isRefresh = true;
				pageNo = 1;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Row 0 is drawn as a large picture card and later rows as compact rows. Visibility is reset
	 * on each call because views are recycled.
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
						R.layout.goukaixin_list_item, null);
			}
			View rl_first = MyUtils.getViewFromVH(convertView, R.id.rl_first);
			View rl_other = MyUtils.getViewFromVH(convertView, R.id.rl_other);
			GongGaoBean.GongGaoItems gaoItems = groupList.get(position);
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
				// The last row gets the bottom-rounded background and middle rows a plain one. For
				// example, with 4 items, rows 1–2 get gg_center and row 3 gets gg_other_b.
				if (groupList.size() - 1 == position) {
					rl_other.setBackgroundResource(R.drawable.gg_other_b);
				} else {
					rl_other.setBackgroundResource(R.drawable.gg_center);
				}
				TextView title = (TextView) MyUtils.getViewFromVH(convertView,
						R.id.ggao_item_title);
				ImageView iv_other = (ImageView) MyUtils.getViewFromVH(
						convertView, R.id.iv_other);
				title.setText(gaoItems.getNoticeTitle());
				imageLoder.displayImage("http://www.service.example:8092/cnlife/upload/publicplat/notice/"+gaoItems.getNoticePic(),
						iv_other, options);
			}
			return convertView;
		}
	}

	/**
	 * Attaches the adapter on the first successful reply; later replies only notify it of changes.
	 */
	private void refreshAdapter() {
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
	 * Ends the refresh spinner before parsing, so the list stops spinning even when the reply is
	 * unusable.
	 */
	@Override
	public void returnJsonResult(String json, int tag) {
		if (mlt_showgbinfo != null) {
			mlt_showgbinfo.onRefreshComplete();
		}
		GongGaoBean gongGaoBean = JSON.parseObject(json, GongGaoBean.class);
		// A reply that parses to nothing leaves groupList and the list unchanged.
		if (gongGaoBean == null) {
			return;
		}
		if (gongGaoBean.isState()) {
			List<GongGaoBean.GongGaoItems> rows = gongGaoBean.getRows();
			// Only a refresh clears groupList, so pull-up pages accumulate below the rows already
			// shown.
			if (isRefresh) {
				groupList.clear();
			}
			if (rows != null) {
				groupList.addAll(rows);
			}
			refreshAdapter();
		}
	}
}
