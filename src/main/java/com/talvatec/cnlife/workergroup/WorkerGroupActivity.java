/*
 * Shows a pull-to-refresh list of groups that is loaded from the server one page at a time, and
 * opens a group's feed when a row is tapped. Pulling down, resuming the screen and returning from
 * group creation all reset to page 1 and reload. Pulling up requests the next page. getGroupList
 * posts the token and pageNo, and the response comes back through returnJsonResult with tag 1.
 * That callback fills groupList, which the lazily built adapter reads. The fields pageNo,
 * isRefresh and groupList are shared by the request, the callback and the adapter, so each reload
 * must set isRefresh and pageNo before calling getGroupList.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.WorkGroupListBean;
import com.talvatec.cnlife.beans.WorkGroupListBean.GroupItem;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 员工圈
 *
 */
public class WorkerGroupActivity extends BaseNoTitleActivity implements
		OnClickListener,OnJsonResultListener {

	private PopupWindow mPopupWindow;
	private TextView iv_top_right;
	/**
	 * One-based page to request. A load-more increments it before the request, and the callback
	 * decrements it again if that request fails, so the next pull up asks for the same page.
	 */
	private int pageNo=1;
	/**
	 * Backing data for the adapter: replaced on a refresh, appended to on a load-more.
	 */
	private List<WorkGroupListBean.GroupItem> groupList=new ArrayList<WorkGroupListBean.GroupItem>();
	private CommonAdapter adapter;
	private PullToRefreshListView lv_pull;
	/**
	 * True when the pending request reloads page 1. It decides whether results replace the list
	 * and whether pageNo is rolled back on failure.
	 */
	private boolean isRefresh;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_group);
		imageLoder=ILUtil.getImageLoder();
		options=ILUtil.getOptionsRound();
		initPopMenu();
		initUI();
	}

	private void initPopMenu() {
		// 加载弹出框的布局
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
		// 点击菜单按钮时显示弹出框
		findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Opens the popup a quarter of the screen width to the left of the button and one
				// popup height above it. For example, a button at x=600 on a 1080-wide screen
				// gives x = 600 - 270 = 330.
				mMenuPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0]
								- (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}
	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title=(TextView) findViewById(R.id.comm_title);
		iv_top_right = (TextView) findViewById(R.id.tv_top_right);
		iv_top_right.setText("建圈");
		iv_top_right.setOnClickListener(this);
		comm_title.setText("员工圈");
		lv_pull=(PullToRefreshListView) findViewById(R.id.lv_pull);
		
		lv_pull.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The pull-to-refresh list counts its header view as position 0, so row position 1
				// maps to groupList index 0.
				GroupItem groupItem = groupList.get(position-1);
				Intent intent=new Intent();
				intent.setClass(WorkerGroupActivity.this, GroupDongtaiActivity.class);
				intent.putExtra("groupid",String.valueOf(groupItem.getGroupId()));
				intent.putExtra("groupname",String.valueOf(groupItem.getGroupNm()));
				intent.putExtra("headurl",groupItem.getGroupHead());
				intent.putExtra("isopen", groupItem.getIsOpen());
				intent.putExtra("role",groupItem.getRole());
				intent.putExtra("easemobgid",groupItem.getEasemobgid());
				startActivity(intent);
			}
		});
		// Both gestures start enabled; the callback narrows this to pull-down only once the last
		// page is reached.
		lv_pull.setMode(Mode.BOTH);
		lv_pull.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-enables pulling up, which an earlier last-page response may have switched
				// off.
				lv_pull.setMode(Mode.BOTH);
				isRefresh=true;
				pageNo=1;
				getGroupList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=false;
				// Advanced before the request; returnJsonResult undoes this if the page fails.
				pageNo++;
				getGroupList();
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including the first display after onCreate, so this
		// is where the initial load happens.
		lv_pull.setMode(Mode.BOTH);
		isRefresh=true;
		pageNo=1;
		getGroupList();
		super.onResume();
	}

	// 创建PopWindow弹出框
	private void creatPop() {
		// 设置PopupWindow的View
		View view = getLayoutInflater().inflate(
				R.layout.popupwindows_group, null);
		
		View tv_creat = view.findViewById(R.id.tv_creat);
		View tv_sao = view.findViewById(R.id.tv_sao);

		tv_creat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyUtils.isEmptyString(SPUtils.getCompanyCode())) {
					startActivityForResult(new Intent(WorkerGroupActivity.this, CreatGroupActivity.class), 109);
				} else {
					ToastUtils.showCustomToast("您没有所属公司不能创建圈！");
				}
				mPopupWindow.dismiss();
			}
		});
		tv_sao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置弹出窗体可点击
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void getGroupList() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token",SPUtils.getTK());
		creat.pS("pageNo",String.valueOf(pageNo));
		// Tag 1 routes the response to case 1 in returnJsonResult.
		creat.post("http://app.example:8092/cnlife/web/allGroup", this, 1, this,true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 109 is the request code used when starting CreatGroupActivity, and 108 is the result
		// code that activity must return to trigger a reload from page 1.
		if (requestCode == 109 && resultCode == 108) {
			isRefresh=true;
			pageNo=1;
			getGroupList();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_top_right:
			startActivityForResult(new Intent(WorkerGroupActivity.this, CreatGroupActivity.class), 109);
			break;
		case R.id.comm_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void returnJsonResult(String msg, int tag) {
		if (lv_pull!=null) {
			// Stops the refresh indicator first, whatever the outcome of the request.
			lv_pull.onRefreshComplete();
		}
		// An empty response counts as a failure, so a load-more rolls back its page increment.
		if (MyUtils.isEmptyString(msg)) {
			if (!isRefresh) {
				pageNo--;
			}
			return;
		}

		switch (tag) {
		case 1:

			try {
				
				WorkGroupListBean workGroupListBean = JSON.parseObject(msg,WorkGroupListBean.class);
				if (workGroupListBean.isState()) {
					// total is compared as a page count. With total 3, receiving page 3 disables
					// pulling up.
					if (pageNo>=workGroupListBean.getTotal()) {
						if (lv_pull!=null) {
							lv_pull.setMode(Mode.PULL_FROM_START);
						}
					}
					List<GroupItem> groups = workGroupListBean.getGroups();
					if (groups!=null) {
						
						// The list is cleared only after new data has arrived, so a failed refresh
						// keeps the old rows on screen.
						if (isRefresh) {
							groupList.clear();
						}
						groupList.addAll(groups);
					}else {
						// A successful response with no groups list undoes a load-more's increment
						// and disables further pulling up.
						if (!isRefresh) {
							pageNo--;
						}
						lv_pull.setMode(Mode.PULL_FROM_START);
					}
				
					// Called even when groups was null, so the adapter is still created on the
					// first successful response.
					refreshAdapter();
				} else {
					// state false is handled like a failed page: roll back a load-more and stop
					// further pulling up.
					if (!isRefresh) {
						pageNo--;
					}
					lv_pull.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				// Parse or other errors roll back a load-more but leave the pull mode unchanged.
				if (!isRefresh) {
					pageNo--;
				}
				ToastUtils.showWarn();
				
			}

			break;

		default:
			break;
		}
	
	}
	/**
	 * Creates the adapter on first use and afterwards only notifies it. The adapter reads
	 * groupList directly, so every change to that list must be followed by this call.
	 */
	private void refreshAdapter() {
		if (lv_pull!=null) {
			if (adapter==null) {
				adapter=new CommonAdapter(this, R.layout.activity_worker_group_item) {
					
					@Override
					public void getView(View view, int position) {
						// Adapter positions exclude the header, so they index groupList directly,
						// unlike the click listener.
						GroupItem groupItem = groupList.get(position);
						View rl_content = MyUtils.getViewFromVH(view, R.id.rl_content);
						View iv_ispublic = MyUtils.getViewFromVH(view, R.id.iv_ispublic);
						// isOpen "1" shows the public marker; topFlag "2" gives the pinned
						// background; remindFlag "2" hides the muted marker and any other value
						// shows it.
						if ("1".equals(groupItem.getIsOpen())) {
							iv_ispublic.setVisibility(View.VISIBLE) ;
						}	else {
							iv_ispublic.setVisibility(View.GONE);
						}
						if ("2".equals(groupItem.getTopFlag())) {
							rl_content.setBackgroundResource(R.drawable.zhiding_bg);
						}	else {
							rl_content.setBackgroundResource(R.drawable.bg_null);
						}
						CircleImageView iv_grouphead = (CircleImageView) MyUtils.getViewFromVH(view, R.id.iv_grouphead);
						final TextView tv_groupname = (TextView) MyUtils.getViewFromVH(view, R.id.tv_groupname);
						View iv_ispingbi = MyUtils.getViewFromVH(view, R.id.iv_ispingbi);
						
						if ("2".equals(groupItem.getRemindFlag())) {
							iv_ispingbi.setVisibility(View.GONE);
						}	else {
							iv_ispingbi.setVisibility(View.VISIBLE);
						}
						final TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
						final TextView tv_membernum = (TextView) MyUtils.getViewFromVH(view, R.id.tv_membernum);
						final TextView tv_groupdes = (TextView) MyUtils.getViewFromVH(view, R.id.tv_groupdes);
						tv_groupdes.setText(groupItem.getGroupDesc());
						tv_groupname.setText(groupItem.getGroupNm());
						tv_membernum.setText("("+groupItem.getGroupNum()+")");
						tv_time.setText(MyUtils.formatTime2(groupItem.getCreatime()));
						
						// The group head value is a path appended to the server upload folder.
						imageLoder.displayImage("http://app.example:8092/cnlife/upload/"+groupItem.getGroupHead(), iv_grouphead, options);
					}
					
					@Override
					public int getCount() {
						return groupList.size();
					}
				};
				lv_pull.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}				
		}
	}
}
