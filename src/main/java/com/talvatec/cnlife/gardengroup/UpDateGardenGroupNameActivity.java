/*
 * Edits either a group's name or its description, depending on the "isupname" extra. On confirm,
 * the trimmed text is sent through GardenGroupHttpApi.upGroupData, with the other field passed as
 * an empty string. On a reply whose state is true, the screen sets result 111 and finishes. In
 * name mode it first broadcasts the new name under the "com.sxkj.cloud.upinfor" action.
 */
package com.talvatec.cnlife.gardengroup;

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
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateGardenGroupNameActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener, View.OnClickListener {

    /**
     * "1" selects name mode; any other value, including null, selects description mode.
     */
    private String isupname;
    private String groupid;
    private TextView tv_title;
    private EditText et_update;
    private String title;
    /**
     * Set in onClick and read later in returnJsonResult, so the broadcast carries the same text
     * that was sent.
     */
    private String trim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_date_group_name);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        isupname = intent.getStringExtra("isupname");
        groupid = intent.getStringExtra("groupid");
        initUI();
    }

    private void initUI() {
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_cancle).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        et_update = (EditText) findViewById(R.id.et_update);
        tv_title.setText(title);
    }
    /**
     * upGroupData takes the description before the name, the reverse of this method's parameters.
     */
    private void upDate(String groupNm,String groupDesc){
        GardenGroupHttpApi.upGroupData(groupDesc,groupNm,groupid,this, 1, this,true);
    }

    @Override
    public void returnJsonResult(String message, int tag) {
        // The tag is not checked, so any reply to this listener is handled as the update result.
        // An empty reply does nothing.
        if (!MyUtils.isEmptyString(message)){
            try {
                JSONObject jsonObject=new JSONObject(message);
                if (jsonObject.getBoolean("state")){
                    setResult(111);
                    if ("1".equals(isupname)){
                        Intent intent = new Intent();
                        intent.putExtra("grouptitle", trim);
                        intent.setAction("com.sxkj.cloud.upinfor");
                        sendBroadcast(intent);
                    }
                    finish();
                }else {
                    ToastUtils.showCustomToast("操作失败！");
                }
            } catch (JSONException e) {
                ToastUtils.showCustomToast("操作失败！");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_ok:
                // Trimming turns whitespace-only input such as "   " into an empty string, which
                // the next check rejects.
                trim = et_update.getText().toString().trim();
                if (TextUtils.isEmpty(trim)){
                    ToastUtils.showCustomToast("内容不能为空");
                }else {
                    if ("1".equals(isupname)){
                        // For example, with isupname "1" and input " Roses ", this calls
                        // upGroupData("", "Roses", groupid, ...).
                        upDate(trim,"");
                    }else {
                        upDate("",trim);
                    }
                }
                break;
            case R.id.bt_cancle:
                finish();
                break;
        }
    }
}
