/*
 * Home screen shown after sign-in, with a header profile button, four equal-width shortcut tiles
 * and a pop-up menu of nine entries opened from a button. onCreate builds the pop-up first and
 * then wires the views. Both the tiles and the menu rows route to other screens. Several entries
 * open only when SPUtils holds a non-empty company code, and show a toast otherwise. The menu's
 * labels and icons come from two parallel arrays that the adapter and the click handler both index
 * by row position.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.lightoffice.LightOfficeActivity;
import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;

public class HomePerAftLoadAct extends BaseNoTitleActivity implements View.OnClickListener {

	/**
	 * Menu labels in display order. The click handler matches on these strings, so a label renamed
	 * here without its branch below gives a row that only closes the menu.
	 */
	private String[] title = { "首页", "员工圈", "易办事", "资讯", "够划算", "弘信宝", "签到", "通讯录", "知识库" };
	/**
	 * Icons parallel to title, so icos[i] is drawn beside title[i]. The adapter counts rows by
	 * title.length, so this array needs at least as many entries.
	 */
	private int[] icos = { R.drawable.i0, R.drawable.iyuan, R.drawable.i3, R.drawable.i4, R.drawable.i5,
	        R.drawable.i6, R.drawable.i7, R.drawable.i8, R.drawable.i9 };
	private PopLtAd popLtAd;
	private PopupWindow mPopupWindow;
	private ListView mlistView;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_per_aft_load);
		creatPop();
		initUI();
	}

	private void creatPop() {
		View opopview = getLayoutInflater().inflate(R.layout.aftloadact_popupwindows, null);
		ListView poplt = (ListView) opopview.findViewById(R.id.afterload_poplt);
		// On the single call from onCreate the adapter is still null, so a new one is made; the
		// refresh branch applies only if this method runs again.
		if (popLtAd == null) {
			popLtAd = new PopLtAd();
		} else {
			popLtAd.notifyDataSetChanged();
		}
		poplt.setAdapter(popLtAd);
		// Sized from the screen at 33% of its width by 60% of its height, so 1080x1920 gives
		// 356x1152 after truncation; the true flag makes the window focusable.
		mPopupWindow = new PopupWindow(opopview,
		        (int) (CloudLifeApplication.getScreenWidth() * 0.33),
		        (int) (CloudLifeApplication.getScreenHeight() * 0.6), true);
		// A background drawable is set so that touches outside the focusable pop-up dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.menuanimation);
		poplt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Matching by label rather than position keeps each branch tied to its entry if
				// the array order changes.
				if ("首页".equals(title[position])) {
					// 首页
					startActivity(new Intent(HomePerAftLoadAct.this, MainActivity.class));
				} else if ("员工圈".equals(title[position])) {
					if (!MyUtils.isEmptyString(SPUtils.getCompanyCode())) {
						startActivity(new Intent(HomePerAftLoadAct.this, WorkerGroupActivity.class));
					} else {
						ToastUtils.showCustomToast("请先加入公司！");
					}
				} else if ("易办事".equals(title[position])) {
					if (!TextUtils.isEmpty(SPUtils.getCompanyCode())) {
						startActivity(new Intent(HomePerAftLoadAct.this, LightOfficeActivity.class));
					} else {
						ToastUtils.showCustomToast("您没有所属公司！无法查看！");
					}
				} else if ("资讯".equals(title[position])) {
					if (!TextUtils.isEmpty(SPUtils.getCompanyCode())) {
						startActivity(new Intent(HomePerAftLoadAct.this, GongGaoFragment.class));
					} else {
						ToastUtils.showCustomToast("您没有所属公司！无法查看！");
					}
				} else if ("够划算".equals(title[position])) {
					startActivity(new Intent(HomePerAftLoadAct.this, DealAct.class));
				} else if ("弘信宝".equals(title[position])) {
					ToastUtils.showCustomToast("功能升级中...");
				} else if ("签到".equals(title[position])) {
					if (!TextUtils.isEmpty(SPUtils.getCompanyCode())) {
						startActivity(new Intent(HomePerAftLoadAct.this, QianDaoActivity.class));
					} else {
						ToastUtils.showCustomToast("您没有所属公司！无法查看！");
					}
				} else if ("通讯录".equals(title[position])) {
					startActivity(new Intent(HomePerAftLoadAct.this, TongXunLuActivity.class));
				} else if ("知识库".equals(title[position])) {
					ToastUtils.showCustomToast("功能升级中...");
				}
				// Reached after every branch, including the toast-only ones, so any tap closes the
				// menu.
				mPopupWindow.dismiss();
			}
		});
	}

	private void initUI() {
		((TextView) findViewById(R.id.comm_title)).setText("云上新生活");
		((ImageView) findViewById(R.id.iv_top_right)).setImageResource(R.drawable.homepage_login_ico);
		findViewById(R.id.comm_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_top_right).setOnClickListener(this);
		// 四个layout
		View mlay_news = findViewById(R.id.afterload_lay_news);
		View lay_rep1 = findViewById(R.id.afterload_lay_rep1);
		View lay_rep2 = findViewById(R.id.afterload_lay_rep2);
		View lay_rep3 = findViewById(R.id.afterload_lay_rep3);
		// 修改宽度
		screenWidth = CloudLifeApplication.getScreenWidth();
		// Each tile gets an integer quarter of the screen width, so 1080 px gives 270 each; a
		// width not divisible by four leaves up to 3 px unused.
		mlay_news.getLayoutParams().width = screenWidth / 4;
		lay_rep1.getLayoutParams().width = screenWidth / 4;
		lay_rep2.getLayoutParams().width = screenWidth / 4;
		lay_rep3.getLayoutParams().width = screenWidth / 4;
		mlay_news.setOnClickListener(this);
		lay_rep1.setOnClickListener(this);
		lay_rep2.setOnClickListener(this);
		lay_rep3.setOnClickListener(this);
		// 三张图片和三个文字
		ImageView rep1Img = (ImageView) findViewById(R.id.afterload_rep1_img);
		ImageView rep2Img = (ImageView) findViewById(R.id.afterload_rep2_img);
		ImageView rep3Img = (ImageView) findViewById(R.id.afterload_rep3_img);
		TextView rep1Tv = (TextView) findViewById(R.id.afterload_rep1_tv);
		TextView rep2Tv = (TextView) findViewById(R.id.afterload_rep2_tv);
		TextView rep3Tv = (TextView) findViewById(R.id.afterload_rep3_tv);
		ImageView mpopbnt = (ImageView) findViewById(R.id.afterload_popbnt);
		mpopbnt.setOnClickListener(this);
		mlistView = (ListView) findViewById(R.id.contentViewLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.afterload_lay_rep1:
			if (!MyUtils.isEmptyString(SPUtils.getCompanyCode())) {
				startActivity(new Intent(this, WorkerGroupActivity.class));
			} else {
				ToastUtils.showCustomToast("请先加入公司！");
			}
			break;
		case R.id.afterload_lay_rep2:
			if (!TextUtils.isEmpty(SPUtils.getCompanyCode())) {
				startActivity(new Intent(this, LightOfficeActivity.class));
			} else {
				ToastUtils.showCustomToast("您没有所属公司！无法查看！");
			}
			break;
		case R.id.afterload_lay_rep3:
			startActivity(new Intent(this, DealAct.class));
			break;
		case R.id.afterload_lay_news:
			startActivity(new Intent(this, GongGaoMainActivity.class));
			break;
		case R.id.afterload_popbnt:
			// 求出该控件的坐标
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Offsets from the button's screen position: x moves left by a quarter of the screen
			// width, and y moves up by the pop-up's full height so its bottom meets the button's
			// top. A button at (900, 1700) on a 1080x1920 screen puts the 356x1152 pop-up at (630,
			// 548).
			mPopupWindow.showAtLocation(v,
			        Gravity.NO_GRAVITY,
			        location[0] - (int) (CloudLifeApplication.getScreenWidth() * 0.25),
			        location[1] - mPopupWindow.getHeight());
			break;
		case R.id.iv_top_right:
			// The header button opens the profile screen when the stored login flag is set, and
			// LoginWarnActivity otherwise.
			if (SPUtils.getIsLogin()) {
				startActivity(new Intent(this, MineActivity.class));
			} else {
				startActivity(new Intent(this, LoginWarnActivity.class));
			}
			break;
		}
	}

	/**
	 * Adapter for the pop-up menu. It holds no data of its own and reads the outer title and icos
	 * arrays.
	 */
	class PopLtAd extends BaseAdapter {

		@Override
		public int getCount() {
			return title.length;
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

			// A row is inflated only when the list offers none to recycle; reused rows get the new
			// label and icon set below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.showlt_pop_items, null);
			}
			TextView popitem_tvname = MyUtils.getViewFromVH(convertView, R.id.popitem_tvname);
			ImageView popitem_img = MyUtils.getViewFromVH(convertView, R.id.popitem_img);
			CheckBox viewFromVH = MyUtils.getViewFromVH(convertView, R.id.cb_getset);
			popitem_img.setImageResource(icos[position]);
			popitem_tvname.setText(title[position]);
			return convertView;
		}

	}
}
