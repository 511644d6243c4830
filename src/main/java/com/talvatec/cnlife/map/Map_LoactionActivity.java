/*
 * Shows one point from the string extras latitude and longitude on a Baidu map as the location
 * marker, centres on it, and prints the address text. When neednav is true, the top-right button
 * hands the point to an installed map app through a geo: URI. The activity forwards its resume,
 * pause and destroy calls to the MapView.
 */
package com.talvatec.cnlife.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.ToastUtils;

/**
 * 在地图上显示一个给定的位置：extras latitude、longitude、location（字符串），
 * neednav 为 true 时右上角"导航"交给手机上的地图应用。
 */
public class Map_LoactionActivity extends BaseNoTitleActivity {
	private MapView mMapView;
	private LatLng point;
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map__my_position);
		location = getIntent().getStringExtra("location");
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("位置");
		((TextView) findViewById(R.id.tv_position)).setText(location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		try {
			// parseDouble throws NullPointerException for a missing extra and
			// NumberFormatException for bad text; both are caught here. The early return leaves
			// the navigate button unset, so onClick never reaches the null point.
			point = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
					Double.parseDouble(getIntent().getStringExtra("longitude")));
		} catch (RuntimeException e) {
			ToastUtils.showCustomToast("位置信息有误");
			return;
		}
		BaiduMap map = mMapView.getMap();
		map.setMyLocationEnabled(true);
		// The marker data shows only because location display was switched on just before.
		map.setMyLocationData(new MyLocationData.Builder().latitude(point.latitude).longitude(point.longitude).build());
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		if (getIntent().getBooleanExtra("neednav", false)) {
			TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
			tv_top_right.setText("导航");
			tv_top_right.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Example: point 30.5, 114.3 with location "A B" gives
			// geo:30.5,114.3?q=30.5,114.3(A%20B). A null location becomes an empty label.
			Uri uri = Uri.parse("geo:" + point.latitude + "," + point.longitude + "?q=" + point.latitude + ","
					+ point.longitude + "(" + Uri.encode(location == null ? "" : location) + ")");
			try {
				// With no app to handle the URI, ActivityNotFoundException, a RuntimeException, is
				// thrown and turned into a toast.
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (RuntimeException e) {
				ToastUtils.showCustomToast("没有可以导航的地图应用");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// The MapView has to receive these lifecycle calls to pause and release its rendering.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
