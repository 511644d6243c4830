/*
 * Shows a Baidu map and lets the user pick a point by panning; the point at the map's centre,
 * together with its reverse-geocoded address, goes back to the calling screen. onCreate reads the
 * needMark extra, and initUI uses it to wire the top-right button before initMap sets up the
 * geocoder, the map-status listener and a location client that starts after a short delay. The
 * first location fix moves the map, which fires the status-change listener and then a reverse
 * geocode. The geocoder callback alone fills currentLocation and currentAddress, and the buttons
 * read them. onDestroy nulls mMapView so that late callbacks can tell the screen is gone.
 */
package com.talvatec.cnlife.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.chat.ChatActivity;
import com.talvatec.cnlife.utils.ToastUtils;

public class Map_MyLocationActivity extends BaseNoTitleActivity {
	private MapView mMapView;
	/**
	 * Picks the button mode: true gives a confirm button returning RESULT_OK, false gives a send
	 * button returning RESULT_CANCELED.
	 */
	private boolean needMark = false;
	
	private BaiduMap mBaiduMap;
	/**
	 * Lets only the first location fix recenter the map, so later fixes move the blue dot without
	 * pulling the map away from where the user has panned.
	 */
	private boolean isFirst = true;
	private LocationClient mLocClient;
	/**
	 * Null means no address is ready yet: it is cleared whenever the map starts moving and filled
	 * only by the reverse-geocode callback.
	 */
	private LatLng currentLocation;
	private String currentAddress;
	private GeoCoder mSearch;
	private TextView tv_position;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map__my_position);
        
        // When the extra is absent the default is false, so callers that pass nothing get the send
        // mode.
        needMark = getIntent().getBooleanExtra("needMark", false);
        
        initUI();
    }
	
	private void initUI(){
		findViewById(R.id.comm_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.comm_title)).setText("我的位置");
		
		TextView tv_top_right=(TextView) findViewById(R.id.tv_top_right);
		if(needMark){
			 tv_top_right.setText("确定");
			 tv_top_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A null location means the map is moving or the geocode has not come
						// back, so the user is told to wait instead of receiving stale or empty
						// coordinates.
						if (currentLocation == null) {
							ToastUtils.showCustomToast("定位中...");
						} else {
							Intent i = new Intent();
							// Coordinates travel as strings, so the receiver must parse them back
							// to doubles.
							i.putExtra("latitude", String.valueOf(currentLocation.latitude));
							i.putExtra("longitude", String.valueOf(currentLocation.longitude));
							i.putExtra("address", currentAddress);
							Map_MyLocationActivity.this.setResult(RESULT_OK, i);
							Map_MyLocationActivity.this.finish();
						}
						
					}
				});
	        
		}else{
			tv_top_right.setText("发送");
	        tv_top_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(currentLocation!=null){
						// The ChatActivity component is only carried on the result intent; the
						// activity is never started here, and the caller reads the extras from
						// setResult.
						Intent intent=new Intent(Map_MyLocationActivity.this, ChatActivity.class);
					    intent.putExtra("latitude", String.valueOf(currentLocation.latitude));
					    intent.putExtra("longitude", String.valueOf(currentLocation.longitude));
					    intent.putExtra("address", currentAddress);
					    
					    // The data is returned under RESULT_CANCELED, so a caller that ignores
					    // canceled results would drop the location.
					    Map_MyLocationActivity.this.setResult(RESULT_CANCELED, intent);
					    
					    Map_MyLocationActivity.this.finish();
					}else{
						ToastUtils.showCustomToast("定位中请稍候操作");
					}
					
				}
			});
		}
        
        tv_position =(TextView) findViewById(R.id.tv_position);
        
        initMap();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	private void initMap() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The geocoded point replaces the value, so the coordinates returned are those the
                // geocoder reports for the map centre.
                currentLocation = result.getLocation();
                currentAddress = result.getAddress();
                tv_position.setText(currentAddress);
            }
        });
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				
				@Override
				public void onMapStatusChangeStart(MapStatus arg0) {
					// Clearing on each pan start forces both buttons to wait until the new centre
					// has been geocoded.
					currentLocation = null;
					tv_position.setText("定位中...");
				}
				
				@Override
				public void onMapStatusChangeFinish(MapStatus arg0) {
					// 地图停止移动后，按中心点反查地址
					LatLng ptCenter = mBaiduMap.getMapStatus().target;  
                    double ptx = ptCenter.latitude;  
                    double pty = ptCenter.longitude;  
                    LatLng markLocation = new LatLng(ptx, pty);  
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(markLocation));
				}
				
				@Override
				public void onMapStatusChange(MapStatus arg0) {
					
				}
			});
		
		// 放大地图
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(6.0f);
		// zoomBy adds 6 levels to the current zoom rather than setting an absolute level.
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Starts locating 500 ms later; if the screen is destroyed first, mMapView is null and the
		// runnable returns without creating a client.
		mMapView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mMapView == null) {
					return;
				}
				// 创建定位客户端
				mLocClient = new LocationClient(Map_MyLocationActivity.this);
				mLocClient.registerLocationListener(new MyLocationListenner());
				
				// 客户端定位配置
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); // 打开Gps
				// bd09ll gives Baidu map coordinates, so the fix can be handed to the map with no
				// conversion.
				option.setCoorType("bd09ll"); // 设置坐标类型
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
		}, 500);
	}
	
	// --暂停地图
	protected void onPause() {
		// The MapView must be paused and resumed with the activity; both calls are forwarded
		// before the superclass call.
		mMapView.onPause();
		super.onPause();
	}

	// --恢复地图
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	// --注销地图
	protected void onDestroy() {
		// The client can still be null when the screen closes within the 500 ms delay.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		// Nulling the view is the signal that the delayed runnable and the location listener check
		// before touching the map.
		mMapView = null;
		super.onDestroy();
	}

	// --定位监听器
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving after onDestroy are dropped because mMapView is null by then.
			if (location == null || mMapView == null) {
				return;
			}
			
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			mBaiduMap.setMyLocationData(locData);

			// 如果是第一次加载，则将定位地点放在地图中央
			if (isFirst) {
				isFirst = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// This animation triggers onMapStatusChangeStart and then onMapStatusChangeFinish,
				// so the first address shown comes from geocoding the map centre and not from the
				// raw fix.
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation location) {
		}
	}

	

}
