/*
 * Shows one post's details and lets the user like, comment on or delete it. Each request carries a
 * tag: 1 detail, 2 delete, 3 like, 4 comment. returnJsonResult branches on that tag. Like and
 * comment replies clear the reply box and reload the detail, so the screen always redraws from the
 * server's data.
 */
package com.talvatec.cnlife.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.PicList;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工圈帖子详情：extra topicId、memId（发帖人）。显示帖子、图片、点赞和评论，可赞（再点取消）和评论；
 * 自己的帖子可删除，删除后返回 118
 */
public class SinglePostActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	/**
	 * Both ids come from the launching intent and are reused for every request.
	 */
	private String topicId, memId;
	private EditText et_repley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_single_post);
		topicId = getIntent().getStringExtra("topicId");
		memId = getIntent().getStringExtra("memId");
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("帖子详情");
		findViewById(R.id.tv_delpost).setOnClickListener(this);
		findViewById(R.id.tv_ding_save).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		et_repley = (EditText) findViewById(R.id.et_repley);
		// The first detail load; later loads happen after a like or a comment.
		getDetail();
	}

	private void getDetail() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("topicId", topicId);
		creat.pS("memId", memId);
		creat.post("http://app.example:8092/cnlife/web/topicDetail", this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			finish();
		} else if (v.getId() == R.id.tv_ding_save) {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS("topicId", topicId);
			// Nothing changes locally; the reloaded detail carries the new praise list.
			creat.post("http://app.example:8092/cnlife/web/operPraise", this, 3, this, true);
		} else if (v.getId() == R.id.bt_send) {
			String content = et_repley.getText().toString().trim();
			// The text is trimmed, so a whitespace-only comment is refused before any request.
			if (content.length() == 0) {
				ToastUtils.showCustomToast("内容不能为空！");
				return;
			}
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS("topicId", topicId);
			creat.pS("content", content);
			creat.post("http://app.example:8092/cnlife/web/addComment", this, 4, this, true);
		} else if (v.getId() == R.id.tv_delpost) {
			// The delete request is sent only from the dialog's positive button; the null negative
			// listener just dismisses the dialog.
			new AlertDialog.Builder(this).setMessage("确定删除这条帖子吗？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyPostUtil creat = MyUtils.creat();
							creat.pS("token", SPUtils.getTK());
							creat.pS("topicId", topicId);
							creat.post("http://app.example:8092/cnlife/web/delTopic", SinglePostActivity.this, 2,
									SinglePostActivity.this, true);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A failure on any tag shows msg, or an empty toast text if msg is missing. A missing
			// state throws and reaches the catch.
			if (!obj.getBoolean("state")) {
				ToastUtils.showCustomToast(obj.optString("msg"));
			} else if (tag == 2) {
				ToastUtils.showCustomToast("删除成功");
				setResult(118);
				finish();
			} else if (tag != 1) {
				et_repley.setText("");
				getDetail();
			} else {
				show(obj);
			}
		} catch (JSONException e) {
			ToastUtils.showCustomToast("获取数据失败！");
		}
	}

	/**
	 * JSONException from getJSONObject propagates to returnJsonResult, which shows the
	 * load-failure toast.
	 */
	private void show(JSONObject post) throws JSONException {
		ILUtil.getImageLoder().displayImage("http://app.example:8092/cnlife/upload/" + post.optString("memberHead"),
				(ImageView) findViewById(R.id.iv_userhead), ILUtil.getOptionsRound());
		((TextView) findViewById(R.id.tv_name)).setText(post.optString("memberNm"));
		((TextView) findViewById(R.id.tv_time)).setText(MyUtils.formatTime2(post.optString("topicTime")));
		((TextView) findViewById(R.id.tv_title)).setText(post.optString("topicTitle"));
		((TextView) findViewById(R.id.tv_content)).setText(post.optString("topiContent"));
		TextView tv_http_title = (TextView) findViewById(R.id.tv_http_title);
		// Only posts with tpType "2" show the url line.
		tv_http_title.setVisibility("2".equals(post.optString("tpType")) ? View.VISIBLE : View.GONE);
		tv_http_title.setText(post.optString("url"));
		PicsAdapter.bind(this, (GridView) findViewById(R.id.gv_piclist),
				JSON.parseArray(post.optString("picList"), PicList.class));
		// The delete button shows only when the logged-in member id equals the post's memberId.
		findViewById(R.id.tv_delpost).setVisibility(
				SPUtils.getMemId().equals(post.optString("memberId")) ? View.VISIBLE : View.GONE);

		StringBuilder praise = new StringBuilder();
		JSONArray praiseList = post.optJSONArray("praiseList");
		// Example: praisers A, B, C give "赞：A、B、C". An empty or missing list gives an empty text
		// that clears the old one.
		for (int i = 0; praiseList != null && i < praiseList.length(); i++) {
			praise.append(i == 0 ? "赞：" : "、").append(praiseList.getJSONObject(i).optString("memberNm"));
		}
		((TextView) findViewById(R.id.tv_zangnum)).setText(praise);

		LinearLayout ll_commlist = (LinearLayout) findViewById(R.id.ll_commlist);
		// Removing the old rows first keeps a reload from duplicating comments.
		ll_commlist.removeAllViews();
		JSONArray commentList = post.optJSONArray("commentList");
		for (int i = 0; commentList != null && i < commentList.length(); i++) {
			JSONObject comment = commentList.getJSONObject(i);
			TextView tv = new TextView(this);
			// The padding is 6 pixels above and below, not dp.
			tv.setPadding(0, 6, 0, 6);
			tv.setText(comment.optString("memberNm") + "：" + comment.optString("content"));
			ll_commlist.addView(tv);
		}
	}
}
