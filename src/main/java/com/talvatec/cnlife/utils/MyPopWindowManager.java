/*
 * Shows a full-screen popup anchored to the bottom of an Activity with camera, album and cancel
 * entries taken from a layout. The first two entries close the popup and then call the matching
 * OnImageBack method. Cancel only closes it. getI hands out one shared instance, but show builds a
 * new PopupWindow on every call, so no popup state carries over between calls.
 */
package com.talvatec.cnlife.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.R;

/** 底部弹出"拍照 / 从相册选择 / 取消" */
public class MyPopWindowManager {

	private static MyPopWindowManager instance;

	/**
	 * Synchronized lazy creation, so two threads calling first at the same time still get one
	 * instance.
	 */
	public static synchronized MyPopWindowManager getI() {
		if (instance == null) {
			instance = new MyPopWindowManager();
		}
		return instance;
	}

	public interface OnImageBack {
		void fromCamera();

		void fromPhotoAlbum();
	}

	/** cameraText、albumText为空时用布局里的文字 */
	public void show(Activity activity, final OnImageBack back, String cameraText, String albumText) {
		View view = activity.getLayoutInflater().inflate(R.layout.sex_popupwindows, null);
		// Both sizes are MATCH_PARENT, so the popup covers the whole window. Together with the
		// translucent background set next, this dims everything behind the layout's entries.
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0x80000000));
		TextView camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
		TextView album = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
		if (!MyUtils.isEmptyString(cameraText)) {
			camera.setText(cameraText);
		}
		if (!MyUtils.isEmptyString(albumText)) {
			album.setText(albumText);
		}
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the callback runs, so it is already gone when the
				// callback opens the camera or another screen.
				pop.dismiss();
				back.fromCamera();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				back.fromPhotoAlbum();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Anchored to the decor view with zero offsets, so the content sits at the bottom edge of
		// the Activity's window.
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
