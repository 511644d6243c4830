/*
 * Displays the layout for setting or changing a delegation entry; the delegation list opens it
 * from its top-right icon.
 */
package com.talvatec.cnlife.oa;

import android.os.Bundle;
import android.view.View;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;

/**
 * 设置或修改代理的界面
 */
public class OA_AddDaiLiActivity extends BaseNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oa_add_dai_li);
	}

	@Override
	public void onClick(View v) {

	}
}
