/*
 * Shows the details of one check-in record: the work content, remark, location, time, member name
 * and its photos. onCreate reads the record id from the Intent, sets up the views, then posts the
 * stored token and id. The reply arrives in returnJsonResult under tag 1. It fills the text views,
 * builds the urls array of full-size picture addresses and appends the picture entries to picList,
 * which MyAdapter shows as thumbnails. Tapping a thumbnail opens ImagePagerActivity with urls and
 * the tapped position. Tapping the location opens the map screen with values from currentBean,
 * which is set only by a successful reply.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.beans.QianDaoMingXiBean;
import com.talvatec.cnlife.customview.ComputeHeightGrideView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.map.Map_LoactionActivity;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到明细
 *
 */
public class WaiChuDetialActivity extends BaseNoTitleActivity implements
        MyPostUtil.OnJsonResultListener, View.OnClickListener {
    private TextView mWork;
    private TextView mLocal;
    private TextView mTime;
    private TextView tv_name;
    /**
     * Holds the last successfully parsed record; onClick reads its coordinates and location for
     * the map screen.
     */
    private QianDaoMingXiBean currentBean;
    private ScrollView sv_content;
    private ComputeHeightGrideView mGridView;
    private MyAdapter madapter;
    /**
     * Backs MyAdapter, whose getCount reads its size, so entries must be added before the adapter
     * is created or notified.
     */
    private ArrayList<QianDaoMingXiBean.PicList> picList = new ArrayList<QianDaoMingXiBean.PicList>();
    private DisplayImageOptions options;
    private ImageLoader imageLoder;
    private int id;
    private TextView tv_bz;
    /**
     * Full-size picture addresses, index-aligned with the thumbnails of the same reply; passed
     * whole to the pager.
     */
    private String[] urls;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wai_chu_detial);
        // A missing extra yields 0, which is still sent as the record id.
        id = getIntent().getIntExtra("id", 0);
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        // Views are looked up before the request goes out, so the reply handler can fill them.
        intiUI();
        getJson();
    }

    private void getJson() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("id", String.valueOf(id));
        // Tag 1 routes the reply to case 1 of returnJsonResult, with this activity as listener.
        creat.post("http://app-server.example:8092/cnlife/web/checkinDetails", this, 1, this, true);
    }

    private void intiUI() {
        findViewById(R.id.comm_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_title)).setText("外出反馈详情");
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        mWork = (TextView) findViewById(R.id.qiandao_gzneirong);
        mLocal = (TextView) findViewById(R.id.qiandao_didian);
        tv_bz = (TextView) findViewById(R.id.tv_bz);
        tv_name = (TextView) findViewById(R.id.tv_name);
        mTime = (TextView) findViewById(R.id.qiandao_time);
        mGridView = (ComputeHeightGrideView) findViewById(R.id.qiandaomingxi_gridview);
        // The grid position indexes urls directly, so tapping the third thumbnail sends
        // image_index 2.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(WaiChuDetialActivity.this,
                        ImagePagerActivity.class);

                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply is ignored with no message.
        if (!MyUtils.isEmptyString(json)) {
            switch (tag) {
                case 1:
                    QianDaoMingXiBean mingXiBean = JSON.parseObject(json,
                            QianDaoMingXiBean.class);
                    // A parsed reply with state false shows its msg as a toast; a null parse
                    // result does nothing.
                    if (mingXiBean != null && mingXiBean.isState()) {
                        currentBean = mingXiBean;
                        mWork.setText(mingXiBean.getJobContent());
                        tv_bz.setText(mingXiBean.getRemark());
                        mLocal.setText(mingXiBean.getLocation());
                        // The location becomes tappable, with an icon, only when both longitude
                        // and latitude are non-empty; otherwise tapping it does nothing.
                        if (!TextUtils.isEmpty(mingXiBean.getLongitude()) && !TextUtils.isEmpty(mingXiBean.getLatitude())) {
                            mLocal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
                            mLocal.setOnClickListener(WaiChuDetialActivity.this);
                        }
                        mTime.setText(mingXiBean.getCheckTime());
                        tv_name.setText(mingXiBean.getMemberNm());

                        List<QianDaoMingXiBean.PicList> pic = mingXiBean.getPicList();
                        if (pic != null) {
                            // urls is rebuilt at the size of this reply's list, e.g. two pictures
                            // give two addresses made of the upload prefix plus getPic. Thumbnails
                            // use getPicMini instead.
                            urls = new String[pic.size()];
                            for (int i = 0; i < pic.size(); i++) {
                                urls[i] = "http://app-server.example:8092/cnlife/upload/" + pic.get(i).getPic();
                            }
                            picList.addAll(pic);
                        }
                        // The first successful reply creates and attaches the adapter; later ones
                        // only notify it.
                        if (madapter == null) {
                            madapter = new MyAdapter();
                            mGridView.setAdapter(madapter);
                        } else {
                            madapter.notifyDataSetChanged();
                        }

                        // The scroll is posted so it runs after the views just filled have been
                        // laid out, bringing the page back to the top.
                        sv_content.post(new Runnable() {
                            @Override
                            public void run() {
                                sv_content.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    } else if (mingXiBean != null) {
                        ToastUtils.showCustomToast(mingXiBean.getMsg());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiandao_didian:
                // 详情尚未加载时不跳转
                if (currentBean == null) {
                    break;
                }
                // Latitude and longitude are passed as the strings received in the reply.
                Intent intent1 = new Intent(this, Map_LoactionActivity.class);
                intent1.putExtra("latitude", currentBean.getLatitude());
                intent1.putExtra("longitude", currentBean.getLongitude());
                intent1.putExtra("location", currentBean.getLocation());
                startActivity(intent1);
                break;
            case R.id.comm_back:
                finish();
                break;
            default:

                break;
        }

    }


    /**
     * Thumbnail grid over picList; getItem and getItemId return placeholders, so clicks rely on
     * position alone.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return picList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            QianDaoMingXiBean.PicList picitems = picList.get(position);
            // A new row is inflated on every call rather than reusing convertView; each shows the
            // small picture with the square display options.
            View inflate = getLayoutInflater().inflate(R.layout.simple_imageview, null);
            ImageView imageview = (ImageView) inflate.findViewById(R.id.iv_simple);
            imageLoder.displayImage("http://app-server.example:8092/cnlife/upload/" + picitems.getPicMini(), imageview,
                    options);

            return inflate;
        }

    }
}
