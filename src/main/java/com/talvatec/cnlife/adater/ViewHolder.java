/*
 * Wraps one inflated row and offers chained setters that look up a child by id and fill it with
 * text, an image URL or a status label. get() inflates a row only when no recycled view is passed
 * in, and stores the new holder in the view's tag under the layout id, so later calls with that
 * view return the same holder. Both setActivityBMStatus overloads turn their input into a fixed
 * label and write it through setText.
 */
package com.talvatec.cnlife.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.Date;

/** CommonAdapter的一行：控件按id缓存 */
public class ViewHolder {

	private static final String TIME = "yyyy-MM-dd HH:mm";
	private final View convertView;

	private ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	/** 复用行时取回它的ViewHolder */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled convertView is reused as it is; its holder was stored under this same
		// layoutId key when the view was first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			convertView.setTag(layoutId, new ViewHolder(convertView));
		}
		return (ViewHolder) convertView.getTag(layoutId);
	}

	View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = MyUtils.getViewFromVH(convertView, viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setActivityImg(int viewId, String imageUrl) {
		ImageView iv = MyUtils.getViewFromVH(convertView, viewId);
		ILUtil.displayImage(imageUrl, iv);
		return this;
	}

	/** 活动状态：报名截止前"报名中"，开始前"报名截止"，结束前"进行中"，之后"已结束" */
	public ViewHolder setActivityBMStatus(int viewId, String stime, String etime, String overtime) {
		// The checks run in the order end, over, start. With over 10:00, start 12:00, end 18:00
		// and now 11:00: now is not after end, not before over, but is before start, so the label
		// is "报名截止". A date that comes back null makes its branch skip.
		Date now = new Date();
		Date start = DateUtils.fmtStrToDate(stime, TIME);
		Date end = DateUtils.fmtStrToDate(etime, TIME);
		Date over = DateUtils.fmtStrToDate(overtime, TIME);
		String status;
		if (end != null && now.after(end)) {
			status = "已结束";
		} else if (over != null && now.before(over)) {
			status = "报名中";
		} else if (start != null && now.before(start)) {
			status = "报名截止";
		} else {
			status = "进行中";
		}
		return setText(viewId, status);
	}

	/** 审核状态：0待审核，1审核通过，2审核不通过 */
	public ViewHolder setActivityBMStatus(int viewId, int verifystatus) {
		// Any code other than 0, 1 or 2 leaves the label empty.
		String status = "";
		if (verifystatus == 0) {
			status = "待审核";
		} else if (verifystatus == 1) {
			status = "审核通过";
		} else if (verifystatus == 2) {
			status = "审核不通过";
		}
		return setText(viewId, status);
	}
}
