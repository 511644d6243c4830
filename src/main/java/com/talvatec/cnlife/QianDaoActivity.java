/*
 * Handles attendance check-ins. onCreate inflates the layout from getLayoutId, sets up the list of
 * past records and starts the location client. Each location fix is reverse-geocoded into an
 * address, which is kept in location and latLng. The check-in button posts that address with tag 2
 * and reloads the records on success; the records are also reloaded on every resume with tag 1. A
 * subclass overrides the protected hooks getLayoutId, getCheckTp, addFields, onCheckinDone and
 * onRowClick to reuse this flow for another record type with extra form fields.
 */
package com.talvatec.cnlife;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤签到：按定位得到的地点签到，下面列出我的签到记录。
 * 外出反馈（WaiChuCheckActivity）在此之上加工作内容、备注和图片。
 */
public class QianDaoActivity extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {

    /**
     * Base path shared by the query and add requests; being protected, it is visible to
     * subclasses.
     */
    protected static final String URL = "http://app-server.example:8092/cnlife/web/";
    private LocationClient mLocClient;
    private GeoCoder mSearch;
    private TextView tv_location;
    /** 定位得到的地点，未定位时为空 */
    private String location;
    /**
     * Coordinates of the geocoded place. They are sent with a check-in only when present.
     */
    private LatLng latLng;
    /**
     * Raw JSON rows from the last successful query, read by the adapter and by the row click
     * handler.
     */
    private final List<JSONObject> checkins = new ArrayList<JSONObject>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called before initUI, so an overriding layout must contain every view id
        // that initUI and initLocation look up.
        setContentView(getLayoutId());
        initUI();
        initLocation();
    }

    protected int getLayoutId() {
        return R.layout.activity_qian_dao;
    }

    /** 1 签到，2 外出 */
    protected String getCheckTp() {
        return "1";
    }

    /** 提交前检查并加上本界面的字段，返回 false 时不提交 */
    protected boolean addFields(MyPostUtil creat) {
        // The base check-in adds no fields and always lets the request go out.
        return true;
    }

    /** 提交成功 */
    protected void onCheckinDone() {
        ToastUtils.showCustomToast("签到成功");
    }

    /** 点了一条记录 */
    protected void onRowClick(JSONObject row) {
    }

    private void initUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("2".equals(getCheckTp()) ? "外出反馈" : "考勤");
        ((TextView) findViewById(R.id.ckin_tv_showtime))
                .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        tv_location = (TextView) findViewById(R.id.ckin_tv_showloctinfo);
        findViewById(R.id.ckin_bnt_refadr).setOnClickListener(this);
        findViewById(R.id.ckin_bnt_startcheckin).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.qiandao_lt_showgbinfo);
        // The empty view is shown while checkins has no rows.
        lv.setEmptyView(findViewById(R.id.kaoqin_no_check));
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(checkins.get(position));
            }
        });
    }

    private void initLocation() {
        tv_location.setText("定位中...");
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Each reverse-geocode result overwrites the address and coordinates, so the
                // latest fix wins.
                location = result.getAddress();
                latLng = result.getLocation();
                tv_location.setText(location);
            }
        });
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes that arrive once the activity is finishing are dropped, so no geocoding
                // starts for a closing screen.
                if (bdLocation != null && !isFinishing()) {
                    LatLng ptCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                }
            }

            public void onReceivePoi(BDLocation poiLocation) {
            }
        });
        LocationClientOption option = new LocationClientOption();
        // This coordinate type is used for the fixes that are then passed to the reverse geocoder.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume covers the first start as well as returning from another screen.
        getCheckins();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            // Stopping the client ends location updates when the screen closes.
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /** 我的签到（或外出）记录 */
    private void getCheckins() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("checkTp", getCheckTp());
        // Only the first page is ever requested here.
        creat.pS("pageNo", "1");
        creat.post(URL + "queryCheckin", this, 1, this, true);
    }

    private void checkin() {
        // location stays null until a geocode result arrives, and the refresh button clears it
        // again. Check-ins are refused during that time.
        if (TextUtils.isEmpty(location)) {
            ToastUtils.showCustomToast("正在定位，请稍候");
            return;
        }
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("checkTp", getCheckTp());
        creat.pS("location", location);
        if (latLng != null) {
            creat.pS("latitude", String.valueOf(latLng.latitude));
            creat.pS("longitude", String.valueOf(latLng.longitude));
        }
        // Subclass checks run after the common fields are set. Returning false sends nothing.
        if (addFields(creat)) {
            creat.post(URL + "addCheckin", this, 2, this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.ckin_bnt_refadr:
                // Clearing location blocks check-ins until the restarted client produces a new
                // address.
                location = null;
                tv_location.setText("定位中...");
                // Stopping and then starting the client makes it begin a new fix.
                mLocClient.stop();
                mLocClient.start();
                break;
            case R.id.ckin_bnt_startcheckin:
                checkin();
                break;
            default:
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        JSONObject o = JSON.parseObject(json);
        if (o == null) {
            return;
        }
        // A refusal shows the server message, whichever request it came from.
        if (!o.getBooleanValue("state")) {
            ToastUtils.showCustomToast(o.getString("msg"));
        } else if (tag == 2) {
            // After a successful add, the hook runs and the list is queried again, so the new
            // record appears.
            onCheckinDone();
            getCheckins();
        } else {
            // The list is cleared even when checkinList is absent, so a successful reply without
            // rows shows the empty view.
            checkins.clear();
            JSONArray list = o.getJSONArray("checkinList");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    checkins.add(list.getJSONObject(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends CommonAdapter {
        MyAdapter() {
            super(QianDaoActivity.this, R.layout.qiandao_item);
        }

        @Override
        public int getCount() {
            return checkins.size();
        }

        @Override
        public void getView(View convertView, int position) {
            JSONObject row = checkins.get(position);
            ImageView iv = (ImageView) MyUtils.getViewFromVH(convertView, R.id.qiandao_item_sightimg);
            String job = row.getString("jobContent");
            ((TextView) MyUtils.getViewFromVH(convertView, R.id.qiandao_item_title))
                    .setText(TextUtils.isEmpty(job) ? row.getString("location") : job);
            ((TextView) MyUtils.getViewFromVH(convertView, R.id.qiandao_item_times)).setText(row.getString("checkTime"));
            ((TextView) MyUtils.getViewFromVH(convertView, R.id.qiandao_item_popname)).setText(row.getString("memberNm"));
            String picMini = row.getString("picMini");
            // Cancelling any pending load first stops a recycled row from later getting the image
            // of the position it showed before, which matters most when this row has no picture.
            ILUtil.getImageLoder().cancelDisplayTask(iv);
            if (TextUtils.isEmpty(picMini)) {
                // Rows without a thumbnail hide the image view entirely.
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                ILUtil.getImageLoder().displayImage("http://app-server.example:8092/cnlife/upload/" + picMini, iv,
                        ILUtil.getOptionsSquere());
            }
        }
    }
}
