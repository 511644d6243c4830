/*
 * Shows the user's own published adverts in a paged pull-to-refresh list fed by the shared
 * BannerAdapter. onCreate and the pull gestures set pageNo and isRefresh and call getData. Its
 * reply callback replaces or extends adLists from the reply's activity list and redraws the list
 * through refreshAdapter. A tap on a row or an image branches on the row's verifystatus to open a
 * preview or another screen. For the statuses that start a screen for a result, an OK result
 * carrying an id removes the matching row from the local list.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.adater.BannerAdapter;
import com.talvatec.cnlife.adater.BannerAdapter.IteamImageClick;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.beans.BannerBean.Attr.Advert;
import com.talvatec.cnlife.beans.BannerBean.Attr.Advert.AdList;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BaseNoTitleActivity implements IteamImageClick{
	
	private TextView tv_bar_title;//标题
	private TextView tv_hint;
	private PullToRefreshListView lv_my_publish;
	/**
	 * Shared by the adapter, the click handler and the reply callback; it is cleared only when a
	 * reply arrives with isRefresh true.
	 */
	private List<BannerBean.Attr.Advert.AdList> adLists = new ArrayList<BannerBean.Attr.Advert.AdList>();//我的发布的数据集合
	private String attachpath;
	private BannerAdapter bannerAdapter;//banner的Adapter
	private int pageNo = 1;
	/**
	 * True for the first load and for pull-down, false for pull-up; the reply callback reads it to
	 * choose between replacing and appending.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		initView();
		getData();
	}

	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);//标题栏的返回键的监听
		
		//找到标题
		tv_bar_title = (TextView) findViewById(R.id.comm_title);
		//设置标题信息
		tv_bar_title.setText("我的发布");
		//隐藏右侧图标
		findViewById(R.id.iv_top_right).setVisibility(View.GONE);
		
		tv_hint = (TextView) findViewById(R.id.tv_hint);//没有数据的提示框
		
		lv_my_publish = (PullToRefreshListView)findViewById(R.id.lv_my_publish);//找到上拉刷新的listView
		bannerAdapter = new BannerAdapter(adLists);
		lv_my_publish.setAdapter(bannerAdapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads pageNo+1.
		lv_my_publish.setMode(Mode.BOTH);
		
		lv_my_publish.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewIteamClick(position);
			}
		});
		lv_my_publish.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Example: with page 1 shown, a pull-up requests page 2, and the reply's rows are
				// appended after the first page.
				pageNo++;
				getData();
			}
		});
	}

	@Override
	public void clickImage(int position) {
		listViewIteamClick(position);
	}
	private void listViewIteamClick(int position) {
		// Positions from the list view are one above the data index, so position 1 reads
		// adLists[0]; clickImage uses the same offset.
		String notice_tp = adLists.get(position-1).getNotice_tp();
		String notice_id = adLists.get(position-1).getNotice_id();
		String verifystatus = adLists.get(position-1).getVerifystatus();
		Intent intent = new Intent();
		// Integer.valueOf throws NumberFormatException if verifystatus is not a decimal integer;
		// values other than 0, 1 and 2 fall to default and open nothing.
		switch (Integer.valueOf(verifystatus)) {
		case 0://预览
			// Only notice_tp "31" and "32" pick a target; "31" with an empty link shows a toast
			// and returns without starting anything.
			if(notice_tp.equals("31")){
				String title = adLists.get(position-1).getTitle();
				String content = adLists.get(position-1).getContent();
				if(content == null || content.length()<=0){
					ToastUtils.showCustomToast(title+"，链接地址为空");
					return;
				}
				intent.putExtra("title", adLists.get(position-1).getTitle());
				intent.putExtra("link", adLists.get(position-1).getContent());
				intent.putExtra("ispreview", true);
				intent.setClass(MyPublishActivity.this, ReadDetailWebActivity.class);
			}else if(notice_tp.equals("32")){
				intent.setClass(MyPublishActivity.this, ReadDetailActivity.class);
			}
			intent.putExtra("id", notice_id);
			// Started for a result, so an OK reply carrying this id can remove the row in
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case 1://预览
			if(notice_tp.equals("31")){
				String title = adLists.get(position-1).getTitle();
				String content = adLists.get(position-1).getContent();
				if(content == null || content.length()<=0){
					ToastUtils.showCustomToast(title+"，链接地址为空");
					return;
				}
				intent.putExtra("title", title);
				intent.putExtra("link", content);
				intent.putExtra("ispreview", true);
				intent.setClass(MyPublishActivity.this, ReadDetailWebActivity.class);
			}else if(notice_tp.equals("32")){
				intent.setClass(MyPublishActivity.this, ReadDetailActivity.class);
			}
			intent.putExtra("id", notice_id);
			// Unlike cases 0 and 2, this screen is started without a result, so returning from it
			// never removes the row.
			startActivity(intent);
			break;
		case 2:
			// Status 2 opens NoAuditActivity with notice_tp and id, again for a result.
			intent.setClass(this, NoAuditActivity.class);
			intent.putExtra("notice_tp", notice_tp);
			intent.putExtra("id", notice_id);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the audit screen, removal here does not depend on any status filter; the loop
		// returns after the first match, so removing while iterating skips nothing.
		if(data!=null&&resultCode == RESULT_OK){
			String backid = data.getStringExtra("id");
			for(int i=0;i<adLists.size();i++){
				AdList adList = adLists.get(i);
				String id = adList.getNotice_id();
				if(id.equals(backid)){
					adLists.remove(adList);
					refreshAdapter();
					return;
				}
			}
		}
	}
	
	//刷新adapter
	private void refreshAdapter() {
		if(adLists.size()>0){
			tv_hint.setVisibility(View.GONE);
		}else{
			tv_hint.setVisibility(View.VISIBLE);
		}
		// Always uses adapter mode 2 and passes the latest attachpath from the reply.
		bannerAdapter.upDataList(adLists,attachpath,2,this);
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

	//我的发布网络请求
	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());//身份验证
		creat.pS("page", String.valueOf(pageNo));//页码
		creat.post("http://www.app-host.example/yqfw/queryMyAdIssuePage.do", new OnJsonResultListener() {
			
			@Override
			public void returnJsonResult(String json, int tag) {
				Log.e("json---", ""+json);
				if(lv_my_publish!=null)
					lv_my_publish.onRefreshComplete();
				if(!MyUtils.isEmptyString(json)){
					Gson gson = new Gson();
					BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
					if(bannerBean.getStatus()){
						Advert advert = bannerBean.getAttr().getAdvert();
						attachpath = advert.getAttachpath();
						// Rows come from getActivityList here; a null or empty page leaves adLists
						// as it is, shows a toast and still redraws, with pageNo kept at its
						// advanced value.
						List<AdList> adList = advert.getActivityList();
						if(isRefresh){
							adLists.clear();
						}
						if(adList!=null&&adList.size()>0){
							adLists.addAll(adList);
						}else{
							ToastUtils.showCustomToast("用户没有更多记录");
						}
						refreshAdapter();
					}else{
						ToastUtils.showCustomToast(bannerBean.getInfo());
					}
				}
			}
		}, 0, this, true);
	}

}
