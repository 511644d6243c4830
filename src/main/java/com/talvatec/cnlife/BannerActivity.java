/*
 * Lists showcase adverts in a pull-to-refresh list, fetched from the server one page at a time and
 * sorted by creation date or by read count. onCreate builds the menu popup, wires the views and
 * loads page 1. After that, pull-down, pull-up and the sort radio group each set the shared
 * pageNo, isRefresh and type fields before calling getData again. Each response either replaces or
 * extends adLists, and refreshAdapter passes that list to the adapter. Tapping an item opens a web
 * or native detail screen for a result, and the read count it returns is written back into the
 * matching item.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.adater.BannerAdapter;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends BaseNoTitleActivity implements
        RadioGroup.OnCheckedChangeListener, BannerAdapter.IteamImageClick {
    /**
     * Scale factor from the application that sizes the popup and its offsets in pixels; with biLi
     * 1.5 the popup is 195 pixels wide.
     */
    float biLi = CloudLifeApplication.getI().getBiLi();
    private PullToRefreshListView lv_baner;
    private BannerAdapter bannerAdapter;
    /**
     * One-based page number sent as the page parameter: reset to 1 on pull-down and on a sort
     * change, and incremented on pull-up.
     */
    private int pageNo = 1;
    private int totalCount;
    /**
     * Backing list shared with the adapter; a load-more response appends to it, and a refresh
     * clears it first.
     */
    private List<BannerBean.Attr.Advert.AdList> adLists = new ArrayList<BannerBean.Attr.Advert.AdList>();
    /**
     * The response callback reads this later to decide whether to clear adLists, so it must be set
     * before getData is called.
     */
    private boolean isRefresh = true;
    /**
     * Attachment path from the latest response, passed to the adapter on every refresh.
     */
    private String attachpath;
    private TextView tv_hint;
    /**
     * Sort key sent as the px parameter, either "date_created" or "read_num".
     */
    private String type = "date_created";
    private PopupWindow popWin;
    private View topbar;
    private TextView tv_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        creatPop();
        initView();
        getData();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        findViewById(R.id.comm_back).setOnClickListener(this);
        tv_bar_title = (TextView) findViewById(R.id.comm_title);
        tv_bar_title.setText("企业秀");
        ImageView tv_bar_right = (ImageView) findViewById(R.id.iv_top_right);
        tv_bar_right.setImageResource(R.drawable.btn_more);
        tv_bar_right.setOnClickListener(this);
        RadioGroup radioG = (RadioGroup) findViewById(R.id.radioGroup1);
        radioG.setOnCheckedChangeListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        lv_baner = (PullToRefreshListView) findViewById(R.id.lv_banner);
        // BOTH enables both pull-down refresh and pull-up load more.
        lv_baner.setMode(PullToRefreshBase.Mode.BOTH);
        bannerAdapter = new BannerAdapter(adLists);
        lv_baner.setAdapter(bannerAdapter);
        lv_baner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewIteamClick(position);
            }
        });
        lv_baner.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                pageNo = pageNo + 1;
                getData();
            }
        });
    }

    @Override
    public void clickImage(int position) {
        listViewIteamClick(position);
    }

    /**
     * The position is read at index position - 1 in adLists, so position 1 maps to the first
     * advert. Type "31" opens the content field as a link in a web preview and shows a toast
     * instead when the link is empty. Type "32" opens the native detail screen. Both get the
     * notice id and start with request code 0 so that onActivityResult can update the read count.
     */
    private void listViewIteamClick(int position) {
        String notice_tp = adLists.get(position - 1).getNotice_tp();
        String notice_id = adLists.get(position - 1).getNotice_id();
        Intent intent = new Intent();
        if (notice_tp.equals("31")) {
            String title = adLists.get(position - 1).getTitle();
            String content = adLists.get(position - 1).getContent();
            if (content != null && content.length() > 0) {
                intent.putExtra("title", title);
                intent.putExtra("link", content);
                intent.putExtra("ispreview", true);
                intent.setClass(BannerActivity.this, ReadDetailWebActivity.class);
            } else {
                ToastUtils.showCustomToast(title + "，链接地址为空");
                return;
            }
        } else if (notice_tp.equals("32")) {
            intent.setClass(BannerActivity.this, ReadDetailActivity.class);
        }
        intent.putExtra("id", notice_id);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results that carry data and have resultCode -1 (RESULT_OK) are handled. The id
        // extra selects the advert whose read_num is replaced, and the count defaults to 0 when
        // absent. The loop stops at the first matching id, so when ids are duplicated only the
        // first is updated, and super is skipped once a match is found.
        if (intent != null) {
            if (-1 == resultCode) {
                int read_num = intent.getIntExtra("read_num", 0);
                String id = intent.getStringExtra("id");
                if (TextUtils.isEmpty(id))
                    return;
                for (int i = 0; i < adLists.size(); i++) {
                    BannerBean.Attr.Advert.AdList bean = adLists.get(i);
                    if (id.equals(bean.getNotice_id())) {
                        bean.setRead_num(read_num);
                        refreshAdapter();
                        return;
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        // The hint is visible only when the list is empty. The adapter then receives the list, the
        // attachment path, 1, and this activity as its image click listener.
        if (adLists.size() > 0) {
            tv_hint.setVisibility(View.GONE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
        }
        bannerAdapter.upDataList(adLists, attachpath, 1, this);
    }

    /**
     * Builds the menu popup with release, my-publish and audit entries, all routed to onClick.
     * Roles "1" and "2" show the audit entry over the three-item background, while role "3" hides
     * it and uses the two-item background. Any other role keeps the layout as inflated.
     */
    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.banner_menu, null);
        View dialog_bg = view.findViewById(R.id.main_dialog_layout);
        view.findViewById(R.id.ll_release).setOnClickListener(this);
        view.findViewById(R.id.ll_my_publish).setOnClickListener(this);
        View llaudit = view.findViewById(R.id.ll_audit);
        llaudit.setOnClickListener(this);
        if (SPUtils.getGardenRole().equals("1") || SPUtils.getGardenRole().equals("2")) {
            dialog_bg.setBackgroundResource(R.drawable.three_drop_down);
            llaudit.setVisibility(View.VISIBLE);
        } else if (SPUtils.getGardenRole().equals("3")) {
            dialog_bg.setBackgroundResource(R.drawable.second_drop_down);
            llaudit.setVisibility(View.GONE);
        }
        ViewPager.LayoutParams pl = new ViewPager.LayoutParams();
        pl.gravity = Gravity.RIGHT;
        // Creates a focusable popup, biLi*130 pixels wide with wrap-content height; the background
        // drawable is set so that outside touches can dismiss it.
        popWin = new PopupWindow(view, (int) (biLi * 130), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Each menu entry dismisses the popup before starting its screen. The top-right icon shows
        // the popup anchored to topbar at top-right, offset by biLi*10 and biLi*65 pixels.
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.ll_release:
                popWin.dismiss();
                Intent intent = new Intent(BannerActivity.this, ReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_publish:
                popWin.dismiss();
                Intent intent2 = new Intent(BannerActivity.this, MyPublishActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_audit:
                popWin.dismiss();
                Intent intent3 = new Intent(BannerActivity.this, MyAuditActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_top_right:
                popWin.showAtLocation(topbar, Gravity.TOP | Gravity.RIGHT, (int) (biLi * 10),
                        (int) (biLi * 65));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A sort change restarts from page 1 and replaces the list; an unmatched id leaves the
        // previous type in place.
        isRefresh = true;
        pageNo = 1;
        switch (checkedId) {
            case R.id.radio_time:
                type = "date_created";
                break;
            case R.id.radio_renqi:
                type = "read_num";
                break;
        }
        getData();
    }

    private void getData() {
        // Posts the token, sort key and page number.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("px", type);
        creat.pS("page", String.valueOf(pageNo));
        creat.post("http://www.app-server.example/yqfw/adPage.do", new MyPostUtil.OnJsonResultListener() {
            @Override
            public void returnJsonResult(String json, int tag) {
                // The refresh animation is ended before any checks, so it stops even when the
                // response is empty.
                if (lv_baner != null) {
                    lv_baner.onRefreshComplete();
                }
                if (MyUtils.isEmptyString(json)) {
                    return;
                }
                Gson gson = new Gson();
                BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
                // When the status is false, the server's info text is shown as a toast and the
                // list is left unchanged.
                if (bannerBean.getStatus()) {
                    BannerBean.Attr.Advert advert = bannerBean.getAttr()
                            .getAdvert();
                    totalCount = advert.getTotalCount();
                    attachpath = advert.getAttachpath();
                    List<BannerBean.Attr.Advert.AdList> adList = advert.getAdList();
                    // For example, a pull-up to page 2 keeps the existing items and appends the
                    // new ones, while a pull-down clears them first.
                    if (isRefresh)
                        adLists.clear();
                    if (adList != null && adList.size() > 0) {
                        adLists.addAll(adList);
                    } else {
                        ToastUtils.showCustomToast("用户没有更多记录");
                    }
                    refreshAdapter();

                } else {
                    ToastUtils.showCustomToast(bannerBean.getInfo());
                }
            }
        }, 0, this, true);
    }
}
