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
 * @Description: 政策法规
 */
public class PolicyActivity extends BaseNoTitleActivity {
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private int pageNo = 1;
	private PullToRefreshListView lv_policy;
	private boolean isRefresh = true;
	private List<NewsList> policylists = new ArrayList<NewsList>();
	private MyAdapter adapter;
	private TextView tv_hint;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		initView();
		getData();
	}

	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("政策法规");
		findViewById(R.id.iv_top_right).setVisibility(View.GONE);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		lv_policy = (PullToRefreshListView) findViewById(R.id.lv_policy);
		lv_policy.setMode(Mode.BOTH);
		lv_policy.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PolicyActivity.this,
						ReadDetailWebActivity.class);
				intent.putExtra("id", policylists.get(position - 1).getNotice_id());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		lv_policy.setOnRefreshListener(new OnRefreshListener2<ListView>() {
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

	private void refreshAdapter() {
		tv_hint.setVisibility(policylists.size() > 0 ? View.GONE : View.VISIBLE);
		if (adapter == null) {
			adapter = new MyAdapter();
			lv_policy.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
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

	private class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gonggao_list_item, null);
			}
			View rl_first = MyUtils.getViewFromVH(convertView, R.id.rl_first);
			View rl_other = MyUtils.getViewFromVH(convertView, R.id.rl_other);
			NewsList policy = policylists.get(position);
			if (position == 0) {
				rl_first.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.GONE);
				rl_first.setBackgroundResource(policylists.size() == 1 ? R.drawable.gg_first_single : R.drawable.gg_top_);
				TextView tv_first_title = MyUtils.getViewFromVH(convertView, R.id.tv_first_title);
				ImageView iv_first_pic = MyUtils.getViewFromVH(convertView, R.id.iv_first_pic);
				tv_first_title.setText(policy.getTitle());
				imageLoder.displayImage(picPath + policy.getPic(), iv_first_pic, options);
			} else {
				rl_first.setVisibility(View.GONE);
				rl_other.setVisibility(View.VISIBLE);
				rl_other.setBackgroundResource(policylists.size() - 1 == position ? R.drawable.gg_other_b : R.drawable.gg_center);
				TextView title = MyUtils.getViewFromVH(convertView, R.id.ggao_item_title);
				ImageView iv_other = MyUtils.getViewFromVH(convertView, R.id.iv_other);
				title.setText(policy.getTitle());
				imageLoder.displayImage(picPath + policy.getPic(), iv_other, options);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return policylists.size();
		}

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
		creat.pS("tp", "2");// 政策法规
		creat.pS("page", String.valueOf(pageNo));
		creat.post("https://www.park-service.example/yqfw/newsPage.do", new OnJsonResultListener() {
			@Override
			public void returnJsonResult(String json, int tag) {
				lv_policy.onRefreshComplete();
				if (MyUtils.isEmptyString(json)) {
					return;
				}
				NewsPolicyBean policyBean = new Gson().fromJson(json, NewsPolicyBean.class);
				if (policyBean.getStatus()) {
					picPath = policyBean.getAttr().getNoticePage().getAttachpath();
					List<NewsList> list = policyBean.getAttr().getNoticePage().getNewsList();
					if (isRefresh) {
						policylists.clear();
					}
					if (list != null) {
						policylists.addAll(list);
					}
					refreshAdapter();
				} else {
					ToastUtils.showCustomToast(policyBean.getInfo());
				}
			}
		}, 0, this, true);
	}
}
