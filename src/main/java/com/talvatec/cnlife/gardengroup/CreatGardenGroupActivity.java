/*
 * Builds a group from this screen: a name, a notice, an optional head image, several switches and
 * two id lists (managers and ordinary members), all sent to the server in one post. Tapping the
 * round image opens a MyPopWindowManager popup whose OnImageBack callbacks, fromCamera and
 * fromPhotoAlbum, start the camera or album picker; onActivityResult then stores the picked path
 * in groupHeadPath. Tapping either grid opens GardenSearchActivity, and its reply replaces the
 * matching id-to-head map and rebuilds the id list from that map's keys before the grid adapter is
 * refreshed. The maps and lists are shared by the adapters and by creatgroup. creatgroup posts the
 * form and returnJsonResult handles the reply.
 */
package com.talvatec.cnlife.gardengroup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPopWindowManager.OnImageBack;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建花园圈子活动
 */
public class CreatGardenGroupActivity extends BaseNoTitleActivity implements
		OnClickListener, OnImageBack, OnJsonResultListener {
	/**
	 * These two rows and ll_memebrs are hidden when cb_open is checked and shown again when it is
	 * cleared.
	 */
	private View rl_miandarao;
	private View rl_pingbi_guangli;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private MyAdapter myAdapter;
	private MyManagerAdapter myManagerAdapter;
	private InputMethodManager imm;
	private CircleImageView iv_choice_pic;
	// 用户头像集合
	@SuppressLint("UseSparseArrays")
	private Map<String, String> memberheader = new HashMap<String, String>();
	// 管理员头像集合
	private Map<String, String> managerheader = new HashMap<String, String>();
	// 成员id集合
	private List<String> memberList = new ArrayList<String>();
	// 管理员id集合
	private List<String> managerList = new ArrayList<String>();
	/**
	 * Target file of the last camera launch, kept because the camera writes to EXTRA_OUTPUT and
	 * returns no path, so request 104 reads it from here.
	 */
	private String paths;
	/**
	 * Local path of the chosen head image; creatgroup attaches it as the groupHead file only when
	 * it is non-empty.
	 */
	private String groupHeadPath;
	private EditText et_groupname;
	private EditText et_groupjieshao;
	private CheckBox cb_zhiding;
	private CheckBox cb_miandarao;
	private CheckBox cb_vip;
	private ComputeHeightGrideView gv_member;
	private ComputeHeightGrideView gv_manager;
	private View ll_memebrs;
	private CheckBox cb_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_garden_group);
		// 初始化图片三方库
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		// 获取软键盘
		imm = CloudLifeApplication.getImm();
		// imageLoder and options are set before initUI because the adapters it creates use both to
		// draw heads.
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("创建圈子");
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("创建");
		ll_memebrs = findViewById(R.id.ll_memebrs);
		rl_miandarao = findViewById(R.id.rl_miandarao);
		rl_pingbi_guangli = findViewById(R.id.rl_pingbi_guangli);
		tv_top_right.setOnClickListener(this);
		// 置顶
		cb_zhiding = (CheckBox) findViewById(R.id.cb_zhiding);
		// 免打扰
		cb_miandarao = (CheckBox) findViewById(R.id.cb_miandarao);
		// 仅开放给vip用户
		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		// 是否公开组
		cb_open = (CheckBox) findViewById(R.id.cb_open);
		// Hiding the rows does not change what is sent: creatgroup still reads cb_miandarao and
		// both id lists, whether or not they are visible.
		cb_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_memebrs.setVisibility(View.GONE);
					rl_miandarao.setVisibility(View.GONE);
					rl_pingbi_guangli.setVisibility(View.GONE);
				} else {
					ll_memebrs.setVisibility(View.VISIBLE);
					rl_miandarao.setVisibility(View.VISIBLE);
					rl_pingbi_guangli.setVisibility(View.VISIBLE);
				}

			}
		});

		// 管理员列表
		gv_manager = (ComputeHeightGrideView) findViewById(R.id.gv_manager);
		// Any cell opens the search screen, not only the add icon. Role "2" is sent with the
		// member ids under "paichulist" and the current manager map under "duibilist".
		gv_manager.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				Intent intent = new Intent(CreatGardenGroupActivity.this,
						GardenSearchActivity.class);
				intent.putExtra("role", "2");
				// The id list is wrapped in an outer list so it travels as a single Serializable
				// extra.
				List<List<String>> paichulist = new ArrayList<List<String>>();
				paichulist.add(memberList);
				intent.putExtra("paichulist", (Serializable) paichulist);

				List<Map<String, String>> duibilist = new ArrayList<Map<String, String>>();
				duibilist.add(managerheader);
				intent.putExtra("duibilist", (Serializable) duibilist);
				startActivityForResult(intent, 0);
			}
		});

		// 普通成员列表
		gv_member = (ComputeHeightGrideView) findViewById(R.id.gv_member);
		// Mirror of the manager grid: role "3", manager ids under "paichulist" and the member map
		// under "duibilist".
		gv_member.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				Intent intent = new Intent(CreatGardenGroupActivity.this,
						GardenSearchActivity.class);
				intent.putExtra("role", "3");
				List<List<String>> paichulist = new ArrayList<List<String>>();
				paichulist.add(managerList);
				intent.putExtra("paichulist", (Serializable) paichulist);

				List<Map<String, String>> duibilist = new ArrayList<Map<String, String>>();
				duibilist.add(memberheader);
				intent.putExtra("duibilist", (Serializable) duibilist);
				startActivityForResult(intent, 0);
			}
		});
		// 头像
		iv_choice_pic = (CircleImageView) findViewById(R.id.iv_choice_pic);
		iv_choice_pic.setOnClickListener(this);
		et_groupname = (EditText) findViewById(R.id.et_groupname);
		et_groupname.setOnFocusChangeListener(new EditTextCleanHintListener());
		et_groupjieshao = (EditText) findViewById(R.id.et_groupjieshao);
		et_groupjieshao
				.setOnFocusChangeListener(new EditTextCleanHintListener());

		// Both maps start empty, so each grid first shows a single add icon (0 + 1 cells).
		refreshHeadAdapter();
		refreshManagerHeadAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked here. fromPhotoAlbum clears Constans.headUrl before launching,
		// so a cancelled pick leaves it empty and the current head stays unchanged.
		if (requestCode == 105) {
			// 获取选中图片的路径
			if (!TextUtils.isEmpty(Constans.headUrl)) {
				groupHeadPath = Constans.headUrl;// 传递过来的图片链接
				imageLoder.displayImage("file://" + Constans.headUrl,
						iv_choice_pic, options);
			}
		} else if (requestCode == 104 && -1 == resultCode) {
			// 拍完照后的图片显示
			groupHeadPath = paths;
			imageLoder.displayImage("file://" + paths, iv_choice_pic,
					options);
		} else if (resultCode == 116) {
			// 返回的成员列表
			List<Map<String, String>> list = (List<Map<String, String>>) data
					.getSerializableExtra("list");
			Map<String, String> map = list.get(0);
			if (map != null) {
				memberheader.clear();
				memberList.clear();
				memberheader.putAll(map);
				// memberList follows the HashMap's key order, not the order of selection, and the
				// grid and the posted "ids" both use that order.
				Iterator iter = memberheader.entrySet().iterator();
				String member = "";
				while (iter.hasNext()) {
					Map.Entry entry = (Entry) iter.next();
					member = (String) entry.getKey();
					memberList.add(member);
				}
				refreshHeadAdapter();
			}

		} else if (resultCode == 119) {
			// 返回的管理员列表
			List<Map<String, String>> list = (List<Map<String, String>>) data
					.getSerializableExtra("list");
			Map<String, String> map = list.get(0);
			if (map != null) {
				managerheader.clear();
				managerList.clear();
				managerheader.putAll(map);
				Iterator iter = managerheader.entrySet().iterator();
				String member = "";
				while (iter.hasNext()) {
					Map.Entry entry = (Entry) iter.next();
					member = (String) entry.getKey();
					managerList.add(member);
				}
				refreshManagerHeadAdapter();
			}

		}
	}
	/**
	 * 刷新管理员列表
	 */
	private void refreshManagerHeadAdapter() {
		// The adapter reads the shared map and list directly, so once it is set,
		// notifyDataSetChanged is enough to show the new data.
		if (myManagerAdapter == null) {
			myManagerAdapter = new MyManagerAdapter();
			gv_manager.setAdapter(myManagerAdapter);
		} else {
			myManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新头像列表
	 */
	private void refreshHeadAdapter() {
		if (myAdapter == null) {
			myAdapter = new MyAdapter();
			gv_member.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_choice_pic:
			// 设置此图片由圈子页面返回
			Constans.pic_tag = 1;
			// 头像设置
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
			}
			MyPopWindowManager mpm = MyPopWindowManager.getI();
			mpm.show(this, this, "", "");
			break;
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_top_right:
			creatgroup();
			break;
		}
	}

	/**
	 * 添加圈子
	 */
	private void creatgroup() {
		// 圈名
		String groupname = et_groupname.getText().toString().trim();
		// The checks run in order: empty name, name over 10 characters, empty notice, then notice
		// over 200 characters. The first failure shows a toast and nothing is posted.
		if (TextUtils.isEmpty(groupname)) {
			ToastUtils.showCustomToast("圈名不能为空！");
		} else {
			if (groupname.length() > 10) {
				ToastUtils.showCustomToast("圈名不能超过10个字");
			} else {
				// 圈公告
				String groupjieshao = et_groupjieshao.getText().toString()
						.trim();
				if (TextUtils.isEmpty(groupjieshao)) {
					ToastUtils.showCustomToast("公告不能为空！");
				} else {
					MyPostUtil mpu = MyUtils.creat();
					mpu.pS("token", SPUtils.getTK());
					mpu.pS("groupNm", groupname);
					// 类型：1创建圈子
					mpu.pS("opctype", "1");
					// The 200-character check runs after the builder has begun; returning here
					// drops that builder before any post.
					if (!TextUtils.isEmpty(groupjieshao)) {
						if (groupjieshao.length() > 200) {
							ToastUtils.showCustomToast("圈公告不能超过200个字");
							return;
						}
						mpu.pS("groupDesc", groupjieshao);
					}
					// 组头像
					if (!TextUtils.isEmpty(groupHeadPath)) {
						mpu.pF("groupHead",
								MyUtils.getImageFileFromPath(groupHeadPath));
					}
					// 是否开放
					mpu.pS("isOpen", cb_open.isChecked() ? "1" : "2");
					// 管理员列表
					if (managerList.size() > 0) {
						// Ids are joined with a trailing comma and then the last character is cut,
						// e.g. ["7","9"] gives "7,9," and then "7,9". The size check means the cut
						// never runs on an empty string.
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < managerList.size(); i++) {
							String str = managerList.get(i);
							buffer.append(str + ",");
						}
						String m = buffer.toString();
						String mIds = m.substring(0,
								m.length() - 1);
						mpu.pS("mIds", mIds);
					}
					// 组成员列表
					if (memberList.size() > 0) {
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < memberList.size(); i++) {
							String str = memberList.get(i);
							buffer.append(str + ",");
						}
						String m = buffer.toString();
						String ids = m.substring(0,
								m.length() - 1);
						mpu.pS("ids", ids);
					}
					// 是否免打扰：选中为1，否则为2
					if (cb_miandarao.isChecked()) {
						mpu.pS("remindFlag", "1");
					} else {
						mpu.pS("remindFlag", "2");
					}

					// 是否屏蔽管理员：1是     2否
					mpu.pS("leadShield", "1");
					// 是否置顶：
					// 选中为2：置顶 1未置顶
					if (cb_zhiding.isChecked()) {
						mpu.pS("isTop", "2");
					} else {
						mpu.pS("isTop", "1");
					}

					// Request id 1 comes back in returnJsonResult, which handles every reply the
					// same way whatever its id.
					mpu.post("http://www.host.example:8092/cnlife/web/addGroup_yqfw",
							this, 1, this, true);
				}
			}
		}
	}

	@Override
	public void returnJsonResult(String result, int id) {
		// An empty reply is ignored with no message. A missing "state" or "msg" key, or JSON that
		// cannot be parsed, throws JSONException and shows the generic failure toast.
		if (!MyUtils.isEmptyString(result)) {
			try {
				JSONObject ojs = new JSONObject(result);
				boolean state = ojs.getBoolean("state");
				if (state) {
					ToastUtils.showCustomToast("创建成功！");
					// 108 is the result code the starting screen receives after a successful
					// creation.
					this.setResult(108);
					finish();
				} else {
					ToastUtils.showCustomToast(ojs.getString("msg"));
				}
			} catch (JSONException e) {
				// 失败
				ToastUtils.showCustomToast("操作失败！");
			}

		}
	}

	@Override
	public void fromCamera() {
		// 打开照相机图片选择器
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The current millisecond time is used as the file name, so each capture gets a new file
		// under Constans.DIR_IMAGE.
		String name = String.valueOf(System.currentTimeMillis());
		File file = new File(Constans.DIR_IMAGE, name + ".jpg");
		paths = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);// 访问拍照
	}

	@Override
	public void fromPhotoAlbum() {
		// 打开手机相册选择图片
		Constans.headUrl = "";
		Intent intent = new Intent(CreatGardenGroupActivity.this,
				PicFloderList_Activity.class);
		startActivityForResult(intent, 105);

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows at most three heads plus the add icon: 2 members give 3 cells, with the add
			// icon at position 2; 5 members give 4 cells, with heads for memberList positions 0 to
			// 2 and the add icon at position 3.
			return memberheader.size() >= 3 ? 4 : memberheader.size() + 1;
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
			View view = getLayoutInflater().inflate(
					R.layout.activity_group_member_list_itme, null);
			CircleImageView iv_userhead = (CircleImageView) view
					.findViewById(R.id.iv_userhead);
			TextView tv_membername = (TextView) view
					.findViewById(R.id.tv_membername);
			tv_membername.setVisibility(View.GONE);
			// The add icon's position matches getCount: 3 once there are at least three members,
			// otherwise the size of the map, which is the last cell.
			if (memberheader.size() >= 3) {
				if (position == 3) {
					iv_userhead.setImageResource(R.drawable.add_member);
				} else {
					imageLoder.displayImage(
							"http://www.host.example:8092/cnlife/upload/"
									+ memberheader.get(memberList
											.get(position)), iv_userhead,
							options);
				}
			} else {
				if (position == memberheader.size()) {
					iv_userhead.setImageResource(R.drawable.add_member);
				} else {
					imageLoder.displayImage(
							"http://www.host.example:8092/cnlife/upload/"
									+ memberheader.get(memberList
											.get(position)), iv_userhead,
							options);
				}
			}

			return view;
		}
	}

	class MyManagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Same layout rule as MyAdapter, using the manager map and list.
			return managerheader.size() >= 3 ? 4 : managerheader.size() + 1;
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
			View view = getLayoutInflater().inflate(
					R.layout.activity_group_member_list_itme, null);
			CircleImageView iv_userhead = (CircleImageView) view
					.findViewById(R.id.iv_userhead);
			TextView tv_membername = (TextView) view
					.findViewById(R.id.tv_membername);
			tv_membername.setVisibility(View.GONE);
			if (managerheader.size() >= 3) {
				if (position == 3) {
					iv_userhead.setImageResource(R.drawable.add_member);
				} else {
					imageLoder.displayImage(
							"http://www.host.example:8092/cnlife/upload/"
									+ managerheader.get(managerList
											.get(position)), iv_userhead,
							options);
				}
			} else {
				if (position == managerheader.size()) {
					iv_userhead.setImageResource(R.drawable.add_member);
				} else {
					imageLoder.displayImage(
							"http://www.host.example:8092/cnlife/upload/"
									+ managerheader.get(managerList
											.get(position)), iv_userhead,
							options);
				}
			}

			return view;
		}
	}
}
