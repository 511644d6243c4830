/*
 * A platform date picker dialog with the given callback and starting date, titled 选择日期 after
 * construction.
 */
package com.talvatec.cnlife.customview;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选择日期的对话框（审批表单的开始、结束时间）
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        setTitle("选择日期");
    }
}
