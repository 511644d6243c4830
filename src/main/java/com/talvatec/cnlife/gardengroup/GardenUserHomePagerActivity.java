/*
 * Shows one member's profile page: a header row with background picture, avatar and name, followed
 * by that member's posts in a pull-to-refresh list loaded page by page. Every server call reports
 * back through returnJsonResult, where an integer tag picks the handling: 1 post list, 2 friend
 * request, 3 friend removal, 4 member info, 5 background upload. The post list (postList) and the
 * member info (inforbean) both feed one adapter, which is rebuilt whenever either arrives. Picking
 * an image, either from the camera (request 104) or from the album screen (request 105), leads to
 * the crop screen (request 120). The cropped bitmap is then uploaded, and the member info is
 * loaded again.
 */
package com.talvatec.cnlife.gardengroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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
import com.talvatec.cnlife.beans.UserHpInforBean.postListBean;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.cutimage.CutImageActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;
import com.talvatec.cnlife.workergroup.PicsAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**个人主页
 *
 */
public class GardenUserHomePagerActivity extends BaseNoTitleActivity implements View.OnClickListener,MyPopWindowManager.OnImageBack,MyPostUtil.OnJsonResultListener {
	/**
	 * Member info from the tag 4 response; it stays null until that arrives, so the header row
	 * shows no picture or name until then, and the phone button reads the mobile number from it.
	 */
	private HPinforBean inforbean;
	/**
	 * Taken from the member info response and set to false after a successful removal; it decides
	 * whether addFriend removes the friend or sends a request.
	 */
	private boolean isfriend;
	private PopupWindow mPopupWindow;
	private Button bt_phoneNum;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsquare;
	/**
	 * File path the camera was told to write to; it is checked when request 104 returns.
	 */
	private String paths;
	private File currentFile;
	private MyAdapter adapter;
	private TextView tv_top_right;
	private PullToRefreshListView lv_pull;
	private UserHpInforBean parseObject;
	/**
	 * One-based page of posts to fetch; pulling down resets it to 1, pulling up increments it, and
	 * a failed load-more steps it back.
	 */
	private int pageNo=1;
	/**
	 * True when the pending page should replace postList, false when it should be appended.
	 */
	private boolean isRefresh;
	/**
	 * Backs the list rows; the adapter shows it shifted down by one position behind the header
	 * row.
	 */
	private List<postListBean> postList=new ArrayList<UserHpInforBean.postListBean>();
	/**
	 * Member whose page is shown, read from the launching intent; every request sends it.
	 */
	private String memberId;

	/**
	 * The layout must be set before initPopMenu and initUI look up views, and the image loader and
	 * options are stored before initUI starts the requests whose rows display images.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_pager);
		initPopMenu();
		imageLoder=ILUtil.getImageLoder();
		options=ILUtil.getOptionsRound();
		optionsquare=ILUtil.getOptionsSquere();
		memberId=getIntent().getStringExtra("memberId");
		creatPop();
		initUI();
	}
	
	/**
	 * Builds the call popup only once; the number is read from inforbean when the button is
	 * pressed, not when the popup is built.
	 */
	@SuppressWarnings("deprecation")
	private void creatPop(){
		if(mPopupWindow==null){
			View view=getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
			mPopupWindow=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// A background drawable is set so the focusable popup can be dismissed by touches
			// outside it and by the back key.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
			// The layout is shared with another popup; this section is hidden so only the call and
			// cancel buttons remain.
			view.findViewById(R.id.ll_xj).setVisibility(View.GONE);
			bt_phoneNum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			bt_phoneNum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MyUtils.call(GardenUserHomePagerActivity.this, inforbean.getMemberMobile());
					mPopupWindow.dismiss();
				}
			});
			view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
	}
	
	/**
	 * Attaches the shared menu popup to the menu button and registers the button with
	 * MenuColorManager.
	 */
	private void initPopMenu(){
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		final View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Shifts the popup left by a quarter of the screen width and up by its own height;
				// on a 1080-pixel-wide screen it opens 270 pixels left of the button.
				mMenuPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + (-(int) (0.25 * CloudLifeApplication.getScreenWidth())), location[1] - mMenuPopupWindow.getHeight());//右上角弹出           
			}
		});
	}
	
	/**
	 * Wires the title bar and the pull-to-refresh list, then starts the member info and first page
	 * requests together; their responses may arrive in either order.
	 */
	private void initUI(){
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title=(TextView) findViewById(R.id.comm_title);
		comm_title.setText("个人主页");
		tv_top_right=(TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setOnClickListener(this);
		// Kept invisible here, and again each time the header row is bound.
		tv_top_right.setVisibility(View.INVISIBLE);
		lv_pull=(PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-up is switched back on because reaching the last page turns it off.
				lv_pull.setMode(Mode.BOTH);
				isRefresh=true;
				pageNo=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isRefresh=false;
				// A failed or empty response for this page steps pageNo back, so the next pull-up
				// asks for the same page again.
				pageNo++;
				getData();
			}
		});
		getMemInfor();
		getData();
	}
	
	private void getData(){
		// Requests page pageNo of this member's posts; the reply comes back with tag 1.
		GardenGroupHttpApi.getUserPostList(pageNo, memberId, this,1,this,true);
		
	}

	/**
	 * Sends the login token and memberId; the reply comes back with tag 4 and fills the header
	 * row.
	 */
	private void getMemInfor(){
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memberId);
		creat.post("http://app-server.example:8092/cnlife/web/memInfo", this,4,this,true);
	}
	/**打开图片裁剪界面*/
	public void startPhotoZoom(String path) {
		Intent intent = new Intent(this, CutImageActivity.class);
		intent.putExtra("path", path);
		// The crop screen's result arrives as request 120, with the cropped image as bytes.
		startActivityForResult(intent, 120);
	}
	/**
	 * Uploads the cropped file in the "file" field together with the token; tag 5 handles the
	 * reply.
	 */
	private void upMyHead(File file){
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pF("file", file);
		creat.post("http://app-server.example:8092/cnlife/web/updateBg", this,5,this,true);
	}
	/**
	 * Request codes are checked one after another, not exclusively; the 118 result from a post
	 * screen is checked on its own, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**照相获取照片完毕*/
		if (requestCode == 104) {
			// paths is set by fromCamera before the camera starts; without it there is no file to
			// crop.
			if (!TextUtils.isEmpty(paths)) {
				if (resultCode == Activity.RESULT_OK) {
					if (!MyUtils.isEmptyString(paths)) {
							startPhotoZoom(paths);
					}
				} 
			} 
		}
		// fromPhotoAlbum clears Constans.headUrl before launching the picker, so an empty value
		// here means no new path was stored.
		if(requestCode==105){
			//上传头像编辑图片
			if(!MyUtils.isEmptyString(Constans.headUrl)){
				currentFile=MyUtils.getImageFileFromPath(Constans.headUrl);
				if(currentFile!=null){
					startPhotoZoom(Constans.headUrl);
				}else{
					ToastUtils.showCustomToast("读取文件错误");
				}
			}
		}
		// The crop screen's bytes are decoded, written as a timestamp-named jpg, and uploaded; a
		// missing extra or an undecodable array uploads nothing.
		if(requestCode==120){
			if(data!=null){
			   byte[] byteArrayExtra = data.getByteArrayExtra("bitmap");
			  if(byteArrayExtra!=null){
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
				if(decodeByteArray!=null){
				 File file = MyUtils.getImageFileFromBitmap(decodeByteArray, MyUtils.getTimeAsName()+".jpg");
				 upMyHead(file);
				}
			  }
			}
		}
		// Result 118 removes the post whose row was last tapped and redraws the list.
		if(resultCode == 118 && currentDelPost != null){
			postList.remove(currentDelPost);
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A current friend gets a confirmation dialog before removal (tag 3); anyone else gets a
	 * friend request (tag 2).
	 */
	private void addFriend(){
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", memberId);
		if(isfriend){
			MyDialogManager.getI().showWithClickDialog(this, "确定解除好友？", new MyDialogManager.OnCancle() {
				@Override
				public void sure() {
					delFriend();
				}
				@Override
				public void cancle() {
				}
			});
		}else{
			creat.post("http://app-server.example:8092/cnlife/web/applyFriend", this,2,this,true);
		}
	}

	/**
	 * Removes the friend link for memberId; on success tag 3 clears isfriend and changes the
	 * label.
	 */
	private void delFriend(){
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", memberId);
		creat.post("http://app-server.example:8092/cnlife/web/deleteMyMember", this,3,this,true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			this.finish();
			break;
		case R.id.tv_top_right:
			addFriend();
			break;
		}
	}
	/**
	 * Whatever the tag, the pull-to-refresh spinner is stopped first, so a failed call does not
	 * leave the list stuck refreshing.
	 */
	@Override
	public void returnJsonResult(String json ,int tag) {
		if(lv_pull!=null){
			lv_pull.onRefreshComplete();
		}
		if(MyUtils.isEmptyString(json)){
			// An empty reply to a load-more undoes the earlier pageNo++; on page 3 it goes back to
			// 2.
			if(tag==1 && !isRefresh && pageNo>1){pageNo--;}
			return;
		}
		switch (tag) {
		case 1:
			parseObject = JSON.parseObject(json, UserHpInforBean.class);
			if(parseObject!=null && parseObject.isState()){
				// total is compared with pageNo as a page count; with total 3, reaching page 3
				// leaves only pull-down enabled.
				if(pageNo>=parseObject.getTotal()){
					lv_pull.setMode(Mode.PULL_FROM_START);
				}else{
					lv_pull.setMode(Mode.BOTH);
				}
				List<postListBean> rows = parseObject.getRows();
				// A refresh clears the list only after a successful reply, so a failed refresh
				// keeps the posts already shown.
				if(isRefresh){
					postList.clear();
				}
				if(rows!=null){
					postList.addAll(rows);
					refreshAdapter();
				}
				
			}else if(!isRefresh && pageNo>1){
				// Same rollback as for an empty reply: a rejected load-more does not advance the
				// page.
				pageNo--;
			}
			break;
		// Friend request reply: a toast confirms it or shows the server's msg; unparsable JSON is
		// ignored.
		case 2:
			try {
				JSONObject js=new JSONObject(json);
				if(js.getBoolean("state")){
					ToastUtils.showCustomToast("已发送好友申请！");
				}else{
					ToastUtils.showCustomToast(""+js.getString("msg"));
				}
			} catch (JSONException e) {
			}
			break;
		// Friend removal reply: success flips isfriend so the next tap sends a request again.
		case 3:
			try {
				JSONObject js=new JSONObject(json);
				if(js.getBoolean("state")){
					isfriend=false;
					if(tv_top_right!=null){
						tv_top_right.setText("好友申请");
					}
				}else{
					ToastUtils.showCustomToast(""+js.getString("msg"));
				}
			} catch (JSONException e) {
			}
			break;
		case 4:
			// The local variable shadows the field; it is copied into the field only when state is
			// true, so a bad reply keeps the previous info.
			HPinforBean inforbean=JSON.parseObject(json, HPinforBean.class);
			if(inforbean!=null && inforbean.isState()){
				isfriend=inforbean.isIsfriend();
				this.inforbean=inforbean;
				refreshAdapter();
			}else{
				ToastUtils.showCustomToast("获取数据失败！");
			}
			break;
		case 5:
			try {
				JSONObject js=new JSONObject(json);
				if(js.getBoolean("state")){
					// After a successful upload the member info is fetched again (tag 4) so the
					// header shows the new background.
					getMemInfor();
				}else{
					ToastUtils.showCustomToast(js.getString("msg"));
				}
			} catch (JSONException e) {
				ToastUtils.showCustomToast("操作失败！");
			}
			break;
		}
	}
	/**
	 * The first call creates the adapter and attaches it; later calls only notify it, so the
	 * header row is rebound with the latest inforbean.
	 */
	private void refreshAdapter(){
		if(lv_pull!=null){
			if(adapter==null){
				adapter=new MyAdapter();
				lv_pull.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * One layout serves every row; each row hides either the post view or the header view,
	 * depending on whether it is the header.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One extra row for the header; an empty postList still shows the header.
			return postList.size()+1;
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
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.activity_user_home_pager_headview, null);
			}
			// The click listener is cleared because a recycled view may still carry a post's
			// listener.
			if(position==0){
				convertView.setOnClickListener(null);
				View itemview=MyUtils.getViewFromVH(convertView, R.id.ll_itemview);
				itemview.setVisibility(View.GONE);
				View rl_headview=MyUtils.getViewFromVH(convertView, R.id.rl_headview);
				rl_headview.setVisibility(View.VISIBLE);
				tv_top_right.setVisibility(View.INVISIBLE);
				View sendmsg=MyUtils.getViewFromVH(convertView, R.id.tv_des);
				View tv_call=MyUtils.getViewFromVH(convertView, R.id.tv_call);
				tv_call.setVisibility(View.INVISIBLE);
				
				sendmsg.setVisibility(View.INVISIBLE);
				if(inforbean!=null){
					ImageView iv_backg=(ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_backg);
					if(!MyUtils.isEmptyString(inforbean.getMemberGraduated())){
						imageLoder.displayImage("http://app-server.example:8092/cnlife/upload/"+inforbean.getMemberGraduated(), iv_backg, optionsquare);
					}
					CircleImageView iv_userhead=(CircleImageView) MyUtils.getViewFromVH(convertView, R.id.iv_userhead);
					imageLoder.displayImage("http://app-server.example:8092/cnlife/upload/"+inforbean.getMemberHead(), iv_userhead, options);
					TextView tv_name=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
					tv_name.setText(inforbean.getMemberNm());
				}
			}else{
				// Position 3 shows postList.get(2); the header takes position 0.
				final postListBean postListBean1 = postList.get(position-1);
				int tpType = postListBean1.getTpType();
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembers the tapped post so a 118 result can remove it from the list.
						currentDelPost = postListBean1;
						Intent intent = new Intent(GardenUserHomePagerActivity.this, GardenSinglePostActivity.class);
						intent.putExtra("topicId", String.valueOf(postListBean1.getTopicId()));
						intent.putExtra("memId", String.valueOf(memberId));
						startActivityForResult(intent, 0);
					}
				});

				View itemview=MyUtils.getViewFromVH(convertView, R.id.ll_itemview);
				itemview.setVisibility(View.VISIBLE);
				View rl_headview=MyUtils.getViewFromVH(convertView, R.id.rl_headview);
				rl_headview.setVisibility(View.GONE);
				TextView tv_title=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
				TextView tv_content=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_content);
				TextView tv_ri=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ri);
				TextView tv_yue=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_yue);
				TextView tv_hourmin=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_hourmin);
				TextView tv_zangnum=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_zangnum);
				TextView tv_pinglunnum=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_pinglunnum);
				View fl_http=MyUtils.getViewFromVH(convertView, R.id.fl_http);
				ComputeHeightGrideView gv_pics=(ComputeHeightGrideView) MyUtils.getViewFromVH(convertView, R.id.gv_pics);
				// Type 2 posts show as a link card: the picture grid is hidden, and the title is
				// shown inside the card.
				if (2 == tpType) {
					tv_title.setVisibility(View.GONE);
					tv_content.setText(postListBean1.getTopiContent());
					gv_pics.setVisibility(View.GONE);
					fl_http.setVisibility(View.VISIBLE);
					TextView tv_http_title=(TextView) MyUtils.getViewFromVH(convertView, R.id.tv_http_title);
					tv_http_title.setText(postListBean1.getTopicTitle());
				} else {
					fl_http.setVisibility(View.GONE);
					gv_pics.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(postListBean1.getTopicTitle());
					tv_content.setText(postListBean1.getTopiContent());
					List<PicList> picList = postListBean1.getPicList();
					if (picList != null) {
						// Each stored picture name is prefixed with the server's upload path, so
						// the pager receives full URLs in grid order.
						final String[] urls =new String[picList.size()];
						for (int i = 0; i < picList.size(); i++) {
							urls[i] ="http://app-server.example:8092/cnlife/upload/"+picList.get(i).getPic();
						}
						gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(GardenUserHomePagerActivity.this, ImagePagerActivity.class);
								intent.putExtra("image_urls", urls);
								// The grid position doubles as the start index in the pager,
								// because the grid adapter and urls share the same order.
								intent.putExtra("image_index", position);
								startActivity(intent);
							}
						});
						PicsAdapter picsAdapter = new PicsAdapter(GardenUserHomePagerActivity.this, picList);
						gv_pics.setAdapter(picsAdapter);
					}else{
						// The listener and adapter are cleared so a recycled row does not show the
						// previous post's pictures.
						gv_pics.setOnItemClickListener(null);
						gv_pics.setAdapter(null);
					}
				}
				// Expects "yyyy-MM-dd HH:mm:ss"; if parsing fails, the day, month and time views
				// are left as they were.
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date aDate = df.parse(postListBean1.getTopicTime());
					Calendar calendar=GregorianCalendar.getInstance();
					calendar.setTime(aDate);
					tv_ri.setText(String.valueOf(calendar.get(Calendar.DATE)));
					// Calendar.MONTH counts from 0, so 1 is added before the month suffix is
					// appended.
					tv_yue.setText(String.valueOf((calendar.get(Calendar.MONTH)+1)+"月"));
					
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					String str_hour=null;
					// Hours and minutes are zero-padded by hand: hour 9 and minute 5 give "09:05".
					if(hour<10){
						str_hour="0"+hour;
					}else{
						str_hour=String.valueOf(hour);
					}

					int minute = calendar.get(Calendar.MINUTE);
					String str_minute=null;
					if(minute<10){
						str_minute="0"+minute;
					}else{
						str_minute=String.valueOf(minute);
					}
					tv_hourmin.setText(str_hour+":"+str_minute);
				} catch (ParseException e) {
				}
				// Title and content are set again for both post types; for type 2 the title view
				// is hidden anyway.
				tv_title.setText(postListBean1.getTopicTitle());
				tv_content.setText(postListBean1.getTopiContent());
				tv_zangnum.setText(String.valueOf(" "+postListBean1.getPraiseNum()));
				tv_pinglunnum.setText(String.valueOf(" "+postListBean1.getTopicNum()));
			}
			return convertView;
		}
		
	}
	/**
	 * The post last opened from the list; it stays null until a row is tapped.
	 */
	private UserHpInforBean.postListBean currentDelPost;
	/**
	 * The capture is written straight to a new timestamp-named file under Constans.DIR_IMAGE;
	 * paths keeps its location for request 104.
	 */
	@Override
	public void fromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		currentFile=new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
		paths=currentFile.getPath();
		Uri imageUri = Uri.fromFile(currentFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);
		
	}
	/**
	 * headUrl is cleared first so a path left from an earlier pick is not cropped again when
	 * request 105 returns.
	 */
	@Override
	public void fromPhotoAlbum() {
		Constans.headUrl="";
		Intent intent=new Intent(this, PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}
}
