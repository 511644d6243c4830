/*
 * Lazily created tab page that lists activities from a paged server query, using the tab index
 * from its arguments as the "tp" type. getData posts token, tp and page, and returnJsonResult
 * parses the nested reply. The reply stores the attachment base path, then either replaces or
 * extends activityList and advances the page. pullType and isSwitch decide whether the list is
 * cleared first. Pull-to-refresh listeners are attached only after the first reply.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.fragment.LazyFragment;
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

public class Fragment_gardenlist extends LazyFragment implements MyPostUtil.OnJsonResultListener {

	private PullToRefreshListView lvServer;
	public static final String INTENT_INT_INDEX = "intent_int_index";
	private int tabIndex;
	public boolean isSwitch = false;
	private CommonAdapter mAdapter;
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	/**
	 * Next page to request: starts at 1, goes up only when a page returns items, and is reset to 1
	 * by pull-down.
	 */
	private int pageNo =1;
	private boolean isFirst=true;
	/**
	 * True after a pull-down, so the next reply replaces the list instead of extending it.
	 */
	private boolean pullType =false;
	/**
	 * Base prefix from the reply, prepended to each item's firstpic; it is set before the notify,
	 * so redrawn cells use it.
	 */
	private String path;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_gardenlist);
		init();	
		setListen();
		getData();
	}
	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
		// Hides the custom toast when the page pauses, so a "no more" message does not linger.
		CustomToast.getInstance().hideToast();
	}

	private void setListen() {		
		// The adapter wraps activityList itself; replies change that list and then notify.
		lvServer.setAdapter(mAdapter = new CommonAdapter<ActivityBean>(getApplicationContext(),
				activityList, R.layout.item_serveractivity
				) {
			@Override
			public void convert(final ViewHolder helper, ActivityBean item) {
				helper.setActivityImg(R.id.ivCover, path+item.getFirstpic());				
				// Titles longer than 10 characters are cut to the first 10 plus "...", so a
				// 12-character title loses its last 2.
				helper.setText(R.id.tvTitle,item.getTitle().length()>10?item.getTitle().substring(0, 10)+"...":item.getTitle());
				helper.setText(R.id.tvDate,DateUtils.fmtDateToStr(item.getStime(),"MM-dd HH:mm")+"-"+DateUtils.fmtDateToStr(item.getEtime(),"MM-dd HH:mm"));
				helper.setText(R.id.tvJoinNum,item.getEnternum()+"人报名");
				helper.setActivityBMStatus(R.id.tvBMStatus, DateUtils.fmtDateToStr(item.getStime(), "yyyy-MM-dd HH:mm"), DateUtils.fmtDateToStr(item.getEtime(), "yyyy-MM-dd HH:mm"), DateUtils.fmtDateToStr(item.getOvertime(), "yyyy-MM-dd HH:mm"));
			}

		});
		lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent's adapter by position, not from activityList
				// directly.
				ActivityBean aBean = (ActivityBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),DetailActivity.class);
				intent.putExtra("activityid", aBean.getActivityid());
				startActivity(intent);
				
			}
		});

	}
	
	private void getData() {
		MyPostUtil myPost = MyUtils.creat();
		myPost.pS("token",SPUtils.getTK());
		
		myPost.pS("tp", tabIndex+"");
		Log.e("tab:",tabIndex+"");
		myPost.pS("page", String.valueOf(pageNo));
		Log.e("page:", String.valueOf(pageNo));
		myPost.post("http://www.app.example/yqfw/queryActivityPage.do", this, 0, getActivity(), true); 
	
	}

	private void init() {
		// The arguments must carry the tab index; isSwitch asks for the first reply to replace the
		// list.
		tabIndex = getArguments().getInt(INTENT_INT_INDEX);
		isSwitch = getArguments().getBoolean("isSwitch");
		lvServer = (PullToRefreshListView) findViewById(R.id.lvServer);			
	}

	@Override
	public void returnJsonResult(String result, int tag) {
		if (!MyUtils.isEmptyString(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				String info = jsonObject.getString("info");
				// Success path: attr, then activityPage, which holds attachpath and activityList.
				if("true".equals(status)){
					String attr = jsonObject.getString("attr");
					jsonObject = new JSONObject(attr);
					String result2=jsonObject.getString("activityPage");
					jsonObject= new JSONObject(result2);
					this.path=jsonObject.getString("attachpath");
					String strObj = jsonObject.getString("activityList");		
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
					List<ActivityBean> abList = gson.fromJson(strObj, new TypeToken<List<ActivityBean>>() {
					}.getType());
					// isSwitch is used once. For example, on a pull-down pageNo is 1, page 1
					// replaces the list and pageNo becomes 2.
					if(pullType||isSwitch){
						activityList.clear();
						isSwitch=false;
						Log.e("", "下拉清空列表");
					}
					int size1=abList.size();
					
					Log.e("abList.size ", size1+"");
					// An empty page leaves pageNo unchanged, so the next pull-up asks for the same
					// page again.
					if(size1>0){
						activityList.addAll(abList);
						pageNo++;
					}else{
						CustomToast.getInstance().showToast("已无更多~~");
					}
					mAdapter.notifyDataSetChanged();
					lvServer.onRefreshComplete();
					Log.e("", "数据加载完成");			
				}else{
					// The spinner is also stopped on a failed status, and the server's info is
					// shown.
					lvServer.onRefreshComplete();
					Toast.makeText(getActivity(),info,Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Pull gestures are wired once, after the first reply whatever its outcome, so none can
		// fire before the initial load returns.
		if(isFirst){  //第一次加载 设置事件
			setBind();
			isFirst=false;
		}

	}	
	public void setBind() {	
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		lvServer.setMode(PullToRefreshBase.Mode.BOTH);
		lvServer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType=true;
				pageNo = 1;
				getData();
				Log.e("下拉重新刷新", "下拉重新刷新");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType=false;
				getData();
				Log.e("上拉刷新", "上啦刷新");
			}

		});

	}

}
