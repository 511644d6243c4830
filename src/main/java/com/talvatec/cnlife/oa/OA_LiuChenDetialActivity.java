/*
 * Shows a process's details in two switchable panes, a detail fragment and an approval-history
 * fragment. Both are added once to the same container and then toggled with hide and show, not
 * replaced. It reads runId, taskId, actInstId and the isshowbt flag from the starting intent and
 * exposes the ids through public getters. The flag controls whether the action button row is
 * visible. The submit, transfer and reject buttons each open the add-person screen.
 */
package com.talvatec.cnlife.oa;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;

/**
 * 流程明细
 */
public class OA_LiuChenDetialActivity extends BaseNoTitleActivity implements
		View.OnClickListener {
	private FragmentManager mfm;
	private String runId;
	/**
	 * When true the action button row is visible; it is false when the extra is absent.
	 */
	private boolean isshowbt;
	private String taskId;
	private String actInstId;
	/**
	 * Created on the first switch to the history tab and kept afterwards, so its contents survive
	 * later tab switches.
	 */
	private OA_ShenPiLiShiActivity oa_ShenPiLiShiActivity;
	private OA_ShenPiDetialActivity oa_ShenPiDetialActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_oa_liu_chen_detial);
		Intent intent = getIntent();
		runId = intent.getStringExtra("runId");
		isshowbt = intent.getBooleanExtra("isshowbt", false);
		taskId = intent.getStringExtra("taskId");
		actInstId = intent.getStringExtra("actInstId");
		Log.e("runId/taskId/actInstId", runId + "/" + taskId + "/" + actInstId);
		mfm = getSupportFragmentManager();
		// Must run after mfm is assigned. It adds the detail pane before initUI, so the detail tab
		// is the one showing at first.
		ShowDetialFragment();
		initUI();
	}

	/**
	 * On the first call this adds the detail fragment. A second transaction then hides the history
	 * pane if it exists and shows the detail pane. The two commits run in order, so the add is
	 * applied before the show.
	 */
	private void ShowDetialFragment() {
		if (oa_ShenPiDetialActivity == null) {
			oa_ShenPiDetialActivity = new OA_ShenPiDetialActivity();
			FragmentTransaction mft = mfm.beginTransaction();
			mft.add(R.id.contentViewLayout, oa_ShenPiDetialActivity);
			mft.commit();
		}
		FragmentTransaction mft = mfm.beginTransaction();
		if (oa_ShenPiLiShiActivity != null) {
			mft.hide(oa_ShenPiLiShiActivity);
		}
		mft.show(oa_ShenPiDetialActivity);
		mft.commit();
	}

	/**
	 * Same steps as ShowDetialFragment for the history pane: add it once, then hide the detail
	 * pane and show history.
	 */
	private void showLiShiFrgment() {
		if (oa_ShenPiLiShiActivity == null) {
			oa_ShenPiLiShiActivity = new OA_ShenPiLiShiActivity();
			FragmentTransaction mft = mfm.beginTransaction();
			mft.add(R.id.contentViewLayout, oa_ShenPiLiShiActivity);
			mft.commit();
		}
		FragmentTransaction mft = mfm.beginTransaction();
		if (oa_ShenPiDetialActivity != null) {
			mft.hide(oa_ShenPiDetialActivity);
		}
		mft.show(oa_ShenPiLiShiActivity);
		mft.commit();
	}

	private Dialog dlg;

	private EditText et_content;

	private TextView tv_title;

	/**
	 * Reached from the submit, transfer and reject buttons; each of them opens the add-person
	 * screen.
	 */
	private void showDialog(String titile) {
		startActivity(new Intent(OA_LiuChenDetialActivity.this,
				OA_AddPersonActivity.class));
	}

	private void commit() {
	}

	private View tv_lishi_line, tv_biaodan_line;
	private TextView tv_lishi, tv_biaodan;

	private void initUI() {
		TextView title = (TextView) this.findViewById(R.id.comm_title);
		title.setText("流程明细");
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_shenpi).setOnClickListener(this);
		findViewById(R.id.rl_splishi).setOnClickListener(this);
		findViewById(R.id.iv_tijiao).setOnClickListener(this);
		findViewById(R.id.iv_zhuangban).setOnClickListener(this);
		findViewById(R.id.iv_bohui).setOnClickListener(this);
		View ll_buttons = findViewById(R.id.ll_buttons);

		// The row is shown only when the caller passed isshowbt as true, as the pending-task list
		// does.
		if (isshowbt) {
			ll_buttons.setVisibility(View.VISIBLE);
		} else {
			ll_buttons.setVisibility(View.GONE);
		}

		tv_lishi_line = findViewById(R.id.tv_lishi_line);
		tv_lishi = (TextView) findViewById(R.id.tv_lishi);
		tv_biaodan_line = findViewById(R.id.tv_biaodan_line);
		tv_biaodan = (TextView) findViewById(R.id.tv_biaodan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// Tab switches only toggle pane visibility, so each pane keeps whatever it has already
		// loaded.
		case R.id.rl_shenpi:
			tv_biaodan_line.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tv_biaodan.setTextColor(getResources().getColor(R.color.blue));
			tv_lishi_line.setBackgroundColor(getResources().getColor(
					R.color.gray));
			tv_lishi.setTextColor(getResources().getColor(R.color.gray));
			ShowDetialFragment();
			break;
		case R.id.rl_splishi:
			tv_lishi_line.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tv_lishi.setTextColor(getResources().getColor(R.color.blue));
			tv_biaodan_line.setBackgroundColor(getResources().getColor(
					R.color.gray));
			tv_biaodan.setTextColor(getResources().getColor(R.color.gray));
			showLiShiFrgment();
			break;
		case R.id.iv_tijiao:
			showDialog("提交");
			break;
		case R.id.iv_zhuangban:
			showDialog("转交");
			break;
		case R.id.iv_bohui:
			showDialog("驳回");
			break;
		default:
			break;
		}
	}

	/**
	 * These getters return the ids read from the intent in onCreate; any of them is null when its
	 * extra was missing.
	 */
	public String getRunId() {
		return runId;
	}

	public String gettaskId() {
		return taskId;
	}

	public String getActInstId() {
		return actInstId;
	}
}
