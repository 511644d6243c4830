/*
 * Shows three embedded activities on one screen using ActivityGroup, placing one activity's decor
 * view at a time inside a single LinearLayout. onCreate locks the screen to portrait and shows the
 * pending-items activity under id "0" before the radio buttons are wired. After that,
 * onCheckedChanged empties the container and attaches the activity that belongs to the newly
 * checked button.
 */
package com.talvatec.cnlife.oa;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talvatec.cnlife.R;

public class OA_MainActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_shouye;
	private RadioButton rb_haoyou;
	private RadioButton rb_xiaoxi;
	private LinearLayout contentViewLayout;
	/**
	 * Each tab always passes the same id string to this manager: "0", "1" or "4".
	 */
	private LocalActivityManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this line stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_oa__main);
		activityManager = getLocalActivityManager();
		contentViewLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
		// 给Android中提供TabActivity、ActivityGroup等操作嵌套Activity的活动
		// 设置主界面显示 一班事
		View view_yibanshi = activityManager.startActivity("0", new Intent(this, OA_DaiBanActivity.class)).getDecorView();
		// The first page is attached before any listener exists, so it appears without a check
		// event.
		contentViewLayout.addView(view_yibanshi);
		initUI();
	}

	private void initUI() {
		rb_shouye = (RadioButton) findViewById(R.id.rb_shouye);
		rb_haoyou = (RadioButton) findViewById(R.id.rb_haoyou);
		rb_xiaoxi = (RadioButton) findViewById(R.id.rb_xiaoxi);
		rb_xiaoxi.setOnCheckedChangeListener(this);
		rb_haoyou.setOnCheckedChangeListener(this);
		rb_shouye.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton gb, boolean isChecked) {
		// Unchecking the other two buttons below calls this listener again with isChecked false.
		// This guard turns those calls into no-ops, so only the button the user checked swaps the
		// content.
		if (isChecked) {
			// Clearing first keeps exactly one embedded view in the container.
			contentViewLayout.removeAllViews();
			switch (gb.getId()) {
			case R.id.rb_shouye:// 查看一办事
				View view_yibanshi = activityManager.startActivity("0", new Intent(this, OA_DaiBanActivity.class)).getDecorView();
				contentViewLayout.addView(view_yibanshi);
				rb_haoyou.setChecked(false);
				rb_xiaoxi.setChecked(false);
				break;
			case R.id.rb_haoyou:// 查看已完成
				View view_wancheng = activityManager.startActivity("1", new Intent(this, OA_LiShiActivity.class)).getDecorView();
				contentViewLayout.addView(view_wancheng);
				rb_shouye.setChecked(false);
				rb_xiaoxi.setChecked(false);
				break;
			case R.id.rb_xiaoxi:// 查看草稿
				View view_caogao = activityManager.startActivity("4", new Intent(this, OA_DaiLiActivity.class)).getDecorView();
				contentViewLayout.addView(view_caogao);
				rb_haoyou.setChecked(false);
				rb_shouye.setChecked(false);
				break;
			default:
				break;
			}
		}

	}

}
