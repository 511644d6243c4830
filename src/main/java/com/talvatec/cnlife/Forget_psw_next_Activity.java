/*
 * Second step of password recovery: it shows the phone number passed in the intent extra "phone",
 * takes the new password twice, and posts the MD5 hex of it to the server together with the stored
 * token and that phone number. Two pairs of text and focus listeners keep each field's clear icon
 * visible only while that field has focus and holds text. On a reply whose state is true, the
 * session values are written through SPUtils, the local "other" table is updated, an alias is
 * registered through mHandler, chat login is tried, and MainActivity replaces this screen. A reply
 * with a false state shows the server's msg instead.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码下一步
 */
public class Forget_psw_next_Activity extends BaseNoTitleActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Phone number from the launching intent; it is shown in et_username, and setPSW sends that
     * view's text rather than this field.
     */
    private String phone;
    private TextView et_username;
    private View tv_psw_clean;
    private View iv_relname_clean;
    private EditText et_psw2;
    private EditText et_psw;
    /**
     * Kept in step with focus by the focus listeners; the text watchers read these flags so that
     * typing changes only the focused field's clear icon.
     */
    private boolean psw2Focus;//是否得到焦点
    private boolean pswfocus;//是否得到焦点
    /**
     * Application-wide database from CloudLifeApplication, used here only by isRememberPswToDB.
     */
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Trimmed plain new password, kept from setPSW until the reply arrives so that
     * returnJsonResult can store it with SPUtils.setPsw.
     */
    private String psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw_next_);
        this.phone = getIntent().getStringExtra("phone");
        initUI();
    }

    private void initUI() {
        this.db = CloudLifeApplication.getDB();
        findViewById(R.id.comm_back).setOnClickListener(this);
        this.et_username = (TextView) findViewById(R.id.et_username);
        this.tv_psw_clean = findViewById(R.id.tv_psw_clean);
        this.tv_psw_clean.setOnClickListener(this);
        this.iv_relname_clean = findViewById(R.id.iv_relname_clean);
        this.iv_relname_clean.setOnClickListener(this);
        et_username.setText(this.phone);

        this.et_psw2 = (EditText) findViewById(R.id.et_psw2);
        //设置删除按钮的显示
        this.et_psw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while the field is unfocused are ignored, so the icon hidden on
                // focus loss stays hidden.
                if (Forget_psw_next_Activity.this.psw2Focus) {
                    if (TextUtils.isEmpty(s)) {
                        Forget_psw_next_Activity.this.iv_relname_clean.setVisibility(View.INVISIBLE);
                    } else {
                        Forget_psw_next_Activity.this.iv_relname_clean.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        //设置焦点改变监听器
        this.et_psw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edit = (EditText) v;
                String str = edit.getText().toString().trim();
                // Gaining focus shows the icon only when the trimmed text is non-empty, and losing
                // focus always hides it; the flag is set last, so the watcher uses the new focus
                // state on the next edit.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(str)) {
                        Forget_psw_next_Activity.this.iv_relname_clean.setVisibility(View.VISIBLE);
                    }
                } else {
                    Forget_psw_next_Activity.this.iv_relname_clean.setVisibility(View.INVISIBLE);
                }
                Forget_psw_next_Activity.this.psw2Focus = hasFocus;

            }
        });

        // Same clear-icon logic as et_psw2, here paired with tv_psw_clean and pswfocus.
        this.et_psw = (EditText) findViewById(R.id.et_psw);
        //设置删除按钮的显示
        this.et_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Forget_psw_next_Activity.this.pswfocus) {
                    if (TextUtils.isEmpty(s)) {
                        Forget_psw_next_Activity.this.tv_psw_clean.setVisibility(View.INVISIBLE);
                    } else {
                        Forget_psw_next_Activity.this.tv_psw_clean.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        //设置焦点改变监听器
        this.et_psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText edit = (EditText) v;
                String str = edit.getText().toString().trim();
                if (hasFocus) {
                    if (!TextUtils.isEmpty(str)) {
                        Forget_psw_next_Activity.this.tv_psw_clean.setVisibility(View.VISIBLE);
                    }
                } else {
                    Forget_psw_next_Activity.this.tv_psw_clean.setVisibility(View.INVISIBLE);
                }
                Forget_psw_next_Activity.this.pswfocus = hasFocus;

            }
        });


        findViewById(R.id.bt_commit).setOnClickListener(this);
        // Touching the background hides the soft keyboard; returning false leaves the touch
        // unconsumed for other handlers.
        findViewById(R.id.ll_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyUtils.hideIMM(v);
                return false;
            }
        });
    }

    /**
     * 设置密码
     */
    private void setPSW() {
        // Validation stops at the first failure, with a toast for each case, checked in this
        // order: empty new password, empty confirmation, then mismatch. Both inputs are trimmed,
        // so "abc " and "abc" count as equal.
        this.psw = this.et_psw.getText().toString().trim();
        if (TextUtils.isEmpty(this.psw)) {
            ToastUtils.showCustomToast("新密码不能为空");
            return;
        }
        String psw2 = this.et_psw2.getText().toString().trim();
        if (TextUtils.isEmpty(psw2)) {
            ToastUtils.showCustomToast("请再次输入新密码");
            return;
        }
        if (!this.psw.equals(psw2)) {
            ToastUtils.showCustomToast("两次输入密码不一致");
            return;
        }
        // The server receives only the hash, never the plain password; the reply comes back
        // through returnJsonResult with tag 1.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("mobile", this.et_username.getText().toString());
        creat.pS("newpwd", MD5.hex_md5(this.psw));
        creat.post("http://server.example:8092/cnlife/web/changepwdTo", this, 1, this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                setPSW();
                break;
            case R.id.iv_relname_clean:
                // The clear icons only empty their own field; the text watcher then hides the icon
                // if that field has focus.
                this.et_psw2.setText("");
                break;
            case R.id.comm_back:
                finish();
                break;
            case R.id.tv_psw_clean:
                this.et_psw.setText("");
                break;
        }
    }

    /**
     * Updates val to "0" on every row of table other whose rememberpsw equals the stored mobile,
     * or inserts one such row when none matches. It is called after SPUtils.setMobile, so the key
     * is the mobile from the reply.
     */
    private void isRememberPswToDB() {
        this.cursor = this.db.query("other", null, "rememberpsw=?", new String[]{String.valueOf(SPUtils.getMobile())}, null, null, null);
        if (this.cursor.moveToFirst()) {
            this.db.execSQL("UPDATE other SET val=?  WHERE rememberpsw=?", new String[]{"0", SPUtils.getMobile()});
        } else {
            ContentValues values = new ContentValues();
            values.put("val", "0");
            values.put("rememberpsw", SPUtils.getMobile());
            this.db.insert("other", null, values);
        }
        this.cursor.close();
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply is ignored without feedback. If a required key such as token, memId or
        // buttonList is missing, a JSONException shows the generic failure toast, and any SPUtils
        // values written before that key stay written.
        if (!MyUtils.isEmptyString(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getBoolean("state")) {
                    SPUtils.setToken(jsonObject.getString("token"));
                    SPUtils.setMemId(jsonObject.getString("memId"));
                    SPUtils.setIsCreat(jsonObject.getString("isUnitmng"));
                    SPUtils.setHead(jsonObject.getString("memberHead"));
                    SPUtils.setName(jsonObject.getString("memberNm"));
                    SPUtils.setPsw(this.psw);
                    String datasource = jsonObject.getString("datasource");
                    // An empty datasource is stored as an empty company code.
                    if (MyUtils.isEmptyString(datasource))
                        SPUtils.setCompanyCode("");
                    else
                        SPUtils.setCompanyCode(datasource);
                    SPUtils.setMobile(jsonObject.getString("memberMobile"));
                    SPUtils.setButtonList(jsonObject.getJSONArray("buttonList").toString());
                    // The three garden keys may be missing or JSON null; isNull is true in both
                    // cases, so "" is stored instead of throwing.
                    SPUtils.setGardenCode(jsonObject.isNull("gardencode") ? "" : jsonObject.getString("gardencode"));
                    SPUtils.setGardenRole(jsonObject.isNull("gardenrole") ? "" : jsonObject.getString("gardenrole"));
                    SPUtils.setGardenName(jsonObject.isNull("gardenname") ? "" : jsonObject.getString("gardenname"));
                    SPUtils.setIsLogin(true);
                    // The alias is registered through mHandler so that mAliasCallback can post a
                    // retry to the same handler.
                    this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_SET_ALIAS, jsonObject.getString("memberMobile")));
                    isRememberPswToDB();
                    // A chat login failure is only logged and does not stop the switch to
                    // MainActivity.
                    try {
                        EaseMobHelp.getInstance().login(jsonObject.getString("memberMobile"), jsonObject.getString("easemobmbmerpwd"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("login", "环信登录失败");
                    }
                    EaseMobHelp.getInstance().initUnBlockGroupId();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                ToastUtils.showCustomToast("获取数据失败");
            }
        }
    }

    /**
     * Message code that mHandler turns into an alias registration, with the alias carried in
     * msg.obj.
     */
    private final static int MSG_SET_ALIAS = 1001;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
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
            // Code 6002 posts the same alias again after 10 * 1000 ms, which is 10 seconds. Any
            // other code ends the attempt, so retries continue only for as long as 6002 keeps
            // coming back.
            switch (code) {
                case 6002:
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            10 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

}
