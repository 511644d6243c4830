/*
 * Browses two levels on one screen: the knowledge-base categories, then the posts of a tapped
 * category. currentSort is the shared mode switch. showSort sets it and sends one request, tag 1
 * for categories or tag 2 for posts. returnJsonResult fills sorts or topics according to the tag,
 * and the adapter counts and draws from one list or the other according to currentSort. Back,
 * whether from the key or the title's back view, returns from a category to the categories and
 * leaves the screen only from the top level.
 */
package com.talvatec.cnlife.zhishiku;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.beans.ZhiShiKuTypeListBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库：公司的知识库分类，点分类列出归入该分类的帖子
 */
public class ZhiShiKuListActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * Kept across showSort calls; only a tag-1 reply replaces it, so returning to the top level
     * shows the earlier categories until the new reply arrives.
     */
    private final List<ZhiShiKuTypeListBean.TypeItemBean> sorts = new ArrayList<ZhiShiKuTypeListBean.TypeItemBean>();
    private final List<JSONObject> topics = new ArrayList<JSONObject>();
    /** 正在看的分类，null 时列出分类 */
    private ZhiShiKuTypeListBean.TypeItemBean currentSort;
    private TextView comm_title, tv_hint;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_shi_ku_list);
        findViewById(R.id.comm_back).setOnClickListener(this);
        comm_title = (TextView) findViewById(R.id.comm_title);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ListView lv_type = (ListView) findViewById(R.id.lv_type);
        lv_type.setEmptyView(tv_hint);
        adapter = new MyAdapter();
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the top level reacts: a tap opens the category at that position, and taps
                // on post rows do nothing.
                if (currentSort == null) {
                    showSort(sorts.get(position));
                }
            }
        });
        showSort(null);
    }

    /** 显示分类列表（sort 为 null）或某分类的帖子 */
    private void showSort(ZhiShiKuTypeListBean.TypeItemBean sort) {
        // The mode is switched and the old posts are cleared before the request is sent, so a
        // category opens empty, with tv_hint as the empty view, until its reply comes.
        currentSort = sort;
        topics.clear();
        adapter.notifyDataSetChanged();
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        // Both requests ask only for page 1; no later page is requested on this screen.
        creat.pS("pageNo", "1");
        if (sort == null) {
            comm_title.setText("知识库");
            tv_hint.setText("暂无分类");
            creat.post("http://api.host.example:8092/cnlife/web/sortList", this, 1, this, true);
        } else {
            comm_title.setText(sort.getSortNm());
            tv_hint.setText("该分类下暂无帖子");
            // The category's numeric id goes out as text, e.g. sortId 7 is sent as "7".
            creat.pS("sortId", String.valueOf(sort.getSortId()));
            creat.post("http://api.host.example:8092/cnlife/web/knowledgeList", this, 2, this, true);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentSort != null) {
            showSort(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_back) {
            onBackPressed();
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        // A null parse result ends handling without a toast.
        JSONObject o = JSON.parseObject(json);
        if (o == null) {
            return;
        }
        // getBooleanValue gives false when state is missing, so such a reply shows the server's
        // msg and leaves both lists as they were.
        if (!o.getBooleanValue("state")) {
            ToastUtils.showCustomToast(o.getString("msg"));
            return;
        }
        if (tag == 1) {
            // The same reply text is parsed a second time into the bean to get typed category
            // items; a missing sortList leaves the categories empty.
            List<ZhiShiKuTypeListBean.TypeItemBean> sortList = JSON.parseObject(json, ZhiShiKuTypeListBean.class).getSortList();
            sorts.clear();
            if (sortList != null) {
                sorts.addAll(sortList);
            }
        } else if (currentSort != null) {
            // Replaces the posts rather than adding to them, so a repeated reply does not
            // duplicate rows.
            topics.clear();
            JSONArray list = o.getJSONArray("topicList");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    topics.add(list.getJSONObject(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class MyAdapter extends CommonAdapter {
        MyAdapter() {
            super(ZhiShiKuListActivity.this, R.layout.zhishiku_list_item);
        }

        @Override
        public int getCount() {
            // The row count follows the mode, so notifyDataSetChanged after a mode switch redraws
            // from the other list.
            return currentSort == null ? sorts.size() : topics.size();
        }

        @Override
        public void getView(View convertView, int position) {
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_content = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_content);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            if (currentSort == null) {
                tv_title.setText(sorts.get(position).getSortNm());
                // Category rows hide the content and time views; post rows set them visible again,
                // so a row view last drawn as a category still shows them.
                tv_content.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
            } else {
                JSONObject topic = topics.get(position);
                String title = topic.getString("topicTitle");
                // The member name comes first and the title follows after a full-width colon only
                // when it is not empty, e.g. "甲：周会", or just "甲" when there is no title.
                tv_title.setText(topic.getString("memberNm") + (TextUtils.isEmpty(title) ? "" : "：" + title));
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(topic.getString("topiContent"));
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(topic.getString("topicTime"));
            }
        }
    }
}
