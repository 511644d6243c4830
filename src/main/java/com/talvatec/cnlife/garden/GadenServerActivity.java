/*
 * Builds a tabbed activity screen: a scrolling indicator sits over a ViewPager that holds one list
 * fragment per tab, and a popup menu opens from the top-right icon. onCreate runs init first,
 * which sets the title, creates the popup and wires the pager, and only then setListen. onClick
 * relies on popWin already existing, since it is used without a null check. Each popup row starts
 * another screen and then closes the popup, and the review row appears only for certain roles.
 * Pixel sizes are multiplied by biLi.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.utils.SPUtils;

public class GadenServerActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private IndicatorViewPager indicatorViewPager;
	private ScrollIndicatorView indicator;
	/**
	 * Read once from the application when the activity is created. The popup width is 130 * biLi,
	 * so a biLi of 2.0 gives 260 pixels.
	 */
	float biLi = CloudLifeApplication.getI().getBiLi();
	private LayoutInflater inflate;
	private View addtitle;
	private PopupWindow popWin;
	private Intent intent;

	/**
	 * Tab labels, indexed modulo their length. Past six tabs they would wrap, so position 7 would
	 * reuse index 1.
	 */
	private String[] names = { "全部", "聚会", "沙龙", "培训", "路演", "其他" };
	/**
	 * The tab count returned by MyAdapter.getCount, kept equal to the number of labels.
	 */
	private int size = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gardenserver);

		this.init();
		this.setListen();
		this.bindData();
	}

	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setOnClickListener(this);

	}

	private void bindData() {

	}

	private void init() {
		setCustomTitle();
		// The popup is built here, before any click can reach onClick, which shows or dismisses
		// popWin without checking it.
		creatPop();
		// Must be assigned before the adapter is set at the end of this method, because MyAdapter
		// inflates the tab views with it.
		inflate = LayoutInflater.from(getApplicationContext());
		addtitle = findViewById(R.id.addtitle);
		ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
		indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
		indicator.setScrollBar(new ColorBar(this, Color.parseColor("#58a0d8"),
				5));

		final int selectColorId = R.color.tab_top_on;
		final int unSelectColorId = R.color.tab_top;
		indicator.setOnTransitionListener(new OnTransitionTextListener()
				.setColorId(this, selectColorId, unSelectColorId));

		// Keeps up to two pages on each side of the current one alive. On tab 0 that means pages 0
		// to 2 are held.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

	}

	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_activity, null);
		View fabu = view.findViewById(R.id.ll_fabu);
		View myfabu = view.findViewById(R.id.ll_myfabu);
		View canyu = view.findViewById(R.id.ll_canyu);
		View shenhe = view.findViewById(R.id.ll_shenhe);
		View tvShenhe = view.findViewById(R.id.tv_shenhe);
		fabu.setOnClickListener(this);
		myfabu.setOnClickListener(this);
		canyu.setOnClickListener(this);
		String role = SPUtils.getGardenRole();

		// only roles "1" and "2" may open the review list
		if ("2".equals(role) || "1".equals(role)) {
			shenhe.setOnClickListener(this);
		} else {
			// Any other role, including a null one (since "2".equals(null) is false), hides both
			// the row and its label, so the entry disappears.
			shenhe.setVisibility(View.GONE);
			tvShenhe.setVisibility(View.GONE);
		}

		new ViewPager.LayoutParams().gravity = Gravity.RIGHT;
		// The popup is focusable, so it takes touches and the back key. Its height wraps its
		// content.
		popWin = new PopupWindow(view, (int) (130 * biLi),
				ViewPager.LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable is what lets the focusable popup be dismissed by touching
		// outside it.
		popWin.setBackgroundDrawable(new BitmapDrawable());
	}

	private void setCustomTitle() {
		TextView topTitle = (TextView) findViewById(R.id.comm_title);
		topTitle.setText("炫活动");

		ImageView comm_right = (ImageView) findViewById(R.id.iv_top_right);
		comm_right.setImageResource(R.drawable.iconfont_jiahao);
	}

	/**
	 * Supplies size tabs, each a text label from names paired with a new Fragment_gardenlist that
	 * receives its tab index.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// Reuses a recycled tab view when one is given. The cast below assumes the root of
			// tab_top is a TextView.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container,
						false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(names[position % names.length]);

			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A fresh fragment is created per call, and its arguments carry the position under
			// "intent_int_index" with isSwitch set to true.
			Fragment_gardenlist fragment = new Fragment_gardenlist();
			Bundle bundle = new Bundle();
			bundle.putInt("intent_int_index", position);
			bundle.putBoolean("isSwitch", true);
			bundle.putInt("intent_int_index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as stale whenever the data changes,
			// so the fragments are rebuilt.
			return FragmentPagerAdapter.POSITION_NONE;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.ll_fabu:
			intent = new Intent(this, FaBuActivity.class);
			startActivity(intent);
			if (popWin.isShowing())
				popWin.dismiss();
			break;
		case R.id.ll_myfabu:
			intent = new Intent(this, MyFaBuActivity.class);
			// MyFaBuActivity reads "type" as its tab index: 1 lists the user's own posts, and 2
			// falls through to the participation list.
			intent.putExtra("type", 1);
			startActivity(intent);
			if (popWin.isShowing())
				popWin.dismiss();
			break;
		case R.id.ll_canyu:
			intent = new Intent(this, MyFaBuActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			if (popWin.isShowing())
				popWin.dismiss();
			break;
		case R.id.ll_shenhe:
			intent = new Intent(this, MyShenHeActivity.class);
			startActivity(intent);
			if (popWin.isShowing())
				popWin.dismiss();
			break;
		case R.id.iv_top_right:
			// Anchored to the window of addtitle at its top-right corner, offset by 10 * biLi
			// horizontally and 65 * biLi vertically.
			popWin.showAtLocation(addtitle, Gravity.RIGHT | Gravity.TOP,
					(int) (10 * biLi), (int) (65 * biLi));
			break;

		}
	}
}
