/*
 * Shows the detail screen for one group-buy item passed in as a serialized extra. Name and prices
 * come straight from that extra. A request keyed by the item id returns the list of image file
 * names, which feed a list of square images. The buy button opens the item's URL in an external
 * app. Without the extra, nothing is set up and no request is sent.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.DealGbInfoLtBean;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GbMoreInfoAct extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private DealGbInfoLtBean gbInfodata;
	private ListView mgb_imglt;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private GbImg_Ad adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gb_more_info);
		// When the extra is missing, initUI is skipped, so no click listeners are set, not even
		// the back button, and no request is made.
		gbInfodata = (DealGbInfoLtBean) getIntent().getSerializableExtra(
				"gbInfodata");
		if (gbInfodata != null) {
			initUI(gbInfodata.gname, gbInfodata.xprice, gbInfodata.yprice,
					gbInfodata.remark);
			getData(gbInfodata.id);
			imageLoder = ILUtil.getImageLoder();
			options = ILUtil.getOptionsSquere();
		}
	}

	/**
	 * Tag 0 routes the reply to returnJsonResult; the server expects the item id as a decimal
	 * string under "Id".
	 */
	private void getData(int id) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("Id", String.valueOf(id));
		
		creat.post("http://www.app-server.example:8092/cnlife/web/groupgoodssjxq", this, 0, this,
				true);
	}

	private void initUI(String gname, double xprice, double yprice,
			String remark) {
		((TextView) findViewById(R.id.comm_title)).setText("够划算详情");
		mgb_imglt = (ListView) findViewById(R.id.gbin_gb_imglt);
		TextView mname = (TextView) findViewById(R.id.gbinfo_more_name);
		mname.setText(gname);

		TextView mnowprice = (TextView) findViewById(R.id.gbinfo_more_nowprice);
		// String.valueOf on a double always shows a decimal part: 12.5 becomes "￥12.5" and 12
		// becomes "￥12.0". The original price below has no currency sign.
		mnowprice.setText("￥" + String.valueOf(xprice));

		TextView mfristprice = (TextView) findViewById(R.id.gbinfo_more_fristprice);
		mfristprice.setText(String.valueOf(yprice));

		findViewById(R.id.gbinfo_more_name).setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.gbinfo_more_bntgobuy).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.gbinfo_more_name:
			ToastUtils.showCustomToast("等待升级中...");
			break;
		case R.id.gbinfo_more_bntgobuy:
			if(gbInfodata!=null){
				// 用系统浏览器打开购买链接
				try
		         {
		              // A null URL, or one no app can open, ends in the catch and a toast.
		              Uri uri = Uri.parse(gbInfodata.getUrl());

		            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		            startActivity(intent);
		         }
		         catch(Exception e)
		         {
		        	 ToastUtils.showCustomToast("无法打开购买链接");
		        	  
		         }
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 0:
				try {

					JSONObject jsonObject = new JSONObject(json);
					// A missing "state" key throws JSONException and shows the parse-failure
					// toast, as does any details element without a "pic" field.
					boolean state = jsonObject.getBoolean("state");
					List<String> allGbList = new ArrayList<String>();
					if (state) {
						JSONArray jsonArray = jsonObject.getJSONArray("details");
						for (int i = 0; i < jsonArray.length(); i++) {

							String pic = jsonArray.getJSONObject(i).getString("pic");
							allGbList.add(pic);
						}
						// mgb_imglt is null only when initUI did not run; then the parsed names
						// are dropped.
						if (mgb_imglt != null) {
							// The first reply creates the adapter; later replies add their names
							// to the same list.
							if (adapter == null) {
								adapter = new GbImg_Ad(allGbList);
								mgb_imglt.setAdapter(adapter);
							} else {
								adapter.RefreshData(allGbList);
							}
						}
					} else {
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("数据解析失败");

				}

				break;

			default:
				break;
			}
		}
	}

	class GbImg_Ad extends BaseAdapter {
		private List<String> allGbList;

		/**
		 * Keeps the given list itself, so RefreshData adds to the list built for the first reply.
		 */
		public GbImg_Ad(List<String> allGbList) {
			this.allGbList = allGbList;
		}

		/**
		 * Adds to the current rows rather than replacing them: 3 images plus a reply of 2 gives 5
		 * rows.
		 */
		public void RefreshData(List<String> allGbList) {
			this.allGbList.addAll(allGbList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return allGbList.size();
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
			// Each call inflates a fresh row; convertView is not used.
			View layout = getLayoutInflater().inflate(
					R.layout.item_gbinfo_gballimg, null);
			ImageView mgbinfo_showimg = (ImageView) layout
					.findViewById(R.id.gbinfo_showimg);
			// Width and height are both three quarters of the screen width, using integer
			// division: 1080 gives 1080 - 270 = 810, and 1081 gives 811.
			mgbinfo_showimg.getLayoutParams().width = CloudLifeApplication
					.getScreenWidth()
					- CloudLifeApplication.getScreenWidth() / 4;
			mgbinfo_showimg.getLayoutParams().height = CloudLifeApplication
					.getScreenWidth()
					- CloudLifeApplication.getScreenWidth() / 4;
			String string = allGbList.get(position);

			// Each "pic" value is a file name appended to the fixed upload base URL.
			imageLoder.displayImage("http://www.app-server.example:8092/cnlife/upload/" + string, mgbinfo_showimg,
					options);
			return layout;
		}
	}
}
