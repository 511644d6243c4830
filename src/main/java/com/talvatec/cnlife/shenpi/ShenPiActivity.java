/*
 * Approval home screen with eight click listeners: seven entries plus the back button, each
 * starting the matching activity or closing the screen. ShenPi_ISendActivity gets a "type" extra
 * of 1 and ShenPi_IShenPiActivity gets 2. The five form entries, including
 * AddWuPingLingYongActivity, start their activities with no extras.
 */
package com.talvatec.cnlife.shenpi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;

public class ShenPiActivity extends BaseNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_pi);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.rl_tongyong).setOnClickListener(this);
		findViewById(R.id.rl_wuping).setOnClickListener(this);
		findViewById(R.id.rl_chuchai).setOnClickListener(this);
		findViewById(R.id.rl_qingjia).setOnClickListener(this);
		findViewById(R.id.iv_isend).setOnClickListener(this);
		findViewById(R.id.iv_ishenpi).setOnClickListener(this);
		findViewById(R.id.rl_baoxiao).setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("审批");
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; the back case leaves it unused and just finishes.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_isend:
			intent.setClass(this, ShenPi_ISendActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.iv_ishenpi:
			intent.setClass(this, ShenPi_IShenPiActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.rl_qingjia:
			intent.setClass(this, AddQingJiaActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_baoxiao:
			intent.setClass(this, AddBaoXiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_chuchai:
			intent.setClass(this, AddChuChaiActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_wuping:
			intent.setClass(this, AddWuPingLingYongActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tongyong:
			intent.setClass(this, AddTongYongActivity.class);
			startActivity(intent);
			break;
		}
	}
}
