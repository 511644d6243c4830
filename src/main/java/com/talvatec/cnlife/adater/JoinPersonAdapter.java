/*
 * Lists group members, putting each member's name and head picture into a row. CommonAdapter
 * supplies the recycled row, and getView here only fills it.
 */
package com.talvatec.cnlife.adater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.GroupMemberItem;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyTextUtils;
import com.talvatec.cnlife.utils.MyUtils;

import java.util.List;

public class JoinPersonAdapter extends CommonAdapter {

	private List<GroupMemberItem> list;

	public JoinPersonAdapter(Context context, int layoutId, List<GroupMemberItem> data) {
		super(context, layoutId);
		this.list = data;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return list.size();
	}

	@Override
	public void getView(View convertView, int position) {
		GroupMemberItem bean = list.get(position);
		ImageView iv_userhead = MyUtils.getViewFromVH(convertView, R.id.iv_userhead);
		TextView tv_membername = MyUtils.getViewFromVH(convertView, R.id.tv_membername);
		MyTextUtils.setText(tv_membername, bean.getMemberNm());
		// Member head paths are appended to a fixed server base to form the full picture address.
		ILUtil.displayImage("http://app.example:8092/cnlife/" + bean.getMemberHead(), iv_userhead);
	}

}
