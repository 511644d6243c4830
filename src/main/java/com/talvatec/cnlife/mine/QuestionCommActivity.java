/*
 * Sends a feedback report. onClick rejects empty text and posts the text with its kind.
 * returnJsonResult closes the screen on success or shows the server's message.
 */
package com.talvatec.cnlife.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
 * 意见反馈：异常或意见，加上内容
 */
public class QuestionCommActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private RadioButton rb_yichang;
	private EditText et_jianyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_comm);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("意见反馈");
		rb_yichang = (RadioButton) findViewById(R.id.rb_yichang);
		et_jianyi = (EditText) findViewById(R.id.et_jianyi);
		findViewById(R.id.bt_comit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.bt_comit:
			String content = et_jianyi.getText().toString().trim();
			// The text is trimmed first, so whitespace-only feedback is rejected.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showCustomToast("反馈内容不能为空");
			} else {
				MyPostUtil creat = MyUtils.creat();
				creat.pS("token", SPUtils.getTK());
				// The kind is "1" when the exception button is checked and "2" otherwise,
				// including when neither button is checked.
				creat.pS("tp", rb_yichang.isChecked() ? "1" : "2");
				creat.pS("content", content);
				creat.post("http://www.app-server.example:8092/cnlife/web/addFeedback", this, 1, this, true);
			}
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing state or msg throws JSONException and shows the failure toast.
			if (jsonObject.getBoolean("state")) {
				ToastUtils.showCustomToast("提交成功，感谢您的反馈");
				finish();
			} else {
				ToastUtils.showCustomToast(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			ToastUtils.showCustomToast("提交失败！");
		}
	}
}
