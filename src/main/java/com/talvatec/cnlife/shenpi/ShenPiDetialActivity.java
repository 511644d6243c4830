/*
 * Shows one approval, fetched by auditNo, and lets the viewer approve, reject or withdraw it.
 * getDetial posts with tag 1 and check posts with tag 2. returnJsonResult toasts the msg on a
 * false state, refetches the details after a successful action, and otherwise passes the object to
 * setData. setData fills the header, the type-specific field lines from FIELDS, the pictures, the
 * flow rows and the visibility of the action buttons. pics and picMinis are shared by PicAdapter
 * and the full-screen viewer.
 */
package com.talvatec.cnlife.shenpi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批详情。extras：id 审批编号 auditNo；needCheck 1 我审批的（可同意、拒绝），2 我发起的（可撤销）
 */
public class ShenPiDetialActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    private static final String UPLOAD = "http://approval.example:8092/cnlife/upload/";
    /**
     * Indexed by auditTp; for example, 5 is the type sent by AddTongYongActivity. setData maps any
     * value outside 0–5 to 0.
     */
    private static final String[] TYPES = {"审批", "请假", "报销", "出差", "物品领用", "通用审批"};
    /** 各审批类型要显示的字段：标签、字段名 */
    private static final String[][] FIELDS = {
            {"申请内容", "tp", "审批详情", "dsc"},
            {"请假类型", "tp", "开始时间", "stime", "结束时间", "etime", "请假天数", "auditData", "请假事由", "dsc"},
            {"报销类别", "tp", "报销金额", "auditData", "费用明细", "dsc"},
            {"出差地点", "tp", "开始时间", "stime", "结束时间", "etime", "出差天数", "auditData", "出差事由", "dsc"},
            {"物品用途", "tp", "领用详情", "dsc"},
            {"申请内容", "tp", "审批详情", "dsc"}};

    private String auditNo;
    /**
     * 1 means opened as approver and 2 as initiator, which is also the default when the extra is
     * absent.
     */
    private int needCheck;
    private ImageView iv_head;
    private TextView tv_name, tv_liucheng, tv_bianhao, tv_liyou;
    private View rl_pic_content, rl_agree, rl_jujue, tv_chexiao;
    private LinearLayout lv_liucheng;
    private ComputeHeightGrideView gv_pics;
    /**
     * Full-size URLs for the viewer and thumbnail URLs for the grid are built together, so the
     * same index means the same picture in both.
     */
    private final List<String> pics = new ArrayList<String>();
    private final List<String> picMinis = new ArrayList<String>();
    private PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_pi_detial);
        auditNo = getIntent().getStringExtra("id");
        needCheck = getIntent().getIntExtra("needCheck", 2);
        initUI();
        getDetial();
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("审批详情");
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_liucheng = (TextView) findViewById(R.id.tv_liucheng);
        tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
        tv_liyou = (TextView) findViewById(R.id.tv_liyou);
        rl_pic_content = findViewById(R.id.rl_pic_content);
        lv_liucheng = (LinearLayout) findViewById(R.id.lv_liucheng);
        rl_agree = findViewById(R.id.rl_agree);
        rl_jujue = findViewById(R.id.rl_jujue);
        tv_chexiao = findViewById(R.id.tv_chexiao);
        rl_agree.setOnClickListener(this);
        rl_jujue.setOnClickListener(this);
        tv_chexiao.setOnClickListener(this);
        gv_pics = (ComputeHeightGrideView) findViewById(R.id.gv_pics);
        picAdapter = new PicAdapter();
        gv_pics.setAdapter(picAdapter);
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShenPiDetialActivity.this, ImagePagerActivity.class);
                // The grid position indexes pics directly, because both lists are filled in the
                // same loop.
                intent.putExtra("image_urls", pics.toArray(new String[pics.size()]));
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    private void getDetial() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("auditNo", auditNo);
        creat.post("http://approval.example:8092/cnlife/web/auditDetails", this, 1, this, true);
    }

    /** @param checkTp 1同意 2拒绝 3撤销 */
    private void check(String checkTp, String remark) {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("auditNo", auditNo);
        creat.pS("checkTp", checkTp);
        creat.pS("remark", remark);
        creat.post("http://approval.example:8092/cnlife/web/checkAudit", this, 2, this, true);
    }

    /** 同意或拒绝：填写审批意见，拒绝时必填 */
    private void showCheckDialog(final String checkTp) {
        // Only "1" counts as agree; any other code gets the reject title and a required remark.
        final boolean agree = "1".equals(checkTp);
        final EditText et_remark = new EditText(this);
        et_remark.setHint(agree ? "审批意见（选填）" : "拒绝理由");
        new AlertDialog.Builder(this).setTitle(agree ? "同意" : "拒绝").setView(et_remark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = et_remark.getText().toString().trim();
                        // An empty reject reason only shows a toast and sends nothing; AlertDialog
                        // buttons dismiss the dialog by default, so the user has to reopen it.
                        if (!agree && TextUtils.isEmpty(remark)) {
                            ToastUtils.showCustomToast("请填写拒绝理由");
                            return;
                        }
                        check(checkTp, remark);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.rl_agree:
                showCheckDialog("1");
                break;
            case R.id.rl_jujue:
                showCheckDialog("2");
                break;
            case R.id.tv_chexiao:
                new AlertDialog.Builder(this).setMessage("确定撤销这条审批吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Withdrawal sends checkTp 3 with an empty remark, and only after
                                // the confirm dialog.
                                check("3", "");
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        JSONObject o = JSON.parseObject(json);
        if (o == null) {
            return;
        }
        // getBooleanValue reads a missing "state" as false, so such a reply shows its msg.
        if (!o.getBooleanValue("state")) {
            ToastUtils.showCustomToast(o.getString("msg"));
        } else if (tag == 2) {
            ToastUtils.showCustomToast("操作成功");
            // After any successful action the details are fetched again, so the status text, the
            // flow and the buttons reflect the server state rather than being changed locally.
            getDetial();
        } else {
            setData(o);
        }
    }

    private void setData(JSONObject o) {
        int tp = o.getIntValue("auditTp");
        // Clamping keeps both TYPES[tp] and FIELDS[tp] in range for an unknown auditTp.
        if (tp < 0 || tp >= TYPES.length) {
            tp = 0;
        }
        tv_name.setText(o.getString("memberNm") + "的" + TYPES[tp]);
        String head = o.getString("memberHead");
        if (!TextUtils.isEmpty(head)) {
            ILUtil.getImageLoder().displayImage(UPLOAD + head, iv_head, ILUtil.getOptionsRound());
        }
        // isOver drives both the status text and the buttons: "2" is pending, "1-3" withdrawn,
        // "1-2" rejected, and anything else is shown as agreed.
        String isOver = o.getString("isOver");
        tv_liucheng.setText(getOverText(isOver, o.getString("checkNm")));
        tv_bianhao.setText("审批编号：" + auditNo);

        StringBuilder sb = new StringBuilder();
        String[] fields = FIELDS[tp];
        // Steps by two, taking the label and then the key; for tp 0 this gives "label：tp value"
        // and "label：dsc value". Missing keys print as empty through nonNull, and the submit time
        // comes last so the text has no trailing newline.
        for (int i = 0; i < fields.length; i += 2) {
            sb.append(fields[i]).append("：").append(nonNull(o.getString(fields[i + 1]))).append("\n");
        }
        sb.append("提交时间：").append(nonNull(o.getString("addTime")));
        tv_liyou.setText(sb.toString());

        // Cleared first because setData runs again after every successful action.
        pics.clear();
        picMinis.clear();
        JSONArray picList = o.getJSONArray("picList");
        if (picList != null) {
            for (int i = 0; i < picList.size(); i++) {
                JSONObject pic = picList.getJSONObject(i);
                String mini = pic.getString("picMini");
                pics.add(UPLOAD + pic.getString("pic"));
                // Falls back to the full picture when picMini is empty.
                picMinis.add(UPLOAD + (TextUtils.isEmpty(mini) ? pic.getString("pic") : mini));
            }
        }
        rl_pic_content.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
        picAdapter.notifyDataSetChanged();

        // 审批流程：发起人，然后各审批人
        lv_liucheng.removeAllViews();
        addFlowRow(o.getString("memberNm") + "  发起申请", o.getString("addTime"), null);
        JSONArray checkList = o.getJSONArray("checkList");
        if (checkList != null) {
            for (int i = 0; i < checkList.size(); i++) {
                JSONObject c = checkList.getJSONObject(i);
                String state = c.getString("checkState");
                String text = "1".equals(state) ? "已同意" : "2".equals(state) ? "已拒绝" : "待审批";
                addFlowRow(c.getString("memberNm") + "  " + text, c.getString("checkTime"), c.getString("remark"));
            }
        }

        boolean waiting = "2".equals(isOver);
        // Approve and reject appear only when opened as approver, still pending, and the current
        // member id equals checkId. Withdraw appears only for the initiator while pending. For
        // example, isOver "1-2" hides all three.
        boolean canCheck = needCheck == 1 && waiting && SPUtils.getMemId().equals(o.getString("checkId"));
        rl_agree.setVisibility(canCheck ? View.VISIBLE : View.GONE);
        rl_jujue.setVisibility(canCheck ? View.VISIBLE : View.GONE);
        tv_chexiao.setVisibility(needCheck == 2 && waiting ? View.VISIBLE : View.GONE);
    }

    private void addFlowRow(String title, String time, String remark) {
        TextView row = new TextView(this);
        StringBuilder sb = new StringBuilder(title);
        if (!TextUtils.isEmpty(time)) {
            sb.append("    ").append(time);
        }
        if (!TextUtils.isEmpty(remark)) {
            sb.append("\n意见：").append(remark);
        }
        row.setText(sb.toString());
        // 8 dp converted to pixels; at density 2.0 the padding is 16 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        lv_liucheng.addView(row);
    }

    /**
     * Any isOver other than the three listed codes, null included, reads as agreed.
     */
    private static String getOverText(String isOver, String checkNm) {
        if ("2".equals(isOver)) {
            return "等待 " + checkNm + " 审批";
        } else if ("1-3".equals(isOver)) {
            return "审批完成（撤销）";
        } else if ("1-2".equals(isOver)) {
            return "审批完成（拒绝）";
        }
        return "审批完成（同意）";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Thumbnail grid; the shared item layout's label and name views are hidden for every cell.
     */
    class PicAdapter extends CommonAdapter {
        PicAdapter() {
            super(ShenPiDetialActivity.this, R.layout.shenpi_grid_item);
        }

        @Override
        public int getCount() {
            return picMinis.size();
        }

        @Override
        public void getView(View convertView, int position) {
            MyUtils.getViewFromVH(convertView, R.id.tv_label).setVisibility(View.GONE);
            MyUtils.getViewFromVH(convertView, R.id.tv_membername).setVisibility(View.GONE);
            ImageView iv_pic = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_pic);
            ILUtil.getImageLoder().displayImage(picMinis.get(position), iv_pic, ILUtil.getOptionsSquere());
        }
    }
}
