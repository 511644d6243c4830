/*
 * Reuses NewsActivity's list with its own title, list parameter "2" and detail type 2.
 */
package com.talvatec.cnlife;

/**
 * @Description: 政策法规：和园区新闻一样的列表，取政策（tp 2），详情页type 2
 */
public class PolicyActivity extends NewsActivity {

	@Override
	protected String title() {
		return "政策法规";
	}

	@Override
	protected String tp() {
		return "2";
	}

	@Override
	protected int type() {
		return 2;
	}
}
