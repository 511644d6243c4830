/*
 * Shows the deal goods list, filtered to all items or to items on sale. A tab click sets type and
 * calls getData, which highlights the active tab and posts the token and type. returnJsonResult
 * replaces the contents of deals with the parsed rows and refreshes the adapter; the adapter's
 * getView and getCount both read that same list. Tapping a row passes its bean to GbMoreInfoAct
 * under "gbInfodata".
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.beans.DealGbInfoLtBean;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** 够划算：商品列表（全部 / 在售），点一件进入 GbMoreInfoAct */
public class DealAct extends BaseNoTitleActivity implements MyPostUtil.OnJsonResultListener {
	/**
	 * The one backing list, shared by the adapter, the item click handler and the response
	 * handler. It is changed only in returnJsonResult, after a successful reply, so row positions
	 * match what the adapter last reported.
	 */
	private final List<DealGbInfoLtBean> deals = new ArrayList<DealGbInfoLtBean>();
	private CommonAdapter adapter;
	/** "0" 全部，"1" 在售 */
	private String type = "0";
	private TextView tv_all, tv_saleing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_deal);
		((TextView) findViewById(R.id.comm_title)).setText("够划算");
		findViewById(R.id.comm_back).setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.deal_bntly_allgb);
		tv_saleing = (TextView) findViewById(R.id.deal_bntly_saleinggb);
		tv_all.setOnClickListener(this);
		tv_saleing.setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.deal_lt_showgbinfo);
		// The adapter reads deals directly instead of holding its own copy, so calling
		// notifyDataSetChanged after the list is refilled is enough to redraw.
		adapter = new CommonAdapter(this, R.layout.item_deal) {
			@Override
			public void getView(View convertView, int position) {
				DealGbInfoLtBean deal = deals.get(position);
				ImageView pic = MyUtils.getViewFromVH(convertView, R.id.gbitem_iv_gbpic);
				// The bean's pic field is a file name appended to the upload path. Sales count and
				// prices are shown as they come, with fixed prefixes.
				ILUtil.getImageLoder().displayImage("http://www.app-server.example:8092/cnlife/upload/" + deal.pic, pic,
						ILUtil.getOptionsSquere());
				((TextView) MyUtils.getViewFromVH(convertView, R.id.gbitem_tv_gbname)).setText(deal.gname);
				((TextView) MyUtils.getViewFromVH(convertView, R.id.gbitem_tv_salenum)).setText("已售" + deal.salenum);
				((TextView) MyUtils.getViewFromVH(convertView, R.id.gbitem_tv_gbnowprice)).setText("￥" + deal.xprice);
				((TextView) MyUtils.getViewFromVH(convertView, R.id.gbitem_tv_gbfristprice)).setText("原价" + deal.yprice);
			}

			@Override
			public int getCount() {
				return deals.size();
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DealAct.this, GbMoreInfoAct.class);
				// The bean travels as an extra, so DealGbInfoLtBean has to be a type that Intent
				// extras accept.
				intent.putExtra("gbInfodata", deals.get(position));
				startActivity(intent);
			}
		});
		getData();
	}

	private void getData() {
		// Both tab backgrounds are recomputed from type on every request, so the highlighted tab
		// matches the filter being asked for even before the reply arrives.
		tv_all.setBackgroundColor(type.equals("0") ? 0xFFBBDEFB : 0xFFFFFFFF);
		tv_saleing.setBackgroundColor(type.equals("1") ? 0xFFBBDEFB : 0xFFFFFFFF);
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("type", type);
		// The tag 0 is not checked in returnJsonResult, which handles every reply the same way.
		creat.post("http://www.app-server.example:8092/cnlife/web/groupgoodslists", this, 0, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.deal_bntly_allgb:
			type = "0";
			getData();
			break;
		case R.id.deal_bntly_saleinggb:
			type = "1";
			getData();
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply leaves the current rows on screen.
		if (MyUtils.isEmptyString(json)) {
			return;
		}
		JSONObject obj = JSON.parseObject(json);
		// When state is false, the server message is shown and the current rows are kept.
		// getBooleanValue reads a missing state key as false.
		if (obj.getBooleanValue("state")) {
			deals.clear();
			// The list is cleared before addAll, so switching tabs replaces the rows instead of
			// appending to them.
			deals.addAll(JSON.parseArray(obj.getString("rows"), DealGbInfoLtBean.class));
			adapter.notifyDataSetChanged();
		} else {
			ToastUtils.showCustomToast(obj.getString("msg"));
		}
	}
}
