/*
 * Reuses the garden-circle posting screen and changes only the share screen class and the topic
 * endpoint; each onCreate stores the new screen in a static field that getInstance returns.
 */
package com.talvatec.cnlife.workergroup;

import android.os.Bundle;

import com.talvatec.cnlife.gardengroup.PublishGardenPostActivity;
import com.talvatec.cnlife.gardengroup.ShareGardenUrlActivity;

/**
 * 员工圈发帖：和邻里圈的发帖页面一样，发到本公司的圈子，分享网址用员工圈的页面
 */
public class PublishPostActivity extends PublishGardenPostActivity {

	private static PublishPostActivity instance;

	/**
	 * Returns null until one of these screens has been created, and afterwards the most recently
	 * created one.
	 */
	public static PublishPostActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected Class<?> shareActivity() {
		return ShareGardenUrlActivity.class;
	}

	@Override
	protected String topicUrl() {
		return "http://app.example:8092/cnlife/web/addTopic";
	}
}
