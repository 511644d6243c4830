/*
 * Shares a web link into a group: the group id and name come from the launching Intent, and the
 * name becomes the screen title. Tapping the top-right text checks that et_biaoti holds a URL,
 * then posts it with optional et_neirong text, the group id and the stored token. The reply comes
 * back through returnJsonResult with tag 1. A true "state" clears Constans.publish_pics, sets
 * result 106, closes PublishGardenPostActivity, refreshes GardenGroupDongtaiActivity and finishes
 * this screen; otherwise a failure toast is shown.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GardenShareUrlActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private EditText et_neirong, et_biaoti;
	private String groupname, groupid;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_post_url);
		imm = CloudLifeApplication.getImm();
		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent, and groupid is later sent unchanged
		// as tpId.
		groupid = intent.getStringExtra("groupid");
		groupname = intent.getStringExtra("groupname");
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText(groupname);
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setOnClickListener(this);
		tv_top_right.setText("发布");

		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_biaoti.setOnFocusChangeListener(new EditTextCleanHintListener());
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		et_neirong.setOnFocusChangeListener(new EditTextCleanHintListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		case R.id.tv_top_right:
			publish();
			break;
		}
	}

	/**
	 * 发布帖子
	 */
	private void publish() {
		String biaoti = et_biaoti.getText().toString();
		String neirong = et_neirong.getText().toString();

		// The empty check comes before the format check, so a blank field shows the empty-field
		// toast rather than the format one.
		if (TextUtils.isEmpty(biaoti)) {
			ToastUtils.showCustomToast("网址不能为空！");
			return;

		} else if (!MyUtils.isURL(biaoti)) {
			ToastUtils.showCustomToast("网址格式错误，请修改。");
			return;
		}
		MyPostUtil creat = MyUtils.creat();
		// Only a non-empty et_neirong adds topiContent, so a blank field sends the request without
		// that key.
		if (!TextUtils.isEmpty(neirong))
			creat.pS("topiContent", neirong);
		creat.pS("tpType", "2");
		creat.pS("tpId", groupid);// 圈子id

		creat.pS("url", biaoti);//网址链接
		creat.pS("publishTp", "1");// 发帖设备类型

		creat.pS("opctype", String.valueOf(1));

		creat.pS("token", SPUtils.getTK());
		// Tag 1 is the only case handled in returnJsonResult.
		creat.post("http://www.server.example:8092/cnlife/web/addTopic_yqfw", this, 1, this, true);
	}

	@Override
	public void returnJsonResult(String result, int tag) {
		// An empty response returns with no toast, so the user sees nothing.
		if (MyUtils.isEmptyString(result))
			return;
		switch (tag) {
		case 1:
			try {
				JSONObject object = new JSONObject(result);
				boolean state = object.getBoolean("state");
				if (state) {
					ToastUtils.showCustomToast("发布成功！");
					// 关闭页面
					Constans.publish_pics.clear();
					setResult(106);
					PublishGardenPostActivity.getInstance().finish();// 关闭发布页面和发布动态页面
					GardenGroupDongtaiActivity.getInstance().refreshData();
					finish();
				} else {
					ToastUtils.showCustomToast("发布失败！"+ object.getString("msg"));
				}
			} catch (JSONException e) {
				ToastUtils.showCustomToast("发布失败！");
			}
			break;
		}
	}
}
