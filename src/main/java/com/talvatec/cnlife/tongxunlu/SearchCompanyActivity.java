/*
 * Lets the user search companies by name and join one. search posts the trimmed query with tag 1,
 * and returnJsonResult fills two parallel lists: names for the visible rows, and datasources
 * holding each company's code at the same index. Tapping a row asks for confirmation, then join
 * posts that code with tag 2. On success the returned code is stored as the user's company code
 * and the screen closes; a false state shows the server message for either tag.
 */
package com.talvatec.cnlife.tongxunlu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入公司：按名称查找公司，点一家确认加入，加入后它成为本人的公司
 */
public class SearchCompanyActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	private EditText et_content;
	private View sec_show_whennodata;
	/**
	 * names and datasources are parallel, so index i of each belongs to the same company; they are
	 * always cleared and filled together.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> datasources = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_company);
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("加入公司");
		findViewById(R.id.ima_caogaosuosou).setOnClickListener(this);
		findViewById(R.id.iv_clean).setOnClickListener(this);
		sec_show_whennodata = findViewById(R.id.sec_show_whennodata);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setHint("请输入公司名称");
		et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Any editor action triggers a search, not only the search key.
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				// Returning true marks the action as handled.
				return true;
			}
		});
		ListView lv = (ListView) findViewById(R.id.search_resultsLt);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position is final so that the confirm callback, which runs later, takes the
				// datasource at the same index as the name shown.
				new AlertDialog.Builder(SearchCompanyActivity.this).setMessage("申请加入" + names.get(position) + "？")
						.setPositiveButton("加入", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								join(datasources.get(position));
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_clean:
			et_content.setText("");
			break;
		case R.id.ima_caogaosuosou:
			search();
			break;
		}
	}

	private void search() {
		String content = et_content.getText().toString().trim();
		// Blank or whitespace-only input only shows a prompt; no request is sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showCustomToast("请输入公司名称");
			return;
		}
		MyUtils.hideIMM(et_content);
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("searchContent", content);
		// Tag 1 tells returnJsonResult that this reply is a search result.
		creat.post("http://server.example:8092/cnlife/web/searchCompany", this, 1, this, true);
	}

	private void join(String datasource) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("datasource", datasource);
		// Tag 2 marks the reply as a join result.
		creat.post("http://server.example:8092/cnlife/web/joinCompany", this, 2, this, true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply is dropped silently.
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A false state is checked first for both tags: the server message is shown and the
			// lists stay as they were.
			if (!obj.getBoolean("state")) {
				ToastUtils.showCustomToast(obj.getString("msg"));
			} else if (tag == 1) {
				names.clear();
				datasources.clear();
				// A missing companyList leaves the result empty instead of throwing, because the
				// loop checks for null.
				JSONArray list = obj.optJSONArray("companyList");
				for (int i = 0; list != null && i < list.length(); i++) {
					names.add(list.getJSONObject(i).getString("companyNm"));
					datasources.add(list.getJSONObject(i).getString("datasource"));
				}
				adapter.notifyDataSetChanged();
				// The no-data view shows only when the search found nothing.
				sec_show_whennodata.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				// The datasource from the join reply becomes the stored company code, which the
				// contacts screen checks to decide whether the user has a company.
				SPUtils.setCompanyCode(obj.getString("datasource"));
				ToastUtils.showCustomToast("加入成功！");
				finish();
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field ends here with a generic failure toast.
			ToastUtils.showCustomToast("获取数据失败！");
		}
	}
}
