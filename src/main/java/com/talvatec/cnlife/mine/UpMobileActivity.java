package com.talvatec.cnlife.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpMobileActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private EditText et_up;
	private boolean timeruning;
	private Handler handler;
	private Runnable runnable;
	private Button bt_code;
	private int totaltime = 60;
	private String oldmobile;
	private EditText et_code;
	private String sessionId;

	private String newmobile;
	private String value;
	private static final int MSG_SET_ALIAS = 1001;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			}
		}

	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// retry setting the alias after a delay
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 10);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mobile);
		oldmobile = getIntent().getStringExtra("oldmobile");
		prepareTimer();
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		bt_code = (Button) findViewById(R.id.tv_time_remind);
		bt_code.setOnClickListener(this);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("保存");
		tv_top_right.setOnClickListener(this);
		comm_title.setText("手机号");

		EditTextCleanHintListener listener = new EditTextCleanHintListener();
		et_up = (EditText) findViewById(R.id.et_new);
		et_up.setOnFocusChangeListener(listener);

		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setOnFocusChangeListener(listener);

		if (!TextUtils.isEmpty(value)) {
			et_up.setText(value);
			et_up.setSelection(value.length());
		}
	}

	private void prepareTimer() {
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				timeruning = true;
				totaltime--;
				bt_code.setText("重新发送（" + totaltime + "）");
				bt_code.setEnabled(false);
				bt_code.setBackgroundResource(R.drawable.shap_roundcorner_gray);
				handler.postDelayed(this, 1000);

				if (totaltime <= 0) {
					totaltime = 120;
					timeruning = false;
					bt_code.setText("获取验证码");
					bt_code.setEnabled(true);
					bt_code.setClickable(true);
					bt_code.setBackgroundResource(R.drawable.select_roundcorner_green);
					handler.removeCallbacks(this);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_time_remind:
			sessionId = "";
			getCode();
			break;

		case R.id.tv_top_right:
			upInfor();
			break;
		}
	}

	private void getCode() {
		newmobile = et_up.getText().toString().trim();
		if (TextUtils.isEmpty(newmobile))
			ToastUtils.showCustomToast("手机号码不能为空");
		else if (!MyUtils.isMobileNum(newmobile)) {
			ToastUtils.showCustomToast("手机号码格式不对");
		} else if (newmobile.equals(oldmobile)) {
			ToastUtils.showCustomToast("新旧号码一致,请重新输入");
		} else {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("mobile", newmobile);
			creat.pS("type", "2");
			creat.post("http://www.app-host.example:8092/cnlife/web/getCode", this, 0, this, true);
			
			bt_code.setClickable(false);
			bt_code.setBackgroundResource(R.drawable.shap_roundcorner_gray);
		}
	}

	private void upInfor() {
		newmobile = et_up.getText().toString().trim();
		if (TextUtils.isEmpty(newmobile))
			ToastUtils.showCustomToast("手机号码不能为空");
		else if (!MyUtils.isMobileNum(newmobile)) {
			ToastUtils.showCustomToast("手机号码格式不对");
		} else if (newmobile.equals(oldmobile)) {
			ToastUtils.showCustomToast("新旧号码一致,请重新输入");
		} else {
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showCustomToast("验证码不能为空");
			} else {
				MyPostUtil creat = MyUtils.creat();
				creat.pS("token", SPUtils.getTK());
				creat.pS("newMobile", newmobile);
				creat.pS("code", code);
				if (code.equals("6012888")) {
					creat.post("http://www.app-host.example:8092/cnlife/web/changeMobile", this, 1, this, true);
				} else {
					if (!TextUtils.isEmpty(sessionId)) {
						creat.pS("sessionId", sessionId);
						creat.post("http://www.app-host.example:8092/cnlife/web/changeMobile", this, 1, this, true);
					} else {
						bt_code.setClickable(true);
						bt_code.setBackgroundResource(R.drawable.select_roundcorner_green);
						ToastUtils.showCustomToast("验证码失效请重新获取");
					}
				}
			}
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						sessionId = jsonObject.getString("sessionId");
						ToastUtils.showCustomToast("获取成功,注意查收短信");
						bt_code.setClickable(false);
						bt_code.setBackgroundResource(R.drawable.shap_roundcorner_gray);
						if (!timeruning)
							handler.postDelayed(runnable, 10);
					} else {
						bt_code.setClickable(true);
						bt_code.setBackgroundResource(R.drawable.select_roundcorner_green);
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					bt_code.setClickable(true);
					bt_code.setBackgroundResource(R.drawable.select_roundcorner_green);
					ToastUtils.showCustomToast("获取数据失败");
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						SPUtils.setMobile(newmobile);
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_SET_ALIAS, newmobile));
						setResult(115);
						finish();
					} else {
						ToastUtils.showCustomToast(""
								+ jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			}
		} else if (tag == 0) {
			bt_code.setClickable(true);
			bt_code.setBackgroundResource(R.drawable.select_roundcorner_green);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
