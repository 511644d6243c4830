/*
 * Loads an activity posting that failed review, fills an editable form and picture grid with it,
 * and lets the user resubmit or delete it. onCreate runs init, setListen and getData in that
 * order, and getData posts a query whose reply reaches returnJsonResult with tag 0. Tag 0 parses
 * the reply into an ActivityBean, and setData fills the fields and downloads each server picture
 * into a local file added to the shared static list Constans.publish_pics. The grid adapter,
 * addPic and addData all read that list. Submit posts with tag 1 and delete with tag 2, and both
 * success paths clear the shared lists, return position and type to the caller, and finish.
 */
package com.talvatec.cnlife.garden;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.Window;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.ActivityBean;
import com.talvatec.cnlife.beans.PicBean;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form rows and as the JSON callback for all three
 * requests, which it tells apart only by the integer tag passed to post.
 */
public class ShenHeNoPassActivity extends BaseNoTitleActivity implements OnClickListener,OnJsonResultListener{

	private LinearLayout llStartDate, llEndDate,llStopDate;
	private TextView tvStartDate, tvEndDate,tvStopDate;
	private EditText etTitle, etContent, etContact, etTel;
	EditText etAddress;
	private TextView tvSubmit,tvDelete,tvReason;
	private PopupWindow mPopupWindow,mPicPopupWindow;
	AlertDialog.Builder builder;
	private View datexmlView;
	private InputMethodManager imm;
	/**
	 * Row index from the launching intent, or -1 if absent; it is only echoed back in the result
	 * intent so the caller can find the edited row.
	 */
	private int position=-1;
	/**
	 * Label of the checked radio button, which getTp turns into the tp code on submit; the initial
	 * label maps to "1".
	 */
	private String typeString="聚会";
	/**
	 * Read from the launching intent in init and sent with the query, update and delete requests.
	 */
	private String activityid;
	private RadioGroup radioGroup;
	/**
	 * Attachment base path taken from the query reply; setData prefixes it to every server picture
	 * URL.
	 */
	private String  path ;
	/**
	 * Bean parsed from the query reply; submit builds a separate local bean from the form instead
	 * of editing this one.
	 */
	private ActivityBean ab;
	/**
	 * Stays null until a location is loaded or picked; submit sends latitude and longitude only
	 * when it is non-null.
	 */
	private LatLng addressPosition;
	
	/**
	 * Both loader and options are assigned in setData, and getView needs them to draw picture
	 * cells.
	 */
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private GridView gv_pic;
	private MyAdapter adapter;
	/**
	 * When true, tapping a picture removes it and each picture cell shows its delete badge.
	 */
	private boolean isDelModel;
	/**
	 * Cap on pictures, checked in addPic and passed to the photo picker.
	 */
	private int max=3;
	/**
	 * Path of the file the camera was told to write, read back when request 104 returns.
	 */
	private String paths;
	/**
	 * Holds only the intent that opens the default cover screen.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shenhenopass);
		// init must run first, because setListen uses gv_pic and radioGroup and getData sends
		// activityid, all assigned there.
		init();
		setListen();
		getData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The picture lists are static and shared across screens, so leaving without clearing
		// would carry these pictures into the next one.
		Constans.current.clear();
		Constans.publish_pics.clear();
	}

	/**
	 * Click handling for rows and buttons goes through onClick; the grid and radio group get their
	 * own listeners here.
	 */
	private void setListen() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.llAddress).setOnClickListener(this);
		findViewById(R.id.tvSubmit).setOnClickListener(this);
		findViewById(R.id.tvDelete).setOnClickListener(this);
		findViewById(R.id.llStartDate).setOnClickListener(this);
		findViewById(R.id.llEndDate).setOnClickListener(this);
		findViewById(R.id.llStopDate).setOnClickListener(this);
		// Grid layout: pictures, then the "add" cell, then the "delete mode" cell
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// In delete mode with two pictures the grid has four cells: 0 and 1 remove that
				// picture, 2 opens the add menu, 3 leaves delete mode.
				if(isDelModel){
					if (Constans.publish_pics.size() > 0) {
						if (position == Constans.publish_pics.size()) {
							addPic(view);
						} else if (position == Constans.publish_pics.size() + 1) {
							isDelModel = false;
							refreshAdapter();
						} else {
							Constans.publish_pics.remove(position);
							refreshAdapter();
						}
					}
				}else{
					// With no pictures the grid has only one cell, at position 0, and it is the
					// add cell.
					if (Constans.publish_pics.size() <= 0) {
						addPic(view);
					} else {
						if (Constans.publish_pics.size() == position) {
							addPic(view);
						} else if (Constans.publish_pics.size() + 1 == position) {
							isDelModel = true;
							refreshAdapter();
						} else {
							// Builds one URL per picture for the pager: http paths stay as they
							// are, default cover paths get the assets scheme, and any other path
							// gets the file scheme.
							String[] urls = new String[Constans.publish_pics.size()];
							for (int i = 0; i < Constans.publish_pics.size(); i++) {
								if (Constans.publish_pics.get(i).contains("http:")) {
									urls[i] = Constans.publish_pics.get(i);
								} else {
									if(!Constans.publish_pics.get(i).contains("default_cover_pic")){
										urls[i] = "file://"+ Constans.publish_pics.get(i);
									}else{
										urls[i] = "assets://"+Constans.publish_pics.get(i);
									}
								}
							}
							Intent intent = new Intent(ShenHeNoPassActivity.this,ImagePagerActivity.class);
							intent.putExtra("image_urls", urls);
							// The tapped position also indexes urls, since picture cells come
							// first in the grid.
							intent.putExtra("image_index",position);
							startActivity(intent);
						}
					}
				}
				
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	// checkedId and the looked-up id are the same button; its text is what getTp later
	        	// compares against.
	        	int radioButtonId = group.getCheckedRadioButtonId();
	        	RadioButton rb=(RadioButton)findViewById(radioButtonId);
	        	typeString=rb.getText().toString();
	        }
        });
	}

	/**
	 * Tag 0 sends the reply to the query branch of returnJsonResult.
	 */
	private void getData() {
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		Log.e("activityid:", activityid);
		creat.pS("activityid", activityid);
		creat.post("https://www.garden-service.example/yqfw/queryActivityById.do", ShenHeNoPassActivity.this, 0, this, true);
	}

	/**
	 * Tag 2 sends the reply to the delete branch; only the confirm popup's Sure button calls this.
	 */
	private void deleteData() {
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("activityid", activityid);
		creat.post("https://www.garden-service.example/yqfw/deleteActivity.do", ShenHeNoPassActivity.this, 2, this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		setCustomTitle();
		// Both popups are built up front and only shown later, by the delete button and by addPic.
		creatPop();
		creatPicPop();
		builder = new AlertDialog.Builder(this);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvStopDate = (TextView) findViewById(R.id.tvStopDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		llStartDate = (LinearLayout) findViewById(R.id.llStartDate);
		llEndDate = (LinearLayout) findViewById(R.id.llEndDate);
		llStopDate = (LinearLayout) findViewById(R.id.llStopDate);
		etAddress=(EditText) findViewById(R.id.etAddress);
		etTitle=(EditText) findViewById(R.id.etTitle); 
		etContent=(EditText) findViewById(R.id.etContent);
		etContact=(EditText) findViewById(R.id.etContact);
		etTel=(EditText) findViewById(R.id.etTel);
		tvSubmit=(TextView) findViewById(R.id.tvSubmit);
		tvDelete=(TextView) findViewById(R.id.tvDelete);
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		// Both values come from the launching intent; without an activityid the query has nothing
		// to look up.
		activityid=getIntent().getStringExtra("activityid");
		position=getIntent().getIntExtra("position",-1);
		tvReason=(TextView) findViewById(R.id.tvReason);
		gv_pic=(GridView)findViewById(R.id.gv_pic);
	}

	private void setCustomTitle() {
		((TextView) findViewById(R.id.comm_title)).setText("未通过审核活动");
		((ImageView)findViewById(R.id.iv_top_right)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds the full-screen delete confirmation; Sure starts the delete request and dismisses,
	 * and Cancel only dismisses.
	 */
	private void creatPop(){
		View view = getLayoutInflater().inflate(R.layout.pop_delete_confirm, null);
		view.findViewById(R.id.btnSure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteData();
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btnCancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow= new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,true);
		// With a background drawable set, touches outside the popup close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llStartDate:
			// The start date callback is empty, so a start time in the past is accepted here; end
			// and cutoff times are checked below.
			DateSelectUtil.getInstance().selectdate(llStartDate, R.id.llStartDate, tvStartDate, "选择开始时间", builder, getDateXml(), new OnDateSelectSureListener() {
				@Override
				public void sure() {
					
				}
			});
			break;
		case R.id.llEndDate:
			DateSelectUtil.getInstance().selectdate(llEndDate, R.id.llEndDate, tvEndDate, "选择结束时间", builder, getDateXml(), new OnDateSelectSureListener() {
				@Override
				public void sure() {
					// If the text cannot be parsed the date is null and the value is kept; a time
					// earlier than now is cleared and a toast is shown.
					Date date = MyUtils.getDateFromTime(tvEndDate.getText().toString().trim());
					if(date!=null){
						Date now=new Date() ;
						if(now.after(date)){
							tvEndDate.setText("");
							ToastUtils.showCustomToast("结束时间要大于当前时间");
						}
					}
				}
			});
			break;
		case R.id.llStopDate:
			DateSelectUtil.getInstance().selectdate(llStopDate, R.id.llStopDate, tvStopDate, "选择报名截止时间", builder, getDateXml(), new OnDateSelectSureListener() {
				@Override
				public void sure() {
					Date date = MyUtils.getDateFromTime(tvStopDate.getText().toString().trim());
					if(date!=null){
						Date now=new Date() ;
						if(now.after(date)){
							tvStopDate.setText("");
							ToastUtils.showCustomToast("报名截止时间要大于当前时间");
						}
					}
				}
			});
			break;
		case R.id.comm_back:
			// Same cleanup of the shared picture lists as onBackPressed, before closing.
			Constans.current.clear();
			Constans.publish_pics.clear();
			finish();
			break;
		case R.id.llAddress:
			Intent intent =new Intent(this,Map_MyLocationActivity.class);
			intent.putExtra("needMark", true);
			// The map screen's reply arrives in onActivityResult under REQUESTPOSITION.
			startActivityForResult(intent, REQUESTPOSITION);
			break;
		case R.id.tvSubmit:
			// check shows its own toast on failure; on success the form fields are copied into a
			// new bean and sent.
			if(check()){
				ActivityBean ab=new ActivityBean();
				ab.setTp(getTp(typeString));
				ab.setTitle(etTitle.getText().toString());
				ab.setContent(etContent.getText().toString());
				// The date texts are parsed with the same pattern setData used to display them, so
				// loaded values pass through unchanged.
				ab.setStime(DateUtils.fmtStrToDate(tvStartDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setEtime(DateUtils.fmtStrToDate(tvEndDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setOvertime(DateUtils.fmtStrToDate(tvStopDate.getText().toString(), "yyyy-MM-dd HH:mm"));
				ab.setAddress(etAddress.getText().toString());
				ab.setContact(etContact.getText().toString());
				ab.setTel(etTel.getText().toString());
				if(addressPosition!=null){
					ab.setLatitude(addressPosition.latitude+"");
					ab.setLongitude(addressPosition.longitude+"");
				}
				addData(ab);
			}
			break;
		case R.id.tvDelete:
			// A throwaway TextView serves only as the anchor for showing the popup at screen
			// center.
			mPopupWindow.showAtLocation(new TextView(this), Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Inflates a fresh dialog layout on each call, so every date picker gets its own view; the
	 * field keeps only the latest one.
	 */
	public View getDateXml() {
		return datexmlView = View.inflate(this, R.layout.date_time_dialog, null);
	}
	
	/**
	 * Dates are formatted back into the display pattern before sending. Longitude and latitude are
	 * sent even when the bean never had them set.
	 */
	private void addData(ActivityBean ab) {
		MyPostUtil creat=MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("activityid", activityid);
		creat.pS("tp", ab.getTp());
		creat.pS("title", ab.getTitle());
		creat.pS("content", ab.getContent());
		creat.pS("stime", DateUtils.fmtDateToStr(ab.getStime(), "yyyy-MM-dd HH:mm"));
		creat.pS("etime", DateUtils.fmtDateToStr(ab.getEtime(), "yyyy-MM-dd HH:mm"));
		creat.pS("overtime", DateUtils.fmtDateToStr(ab.getOvertime(), "yyyy-MM-dd HH:mm"));
		creat.pS("address", ab.getAddress());
		creat.pS("contact", ab.getContact());
		creat.pS("tel", ab.getTel());
		creat.pS("longitude", ab.getLongitude());
		creat.pS("latitude", ab.getLatitude());
		int size=Constans.publish_pics.size();
		// Each picture goes out as a numbered file part, so three pictures give pic0, pic1 and
		// pic2. Default cover paths are resolved through the overload that also takes this
		// activity as context.
		for (int i=0;i<size;i++) {
			File file;
			if(Constans.publish_pics.get(i).contains("default_cover_pic")) {
				file=MyUtils.getImageFileFromPath(Constans.publish_pics.get(i),this);
			} else {
				file=MyUtils.getImageFileFromPath(Constans.publish_pics.get(i));
			}
			creat.pF("pic"+i, file);
		}
		// Tag 1 sends the reply to the update branch of returnJsonResult.
		creat.post("https://www.garden-service.example/yqfw/updateActivity.do", ShenHeNoPassActivity.this, 1, this, true);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast; only the
	 * edit text failures also move focus.
	 */
	public boolean check(){
		if (Constans.publish_pics.size() <= 0 ){
    		CustomToast.getInstance().showToast("图片不能空");
    		return false;
    	}
		if(TextUtils.isEmpty(etTitle.getText())){
			CustomToast.getInstance().showToast("主题不能空");
			etTitle.requestFocus();
			return false;
		}
		if(TextUtils.isEmpty(etContent.getText())){
			CustomToast.getInstance().showToast("内容不能空");
			etContent.requestFocus();
			return false;
		}
		if(TextUtils.isEmpty(tvStartDate.getText())){
			CustomToast.getInstance().showToast("开始时间不能空");
			return false;
		}
		if(TextUtils.isEmpty(tvEndDate.getText())){
			CustomToast.getInstance().showToast("结束时间不能空");
			return false;
		}
		if(TextUtils.isEmpty(tvStopDate.getText())){
			CustomToast.getInstance().showToast("截止时间不能空");
			return false;
		}
		// A true result from DateUtils.compare blocks submit with the start-versus-end message;
		// the next check does the same for the cutoff time against the end time.
		if(DateUtils.compare(tvStartDate.getText().toString(), tvEndDate.getText().toString(), "yyyy-MM-dd HH:mm")){
			CustomToast.getInstance().showToast("开始时间不能大于结束时间");
			return false;
		}
		if(DateUtils.compare(tvStopDate.getText().toString(), tvEndDate.getText().toString(), "yyyy-MM-dd HH:mm")){
			CustomToast.getInstance().showToast("截止时间不能大于结束时间");
			return false;
		}
		if(TextUtils.isEmpty(etAddress.getText())){
			CustomToast.getInstance().showToast("地址不能空");
			return false;
		}
		if(TextUtils.isEmpty(etContact.getText())){
			CustomToast.getInstance().showToast("联系人不能空");
			etContact.requestFocus();
			return false;
		}
		if(TextUtils.isEmpty(etTel.getText())){
			CustomToast.getInstance().showToast("联系电话不能空");
			etTel.requestFocus();
			return false;
		}
		// An empty phone number is caught above, so this runs only on non-empty text.
		if(!MyUtils.isMobileNO(etTel.getText().toString())){
			CustomToast.getInstance().showToast("手机格式不正确");
			etTel.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Called only after a successful query, so ab and path are set. A server picture with path
	 * "p", attachpath "a", name "n" and type ".jpg" becomes "p/a/n.jpg", since the type is
	 * appended without a separator.
	 */
	public void setData(){
		List<PicBean> picList = ab.getPicList();
		for (int i = 0; i < picList.size(); i++) {
			String tempString = path+"/"+picList.get(i).getAttachpath()+"/"+picList.get(i).getAttachname()+picList.get(i).getAttachtype();
			// Each server picture is saved to a local file as it loads, so that submit uploads it
			// like a newly picked one.
			final int n = i;
			// Pictures load asynchronously, so they join publish_pics in the order they finish
			// loading, not in list order. The index in the file name keeps names apart when
			// several share the same time part, and the isFinishing check keeps a load that
			// finishes after the screen closes from adding to the shared list.
			ILUtil.getImageLoder().loadImage(tempString, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					File file = MyUtils.getImageFileFromBitmap(loadedImage, MyUtils.getTimeAsName() + n + ".jpg");
					if (file != null && !isFinishing()) {
						Constans.publish_pics.add(file.getPath());
						refreshAdapter();
					}
				}
			});
			Log.e("imgurl:", tempString);
		}
		// Coordinates are restored only when both strings are non-empty; otherwise addressPosition
		// stays null.
		if (!TextUtils.isEmpty(ab.getLatitude()) && !TextUtils.isEmpty(ab.getLongitude())) {
			addressPosition = new LatLng(Double.parseDouble(ab.getLatitude()), Double.parseDouble(ab.getLongitude()));
		}
		// Does the reverse of getTp: codes "1" to "4" select their buttons, and "5" or any other
		// value selects rbQT.
		if("1".equals(ab.getTp())){
			radioGroup.check(R.id.rbJH);
		}else if("2".equals(ab.getTp())){
			radioGroup.check(R.id.rbSL);
		}else if("3".equals(ab.getTp())){
			radioGroup.check(R.id.rbPX);
		}else if("4".equals(ab.getTp())){
			radioGroup.check(R.id.rbLY);
		}else{
			radioGroup.check(R.id.rbQT);
		}
		etTitle.setText(ab.getTitle());
		etContent.setText(ab.getContent());
		etAddress.setText(ab.getAddress());
		etContact.setText(ab.getContact());
		etTel.setText(ab.getTel());
		tvStartDate.setText(DateUtils.fmtDateToStr(ab.getStime(), "yyyy-MM-dd HH:mm"));
		tvEndDate.setText(DateUtils.fmtDateToStr(ab.getEtime(), "yyyy-MM-dd HH:mm"));
		tvStopDate.setText(DateUtils.fmtDateToStr(ab.getOvertime(), "yyyy-MM-dd HH:mm"));
		tvReason.setText(ab.getVerifydesc());

		// The loader, options and input manager used by getView and addPic are set here, then the
		// grid is drawn for the first time.
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		imm = CloudLifeApplication.getImm();
		refreshAdapter();
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply is ignored for all tags, so the screen stays as it is.
		if(!MyUtils.isEmptyString(json)){
			
			switch (tag) {
			case 0:
				JSONObject jsonObject=null;
				try {
					jsonObject = new JSONObject(json);
					String status=jsonObject.getString("status");
					if("true".equals(status)){
						// The activity sits three levels deep: attr is a JSON string holding
						// "activity", which is a string holding attachpath and an inner "activity"
						// string.
						String attr = jsonObject.getString("attr");
						String reslut=new JSONObject(attr).getString("activity");
						JSONObject jo= new JSONObject(reslut);
						path = jo.getString("attachpath");
						reslut=jo.getString("activity");
						// fails with JSONException if the activity is not a JSON object
						new JSONObject(reslut);
						
						// The date format matches the one the form displays, so stime, etime and
						// overtime parse straight into Date fields.
						Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
						ab=gson.fromJson(reslut, ActivityBean.class);
						setData();
						
					}else{
						// A status other than "true" shows the server's info text and leaves the
						// form empty.
						String info=jsonObject.getString("info");
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				try {
					JSONObject jso=new JSONObject(json);
					String status=jso.get("status").toString();
					String info=jso.get("info").toString();
					if("true".equals(status)){
						// On success the caller gets RESULT_OK with the row position and type 1
						// for an update, and the shared picture lists are cleared before
						// finishing.
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("position", position);
						intent.putExtra("type", 1);
						setResult(RESULT_OK,intent);
						Constans.current.clear();
						Constans.publish_pics.clear();
						finish();
					}else{
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jso=new JSONObject(json);
					String status=jso.get("status").toString();
					String info=jso.get("info").toString();
					if("true".equals(status)){
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("position", position);
						// Type 2 tells the caller the row was deleted rather than updated;
						// otherwise this path matches the update branch.
						intent.putExtra("type", 2);
						Constans.current.clear();
						Constans.publish_pics.clear();
						setResult(RESULT_OK,intent);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps the four known labels to "1" through "4"; any other label, including the last radio
	 * button's, becomes "5".
	 */
	public String getTp(String typeString) {
		String result="";
		if ("聚会".equals(typeString)) {
			result="1";
		}else if("沙龙".equals(typeString)){
			result="2";
		}else if("培训".equals(typeString)){
			result="3";
		}else if("路演".equals(typeString)){
			result="4";
		}else{
			result="5";
		}
		return result;
	}

	private void creatPicPop(){
		View view = getLayoutInflater().inflate(R.layout.pop_activitypic, null);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The camera is told to write to a new file named by the current time in
				// milliseconds under Constans.DIR_IMAGE; its path is kept in paths so request 104
				// can add it once the camera returns.
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file=new File(Constans.DIR_IMAGE,String.valueOf(System.currentTimeMillis()) + ".jpg");
				paths=file.getPath();
				Uri imageUri=Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				startActivityForResult(openCameraIntent,104);
				mPicPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared headUrl before opening the folder picker, which is given the
				// picture cap.
				Constans.headUrl = "";
				Intent intent = new Intent(ShenHeNoPassActivity.this,PicFloderList_Activity.class);
				intent.putExtra("max", max);
				startActivityForResult(intent, 105);
				mPicPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.item_default_cover).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent(ShenHeNoPassActivity.this,DefaultCoverActivity.class);
				// For requests 105 and 177 onActivityResult only refreshes the grid; this screen
				// adds nothing to the list itself.
				startActivityForResult(intent,177);
				mPicPopupWindow.dismiss();
			}
		});

		mPicPopupWindow= new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		mPicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPicPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void addPic(View view) {
		// With three pictures already present the cap is reached and only a toast is shown.
		if(Constans.publish_pics.size()>=max){
			ToastUtils.showCustomToast("最多只能添加"+max+"张图片");
		}else{
			// Before the menu opens, pic_tag is set to 2, delete mode ends, the keyboard is
			// hidden, and current is refilled from publish_pics.
			Constans.pic_tag=2;
			isDelModel = false;
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			Constans.current.clear();
			if(Constans.publish_pics.size()>0){
				Constans.current.addAll(Constans.publish_pics);
			}
			mPicPopupWindow.showAtLocation(new TextView(this), 0, 0, 0);
		}
	}

	/**
	 * Leaves delete mode when the list becomes empty, then creates the adapter on the first call
	 * and only notifies it after that.
	 */
	private void refreshAdapter() {
		if (Constans.publish_pics.size() <= 0) {
			isDelModel = false;
		}
		if (adapter == null) {
			adapter = new MyAdapter();
			gv_pic.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws straight from Constans.publish_pics, so every change to that list needs refreshAdapter
	 * to show up.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No pictures gives a single add cell; n pictures give n picture cells, then the add
			// cell, then the delete mode toggle.
			return Constans.publish_pics.size() > 0 ? Constans.publish_pics.size() + 2 : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for each call and convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.simple_small_imageview, null);

			ImageView iv_simple = (ImageView) inflate.findViewById(R.id.iv_simple);
			ImageView iv_delpic = (ImageView) inflate.findViewById(R.id.iv_delpic);
			if (Constans.publish_pics.size() <= 0) {
				iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.ckin_addpic));
			} else {
				if (position == Constans.publish_pics.size()) {
					iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.ckin_addpic));
				} else {
					if (position == Constans.publish_pics.size() + 1) {
						iv_simple.setImageDrawable(getResources().getDrawable(R.drawable.delpic));
					} else {
						if (isDelModel) {
							iv_delpic.setVisibility(View.VISIBLE);
						} else {
							iv_delpic.setVisibility(View.GONE);
						}
						// The path is stored as the image view's tag, and the same three-way
						// scheme choice as the pager list picks how the loader reads it.
						String sourcePath = Constans.publish_pics.get(position);
						iv_simple.setTag(sourcePath);
						if (sourcePath.contains("http:")) {
							imageLoder.displayImage(sourcePath, iv_simple, options);
							Log.e("http : ", sourcePath);
						} else {
							if(!sourcePath.contains("default_cover_pic")){
								imageLoder.displayImage("file://" + sourcePath, iv_simple, options);
							}else{
								imageLoder.displayImage("assets://" + sourcePath, iv_simple, options);
							}
						}

					}
				}

			}

			return inflate;
		}
	}

	/**
	 * Request code for the map screen; the camera, photo picker and default cover use 104, 105 and
	 * 177.
	 */
	private final int REQUESTPOSITION=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera picture is added only when paths is set and the camera returned RESULT_OK; a
		// cancelled capture leaves the list as it was.
		if (requestCode ==104){
			if (!TextUtils.isEmpty(paths)) {
				if(resultCode == RESULT_OK ){
					Constans.publish_pics.add(paths);
					refreshAdapter();
				}
			}
		}
		if(requestCode==105){

			refreshAdapter();
		}
		if (requestCode == 177) {
			refreshAdapter();
		}
		// A location picked here replaces the loaded one for submit.
		if(requestCode==REQUESTPOSITION && resultCode==RESULT_OK){
			// The map screen returns coordinates as strings, and they are parsed into a LatLng.
			String latitude=data.getStringExtra("latitude");
			String longitude=data.getStringExtra("longitude");
			String address=data.getStringExtra("address");
			etAddress.setText(address);
			addressPosition=new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
