/*
 * Shows one member's home page as a pull-to-refresh list whose first row is a profile header and
 * whose other rows are that member's posts. On creation it reads memberId from the intent and
 * sends two requests, profile info (tag 4) and the first page of posts (tag 1). Every server reply
 * returns through returnJsonResult, which switches on the integer tag, updates the shared fields
 * and calls refreshAdapter so getView redraws from them. On the viewer's own page, tapping the
 * background opens a camera or album picker; the picked image goes through the crop screen and is
 * uploaded (tag 5), and then the profile is fetched again. On another member's page, the header
 * offers call, chat and friend apply or remove.
 */
package com.talvatec.cnlife.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.talvatec.cnlife.beans.HPinforBean;
import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.beans.UserHpInforBean;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.cutimage.CutImageActivity;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyDialogManager.OnCancle;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPopWindowManager.OnImageBack;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;
import com.talvatec.cnlife.workergroup.PicsAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class UserHomePagerActivity extends BaseNoTitleActivity implements
		OnClickListener, OnImageBack, OnJsonResultListener {
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Square-corner options, used for the header background; the round options are used for the
	 * avatar.
	 */
	private DisplayImageOptions optionsquare;

	/**
	 * The member whose page is shown; it is sent with the list, info and friend requests and
	 * compared with the stored login id to decide whether this is the viewer's own page.
	 */
	private String memberId;
	private PullToRefreshListView lv_pull;
	/**
	 * Last parsed page of posts; its total is compared with pageNo to decide whether pull-up stays
	 * enabled.
	 */
	private UserHpInforBean parseObject;
	/**
	 * Post most recently opened from the list; it is removed locally when a later activity result
	 * comes back with resultCode 118.
	 */
	private UserHpInforBean.postListBean currentDelPost;

	private MyAdapter adapter;

	/**
	 * One-based page sent to the post list request; pull-down resets it to 1 and pull-up
	 * increments it before sending.
	 */
	private int pageNo = 1;
	/**
	 * True when the pending list request came from a pull-down, so the tag-1 reply clears postList
	 * before appending; on the first load it is false, but postList is still empty then.
	 */
	private boolean isRefresh;
	private TextView tv_top_right;
	/**
	 * Set from the profile reply and cleared after a successful removal; it chooses between
	 * confirm-and-delete and apply in addFriend, and sets the top-right label.
	 */
	private boolean isfriend;

	/**
	 * Backs list rows 1 and up: adapter position p shows postList.get(p - 1), because row 0 is the
	 * header.
	 */
	private List<UserHpInforBean.postListBean> postList = new ArrayList<UserHpInforBean.postListBean>();

	/**
	 * Last successful profile reply; it stays null until the tag-4 reply arrives, and until then
	 * the header row is drawn without data.
	 */
	private HPinforBean inforbean;

	// 拍照图片的url
	private String paths;

	private File currentFile;

	/**
	 * Full-screen dial popup built once by creatPop and shown from the header's call button.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Dial button inside the popup; its label is rewritten with the current mobile number each
	 * time the popup is shown.
	 */
	private Button bt_phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_pager);
		initPopMenu();
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		optionsquare = ILUtil.getOptionsSquere();
		memberId = getIntent().getStringExtra("memberId");
		creatPop();
		initUI();
	}

	/**
	 * The null check makes this build the popup at most once. Hiding ll_xj leaves only the dial
	 * and cancel buttons. The dial button reads inforbean, which is set by the time the popup can
	 * open, because the call button only gets a listener once inforbean is non-null.
	 */
	private void creatPop() {
		if (mPopupWindow == null) {
			View view = getLayoutInflater()
					.inflate(R.layout.sex_popupwindows, null);

			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);

			view.findViewById(R.id.ll_xj).setVisibility(View.GONE);

			bt_phoneNum = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			view.findViewById(R.id.item_popupwindows_Photo)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							MyUtils.call(UserHomePagerActivity.this,
									inforbean.getMemberMobile());
						}
					});
			view.findViewById(R.id.item_popupwindows_cancel)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
		}

	}

	private void initPopMenu() {
		// popInstance is an inherited field; the menu button carries it as a tag, and the button
		// is handed to MenuColorManager.
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);

		findViewById(R.id.fl_menu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Shows the menu shifted left by a quarter of the screen width and raised by its
				// own height, so it opens above the anchor. Example: width 1080, anchor at (900,
				// 1700), height 400 gives (630, 1300).
				mMenuPopupWindow.showAtLocation(v, 0,
						location[0] - (int) ((CloudLifeApplication.getScreenWidth()) * 0.25),
						location[1] - mMenuPopupWindow.getHeight());

			}
		});
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("个人主页");
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setOnClickListener(this);
		// Stays hidden until getView finds that the page belongs to another member.
		tv_top_right.setVisibility(View.INVISIBLE);

		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down re-enables both directions, because a reply for the last page may have
				// limited the list to PULL_FROM_START.
				lv_pull.setMode(Mode.BOTH);
				isRefresh = true;
				pageNo = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefresh = false;
				pageNo++;
				getData();
			}
		});

		// The two requests run independently and their replies can arrive in either order; each
		// reply calls refreshAdapter, so the header and the posts fill in as they come.
		getMemInfor();
		getData();
	}

	// 获取帖子列表
	private void getData() {
		// Requests page pageNo of the member's posts; the reply is handled under tag 1.
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memberId);
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.post("http://app.example:8092/cnlife/web/tophomepage", this, 1, this, true);
	}

	private void getMemInfor() {
		// Requests the member's profile; the reply is handled under tag 4.
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memberId);
		creat.post("http://app.example:8092/cnlife/web/memInfo", this, 4, this, true);
	}

	/**
	 * Opens the crop screen with request code 120; its result brings back the cropped image bytes
	 * under "bitmap".
	 */
	public void startPhotoZoom(String path) {
		Intent intent = new Intent(UserHomePagerActivity.this,
				CutImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 120);
	}

	private void upMyHead(File file) {
		// Posts the cropped image file to the background-update endpoint; the reply is handled
		// under tag 5.
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pF("file", file);
		creat.post("http://app.example:8092/cnlife/web/updateBg", this, 5, this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera result: paths holds the output file chosen in fromCamera, and cropping starts
		// only when the capture reported RESULT_OK.
		if (requestCode == 104 && !TextUtils.isEmpty(paths)) {
			if (resultCode == RESULT_OK && !MyUtils.isEmptyString(paths)) {
				startPhotoZoom(paths);
			}
		}
		
		// Album result: resultCode is not checked here. fromPhotoAlbum clears Constans.headUrl
		// before launching, so a non-empty value means the picker chose a file during that launch.
		if (requestCode == 105 && !MyUtils.isEmptyString(Constans.headUrl)) {
			currentFile = MyUtils.getImageFileFromPath(Constans.headUrl);
			if (currentFile != null) {
				startPhotoZoom(Constans.headUrl);
			} else {
				ToastUtils.showCustomToast("读取文件错误");
			}
		}
		// Crop result: the returned bytes are decoded, written to a jpg named from the current
		// time, and uploaded.
		if (requestCode == 120 && data != null) {
			byte[] datas = data.getByteArrayExtra("bitmap");
			if (datas != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0,
						datas.length);
				if (bitmap != null) {
					File file = MyUtils.getImageFileFromBitmap(bitmap,
							MyUtils.getTimeAsName() + ".jpg");
					upMyHead(file);
				}
			}
		}
		// A post screen opened with request code 0 reports 118 when the opened post is gone; it is
		// removed from the list without reloading.
		if (resultCode == 118 && currentDelPost != null) {
			postList.remove(currentDelPost);
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When already friends, this asks for confirmation and then calls delFriend (tag 3); otherwise
	 * it sends a friend application (tag 2).
	 */
	private void addFriend() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", memberId);
		if (isfriend) {
			MyDialogManager.getI().showWithClickDialog(this, "确定解除好友？",
					new OnCancle() {

						@Override
						public void sure() {
							delFriend();
						}

						@Override
						public void cancle() {

						}
					});
		} else {
			creat.post("http://app.example:8092/cnlife/web/applyFriend", this, 2, this, true);
		}

	}

	/**
	 * Removes the friendship; on success the tag-3 reply clears isfriend and relabels the
	 * top-right button.
	 */
	private void delFriend() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", memberId);
		creat.post("http://app.example:8092/cnlife/web/deleteMyMember", this, 3, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_top_right:
			addFriend();
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (lv_pull != null) {
			lv_pull.onRefreshComplete();
		}
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1:
				parseObject = JSON
						.parseObject(json, UserHpInforBean.class);
				if (parseObject != null && parseObject.isState()) {
					// getTotal is treated as a page count. Example: with total 3, pageNo 3 allows
					// only pull-down, while pageNo 2 allows both directions.
					if (pageNo >= parseObject.getTotal()) {
						lv_pull.setMode(Mode.PULL_FROM_START);
					} else {
						lv_pull.setMode(Mode.BOTH);
					}
					List<UserHpInforBean.postListBean> rows = parseObject.getRows();
					if (isRefresh) {
						postList.clear();
					}
					if (rows != null) {
						postList.addAll(rows);
					}
					refreshAdapter();
				}
				break;
			// Reply to a friend application; a reply that fails to parse is ignored without a
			// message.
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						ToastUtils.showCustomToast("已发送好友申请！");
					} else {
						ToastUtils.showCustomToast(""
								+ jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
				}
				break;
			// Only the label and the flag change here; no adapter refresh is needed because the
			// header reads the label only when it is redrawn.
			case 3:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						isfriend = false;
						if (tv_top_right != null) {
							tv_top_right.setText("好友申请");
						}
					} else {
						ToastUtils.showCustomToast(""
								+ jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
				}
				break;
			case 4:
				HPinforBean info = JSON
						.parseObject(json, HPinforBean.class);

				// Storing inforbean and refreshing redraws the header, which sets the top-right
				// label from isfriend.
				if (info != null && info.isState()) {
					// 判断是否是朋友
					isfriend = info.isIsfriend();
					inforbean = info;
					refreshAdapter();
				} else {
					ToastUtils.showCustomToast("获取数据失败！");
				}
				break;
			case 5:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						// After a successful upload the profile is fetched again, so the header
						// shows the new background.
						getMemInfor();
					} else {
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			}
		}
	}

	/**
	 * The first call creates the adapter and attaches it; later calls only notify. If the list
	 * view is not ready yet, it does nothing.
	 */
	private void refreshAdapter() {
		if (lv_pull != null) {
			if (adapter == null) {
				adapter = new MyAdapter();
				lv_pull.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 拍照
	@Override
	public void fromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		currentFile = new File(Constans.DIR_IMAGE,
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		paths = currentFile.getPath();
		Uri imageUri = Uri.fromFile(currentFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);
	}

	// 从相册中取
	@Override
	public void fromPhotoAlbum() {
		Constans.headUrl = "";
		Intent intent = new Intent(UserHomePagerActivity.this,
				PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}

	/**
	 * Adds one to the post count for the header row at position 0. Taps are handled by listeners
	 * attached to each row, not through getItem or getItemId.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return postList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header rows and post rows share one layout, and each call switches which half is
			// visible, so a recycled view can serve either role. That is also why position 0
			// clears any click listener left from a post row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_user_home_pager_headview, null);
			}

			if (position == 0) {
				convertView.setOnClickListener(null);
				View itemview = MyUtils.getViewFromVH(convertView,
						R.id.ll_itemview);
				itemview.setVisibility(View.GONE);
				View rl_headview = MyUtils.getViewFromVH(convertView,
						R.id.rl_headview);
				rl_headview.setVisibility(View.VISIBLE);

				if (inforbean != null) {
					ImageView iv_backg = (ImageView) MyUtils.getViewFromVH(
							convertView, R.id.iv_backg);

					// Own page check: the profile id must be non-zero and equal the stored login
					// id. Tapping the background then sets Constans.pic_tag to 1 and opens the
					// picker popup, whose callbacks are fromCamera and fromPhotoAlbum.
					if (inforbean.getMemberId() != 0 && inforbean.getMemberId() == Integer
							.valueOf(SPUtils.getMemId())) {
						iv_backg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Constans.pic_tag = 1;
								MyPopWindowManager
										.getI()
										.show(UserHomePagerActivity.this,
												UserHomePagerActivity.this,
												"", "");
							}
						});
					}
					if (!MyUtils.isEmptyString(inforbean.getMemberGraduated())) {
						// The background image path comes from getMemberGraduated and is appended
						// to the upload base address.
						imageLoder.displayImage("http://app.example:8092/cnlife/upload/"
								+ inforbean.getMemberGraduated(), iv_backg,
								optionsquare);
					}
					View sendmsg = MyUtils.getViewFromVH(convertView,
							R.id.tv_des);
					View tv_call = MyUtils.getViewFromVH(convertView,
							R.id.tv_call);
					// 查看他人主页时显示拨号、发消息和好友按钮
					if (tv_top_right != null && inforbean.getMemberId() != 0 && !(String
							.valueOf(inforbean.getMemberId())
							.equals(SPUtils
									.getMemId()))) {

						tv_call.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (inforbean != null) {
									bt_phoneNum.setText("拨打  "
											+ inforbean.getMemberMobile());
								}
								// Offsets of zero place the full-screen popup over the whole
								// window.
								mPopupWindow.showAtLocation(v, 0, 0, 0);
							}
						});

						sendmsg.setVisibility(View.VISIBLE);
						sendmsg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens a one-to-one chat keyed by the member's mobile number,
								// passing the avatar, name and memberId for display.
								Intent intent = new Intent(
										UserHomePagerActivity.this,
										EasemobChatActivity.class);
								intent.putExtra("easemobgid",
										inforbean.getMemberMobile());
								intent.putExtra("userpic",
										inforbean.getMemberHead());
								intent.putExtra("name",
										inforbean.getMemberNm());
								intent.putExtra("easeMobChatType", 1);
								intent.putExtra("msgTp", ClouldChatType.TYPE_SINGLE);
								intent.putExtra("memberId", memberId);
								startActivity(intent);
							}
						});

						tv_top_right.setVisibility(View.VISIBLE);
						if (isfriend) {
							tv_top_right.setText("解除好友");
						} else {
							tv_top_right.setText("申请好友");
						}
					} else {
						// On the viewer's own page, the call, chat and friend controls are hidden.
						tv_call.setVisibility(View.INVISIBLE);
						sendmsg.setVisibility(View.INVISIBLE);
						tv_top_right.setVisibility(View.INVISIBLE);
					}
					CircleImageView iv_userhead = (CircleImageView) MyUtils
							.getViewFromVH(convertView, R.id.iv_userhead);
					imageLoder.displayImage("http://app.example:8092/cnlife/upload/"
							+ inforbean.getMemberHead(), iv_userhead, options);

					iv_userhead.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 如果是自己跳到我的个人信息界面
							Intent intent = null;
							// Tapping the avatar opens the editable own-info screen when memberId
							// equals the stored login id; otherwise it opens the other member's
							// info screen.
							if ((SPUtils.getMemId()).equals(memberId)) {
								intent = new Intent(
										UserHomePagerActivity.this,
										MineInforActivity.class);
							} else {
								intent = new Intent(
										UserHomePagerActivity.this,
										UserInforActivity.class);
							}

							intent.putExtra("memberId",
									memberId);
							startActivity(intent);
						}
					});

					TextView tv_name = (TextView) MyUtils.getViewFromVH(
							convertView, R.id.tv_name);
					tv_name.setText(inforbean.getMemberNm());
				}
			} else {
				final UserHpInforBean.postListBean post = postList
						.get(position - 1);
				int tpType = post.getTpType();
				// Remembers the tapped post so that a 118 result can remove it, and opens it with
				// request code 0.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						currentDelPost = post;
						Intent intent = new Intent(UserHomePagerActivity.this,
								SinglePostActivity.class);
						intent.putExtra("topicId",
								String.valueOf(post.getTopicId()));
						intent.putExtra("memId",
								String.valueOf(memberId));
						startActivityForResult(intent, 0);
					}
				});
				View itemview = MyUtils.getViewFromVH(convertView,
						R.id.ll_itemview);
				itemview.setVisibility(View.VISIBLE);
				View rl_headview = MyUtils.getViewFromVH(convertView,
						R.id.rl_headview);
				rl_headview.setVisibility(View.GONE);

				TextView tv_title = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_title);
				TextView tv_content = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_content);
				TextView tv_ri = (TextView) MyUtils.getViewFromVH(convertView,
						R.id.tv_ri);
				TextView tv_yue = (TextView) MyUtils.getViewFromVH(convertView,
						R.id.tv_yue);
				TextView tv_hourmin = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_hourmin);
				TextView tv_zangnum = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_zangnum);
				TextView tv_pinglunnum = (TextView) MyUtils.getViewFromVH(
						convertView, R.id.tv_pinglunnum);
				View fl_http = MyUtils.getViewFromVH(convertView, R.id.fl_http);
				ComputeHeightGrideView gv_pics = (ComputeHeightGrideView) MyUtils
						.getViewFromVH(convertView, R.id.gv_pics);

				// Type 2 posts show their title inside the link box and have no picture grid;
				// every other type shows a separate title and a grid of pictures.
				if (2 == tpType) { // web帖子
					tv_title.setVisibility(View.GONE);
					tv_content.setText(post.getTopiContent());
					gv_pics.setVisibility(View.GONE);
					fl_http.setVisibility(View.VISIBLE);

					TextView tv_http_title = (TextView) MyUtils.getViewFromVH(
							convertView, R.id.tv_http_title);
					tv_http_title.setText(post.getTopicTitle());
				} else { // 非web
					fl_http.setVisibility(View.GONE);
					gv_pics.setVisibility(View.VISIBLE);

					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(post.getTopicTitle());
					tv_content.setText(post.getTopiContent());
					final List<PicList> picList = post.getPicList();
					if (picList != null) {
						// Full image addresses are built once per row so that the image pager can
						// open at the tapped index.
						final String[] urls = new String[picList.size()];
						for (int i = 0; i < picList.size(); i++) {
							urls[i] = ("http://app.example:8092/cnlife/upload/" + picList.get(i)
									.getPic());
						}

						gv_pics.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(
										UserHomePagerActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("image_urls", urls);
								intent.putExtra("image_index", position);
								startActivity(intent);
							}
						});
						PicsAdapter picsAdapter = new PicsAdapter(
								UserHomePagerActivity.this, picList);
						gv_pics.setAdapter(picsAdapter);
					} else {
						gv_pics.setVisibility(View.GONE);
					}
				}

				// A successful parse overwrites the day, month and time fields; if parsing fails,
				// those fields are left as they were.
				DateFormat df = new java.text.SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date aDate = df.parse(post.getTopicTime());
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime(aDate);
					tv_ri.setText(String.valueOf(calendar.get(Calendar.DATE)));
					// Calendar months are zero-based, so index 0 is shown as "1月".
					tv_yue.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1 + "月"));

					// 获取24小时
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					String str_hour = null;
					if (hour < 10) {
						str_hour = "0" + hour;
					} else {
						str_hour = String.valueOf(hour);
					}
					// 获取分钟
					int minute = calendar.get(Calendar.MINUTE);
					String str_minute = null;
					if (minute < 10) {
						str_minute = "0" + minute;
					} else {
						str_minute = String.valueOf(minute);
					}
					// Hour and minute are zero-padded to two digits; for example, hour 9 and
					// minute 5 give "09:05".
					tv_hourmin.setText(str_hour + ":" + str_minute);
				} catch (ParseException e) {
				}

				tv_title.setText(post.getTopicTitle());
				tv_content.setText(post.getTopiContent());
				// The like and comment counts are shown with a leading space.
				tv_zangnum
						.setText(String.valueOf(" " + post.getPraiseNum()));
				tv_pinglunnum
						.setText(String.valueOf(" " + post.getTopicNum()));
			}
			return convertView;
		}

	}

}
