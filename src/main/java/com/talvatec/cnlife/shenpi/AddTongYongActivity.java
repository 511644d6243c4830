/*
 * General approval form that passes its layout, its title and type 5 (auditTp) to
 * ShenPiFormActivity, and supplies two required text fields that are sent as "tp" and "dsc".
 */
package com.talvatec.cnlife.shenpi;

import android.text.TextUtils;
import android.widget.EditText;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.ToastUtils;

/**
 * 我的通用审批
 */
public class AddTongYongActivity extends ShenPiFormActivity {

    private EditText et_tongyong, et_mingxi;

    public AddTongYongActivity() {
        super(R.layout.activity_add_tong_yong, "我的通用审批", 5);
    }

    @Override
    protected void initFields() {
        et_tongyong = (EditText) findViewById(R.id.et_tongyong);
        et_mingxi = (EditText) findViewById(R.id.et_mingxi);
    }

    @Override
    protected boolean putFields(MyPostUtil creat) {
        String type = et_tongyong.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showCustomToast("请填写申请内容");
            return false;
        }
        String mingxi = et_mingxi.getText().toString().trim();
        if (TextUtils.isEmpty(mingxi)) {
            ToastUtils.showCustomToast("请填写审批详情");
            return false;
        }
        creat.pS("dsc", mingxi);
        creat.pS("tp", type);
        return true;
    }
}
