/*
 * Shows a searched member's profile and lets the user send them a friend request. onCreate reads
 * the memid and name extras, and initUI sets the title, disables the add button and posts a
 * details request tagged 1. returnJsonResult branches on that tag: tag 1 fills the profile, stores
 * the numeric member id and enables the button, while tag 2 reports the friend-request outcome.
 * addFriend sends the stored id, so it relies on a successful tag 1 response arriving first.
 */
package com.talvatec.cnlife.tongxunlu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.SearchMemberInforBean;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索 用户 展示
 * 
 */
public class SearchResult_UserActivity extends BaseNoTitleActivity implements
		MyPostUtil.OnJsonResultListener, View.OnClickListener {

	private View bt_addfriends;
	/**
	 * Numeric id taken from the details response; it stays 0 until a successful tag 1 reply and is
	 * sent as text in addFriend.
	 */
	private int meberId;
	private String memid;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		Intent intent = getIntent();
		memid = intent.getStringExtra("memid");
		name = intent.getStringExtra("name");
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		bt_addfriends = findViewById(R.id.bt_addfriends);
		bt_addfriends.setOnClickListener(this);

		// setOnClickListener makes the view clickable, so this must come after it to keep the
		// button inert until the profile has loaded.
		bt_addfriends.setClickable(false);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText(name);

		getInfor();
	}

	private void getInfor() {

		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memid);
		creat.post("http://www.server.example:8092/cnlife/web/inviterDetails", this, 1,
				this, true);
	}

	// 加好友
	private void addFriend() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("bindMemberId", meberId + "");
		creat.post("http://www.server.example:8092/cnlife/web/applyFriend", this, 2, this,
				true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addfriends:
			addFriend();
			break;

		case R.id.comm_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty response is dropped for both tags, so a failed details load leaves the button
		// disabled.
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		switch (tag) {
		case 1:
			// 解析结果
			SearchMemberInforBean parseObject = JSON.parseObject(json,
					SearchMemberInforBean.class);
			// When state is false nothing is shown and the button stays unclickable.
			if (parseObject.isState()) {
				meberId = parseObject.getMeberId();
				bt_addfriends.setClickable(true);
				setData(parseObject);
			}

			break;

		case 2:
			try {
				JSONObject jsonObject = new JSONObject(json);
				// On success the screen closes; otherwise the server's msg text is shown and the
				// user can retry.
				if (jsonObject.getBoolean("state")) {
					ToastUtils.showCustomToast("发送好友申请！");
					finish();
				} else {
					ToastUtils.showCustomToast(""
							+ jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				// malformed response is reported as a failure
				ToastUtils.showCustomToast("发送好友申请失败！");
			}

			break;
		default:
			break;
		}
	}

	private void setData(SearchMemberInforBean parseObject) {
		ImageLoader imageLoder = ILUtil.getImageLoder();
		DisplayImageOptions options = ILUtil.getOptionsRound();

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_company = (TextView) findViewById(R.id.tv_company);
		TextView tv_des = (TextView) findViewById(R.id.tv_des);
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);

		tv_name.setText(parseObject.getMemberNm());
		tv_company.setText(parseObject.getMemberCompany());
		tv_des.setText(parseObject.getMemberDesc());

		// The avatar URL is the upload base with the member's head path appended, loaded with the
		// shared rounded options.
		imageLoder.displayImage("http://www.server.example:8092/cnlife/upload/"
				+ parseObject.getMemberHead(), iv_head, options);
	}

}
