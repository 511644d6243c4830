/*
 * Form screen that creates a colleague group from a name, a notice, an optional head picture,
 * members chosen in SearchActivity and three switches. The head picture comes back from the
 * PicFloderList_Activity flow through static Constans fields, and the members come back as a
 * HashMap extra. After local checks it sends one multipart POST. If the reply's state is true it
 * sets result 108 and finishes. Otherwise it toasts the server's msg.
 */
package com.talvatec.cnlife.workergroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.SearchActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建员工圈：圈名、圈公告、头像、圈成员（公司同事）、是否公开、置顶、免打扰；成功后返回 108
 */
public class CreatGroupActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private EditText et_groupname, et_groupjieshao;
	private CheckBox cb_open, cb_zhiding, cb_miandarao;
	private ImageView iv_choice_pic;
	private String groupHeadPath;
	private TextView tv_members;
	// 选中的同事：id -> 姓名
	private HashMap<String, String> members = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_group);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("创建圈子");
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("创建");
		tv_top_right.setOnClickListener(this);
		iv_choice_pic = (ImageView) findViewById(R.id.iv_choice_pic);
		iv_choice_pic.setOnClickListener(this);
		et_groupname = (EditText) findViewById(R.id.et_groupname);
		et_groupjieshao = (EditText) findViewById(R.id.et_groupjieshao);
		tv_members = (TextView) findViewById(R.id.tv_members);
		tv_members.setOnClickListener(this);
		cb_open = (CheckBox) findViewById(R.id.cb_open);
		cb_zhiding = (CheckBox) findViewById(R.id.cb_zhiding);
		cb_miandarao = (CheckBox) findViewById(R.id.cb_miandarao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_choice_pic:
			// 从相册选一张作圈头像
			Constans.pic_tag = 1;
			Constans.headUrl = "";
			startActivityForResult(new Intent(this, PicFloderList_Activity.class), 105);
			break;
		case R.id.tv_members:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("role", "3");
			// The current selection is passed so the search screen opens with these members
			// already chosen.
			intent.putExtra("list", members);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_top_right:
			creatGroup();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture result is taken from static Constans.headUrl rather than from the returned
		// intent.
		if (requestCode == 105 && !TextUtils.isEmpty(Constans.headUrl)) {
			groupHeadPath = Constans.headUrl;
			ILUtil.getImageLoder().displayImage("file://" + groupHeadPath, iv_choice_pic, ILUtil.getOptionsRound());
		} else if (resultCode == 116) {
			members = (HashMap<String, String>) data.getSerializableExtra("list");
			tv_members.setText(TextUtils.join("、", members.values()));
		}
	}

	private void creatGroup() {
		String groupname = et_groupname.getText().toString().trim();
		String groupjieshao = et_groupjieshao.getText().toString().trim();
		if (TextUtils.isEmpty(groupname)) {
			ToastUtils.showCustomToast("圈名不能为空！");
		} else if (groupname.length() > 10) {
			ToastUtils.showCustomToast("圈名不能超过10个字");
		} else if (TextUtils.isEmpty(groupjieshao)) {
			ToastUtils.showCustomToast("公告不能为空！");
		} else if (groupjieshao.length() > 200) {
			ToastUtils.showCustomToast("圈公告不能超过200个字");
		} else {
			MyPostUtil mpu = MyUtils.creat();
			mpu.pS("token", SPUtils.getTK());
			mpu.pS("groupNm", groupname);
			mpu.pS("groupDesc", groupjieshao);
			if (!TextUtils.isEmpty(groupHeadPath)) {
				// Uploads a downscaled copy. If decoding fails, the null file is dropped by pF.
				mpu.pF("groupHead", MyUtils.getImageFileFromPath(groupHeadPath));
			}
			// 公开：1 是，2 否；免打扰：1 是，2 否；置顶：2 是，1 否；屏蔽管理员：1 是（同园区圈的创建）
			mpu.pS("ids", TextUtils.join(",", members.keySet()));
			mpu.pS("isOpen", cb_open.isChecked() ? "1" : "2");
			mpu.pS("remindFlag", cb_miandarao.isChecked() ? "1" : "2");
			// This flag is inverted compared with the two above: a checked box sends "2".
			mpu.pS("isTop", cb_zhiding.isChecked() ? "2" : "1");
			mpu.pS("leadShield", "1");
			// Tag 1, with the progress dialog shown during the request.
			mpu.post("http://app.example:8092/cnlife/web/addGroup", this, 1, this, true);
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// A failed request returns here without a message.
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject ojs = new JSONObject(json);
			if (ojs.getBoolean("state")) {
				ToastUtils.showCustomToast("创建成功！");
				// Result 108 lets the opening screen know that a group was created.
				setResult(108);
				finish();
			} else {
				ToastUtils.showCustomToast(ojs.getString("msg"));
			}
		} catch (JSONException e) {
			// Reached when the reply is not JSON or lacks state or msg.
			ToastUtils.showCustomToast("操作失败！");
		}
	}
}
