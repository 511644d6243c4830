/*
 * Edits one text field of a group, either its name or its notice, chosen by the isupname extra. A
 * tap on OK checks the trimmed text's length for the chosen field, then posts the token, the group
 * id and that one field. A reply whose state is true closes the screen with result code 111 so the
 * caller can reload; other replies show a failure toast and keep the screen open.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改员工圈的圈名（extra isupname "1"）或圈公告（"0"），成功返回 111
 */
public class UpDateGroupNameActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private String isupname, groupid;
	private EditText et_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_date_group_name);
		Intent intent = getIntent();
		isupname = intent.getStringExtra("isupname");
		groupid = intent.getStringExtra("groupid");
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		et_update = (EditText) findViewById(R.id.et_update);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.bt_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_cancle) {
			finish();
			return;
		}
		String trim = et_update.getText().toString().trim();
		// Only the exact string "1" selects the name; any other value, including a missing extra
		// (null), edits the notice.
		boolean name = "1".equals(isupname);
		if (TextUtils.isEmpty(trim)) {
			ToastUtils.showCustomToast("内容不能为空");
		} else if (name && trim.length() > 10) {
			ToastUtils.showCustomToast("圈名不能超过10个字");
		} else if (!name && trim.length() > 200) {
			ToastUtils.showCustomToast("圈公告不能超过200个字");
		} else {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS("groupId", groupid);
			// Only the chosen field is sent, under the key that matches the mode, so the other
			// field is left out of the request.
			creat.pS(name ? "groupNm" : "groupDesc", trim);
			creat.post("http://www.server.example:8092/cnlife/web/updateGroup", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply ends handling with no toast and leaves the screen open.
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			// getBoolean throws JSONException when state is missing or is not a boolean, and that
			// case gets the same failure toast.
			if (new JSONObject(json).getBoolean("state")) {
				setResult(111);
				finish();
			} else {
				ToastUtils.showCustomToast("操作失败！");
			}
		} catch (JSONException e) {
			ToastUtils.showCustomToast("操作失败！");
		}
	}
}
