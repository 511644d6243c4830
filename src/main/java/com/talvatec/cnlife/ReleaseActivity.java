/*
 * Lets the user compose an ad in one of two modes chosen by a radio group. Link mode takes a
 * title, a URL and an optional cropped icon; photo mode takes a title, text and up to three
 * pictures. Pictures arrive through onActivityResult from the camera (request 104), the album
 * picker (105) or the crop screen (120). In link mode, camera and album images are sent on to
 * cropping. In photo mode, camera paths go into the shared list Constans.publish_pics, which the
 * grid adapter reads. The top-right popup menu offers preview, which opens a detail screen with
 * the same fields, and publish, which posts the fields and files and parses the reply as a
 * BannerBean.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.cutimage.CutImageActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles its own view clicks and radio changes, and receives the picture-source chooser's
 * callbacks, fromCamera and fromPhotoAlbum.
 */
public class ReleaseActivity extends BaseNoTitleActivity implements
		RadioGroup.OnCheckedChangeListener, MyPopWindowManager.OnImageBack {
	private View topbar;
	private LinearLayout ll_link,ll_content;
	private EditText edit_title, edit_link, edit_content;
	private GridView photo_gridview;
	private ImageView iv_link_ico;
	private InputMethodManager imm;
	/**
	 * Scale factor for pixel sizes; for example, with biLi 1.5 the popup is 130 * 1.5 = 195 px
	 * wide.
	 */
	float biLi = CloudLifeApplication.getI().getBiLi();// 获取分辨率的比例缩小
	/**
	 * "31" selects link mode and "32" selects photo mode; onCheckedChanged switches it, preview
	 * and publishBanner branch on it, and it is sent as the notice_tp field.
	 */
	private String notice_tp = "31";
	private TextView tv_bar_title;
	private PopupWindow popWin;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	/**
	 * Path the camera is asked to write to; set in fromCamera and read when request 104 returns.
	 */
	private String paths;
	/**
	 * JPEG made from the cropped bitmap, null until a crop returns; it is attached only in link
	 * mode.
	 */
	private File link_file;
	private MyAdapter adapter;
	
	private View line3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		imm = CloudLifeApplication.getImm();

		creatPop();
		initView();
	}

	private void initView() {
		topbar = findViewById(R.id.topbar);
		iv_link_ico = (ImageView) findViewById(R.id.iv_link_ico);
		iv_link_ico.setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
		tv_bar_title = (TextView) findViewById(R.id.comm_title);
		tv_bar_title.setText("发布企业秀");
		ImageView tv_bar_right = (ImageView) findViewById(R.id.iv_top_right);
		tv_bar_right.setImageResource(R.drawable.btn_more);
		tv_bar_right.setOnClickListener(this);
		RadioGroup radioG = (RadioGroup) findViewById(R.id.radioGroup1);
		radioG.setOnCheckedChangeListener(this);
		edit_title = (EditText) findViewById(R.id.edit_title);//标题
		ll_link = (LinearLayout) findViewById(R.id.ll_link);
		edit_link = (EditText) findViewById(R.id.edit_link);//链接
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		edit_content = (EditText) findViewById(R.id.edit_content);//内容
		line3 = findViewById(R.id.line3);//线
		adapter = new MyAdapter();
		photo_gridview.setAdapter(adapter);
	}

	/**
	 * 创建右上角的发布/预览菜单
	 */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.release_menu,
				null);
		view.findViewById(R.id.ll_release).setOnClickListener(this);
		view.findViewById(R.id.ll_preview).setOnClickListener(this);
		ViewPager.LayoutParams mParam = new ViewPager.LayoutParams();
		mParam.gravity = Gravity.RIGHT;
		// Width is scaled by biLi and height wraps the menu; the empty BitmapDrawable background
		// lets an outside touch or back press dismiss the focusable popup.
		popWin = new PopupWindow(view, (int) (130 * biLi),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {//点击事件注册
		switch (v.getId()) {//根据id区分不同的view类型
		case R.id.comm_back://返回
			finish();
			break;
		case R.id.iv_link_ico:
			// Sets the shared tag to 1 before opening the source chooser; the grid's add cell sets
			// it to 4 instead.
			Constans.pic_tag = 1;
			MyPopWindowManager.getI().show(this, this, "",
					"");
			break;
		case R.id.ll_release://发布
			// Closes the menu before validating, so any error toast is not hidden behind it.
			if (popWin != null) {
				popWin.dismiss();
			}
			publishBanner();
			break;
		case R.id.ll_preview://预览
			if (popWin != null) {
				popWin.dismiss();
			}
			preview();
			break;
		case R.id.iv_top_right://右上角选择工具
			// Drops the menu from the top bar's top-right corner, offset by 10 and 65 scaled
			// pixels.
			popWin.showAtLocation(topbar, Gravity.TOP | Gravity.RIGHT,
					(int) (10 * biLi), (int) (65 * biLi));
			break;

		default:
			break;
		}
	}

	private void preview() {
		Intent intent = new Intent();
		// Validation runs in the same order as publishBanner: title first, then the fields the
		// current mode requires; each failure shows a toast and starts nothing.
		String title = edit_title.getText().toString().trim();
		String link = edit_link.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showCustomToast("标题不可为空");
		} else {
			if (notice_tp.equals("31")) {
				if (TextUtils.isEmpty(link)) {
					ToastUtils.showCustomToast("链接不可为空");
					return;
				} else {
					intent.setClass(ReleaseActivity.this,
							ReadDetailWebActivity.class);
					intent.putExtra("ispreview", true);
					intent.putExtra("title", title);
					intent.putExtra("link", link);
				}
			} else if (notice_tp.equals("32")) {
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showCustomToast("内容不可为空");
					return;
				} else {
					// Photo mode also needs at least one picture, and the list is passed to the
					// detail screen as "piclist".
					if (Constans.publish_pics.size() == 0) {
						ToastUtils.showCustomToast("请添加广告图片");
						return;
					}
					intent.setClass(ReleaseActivity.this,
							ReadDetailActivity.class);
					intent.putExtra("ispreview", true);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putStringArrayListExtra("piclist",
							(ArrayList<String>) Constans.publish_pics);
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * 发布广告
	 */
	private void publishBanner() {
		// The token, mode and title are added before the mode checks, so a failed check just
		// returns without posting.
		String title = edit_title.getText().toString().trim();
		String link = edit_link.getText().toString().trim();
		String content = edit_content.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			ToastUtils.showCustomToast("标题不可为空");
		} else {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());//key值
			creat.pS("notice_tp", notice_tp);//key值
			creat.pS("title", title);
			if (notice_tp.equals("31")) {
				// The cropped icon is optional and is attached as "file" before the link is
				// checked.
				if (link_file != null) {
					creat.pF("file", link_file);
				}
				if (TextUtils.isEmpty(link)) {
					ToastUtils.showCustomToast("链接不可为空");
					return;
				} else {
					creat.pS("content", link);
				}
			} else if (notice_tp.equals("32")) {
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showCustomToast("内容不可为空");
					return;
				} else {
					if (Constans.publish_pics.size() == 0) {
						ToastUtils.showCustomToast("请添加广告图片");
						return;
					}
					creat.pS("content", content);
					// Each picture is sent under its own key, for example three pictures become
					// file0, file1 and file2; the grid allows at most three.
					for (int i = 0; i < Constans.publish_pics.size(); i++) {
						File file = MyUtils
								.getImageFileFromPath(Constans.publish_pics
										.get(i));
						creat.pF("file" + i, file);
						Log.e("file" + i, file.getPath());
					}
				}
			}
			creat.post("http://www.app.example/yqfw/addAd.do",
					new MyPostUtil.OnJsonResultListener() {

						@Override
						public void returnJsonResult(String result, int requestCode) {
							// On a true status the server's message is shown, the shared pictures
							// are cleared and the screen is left; otherwise the message is shown
							// and the input is kept.
							Gson gson = new Gson();
							BannerBean bb = gson.fromJson(result,
									BannerBean.class);
							if (bb.getStatus()) {
								ToastUtils.showCustomToast(bb.getInfo());
								Constans.publish_pics.clear();//发布完后清空缓存
								onBackPressed();
							} else {
								ToastUtils.showCustomToast(bb.getInfo());
							}
						}
					}, 0, this, true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only visibility and notice_tp change, so text and pictures from the other mode stay and
		// return when the user switches back.
		switch (checkedId) {//根据选择的不同 显示和隐藏控件
		case R.id.radio_link:
			notice_tp = "31";
			ll_link.setVisibility(View.VISIBLE);
			iv_link_ico.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			photo_gridview.setVisibility(View.GONE);
			break;
		case R.id.radio_photo:
			notice_tp = "32";
			ll_link.setVisibility(View.GONE);
			iv_link_ico.setVisibility(View.GONE);
			photo_gridview.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 打开裁剪页面
	 * 
	 * @param path
	 */
	public void startPhotoZoom(String path) {
		// The crop screen returns under request 120 with the cropped image as a "bitmap" byte
		// array.
		Intent intent = new Intent(this, CutImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 120);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: requires RESULT_OK and a recorded path. Link mode sends the photo to
		// cropping; photo mode appends the path and refreshes the grid.
		if (requestCode == 104) {
			if (notice_tp.equals("31")) {
				if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
					if (!MyUtils.isEmptyString(paths)) {
						startPhotoZoom(paths);

					}
				}
			} else {
				if (!TextUtils.isEmpty(paths) && resultCode == RESULT_OK) {
					Constans.publish_pics.add(paths);
					adapter.notifyDataSetChanged();
				}
			}

		}
		// Album result: link mode crops Constans.headUrl, which fromPhotoAlbum empties beforehand,
		// so an empty value means nothing was picked. Photo mode only refreshes the grid.
		if (requestCode == 105) {
			if (notice_tp.equals("31")) {
				if (!TextUtils.isEmpty(Constans.headUrl)) {
					startPhotoZoom(Constans.headUrl);
				}
			} else {
				adapter.notifyDataSetChanged();
			}

		}
		// Crop result: decodes the bytes, shows them as the link icon and saves them as a JPEG
		// named from the current time, which becomes link_file.
		if (requestCode == 120 && data != null) {

			byte[] bis = data.getByteArrayExtra("bitmap");
			if (bis != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				iv_link_ico.setImageBitmap(bitmap);
				if(bitmap!=null){
					link_file = MyUtils.getImageFileFromBitmap(
							bitmap, MyUtils.getTimeAsName() + ".jpg");//转file
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void fromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named from the current milliseconds, and its path is kept in paths, because
		// request 104 reads it from there rather than from the returned data.
		File fileFromc = new File(Constans.DIR_IMAGE,
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		paths = fileFromc.getPath();
		Uri imageUri = Uri.fromFile(fileFromc);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);
	}

	@Override
	public void fromPhotoAlbum() {
		// 打开相册
		Constans.headUrl = "";
		// The picker is opened under request 105, which onActivityResult handles.
		Intent intent = new Intent(ReleaseActivity.this,
				PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}

	@Override
	protected void onDestroy() {
		// Both lists are shared statics, so they are cleared here so that the next time this
		// screen opens it starts with no pictures.
		Constans.publish_pics.clear();
		Constans.current.clear();
		super.onDestroy();
	}

	/**
	 * Grid of one cell per chosen picture, plus a trailing "add" cell.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			// One extra cell for "add"; for example, two pictures give three cells, and position 2
			// is the add cell.
			return Constans.publish_pics.size()+1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.simple_imageview,null);
			ImageView iv_simple = (ImageView) inflate.findViewById(R.id.iv_simple);
			ImageView iv_delpic = (ImageView) inflate.findViewById(R.id.iv_delpic);
			// The add cell shows the add image and hides the delete icon; every other cell loads
			// its file path through the image loader.
			if (position == Constans.publish_pics.size()) {
				iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.add_square));
				iv_delpic.setVisibility(View.GONE);
			} else {
				iv_delpic.setVisibility(View.VISIBLE);
				String sourcePath = Constans.publish_pics.get(position);
				iv_simple.setTag(sourcePath);
				imageLoder.displayImage("file://"+sourcePath,iv_simple, options);
			}
			
			iv_simple.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Only the add cell reacts to a tap, and it refuses once three pictures are
					// chosen.
					if (position == Constans.publish_pics.size()) {
						if (Constans.publish_pics.size() >= 3) {
							ToastUtils.showCustomToast("最多只能选3张图片！");
						} else {
							// Hides the keyboard before the chooser appears.
							if(imm.isActive())
								imm.hideSoftInputFromWindow(v.getWindowToken(),0);
								Constans.pic_tag = 4;
								// Constans.current is refilled with a copy of the chosen pictures
								// before the chooser opens.
								Constans.current.clear();
								if (Constans.publish_pics.size() > 0) {
									Constans.current.addAll(Constans.publish_pics);
								} 
								MyPopWindowManager.getI().show(
										ReleaseActivity.this, ReleaseActivity.this, "",
										"");
						}

					}
					
				}
			});
			iv_delpic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes this cell's picture and redraws, so the remaining cells shift down
					// one position.
					Constans.publish_pics.remove(position);
					notifyDataSetChanged();
				}
			});
			return inflate;
		}

	}
}
