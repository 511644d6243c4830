/*
 * Shows short or long messages through one Toast with a custom layout, built on first use from the
 * application context and kept in static fields. Each public method calls getToast first, then
 * sets the shared TextView's text and the duration before show, so all messages reuse the same
 * Toast and view.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;

public class ToastUtils {
	private static Toast mToast;
	private static TextView tv;
	/**
	 * Builds the Toast and finds its TextView only when mToast is still null; later calls keep
	 * both instances.
	 */
	private static void getToast(){
		if(mToast==null) {
			mToast = new Toast(CloudLifeApplication.getI());

			// 1.设置Toast显示的位置
			mToast.setGravity(Gravity.BOTTOM, 0, 100);

			// 2.设置Toast显示的内容
			LayoutInflater mLayoutInflater = (LayoutInflater) CloudLifeApplication.getI().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.toast_layout, null);
			mToast.setView(view);
			tv = (TextView) view.findViewById(R.id.toast_content);
		}



	}
	/**
	 * 使用自定义Toast显示
	 * @param string
	 */
	public static void showCustomToast(String string) {
		getToast();

		tv.setText(string);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showLongCustomToast(String string){
		getToast();
		tv.setText(string);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * 获取数据失败提示
	 */
	public static void showWarn() {
		getToast();
		tv.setText("获取数据失败");
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

}
