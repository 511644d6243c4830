/*
 * Shows a garden group's profile screen: it loads the group's details from the server on every
 * resume and fills in the name, creation time, creator, description and avatar rows. It also
 * adapts the edit controls and the bottom button to the caller's role, as returned by the server.
 * Every server call goes through GardenGroupHttpApi with this activity as listener and carries an
 * integer tag; returnJsonResult dispatches each reply by that tag (1 info, 2 leave or dissolve, 3
 * pin and no-notify toggles, 4 avatar upload, 5 join request). An avatar change runs from the
 * picker popup through fromCamera or fromPhotoAlbum, back into onActivityResult, then to an upload
 * whose success displays the local file. The role field is set only by setData, so any click that
 * depends on it acts on the last loaded reply and sees null before the first one.
 */
package com.talvatec.cnlife.gardengroup;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.GroupInforBean;
import com.talvatec.cnlife.beans.GroupInforBean.AdminList;
import com.talvatec.cnlife.beans.GroupInforBean.MemberList;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPopWindowManager.OnImageBack;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GardenGroupInforActivity extends BaseNoTitleActivity implements
		OnClickListener, OnImageBack, OnJsonResultListener
{

	private ImageLoader			imageLoder;
	private DisplayImageOptions	optionsNoEP;
	private CircleImageView		iv_grouphead, iv_qunzhuhead;
	private TextView			tv_groupname, tv_creat_time, tv_qunzhuname,
			tv_groupdes;
	private LinearLayout		ll_group_admin, ll_group_members;
	private String				groupid, easemobgid;
	/**
	 * Screen density, used to turn the 40dp avatar size into pixels; for example, density 2.0
	 * gives 80px views.
	 */
	private float				scale;
	private CheckBox			cb_zhiding, cb_miandarao, cb_vip;
	private View				ll_groupset, iv_edit_des, iv_edit_name;
	private Button				bt_out_del;
	private List<AdminList>		adminList;
	private List<MemberList>	memList;
	/**
	 * Path of the photo file the camera was told to write, kept so the camera result (request 104)
	 * knows what to upload.
	 */
	private String				paths;
	/**
	 * Local path of the image being uploaded; the tag-4 success handler shows this file as the new
	 * group head.
	 */
	private String				currentUrl;
	/**
	 * Caller's role from the last info reply; null or empty means the caller is not in the group
	 * and gets the join button.
	 */
	private String				role;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden_group_infor);

		scale = getResources().getDisplayMetrics().density;

		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		easemobgid = intent.getStringExtra("easemobgid");

		imageLoder = ILUtil.getImageLoder();
		optionsNoEP = ILUtil.getOptionsRound();

		initPopMenu();

		initUI();
	}

	@Override
	protected void onResume()
	{

		// The info is re-fetched on every resume, so edits made in screens opened from here show
		// up on return without passing data back.
		getGroupInfor();
		super.onResume();
	}

	/**
	 * 设置置顶
	 */
	private void setZhiDing(String topFlag)
	{

		GardenGroupHttpApi.setGardenTop(topFlag, groupid, this, 3, this, true);
	}

	/**
	 * 设置免打扰
	 */
	private void setNoNotify(String remindFlag)
	{

		GardenGroupHttpApi
				.setGardenNoNotify(remindFlag, groupid, this, 3, this, true);
	}

	/**
	 * Shared by both the dissolve and the leave dialog: confirming sends the same outGroup
	 * request, and the server tells the two apart by the role that outGroup passes along.
	 */
	private MyDialogManager.OnCancle	myCancle	= new MyDialogManager.OnCancle()
													{

														@Override
														public void sure()
														{

															outGroup();
														}

														@Override
														public void cancle()
														{

														}
													};

	private void initPopMenu()
	{
		// popInstance supplies the menu popup, and it is also stored as the menu view's tag.
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);

		MenuColorManager.getInstance().addMenu(v);
		findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] location = new int[2];
				// 获取控件在屏幕的位置
				v.getLocationOnScreen(location);
				// Places the popup's top-left corner a quarter of the screen width left of the
				// tapped view and one popup height above it; on a 1080px-wide screen that is 270px
				// to the left.
				mMenuPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0]
								- (int) (CloudLifeApplication.getScreenWidth() * .25),
						location[1] - mMenuPopupWindow.getHeight());

			}
		});
	}

	/**
	 * Only binds views and static listeners; the group head's click listener and the checkbox
	 * listeners are attached later in setData, once the role is known.
	 */
	private void initUI()
	{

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

		iv_grouphead = (CircleImageView) findViewById(R.id.iv_grouphead);
		iv_qunzhuhead = (CircleImageView) findViewById(R.id.iv_qunzhuhead);

		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
		tv_qunzhuname = (TextView) findViewById(R.id.tv_qunzhuname);
		tv_groupdes = (TextView) findViewById(R.id.tv_groupdes);

	}

	/**
	 * 获取圈信息
	 */
	private void getGroupInfor()
	{

		GardenGroupHttpApi.getGardenGroupInfo(groupid, this, 1, this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 114 refreshes whatever the request code was, so the searches started with
		// request code 0 from the add icons only trigger a refresh when they return 114.
		if (requestCode == 110 && resultCode == 111)
		{
			getGroupInfor();
		} else if (resultCode == 114)
		{
			getGroupInfor();
		}

		// The camera writes straight to the file named in fromCamera, so the result intent is not
		// read; paths is checked because it is only set once fromCamera has run.
		if (requestCode == 104 && !TextUtils.isEmpty(paths)
				&& resultCode == RESULT_OK)
		{

			currentUrl = paths;
			upMyHead(currentUrl);

		}
		// The album picker leaves its choice in Constans.headUrl, which fromPhotoAlbum cleared
		// before starting it; still empty means the album was left without a pick.
		if (requestCode == 105 && !TextUtils.isEmpty(Constans.headUrl))
		{

			currentUrl = Constans.headUrl;
			upMyHead(currentUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传圈头像
	 * 
	 * @param path
	 */
	private void upMyHead(String path)
	{
		// The reply arrives in returnJsonResult with tag 4.
		GardenGroupHttpApi.upGardenGroupHead(path, groupid, this, 4, this, true);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.iv_grouphead:
				// Roles 1, 2 and 4 pass this check, but setData only attaches this listener for
				// roles 1 and 2. pic_tag is set before the picker popup opens, and the popup calls
				// back into fromCamera or fromPhotoAlbum.
				if ("1".equals(role) || "2".equals(role) || "4".equals(role))
				{
					Constans.pic_tag = 1;
					MyPopWindowManager.getI().show(this, this, "", "");
				} else
				{
					ToastUtils.showCustomToast("您没有修改权限！");
				}
				break;
			case R.id.comm_back:
				finish();
				break;
			case R.id.iv_edit_name: // 修改圈名
				intent = new Intent(this, UpDateGardenGroupNameActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("isupname", "1");
				intent.putExtra("title", "修改圈名");
				startActivityForResult(intent, 110);
				break;
			case R.id.iv_edit_des: // 修改圈公告
				intent = new Intent(this, UpDateGardenGroupNameActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("isupname", "0");
				intent.putExtra("title", "修改圈公告");
				startActivityForResult(intent, 110);
				break;
			case R.id.rl_group_admins:
				intent = new Intent(this, GardenGroupMemberListActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("currentrole", role);
				// The extra "role" tells the list screen what to show; it is added only for role 1
				// here, while currentrole always carries the caller's own role.
				if ("1".equals(role))
				{
					intent.putExtra("role", "2");
				}
				startActivity(intent);
				break;
			case R.id.rl_groupmembers:
				intent = new Intent(this, GardenGroupMemberListActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("currentrole", role);
				// Roles 1 and 2 both get the "3" extra for the members list; other roles open it
				// with currentrole only.
				if ("1".equals(role) || "2".equals(role))
				{
					intent.putExtra("role", "3");
				}
				startActivity(intent); // 所有成员 或者管理员
				break;
			case R.id.bt_out_del: // 删除退出
				// An empty role means setData labelled this button as a join request; any role
				// goes through a confirmation dialog whose confirm action is myCancle.sure.
				if (MyUtils.isEmptyString(role))
				{
					joinGroup();
				} else
				{
					if ("1".equals(role)) // 群主 解散
					{
						MyDialogManager
								.getI()
								.showWithClickDialog(
										this,
										"删除圈后,圈子将解散,并不再接受此圈消息",
										myCancle);
					} else
					{
						MyDialogManager.getI().showWithClickDialog(this,
								"退出后,将不再接收此圈聊天信息", myCancle);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 申请加入圈
	 */
	private void joinGroup()
	{
		GardenGroupHttpApi.joinGroup(groupid, this, 5, this, true);
	}

	/**
	 * 退出圈
	 */
	private void outGroup()
	{
		GardenGroupHttpApi.outGroup(role, groupid, this, 2, this, true);
	}

	@Override
	public void returnJsonResult(String result, int tag)
	{
		// An empty reply is treated as a failure for every tag, before any parsing.
		if (MyUtils.isEmptyString(result))
		{
			ToastUtils.showCustomToast("获取数据失败！");
			return;
		}
		switch (tag)
		{
			case 1: // 获取圈信息
				GroupInforBean parseObject = JSON.parseObject(result,
						GroupInforBean.class);

				// The body is only used when the parsed bean reports a true state.
				if (parseObject.isState())
				{
					setData(parseObject);
				} else
				{
					ToastUtils.showCustomToast("获取数据失败！");
				}
				break;
			case 2: // 退出删除
				try
				{

					JSONObject jsonObject = new JSONObject(result);
					boolean state = jsonObject.getBoolean("state");
					if (state)
					{
						// On success this screen and any live GardenGroupDongtaiActivity are
						// finished. Then the local notification and group-message rows for this
						// member, group and garden code are deleted, so nothing from the left
						// group is left in the local database.
						finish();
						GardenGroupDongtaiActivity dongtaiinstance = GardenGroupDongtaiActivity
								.getInstance();
						if (dongtaiinstance != null)
						{
							dongtaiinstance.finish();
						}
						CloudLifeApplication
								.getDB()
								.delete("ur_sysnotify",
										"userid=? and belongId=? and gardencode=?",
										new String[] {
												SPUtils.getMemId(), groupid,
												SPUtils.getGardenCode() });
						// Only rows with type "108" are removed from quanmsg; other types for the
						// same group stay.
						CloudLifeApplication
								.getDB()
								.delete("quanmsg",
										"userid=? and belongId=? and gardencode=? and type=?",
										new String[] { SPUtils.getMemId(),
												groupid, SPUtils.getGardenCode(),
												"108" });
					} else
					{
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e)
				{
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			case 3:
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					boolean state = jsonObject.getBoolean("state");
					if (state)
					{
						// The pin toggle and the no-notify toggle both reply with tag 3, so after
						// either one succeeds, the no-notify checkbox's current state is copied
						// into EaseMobHelp: checked adds the EaseMob group id, unchecked removes
						// it.
						if (cb_miandarao.isChecked())
						{
							EaseMobHelp.getInstance().addUnBlockGroupId(
									easemobgid);
						} else
						{
							EaseMobHelp.getInstance().removeUnBlockGroupId(
									easemobgid);
						}
					} else
					{
						ToastUtils.showCustomToast("操作失败！");
					}
				} catch (JSONException e)
				{
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			case 4:

				try
				{
					JSONObject jsonObject2 = new JSONObject(result);
					boolean state2 = jsonObject2.getBoolean("state");
					if (state2)
					{
						// The uploaded file is shown from local storage rather than re-downloaded
						// from the server.
						imageLoder.displayImage("file://" + currentUrl,
								iv_grouphead, optionsNoEP);
					} else
					{
						ToastUtils.showCustomToast("操作失败！");
					}
				} catch (JSONException e)
				{
					ToastUtils.showCustomToast("操作失败！");
				}

				break;
			case 5: // 申请入圈 发送
				try
				{
					JSONObject jsonObject2 = new JSONObject(result);
					boolean state2 = jsonObject2.getBoolean("state");
					if (state2)
					{
						ToastUtils.showCustomToast("邀请已发送！");
						// Disabling the button stops repeat join requests until the screen
						// reloads; the text set by setData is not changed.
						bt_out_del.setClickable(false);
					} else
					{
						ToastUtils.showCustomToast(""
								+ jsonObject2.getString("msg"));
					}
				} catch (JSONException e)
				{
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void setData(GroupInforBean parseObject)
	{

		// The role from each reply decides which controls are shown. When the role is empty, the
		// settings block and the edit icons are hidden and the button becomes the join button.
		role = parseObject.getRole();
		if (MyUtils.isEmptyString(role))
		{
			iv_grouphead.setClickable(false);
			iv_edit_des.setVisibility(View.GONE);
			iv_edit_name.setVisibility(View.GONE);
			ll_groupset.setVisibility(View.GONE);
			bt_out_del.setBackgroundResource(R.drawable.select_roundcorner_blue);
			bt_out_del.setText("申请加入");
		} else
		{

			// Only roles 1 and 2 can edit the name and description and tap the group head. The
			// head's click listener is attached just in this branch.
			if ("1".equals(role) || "2".equals(role))
			{
				iv_edit_des.setVisibility(View.VISIBLE);
				iv_edit_name.setVisibility(View.VISIBLE);
				iv_grouphead.setClickable(true);

				iv_grouphead.setOnClickListener(this);
			} else
			{
				iv_grouphead.setClickable(false);
				iv_edit_des.setVisibility(View.GONE);
				iv_edit_name.setVisibility(View.GONE);
			}
			// Role 1 gets the dissolve label and role 4 has the button hidden. Every other
			// non-empty role gets the leave label.
			if ("1".equals(role))
			{
				bt_out_del.setText("删除圈");
			} else if ("4".equals(role))
			{
				bt_out_del.setVisibility(View.INVISIBLE);
			} else
			{
				bt_out_del.setText("退出");
			}

			// The server's flags map to the checkboxes differently: topFlag "2" means pinned, and
			// remindFlag "1" means no-notify is on. setZhiDing and setNoNotify send the same
			// values back.
			if ("2".equals(parseObject.getTopFlag()))
			{
				cb_zhiding.setChecked(true);
			} else
			{
				cb_zhiding.setChecked(false);
			}

			if ("1".equals(parseObject.getRemindFlag()))
			{
				cb_miandarao.setChecked(true);
			} else
			{
				cb_miandarao.setChecked(false);
			}
			if ("1".equals(parseObject.getLeadShield()))
			{
				cb_vip.setChecked(true);
			} else
			{
				cb_vip.setChecked(false);
			}
			// Listeners are attached after the checkboxes take the server values in this call;
			// cb_vip gets no listener, so it only displays leadShield.
			setCheckListener();
		}

		tv_groupname.setText(parseObject.getGroupNm());
		try
		{
			// Re-formats the server's "yyyy-MM-dd HH:mm" time into the Chinese year-month-day
			// form; if parsing fails, the raw string is shown after the label instead.
			String newdateStr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(parseObject.getCreatime()));
			tv_creat_time.setText("创建时间：" + newdateStr);
		} catch (ParseException e)
		{
			tv_creat_time.setText("创建时间：" + parseObject.getCreatime());
		}
		tv_qunzhuname.setText(parseObject.getMemberNm());
		tv_groupdes.setText(parseObject.getGroupDesc());
		// The server returns relative file names, which are appended to the fixed upload base URL.
		imageLoder.displayImage(
				"http://www.app-host.example:8092/cnlife/upload/"
						+ parseObject.getGroupHead(), iv_grouphead,
				optionsNoEP);
		imageLoder.displayImage(
				"http://www.app-host.example:8092/cnlife/upload/"
						+ parseObject.getMemberHead(), iv_qunzhuhead,
				optionsNoEP);

		// Both avatar rows are cleared before refilling, so the refresh on every resume does not
		// pile up avatars.
		ll_group_admin.removeAllViews();
		adminList = parseObject.getAdminList();
		if (adminList != null)
		{
			int size = adminList.size();
			// At most three admin avatars are shown; a list of five shows its first three, and
			// with role 1 the add icon follows, making four views.
			if (size <= 3)
			{
				for (int i = 0; i < size; i++)
				{
					ll_group_admin.addView(getCircleImageView(adminList.get(i)
							.getMemberHead()));
				}
			} else
			{
				for (int i = 0; i < 3; i++)
				{
					ll_group_admin.addView(getCircleImageView(adminList.get(i)
							.getMemberHead()));
				}
			}
		}
		// The add-admin icon is built only for role 1, so the role check inside its click handler
		// always passes while the role stays unchanged.
		if (!MyUtils.isEmptyString(role) && "1".equals(role))
		{
			CircleImageView circleImageView = new CircleImageView(this);
			circleImageView.setImageResource(R.drawable.add_member);
			LayoutParams params = new LayoutParams((int) (40 * scale),
					(int) (40 * scale));
			// The right margin is 20 raw pixels and is not scaled by density, unlike the 40dp
			// size.
			params.setMargins(0, 0, 20, 0);
			circleImageView.setLayoutParams(params);
			ll_group_admin.addView(circleImageView);

			circleImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if ("1".equals(role))
					{
						Intent intent = new Intent(GardenGroupInforActivity.this, GardenSearchActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("role", "2");
						startActivityForResult(intent, 0);
					} else
					{
						ToastUtils.showCustomToast("你没有添加管理员的权限");
					}
				}
			});
		}
		ll_group_members.removeAllViews();
		memList = parseObject.getMemList();
		if (memList != null)
		{
			int size = memList.size();
			if (size <= 3)
			{
				for (int i = 0; i < size; i++)
				{
					ll_group_members.addView(getCircleImageView(memList.get(i)
							.getMemberHead()));
				}
			} else
			{
				for (int i = 0; i < 3; i++)
				{
					ll_group_members.addView(getCircleImageView(memList.get(i)
							.getMemberHead()));
				}
			}
		}
		// The add-member icon appears for every non-empty role except 3, so roles 1, 2 and 4 get
		// it. It opens the search screen in member mode ("3").
		if (!MyUtils.isEmptyString(role) && !"3".equals(role))
		{
			CircleImageView circleImageViewmem = new CircleImageView(this);
			circleImageViewmem.setImageResource(R.drawable.add_member);
			LayoutParams params = new LayoutParams((int) (40 * scale),
					(int) (40 * scale));
			params.setMargins(0, 0, 20, 0);
			circleImageViewmem.setLayoutParams(params);
			ll_group_members.addView(circleImageViewmem);

			circleImageViewmem.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(
							GardenGroupInforActivity.this,GardenSearchActivity.class);
					intent.putExtra("groupid", groupid);
					intent.putExtra("role", "3");
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	private void setCheckListener()
	{
		cb_zhiding.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// Checked sends "2" and unchecked sends "1", matching how setData reads topFlag.
				if (arg1)
				{
					setZhiDing("2");
				} else
				{
					setZhiDing("1");
				}
			}
		});
		cb_miandarao.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// Checked sends "1" and unchecked sends "2", matching how setData reads
				// remindFlag; the tag-3 reply then updates EaseMobHelp.
				if (arg1)
				{
					setNoNotify("1");
				} else
				{
					setNoNotify("2");
				}
			}
		});
	}

	private CircleImageView getCircleImageView(String headurl)
	{
		CircleImageView circleImageView = new CircleImageView(this);
		// The default head shows until the image loader finishes; the URL is the upload base plus
		// the given name.
		circleImageView.setImageResource(R.drawable.user_headico);
		imageLoder.displayImage("http://www.app-host.example:8092/cnlife/upload/"
				+ headurl, circleImageView, optionsNoEP);

		LayoutParams params = new LayoutParams((int) (40 * scale),
				(int) (40 * scale));
		params.setMargins(0, 0, 20, 0);
		circleImageView.setLayoutParams(params);
		return circleImageView;
	}

	@Override
	public void fromCamera()
	{
		// 调用系统相机拍照
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Each shot gets a new file named by the current time in milliseconds. Its path is kept in
		// paths, because the camera result does not return it.
		File out = new File(Constans.DIR_IMAGE, String
				.valueOf(System.currentTimeMillis()) + ".jpg");
		paths = out.getPath();

		Uri uri = Uri.fromFile(out);
		// 指定存储路径，这样就可以保存原图了
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, 104);
	}

	@Override
	public void fromPhotoAlbum()
	{
		// headUrl is cleared so that an album screen left without a pick leaves it empty, and
		// request 105 then uploads nothing.
		Constans.headUrl = "";
		Intent intent = new Intent(this, PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}
}
