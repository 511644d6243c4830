/*
 * Lets the user pick approvers for one form type from the company's departments and members.
 * getMembers posts a single query, and returnJsonResult flattens the reply into rows, with each
 * department header followed by its members, which MyAdapter renders. Tapping a member toggles it
 * in chosen, matched by member id. Confirming replaces the AddCurrentIds list for this type with
 * chosen, in tap order. chosen is seeded from that same list in onCreate, so earlier picks show as
 * checked once the rows load.
 */
package com.talvatec.cnlife.shenpi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.lightoffice.beans.Constants;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人：列出公司的部门和成员，勾选的成员按勾选顺序作为审批人，
 * 点“确定”后写回 AddCurrentIds 中该类表单的审批人
 */
public class AddShenPiRenActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * Form type from the "type" extra, defaulting to 1. It picks which AddCurrentIds list is read
     * at start and refilled on confirm.
     */
    private int type;
    /** 部门（BuMenBean）行和成员（MemberBean）行 */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Selected members in tap order. Membership is decided by memberId, so a freshly loaded member
     * object still matches an earlier pick. ShenPiFormActivity.commit sends the first entry as
     * checkNm.
     */
    private final List<BuMenListBean.MemberBean> chosen = new ArrayList<BuMenListBean.MemberBean>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shen_pi_ren);
        type = getIntent().getIntExtra("type", 1);
        // Seeded before the request goes out, so the rows are drawn already checked when the reply
        // arrives.
        chosen.addAll(AddCurrentIds.getI().getChoiseIds(type, false));
        initUI();
        getMembers();
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.comm_title)).setText(TextUtils.isEmpty(title) ? "选择审批人" : title);
        TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("确定");
        tv_top_right.setOnClickListener(this);
        ListView lv_mems = (ListView) findViewById(R.id.lv_mems);
        adapter = new MyAdapter();
        lv_mems.setAdapter(adapter);
        lv_mems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Department rows fall through and do nothing, and isEnabled also disables them.
                Object row = rows.get(position);
                if (row instanceof BuMenListBean.MemberBean) {
                    BuMenListBean.MemberBean member = (BuMenListBean.MemberBean) row;
                    // Toggle example: with chosen [7, 3], tapping member 7 removes it, leaving
                    // [3]. Tapping it again appends it, giving [3, 7], so the tap order changes.
                    int index = indexOfChosen(member.getMemberId());
                    if (index >= 0) {
                        chosen.remove(index);
                    } else {
                        chosen.add(member);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** 查询公司的部门及成员 */
    private void getMembers() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        // Uses tag 1, and the reply is handled in returnJsonResult.
        creat.post(Constants.URL_queryMemlist, this, 1, this, true);
    }

    /**
     * Linear scan by member id that returns -1 when the member is absent. Taps only add absent
     * members, so no id appears twice.
     */
    private int indexOfChosen(int memberId) {
        for (int i = 0; i < chosen.size(); i++) {
            if (chosen.get(i).getMemberId() == memberId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.tv_top_right:
                // Clears and refills the list for this type, so deselections take effect as well
                // as new picks. Leaving with the back button skips this step.
                List<BuMenListBean.MemberBean> persons = AddCurrentIds.getI().getChoiseIds(type, false);
                persons.clear();
                persons.addAll(chosen);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply leaves the rows unchanged. A reply with false state shows its msg, and a
        // null bean does nothing.
        if (!MyUtils.isEmptyString(json)) {
            BuMenListBean bean = JSON.parseObject(json, BuMenListBean.class);
            if (bean != null && bean.isState()) {
                // Rebuilt from scratch; for example, department A with members m1 and m2 gives [A,
                // m1, m2, B, ...]. A department with a null member list shows as a header only.
                rows.clear();
                if (bean.getBumenList() != null) {
                    for (BuMenListBean.BuMenBean bumen : bean.getBumenList()) {
                        rows.add(bumen);
                        if (bumen.getMemberList() != null) {
                            rows.addAll(bumen.getMemberList());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (bean != null) {
                ToastUtils.showCustomToast(bean.getMsg());
            }
        }
    }

    class MyAdapter extends CommonAdapter {
        MyAdapter() {
            super(AddShenPiRenActivity.this, R.layout.shenpi_ren_item);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Only member rows can be clicked.
            return rows.get(position) instanceof BuMenListBean.MemberBean;
        }

        @Override
        public void getView(View convertView, int position) {
            TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            CheckBox cb_choice = (CheckBox) MyUtils.getViewFromVH(convertView, R.id.cb_choice);
            Object row = rows.get(position);
            // Views are recycled, so each branch resets typeface, background and checkbox
            // visibility; otherwise a header's bold style or hidden box could carry over to a
            // member row.
            if (row instanceof BuMenListBean.MemberBean) {
                BuMenListBean.MemberBean member = (BuMenListBean.MemberBean) row;
                tv_name.setText(member.getMemberNm());
                tv_name.setTypeface(Typeface.DEFAULT);
                convertView.setBackgroundResource(android.R.color.transparent);
                cb_choice.setVisibility(View.VISIBLE);
                cb_choice.setChecked(indexOfChosen(member.getMemberId()) >= 0);
            } else {
                tv_name.setText(((BuMenListBean.BuMenBean) row).getBumenNm());
                tv_name.setTypeface(Typeface.DEFAULT_BOLD);
                convertView.setBackgroundResource(R.color.sp_section);
                cb_choice.setVisibility(View.GONE);
            }
        }
    }
}
