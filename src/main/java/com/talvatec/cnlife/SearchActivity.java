/*
 * Lets the user pick company colleagues, either to invite them into an existing group or to hand a
 * selection back to the caller. Pages load through getMemberList, which records the requested page
 * in loadingPage; the reply commits it to pageNo only on success, clearing the list for page 1 and
 * appending for later pages. Check boxes write into memberIds, which maps member id to name and
 * may start from the caller's "list" extra. The add button then either posts the ids as an
 * invitation with tag 2, or returns the map when no groupid was given.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.beans.MemberInforBean;
import com.talvatec.cnlife.beans.MemberInforBean.Memberinfor;
import com.talvatec.cnlife.tongxunlu.SearchResult_UserActivity;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加圈友：搜公司的同事，勾选后邀请进员工圈（extra groupid，role "2" 管理员 / "3" 成员），
 * 成功返回 114；建圈时没有 groupid，把勾选的同事（extra list，id -> 姓名）返回 116；点一行看此人资料
 */
public class SearchActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private static final String URL = "http://server.example:8092/cnlife/web/";
	private String groupid, role;
	private PullToRefreshListView lv_pull;
	private EditText et_content;
	private CommonAdapter adapter;
	private final List<Memberinfor> memberList = new ArrayList<Memberinfor>();
	/**
	 * Selected members, mapped from id to name. As a HashMap it is read from and returned in a
	 * Serializable extra. Its keys decide which check boxes show as checked when rows are rebound.
	 */
	private HashMap<String, String> memberIds = new HashMap<String, String>();
	/**
	 * pageNo is the last page shown successfully, and loadingPage is the page currently being
	 * requested, so a failed load does not advance paging.
	 */
	private int pageNo = 1;
	private int loadingPage = 1;
	/**
	 * Empty until a search is made. After that it is sent with every later page and pull-down
	 * refresh, so paging stays within the search results.
	 */
	private String searchContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		groupid = getIntent().getStringExtra("groupid");
		role = getIntent().getStringExtra("role");
		if (getIntent().hasExtra("list")) {
			memberIds = (HashMap<String, String>) getIntent().getSerializableExtra("list");
		}
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.ima_caogaosuosou).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("添加圈友");
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("添加");
		tv_top_right.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		// BOTH allows pulling down to reload page 1 and pulling up to load the next page.
		lv_pull.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMemberList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is counted from the last committed page. For example, once pages 1
				// and 2 have loaded, pageNo is 2 and pulling up asks for page 3.
				getMemberList(pageNo + 1);
			}
		});
		lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Memberinfor member = memberList.get(position - 1); // 第0行是刷新头
				Intent intent = new Intent(SearchActivity.this, SearchResult_UserActivity.class);
				intent.putExtra("memid", String.valueOf(member.getMemberId()));
				intent.putExtra("name", member.getMemberNm());
				startActivity(intent);
			}
		});
		adapter = new CommonAdapter(this, R.layout.layout_hub) {
			@Override
			public void getView(View view, int position) {
				Memberinfor member = memberList.get(position);
				MyUtils.getViewFromVH(view, R.id.catalog).setVisibility(View.GONE);
				((TextView) MyUtils.getViewFromVH(view, R.id.name)).setText(member.getMemberNm());
				ILUtil.getImageLoder().displayImage("http://server.example:8092/cnlife/upload/" + member.getMemberHead(),
						(ImageView) MyUtils.getViewFromVH(view, R.id.iv_memberhead), ILUtil.getOptionsRound());
				CheckBox cb_joinmember = (CheckBox) MyUtils.getViewFromVH(view, R.id.cb_joinmember);
				// Detaching the listener keeps the setChecked call below from being treated as a
				// user's choice and editing memberIds.
				cb_joinmember.setOnCheckedChangeListener(null);
				cb_joinmember.setTag(member);
				// The checked state comes from memberIds rather than from the view, so recycled
				// rows show the right state.
				cb_joinmember.setChecked(memberIds.containsKey(String.valueOf(member.getMemberId())));
				cb_joinmember.setOnCheckedChangeListener(checkListener);
			}

			@Override
			public int getCount() {
				return memberList.size();
			}
		};
		lv_pull.setAdapter(adapter);
		getMemberList(1);
	}

	private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The member comes from the tag set when the row was bound, so the entry for the
			// member the row currently shows is the one changed.
			Memberinfor member = (Memberinfor) buttonView.getTag();
			String id = String.valueOf(member.getMemberId());
			// Removing and then putting keeps at most one entry per id; unchecking leaves the
			// entry removed.
			memberIds.remove(id);
			if (isChecked) {
				memberIds.put(id, member.getMemberNm());
			}
		}
	};

	/** 公司同事，可按姓名搜 */
	private void getMemberList(int page) {
		loadingPage = page;
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("groupId", groupid);
		creat.pS("pageNo", String.valueOf(page));
		creat.pS("curRole", role);
		creat.pS("searchContent", searchContent);
		creat.post(URL + "memList", this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.ima_caogaosuosou:
			String trim = et_content.getText().toString().trim();
			// An empty search box is refused and the previous search term is kept.
			if (TextUtils.isEmpty(trim)) {
				ToastUtils.showCustomToast("搜索内容不能为空！");
			} else {
				searchContent = trim;
				getMemberList(1);
			}
			break;
		case R.id.tv_top_right:
			// An empty selection blocks both returning the selection and posting the invitation.
			if (memberIds.isEmpty()) {
				ToastUtils.showCustomToast("请选择成员！");
			} else if (MyUtils.isEmptyString(groupid)) {
				setResult(116, new Intent().putExtra("list", memberIds));
				finish();
			} else {
				MyPostUtil creat = MyUtils.creat();
				creat.pS("token", SPUtils.getTK());
				creat.pS("groupId", groupid);
				creat.pS("role", role);
				// The selected ids are joined with commas, for example "12,34", in HashMap order,
				// so the order is not fixed.
				creat.pS("ids", TextUtils.join(",", memberIds.keySet()));
				creat.post(URL + "askAddGroup", this, 2, this, true);
			}
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// The refresh indicator is stopped first, so it ends for every reply, including empty
		// ones.
		lv_pull.onRefreshComplete();
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		if (tag == 1) {
			MemberInforBean bean = JSON.parseObject(json, MemberInforBean.class);
			if (!bean.isState()) {
				ToastUtils.showCustomToast("" + bean.getMsg());
				return;
			}
			List<Memberinfor> members = bean.getMembers();
			// The page is committed only after a reply whose state is true.
			pageNo = loadingPage;
			if (pageNo == 1) {
				memberList.clear();
			}
			if (members != null) {
				memberList.addAll(members);
			}
			// An empty or missing page turns off pulling up; a page with members turns it back on.
			lv_pull.setMode(members == null || members.isEmpty() ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);
			adapter.notifyDataSetChanged();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getBoolean("state")) {
					ToastUtils.showCustomToast("已发送邀请");
					setResult(114);
					finish();
				} else {
					ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				ToastUtils.showCustomToast("操作失败！");
			}
		}
	}
}
