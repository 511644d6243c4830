/*
 * Runs the first step of password recovery. getCode checks the phone number, remembers it, clears
 * sessionId and posts with tag 2; a successful reply stores the server's sessionId and starts a
 * resend countdown on the button. checkCode posts with tag 1 only once a sessionId exists and the
 * phone field still matches the number the code was sent to. A successful check opens
 * Forget_psw_next_Activity with that phone and closes this screen. Both replies arrive in
 * returnJsonResult, which tells them apart by tag.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步：手机号、获取验证码、输入验证码，服务器认可后进入下一步设置新密码
 */
public class Forget_psw_Activity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private EditText et_phone, et_code;
	private Button bt_code;
	/** 获取验证码时的手机号和会话，校验验证码时一并提交 */
	private String mobile, sessionId;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 when it reaches zero, so the next
	 * request starts a full countdown.
	 */
	private int totaltime = 60;
	private final Handler handler = new Handler();
	/**
	 * Each run decrements the counter and re-posts itself one second later. Starting from 60, the
	 * first run shows 59. The run that brings it to 0 restores the button text, re-enables the
	 * button and stops posting.
	 */
	private final Runnable timer = new Runnable() {
		public void run() {
			totaltime--;
			if (totaltime <= 0) {
				totaltime = 60;
				bt_code.setText("获取验证码");
				bt_code.setEnabled(true);
			} else {
				bt_code.setText("重新发送（" + totaltime + "）");
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw_);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		// Touching the background hides the keyboard. Returning false lets the touch go on to
		// other handlers.
		findViewById(R.id.ll_touch).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyUtils.hideIMM(v);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.bt_code:
			getCode();
			break;
		case R.id.bt_next:
			checkCode();
			break;
		}
	}

	private void getCode() {
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showCustomToast("手机号码不能为空");
		} else if (!MyUtils.isMobileNum(phone)) {
			ToastUtils.showCustomToast("手机号码格式不对");
		} else {
			// sessionId is cleared before the request, so checkCode refuses to run until this new
			// request succeeds.
			mobile = phone;
			sessionId = "";
			MyPostUtil creat = MyUtils.creat();
			creat.pS("mobile", phone);
			creat.pS("type", "3");
			creat.post("http://api.example:8092/cnlife/web/getCode", this, 2, this, true);
			// The button stays disabled while the request is pending. It is re-enabled by
			// returnJsonResult on failure, or by the timer when the countdown ends.
			bt_code.setEnabled(false);
		}
	}

	private void checkCode() {
		String code = et_code.getText().toString().trim();
		// Editing the phone field after a code was requested makes it differ from mobile, which
		// forces a new code request.
		if (TextUtils.isEmpty(sessionId) || !et_phone.getText().toString().trim().equals(mobile)) {
			ToastUtils.showCustomToast("请先获取验证码");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showCustomToast("验证码不能为空");
		} else {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("mobile", mobile);
			creat.pS("sendCode", code);
			creat.pS("sessionId", sessionId);
			creat.post("http://api.example:8092/cnlife/web/checkCode", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// ok stays false for an empty, unparsable or refused reply. That is the condition that
		// re-enables the code button at the end for tag 2.
		boolean ok = false;
		if (!MyUtils.isEmptyString(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				ok = jsonObject.getBoolean("state");
				if (!ok) {
					ToastUtils.showCustomToast(jsonObject.optString("msg"));
				} else if (tag == 2) {
					sessionId = jsonObject.getString("sessionId");
					ToastUtils.showCustomToast("获取成功,注意查收短信");
					// The countdown starts after a short delay; its first tick shows 59.
					handler.postDelayed(timer, 10);
				} else {
					Intent intent = new Intent(this, Forget_psw_next_Activity.class);
					intent.putExtra("phone", mobile);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				ok = false;
				ToastUtils.showCustomToast("获取数据失败");
			}
		}
		// This covers every failure of the code request, including an empty reply that skipped the
		// try block.
		if (tag == 2 && !ok) {
			bt_code.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops the runnable from touching the button after the activity
		// is gone.
		handler.removeCallbacks(timer);
		super.onDestroy();
	}
}
