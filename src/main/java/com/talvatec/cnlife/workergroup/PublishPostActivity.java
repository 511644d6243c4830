package com.talvatec.cnlife.workergroup;

import android.os.Bundle;

import com.talvatec.cnlife.gardengroup.PublishGardenPostActivity;

/**
 * 员工圈发帖：和邻里圈的发帖页面一样，发到本公司的圈子
 */
public class PublishPostActivity extends PublishGardenPostActivity {

	private static PublishPostActivity instance;

	public static PublishPostActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected String topicUrl() {
		return "http://app.example:8092/cnlife/web/addTopic";
	}
}
