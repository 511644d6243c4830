/*
 * Shows a titled screen with a back button and a top-right photo icon. The icon opens
 * PublishPostActivity for a result under request code 109, and the back button finishes the
 * activity.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.workergroup.PublishPostActivity;

/**
 * Registers itself as the click listener for both bar views, and onClick dispatches on the clicked
 * view's id.
 */
public class PerPhotoInfoAct extends BaseNoTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_potoinfo);
		initUI();
	}

	private void initUI() {
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("员工墙");
		ImageView im = (ImageView) findViewById(R.id.iv_top_right);
		im.setImageResource(R.drawable.whitephpto);
		im.setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_top_right:
			Intent intent = new Intent(this, PublishPostActivity.class);
			startActivityForResult(intent, 109);
			break;
		default:
			break;
		}
	}
}
