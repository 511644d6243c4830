/*
 * Login screen that sends the mobile number and an MD5 hash of the password, then stores the
 * session the server returns. initUI prefills the mobile from SPUtils. A per-mobile row in the
 * local table other decides whether to check the remember box and refill the saved password. A
 * successful reply (tag 1) fills SPUtils, opens MainActivity, queues the push alias through
 * mHandler, saves the remember choice, logs into chat and closes this screen. A failed reply
 * clears the login flag and shows a toast. Each field's clear icon shows only while that field has
 * focus and text.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseNoTitleActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private EditText et_username;
	private SQLiteDatabase db;
	private EditText et_psw;
	private String username;
	private String psw;
	private Cursor cursor;
	private boolean nameFocus;
	private boolean pswFocus;
	private View iv_name_clean;
	private View iv_psw_clean;
	private CheckBox cb_rememberpsw;
	/**
	 * Message code used both for the first alias request after login and for its retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Any existing chat session is ended on entry, so the chat login after a successful reply
		// starts from a logged-out state.
		EaseMobHelp.getInstance().logout();
		initUI();
	}

	private void initUI() {
		findViewById(R.id.bt_logint).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_forget_psw).setOnClickListener(this);
		iv_psw_clean = findViewById(R.id.iv_psw_clean);
		iv_name_clean = findViewById(R.id.iv_name_clean);
		iv_name_clean.setOnClickListener(this);
		iv_psw_clean.setOnClickListener(this);
		cb_rememberpsw = (CheckBox) findViewById(R.id.cb_rememberpsw);
		et_username = (EditText) findViewById(R.id.et_username);
		et_username.setText(SPUtils.getMobile());
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The focus flag limits the clear icon to the focused field, so text set from code
				// while the field is unfocused, such as the refilled password, leaves the icon
				// hidden.
				if (nameFocus) {
					if (TextUtils.isEmpty(s)) {
						iv_name_clean.setVisibility(View.INVISIBLE);
					} else {
						iv_name_clean.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edit = (EditText) v;
				String str = edit.getText().toString().trim();
				// Gaining focus shows the clear icon only when there is trimmed text, and losing
				// focus always hides it; the flag read by the text watcher is updated last.
				if (hasFocus) {
					if (!TextUtils.isEmpty(str)) {
						iv_name_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_name_clean.setVisibility(View.INVISIBLE);
				}
				nameFocus = hasFocus;
			}
		});
		et_psw = (EditText) findViewById(R.id.et_psw);

		et_psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				EditText edit = (EditText) v;
				String str = edit.getText().toString().trim();
				if (hasFocus) {
					if (!TextUtils.isEmpty(str)) {
						iv_psw_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_psw_clean.setVisibility(View.INVISIBLE);
				}
				pswFocus = hasFocus;
			}
		});
		et_psw.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (pswFocus) {
					if (TextUtils.isEmpty(s)) {
						iv_psw_clean.setVisibility(View.INVISIBLE);
					} else {
						iv_psw_clean.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 查数据库
		String memberMobile = SPUtils.getMobile();
		db = CloudLifeApplication.getDB();
		// The remember choice is stored per mobile number, with column rememberpsw holding the
		// number and val holding "0" for remember or "1" for do not. With no saved mobile, or no
		// row for it, the box keeps its layout default.
		if (!TextUtils.isEmpty(memberMobile)) {
			cursor = db.query("other", null, "rememberpsw=?", new String[] { memberMobile }, null, null, null);
			if (cursor.moveToFirst()) {
				String values = MyUtils.getSFromCursor(cursor, "val");
				// A stored "1" leaves the box unchecked; "0" checks it and refills the password
				// saved at the last successful login.
				if ("1".endsWith(values)) {
					cb_rememberpsw.setChecked(false);
				} else {
					cb_rememberpsw.setChecked(true);
					String psw = SPUtils.getPsw();
					if (!MyUtils.isEmptyString(psw)) {
						et_psw.setText(psw);
					}
				}
			}
			cursor.close();
		}
		// 隐藏键盘
		final View ll_hideimm = findViewById(R.id.ll_hideimm);
		ll_hideimm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyUtils.hideIMM(v);
				// Returning false lets the touch carry on to the views below after the keyboard is
				// hidden.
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
		// 删除用户名的一个叉叉
		case R.id.iv_name_clean:
			et_username.setText("");
			break;
		// 删除密码的一个叉叉
		case R.id.iv_psw_clean:
			et_psw.setText("");
			break;
		case R.id.bt_logint:
			login();
			break;
		case R.id.tv_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.tv_forget_psw:// 忘记密码
			startActivity(new Intent(this, Forget_psw_Activity.class));
			break;
		}
	}

	private void login() {
		username = et_username.getText().toString();
		// Blank or all-space input is rejected, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(username.trim())) {
			ToastUtils.showCustomToast("用户名不能为空！");
		} else {
			psw = et_psw.getText().toString();
			if (TextUtils.isEmpty(psw.trim())) {
				ToastUtils.showCustomToast("密码不能为空！");
			} else {
				MyPostUtil creat = MyUtils.creat();
				creat.pS("mobile", username);
				// Only the hex MD5 of the password goes in the request; tag 1 routes the reply to
				// case 1 of returnJsonResult.
				creat.pS("pwd", MD5.hex_md5(psw));
				creat.post("http://api.example:8092/cnlife/web/login", this, 1, this, true);
			}
		}
	}

	/**
	 * 处理登录结果
	 */
	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply is dropped with no toast and no change to the login flag.
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean state = jsonObject.getBoolean("state");
					if (state) {
						// 记录按钮权限
						JSONArray jsonArray = jsonObject.getJSONArray("buttonList");
						SPUtils.setButtonList(jsonArray.toString());
						CloudLifeApplication.getI().finishActivity(MainActivity.getInstance());
						SPUtils.setToken(jsonObject.getString("token"));
						SPUtils.setMemId(jsonObject.getString("memId"));
						SPUtils.setIsCreat(jsonObject.getString("isUnitmng"));
						SPUtils.setMsgModel(jsonObject.getString("msgmodel"));
						SPUtils.setHead(jsonObject.getString("memberHead"));
						SPUtils.setName(jsonObject.getString("memberNm"));
						SPUtils.setMobile(jsonObject.getString("memberMobile"));
						// The garden fields are optional: a missing key or a JSON null is stored
						// as an empty string, so earlier values do not carry over.
						if (!jsonObject.isNull("gardencode")) {
							SPUtils.setGardenCode(jsonObject.getString("gardencode"));
						} else {
							SPUtils.setGardenCode("");
						}
						if (!jsonObject.isNull("gardenrole")) {
							SPUtils.setGardenRole(jsonObject.getString("gardenrole"));
						} else {
							SPUtils.setGardenRole("");
						}
						if (!jsonObject.isNull("gardenname")) {
							SPUtils.setGardenName(jsonObject.getString("gardenname"));
						} else {
							SPUtils.setGardenName("");
						}
						// 记录密码
						SPUtils.setPsw(psw);
						// An empty datasource clears the company code, which the home screen
						// checks before opening company-only features.
						String datasource = jsonObject.getString("datasource");
						if (MyUtils.isEmptyString(datasource)) {
							SPUtils.setCompanyCode("");
						} else {
							SPUtils.setCompanyCode(datasource);
						}
						SPUtils.setIsLogin(true);
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						// The alias is set through mHandler so that a retry can requeue the same
						// message. The mobile comes from the response, not from the typed text.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, jsonObject.getString("memberMobile")));
						// Runs after setMobile above, because it keys the table row by the mobile
						// now held in SPUtils.
						isRememberPswToDB();
						MobclickAgent.onEvent(this, "login_time");
						// Chat login errors are caught and logged, so the unblock setup and
						// finish() still run.
						try {
							EaseMobHelp.getInstance().login(jsonObject.getString("memberMobile"),
									jsonObject.getString("easemobmbmerpwd"));
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("login", "环信登录失败");
						}
						EaseMobHelp.getInstance().initUnBlockGroupId();
						finish();
					} else {
						SPUtils.setIsLogin(false);
						ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					SPUtils.setIsLogin(false);
					ToastUtils.showCustomToast("登陆失败！");
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 存储到数据库
	 */
	private void isRememberPswToDB() {
		// Upsert of the remember flag for the current mobile. The row is updated when the query
		// finds one and inserted otherwise. A checked box stores "0" and an unchecked one "1",
		// matching how initUI reads it.
		if (cb_rememberpsw != null && cb_rememberpsw.isChecked()) {// 要记住密码
			cursor = db.query("other", null, "rememberpsw=?", new String[] { String.valueOf(SPUtils.getMobile()) }, null,
					null, null);
			if (cursor.moveToFirst()) {
				db.execSQL("UPDATE other SET val=?  WHERE rememberpsw=?", new String[] { "0", SPUtils.getMobile() });// 存0
			} else {
				ContentValues values = new ContentValues();
				values.put("val", "0");
				values.put("rememberpsw", SPUtils.getMobile());
				db.insert("other", null, values);
			}
			cursor.close();
		} else {
			cursor = db.query("other", null, "rememberpsw=?", new String[] { String.valueOf(SPUtils.getMobile()) }, null,
					null, null);
			if (cursor.moveToFirst()) {
				db.execSQL("UPDATE other SET val=?  WHERE rememberpsw=?", new String[] { "1", SPUtils.getMobile() });// 存1
			} else {
				ContentValues values = new ContentValues();
				values.put("val", "1");
				values.put("rememberpsw", SPUtils.getMobile());
				db.insert("other", null, values);
			}
			cursor.close();
		}
	}

	/**
	 * 极光用
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {

			// For code 6002 the same alias is queued again after 10000 ms, so the request repeats
			// until another code comes back; every other code ends the retries.
			case 6002:
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 10000);
				break;
			}
		}
	};

	/**
	 * 极光推送用的
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
			}
		}
	};

}
