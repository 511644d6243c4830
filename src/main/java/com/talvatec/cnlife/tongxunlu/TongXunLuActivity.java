/*
 * Lists the colleagues of the user's company grouped under department headers, and opens a
 * member's home page on tap. refresh decides by the stored company code: with a code it posts the
 * member-list request (tag 1); without one it shows the create-company button and a hint. The
 * create dialog posts tag 2. On success the new code is stored and refresh runs again, so the same
 * screen switches to loading colleagues. Both replies arrive in returnJsonResult, which tells them
 * apart by tag.
 */
package com.talvatec.cnlife.tongxunlu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.lightoffice.beans.Constants;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录：本人公司的同事，按部门列出，点一人进其主页。
 * 没有公司时可创建公司；extra showdl="show" 时打开即弹出创建公司对话框
 */
public class TongXunLuActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	/**
	 * Members of every department, flattened in server order; each index matches bumens.
	 */
	private final List<BuMenListBean.MemberBean> members = new ArrayList<BuMenListBean.MemberBean>();
	/** 与 members 一一对应的部门名 */
	private final List<String> bumens = new ArrayList<String>();
	private CommonAdapter adapter;
	private TextView tv_top_right, tv_hint;
	private Dialog companyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tong_xun_lu);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("通讯录");
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("创建公司");
		tv_top_right.setOnClickListener(this);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		ListView lv_mems = (ListView) findViewById(R.id.lv_mems);
		// Each row shows one member. The department header appears only on the first row of a run
		// of equal department names.
		adapter = new CommonAdapter(this, R.layout.tongxunlu_item) {
			@Override
			public void getView(View view, int position) {
				BuMenListBean.MemberBean member = members.get(position);
				TextView tv_bumenname = MyUtils.getViewFromVH(view, R.id.tv_bumenname);
				String bumen = bumens.get(position);
				tv_bumenname.setText(bumen);
				// Example: bumens [A, A, B] shows the header on rows 0 and 2 and hides it on row
				// 1, because row 1 repeats row 0. Only the previous row is compared.
				tv_bumenname.setVisibility(position > 0 && bumen.equals(bumens.get(position - 1)) ? View.GONE
						: View.VISIBLE);
				ImageView iv_userhead = MyUtils.getViewFromVH(view, R.id.iv_userhead);
				ILUtil.getImageLoder().displayImage("http://server.example:8092/cnlife/upload/"
						+ member.getMemberHead(), iv_userhead, ILUtil.getOptionsRound());
				((TextView) MyUtils.getViewFromVH(view, R.id.tv_name)).setText(member.getMemberNm());
			}

			@Override
			public int getCount() {
				return members.size();
			}
		};
		lv_mems.setAdapter(adapter);
		lv_mems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TongXunLuActivity.this, UserHomePagerActivity.class);
				// The member id is passed as a String extra.
				intent.putExtra("memberId", String.valueOf(members.get(position).getMemberId()));
				startActivity(intent);
			}
		});
		refresh();
		// When the extra showdl equals "show", the create dialog opens right after the first
		// refresh.
		if ("show".equals(getIntent().getStringExtra("showdl"))) {
			showCompanyDialog();
		}
	}

	/** 有公司时加载同事，没有时提示创建或加入 */
	private void refresh() {
		// An empty stored company code means the user has no company.
		boolean hasCompany = !MyUtils.isEmptyString(SPUtils.getCompanyCode());
		tv_top_right.setVisibility(hasCompany ? View.GONE : View.VISIBLE);
		tv_hint.setText(hasCompany ? "" : "您还没有所属公司，可创建公司，或从菜单加入公司");
		if (hasCompany) {
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.post(Constants.URL_queryMemlist, this, 1, this, true);
		}
	}

	private void showCompanyDialog() {
		// A new Dialog is built on each call and kept in companyDialog so that the tag 2 reply can
		// dismiss it.
		companyDialog = new Dialog(this);
		companyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		companyDialog.setContentView(R.layout.dialog_creat_company);
		final EditText et_name = (EditText) companyDialog.findViewById(R.id.et_name);
		final EditText et_maxmember = (EditText) companyDialog.findViewById(R.id.et_maxmember);
		final EditText et_hanye = (EditText) companyDialog.findViewById(R.id.et_hanye);
		companyDialog.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				// Only the name is required; max members and industry are sent as typed, even when
				// empty.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showCustomToast("公司名称不能为空");
					return;
				}
				MyPostUtil creat = MyUtils.creat();
				creat.pS("token", SPUtils.getTK());
				creat.pS("companyNm", name);
				creat.pS("maxMember", et_maxmember.getText().toString().trim());
				creat.pS("industry", et_hanye.getText().toString().trim());
				creat.post("http://server.example:8092/cnlife/web/addCompany", TongXunLuActivity.this, 2,
						TongXunLuActivity.this, true);
			}
		});
		companyDialog.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				companyDialog.dismiss();
			}
		});
		companyDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			finish();
		} else if (v.getId() == R.id.tv_top_right) {
			showCompanyDialog();
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		if (tag == 1) {
			// The tag 1 reply is parsed with fastjson into BuMenListBean.
			BuMenListBean bean = JSON.parseObject(json, BuMenListBean.class);
			if (!bean.isState()) {
				ToastUtils.showCustomToast(bean.getMsg());
				return;
			}
			members.clear();
			bumens.clear();
			// A department with a null member list adds nothing. A null department name is stored
			// as an empty string, so the equals check in getView never meets null.
			for (int i = 0; bean.getBumenList() != null && i < bean.getBumenList().size(); i++) {
				BuMenListBean.BuMenBean bumen = bean.getBumenList().get(i);
				for (int j = 0; bumen.getMemberList() != null && j < bumen.getMemberList().size(); j++) {
					members.add(bumen.getMemberList().get(j));
					bumens.add(bumen.getBumenNm() == null ? "" : bumen.getBumenNm());
				}
			}
			// An empty result shows a hint that there are no colleagues.
			tv_hint.setText(members.isEmpty() ? "暂无同事" : "");
			adapter.notifyDataSetChanged();
			return;
		}
		// Any tag other than 1 is treated as the create-company reply.
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getBoolean("state")) {
				SPUtils.setCompanyCode(obj.getString("datasource"));
				ToastUtils.showCustomToast("创建成功！");
				companyDialog.dismiss();
				// refresh now finds the stored code, hides the create button and loads the
				// colleagues.
				refresh();
			} else {
				ToastUtils.showCustomToast(obj.getString("msg"));
			}
		} catch (JSONException e) {
			// A malformed reply or missing field shows a generic failure toast.
			ToastUtils.showCustomToast("操作失败！");
		}
	}
}
