/*
 * Lets the user write a comment, attach up to nine photos and post both with the activity id, then
 * hands the created comment back to the caller. The photo paths live in the shared static list
 * Constans.publish_pics. The grid adapter, the grid click handler, the camera and gallery results
 * and the upload all read that list. Constans.current is refilled from it before each pick. Both
 * lists are cleared on system back, on the back button and after a successful post, so picks never
 * leak into the next screen.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.CommonBean;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommonActivity extends BaseNoTitleActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private EditText etContent;
	private GridView gv_pic;
	/**
	 * Caps publish_pics in addPic and is passed to the gallery picker as its "max" extra.
	 */
	private int max = 9;
	/**
	 * When true, tapping a photo cell removes that photo and the adapter shows delete marks;
	 * addPic and an emptied list both switch it off.
	 */
	private boolean isDelModel;
	private PopupWindow mPopupWindow;
	/**
	 * Target file path of the pending camera capture, set before the camera starts and read back
	 * for request 104.
	 */
	private String paths;
	ImageView iv_top_right;
	private MyAdapter adapter;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private InputMethodManager imm;
	private String activityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcommon);
		init();
		setListien();
		// bindData must come after init, because refreshAdapter builds the adapter whose getView
		// uses imageLoder and options.
		bindData();
	}
	@Override
	public void onBackPressed() {
		Constans.current.clear();
		Constans.publish_pics.clear();
		super.onBackPressed();
	}

	private void bindData() {
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		imm = CloudLifeApplication.getImm();
		refreshAdapter();
	}
	private void setListien() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setOnClickListener(this);

		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// With n photos the cells are 0..n-1 photos, n the add cell and n+1 the delete
				// toggle; for example n=3 gives add at 3 and toggle at 4.
				if(isDelModel){
					if (Constans.publish_pics.size() > 0) {
						if (position == Constans.publish_pics.size()) { //添加按钮
							addPic(view);

						} else if (position == Constans.publish_pics.size() + 1) { // 删除切换按钮
							isDelModel = false;
							refreshAdapter();
						} else {
							// Removal is by cell index, which equals the list index for photo
							// cells; the refresh shrinks the count so later cells shift left.
							Constans.publish_pics.remove(position);
							refreshAdapter();
						}
					}
				}else{
				if (Constans.publish_pics.size() > 0) {
					if (Constans.publish_pics.size() == position) { //添加按钮
						addPic(view);

					} else if (Constans.publish_pics.size() + 1 != position) { //查看大图
						String[] urls = new String[Constans.publish_pics.size()];// 定义路径数组的大小
						for (int i = 0; i < Constans.publish_pics.size(); i++) {
							urls[i] = "file://" + Constans.publish_pics.get(i);
						}
						Intent intent = new Intent(AddCommonActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", position);
						startActivity(intent);
						return;
					} else { // 删除切换按钮
						isDelModel = true;
						refreshAdapter();

					}
				} else {
					// An empty list has a single cell, the add button.
					addPic(view);
				}}
			}
		});
	}

	private void init() {
		activityid = getIntent().getStringExtra("activityid");
		etContent=(EditText)findViewById(R.id.etContent);	
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		setCustomTitle();
		// The popup is built here so that mPopupWindow exists before any tap can reach addPic.
		creatPop();
	}

	private void setCustomTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.comm_title);
		tvTitle.setText("发布评论");
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.fabu);
	}
	CommonBean cb;  
	/**
	 * Only the text is required; a comment with no photos passes.
	 */
	public boolean check(){  
		boolean bol = true;  
		if(TextUtils.isEmpty(etContent.getText())){  
			CustomToast.getInstance().showToast("评论内容不能空");
			bol=false;
		}
		return bol;  
	}  

	/**
	 * Builds a multipart post of token, activityid, content and one file part per photo; the reply
	 * comes back to returnJsonResult with tag 0.
	 */
	public void addData(CommonBean cb) {
		MyPostUtil postUtil = MyUtils.creat();
		postUtil.pS("token", SPUtils.getTK());
		postUtil.pS("activityid",activityid);
		postUtil.pS("content", cb.getContent());
		int photoSize = Constans.publish_pics.size();
		for (int i = 0; i < photoSize; i++) {
			File file = MyUtils.getImageFileFromPath(Constans.publish_pics
					.get(i));
			// Part names follow list order, so two photos upload as pic0 and pic1.
			postUtil.pF("pic"+i, file);
		}
		postUtil.post("http://www.app.example/yqfw/addComment.do", this,
				0, this, true);

	}

	private void creatPop() {
		View mMenuView = getLayoutInflater().inflate(
				R.layout.sex_popupwindows, null);
		mMenuView.findViewById(R.id.item_popupwindows_camera)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to a new file in DIR_IMAGE named with the current
						// milliseconds; its path is kept in paths so onActivityResult can add it.
						File fileFromc = new File(Constans.DIR_IMAGE,
								String.valueOf(System.currentTimeMillis())
										+ ".jpg");
						paths = fileFromc.getPath();
						Uri imageUri = Uri.fromFile(fileFromc);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);
						startActivityForResult(openCameraIntent, 104);
						mPopupWindow.dismiss();
					}
				});
		mMenuView.findViewById(R.id.item_popupwindows_Photo)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For request 105 onActivityResult adds nothing itself; it only redraws
						// the grid from publish_pics.
						Constans.headUrl = "";
						Intent intent = new Intent(AddCommonActivity.this,
								PicFloderList_Activity.class);
						intent.putExtra("max", max);
						startActivityForResult(intent, 105);
						mPopupWindow.dismiss();
					}
				});
		mMenuView.findViewById(R.id.item_popupwindows_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,true);
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void addPic(View view) {
		// At the cap, for example 9 photos already present, only a toast is shown and the popup
		// stays closed.
		if (Constans.publish_pics.size() >= max) {
			ToastUtils.showCustomToast("最多只能添加" + max + "张图片");
			return;
		}
		Constans.pic_tag = 2;
		isDelModel = false;
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view
					.getWindowToken(), 0);
		}
		// current is reset to a copy of the photos picked so far before either picker opens.
		Constans.current.clear();
		if (Constans.publish_pics.size() > 0) {
			Constans.current.addAll(Constans.publish_pics);
		}
		mPopupWindow.showAtLocation(new TextView(this), Gravity.NO_GRAVITY,0, 0);
	}

	private void refreshAdapter() {

		// An emptied list forces delete mode off, so the next photo added is not drawn with a
		// delete mark.
		if (Constans.publish_pics.size() <= 0) {
			isDelModel = false;
		}
		// The adapter is created once and reads the static list directly, so later calls only need
		// a notify.
		if (adapter == null) {
			adapter = new MyAdapter();
			gv_pic.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// n>0 gives n+2 cells (photos, add, toggle) and n=0 gives 1; for example 3 photos give
			// 5 cells.
			return Constans.publish_pics.size() > 0 ? (Constans.publish_pics
					.size() + 2) : 1;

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
			// A new cell is inflated on each call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(
					R.layout.simple_small_imageview, null);
			ImageView iv_simple = (ImageView) inflate
					.findViewById(R.id.iv_simple);
			ImageView iv_delpic = (ImageView) inflate
					.findViewById(R.id.iv_delpic);

			if (Constans.publish_pics.size() <= 0) {
				iv_simple.setImageDrawable(getResources().getDrawable(
						R.drawable.ckin_addpic));

			} else {

				if (position == Constans.publish_pics.size()) {
					iv_simple.setImageDrawable(getResources().getDrawable(
							R.drawable.ckin_addpic));
				} else if (position == Constans.publish_pics.size() + 1) {
					iv_simple.setImageDrawable(getResources().getDrawable(
							R.drawable.delpic));

				} else {
					if (isDelModel) {
						iv_delpic.setVisibility(View.VISIBLE);
					} else {
						iv_delpic.setVisibility(View.GONE);
					}
					String sourcePath = Constans.publish_pics.get(position);
					iv_simple.setTag(sourcePath);
					imageLoder.displayImage("file://" + sourcePath, iv_simple, options);
				}

			}
			return inflate;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or an unset path adds nothing.
		if (requestCode == 104 && !TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
			Constans.publish_pics.add(paths);
			refreshAdapter();
		}
		if (requestCode == 105) {

			refreshAdapter();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.comm_back:
			Constans.current.clear();
			Constans.publish_pics.clear();
			finish();
			break;
		case R.id.iv_top_right:
			if(check()){
				// The publish button stays disabled until a reply arrives, so a second tap cannot
				// send a second post.
				iv_top_right.setEnabled(false);
				Log.e("addCommon:",activityid);
				 cb = new CommonBean();
				cb.setActivityid(activityid);
				cb.setContent(etContent.getText().toString());
				addData(cb);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void returnJsonResult(String result, int tag) {
		// Re-enabled on every callback, including an empty result, so the user can retry.
		iv_top_right.setEnabled(true);
		if (!MyUtils.isEmptyString(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.get("status").toString();
				String info = jsonObject.get("info").toString();

				// status is compared as text. On success, attr.activityComment is parsed with the
				// date format shown and returned under "addObj" with RESULT_OK. On failure only
				// info is shown and the picks are kept.
				if ("true".equals(status)) {
					CustomToast.getInstance().showToast(info);
					String attr = jsonObject.get("attr").toString();
					JSONObject jo = new JSONObject(attr);
					String obj = jo.get("activityComment").toString();
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					CommonBean add = gson.fromJson(obj, CommonBean.class);
					Intent intent =new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("addObj", add);
					intent.putExtras(bd);
					setResult(RESULT_OK, intent);
					Constans.current.clear();
					Constans.publish_pics.clear();
					finish();
				} else {
					CustomToast.getInstance().showToast(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}	
	}



}
