/*
 * Lists the user's tasks in one of four tabs, each tab index choosing a query address in URLS. A
 * radio change calls getTasks with the index. getTasks empties the list at once and posts a
 * first-page request tagged with that index. returnJsonResult keeps a reply only if its tag still
 * equals currentTab. The adapter reads the shared tasks list directly, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.talvatec.cnlife.lightoffice;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.lightoffice.beans.Constants;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 易办事：我的任务，分负责、关注、未完成、已完成四栏
 */
public class LightOfficeActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * The order must match the tab numbers: 0 responsible, 1 followed, 2 unfinished, 3 finished.
     * getTasks indexes this array by tab.
     */
    private static final String[] URLS = {Constants.URL_queryLoad, Constants.URL_queryFocus,
            Constants.URL_queryUnfinished, Constants.URL_noTasks};
    /** 当前栏：0负责 1关注 2未完成 3已完成 */
    private int currentTab;
    private final List<JSONObject> tasks = new ArrayList<JSONObject>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_office);
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("易办事");
        ListView lv_tasks = (ListView) findViewById(R.id.lv_tasks);
        // The hint shows whenever the list is empty, including while a request is pending, because
        // getTasks clears first.
        lv_tasks.setEmptyView(findViewById(R.id.tv_hint));
        adapter = new MyAdapter();
        lv_tasks.setAdapter(adapter);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_guanzhu) {
                    getTasks(1);
                } else if (checkedId == R.id.rb_weiwancheng) {
                    getTasks(2);
                } else if (checkedId == R.id.rb_yiwancheng) {
                    getTasks(3);
                } else {
                    // Any other checked id, including the responsible tab, falls back to tab 0.
                    getTasks(0);
                }
            }
        });
        // Loads tab 0 directly, because setting the listener fires no check event for the initial
        // state.
        getTasks(0);
    }

    private void getTasks(int tab) {
        currentTab = tab;
        // Clearing and notifying before the request keeps the old tab's rows from showing under
        // the new tab while it loads.
        tasks.clear();
        adapter.notifyDataSetChanged();
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        // Only page 1 is ever requested; there is no paging here.
        creat.pS("pageNo", "1");
        // The tab index is the tag, which is what lets stale replies be recognised.
        creat.post(URLS[tab], this, tab, this, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_back) {
            finish();
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // 切换栏目后才到的旧回复不用
        if (MyUtils.isEmptyString(json) || tag != currentTab) {
            return;
        }
        JSONObject o = JSON.parseObject(json);
        if (o == null) {
            return;
        }
        // fastjson getBooleanValue gives false for a missing state, so such a reply goes to the
        // message toast.
        if (o.getBooleanValue("state")) {
            // Clears again because a reply replaces the whole list rather than appending to it.
            tasks.clear();
            JSONArray list = o.getJSONArray("taskList");
            // A missing taskList leaves the list empty and shows the hint.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    tasks.add(list.getJSONObject(i));
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showCustomToast(o.getString("msg"));
        }
    }

    class MyAdapter extends CommonAdapter {
        MyAdapter() {
            super(LightOfficeActivity.this, R.layout.office_task_item);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public void getView(View convertView, int position) {
            JSONObject task = tasks.get(position);
            ((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title)).setText(task.getString("taskTitle"));
            ((TextView) MyUtils.getViewFromVH(convertView, R.id.tv_content)).setText("负责人：" + task.getString("memberNm")
                    + "    截止：" + task.getString("actTime") + "    进度：" + task.getIntValue("jindu") + "%");
        }
    }
}
