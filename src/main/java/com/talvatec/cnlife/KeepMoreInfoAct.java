/*
 * Employee-wall screen whose header back button closes it and whose right-hand icon opens
 * PublishPostActivity for a result.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.workergroup.PublishPostActivity;

public class KeepMoreInfoAct extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_keepmore_info);
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.comm_title)).setText("员工墙");
		ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.whitephpto);
		iv_top_right.setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_top_right:
			// 109 is the request code that the editor's result comes back with.
			startActivityForResult(new Intent(this, PublishPostActivity.class), 109);
			break;
		}

	}

}
