/*
 * Shows a paged list of sign-ups for one activity. jsonData posts the token, activity id, pageNo
 * and a page size of 20. returnJsonResult parses attr.ActivityEnterPage.dataList into the shared
 * list and advances pageNo only when the page was non-empty. After the first reply, pulling in
 * both directions is enabled: pull-down resets to page 1 and sets pullType so the next reply
 * replaces the list, while pull-up requests the current pageNo and appends.
 */
package com.talvatec.cnlife.garden;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.adater.CommonAdapter;
import com.talvatec.cnlife.adater.ViewHolder;
import com.talvatec.cnlife.beans.garden.activity.ActivityEnterDTO;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEnterPage extends BaseNoTitleActivity implements View.OnClickListener,MyPostUtil.OnJsonResultListener{

    private PullToRefreshListView enterListView;
    private CommonAdapter mAdapter;

    private TextView comm_title ;
    private String activityid;
    private String activitytitle;

    /**
     * This is the next page to request. It starts at 1 and grows only after a non-empty page
     * arrives.
     */
    int pageNo = 1;
    /**
     * When true, the next reply clears the list before adding rows.
     */
    private boolean pullType = false;
    /**
     * This ensures the pull listeners are attached only once, after the first reply.
     */
    private boolean isFirst = true;


    /**
     * The adapter holds this same list, so it is only cleared or appended to.
     */
    private List<ActivityEnterDTO> activityEnterList = new ArrayList<ActivityEnterDTO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garden_base_activity_enter_page);

        // initUI must run before initData, because initData writes the title into comm_title.
        initUI();
        initData();
        jsonData();
        setCommonAdapterListen();
    }

    private void initUI(){
        enterListView = (PullToRefreshListView) findViewById(R.id.lvactivityenterpage);
        comm_title =  (TextView) findViewById(R.id.comm_title);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_back).setOnClickListener(this);
    }


    private void initData(){
        Intent intent = getIntent();
        activityid = intent.getStringExtra("activityid");
        activitytitle = intent.getStringExtra("activitytitle");
        comm_title.setText(activitytitle);
    }

    /**
     * 请求数据
     */
    private void jsonData(){
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("activityid",activityid);
        creat.pS("page",String.valueOf(pageNo));
        // Each page asks for 20 rows.
        creat.pS("rows","20");

        Log.i("activityid",activityid);
        Log.i("page",String.valueOf(pageNo));
        creat.post("http://www.app-host.example/yqfw/gardenBaseActivityEnterPage.do", this,0,this,true);
    }

    /**
     * 设置列表数据绑定
     */
    private void setCommonAdapterListen(){
        mAdapter = new CommonAdapter<ActivityEnterDTO>(getApplicationContext(),activityEnterList, R.layout.garden_base_activity_enter_item) {
            @Override
            public void convert(ViewHolder helper, ActivityEnterDTO item) {
                helper.setText(R.id.tventernm,item.getEnternm());   //报名会员
                helper.setText(R.id.tventertel,item.getEntertel());   //会员联系电话
                helper.setText(R.id.tventercompany,item.getEntercompany());   //会员公司名称
                try {
                    // The server date text is parsed with seconds and shown as month and day. If
                    // parsing fails, the date view is left unchanged.
                    Date pubDate= DateUtils.getStringToDate(item.getDate_created(),"yyyy-MM-dd HH:mm:ss");
                    helper.setText(R.id.tventerdatecreated, DateUtils.fmtDateToStr(pubDate, "MM月dd日"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };
        enterListView.setAdapter(mAdapter);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comm_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void returnJsonResult(String json, int tag) {
        Log.i("result",String.valueOf(json));
        try {
            if (!MyUtils.isEmptyString(json)) {
                JSONObject jsonObject = new JSONObject(json);

                // getString throws when info is missing, so such a reply goes to the catch block
                // even if status is true.
                String info = jsonObject.getString("info");
                // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false".
                if (jsonObject.getBoolean("status")) {
                    String attr = jsonObject.getString("attr");
                    JSONObject attrJson = new JSONObject(attr);
                    String activityPage = attrJson.getString("ActivityEnterPage");
                    JSONObject dataJson = new JSONObject(activityPage);
                    String activityListJson = dataJson.getString("dataList");

                    // 业务数据list
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
                    List<ActivityEnterDTO> abList = gson.fromJson(activityListJson, new TypeToken<List<ActivityEnterDTO>>() {
                    }.getType());

                    // Example: after a pull-down, the list is cleared, 20 rows are added and
                    // pageNo becomes 2. A pull-up then requests page 2 and appends its rows,
                    // making pageNo 3. An empty page only shows the toast.
                    if (pullType) {
                        activityEnterList.clear();
                        Log.i("","下拉清空列表");
                    }
                    Log.i("abList.size ",String.valueOf((abList.size())));
                    if (abList.size() > 0) {
                        activityEnterList.addAll(abList);
                        pageNo++;
                    } else {
                        CustomToast.getInstance().showToast("已无更多~~");
                    }
                    mAdapter.notifyDataSetChanged();
                    Log.i("","数据加载完成");
                } else {
                    CustomToast.getInstance().showToast(info);
                }
            }
        } catch (JSONException e) {
            CustomToast.getInstance().showToast("Json解析异常" + e.getMessage());
        } finally {
            // This runs after every reply, including empty or unparseable ones, so the refresh
            // indicator always stops.
            enterListView.onRefreshComplete();
        }
        // This is outside the try block, so even an empty first reply enables pulling.
        if (isFirst) {
            setBind();
            isFirst = false;
        }
    }

    public void setBind() {
        // BOTH enables both pull-down and pull-up.
        enterListView.setMode(PullToRefreshBase.Mode.BOTH);
        enterListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pullType = true;
                // pageNo is reset before the request, so page 1 is fetched and then replaces the
                // list.
                pageNo = 1;
                jsonData();
                Log.i("下拉重新刷新", "下拉重新刷新");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // pageNo already points past the last loaded page, so no increment is needed here.
                pullType = false;
                jsonData();
                Log.i("上拉刷新", "上啦刷新");
            }
        });
    }


}
