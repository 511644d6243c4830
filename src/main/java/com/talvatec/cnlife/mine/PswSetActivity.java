/*
 * Changes the password. setPsw checks the three inputs locally and posts MD5 hashes of the old and
 * new passwords. returnJsonResult passes the new password to SPUtils.setPsw only after the server
 * reports success. The psw field carries the new password from the request to the reply.
 */
package com.talvatec.cnlife.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码由服务器核对，新密码输入两次
 */
public class PswSetActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private EditText et_oldpsw, et_newpsw, et_newpsw2;
	/**
	 * Holds the new password from the last submit until the reply arrives; a later submit
	 * overwrites it.
	 */
	private String psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw_set);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("修改密码");
		et_oldpsw = (EditText) findViewById(R.id.et_oldpsw);
		et_newpsw = (EditText) findViewById(R.id.et_newpsw);
		et_newpsw2 = (EditText) findViewById(R.id.et_newpsw2);
		findViewById(R.id.bt_comit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.bt_comit:
			setPsw();
			break;
		}
	}

	private void setPsw() {
		// Input is trimmed, so surrounding spaces are ignored and an all-space entry counts as
		// empty.
		String oldpsw = et_oldpsw.getText().toString().trim();
		psw = et_newpsw.getText().toString().trim();
		// The checks run in order: old, new, then match. The first failure shows a toast and
		// nothing is sent.
		if (TextUtils.isEmpty(oldpsw)) {
			ToastUtils.showCustomToast("原密码不能为空");
		} else if (TextUtils.isEmpty(psw)) {
			ToastUtils.showCustomToast("新密码不能为空");
		} else if (!psw.equals(et_newpsw2.getText().toString().trim())) {
			ToastUtils.showCustomToast("两次输入密码不一致");
		} else {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS("oldpwd", MD5.hex_md5(oldpsw));
			creat.pS("newpwd", MD5.hex_md5(psw));
			// The server checks the old password's hash; the handler ignores the tag 1.
			creat.post("http://www.app-server.example:8092/cnlife/web/changePwd", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getBoolean and getString throw JSONException on a missing key, which lands in the
			// failure toast.
			if (jsonObject.getBoolean("state")) {
				SPUtils.setPsw(psw);
				ToastUtils.showCustomToast("修改成功");
				finish();
			} else {
				ToastUtils.showCustomToast(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			ToastUtils.showCustomToast("修改失败！");
		}
	}
}
