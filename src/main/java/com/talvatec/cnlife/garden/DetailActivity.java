/*
 * Requests one activity on creation and fills the slideshow and text fields when the reply tagged
 * 0 arrives. A sign-up sent from the popup form comes back tagged 1 and raises the shown count.
 * Both replies land in returnJsonResult, which sets ab and enternum for the click handler, so the
 * sign-up and map taps do nothing until ab is set. A comment added in AddCommonActivity is
 * inserted into the comment section on return.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.beans.CommonBean;
import com.talvatec.cnlife.beans.PicBean;
import com.talvatec.cnlife.customview.SlideShowView;
import com.talvatec.cnlife.map.Map_LoactionActivity;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情: an activity with its pictures, its place on the map, sign-up (报名) with the number
 * signed up, its sign-up list (ActivityEnterPage), its comments (ActivityCommon) and 发表评论
 * (AddCommonActivity). Extra "activityid"; callers may also pass "tabIndex" and "position". It
 * never returns RESULT_OK, so the lists that open it keep their rows.
 */
public class DetailActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	/**
	 * Indexed by the activity's tp minus one, so tp "2" shows 沙龙.
	 */
	private static final String[] TYPES = { "聚会", "沙龙", "培训", "路演", "其他" };
	/**
	 * Request code that onActivityResult matches against the comment screen's result.
	 */
	private final int REQUESTCOMMON = 2;
	private String activityid;
	private ActivityBean ab;
	/**
	 * Sign-up count copied from ab and raised locally after a successful sign-up, so the label
	 * updates without reloading.
	 */
	private int enternum;
	private SlideShowView ssv;
	private TextView tvTitle, tvTP, tvContent, tvAddress, tvContact, tvTel,
			tvDate, tvStopDate, tvBMNum, tvBM;
	private LinearLayout llCommon;
	private PopupWindow mPopupWindow;
	private EditText etUserName, etMobile, etCompany, etEnterremark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		activityid = getIntent().getStringExtra("activityid");
		((TextView) findViewById(R.id.comm_title)).setText("活动详情");
		((ImageView) findViewById(R.id.iv_top_right)).setVisibility(View.INVISIBLE);
		ssv = (SlideShowView) findViewById(R.id.slideshowView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTP = (TextView) findViewById(R.id.tvTP);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvStopDate = (TextView) findViewById(R.id.tvStopDate);
		tvBMNum = (TextView) findViewById(R.id.tvBMNum);
		tvBM = (TextView) findViewById(R.id.tvBM);
		llCommon = (LinearLayout) findViewById(R.id.llCommon);
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.llAddress).setOnClickListener(this);
		findViewById(R.id.llActivityEnterList).setOnClickListener(this);
		findViewById(R.id.tvCommon).setOnClickListener(this);
		llCommon.setOnClickListener(this);
		tvBM.setOnClickListener(this);
		creatPop();
		getData();
	}

	@Override
	protected void onStop() {
		// Stops the slideshow's playback while the screen is not visible.
		ssv.stopPlay();
		super.onStop();
	}

	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("activityid", activityid);
		// Tag 0 routes this reply to the details branch of returnJsonResult.
		creat.post("http://www.app.example/yqfw/queryActivityById.do", this, 0, this, true);
	}

	/** The sign-up form: name and mobile start as the member's own. */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_activity_enter, null);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etMobile = (EditText) view.findViewById(R.id.etMobile);
		etCompany = (EditText) view.findViewById(R.id.etCompany);
		etEnterremark = (EditText) view.findViewById(R.id.et_enterremark);
		etUserName.setText(SPUtils.getName());
		etMobile.setText(SPUtils.getMobile());
		view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank name, or a mobile rejected by isMobileNO, shows a toast and keeps the
				// form open; only input that passes both checks is sent and closes the form.
				if (TextUtils.isEmpty(etUserName.getText())) {
					CustomToast.getInstance().showToast("姓名不能空");
				} else if (!MyUtils.isMobileNO(etMobile.getText().toString())) {
					CustomToast.getInstance().showToast("手机格式不正确");
				} else {
					enter();
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// Full-screen and focusable; -1 is MATCH_PARENT for both sizes.
		mPopupWindow = new PopupWindow(view, -1, -1, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void enter() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("activityid", activityid);
		creat.pS("enternm", etUserName.getText().toString());
		creat.pS("entertel", etMobile.getText().toString());
		creat.pS("entercompany", etCompany.getText().toString());
		creat.pS("enterremark", etEnterremark.getText().toString());
		// Tag 1 routes the reply to the sign-up branch of returnJsonResult.
		creat.post("http://www.app.example/yqfw/addActivityEnter.do", this, 1, this, true);
	}

	private void setData(String path) {
		List<String> urlStrings = new ArrayList<String>();
		if (ab.getPicList() != null) {
			for (PicBean pic : ab.getPicList()) {
				// Each URL joins the path, the attach path and the name, with the type appended
				// directly: "p", "a", "n" and "t" give "p/a/nt".
				urlStrings.add(path + "/" + pic.getAttachpath() + "/"
						+ pic.getAttachname() + pic.getAttachtype());
			}
		}
		// With no pictures, the slideshow gets an empty list.
		ssv.setUrlStrings(urlStrings);
		ssv.inits();
		try {
			// A non-numeric tp throws NumberFormatException and one outside 1 to 5 throws an index
			// error; both are RuntimeExceptions and leave the type blank.
			tvTP.setText(TYPES[Integer.parseInt(ab.getTp()) - 1]);
		} catch (RuntimeException e) {
			tvTP.setText("");
		}
		tvTitle.setText(ab.getTitle());
		tvContent.setText(ab.getContent());
		tvAddress.setText(ab.getAddress());
		tvContact.setText(ab.getContact());
		tvTel.setText(ab.getTel());
		tvDate.setText(DateUtils.fmtDateToStr(ab.getStime(), "yyyy-MM-dd HH:mm")
				+ "~" + DateUtils.fmtDateToStr(ab.getEtime(), "yyyy-MM-dd HH:mm"));
		tvStopDate.setText(DateUtils.fmtDateToStr(ab.getOvertime(), "yyyy-MM-dd HH:mm"));
		enternum = ab.getEnternum();
		tvBMNum.setText(enternum + "人报名");
		// Once the deadline has passed, the sign-up button is disabled; with no deadline it stays
		// enabled.
		if (ab.getOvertime() != null && new Date().after(ab.getOvertime())) {
			tvBM.setText("报名已截止");
			tvBM.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tvBM:
			// The form opens only after the details have loaded.
			if (ab != null)
				mPopupWindow.showAtLocation(new TextView(this), Gravity.CENTER, 0, 0);
			break;
		case R.id.llActivityEnterList:
			intent = new Intent(this, ActivityEnterPage.class);
			intent.putExtra("activityid", activityid);
			// Before the details load, the list screen gets a generic title.
			intent.putExtra("activitytitle", ab == null ? "报名列表" : ab.getTitle());
			startActivity(intent);
			break;
		case R.id.llCommon:
			intent = new Intent(this, ActivityCommon.class);
			intent.putExtra("activityid", activityid);
			startActivity(intent);
			break;
		case R.id.tvCommon:
			intent = new Intent(this, AddCommonActivity.class);
			intent.putExtra("activityid", activityid);
			startActivityForResult(intent, REQUESTCOMMON);
			break;
		case R.id.llAddress:
			// The map opens only when both coordinates are present.
			if (ab != null && !TextUtils.isEmpty(ab.getLatitude())
					&& !TextUtils.isEmpty(ab.getLongitude())) {
				intent = new Intent(this, Map_LoactionActivity.class);
				intent.putExtra("latitude", ab.getLatitude());
				intent.putExtra("longitude", ab.getLongitude());
				intent.putExtra("location", ab.getAddress());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCOMMON && resultCode == RESULT_OK && data != null) {
			CommonBean cb = (CommonBean) data.getSerializableExtra("addObj");
			if (cb != null) {
				// the new comment shows under 评论 at once
				TextView tv = new TextView(this);
				tv.setPadding(0, 8, 0, 8);
				tv.setText(cb.getContent());
				// Index 1 keeps the section's first child in place and puts the newest comment
				// directly under it.
				llCommon.addView(tv, 1);
			}
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply is ignored, leaving the screen as it was.
		if (MyUtils.isEmptyString(json))
			return;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing status throws JSONException, which is caught below like any malformed
			// reply.
			String status = jsonObject.get("status").toString();
			String info = jsonObject.optString("info");
			// Any status other than "true" shows the server's info message, whichever request it
			// answers.
			if (!"true".equals(status)) {
				CustomToast.getInstance().showToast(info);
			} else if (tag == 0) {
				// attr arrives as a JSON string, so it is parsed a second time. Inside it,
				// activity.activity is itself a string that Gson decodes with the same
				// minute-level date format used for display, and attachpath prefixes the picture
				// URLs.
				JSONObject activity = new JSONObject(jsonObject.getString("attr"))
						.getJSONObject("activity");
				ab = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create()
						.fromJson(activity.getString("activity"), ActivityBean.class);
				setData(activity.getString("attachpath"));
			} else {
				CustomToast.getInstance().showToast(info);
				// The sign-up succeeded, so the count rises by one and the button is disabled,
				// which keeps the form from being opened again on this screen.
				enternum++;
				tvBMNum.setText(enternum + "人报名");
				tvBM.setText("已报名");
				tvBM.setEnabled(false);
			}
		} catch (JSONException e) {
			// Parse failures are only logged, leaving the screen's data unchanged.
			e.printStackTrace();
		}
	}
}
