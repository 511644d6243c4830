/*
 * Shows the user's paged list of groups in a pull-to-refresh list and opens a group's detail
 * screen when a row is tapped. Pull-down, onResume and a matching activity result all reload page
 * 1 and replace the list, while pull-up fetches the next page and appends to it. Every load goes
 * through getGroupList with tag 1, and returnJsonResult parses the reply into groupList before
 * refreshAdapter redraws it. A top-right icon opens a popup with create and search actions, and a
 * separate menu button shows a shared popup menu.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GardenGroupActivity extends BaseNoTitleActivity implements OnClickListener,OnJsonResultListener {
	
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private PullToRefreshListView lv_pull;
	/**
	 * One-based page index sent as pageNo; reset to 1 on every full reload and incremented by one
	 * on pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Read when a reply arrives: true clears groupList before the new page is added, false appends
	 * to it.
	 */
	private boolean isRefresh;
	/**
	 * Backing store for the adapter and for item clicks, so the row order here is the order on
	 * screen.
	 */
	private List<GroupItem> groupList = new ArrayList<GroupItem>();
	private CommonAdapter adapter;
	private ImageView iv_top_right;
	/**
	 * Built in creatPop with focusable set to true, and shown below the top-right icon from
	 * onClick.
	 */
	private PopupWindow mPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden_group);
		
		// The loader and options are stored before any load starts because the adapter's getView
		// reads them for every row.
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		
		creatPop();
		initPopMenu();
		initUI();
	}
	private void initPopMenu(){
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
	    final View v = findViewById(R.id.menu_button);
	    v.setTag(popInstance);
	    MenuColorManager.getInstance().addMenu(v);
	    findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener() {
	      public void onClick(View paramView) {
	        int[] location = new int[2];
	        paramView.getLocationOnScreen(location);
	        // Places the menu above the tapped view and shifted left by a quarter of the screen
	        // width; on a 1080-pixel-wide screen it starts 270 pixels left of the view, and its
	        // top sits the popup's height above the view's top.
	        mMenuPopupWindow.showAtLocation(paramView, 0, location[0] - (int)((CloudLifeApplication.getScreenWidth() * 0.25D)), location[1] - mMenuPopupWindow.getHeight());
	      }
	    });
	  }
	private void initUI(){
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title = (TextView)findViewById(R.id.comm_title);
		iv_top_right = (ImageView)findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.new_add);
		iv_top_right.setOnClickListener(this);
		comm_title.setText("邻里圈");
		
		lv_pull = (PullToRefreshListView)findViewById(R.id.lv_pull);
		lv_pull.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The clicked position is one higher than the groupList index, so subtracting one
				// maps it back; tapping the first group arrives as position 1 and reads
				// groupList.get(0).
				GroupItem groupItem = groupList.get(position-1);
				Intent intent = new Intent();
				intent.setClass(GardenGroupActivity.this, GardenGroupDongtaiActivity.class);
				intent.putExtra("groupid", String.valueOf(groupItem.getGroupId()));
				intent.putExtra("groupname", String.valueOf(groupItem.getGroupNm()));
				intent.putExtra("headurl", groupItem.getGroupHead());
				intent.putExtra("role", groupItem.getRole());
				intent.putExtra("easemobgid", groupItem.getEasemobgid());
				startActivity(intent);
			}
			
		});
		lv_pull.setMode(Mode.BOTH);
		lv_pull.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Restores pull-up, which returnJsonResult turns off once the last page has
				// loaded.
				lv_pull.setMode(Mode.BOTH);
				isRefresh = true;
				pageNo = 1;
				getGroupList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefresh = false;
				// pageNo is raised before the request, so the reply handler compares the page just
				// fetched against the total.
				pageNo = pageNo +1;
				getGroupList();
			}
			
		});
	}
	
	protected void onResume() {
		// Runs after onCreate and on each return to the screen, so the first load and every later
		// resume both fetch page 1 fresh.
		lv_pull.setMode(Mode.BOTH);
		isRefresh = true;
		pageNo = 1;
		getGroupList();
		super.onResume();
	}
	
	private void creatPop(){
		View view = getLayoutInflater().inflate(R.layout.popupwindows_group, null);
		View tv_creat = view.findViewById(R.id.tv_creat);
		View tv_sao = view.findViewById(R.id.tv_sao);
				
		tv_creat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent intent = new Intent(GardenGroupActivity.this,CreatGardenGroupActivity.class);
				// Both popup actions use request code 109, so onActivityResult handles a return
				// from either screen the same way.
				startActivityForResult(intent,109);
			}
		});
		tv_sao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent intent = new Intent(GardenGroupActivity.this,SearchGardenGroupActivity.class);
				startActivityForResult(intent,109);
			}
		});
		mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable is what lets the popup close when the user touches outside
        // it or presses back.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
	
	private void getGroupList(){
		GardenGroupHttpApi.getGardenGroupList(pageNo, this, 1, this, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when request code 109 comes back with result 108; any other result leaves
		// the list unchanged.
		if(requestCode == 109&&resultCode == 108){
			isRefresh = true;
			pageNo = 1;
			getGroupList();
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_top_right:
			mPopupWindow.showAsDropDown(v);
			break;
		}
	}
	@Override
	public void returnJsonResult(String json, int tag) {
		// The refresh spinner is stopped before the reply is checked, so it also stops when the
		// reply is empty or cannot be parsed.
		if(lv_pull!=null){ 
			lv_pull.onRefreshComplete();
		}
		if (!MyUtils.isEmptyString(json))
			switch (tag) {
			case 1:
				try {
					WorkGroupListBean bean = JSON.parseObject(json, WorkGroupListBean.class);
					if(bean.isState()){
						// Once the fetched page reaches the reported total, pull-up is turned off;
						// with a total of 3, loading page 3 leaves only pull-down.
						if (pageNo>=bean.getTotal()) {
							if(lv_pull!=null){ 
								lv_pull.setMode(Mode.PULL_FROM_START);
							}
						}
						List<GroupItem>  groups = bean.getGroups();
						if (groups!=null) {
							if(isRefresh)
								groupList.clear();
							groupList.addAll(groups);
						}else{
							// A successful reply with no groups also turns off pull-up and still
							// redraws, so the current list stays on screen.
							lv_pull.setMode(Mode.PULL_FROM_START);
						}
						refreshAdapter();
					}else{ 
						lv_pull.setMode(Mode.PULL_FROM_START);
					}
				} catch (Exception e) {
					ToastUtils.showWarn();
				}
				break;
			};
	}
	private void refreshAdapter(){
		if(lv_pull!=null){
			// The adapter is created once and reads groupList directly, so later loads only need
			// notifyDataSetChanged.
			if(adapter==null){
				adapter = new CommonAdapter(this, R.layout.activity_worker_group_item) {
					
					@Override
					public void getView(View convertView, int position) {
						GroupItem groupItem = groupList.get(position);
						View rl_content = MyUtils.getViewFromVH(convertView, R.id.rl_content);
						View iv_ispublic = MyUtils.getViewFromVH(convertView, R.id.iv_ispublic);
						// isOpen "1" shows the public marker, topFlag "2" gives the row a
						// highlighted background, and remindFlag "2" hides the iv_ispingbi icon
						// while any other value shows it.
						if("1".equals(groupItem.getIsOpen())){
							iv_ispublic.setVisibility(View.VISIBLE);
						}else{
							iv_ispublic.setVisibility(View.GONE);
						}
						if("2".equals(groupItem.getTopFlag())){
							rl_content.setBackgroundResource(R.drawable.zhiding_bg);
						}else{
							rl_content.setBackgroundResource(R.drawable.bg_null);
							}
						CircleImageView iv_grouphead = (CircleImageView)MyUtils.getViewFromVH(convertView,R.id.iv_grouphead);
						TextView tv_groupname = (TextView)MyUtils.getViewFromVH(convertView,R.id.tv_groupname);
						View iv_ispingbi = MyUtils.getViewFromVH(convertView,R.id.iv_ispingbi);
						if("2".equals(groupItem.getRemindFlag())){
							iv_ispingbi.setVisibility(View.GONE);
						}else{
							iv_ispingbi.setVisibility(View.VISIBLE);
						}
						TextView tv_time = (TextView)MyUtils.getViewFromVH(convertView,R.id.tv_time);
						TextView tv_membernum = (TextView)MyUtils.getViewFromVH(convertView,R.id.tv_membernum);
						TextView tv_groupdes = (TextView)MyUtils.getViewFromVH(convertView,R.id.tv_groupdes);
						tv_groupdes.setText(groupItem.getGroupDesc());
						tv_groupname.setText(groupItem.getGroupNm());
						tv_membernum.setText("("+groupItem.getGroupNum()+")");
						tv_time.setText(MyUtils.formatTime2(groupItem.getCreatime()));
						// The group head value is joined onto the server's upload path to form the
						// image address.
						imageLoder.displayImage("http://api.example:8092/cnlife/upload/"+groupItem.getGroupHead(), iv_grouphead, options);
					}
					
					@Override
					public int getCount() {
						return groupList.size();
					}
				};
				lv_pull.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
}
