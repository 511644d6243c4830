/*
 * Lets the user pick people from a paged member list that is sorted and grouped by first letter.
 * The picks are either sent as a group invitation or handed back to the calling screen. Each page
 * request sends the search text, page number, caller's role and the excluded ids joined with
 * commas. Tag 1 replies either replace memberList (on refresh or a new search) or extend it, then
 * re-sort it and re-index it by first letter for the side letter bar. Checkbox changes keep
 * memberIds, and duibilist when given, in step with each row's check flag. The top-right action
 * invites when groupid is set, or otherwise returns duibilist to the caller.
 */
package com.talvatec.cnlife.gardengroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.MemberInforBean;
import com.talvatec.cnlife.beans.MemberInforBean.Memberinfor;
import com.talvatec.cnlife.customview.BladeView;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class GardenSearchActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private PullToRefreshListView lv_pull;
	private MyAdapter adapter;
	/**
	 * Page numbers start at 1: pull-down and new searches reset to 1, and pull-up adds one.
	 */
	private int pageNo = 1;
	private List<Memberinfor> memberList = new ArrayList<Memberinfor>();
	/**
	 * Maps each first letter to the index of its first row. refreshAdapter rebuilds it, and
	 * getView writes to it as rows are drawn.
	 */
	private Map<String, Integer> charPosition = new HashMap<String, Integer>();
	/**
	 * When true, the next tag 1 reply clears memberList before adding; when false, the new page is
	 * appended.
	 */
	private boolean isRefresh;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private String groupid;
	private String role;
	private EditText et_content;
	/**
	 * Ids of checked members, without duplicates. yaoQing sends them as the invitation list.
	 */
	private List<String> memberIds = new ArrayList<String>();
	/**
	 * Maps the ids of checked members to their head paths. It is the caller's own map, taken from
	 * element 0 of the extra, and the same map is sent back on return.
	 */
	private Map<String, String> duibilist;
	/**
	 * Ids to leave out of results, sent with every page request as "ids".
	 */
	private List<String> paichulist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		role = intent.getStringExtra("role");

		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = (List<Map<String, String>>) intent
				.getSerializableExtra("duibilist");
		// Both extras arrive as lists, and only their first element is used; a missing extra
		// leaves the field null.
		if (list != null) {
			duibilist = list.get(0);
		}

		@SuppressWarnings("unchecked")
		List<List<String>> list2 = (List<List<String>>) intent
				.getSerializableExtra("paichulist");
		if (list2 != null) {
			paichulist = list2.get(0);
		}

		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();

		initUI();
	}

	private void initUI() {

		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.ima_caogaosuosou).setOnClickListener(this);

		((TextView) findViewById(R.id.comm_title)).setText("添加圈友");
		TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setText("添加");
		tv_top_right.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnEditorActionListener(enterListener);
		et_content.setOnFocusChangeListener(new EditTextCleanHintListener());

		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo = 1;
				isRefresh = true;
				getMemberList(et_content.getText().toString().trim());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the next page with isRefresh false, so the reply is appended.
				pageNo++;
				isRefresh = false;
				getMemberList(et_content.getText().toString().trim());
			}
		});

		BladeView bv_speedsearch = (BladeView) findViewById(R.id.bv_speedsearch);
		bv_speedsearch
				.setOnBladeViewItemClickListener(new BladeView.OnBladeViewItemClickListener() {

					@Override
					public void onItemClick(String letter) {
						// Tapping a letter that has no member does nothing.
						if (charPosition.containsKey(letter)) {
							int position = charPosition.get(letter);
							lv_pull.setSelection(position + 1); // 列表第0行是刷新头
						}
					}
				});

		// The first load uses an empty search text.
		getMemberList("");

	}

	/**
	 * 获取成员列表
	 */
	private void getMemberList(String searchContent) {

		MyPostUtil creat = MyUtils.creat();
		// groupId is sent only when the caller supplied one.
		if (!MyUtils.isEmptyString(groupid)) {
			creat.pS("groupId", groupid);
		}

		if (paichulist != null && paichulist.size() > 0) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paichulist.size(); i++) {
				String string = paichulist.get(i);
				sb.append(string);
				sb.append(",");
			}

			String string = sb.toString();
			// Drops the trailing comma, for example "7,9," becomes "7,9".
			String substring = string.substring(0, string.length() - 1);
			creat.pS("ids", substring);
		}

		creat.pS("token", SPUtils.getTK());
		creat.pS("pageNo", String.valueOf(pageNo));
		creat.pS("curRole", role);
		creat.pS("searchContent", searchContent);
		creat.pS("opctype", String.valueOf(1));
		// Tag 1 sends the reply to the page-handling branch of returnJsonResult.
		creat.post("http://www.app-server.example:8092/cnlife/web/memList_yqfw", this, 1, this, true);
	}

	private TextView.OnEditorActionListener enterListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Runs for the search or done IME action, or for a hardware Enter key-down.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (null != event
							&& KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
								.getAction())) {
				searMemebr();
			}
			// Returns true for every action, so the editor event is always consumed.
			return true;
		}
	};

	/**
	 * 搜索联系人
	 */
	private void searMemebr() {

		String trim = et_content.getText().toString().trim();

		// A blank search shows a toast and sends nothing. Pull-to-refresh can still load with
		// blank text.
		if (TextUtils.isEmpty(trim)) {
			ToastUtils.showCustomToast("搜索内容不能为空！");
		} else {
			pageNo = 1;
			isRefresh = true;
			getMemberList(trim);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ima_caogaosuosou:
			searMemebr();
			break;
		case R.id.comm_back:
			finish();
			break;

		case R.id.tv_top_right:

			// 有群组时直接邀请，否则把选择结果返回

			if (!MyUtils.isEmptyString(groupid)) {
				yaoQing();
			} else {

				Intent intent = new Intent();
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				// Wraps the same duibilist map, including all checkbox changes, in a one-element
				// list, matching how it arrived.
				list.add(duibilist);
				intent.putExtra("list", (Serializable) list);
				
				// Role "2" returns result 119; every other role, including null, returns 116.
				if ("2".equals(role)) {
					setResult(119, intent);
				} else {
					setResult(116, intent);
				}
				finish();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 邀请好友
	 */
	private void yaoQing() {

		// With nothing checked, only a toast is shown and no request is made.
		if (memberIds.size() > 0) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < memberIds.size(); i++) {
				String string = memberIds.get(i);
				sb.append(string);
				sb.append(",");
			}

			String string = sb.toString();
			// The ids are joined with commas and the trailing comma is removed, the same way as
			// the exclusion list.
			String substring = string.substring(0, string.length() - 1);

			GardenGroupHttpApi.addGroupMember(role, substring, groupid, this, 2,
					this, true);
		} else {
			ToastUtils.showCustomToast("请选择成员！");
		}

	}

	@Override
	public void returnJsonResult(String json, int tag) {

		// Stops the pull spinner for every reply, even an empty one.
		if (lv_pull != null) {
			lv_pull.onRefreshComplete();
		}

		if (!MyUtils.isEmptyString(json)) {

			switch (tag) {
			case 1:

				MemberInforBean parseObject = JSON.parseObject(json,
						MemberInforBean.class);
				if (parseObject.isState()) {
					List<Memberinfor> members = parseObject.getMembers();
					if (members != null) {
						// An empty page leaves only pull-down enabled, which stops further paging
						// until a page with results returns.
						if (members.size() <= 0) {
							lv_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lv_pull.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (isRefresh) {
							memberList.clear();
						}
						memberList.addAll(members);
						// The whole list is re-sorted in Memberinfor's own order after each page,
						// so appended rows can land among earlier ones.
						Collections.sort(memberList);
					}
					// Runs even when members is null, which redraws and re-indexes the current
					// list.
					refreshAdapter();
				} else {
					ToastUtils.showCustomToast("" + parseObject.getMsg());
				}
				break;

			case 2:

				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						ToastUtils.showCustomToast("已发送邀请");
						// Result 114 makes GardenGroupMemberListActivity reload its members.
						setResult(114);
						finish();
					} else {

						ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("操作失败！");
				}
				break;
			default:
				break;
			}
		}
	}

	private void refreshAdapter() {

		// For example, first letters A, A, B give A→0 and B→2.
		charPosition.clear();
		for (int i = 0; i < memberList.size(); i++) {
			String firstChar = memberList.get(i).getFirstChar();
			if (!charPosition.containsKey(firstChar)) {
				charPosition.put(firstChar, i);
			}
		}

		if (adapter == null) {
			adapter = new MyAdapter();
			lv_pull.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so every view state below is set for each position.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.layout_hub,
						null);

			}

			final Memberinfor memberinfor = memberList.get(position);
			CircleImageView iv_memberhead = (CircleImageView) MyUtils
					.getViewFromVH(convertView, R.id.iv_memberhead);
			TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.name);

			CheckBox cb_joinmember = (CheckBox) MyUtils.getViewFromVH(
					convertView, R.id.cb_joinmember);
			// The tag ties the checkbox to this row's member, and myCheckListener reads it from
			// there.
			cb_joinmember.setTag(memberinfor);

			// Ids already in duibilist are forced to checked here; nothing in this method unchecks
			// them.
			if (duibilist != null
					&& duibilist
							.containsKey(String.valueOf(memberinfor.getMemberId()))) {
				memberinfor.setCheck(true);
			}
			// The tag is set before setChecked, so if a recycled box's listener fires here, it
			// updates this row's member with its own current state.
			cb_joinmember.setChecked(memberinfor.isCheck());
			cb_joinmember.setOnCheckedChangeListener(myCheckListener);

			TextView catalog = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.catalog);

			// 获取首字母ABCD....
			String FirstChar = memberinfor.getFirstChar();
			// A letter header is shown only on a row whose first letter differs from the row
			// above.
			if (position > 0) {
				// 当前的item与前一个item 的FirstChar，比较
				String currentFirstChar = memberList.get(position).getFirstChar();
				String lastFirstChar = memberList.get(position - 1).getFirstChar();

				if (currentFirstChar.equals(lastFirstChar)) {
					catalog.setVisibility(View.GONE);
				} else {
					charPosition.put(FirstChar, position);
					catalog.setVisibility(View.VISIBLE);
					catalog.setText(FirstChar);
				}
			} else {
				charPosition.put(FirstChar, position);
				catalog.setVisibility(View.VISIBLE);
				catalog.setText(FirstChar);
			}

			tv_name.setText(memberinfor.getMemberNm());
			imageLoder.displayImage("http://www.app-server.example:8092/cnlife/upload/" + memberinfor.getMemberHead(),
					iv_memberhead, options);

			return convertView;
		}

	}

	private CompoundButton.OnCheckedChangeListener myCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Reads the row's member from the tag set in getView.
			Memberinfor memberinfor = (Memberinfor) buttonView.getTag();
			String id = String.valueOf(memberinfor.getMemberId());
			memberinfor.setCheck(isChecked);

			if (isChecked) {
				// The contains check keeps memberIds free of duplicates when the same row is
				// checked again.
				if (!memberIds.contains(id)) {
					memberIds.add(id);
				}

				// duibilist is updated only when the caller supplied it; with no groupid, it is
				// what gets returned.
				if (duibilist != null && !duibilist.containsKey(id)) {
					duibilist.put(id, memberinfor.getMemberHead());
				}

			} else {

				if (memberIds.contains(id)) {
					memberIds.remove(id);
				}

				if (duibilist != null && duibilist.containsKey(id)) {
					duibilist.remove(id);
				}
			}
		}
	};

}
