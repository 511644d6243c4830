/*
 * Lets the user share a web link into a group as a new topic. The group id and name come from the
 * launching intent. The name becomes the screen title. Tapping the top-right button reads the
 * first field as the link and the second as optional text, checks them, and posts them with the
 * stored token. A successful reply under tag 1 closes this screen and the open publishing screen,
 * and refreshes the group feed screen.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.GroupDongtaiActivity;
import com.talvatec.cnlife.workergroup.PublishPostActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGardenUrlActivity extends BaseNoTitleActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    private EditText et_biaoti;
    private EditText et_neirong;
    /**
     * Read once in onCreate and sent as tpId with each post; it stays null if the intent lacks the
     * extra.
     */
    private String groupid;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post_url);
        imm = CloudLifeApplication.getImm();
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        String groupname = intent.getStringExtra("groupname");
        initUI(groupname);
    }

    private void initUI(String groupname) {
        findViewById(R.id.comm_back).setOnClickListener(this);
        TextView comm_title = (TextView) findViewById(R.id.comm_title);
        comm_title.setText(groupname);
        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setOnClickListener(this);
        tv_top_right.setText("发布");
        et_biaoti = (EditText) findViewById(R.id.et_biaoti);
        // Each field gets its own listener instance rather than a shared one.
        et_biaoti.setOnFocusChangeListener(new EditTextCleanHintListener());
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        et_neirong.setOnFocusChangeListener(new EditTextCleanHintListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.tv_top_right:
                publish();
                break;
        }
    }

    /**
     * The empty check comes before the format check, so a blank field gets its own message. For
     * example, "abc" passes the first check, fails MyUtils.isURL and shows the format toast. No
     * request is built until both checks pass.
     */
    private void publish() {
        String biaoti = et_biaoti.getText().toString();
        String neirong = et_neirong.getText().toString();
        if (!TextUtils.isEmpty(biaoti)) {
            if (MyUtils.isURL(biaoti)) {
                MyPostUtil creat = MyUtils.creat();
                // The content key is left out entirely when the text is empty, rather than being
                // sent as an empty value.
                if (!TextUtils.isEmpty(neirong)) {
                    creat.pS("topiContent", neirong);
                }

                creat.pS("tpType", 2 + "");
                creat.pS("tpId", groupid);
                creat.pS("url", biaoti);
                creat.pS("publishTp", 1 + "");
                creat.pS("opctype", String.valueOf(1));
                creat.pS("token", SPUtils.getTK());
                // Tag 1 is what returnJsonResult switches on, and this activity receives the reply
                // as listener.
                creat.post("http://cnlife-api.example:8092/cnlife/web/addTopic", this, 1, this, true);
            } else {
                ToastUtils.showCustomToast("网址格式错误，请修改。");
            }
        } else {
            ToastUtils.showCustomToast("网址不能为空！");
        }
    }

    @Override
    public void returnJsonResult(String message, int tag) {
        // An empty reply is dropped without any toast, and tags other than 1 are ignored.
        if (!MyUtils.isEmptyString(message)) {
            switch (tag) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // getBoolean throws JSONException if "state" is missing or not a boolean,
                        // and getString does the same for a missing "msg". Both cases fall to the
                        // catch and show the generic failure toast.
                        if (jsonObject.getBoolean("state")) {
                            ToastUtils.showCustomToast("发布成功！");
                            // The shared picture list is cleared and result code 106 is set before
                            // finish, so the calling screen receives that code.
                            Constans.publish_pics.clear();
                            setResult(106);
                            // This relies on the static instances of the publishing and feed
                            // screens to close one and refresh the other.
                            PublishPostActivity.getInstance().finish();
                            GroupDongtaiActivity.getInstance().refreshData();
                            finish();
                        } else {
                            ToastUtils.showCustomToast("发布失败！" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showCustomToast("发布失败！");
                    }
                    break;
            }
        }
    }
}
