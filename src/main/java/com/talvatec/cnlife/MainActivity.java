/*
 * Hosts the home screen. On a first start, onCreate adds four fragments into their containers;
 * after recreation it only looks the tiles fragment up again. It makes three compound buttons act
 * as exclusive tabs, registers a global messaging listener and registers a receiver for
 * unread-message broadcasts. onResume restores the garden name and the unread dot from SPUtils,
 * while the receiver stores the flag and shows the dot when a broadcast arrives. The static
 * instance points at the live activity from onCreate until onDestroy, so other code can reach it
 * through getInstance.
 */
package com.talvatec.cnlife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.banner.tiaoci.IwantTiaociActivity;
import com.talvatec.cnlife.chat.MyMessageListActivity;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.SPUtils;

/**
 * 首页：园区名称，园区/云/企业三个标签，消息、通讯录、挑刺和菜单
 */
public class MainActivity extends BaseNoTitleActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Cleared in onDestroy only if it still refers to this object, so a newer instance created
	 * before the old one is destroyed is not wiped out.
	 */
	private static MainActivity instance;
	private CompoundButton cb_1, cb_2, cb_3;
	private TextView tv_garden_name;
	private View iv_msg_hint;
	private Fragment_three fragmentThree;
	/** 有未读消息时显示红点 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SPUtils.setHasUrMsg(true);
			iv_msg_hint.setVisibility(View.VISIBLE);
			MenuColorManager.getInstance().setColor();
			popInstance.setMsgHitn();
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		tv_garden_name = (TextView) findViewById(R.id.tv_garden_name);
		iv_msg_hint = findViewById(R.id.iv_msg_hint);
		tv_garden_name.setOnClickListener(this);
		findViewById(R.id.imageViewTiaoci).setOnClickListener(this);
		findViewById(R.id.rl_msg).setOnClickListener(this);
		findViewById(R.id.btnContact).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setOnClickListener(this);
		initPopMenu();
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores them itself, so adding them again would stack duplicates; fragmentThree is
		// therefore found by its container id instead.
		if (savedInstanceState == null) {
			fragmentThree = new Fragment_three();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_garden_tiles, fragmentThree)
					.add(R.id.fl_garden_modules, new Fragment_ActMod())
					.add(R.id.fl_cloud, new Fragment_clound_venture())
					.add(R.id.fl_company, new Fragment_two()).commit();
		} else {
			fragmentThree = (Fragment_three) getSupportFragmentManager().findFragmentById(R.id.fl_garden_tiles);
		}
		cb_1 = (CompoundButton) findViewById(R.id.cb_1);
		cb_2 = (CompoundButton) findViewById(R.id.cb_2);
		cb_3 = (CompoundButton) findViewById(R.id.cb_3);
		cb_1.setOnCheckedChangeListener(this);
		cb_2.setOnCheckedChangeListener(this);
		cb_3.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which sets the starting visibility of the
		// three content areas.
		cb_1.setChecked(true);
		EaseMobHelp.getInstance().addGlobalListener();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(unreadReceiver, new IntentFilter("com.talvatec.mitu.unreadmsg"));
	}

	private void initPopMenu() {
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The position is measured at click time and given as absolute screen coordinates.
				// The popup sits a quarter of the screen width to the left of the button and its
				// own height above it; for example, on a 1080-pixel-wide screen it is shifted 270
				// pixels left.
				mMenuPopupWindow.showAtLocation(v, 0,
						location[0] - (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String gardenName = SPUtils.getGardenName();
		// A null or empty stored name shows the "select garden" prompt instead.
		tv_garden_name.setText(gardenName == null || gardenName.length() == 0 ? "选择园区" : gardenName);
		iv_msg_hint.setVisibility(SPUtils.getHasUrMsg() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so only the newly checked button drives the update.
		if (!isChecked) {
			return;
		}
		// Unchecking the other buttons re-enters this method with isChecked false, which returns
		// at once, so the calls do not loop. Each button maps to one content area, which is
		// visible only while that button is checked.
		cb_1.setChecked(buttonView == cb_1);
		cb_2.setChecked(buttonView == cb_2);
		cb_3.setChecked(buttonView == cb_3);
		findViewById(R.id.hsv_content).setVisibility(buttonView == cb_1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.fl_cloud).setVisibility(buttonView == cb_2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.fl_company).setVisibility(buttonView == cb_3 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_garden_name:
			// Choosing a garden needs a login; without one, the login prompt screen opens instead.
			if (SPUtils.getIsLogin()) {
				fragmentThree.selectGarden();
			} else {
				startActivity(new Intent(this, LoginWarnActivity.class));
			}
			break;
		case R.id.imageViewTiaoci:
			startActivity(new Intent(this, IwantTiaociActivity.class));
			break;
		case R.id.rl_msg:
			startActivity(new Intent(this, MyMessageListActivity.class));
			break;
		case R.id.btnContact:
			startActivity(new Intent(this, TongXunLuActivity.class));
			break;
		case R.id.iv_top_right:
			if (SPUtils.getIsLogin()) {
				startActivity(new Intent(this, MineActivity.class));
			} else {
				startActivity(new Intent(this, LoginWarnActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(unreadReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
