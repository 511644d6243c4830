/*
 * Hosts a two-page swipe view with two header tabs, and keeps the tab styling in step whether the
 * user taps a tab or swipes. Taps call changeXinWen or changeGongGao and then move the pager.
 * Swipes reach the same two methods through MyOnPageChangeListener. The first page shown depends
 * on whether a company code is stored. A shared menu popup is also attached to a menu button.
 */
package com.talvatec.cnlife;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

public class GongGaoMainActivity extends BaseNoTitleActivity {

	private TextView tv_ing;
	private View tv_yishenpi;
	private View tv_daishenpi;
	private MyViewPagerAdapter adapter;
	private ViewPager pager;
	private TextView tv_tab_daishenpi;
	private TextView tv_tab_yishenpi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao_main);
		initPopMenu();
		initUI();
	}

	private void initPopMenu() {
		// Uses the popInstance held by the base activity. The button gets it as a tag and is
		// registered with MenuColorManager.
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = this.findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);

		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Opens the menu above and to the left of the tapped view. The x offset is a
				// quarter of the screen width, so a 1080 px screen shifts it 270 px left, and y is
				// lifted by the popup's height.
				mMenuPopupWindow.showAtLocation(
						v,
						0,
						location[0]
								- (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("资讯");
		findViewById(R.id.rl_yishenpi).setOnClickListener(this);
		findViewById(R.id.rl_daishenpi).setOnClickListener(this);
		tv_ing = (TextView) findViewById(R.id.tv_ing);
		tv_tab_daishenpi = (TextView) findViewById(R.id.tv_tab_daishenpi);
		tv_tab_yishenpi = (TextView) findViewById(R.id.tv_tab_yishenpi);
		tv_yishenpi = findViewById(R.id.tv_yishenpi);
		tv_daishenpi = findViewById(R.id.tv_daishenpi);
		initViewPager();
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		pager = (ViewPager) findViewById(R.id.houseres_viewpager);
		// The limit is well above the two pages, so neither page is torn down while swiping
		// between them.
		pager.setOffscreenPageLimit(8);
		adapter = new MyViewPagerAdapter(getSupportFragmentManager());
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setAdapter(adapter);
		// A stored, non-empty company code opens page 0; otherwise page 1 opens.
		if (!MyUtils.isEmptyString(SPUtils.getCompanyCode())) {
			pager.setCurrentItem(0);
		}else {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// The tab is restyled directly because setCurrentItem on the page already shown does not
		// fire onPageSelected.
		case R.id.rl_daishenpi:
			changeXinWen();
			pager.setCurrentItem(0);
			break;
		case R.id.rl_yishenpi:
			changeGongGao();
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	private void changeGongGao() {
		tv_daishenpi.setBackgroundResource(R.color.dark_gray);
		tv_yishenpi.setBackgroundResource(R.color.blue);
		tv_tab_yishenpi.setTextColor(getResources().getColor(R.color.black));
		tv_ing.setTextColor(getResources().getColor(R.color.dark_gray));
		tv_tab_daishenpi.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	private void changeXinWen() {
		tv_tab_yishenpi.setTextColor(getResources().getColor(R.color.dark_gray));
		tv_ing.setTextColor(getResources().getColor(R.color.black));
		tv_tab_daishenpi.setTextColor(getResources().getColor(R.color.black));
		tv_daishenpi.setBackgroundResource(R.color.blue);
		tv_yishenpi.setBackgroundResource(R.color.dark_gray);
	}

	/**
	 * Page 0 maps to the changeXinWen styling and any other page to changeGongGao, mirroring the
	 * tab taps in onClick.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int index) {
			if (index == 0) changeXinWen(); else changeGongGao();

		}
	}

	/**
	 * Viewpager适配器
	 */
	class MyViewPagerAdapter extends FragmentStatePagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			super.destroyItem(container, position, view);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions 0 and 1 each get a new XinWenFragment. Any other position would return
			// null, but getCount keeps the pager to two pages.
			switch (position) {
			case 0:
			case 1:
				fragment = new XinWenFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
