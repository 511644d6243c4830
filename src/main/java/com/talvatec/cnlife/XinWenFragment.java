/*
 * Shows notices as a paged pull-to-refresh list. onCreateView sets up the list and requests page 1
 * with the stored token. returnJsonResult either replaces or appends rows in groupList, depending
 * on isRefresh. refreshAdapter then toggles the empty hint and creates or notifies the adapter.
 * Pulling down resets to page 1; pulling up advances pageNo, and a failed or empty reply to a page
 * load rolls the counter back. The server's hasNext flag switches the list between loading more
 * from the end and refreshing from the start. Tapping a notice opens KnowLedgeWebActivity with key
 * "4" and the notice id.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.beans.GongGaoBean;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识通知公告listview
 */
public class XinWenFragment extends Fragment implements View.OnClickListener,
        MyPostUtil.OnJsonResultListener {

    private PullToRefreshListView mlt_showgbinfo;
    private List<GongGaoBean.GongGaoItems> groupList = new ArrayList<GongGaoBean.GongGaoItems>();
    /**
     * The page last requested. Pull-up raises it before sending and failure lowers it again, so a
     * retry asks for the same page.
     */
    private int pageNo = 1;
    private MyAdapter adapter;
    /**
     * Read by returnJsonResult: true clears groupList before adding rows, false appends them.
     */
    private boolean isRefresh = true;//是否是刷新
    private ImageLoader imageLoder;
    private DisplayImageOptions options;

    /**
     * Visible only while groupList is empty.
     */
    private View tv_hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        imageLoder = ILUtil.getImageLoder();
        options = ILUtil.getOptionsSquere();
        View inflate = inflater.inflate(R.layout.activity_goukaixin, null);
        initUI(inflate);
        getData();
        return inflate;
    }

    /**
     * 获取数据
     *
     */
    private void getData() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("pageNo", String.valueOf(pageNo));
        // Tag 0 is passed, but returnJsonResult does not look at the tag.
        creat.post("http://app-server.example:8092/cnlife/web/noticelists", this, 0, getActivity(),true);
    }

    private void initUI(View inflate) {
        tv_hint = inflate.findViewById(R.id.tv_hint);

        mlt_showgbinfo = (PullToRefreshListView) inflate
                .findViewById(R.id.gonggao_lt_showgbinfo);
        // The adapter is a field and outlives the view. When the view is rebuilt, the existing
        // rows are reattached to the new list.
        if (adapter != null) {
            mlt_showgbinfo.setAdapter(adapter);
        }
        // At first only pulling from the end, to load more, is allowed; each reply resets the mode
        // from hasNext.
        mlt_showgbinfo.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mlt_showgbinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions run one above groupList indices, as the subtraction assumes;
                // position 1 opens the first notice.
                GongGaoBean.GongGaoItems gongGaoItems = groupList.get(position - 1);
                Intent intent = new Intent(getActivity(), KnowLedgeWebActivity.class);
                intent.putExtra("key", "4");
                intent.putExtra("id", String.valueOf(gongGaoItems.getNoticeId()));
                startActivity(intent);
            }
        });
        mlt_showgbinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts paging, so the reply replaces the whole list.
                isRefresh = true;
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, whose rows are appended.
                isRefresh = false;
                pageNo = pageNo + 1;
                getData();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void refreshAdapter() {

        if (groupList.size() > 0) {
            tv_hint.setVisibility(View.GONE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
        }
        // The list view is checked because the adapter can only be attached once it exists.
        if (mlt_showgbinfo != null) {
            if (adapter == null) {
                adapter = new MyAdapter();
                mlt_showgbinfo.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupList.size();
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
            // Rows are recycled, so each branch sets the visibility of both layouts and the
            // background. Otherwise a reused row could keep the other layout.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.gonggao_list_item, null);
            }
            View rl_first = MyUtils.getViewFromVH(convertView, R.id.rl_first);
            View rl_other = MyUtils.getViewFromVH(convertView, R.id.rl_other);

            GongGaoBean.GongGaoItems gaoItems = groupList.get(position);
            // The first notice uses the large layout; its background depends on whether it is
            // alone. With three notices, position 0 gets gg_top_, 1 gets gg_center and 2 gets
            // gg_other_b; a single notice gets gg_first_single.
            if (position == 0) {
                rl_first.setVisibility(View.VISIBLE);
                rl_other.setVisibility(View.GONE);
                if (groupList.size() == 1) {
                    rl_first.setBackgroundResource(R.drawable.gg_first_single);
                } else {
                    rl_first.setBackgroundResource(R.drawable.gg_top_);
                }

                TextView tv_first_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_first_title);
                ImageView iv_first_pic = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_first_pic);
                tv_first_title.setText(gaoItems.getNoticeTitle());
                imageLoder.displayImage("http://app-server.example:8092/cnlife/upload/publicplat/notice/" + gaoItems.getNoticePic(), iv_first_pic);

            } else {
                rl_first.setVisibility(View.GONE);
                rl_other.setVisibility(View.VISIBLE);
                if (groupList.size() - 1 == position) {
                    rl_other.setBackgroundResource(R.drawable.gg_other_b);
                } else {
                    rl_other.setBackgroundResource(R.drawable.gg_center);
                }

                TextView title = (TextView) MyUtils.getViewFromVH(convertView, R.id.ggao_item_title);
                ImageView iv_other = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_other);
                title.setText(gaoItems.getNoticeTitle());
                imageLoder.displayImage("http://app-server.example:8092/cnlife/upload/publicplat/notice/" + gaoItems.getNoticePic(), iv_other);
            }

            return convertView;
        }

    }

    @Override
    public void returnJsonResult(String json, int tag) {

        if (mlt_showgbinfo != null) {
            // The spinner is stopped first, whether or not the reply is usable.
            mlt_showgbinfo.onRefreshComplete();
        }
        if (!MyUtils.isEmptyString(json)) {
            GongGaoBean bean = JSON.parseObject(json,
                    GongGaoBean.class);
            // The reply is parsed and read without a null check.
            if (bean.isState()) {
                List<GongGaoBean.GongGaoItems> rows = bean.getRows();
                // A missing rows field leaves groupList as it was, but the adapter and hint are
                // still refreshed.
                if (rows != null) {
                    if (isRefresh) {
                        groupList.clear();
                    }
                    groupList.addAll(rows);
                }
                refreshAdapter();
            } else {
                ToastUtils.showCustomToast(bean.getMsg());
                // A failed page load returns pageNo to the last page that loaded.
                if (!isRefresh) {
                    pageNo = pageNo - 1;
                }
            }
            // Runs on both success and failure. When hasNext is false, only pulling from the start
            // is allowed, so the user can refresh but not load further pages.
            mlt_showgbinfo.setMode(bean.isHasNext() ? PullToRefreshBase.Mode.PULL_FROM_END
                    : PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (!isRefresh) {
            pageNo = pageNo - 1;
        }
    }


}
