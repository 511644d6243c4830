/*
 * Shows a paged list of park news fetched by POST from newsPage.do, with pull-down to reload page
 * one and pull-up to append the next page. getData sends the token, tp() and pageNo, and its
 * callback parses the JSON with Gson, stores the image path prefix, then merges the items into
 * newslists and calls refreshAdapter. The list listeners set isRefresh and pageNo before each
 * getData call, so these two fields carry the load mode into the asynchronous callback. title(),
 * tp() and type() are protected, so a subclass can reuse the screen for another category.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.beans.NewsPolicyBean;
import com.talvatec.cnlife.beans.NewsPolicyBean.Attr.NoticePage.NewsList;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 园区新闻
 *
 */
public class NewsActivity extends BaseNoTitleActivity {
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Page number sent with the next request, starting at 1; pull-down resets it to 1 and pull-up
	 * adds one before fetching.
	 */
	private int pageNo = 1;
	private PullToRefreshListView lv_news;
	/**
	 * Tells the response callback whether to replace the list (true) or append to it (false).
	 */
	private boolean isRefresh = true;
	private List<NewsList> newslists = new ArrayList<NewsList>();
	private MyAdapter adapter;
	private TextView tv_hint;
	/**
	 * Prefix from the latest successful response, joined with each item's pic to form the image
	 * address; null until a response arrives.
	 */
	private String picPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		initView();
		getData();
	}

	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText(title());
		findViewById(R.id.iv_top_right).setVisibility(View.GONE);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);
		// BOTH turns on pull-down and pull-up, which map to reload and load-more below.
		lv_news.setMode(Mode.BOTH);
		lv_news.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						ReadDetailWebActivity.class);
				// The offset of one skips the header row that the wrapped ListView counts ahead of
				// the data, so tapping the first news row gives position 1 and reads index 0.
				intent.putExtra("id", newslists.get(position - 1).getNotice_id());
				intent.putExtra("type", type());
				startActivity(intent);
			}
		});
		lv_news.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				pageNo = pageNo + 1;
				getData();
			}
		});
	}
	
	protected String title() {
		return "园区新闻";
	}

	/** newsPage.do的tp：1新闻 */
	protected String tp() {
		return "1";
	}

	/** 详情页的type：1新闻 */
	protected int type() {
		return 1;
	}

	/**
	 * Shows the empty hint when no items are held, creates and attaches the adapter on the first
	 * call, and only notifies it on later calls.
	 */
	private void refreshAdapter(){
		if(newslists.size()>0){
			tv_hint.setVisibility(View.GONE);
		}else{
			tv_hint.setVisibility(View.VISIBLE);
		}
		if(lv_news != null){
			if(adapter==null){
				adapter = new MyAdapter();
				lv_news.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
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
	 * Draws row 0 with the large picture layout and every other row with the compact layout,
	 * choosing backgrounds by position so the rows form one grouped block: with three items,
	 * position 0 gets gg_top_, 1 gets gg_center and 2 gets gg_other_b, while a single item gets
	 * gg_first_single.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view may come from either row kind, so both branches set the visibility
			// of both layouts.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gonggao_list_item, null);
			}
			View rl_first = MyUtils.getViewFromVH(convertView, R.id.rl_first);
			View rl_other = MyUtils.getViewFromVH(convertView, R.id.rl_other);
			NewsList newsList = newslists.get(position);
			if (position == 0) {
				rl_first.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.GONE);
				if(newslists.size()==1){
					rl_first.setBackgroundResource(R.drawable.gg_first_single);
				}else{
					rl_first.setBackgroundResource(R.drawable.gg_top_);
				}
				TextView tv_first_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_first_title);
				ImageView iv_first_pic = (ImageView)  MyUtils.getViewFromVH(convertView, R.id.iv_first_pic);
				tv_first_title.setText(newsList.getTitle());
				imageLoder.displayImage(picPath+newsList.getPic(), iv_first_pic, options);
			} else {
				rl_first.setVisibility(View.GONE);
				rl_other.setVisibility(View.VISIBLE);
				if(newslists.size()-1 == position){
					rl_other.setBackgroundResource(R.drawable.gg_other_b);
				}else{
					rl_other.setBackgroundResource(R.drawable.gg_center);
				}
				TextView title = (TextView) MyUtils.getViewFromVH(convertView, R.id.ggao_item_title);
				ImageView iv_other = (ImageView)  MyUtils.getViewFromVH(convertView, R.id.iv_other);
				title.setText(newsList.getTitle());
				imageLoder.displayImage(picPath+newsList.getPic(), iv_other, options);
			}
			
			return convertView;
		}

		@Override
		public int getCount() {
			return newslists.size();
		}

		/**
		 * The click handler reads newslists directly, so this method is not used for lookups.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("tp", tp());// 新闻
		creat.pS("page", String.valueOf(pageNo));
		creat.post("https://www.park-service.example/yqfw/newsPage.do", new OnJsonResultListener() {
			@Override
			public void returnJsonResult(String json, int tag) {
				if (lv_news != null) {
					// Stops the pull indicator before any early return, so it also stops on an
					// empty or failed response.
					lv_news.onRefreshComplete();
				}
				if (MyUtils.isEmptyString(json)) {
					return;
				}
				Gson gson = new Gson();
				NewsPolicyBean newsBean = gson
						.fromJson(json, NewsPolicyBean.class);
				if (newsBean.getStatus()) {
					picPath = newsBean.getAttr().getNoticePage().getAttachpath();
					List<NewsList> newsList = newsBean.getAttr().getNoticePage()
							.getNewsList();
					// The list is cleared only after a successful status, so a failed reload keeps
					// the items already shown.
					if (isRefresh) {
						newslists.clear();
					}
					if (newsList != null) {
						newslists.addAll(newsList);
					}
					refreshAdapter();
				}else{
					// On a false status the server's info message is shown and the list is left as
					// it was.
					ToastUtils.showCustomToast(newsBean.getInfo());
				}
			}
		}, 0, this, true);
	}
	
}
