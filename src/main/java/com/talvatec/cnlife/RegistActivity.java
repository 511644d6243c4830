/*
 * Runs a phone sign-up screen: the user asks for an SMS code, then submits phone, real name and
 * code to the server. Both requests post through MyPostUtil, and the replies come back to
 * returnJsonResult, told apart by tabId (2 for the code request, 1 for registration). The code
 * reply supplies sessionId, which registration requires, and starts a countdown that locks the
 * code button. A successful registration saves the account in SPUtils and the local database, sets
 * a push alias, and opens MainActivity.
 */
package com.talvatec.cnlife;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseNoTitleActivity implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener {
	private EditText et_phone, et_relname, et_code;
	private Button bt_code;
	private View iv_name_clean, iv_relname_clean;
	/**
	 * trim and name hold the phone and name checked by regist, so the success branch of
	 * returnJsonResult can save them. sessionId is set only by a successful code reply and cleared
	 * on each new code request.
	 */
	private String trim, name, sessionId, newmobile;
	/**
	 * telFocus and nameFocus mirror field focus so the text watchers show a clear icon only in the
	 * focused field. timeruning stops a second code reply from starting a second countdown.
	 */
	private boolean nameFocus, telFocus, timeruning;
	private Handler handler;
	private Runnable runnable;
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Seconds left on the code countdown. The first run counts down from 60, and each finished run
	 * resets it to 120.
	 */
	private int totaltime = 60;

	/**
	 * Sets the push alias on the main thread. Both the first attempt and any delayed retry arrive
	 * here as MSG_SET_ALIAS messages carrying the alias string.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			// For result code 0, or any code not listed, nothing more happens. For 6002, the same
			// alias is queued again on mHandler ten seconds later, so retries repeat until another
			// code is returned.
			switch (code) {
			case 0:
				break;
			case 6002:
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		prepareTimer();
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so the runnable does not touch bt_code after the
		// activity is gone.
		handler.removeCallbacks(runnable);
	}

	private void initUI() {
		// 号码
		et_phone = (EditText) findViewById(R.id.et_username);
		et_code = (EditText) findViewById(R.id.et_code);
		et_relname = (EditText) findViewById(R.id.et_relname);
		findViewById(R.id.bt_logint).setOnClickListener(this);
		// 去登陆
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		iv_name_clean = findViewById(R.id.iv_name_clean);
		iv_relname_clean = findViewById(R.id.iv_relname_clean);
		iv_name_clean.setOnClickListener(this);
		iv_relname_clean.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips text changes made while the field is unfocused, such as the clear icon's
				// setText(""), so that only the focus listener controls the icon then.
				if (telFocus) {
					if (TextUtils.isEmpty(s)) {
						iv_name_clean.setVisibility(View.INVISIBLE);
					} else {
						iv_name_clean.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		et_relname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (nameFocus) {
					if (TextUtils.isEmpty(s)) {
						iv_relname_clean.setVisibility(View.INVISIBLE);
					} else {
						iv_relname_clean.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText edit = (EditText) v;
				// Empty also covers a field holding only spaces, so focusing such a field leaves
				// the clear icon hidden.
				boolean b = edit.getText().toString().trim().equals("");
				if (hasFocus) {
					if (!b) {
						iv_name_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_name_clean.setVisibility(View.INVISIBLE);
				}
				telFocus = hasFocus;
			}
		});

		et_relname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText edit = (EditText) v;
				boolean b = edit.getText().toString().trim().equals("");
				if (hasFocus) {
					if (!b) {
						iv_relname_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_relname_clean.setVisibility(View.INVISIBLE);
				}
				nameFocus = hasFocus;
			}
		});

		findViewById(R.id.ll_touch).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击事件隐藏软键盘
				MyUtils.hideIMM(v);
				// Returning false lets the touch carry on to other handlers after the keyboard is
				// hidden.
				return false;
			}
		});
	}

	private void prepareTimer() {
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				// Each tick shows the decremented value and reposts itself one second later, so
				// the first tick shows 59. When the count reaches 0, the tick already posted is
				// removed, the label and blue button are restored, and the count becomes 120.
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
					bt_code.setBackgroundResource(R.drawable.select_roundcorner_blue);
					handler.removeCallbacks(this);
				}
			}
		};
	}

	private void getCode() {
		newmobile = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(newmobile)) {
			ToastUtils.showCustomToast("手机号码不能为空");
		} else if (!MyUtils.isMobileNum(newmobile)) {
			ToastUtils.showCustomToast("手机号码格式不对");
		} else {
			MyPostUtil creat = MyUtils.creat();
			// Passes a different phone check than regist's pattern. Type "1" is sent with every
			// code request, and tabId 2 routes the reply to the sessionId branch.
			creat.pS("mobile", newmobile);
			creat.pS("type", "1");
			creat.post("http://api.example:8092/cnlife/web/getCode", this, 2, this, true);
			// The button stays unclickable until the reply arrives. A failed, unparseable or empty
			// reply makes it clickable again.
			bt_code.setClickable(false);
			bt_code.setBackgroundResource(R.drawable.shap_roundcorner_gray);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_name_clean:
			et_phone.setText("");
			break;
		case R.id.iv_relname_clean:
			et_relname.setText("");
			break;
		case R.id.bt_code:
			// Clears any earlier session so that a code from an older request cannot be used to
			// register.
			sessionId = "";
			getCode();
			break;
		case R.id.tv_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.comm_back:
			finish();
			break;
		case R.id.bt_logint:
			regist();
			break;
		}
	}

	private void regist() {
		trim = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Accepts only 11 digits starting with 13, 14, 15 or 18. For example, 13812345678 passes,
		// while 17012345678 or a 10-digit number fails before any other check runs.
		Pattern p = Pattern.compile("^(13|15|18|14)[0-9]{9}$");
		Matcher m = p.matcher(trim);
		if (!m.find()) {
			ToastUtils.showCustomToast("请填写正确的手机号码！");
			return;
		}

		name = et_relname.getText().toString().trim();
		if (MyUtils.isEmptyString(name)) {
			ToastUtils.showCustomToast("请填写您的真实姓名");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showCustomToast("验证码不能为空");
			return;
		}
		MyPostUtil creat = MyUtils.creat();
		creat.pS("mobile", trim);
		creat.pS("memberNm", name);
		creat.pS("sendCode", code);

		// Without a sessionId from a successful code reply, the request is not sent. Instead the
		// code button is re-enabled so the user can fetch a new code.
		if (!TextUtils.isEmpty(sessionId)) {
			creat.pS("sessionId", sessionId);
			creat.post("http://api.example:8092/cnlife/web/reg", this, 1, this, true);
		} else {
			bt_code.setClickable(true);
			bt_code.setBackgroundResource(R.drawable.select_roundcorner_blue);
			ToastUtils.showCustomToast("验证码失效,请重新获取");
		}
	}

	// 当记住密码变成0
	private void isRememberPswToDB() {
		// Upserts a row in table "other" keyed by the mobile number in SPUtils, setting val to
		// "0". An existing row is updated, otherwise a new row is inserted. It must run after
		// SPUtils.setMobile in the success branch so the new number is the key.
		SQLiteDatabase db = CloudLifeApplication.getDB();
		Cursor cursor = db.query("other", null, "rememberpsw=?",
				new String[] { String.valueOf(SPUtils.getMobile()) }, null, null, null);
		if (cursor.moveToFirst()) {
			db.execSQL("UPDATE other SET val=?  WHERE rememberpsw=?", new String[] { "0", SPUtils.getMobile() });
		} else {
			ContentValues values = new ContentValues();
			values.put("val", "0");
			values.put("rememberpsw", SPUtils.getMobile());
			db.insert("other", null, values);
		}
		cursor.close();
	}

	@Override
	public void returnJsonResult(String jsonStr, int tabId) {
		if (!MyUtils.isEmptyString(jsonStr)) {
			switch (tabId) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// A reply without "state", or a successful reply missing any field read below,
					// throws JSONException and only shows the failure toast. Fields saved before
					// the missing one stay written.
					if (jsonObject.getBoolean("state")) {
						ToastUtils.showCustomToast("注册成功！");

						JSONArray jsonArray = jsonObject.getJSONArray("buttonList");

						SPUtils.setButtonList(jsonArray.toString());

						SPUtils.setToken(jsonObject.getString("token"));
						SPUtils.setMemId(jsonObject.getString("memberId"));
						SPUtils.setIsCreat("");
						SPUtils.setHead("");
						SPUtils.setName(name);
						SPUtils.setPsw("123456");
						SPUtils.setCompanyCode("");
						SPUtils.setMobile(trim);
						SPUtils.setGardenCode(jsonObject.getString("gardencode"));
						SPUtils.setGardenName(jsonObject.getString("gardenname"));
						SPUtils.setGardenRole(jsonObject.getString("gardenrole"));
						SPUtils.setIsLogin(true);
						// The alias set for push is the registered phone number. It is queued on
						// mHandler and retried there if needed.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, trim));
						isRememberPswToDB();
						// Runs before MainActivity is started, so the new screen is launched after
						// the exit call returns.
						CloudLifeApplication.getI().exit();
						
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						MobclickAgent.onEvent(this, "register_time");
						// 环信
						EaseMobHelp.getInstance().login(trim, jsonObject.getString("easemobmbmerpwd"));
						finish();
					} else {
						ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("获取数据失败");
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject.getBoolean("state")) {
						sessionId = jsonObject.getString("sessionId");
						ToastUtils.showCustomToast("获取成功,注意查收短信");
						// A reply that arrives while a countdown is running keeps the new
						// sessionId but does not start a second timer. The 10 ms delay starts the
						// first tick almost at once.
						if (!timeruning) {
							handler.postDelayed(runnable, 10);
						}
					} else {
						bt_code.setClickable(true);
						bt_code.setBackgroundResource(R.drawable.select_roundcorner_blue);
						ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					bt_code.setClickable(true);
					bt_code.setBackgroundResource(R.drawable.select_roundcorner_blue);
					ToastUtils.showCustomToast("获取数据失败");
				}
				break;

			default:
				break;
			}
		} else if (tabId == 2) {
			bt_code.setClickable(true);
		}
	}
}
