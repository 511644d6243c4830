/*
 * Shows one group's profile screen and lets the current user change its settings, head image, name
 * and notice, or join, leave or dissolve it. Every request goes through MyPostUtil with this
 * activity as listener, and returnJsonResult branches on the integer tag: 1 loads details, 2
 * leaves or dissolves, 3 answers the three toggle switches, 4 uploads the head image, 5 asks to
 * join. onResume reloads the details each time, and setData rebuilds the views from the caller's
 * role. The head image flow runs from onClick to the popup, then to fromCamera or fromPhotoAlbum,
 * then onActivityResult and upMyHead.
 */
package com.talvatec.cnlife.workergroup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.SearchActivity;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.GroupInforBean;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPopWindowManager.OnImageBack;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInforActivity extends BaseNoTitleActivity implements OnClickListener, OnImageBack,OnJsonResultListener{

	private ImageLoader imageLoder;
	private DisplayImageOptions optionsNoEP;
	/**
	 * Screen density, used to turn the 40 dp avatar size into pixels; at density 3.0 an avatar is
	 * 120 px square.
	 */
	private float scale;
	/**
	 * role is empty until setData stores the server value; empty means the user is not in the
	 * group, "1" is treated as the owner, and "2" gets the same edit rights.
	 */
	private String role, groupid;
	private CircleImageView iv_grouphead;
	private CircleImageView iv_qunzhuhead;
	private LinearLayout ll_group_admin;
	private LinearLayout ll_group_members;
	private CheckBox cb_zhiding; // 置顶
	private CheckBox cb_vip;
	private CheckBox cb_miandarao; // 消息免打扰
	private View iv_edit_des;
	private View iv_edit_name;
	private View ll_groupset;
	private TextView tv_groupname;
	private TextView tv_creat_time;
	private TextView tv_qunzhuname;
	private TextView tv_groupdes;
	private Button bt_out_del;
	private RelativeLayout rl_groupmembers;
	private String easemobgid;
	/**
	 * Local path of the image being uploaded; the tag 4 handler shows this file once the server
	 * accepts it.
	 */
	private String currentUrl;
	/**
	 * Output path chosen by fromCamera before the camera starts, because the 104 result is read
	 * from this field rather than from the returned Intent.
	 */
	private String paths;
	/**
	 * Taken from the launching Intent: "2" shows the member row, and "1" hides the leave button
	 * for ordinary members.
	 */
	private String isopen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_infor);
		scale = getResources().getDisplayMetrics().density;
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		easemobgid = intent.getStringExtra("easemobgid");
		isopen = intent.getStringExtra("isopen");

		imageLoder = ILUtil.getImageLoder();
		optionsNoEP = ILUtil.getOptionsRound();

		// The menu is set up before initUI; group data is not loaded here because onResume does it
		// right after.
		initPopMenu();
		initUI();
	}

	@Override
	protected void onResume() {
		// The request runs on every resume, so details edited on other screens show up when the
		// user comes back.
		getGroupInfor();
		super.onResume();
	}

	/**
	 * Sends "1" when cb_vip is checked and "2" when unchecked; it shares tag 3 with the other two
	 * toggles, so one reply handler serves all three.
	 */
	private void setPBGuangli(String leadShield) {
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		post.pS("leadShield", leadShield);
		post.post("http://www.server.example:8092/cnlife/web/updateShield", this, 3, this, true);
	}
	
	/**
	 * topFlag "2" means pinned, matching the check in setData, so checked sends "2" and unchecked
	 * sends "1".
	 */
	private void setZhiDing(String topFlag){
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		post.pS("topFlag", topFlag);
		post.post("http://www.server.example:8092/cnlife/web/updateGroupTop", this, 3, this, true);
	}
	
	/**
	 * remindFlag "1" means do-not-disturb is on; the tag 3 reply then syncs the EaseMob unblock
	 * list from cb_miandarao.
	 */
	private void setNoNotify(String remindFlag){
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		post.pS("remindFlag", remindFlag);
		post.post("http://www.server.example:8092/cnlife/web/updateGroupRemind", this, 3, this, true);
	}


	private void initPopMenu() {
		// 初始化菜单按钮和相关popWindow
		MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		final View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
		findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v2) {
				int[] location = new int[2];
				v2.getLocationOnScreen(location);
				// The popup opens left of and above the tapped view: on a 1080 px wide screen
				// popwidth is 270, so a view at (900, 1700) with a 300 px high popup puts it at
				// (630, 1400).
				int popwidth = (int) (CloudLifeApplication.getScreenWidth() * 0.25);
				mMenuPopupWindow.showAtLocation(v2, Gravity.NO_GRAVITY, location[0] - popwidth,
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}



	private void initUI() {
		cb_zhiding = (CheckBox) findViewById(R.id.cb_zhiding);
		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		cb_miandarao = (CheckBox) findViewById(R.id.cb_miandarao);
		iv_edit_des = findViewById(R.id.iv_edit_des);
		iv_edit_des.setOnClickListener(this);
		iv_edit_name = findViewById(R.id.iv_edit_name);
		iv_edit_name.setOnClickListener(this);
		ll_groupset = findViewById(R.id.ll_groupset);
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_group_admins).setOnClickListener(this);
		findViewById(R.id.rl_groupmembers).setOnClickListener(this);
		bt_out_del = (Button) findViewById(R.id.bt_out_del);
		bt_out_del.setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("圈资料");
		findViewById(R.id.tv_top_right).setVisibility(View.GONE);

		ll_group_admin = (LinearLayout) findViewById(R.id.ll_group_admin);
		ll_group_members = (LinearLayout) findViewById(R.id.ll_group_members);
		rl_groupmembers = (RelativeLayout) findViewById(R.id.rl_groupmembers);
		iv_grouphead = (CircleImageView) findViewById(R.id.iv_grouphead);
		iv_qunzhuhead = (CircleImageView) findViewById(R.id.iv_qunzhuhead);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
		tv_qunzhuname = (TextView) findViewById(R.id.tv_qunzhuname);
		tv_groupdes = (TextView) findViewById(R.id.tv_groupdes);
	}
	
	private void getGroupInfor(){
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		post.post("http://www.server.example:8092/cnlife/web/groupDetail", this, 1, this, true);
	}
	

	/**
	 * Request 110 with result 111 comes back from the name or notice editor; result 114 reloads
	 * for any request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 110 && resultCode == 111){
			getGroupInfor();
		}else if(resultCode == 114){
			getGroupInfor();
		}
		// 相机-----
		if (requestCode == 104 && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
			currentUrl = paths;
			upMyHead(currentUrl);
		}
		// 相册选择
		if (requestCode == 105 && !TextUtils.isEmpty(Constans.headUrl)) {
			currentUrl = Constans.headUrl;
			upMyHead(currentUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传文件
		private void upMyHead(String path) {
			// Multipart upload of the chosen file as groupHead under tag 4; currentUrl must
			// already hold the same path for the success handler.
			MyPostUtil post = MyUtils.creat();
			post.pS("token", SPUtils.getTK());
			post.pS("groupId", groupid);
			post.pF("groupHead", MyUtils.getImageFileFromPath(path));
			post.post("http://www.server.example:8092/cnlife/web/updateGroupHead", this, 4, this, true);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_grouphead: // 头像
			// Roles 1, 2 and 4 may change the head image; pic_tag is set before the picker popup,
			// which calls back fromCamera or fromPhotoAlbum.
			if ("1".equals(role) || "2".equals(role) || "4".equals(role)) {
				Constans.pic_tag = 1;
				MyPopWindowManager.getI().show(this, this, "", "");
			}else{
				ToastUtils.showCustomToast("您没有修改权限！");
			}
			break;
		case R.id.comm_back: // 返回
			finish();
			break;
		case R.id.iv_edit_name: // 修改
			// Name and notice share one editor screen, told apart by isupname "1" or "0"; both use
			// request 110 so onActivityResult reloads on result 111.
			Intent intent = new Intent(this, UpDateGroupNameActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("isupname", "1");
			intent.putExtra("title", "修改圈名");
			startActivityForResult(intent, 110);
			break;
		case R.id.iv_edit_des:
			Intent intent2 = new Intent(this, UpDateGroupNameActivity.class);
			intent2.putExtra("groupid", groupid);
			intent2.putExtra("isupname", "0");
			intent2.putExtra("title", "修改圈公告");
			startActivityForResult(intent2, 110);
			break;
		case R.id.rl_group_admins: // 管理员
			Intent intent3 = new Intent(this, GroupMemberListActivity.class);
			intent3.putExtra("groupid", groupid);
			intent3.putExtra("currentrole", role);
			// Only the owner gets the extra role "2" on the admin list.
			if ("1".equals(role)) {
				intent3.putExtra("role", "2");
			}
			startActivity(intent3);
			break;
		case R.id.rl_groupmembers: // 圈会员
			Intent intent4 = new Intent(this, GroupMemberListActivity.class);
			intent4.putExtra("groupid", groupid);
			intent4.putExtra("currentrole", role);
			// Owner and admins get role "3" on the member list; other users open it without that
			// extra.
			if ("1".equals(role) || "2".equals(role)) {
				intent4.putExtra("role", "3");
			}
			startActivity(intent4);
			break;
		case R.id.bt_out_del:
			// An empty role means the button reads "申请加入", so a tap sends a join request and skips
			// the confirm dialog.
			if(MyUtils.isEmptyString(role)){
				joinGroup();
				return;
			}
			// The owner is warned that the group will be dissolved, other members that they will
			// leave; both dialogs confirm through myCancle.
			if ("1".equals(role)) { // 群主
				MyDialogManager.getI().showWithClickDialog(this, "删除圈后,圈子将解散,并不再接受此圈消息", myCancle);
			} else {
				MyDialogManager.getI().showWithClickDialog(this, "退出后,将不再接收此圈聊天信息", myCancle);
			}
			break;
		}
	}
	
	//申请进群
	private void joinGroup() {
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		post.post("http://www.server.example:8092/cnlife/web/applyJoin", this, 5, this, true);
	}
	
	/**
	 * Confirm handler shared by both dialogs: sure runs outGroup, and cancel does nothing.
	 */
	private MyDialogManager.OnCancle myCancle = new MyDialogManager.OnCancle() {
		
		@Override
		public void sure() {
			outGroup();
		}
		
		@Override
		public void cancle() {
			
		}
	};
	
	private void outGroup(){
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("groupId", groupid);
		// The caller's role is sent along, so the one endpoint receives the owner's dissolve and a
		// member's leave.
		post.pS("role", role);
		post.post("http://www.server.example:8092/cnlife/web/outGroup", this, 2, this, true);
	}
	
	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply shows the load-failed toast whatever the tag.
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1:
				GroupInforBean infoData = JSON.parseObject(json, GroupInforBean.class);
				// Only a reply whose state is true fills the views; otherwise the old content
				// stays and a toast is shown.
				if(infoData.isState()){
					setData(infoData);
				}else{
					ToastUtils.showCustomToast("获取数据失败！");
				}
				break;
			case 2:
				try {
					JSONObject json2 = new JSONObject(json);
					if(json2.getBoolean("state")){
						// On success this screen and any live GroupDongtaiActivity are closed,
						// then local notice rows and type "9" group messages for this user, group
						// and company code are deleted.
						finish();
						GroupDongtaiActivity instance = GroupDongtaiActivity.getInstance();
						if(instance != null){
							instance.finish();
						}
						CloudLifeApplication.getDB().delete("ur_sysnotify", "userid=? and belongId=? and companycode=?", new String[]{SPUtils.getMemId(),groupid,SPUtils.getCompanyCode()});
						CloudLifeApplication.getDB().delete("quanmsg", "userid=? and belongId=? and companycode=? and type=?", new String[]{SPUtils.getMemId(),groupid,SPUtils.getCompanyCode(),"9"});
					}else{
						ToastUtils.showCustomToast(json2.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			case 3:
				try {
					JSONObject json2 = new JSONObject(json);
					if(json2.getBoolean("state")){
						// Whichever of the three switches sent the request, the EaseMob unblock
						// list follows the do-not-disturb box's current state.
						if(cb_miandarao.isChecked()){
							EaseMobHelp.getInstance().addUnBlockGroupId(easemobgid);
						}else{
							EaseMobHelp.getInstance().removeUnBlockGroupId(easemobgid);
						}
					}else{
						ToastUtils.showCustomToast("操作失败！");
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			case 4:
				try {
					JSONObject json2 = new JSONObject(json);
					if(json2.getBoolean("state")){
						imageLoder.displayImage("file://"+currentUrl, iv_grouphead, optionsNoEP);
					}else{
						ToastUtils.showCustomToast("操作失败！");
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			case 5:
				try {
					JSONObject json2 = new JSONObject(json);
					if(json2.getBoolean("state")){
						ToastUtils.showCustomToast("邀请已发送！");
						// Disabling the button after a sent request keeps repeat taps from sending
						// it again while the screen is open.
						bt_out_del.setClickable(false);
					}else{
						ToastUtils.showCustomToast(""+json2.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}

			}
		} else {
			ToastUtils.showCustomToast("获取数据失败！");
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setData(GroupInforBean infoData) {
		role = infoData.getRole();
		View rl_pingbi_guangli = findViewById(R.id.rl_pingbi_guangli);
		// A non-member sees no edit icons and no settings block, cannot tap the head image, and
		// gets a blue join button; the toggle listeners are not attached in this branch.
		if (MyUtils.isEmptyString(role)) {
			iv_grouphead.setClickable(false);
			iv_edit_des.setVisibility(View.GONE);
			iv_edit_name.setVisibility(View.GONE);
			ll_groupset.setVisibility(View.GONE);
			bt_out_del.setBackgroundResource(R.drawable.select_roundcorner_blue);
			bt_out_del.setText("申请加入");
		} else {
			if ("1".equals(role) || "2".equals(role)) {
				iv_edit_des.setVisibility(View.VISIBLE);
				iv_edit_name.setVisibility(View.VISIBLE);
				iv_grouphead.setClickable(true);
				iv_grouphead.setOnClickListener(this);
				rl_pingbi_guangli.setVisibility(View.VISIBLE);
			} else {
				// Other roles still get the head listener; onClick lets role 4 through and shows a
				// no-permission toast for the rest.
				iv_grouphead.setOnClickListener(this);
				iv_edit_des.setVisibility(View.GONE);
				iv_edit_name.setVisibility(View.GONE);
				rl_pingbi_guangli.setVisibility(View.GONE);
			}
			// Owner sees "删除圈", role 4 loses the button, and other members see "退出" unless isopen
			// is "1", which hides it.
			if ("1".equals(role)) {
				bt_out_del.setText("删除圈");
			} else if("4".equals(role)){
				bt_out_del.setVisibility(View.INVISIBLE);
			}else {
				if("1".equals(isopen)){
					bt_out_del.setVisibility(View.INVISIBLE);
				}else{
				bt_out_del.setText("退出");
				}
			}
			
			if("2".equals(infoData.getTopFlag())){ //置顶 
				cb_zhiding.setChecked(true);
			}else{
				cb_zhiding.setChecked(false);
			}
			
			if("1".equals(infoData.getRemindFlag())){
				cb_miandarao.setChecked(true);
			}else{
				cb_miandarao.setChecked(false);
			}

			if ("1".equals(infoData.getLeadShield())) { // 屏蔽光利
				cb_vip.setChecked(true);
			} else {
				cb_vip.setChecked(false);
			}

			// Listeners are attached after the boxes are set, so the first load sends no update;
			// on later reloads they are already attached, and a setChecked that changes a box will
			// send its request.
			setCheckListener();
		}
		tv_groupname.setText(infoData.getGroupNm());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		String createdTime;
		try {
			// The server time is parsed as "yyyy-MM-dd HH:mm" and shown with Chinese year, month
			// and day markers; if parsing fails the raw string is shown instead.
			createdTime = sdf2.format(sdf.parse(infoData.getCreatime()));
			tv_creat_time.setText("创建时间：" + createdTime);
		} catch (ParseException e) {
			tv_creat_time.setText("创建时间：" + infoData.getCreatime());
		}
		tv_qunzhuname.setText(infoData.getMemberNm());
		tv_groupdes.setText(infoData.getGroupDesc());
		imageLoder.displayImage("http://www.server.example:8092/cnlife/upload/"+infoData.getGroupHead(), iv_grouphead, optionsNoEP);
		imageLoder.displayImage("http://www.server.example:8092/cnlife/upload/"+infoData.getMemberHead(), iv_qunzhuhead, optionsNoEP);

		// Cleared first because setData runs on every resume and would otherwise add the avatars
		// again.
		ll_group_admin.removeAllViews();
		List<GroupInforBean.AdminList> adminList = infoData.getAdminList();
		if (adminList != null) {
			int size = adminList.size();
			// At most three admin heads are shown; with five admins only the first three appear.
			if (size <= 3) {
				for (int i = 0; i < size; i++) {
					ll_group_admin.addView(getCircleImageView(adminList.get(i).getMemberHead()));
				}
			} else {
				for (int i = 0; i < 3; i++) {
					ll_group_admin.addView(getCircleImageView(adminList.get(i).getMemberHead()));
				}
			}
		}
		// Only the owner gets a trailing add button, which opens SearchActivity to pick a new
		// admin (role "2").
		if (!MyUtils.isEmptyString(role) && "1".equals(role)) {
			CircleImageView circleImageView = new CircleImageView(this);
			circleImageView.setImageResource(R.drawable.add_member);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale), (int) (40 * scale));
			params.setMargins(0, 0, 20, 0);
			circleImageView.setLayoutParams(params);
			ll_group_admin.addView(circleImageView);
			circleImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("1".equals(role)) {
						Intent intent = new Intent(GroupInforActivity.this, SearchActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("role", "2");
						startActivityForResult(intent, 0);
					} else {
						ToastUtils.showCustomToast("你没有添加管理员的权限");
					}
				}
			});
		}
		//成员
		if("2".equals(isopen)){
			ll_group_members.removeAllViews();
			List<GroupInforBean.MemberList> memList = infoData.getMemList();
			if (memList != null) {
				int size = memList.size();
				if (size <= 3) {
					for (int i = 0; i < size; i++) {
						ll_group_members.addView(getCircleImageView(memList.get(i).getMemberHead()));
					}
				} else {
					for (int i = 0; i < 3; i++) {
						ll_group_members.addView(getCircleImageView(memList.get(i).getMemberHead()));
					}
				}
			}
			
			// Any member except role "3" gets an add button after the heads, which opens
			// SearchActivity with role "3".
			if (!MyUtils.isEmptyString(role) && !"3".equals(role)) {
				CircleImageView circleImageViewmem = new CircleImageView(this);
				circleImageViewmem.setImageResource(R.drawable.add_member);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale), (int) (40 * scale));
				params.setMargins(0, 0, 20, 0);
				circleImageViewmem.setLayoutParams(params);
				ll_group_members.addView(circleImageViewmem);
				circleImageViewmem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(GroupInforActivity.this, SearchActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("role", "3");
						startActivityForResult(intent, 0);
					}
				});
			}
		}else{
			rl_groupmembers.setVisibility(View.GONE);
		}
	}

	private void setCheckListener() {
		// Each box maps its state to the flag values that setData reads back, so a reload keeps
		// the boxes in step with the server.
		cb_vip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setPBGuangli("1");
				} else {
					setPBGuangli("2");
				}
			}
		});

		cb_zhiding.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setZhiDing("2");
				} else {
					setZhiDing("1");
				}
			}
		});

		cb_miandarao.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setNoNotify("1");
				} else {
					setNoNotify("2");
				}
			}
		});

	}
	
	private CircleImageView getCircleImageView(String headurl) {
		CircleImageView circleImageView = new CircleImageView(this);
		// The default head shows until ImageLoader replaces it with the uploaded image; the size
		// is 40 dp scaled by density, but the 20 right margin is raw pixels.
		circleImageView.setImageResource(R.drawable.user_headico);
		imageLoder.displayImage("http://www.server.example:8092/cnlife/upload/"+headurl, circleImageView, optionsNoEP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale), (int) (40 * scale));
		params.setMargins(0, 0, 20, 0);
		circleImageView.setLayoutParams(params);
		return circleImageView;
	}

	@Override
	public void fromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named from the current milliseconds, which gives each capture its own name
		// in Constans.DIR_IMAGE.
		File fileFromc = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
		paths = fileFromc.getPath();
		Uri imageUri = Uri.fromFile(fileFromc);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);
	}

	@Override
	public void fromPhotoAlbum() {
		// Cleared so that onActivityResult only uploads a path the picker set during this pick.
		Constans.headUrl = "";
		Intent intent = new Intent(this, PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}


}
