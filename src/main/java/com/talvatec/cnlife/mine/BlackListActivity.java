/*
 * Shows the user's blacklist as a paged pull-to-refresh list, with a remove button on each row.
 * getList and removeBlackList post requests, and both replies come back to returnJsonResult. A tag
 * separates them: 1 is a list page and 2 is a removal. pageNo and isRefresh are set before each
 * list request and read when its reply arrives, so the reply knows whether to replace or append.
 * infor holds the row whose removal is pending, and MyAdapter draws friendList directly.
 */
package com.talvatec.cnlife.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.MyFriendBean;
import com.talvatec.cnlife.beans.MyFriendBean.FriendInfor;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseNoTitleActivity implements OnClickListener, OnJsonResultListener {
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private PullToRefreshListView lv_pull;
	private MyAdapter myAdapter;
	
	private List<FriendInfor> friendList=new ArrayList<FriendInfor>();
	/**
	 * True only for pull-down, which replaces the list; the first load and pull-up leave it false
	 * and append to friendList.
	 */
	private boolean isRefresh;
	/**
	 * The page number counts from 1. It is raised before a pull-up request and lowered again when
	 * that page fails or comes back empty.
	 */
	private int pageNo=1;
	
	/**
	 * Remembers the row clicked last, so that a successful tag 2 reply removes that object from
	 * friendList.
	 */
	private FriendInfor infor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("黑名单");
		
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Switching back to BOTH turns pull-up on again after an earlier last-page reply
				// turned it off.
				lv_pull.setMode(Mode.BOTH);
				isRefresh = true;
				pageNo = 1;
				getList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefresh = false;
				pageNo ++;
				getList();
			}
		});
		
		getList();
	}

	private void getList() {
		MyPostUtil creat = MyUtils.creat();
    	creat.pS("token", SPUtils.getTK());
    	creat.pS("pageNo", String.valueOf(pageNo));
    	creat.pS("tp", String.valueOf(3));
    	// Tag 1 sends the reply to the list branch of returnJsonResult, with the current pageNo
    	// and isRefresh.
    	creat.post("http://server.example:8092/cnlife/web/queryMyMember", this, 1, BlackListActivity.this, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_back:
				finish();
			    break;
		}
	}

	//移除黑名单
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set in getView to that row's FriendInfor, so a recycled row view still
			// points to the item it currently shows.
			infor=(FriendInfor) v.getTag();			
			removeBlackList(String.valueOf(infor.getBindMemberId()));
		}
	};
	
	private void removeBlackList(String bindMemberId) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", bindMemberId);
		creat.pS("tp", "1");
		// Tag 2 sends the reply to the removal branch, which acts on infor.
		creat.post("http://server.example:8092/cnlife/web/updateBindtp", this, 2, BlackListActivity.this, true);
	}
	
	private void refreshAdapter() {
		if (lv_pull != null) {
			// The adapter is made once, on the first reply; later replies only notify it, because
			// it reads friendList directly.
			if (myAdapter == null) {
				myAdapter = new MyAdapter();
				lv_pull.setAdapter(myAdapter);
			} else myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Stops the pull indicator for either tag, including failed or empty replies.
		lv_pull.onRefreshComplete();
		// An empty reply to a pull-up undoes the increment. For example, pageNo goes from 2 to 3,
		// the reply is empty, and pageNo goes back to 2, so the next pull asks for page 3 again.
		if (tag == 1 && !isRefresh && MyUtils.isEmptyString(json)) pageNo--;
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
				case 1:
					MyFriendBean parseObject = JSON.parseObject(json, MyFriendBean.class);
					if (parseObject != null && parseObject.isState()) {
						// Reaching the last page turns off pull-up. For example, with totalPage 3
						// and pageNo 3 the mode becomes PULL_FROM_START.
						if (pageNo >= parseObject.getTotalPage()) {
							lv_pull.setMode(Mode.PULL_FROM_START);
						}else{
							lv_pull.setMode(Mode.BOTH);
						}
						List<FriendInfor> rows = parseObject.getRows();
						// Only a refresh clears the list, even when the page has no rows. Pull-up
						// appends to it.
						if(isRefresh) friendList.clear();
						if(rows.size()>0){
							friendList.addAll(rows);
							// The whole list is re-sorted by FriendInfor's natural order after
							// each append, so rows from a new page can land between rows from
							// earlier pages.
							Collections.sort(friendList);
						}
						refreshAdapter();
						
					} else if (!isRefresh) {
						pageNo--;
					}
					break;
				case 2:
					try {
						JSONObject jsonObject=new JSONObject(json);
						if(jsonObject.getBoolean("state")){
							// remove uses FriendInfor's equals to find the pending row, then the
							// list is redrawn.
							friendList.remove(infor);
							refreshAdapter();
						}else{
							ToastUtils.showCustomToast(""+jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// Reached when the reply is not JSON or lacks the state or msg key.
						ToastUtils.showCustomToast("操作失败！");
					}
					
					break;
			}
		}
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return friendList.size();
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
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.black_friends_items, null);
			}
			
			FriendInfor friendInfor=friendList.get(position);
			
			ImageView iv_userhead=(ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_userhead);
			TextView tv_name=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
			View bt_removebl=MyUtils.getViewFromVH(convertView, R.id.bt_removebl);
			// The button carries its row item and shares one listener, so there is no per-row
			// listener object.
			bt_removebl.setTag(friendInfor);
			
			bt_removebl.setOnClickListener(myClickListener);
			
			tv_name.setText(friendInfor.getMemberNm());
			
			// The avatar address is the upload path followed by the member's head value exactly as
			// stored.
			imageLoder.displayImage("http://server.example:8092/cnlife/upload/"+friendInfor.getMemberHead(), iv_userhead, options);
			
			return convertView;
		}
		
	}
}
