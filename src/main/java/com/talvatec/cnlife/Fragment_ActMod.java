/*
 * Grid of module buttons built from the list that SPUtils.getButtonList returns. Each cell's icon
 * is picked by the button's modeltype "1" to "9", and an empty modeltype leaves the cell blank. A
 * tap first requires login. Then buttontype "1" opens a native screen for modeltype "1" to "5",
 * and any other buttontype opens WebViewActivity with the button's URL. refresh reads the list
 * again on every onResume and tells the adapter about it.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvatec.cnlife.beans.ButtonBean;
import com.talvatec.cnlife.garden.GadenServerActivity;
import com.talvatec.cnlife.gardengroup.GardenGroupActivity;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.WebViewActivity;

import java.util.ArrayList;

/**
 * 模块
 */
public class Fragment_ActMod extends Fragment{

    private View view;
    /**
     * refresh replaces this list rather than changing it; the adapter and the click listener read
     * this field on each call, so they see the new list.
     */
    private ArrayList<ButtonBean> buttonList;
    private BaseAdapter baseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.activity_fragment__act_mod, null);
        initUI();
        return this.view;
    }

    @Override
    public void onResume() {
        // refresh runs before super.onResume; by then onCreateView has already built the adapter,
        // so the notify step takes effect.
        refresh();
        super.onResume();
    }

    /** 重新读取按钮列表，切换园区后也调用 */
    public void refresh() {
        this.buttonList = SPUtils.getButtonList();
        // refresh is public and may be called before onCreateView has created the adapter, which
        // the null check allows.
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        this.buttonList = SPUtils.getButtonList();
        GridView gv_buttons = (GridView) view.findViewById(R.id.gv_buttons);
        gv_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isLoginWithToLogin gates every tap; when it returns false, this listener does
                // nothing more.
                if (SPUtils.isLoginWithToLogin(getActivity())) {
                    ButtonBean buttonBean = Fragment_ActMod.this.buttonList.get(position);
                    String modeltype = buttonBean.getModeltype();
                    // A button with an empty modeltype does nothing when tapped, which matches its
                    // hidden icon.
                    if (!TextUtils.isEmpty(modeltype)) {
                        String buttontype = buttonBean.getButtontype();
                        if ("1".equals(buttontype)) {
                            if ("1".equals(modeltype)) {//园所集团
                                startActivity(new Intent(getActivity(), GardenGroupActivity.class));
                            } else if("2".equals(modeltype)){//园所服务
                                startActivity(new Intent(getActivity(), GadenServerActivity.class));
                            } else if ("3".equals(modeltype)) {
                                startActivity(new Intent(getActivity(), BannerActivity.class));
                            } else if ("4".equals(modeltype)) {//行业动态
                                startActivity(new Intent(getActivity(), NewsActivity.class));
                            } else if ("5".equals(modeltype)) {//政策法规
                                startActivity(new Intent(getActivity(), PolicyActivity.class));
                            }
                        } else {
                            // Any buttontype other than "1" opens the web view; the button URL
                            // goes under the extra key "token", alongside cloudTp "16".
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("cloudTp", "16");
                            intent.putExtra("token", buttonBean.getButtonurl());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        baseAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when no recycled cell is offered; MyUtils.getViewFromVH then finds
                // iv_button within that cell.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_fragment_act_mod_item, null);
                }
                ImageView iv_button = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_button);
                ButtonBean buttonBean = buttonList.get(position);
                String modeltype = buttonBean.getModeltype();
                // INVISIBLE rather than GONE, so a blank cell still keeps its place in the grid.
                if (TextUtils.isEmpty(modeltype)) {
                    iv_button.setVisibility(View.INVISIBLE);
                } else {
                    iv_button.setVisibility(View.VISIBLE);
                    if ("1".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gadenserver_one);
                    } else if("2".equals(modeltype)){
                        iv_button.setImageResource(R.drawable.gadenserver_two);
                    } else if ("3".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gadenserver_three);
                    } else if ("4".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gadenserver3);
                    } else if ("5".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gadenserver4);
                    } else if ("6".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gadenserver6);
                    } else if ("7".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.gardenserver_wuye);
                    } else if ("8".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.garden_server);
                    } else if ("9".equals(modeltype)) {
                        iv_button.setImageResource(R.drawable.garden_shop);
                    }
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // The count follows the current buttonList, so notifyDataSetChanged after refresh
                // resizes the grid.
                return buttonList.size();
            }
        };
        gv_buttons.setAdapter(baseAdapter);
    }

}
