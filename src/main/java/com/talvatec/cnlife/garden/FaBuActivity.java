/*
 * Lets a user compose and publish an activity with a title, content, a type chosen by radio
 * button, start, end and registration-deadline times, an address, a contact and up to three
 * pictures, then sends it as one multipart post. The pictures live in the shared static list
 * Constans.publish_pics, which the grid adapter, the picture popup, onActivityResult and the
 * upload all read. That list and Constans.current are cleared whenever the screen is left by back
 * or after a successful post. The address is first filled by a delayed location fix that is
 * reverse-geocoded into etAddress, and a map pick overrides it for good. Submitting runs check(),
 * builds an ActivityBean, posts it through addData(), and returnJsonResult re-enables the send
 * button and moves on if the post succeeded.
 */
package com.talvatec.cnlife.garden;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.map.Map_MyLocationActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DateSelectUtil;
import com.talvatec.cnlife.utils.DateSelectUtil.OnDateSelectSureListener;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuActivity extends BaseNoTitleActivity implements OnClickListener,OnJsonResultListener{

	private TextView tvStartDate;
	private TextView tvStopDate;
	private TextView tvEndDate;
	private LinearLayout llStartDate;
	private LinearLayout llEndDate;
	private LinearLayout llStopDate;
	/**
	 * Holds the most recently inflated date-dialog layout; getDateXml replaces it on every call.
	 */
	private View datexmlView;
	private ImageView iv_top_right;
	/**
	 * Picture-source popup, built once in creatPop and shown by addPic; addPic fails if creatPop
	 * has not run yet.
	 */
	private PopupWindow mPopupWindow;
	private ImageLoader imageLoder;
	private Intent intent;
	private DisplayImageOptions options;
	private InputMethodManager imm;
	/**
	 * File path the camera was told to write to; onActivityResult reads it back for request 104.
	 */
	private String paths;
	private EditText etTitle;
	private EditText etContent;
	private EditText etUserName;//联系人
	private EditText etMobile;
	private RadioGroup radioGroup;
	/**
	 * Label of the checked radio button; getTp turns it into a type code, and this starting label
	 * maps to "1".
	 */
	private String typeString = "聚会";
	/**
	 * Picture cap, enforced in addPic and passed to the gallery picker as its "max" extra.
	 */
	private int max = 3;
	private GridView gv_pic;
	private MyAdapter adapter;
	/**
	 * When true, tapping a picture cell removes that picture and getView shows the delete badge on
	 * every picture.
	 */
	private boolean isDelModel;
	private final int REQUESTPOSITION = 1;
	/**
	 * Created only inside the delayed startLocationTask, so it stays null until that task has run.
	 */
	private com.baidu.location.LocationClient mLocClient;
	
	TextView tvAddress;
	EditText etAddress;
	/**
	 * One builder shared by all three date dialogs; setListen creates it before any date row can
	 * be clicked.
	 */
	AlertDialog.Builder builder ;  
	/**
	 * Coordinates sent with the activity, set by a reverse-geocode result or a map pick; if
	 * neither arrives, no latitude or longitude is put on the bean.
	 */
	private LatLng addressPosition;
	/**
	 * Set once a map pick arrives, so later geocode results cannot overwrite the chosen address.
	 */
	private boolean addressPicked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		
		// Views must be looked up first, because setListen attaches listeners to them and bindData
		// fills them.
		init();
		
		setListen();
		
		bindData();
	}

	@Override
	public void onBackPressed() {
		// Clears the shared picture lists so a later visit to this or another screen starts
		// without these pictures.
		Constans.current.clear();
		Constans.publish_pics.clear();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending location start so no client is created after the activity is gone.
		etAddress.removeCallbacks(startLocationTask);
		// 定位客户端在延时任务中创建，可能尚未初始化
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		// mSearch is created synchronously during onCreate, so it is non-null here.
		mSearch.destroy();
		super.onDestroy();
	}
	
	private void bindData() {
		// The loader and options must be set before refreshAdapter, because getView uses both to
		// draw pictures.
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		imm = CloudLifeApplication.getImm();
		setCustomTitle();
		// The popup has to exist before any grid tap reaches addPic.
		creatPop();
		getLocation();
		refreshAdapter();
		etUserName.setText(SPUtils.getName());
		etMobile.setText(SPUtils.getMobile());
	}

	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setOnClickListener(this);
		llStartDate.setOnClickListener(this);
		llEndDate.setOnClickListener(this);
		llStopDate.setOnClickListener(this);
		builder = new AlertDialog.Builder(this); 
		tvAddress.setOnClickListener(this);
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// With n pictures, cells 0..n-1 are pictures, cell n adds a picture and cell n+1
				// toggles delete mode; with no pictures, the only cell is 0 and it adds. For
				// example, with n=2, tapping 2 adds and tapping 3 toggles.
				if(isDelModel){
					if(Constans.publish_pics.size()>0){//图片不为空
						if(position == Constans.publish_pics.size()){//跟随信息添加键的点击事件
							addPic(view);
						}else if(position==Constans.publish_pics.size()+1){
							//取消按钮的点击事件
							isDelModel = false;
							refreshAdapter();
						}else{
							//删除一张指定id的图片的点击事件
							Constans.publish_pics.remove(position);
							refreshAdapter();
						}
					}
				}else{
					if(Constans.publish_pics.size()>0){
						if(Constans.publish_pics.size()==position){
							//跟随信息添加图片按钮的点击事件
							addPic(view);
						}else if(Constans.publish_pics.size()+1==position){
							//进入删除模式
							isDelModel = true;
							refreshAdapter();
						}else{
							//指定id的图片的点击事件
							//点击一张放大图片
							String[] urls = new String[Constans.publish_pics.size()]; 
							for (int i = 0, length = Constans.publish_pics.size(); i < length; i++) {
								if(!Constans.publish_pics.get(i).contains("default_cover_pic")){
									urls[i]="file://"+Constans.publish_pics.get(i);
								}else{
									urls[i]="assets://"+Constans.publish_pics.get(i);
								}
							} 
							Intent intent = new Intent(FaBuActivity.this,ImagePagerActivity.class);
							intent.putExtra("image_urls", urls); 
							 // The viewer opens on the tapped picture, because cell positions
							 // match list indexes.
							 intent.putExtra("image_index", position); 
							startActivity(intent);
						}
					}else{
						addPic(view);
					}
				}
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked label is stored as text and only turned into a code when the post is
				// built.
				int radioButtonId = group.getCheckedRadioButtonId();
				//根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton)findViewById(radioButtonId);
				//更新文本内容，以符合选中项
				typeString = rb.getText().toString();
			}
		});
		
	}

	private void init() {
		//时间
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvStopDate = (TextView) findViewById(R.id.tvStopDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		llStartDate = (LinearLayout) findViewById(R.id.llStartDate);
		llEndDate = (LinearLayout) findViewById(R.id.llEndDate);
		llStopDate = (LinearLayout) findViewById(R.id.llStopDate);
		tvAddress=(TextView) findViewById(R.id.tvAddress);
		
		etTitle=(EditText) findViewById(R.id.etTitle);
		etContent=(EditText) findViewById(R.id.etContent);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		etAddress = (EditText) findViewById(R.id.etAddress);
	}
	
	private void setCustomTitle() {
		((TextView)findViewById(R.id.comm_title)).setText("发布活动");
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.fabu);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llStartDate:
			// The start time gets no comparison with the current time here; only check() compares
			// it with the end time.
			DateSelectUtil.getInstance().selectdate(llStartDate,R.id.llStartDate,tvStartDate, "选择开始时间",builder,getDateXml(),
			new OnDateSelectSureListener(){
				@Override
				public void sure() {
				}
			});  
			break;
		case R.id.llEndDate:
			DateSelectUtil.getInstance().selectdate(llEndDate, R.id.llEndDate,tvEndDate, "选择结束时间", builder,getDateXml(),
			new OnDateSelectSureListener(){
				@Override
				public void sure() {
					// A chosen end time already in the past clears the field and shows a toast; if
					// the text cannot be parsed, the date is null and the text stays.
					Date date = MyUtils.getDateFromTime(tvEndDate.getText().toString().trim());
					if(date!=null && new Date().after(date)){
						tvEndDate.setText("");
						ToastUtils.showCustomToast("结束时间要大于当前时间");
					}
				}
				
			});  
			break;
		case R.id.llStopDate:
			DateSelectUtil.getInstance().selectdate(llStopDate, R.id.llStopDate,tvStopDate, "选择报名截止时间", builder,getDateXml(),
			new OnDateSelectSureListener(){
				@Override
				public void sure() {
					Date date = MyUtils.getDateFromTime(tvStopDate.getText().toString().trim());
					if(date!=null && new Date().after(date)){
						tvStopDate.setText("");
						ToastUtils.showCustomToast("报名截止时间要大于当前时间");
					}
				}
			});  
			break;
		case R.id.tvAddress://这里跳转选择地址页面
			// The map result comes back under REQUESTPOSITION and is handled in onActivityResult.
			Intent intent = new Intent(this,Map_MyLocationActivity.class);
			intent.putExtra("needMark",true);
			startActivityForResult(intent, REQUESTPOSITION);
			break;
		case R.id.comm_back://返回键点击事件
			Constans.current.clear();
			Constans.publish_pics.clear();
			finish();
			break;
		case R.id.iv_top_right:
			//完成信息点击事件
			if(check()){
				// Disabled until returnJsonResult runs, so repeated taps cannot send the same
				// activity twice while a post is pending.
				iv_top_right.setEnabled(false);
				ActivityBean ab = new ActivityBean();
				ab.setTp(getTp(typeString));
				ab.setTitle(etTitle.getText().toString());
				ab.setContent(etContent.getText().toString());
				// The times are parsed with the same pattern that addData uses to format them back
				// to strings.
				ab.setStime(DateUtils.fmtStrToDate(tvStartDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setEtime(DateUtils.fmtStrToDate(tvEndDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setOvertime(DateUtils.fmtStrToDate(tvStopDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setAddress(etAddress.getText().toString());
				ab.setContact(etUserName.getText().toString());
				ab.setTel(etMobile.getText().toString());
				if(addressPosition!=null){
					ab.setLatitude(addressPosition.latitude+"");
					ab.setLongitude(addressPosition.longitude+"");
				}
				addData(ab);
			}
			break;
		default:break;
		}
	}
	public View getDateXml(){
		// A new layout is inflated per call, so each dialog gets its own view rather than one that
		// already has a parent.
		datexmlView = View.inflate(this, R.layout.date_time_dialog, null);
		return datexmlView;
	}
	
	
	private GeoCoder mSearch;
	private MyLocationListenner myListener;
	private Runnable startLocationTask;
	private void getLocation(){
		Log.e("getLocation","getLocation");
		 // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            	// A failed result, or one arriving after a position was picked on the map, is ignored.
            	if (result == null || result.getLocation() == null || addressPicked) {
            		return;
            	}
            	// Stores the geocoded point as the activity's coordinates, alongside the address
            	// text shown to the user.
            	addressPosition = result.getLocation();
            	etAddress.setText(result.getAddress());
            	Log.e("onGetReverseGeoCodeResult",etAddress.getText().toString());
            }
        });
		
		// The client starts 500 ms later on etAddress's message queue; the task is kept in a field
		// so onDestroy can cancel it.
		etAddress.postDelayed(startLocationTask = new Runnable() {
			@Override
			public void run() {
				mLocClient= new com.baidu.location.LocationClient(FaBuActivity.this);
				myListener = new MyLocationListenner();
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				// High-accuracy mode, bd09ll coordinates and address details are set before
				// start() so they apply to the fixes that follow.
				option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
				option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
				option.setIsNeedAddress(true);
				mLocClient.setLocOption(option);
				mLocClient.start();
				Log.e("mLocClient","mLocClient.start");
			}
		},500);
	}
	
	/**
	 * Turns each non-null fix into a reverse-geocode request; the answer is handled by the
	 * GeoCoder listener in getLocation, not here.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.e("onReceiveLocation","onReceiveLocation");
				LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				// 反Geo搜索
	            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}
	
	public boolean check(){
		// Fields are tested in a fixed order (pictures, title, content, the three times, the two
		// time orderings, address, contact, phone presence and phone format); the first failure
		// shows one toast and returns false, and only text inputs get focus.
		boolean flag = false;
		String toasttextString="";
		if(Constans.publish_pics.size()>0){
			if(!TextUtils.isEmpty(etTitle.getText())){
				if(!TextUtils.isEmpty(etContent.getText())){
					if(!TextUtils.isEmpty(tvStartDate.getText())){
						if(!TextUtils.isEmpty(tvEndDate.getText())){
							if(!TextUtils.isEmpty(tvStopDate.getText())){
								if(!DateUtils.compare(tvStartDate.getText().toString(),tvEndDate.getText().toString(),"yyyy-MM-dd HH:mm")){//开始时间不能大于结束时间
									if(!DateUtils.compare(tvStopDate.getText().toString(), tvEndDate.getText().toString(), "yyyy-MM-dd HH:mm")){//报名截止时间不能大于结束时间
										if(!TextUtils.isEmpty(etAddress.getText())){
											if(!TextUtils.isEmpty(etUserName.getText())){
												if(!TextUtils.isEmpty(etMobile.getText())){
													if(MyUtils.isMobileNO(etMobile.getText().toString())){
														flag = true;
													}else{
														toasttextString = "手机格式不正确";
														CustomToast.getInstance().showToast(toasttextString);
														etMobile.requestFocus();
													}
												}else{
													toasttextString = "联系电话不能空";
													CustomToast.getInstance().showToast(toasttextString);
													etMobile.requestFocus();
												}
											}else{
												toasttextString = "联系人不能空";
												CustomToast.getInstance().showToast(toasttextString);
												etUserName.requestFocus();
											}
										}else{
											toasttextString = "地址不能空";
											CustomToast.getInstance().showToast(toasttextString);
										}
									}else{
										toasttextString = "报名截止时间不能大于结束时间";
										CustomToast.getInstance().showToast(toasttextString);
									}
								}else{
									toasttextString = "开始时间不能大于结束时间";
									CustomToast.getInstance().showToast(toasttextString);
								}
							}else{
								toasttextString = "报名截止时间不能空";
								CustomToast.getInstance().showToast(toasttextString);
							}
						}else{
							toasttextString = "结束时间不能空";
							CustomToast.getInstance().showToast(toasttextString);
						}
					}else{
						toasttextString = "开始时间不能空";
						CustomToast.getInstance().showToast(toasttextString);
					}
				}else{
					toasttextString = "内容不能空";
					CustomToast.getInstance().showToast(toasttextString);
					etContent.requestFocus();
				}
			}else{
				toasttextString = "主题不能空";
				CustomToast.getInstance().showToast(toasttextString);
				etTitle.requestFocus();
			}
		}else{
			toasttextString="图片不能空";
			CustomToast.getInstance().showToast(toasttextString);
		}
		return flag;
	} 
	
	private void creatPop() {
		View layout = getLayoutInflater().inflate(R.layout.pop_activitypic, null);
		layout.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera output is a jpg named by the current millisecond in
				// Constans.DIR_IMAGE; its path is saved before launch, because the result is read
				// from paths and not from the returned intent.
				File fileFromc = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
				paths = fileFromc.getPath();
				Uri imageUri = Uri.fromFile(fileFromc);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, 104);
				mPopupWindow.dismiss();
			}
		});
		layout.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For request 105, onActivityResult only refreshes the grid and reads nothing from
				// the result intent.
				Constans.headUrl = "";
				Intent intent = new Intent(FaBuActivity.this, PicFloderList_Activity.class);
				intent.putExtra("max", max);
				startActivityForResult(intent, 105);
				mPopupWindow.dismiss();
			}
		});
		layout.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		/**
		 * 设置默认封面
		 */
		layout.findViewById(R.id.item_default_cover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     // For request 177, onActivityResult also just refreshes the grid.
			     intent = new Intent(FaBuActivity.this,DefaultCoverActivity.class);
					startActivityForResult(intent, 177);
				mPopupWindow.dismiss();
			}
		});
		// A full-size focusable popup, so it covers the screen and takes input while it is shown.
		mPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());	//点击窗口外部区域关闭窗口
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
	private void addPic(View view) {
		// With max 3 and three pictures already added, this only shows a toast and the popup does
		// not open.
		if (Constans.publish_pics.size() >= max) {
			ToastUtils.showCustomToast("最多只能添加" + max + "张图片");
		} else {
			Constans.pic_tag = 2;
			// Leaves delete mode and hides the keyboard before the full-screen popup appears.
			isDelModel = false;
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Constans.current is refilled with a copy of the current pictures each time the popup
			// opens.
			Constans.current.clear();
			if (Constans.publish_pics.size() > 0) {
				Constans.current.addAll(Constans.publish_pics);
			}
			mPopupWindow.showAtLocation(new TextView(this), Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	private void refreshAdapter(){
		// With no pictures left there is nothing to delete, so delete mode is turned off.
		if(Constans.publish_pics.size()<=0){
			isDelModel = false;
		}
		// The first call, from bindData, creates and attaches the adapter; later calls only redraw
		// it.
		if(adapter==null){
			adapter = new MyAdapter();
			gv_pic.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 104) {
			// A cancelled or failed capture adds nothing, though paths still holds the unused file
			// name.
			if (!TextUtils.isEmpty(paths)) {
				if (resultCode == RESULT_OK) {
					Constans.publish_pics.add(paths);
					refreshAdapter();
				}
			}
		}
		
		if (requestCode == 105) {
			refreshAdapter();
		}
		if(requestCode == 177){
			refreshAdapter();
		}
		if(requestCode == REQUESTPOSITION){//这里接收选择地址的信息
			if(resultCode==RESULT_OK){
				String latitude = data.getStringExtra("latitude");
				String longitude = data.getStringExtra("longitude");
				String address = data.getStringExtra("address");
				etAddress.setText(address);
				// The coordinates arrive as string extras and are parsed to doubles; addressPicked
				// then blocks late geocode results.
				addressPosition = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				addressPicked = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// n pictures give n+2 cells (pictures, add, delete toggle); none gives one add cell.
			// For example, three pictures give 5 cells.
			return Constans.publish_pics.size()>0?(Constans.publish_pics.size()+2):1;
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
			// Each call inflates a fresh cell and ignores convertView, so the badge visibility and
			// image are set again every time.
			View inflate = getLayoutInflater().inflate(R.layout.simple_small_imageview, null);
			ImageView iv_simple = (ImageView) inflate.findViewById(R.id.iv_simple);
			ImageView iv_delpic = (ImageView) inflate.findViewById(R.id.iv_delpic);
			if(Constans.publish_pics.size()<=0){
				iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.ckin_addpic));
			}else{
				if(position==Constans.publish_pics.size()){
					iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.ckin_addpic));
				}else if(position==Constans.publish_pics.size()+1){
					iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.delpic));
				}else{
					if(isDelModel){
						iv_delpic.setVisibility(View.VISIBLE);
					}else{
						iv_delpic.setVisibility(View.GONE);
					}
					String sourcePath = Constans.publish_pics.get(position);
					iv_simple.setTag(sourcePath);
					if(!sourcePath.contains("default_cover_pic")){
						imageLoder.displayImage("file://"+sourcePath, iv_simple, options);
					}else{
						imageLoder.displayImage("assets://"+sourcePath, iv_simple, options);
					}
				}
			}
			return inflate;
		}
	}
	
	
	
	public String getTp(String typeString){
		// Maps the radio label to the server type code "1" to "4"; any other label, including
		// null, yields "5".
		String tp="1";
		if("聚会".equals(typeString)){
			tp="1";
		}else if("沙龙".equals(typeString)){
			tp="2";
		}else if("培训".equals(typeString)){
			tp="3";
		}else if("路演".equals(typeString)){
			tp="4";
		}else{
			tp="5";
		}
		return tp;
	}
	
	private void addData(ActivityBean ab){
		// String fields go in through pS and pictures through pF; longitude and latitude are sent
		// even when the bean never had them set.
		MyPostUtil creat = MyUtils.creat();
		
		creat.pS("token", SPUtils.getTK());
		creat.pS("tp", ab.getTp());
		creat.pS("title", ab.getTitle());
		creat.pS("content", ab.getContent());
		creat.pS("stime", DateUtils.fmtDateToStr(ab.getStime(), "yyyy-MM-dd HH:mm"));
		creat.pS("etime", DateUtils.fmtDateToStr(ab.getEtime(), "yyyy-MM-dd HH:mm"));
		creat.pS("overtime", DateUtils.fmtDateToStr(ab.getOvertime(), "yyyy-MM-dd HH:mm"));
		creat.pS("address", ab.getAddress());
		creat.pS("contact", ab.getContact());
		creat.pS("tel",ab.getTel());
		creat.pS("longitude", ab.getLongitude());
		creat.pS("latitude", ab.getLatitude());
		
		int size = Constans.publish_pics.size();
		File file ;
		for (int i = 0; i < size; i++) {
			// Default covers are resolved with this activity as context, and other entries are
			// resolved as plain file paths; the parts are named pic0, pic1 and so on, in list
			// order.
			if(Constans.publish_pics.get(i).contains("default_cover_pic")){
				file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i), this);
			}else{
				file = MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
			}
			creat.pF("pic"+i,file);
		}
		
		// Tag 0 and this activity as listener, so the response arrives in returnJsonResult.
		creat.post("https://www.server.example/yqfw/addActivity.do", FaBuActivity.this, 0, FaBuActivity.this, true);
		
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Re-enabled before anything else, so an empty reply, a JSON error or a refusal still
		// allows another try.
		iv_top_right.setEnabled(true);
		if (MyUtils.isEmptyString(json))
			return;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// "status" is compared as text with "true"; on success the list screen opens with type
			// 1, the shared lists are cleared and this screen finishes, and otherwise the server's
			// "info" is shown.
			String status = jsonObject.get("status").toString();
			String info = jsonObject.get("info").toString();
			if("true".equals(status)){
				//进入添加成功页面
				Intent intent  = new Intent(this,MyFaBuActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				
				Constans.current.clear();
				Constans.publish_pics.clear();
				finish();
			}else{
				CustomToast.getInstance().showToast(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
