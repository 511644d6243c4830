/*
 * Prompt shown when a login is needed: one button opens LoginActivity and the other opens
 * RegistActivity. Either choice finishes this screen, so pressing back does not return to the
 * prompt.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 请先登录：去登录或去注册
 */
public class LoginWarnActivity extends BaseNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_warn);
		findViewById(R.id.iv_login).setOnClickListener(this);
		findViewById(R.id.iv_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.iv_regist:
			startActivity(new Intent(this, RegistActivity.class));
			finish();
			break;
		}
	}
}
