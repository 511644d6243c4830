/*
 * Shows the user's history as two tabs that share one container. On create it forces portrait,
 * inflates the layout, places the first tab's fragment in the container, then wires the two tab
 * headers. Each tab click colors the chosen tab's underline and label blue and the other's gray.
 * It then replaces the container with a new instance of that tab's fragment, so every switch
 * rebuilds the tab instead of reusing the earlier one.
 */
package com.talvatec.cnlife.oa;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;

/**
 * 我的历史
 */
public class OA_LiShiActivity extends BaseNoTitleActivity implements
		View.OnClickListener {

	private FragmentManager mfm;
	private FragmentTransaction mft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Requests portrait only when another orientation is currently requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_oa__li_shi);
		mfm = getSupportFragmentManager();
		// This first transaction shows the rl_shenpi tab's fragment by default, and the header
		// colors are left as the layout defines them.
		mft = mfm.beginTransaction();
		mft.replace(R.id.contentViewLayout, new OA_MyFaQiActivity());
		mft.commit();

		initUI();
	}

	/**
	 * Underline and label for each tab, recolored on every tab switch.
	 */
	private View tv_lishi_line, tv_biaodan_line;
	private TextView tv_lishi, tv_biaodan;

	private void initUI() {
		TextView title = (TextView) this.findViewById(R.id.comm_title);
		title.setText("我的历史");

		findViewById(R.id.rl_shenpi).setOnClickListener(this);
		findViewById(R.id.rl_splishi).setOnClickListener(this);
		tv_lishi_line = findViewById(R.id.tv_lishi_line);
		tv_lishi = (TextView) findViewById(R.id.tv_lishi);
		tv_biaodan_line = findViewById(R.id.tv_biaodan_line);
		tv_biaodan = (TextView) findViewById(R.id.tv_biaodan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shenpi:
			tv_biaodan_line.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tv_biaodan.setTextColor(getResources().getColor(R.color.blue));
			tv_lishi_line.setBackgroundColor(getResources().getColor(
					R.color.gray));
			tv_lishi.setTextColor(getResources().getColor(R.color.gray));
			// A new transaction is started on each click because a FragmentTransaction can be
			// committed only once.
			mft = mfm.beginTransaction();
			mft.replace(R.id.contentViewLayout, new OA_MyFaQiActivity());
			mft.commit();
			break;
		case R.id.rl_splishi:
			tv_lishi_line.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tv_lishi.setTextColor(getResources().getColor(R.color.blue));
			tv_biaodan_line.setBackgroundColor(getResources().getColor(
					R.color.gray));
			tv_biaodan.setTextColor(getResources().getColor(R.color.gray));
			mft = mfm.beginTransaction();
			mft.replace(R.id.contentViewLayout, new OA_MyChengJieActivity());
			mft.commit();
			break;

		default:
			break;
		}
	}
}
