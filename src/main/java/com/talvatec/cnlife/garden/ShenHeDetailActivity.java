/*
 * Shows one activity for review and sends the reviewer's verdict to the server. onCreate reads
 * activityid and position from the starting intent, builds the rejection popup, wires the clicks
 * and requests the activity with tag 0; that reply fills ab, path and the views. Approving sends
 * verifystatus "1" at once, while rejecting opens the popup and sends "2" with the typed reason;
 * both go through updateData with tag 1. A successful tag 1 reply returns RESULT_OK with position
 * and verifystatus to the caller and closes the screen.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.beans.PicBean;
import com.talvatec.cnlife.beans.ShenHeBean;
import com.talvatec.cnlife.customview.SlideShowView;
import com.talvatec.cnlife.map.Map_LoactionActivity;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenHeDetailActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {
	private String activityid;
	private SlideShowView ssv;
	private TextView tvTitle, tvTP, tvContent, tvAddress, tvContact, tvTel,
			tvDate, tvStopDate;
	/**
	 * Attachment base path from the tag 0 reply, joined with each picture's path, name and type in
	 * setData.
	 */
	private String path = "";
	/**
	 * The loaded activity; null until the tag 0 reply parses, which the map click checks before
	 * using it.
	 */
	private ActivityBean ab;
	/**
	 * Row index supplied by the caller, returned unchanged so the caller can drop that row.
	 */
	private int position = -1;
	private PopupWindow mPopupWindow;
	EditText etVerifydesc;
	/**
	 * Status of the last verdict sent, "1" or "2", echoed in the result intent.
	 */
	private String verifystatus = "";
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenhedetail);
		init();
		setListen();
		getData();
	}

	private void init() {
		setCustomTitle();
		ssv = (SlideShowView) findViewById(R.id.slideshowView);
		creatPop();
		// The extras are read here, before getData uses activityid.
		activityid = getIntent().getStringExtra("activityid");
		position = getIntent().getIntExtra("position", -1);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvStopDate = (TextView) findViewById(R.id.tvStopDate);
		tvTP = (TextView) findViewById(R.id.tvTP);
	}

	private void setCustomTitle() {
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("活动详情");
		ImageView right = (ImageView) findViewById(R.id.iv_top_right);
		right.setVisibility(View.INVISIBLE);
	}

	private void setListen() {
		this.findViewById(R.id.comm_back).setOnClickListener(this);
		this.findViewById(R.id.tvNoPass).setOnClickListener(this);
		this.findViewById(R.id.tvPass).setOnClickListener(this);
		this.findViewById(R.id.llAddress).setOnClickListener(this);
	}

	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		Log.e("activityid:", activityid);
		creat.pS("token", SPUtils.getTK());
		creat.pS("activityid", activityid);
		creat.post("http://www.app-host.example/yqfw/queryActivityById.do", this, 0, this, true);
	}

	/**
	 * Posts with tag 1, so returnJsonResult treats the reply as a verdict response rather than an
	 * activity load.
	 */
	private void updateData(ShenHeBean ssb) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		Log.e("activityid:", ssb.getActivityid());
		creat.pS("activityid", ssb.getActivityid());
		creat.pS("verifystatus", ssb.getVerifystatus());
		creat.pS("verifydesc", ssb.getVerifydesc());
		creat.post("http://www.app-host.example/yqfw/verifyActivity.do", this, 1, this, true);
	}

	@Override
	protected void onStop() {
		// The slideshow is stopped when the screen leaves view, before the superclass stop runs.
		ssv.stopPlay();
		super.onStop();
	}

	/**
	 * 创建原生弹出窗口
	 */
	private void creatPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_shenhe, null);
		etVerifydesc = (EditText) view.findViewById(R.id.etVerifydesc);
		view.findViewById(R.id.btnSure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty reason field sends an empty string as the description.
						String shenpireason = "";
						if (!TextUtils.isEmpty(etVerifydesc.getText())) {
							shenpireason = etVerifydesc.getText().toString();
						}
						ShenHeBean ssb = new ShenHeBean();
						ssb.setActivityid(activityid);
						// The status is stored on the field before sending, so the result intent
						// reports 2 for a rejection.
						verifystatus = 2 + "";
						ssb.setVerifystatus(verifystatus);
						ssb.setVerifydesc(shenpireason);
						updateData(ssb);
						mPopupWindow.dismiss();
					}
				});
		view.findViewById(R.id.btnCancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		// Width and height of -1 fill the screen, and focusable true lets the reason field take
		// typing; the background drawable lets outside touches dismiss the window.
		mPopupWindow = new PopupWindow(view, -1, -1, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
	public void setData() {
		List<PicBean> picList = ab.getPicList();
		List<String> urlStrings = new ArrayList<String>();
		for (int i = 0; i < picList.size(); i++) {
			// Each URL is path/attachpath/attachname followed by attachtype, so "p", "a", "n" and
			// ".jpg" give p/a/n.jpg; inits() is called only after all URLs are set.
			urlStrings.add(path + "/" + picList.get(i).getAttachpath() + "/"
					+ picList.get(i).getAttachname()
					+ picList.get(i).getAttachtype());
			Log.e("imgurl:", path + "/" + picList.get(i).getAttachpath() + "/"
					+ picList.get(i).getAttachname()
					+ picList.get(i).getAttachtype());
		}
		ssv.setUrlStrings(urlStrings);
		ssv.inits();
		tvTP.setText(getTypeNameByTp(ab.getTp()));
		tvTitle.setText(ab.getTitle());
		tvContent.setText(ab.getContent());
		// An empty address hides its row rather than showing blank text.
		if (TextUtils.isEmpty(ab.getAddress())) {
			tvAddress.setVisibility(View.GONE);
		} else {
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(ab.getAddress());
		}
		tvContact.setText(ab.getContact());
		tvTel.setText(ab.getTel());
		tvDate.setText(DateUtils.fmtDateToStr(ab.getStime(), "yyyy-MM-dd HH:mm")
				+ "~"
				+ DateUtils.fmtDateToStr(ab.getEtime(), "yyyy-MM-dd HH:mm"));
		tvStopDate.setText(DateUtils.fmtDateToStr(ab.getOvertime(),
				"yyyy-MM-dd HH:mm"));
	}

	/**
	 * Maps tp codes "1" to "5" to a type label, for example "3" to 培训; any other value, null
	 * included, gives an empty string, since the constant side calls equals.
	 */
	public String getTypeNameByTp(String tp) {
		String result = "";
		if ("1".equals(tp)) {
			result = "聚会";
		} else if ("2".equals(tp)) {
			result = "沙龙";
		} else if ("3".equals(tp)) {
			result = "培训";
		} else if ("4".equals(tp)) {
			result = "路演";
		} else if ("5".equals(tp)) {
			result = "其他";
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		// Approval needs no reason, so it sends status 1 with an empty description at once.
		case R.id.tvPass:// 通过
			ShenHeBean ssb = new ShenHeBean();
			ssb.setActivityid(activityid);
			verifystatus = 1 + "";
			ssb.setVerifystatus(verifystatus);
			ssb.setVerifydesc("");
			updateData(ssb);
			break;
		case R.id.tvNoPass:// 不通过

			// The reason field is cleared before each showing, so text from an earlier rejection
			// is not sent again.
			if (null != etVerifydesc) {
				etVerifydesc.setText("");
			}

			mPopupWindow.showAtLocation(new TextView(this),
					Gravity.CENTER, 0, 0);

			break;
		case R.id.llAddress:// 地图定位
			// The map opens only after the activity has loaded with both coordinates present;
			// otherwise the tap does nothing.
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
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					if ("true".equals(status)) {
						String attr = jsonObject.getString("attr");
						JSONObject jsonObject2 = new JSONObject(attr);
						// The activity sits under attr.activity.activity, with attachpath one
						// level above it; its dates use yyyy-MM-dd HH:mm.
						String reslut = jsonObject2.getString("activity");
						JSONObject jsonObject3 = new JSONObject(reslut);
						path = jsonObject3.getString("attachpath");// 附件路径
						reslut = jsonObject3.getString("activity");
						JSONObject jsonObject4 = new JSONObject(reslut);
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm").create();
						ab = gson.fromJson(reslut, ActivityBean.class);
						setData();// 加载数据
					} else {
						String info = jsonObject.getString("info");
						CustomToast.getInstance().showToast(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.getInstance().showToast("数据加载失败");
				}

				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					// The result is set before finish so the list receives RESULT_OK; info is
					// shown as a toast whether or not the verdict succeeded.
					if ("true".equals(status)) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("verifystatus", verifystatus);
						setResult(RESULT_OK, intent);
						finish();
					}
					CustomToast.getInstance().showToast(info);
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.getInstance().showToast("审核结果获取失败");
				}
				break;
			}
		}
	}
}
