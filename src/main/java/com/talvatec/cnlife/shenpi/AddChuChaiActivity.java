/*
 * The business-trip request form, built on the shared approval form with form type 3. initFields
 * binds the views. Date picks store startDay and endDay as comparable ints and reject a reversed
 * range. putFields returns false after a toast at the first missing input, or adds five fields to
 * the request and returns true.
 */
package com.talvatec.cnlife.shenpi;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.customview.MyDatePickerDialog;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.Calendar;

/**
 * 我的出差
 */
public class AddChuChaiActivity extends ShenPiFormActivity {

    private EditText et_place, et_num, et_liyou;
    private TextView tv_start_time, tv_end_time;
    /** 选中的日期，按 年*10000+月*100+日 记，0 为未选 */
    private int startDay, endDay;

    public AddChuChaiActivity() {
        // Passes the layout, the screen title and form type 3.
        super(R.layout.activity_shen_pi_chu_chai, "我的出差", 3);
    }

    @Override
    protected void initFields() {
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
        et_place = (EditText) findViewById(R.id.et_place);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_num = (EditText) findViewById(R.id.et_num);
        et_liyou = (EditText) findViewById(R.id.et_liyou);
    }

    /** 选开始或结束日期；结束早于开始的日期不采用 */
    private void showDate(final boolean isStart) {
        Calendar c = Calendar.getInstance();
        new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so the packed value keeps the 0-based month. Month index
                // 2, day 5 gives year*10000+205, which still orders correctly because month and
                // day stay below 100.
                int day = year * 10000 + monthOfYear * 100 + dayOfMonth;
                // Adds 1 only for display, without zero padding: month index 2, day 5 shows as
                // year-3-5.
                String text = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                if (isStart) {
                    // endDay 0 means no end date yet, so there is nothing to compare. The strict
                    // comparison lets start and end fall on the same day.
                    if (endDay != 0 && day > endDay) {
                        MyDialogManager.getI().showWarnDialog(AddChuChaiActivity.this, "开始时间不能比结束时间晚");
                        return;
                    }
                    startDay = day;
                    tv_start_time.setText(text);
                } else {
                    if (startDay != 0 && day < startDay) {
                        MyDialogManager.getI().showWarnDialog(AddChuChaiActivity.this, "结束时间不能比开始时间早");
                        return;
                    }
                    endDay = day;
                    tv_end_time.setText(text);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected boolean putFields(MyPostUtil creat) {
        String place = et_place.getText().toString().trim();
        if (TextUtils.isEmpty(place)) {
            ToastUtils.showCustomToast("请填写出差地点");
            return false;
        }
        // The 0 sentinel is what marks a date as not yet picked.
        if (startDay == 0) {
            ToastUtils.showCustomToast("请选择开始时间");
            return false;
        }
        if (endDay == 0) {
            ToastUtils.showCustomToast("请选择结束时间");
            return false;
        }
        String num = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showCustomToast("请填写天数");
            return false;
        }
        String liyou = et_liyou.getText().toString().trim();
        if (TextUtils.isEmpty(liyou)) {
            ToastUtils.showCustomToast("请填写事由");
            return false;
        }
        creat.pS("dsc", liyou);
        // The day count is sent as typed and is not checked against the chosen range.
        creat.pS("auditData", num);
        // Sends the displayed text, for example year-3-5, not the packed int.
        creat.pS("stime", tv_start_time.getText().toString());
        creat.pS("etime", tv_end_time.getText().toString());
        // The trip place goes under the tp key.
        creat.pS("tp", place);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                showDate(true);
                break;
            case R.id.rl_end_time:
                showDate(false);
                break;
            default:
                // Other views, such as back or submit, are handled by the form base.
                super.onClick(v);
                break;
        }
    }
}
