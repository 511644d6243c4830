/*
 * Shows an AlertDialog with the date picker and 24-hour time picker from a caller-supplied layout,
 * and writes the confirmed choice into a text field as year-month-day hour:minute. Each overload
 * presets the pickers and adds a confirm button only when the touched view's id matches the
 * expected id, then shows the dialog. Confirming formats the pickers, updates the field, dismisses
 * the dialog and calls the optional listener.
 */
package com.talvatec.cnlife.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvatec.cnlife.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间及日期选择封装
 */
public class DateSelectUtil {
	volatile static DateSelectUtil instence;
	View view;

	public static DateSelectUtil getInstance() {
		
		synchronized (DateSelectUtil.class) {
			if (instence == null) {
				instence = new DateSelectUtil();
			}
		}
		return instence;
	}


	/** 添加时间选择 */

	@SuppressLint("NewApi")
	public void selectdate(View touchview, int touchviewid,
			final EditText etEditText, String title,
			AlertDialog.Builder builder, View flateView,OnDateSelectSureListener listener) {
		
		final OnDateSelectSureListener sureListener = listener;
		// The layout is kept in a field and must contain R.id.date_picker and R.id.time_picker,
		// because the lookups below rely on them.
		view = flateView;
		final DatePicker datePicker =  (DatePicker) view
				.findViewById(R.id.date_picker);
		
		 datePicker.setCalendarViewShown(false);
		final TimePicker timePicker =  (TimePicker) view
				.findViewById(R.id.time_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Pickers start at the current moment, and no change listener is passed to init.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		// Without a match no confirm button is set here, so the dialog shows the pickers but
		// cannot write a value.
		if (touchview.getId() == touchviewid) {
			int inType = etEditText.getInputType();
			// Switches the input type to TYPE_NULL and straight back to the saved type, then puts
			// the cursor at the end of the current text.
			etEditText.setInputType(InputType.TYPE_NULL);
			etEditText.setInputType(inType);
			etEditText.setSelection(etEditText.getText().length());
			builder.setTitle(title);
		
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					StringBuffer sb = new StringBuffer();
					// DatePicker months are zero-based, hence the +1: month 0 is written as 01,
					// and %02d pads day 7 to 07.
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					sb.append("  ");
					sb.append(String.format("%02d:%02d",
							timePicker.getCurrentHour(),
							timePicker.getCurrentMinute()));
					Log.e("data:", sb.toString());
					Date select =MyUtils.getDateFromTime(sb.toString());
					// A parsed time earlier than now only shows a toast, so the field keeps its
					// old text and the listener is not called. A null parse result is accepted as
					// is.
					if(select!=null&&new Date().after(select)){
						ToastUtils.showCustomToast("选择的时间不能比当前时间早");
					}else{
						etEditText.setText(sb);
						dialog.dismiss();
						if(sureListener!=null)
							sureListener.sure();
					}
					
					
				}
			});
		
			
		}
		Dialog dialog = builder.create();

		dialog.show();
	}

	@SuppressLint("NewApi")
	public void selectdate(View touchview, int touchviewid, final TextView textView,
			String title, AlertDialog.Builder builder, View flateView,OnDateSelectSureListener listener) {
		
		final OnDateSelectSureListener sureListener = listener;
		view = flateView;
		final DatePicker datePicker =  (DatePicker) view
				.findViewById(R.id.date_picker);
		
		 datePicker.setCalendarViewShown(false);
		final TimePicker timePicker =  (TimePicker) view
				.findViewById(R.id.time_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		if(TextUtils.isEmpty(textView.getText()))
			cal.setTimeInMillis(System.currentTimeMillis());
		else
		cal.setTimeInMillis(DateUtils.fmtStrToDate(textView.getText().toString(),"yyyy-MM-dd HH:mm").getTime());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		if (touchview.getId() == touchviewid) {
			
			builder.setTitle(title);
		
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					StringBuffer sb = new StringBuffer();
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					sb.append(" ");
					sb.append(String.format("%02d:%02d",
							timePicker.getCurrentHour(),
							timePicker.getCurrentMinute()));
					Log.e("data:", sb.toString());
					textView.setText(sb);
					dialog.dismiss();
					if(sureListener!=null)
						sureListener.sure();
				}
			});
		
			
		}
		Dialog dialog = builder.create();

		dialog.show();
	}

	
	public interface OnDateSelectSureListener{
		void sure();
	}

}
