/*
 * Shows a paged pull-to-refresh list of adverts fetched from the server, filtered by the status
 * code held in type, which the radio group switches between "0" and "1". initView wires the list,
 * radio group and refresh gestures. Each of these, like onCreate, resets or advances pageNo and
 * isRefresh and then calls getData. Its reply callback replaces or extends adLists and hands it to
 * the shared BannerAdapter through refreshAdapter. Tapping a row or its image opens a detail
 * screen for a result, and when type is "0" and that screen returns OK with an id, the matching
 * row is dropped locally.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class MyAuditActivity extends BaseNoTitleActivity implements OnCheckedChangeListener,IteamImageClick{

	private TextView tv_bar_title;//标题
	private TextView tv_hint;
	private PullToRefreshListView lv_my_audit;
	/**
	 * Single list shared by the adapter, the click handler and the reply callback; it is cleared
	 * only by a reply that arrives with isRefresh true, so page replies otherwise accumulate.
	 */
	private List<AdList> adLists = new ArrayList<BannerBean.Attr.Advert.AdList>();//我的审核的数据集合
	/**
	 * Set from each successful reply and passed to the adapter together with the list.
	 */
	private String attachpath;
	/**
	 * Decides whether the next reply replaces adLists (true) or is appended to it (false); it must
	 * be set before getData is called, because the callback reads it only when the reply arrives.
	 */
	private boolean isRefresh = true;

	/**
	 * 1-based page number sent as the page parameter.
	 */
	private int pageNo = 1;
	/**
	 * Sent as verifystatus, and also selects the adapter mode and whether detail screens receive
	 * isaudit.
	 */
	private String type = "0";
	private BannerAdapter bannerAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audit);
		initView();
		getData();
	}

	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);//标题栏的返回键的监听
		
		//找到标题
		tv_bar_title = (TextView) findViewById(R.id.comm_title);
		//设置标题信息
		tv_bar_title.setText("我的审核");
		//隐藏右侧图标
		findViewById(R.id.iv_top_right).setVisibility(View.GONE);
		
		RadioGroup radioG = (RadioGroup)findViewById(R.id.radioGroup1);
		radioG.setOnCheckedChangeListener(this);
		
		tv_hint = (TextView) findViewById(R.id.tv_hint);//没有数据的提示框
		
		lv_my_audit = (PullToRefreshListView)findViewById(R.id.lv_my_audit);//找到上拉刷新的listView
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled by the listener below.
		lv_my_audit.setMode(Mode.BOTH);

		bannerAdapter = new BannerAdapter(adLists);
		lv_my_audit.setAdapter(bannerAdapter);
		lv_my_audit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewIteamClick(position);
			}

		});
		lv_my_audit.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageNo = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 shown, a pull-up sets pageNo to 3, and the reply is
				// appended behind the two pages already in adLists.
				isRefresh = false;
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
		// The list view reports positions one higher than the data index, so position 1 reads
		// adLists[0]; clickImage feeds its position through the same offset.
		String notice_tp = adLists.get(position-1).getNotice_tp();
		String notice_id = adLists.get(position-1).getNotice_id();
		Intent intent = new Intent();
		// Only the notice_tp values "31" and "32" set a target class; for "31", an empty link
		// shows a toast and opens nothing.
		if(notice_tp.equals("31")){
			String title = adLists.get(position-1).getTitle();
			String content = adLists.get(position-1).getContent();
			if(content == null || content.length()<=0){
				ToastUtils.showCustomToast(title+"，链接地址为空");
				return;
			}
			intent.putExtra("title", adLists.get(position-1).getTitle());
			intent.putExtra("link", content);
			intent.putExtra("ispreview", true);
			intent.setClass(MyAuditActivity.this, ReadDetailWebActivity.class);
		}else if(notice_tp.equals("32")){
			intent.setClass(MyAuditActivity.this, ReadDetailActivity.class);
		}
		// isaudit is added only while type is "0", whereas the id extra is added for every target.
		if(type.equals("0")){
			intent.putExtra("isaudit", true);
		}
		intent.putExtra("id", notice_id);
		// Started for a result so that onActivityResult can remove the row once the detail screen
		// reports OK.
		startActivityForResult(intent, 0);
	}
	
	//刷新adapter
	private void refreshAdapter() {
		if(adLists.size()>0){
			tv_hint.setVisibility(View.GONE);
		}else{
			tv_hint.setVisibility(View.VISIBLE);
		}
		// Types other than "0" and "1" leave the adapter untouched, although tv_hint is still
		// updated.
		if(type.equals("0")){
			bannerAdapter.upDataList(adLists,attachpath,2,this);
		}else if(type.equals("1")){
			bannerAdapter.upDataList(adLists,attachpath,3,this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Acts only while type is "0"; it returns on the first notice_id match, so removing inside
		// the loop never skips elements.
		if(resultCode==RESULT_OK&&intent!=null&&type.equals("0")){
			String id = intent.getStringExtra("id");
			for(int j=0;j<adLists.size();j++){
				AdList adList = adLists.get(j);
				String notice_id = adList.getNotice_id();
				if(id.equals(notice_id)){
					adLists.remove(adList);
					refreshAdapter();
					return;
				}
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs always restarts at page 1 and replaces the list.
		isRefresh = true;
		pageNo = 1;
		switch (checkedId) {
		case R.id.radio_dai:
			type = "0";
			break;
		case R.id.radio_yi:
			type = "1";
			break;
		default:
			break;
		}
		getData();
	}
	
	//我的审核的网络请求
	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());//身份验证
		creat.pS("page", String.valueOf(pageNo));//页码
		creat.pS("verifystatus", type);//审核状态
		creat.post("http://www.app-host.example/yqfw/adPage.do", new OnJsonResultListener() {
			
			@Override
			public void returnJsonResult(String json, int tag) {
				if(lv_my_audit!=null){
					// Stops the refresh indicator before parsing, so it ends even when the reply
					// is empty or its status is false.
					lv_my_audit.onRefreshComplete();
				}
				if(!MyUtils.isEmptyString(json)){
					Gson gson = new Gson();
					BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
					if(bannerBean.getStatus()){
						Advert advert = bannerBean.getAttr().getAdvert();
						attachpath = advert.getAttachpath();
						List<AdList> adList = advert.getAdList();
						// Clearing here, rather than before the request, keeps the old rows
						// visible until new data arrives.
						if(isRefresh){
							adLists.clear();
						}
						int size = adList.size();
						if(size>0){
							adLists.addAll(adList);
						}else{
							// An empty page leaves adLists unchanged but still refreshes the view,
							// and pageNo keeps its advanced value.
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
