/*
 * Edits one profile field whose request key, current value and title come from intent extras. Save
 * trims the input, rejects empty text, checks the email format when the title is "邮箱", and posts
 * the token plus key=value to updateinfo. When the reply's state is true, it returns result code
 * 115 and closes.
 */
package com.talvatec.cnlife.mine;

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
 * 修改信息
 */
public class UpInforActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private EditText et_up;
	private String key;
	private String value;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_infor);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		value = intent.getStringExtra("value");
		title = intent.getStringExtra("title");
		initUI();
	}

	private void initUI() {
		// 返回
		findViewById(R.id.comm_back).setOnClickListener(this);
		// 设置标题
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		// 保存按钮
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("保存");
		tv_top_right.setOnClickListener(this);
		comm_title.setText(title);
		et_up = (EditText) findViewById(R.id.et_up);
		if (!TextUtils.isEmpty(value)) {
			et_up.setText(value);
			// Puts the cursor after the prefilled text.
			et_up.setSelection(value.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.comm_back:
			finish();
			break;
		// 保存
		case R.id.tv_top_right:
			upInfor();
			break;
		}

	}

	private void upInfor() {
		String upinfor  = et_up.getText().toString().trim();
		if(TextUtils.isEmpty(upinfor)){
			ToastUtils.showCustomToast("输入内容不能为空！");
		}else if("邮箱".equals(title)&&!MyUtils.isEmail(upinfor)){
			ToastUtils.showCustomToast("邮箱格式不对！");
		}else{
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS(key, upinfor);
			creat.post("http://www.app-server.example:8092/cnlife/web/updateinfo", UpInforActivity.this, 1, UpInforActivity.this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply or a parse error does nothing, so the screen stays open without a
		// message.
		if (MyUtils.isEmptyString(json)) {

		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getBoolean("state")) {
					// Result code 115 tells the caller the field was saved.
					setResult(115);
					finish();
				} else {
					ToastUtils.showCustomToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
			}
		}
	}
	
}
