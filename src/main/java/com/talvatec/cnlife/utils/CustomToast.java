/*
 * Shows text in one shared, centred Toast built from R.layout.toast_tip. inits must run first,
 * since it creates the Handler, the cancel Runnable and the Context that showToast uses.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.cnlife.R;

/**
 * 自定义toast提示信息
 */
public class CustomToast
{
	private Context cxt;
	private Handler mHandler;
	private Runnable r;
	private Toast mToast;
	volatile static CustomToast instence;

	public static CustomToast getInstance()
	{
		synchronized (CustomToast.class)
		{
			if (instence == null)
			{
				instence = new CustomToast();
			}
		}
		return instence;
	}

	public void inits(Context context)
	{
		mHandler = new Handler();
		r = new Runnable()
		{
			public void run()
			{
				mToast.cancel();
			}
		};
		cxt = context;
	}

	public void showToast(String text, int duration)
	{
		// Drops any cancel still pending from an earlier call, so that old timer cannot hide this
		// message early.
		mHandler.removeCallbacks(r);
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_tip, null);
		TextView tvToastText = (TextView) layout.findViewById(R.id.tvToastText);
		tvToastText.setText(text);
		if (mToast != null)
		{
			tvToastText.setText(text);
		}
		else
		{
			mToast = new Toast(cxt);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(layout);
		// Cancels the toast after duration milliseconds; the one-argument overload passes 3500.
		mHandler.postDelayed(r, duration);
		mToast.show();
	}

	public void showToast(String mes)
	{
		showToast(mes, 3500);
	}

	public void hideToast()
	{
		if (mToast != null)
		{
			mToast.cancel();
		}
		// Guards against hideToast running before inits has set r.
		if (r != null)
			mHandler.removeCallbacks(r);
	}
}
