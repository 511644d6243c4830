/*
 * Shows a pull-up-only list of topic posts, each with an author avatar, name, time, text and a row
 * of pictures. returnJsonResult parses a JSON reply carrying a state flag and a rows array into
 * MyKeepListBean objects. It appends them to groupList and calls refreshAdapter, which creates the
 * inner KeepListAd on first use and afterwards only notifies it. KeepListAd reads groupList
 * directly, so the list and the adapter share that one collection. Image loading uses the loader
 * and square display options fetched in onCreate before initUI runs.
 */
package com.talvatec.cnlife;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.beans.KeepImgBean;
import com.talvatec.cnlife.beans.MyKeepListBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.KeepLtImgViewLoader;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKeepAct extends BaseNoTitleActivity implements OnClickListener, OnJsonResultListener{
	
	/**
	 * Only ever appended to by returnJsonResult; nothing here clears it, so every parsed reply
	 * adds to the rows already shown.
	 */
	private List<MyKeepListBean> groupList = new ArrayList<MyKeepListBean>();//数据
	private int pageNo = 1;
	private PullToRefreshListView mlt_showgbinfo;
	private 	KeepListAd adapter;
	/**
	 * Must be set before any row is drawn, since getView passes it to displayImage; onCreate
	 * assigns it ahead of initUI.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_mine_keep);
		
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsSquere();
		
		initUI();
		
	}

	private void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("pageNo", String.valueOf(pageNo));
	}

	private void initUI() {
		TextView tv_title = (TextView) findViewById(R.id.comm_title);
		tv_title.setText("够划算");
		ImageView iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setImageResource(R.drawable.homepage_login_ico);
		iv_top_right.setOnClickListener(this);
		findViewById(R.id.comm_back).setOnClickListener(this);//标题栏的返回键的监听
		
		mlt_showgbinfo = (PullToRefreshListView) findViewById(R.id.mine_keep_list);
		// PULL_FROM_END allows only the pull-up gesture at the bottom of the list.
		mlt_showgbinfo.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	//刷新adapter
	private void refreshAdapter() {
		if(mlt_showgbinfo!=null){
		// The adapter is created lazily on the first call, so the list has no adapter until a
		// reply has been parsed.
		if(adapter==null){
				adapter = new KeepListAd();
				mlt_showgbinfo.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}	
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if(!MyUtils.isEmptyString(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getBoolean throws JSONException if state is missing or not a boolean; the catch
				// below then prints the trace and the list stays unchanged.
				if (jsonObject.getBoolean("state")) {
					ToastUtils.showCustomToast(jsonObject.getString("msg"));
					 // The total page count is read, which throws if it is absent, but its value
					 // is not kept.
					 jsonObject.getInt("totalPage");// 总页数
					 JSONArray rows = jsonObject.getJSONArray("rows");
					 
					 for (int i = 0; i < rows.length(); i++) {//列表
						 // Each row needs all the fields read below; a missing or mistyped one
						 // throws JSONException. Rows already appended stay in groupList, but
						 // refreshAdapter is skipped, so they appear only after a later successful
						 // reply.
						 JSONObject itemsObj = rows.getJSONObject(i);
						 
						 String headUrl = itemsObj.getString("memberHead");
						 String memberNm = itemsObj.getString("memberNm");
						 String topiContent = itemsObj.getString("topiContent");
						 String topicTime = itemsObj.getString("topicTime");
						 String topicTitle = itemsObj.getString("topicTitle");
						 int memberId = itemsObj.getInt("memberId");
						 int topicId = itemsObj.getInt("topicId");
						 JSONArray picList = itemsObj.getJSONArray("picList");
						 List<KeepImgBean> keepimgList = new ArrayList<KeepImgBean>();
						 // Each picture entry must supply both picMini and pic, packed in that
						 // order into a KeepImgBean; an empty picList yields an empty list.
						 for (int j = 0; j < picList.length(); j++) {//图片列表
							JSONObject picObj = picList.getJSONObject(j);
							String picMini = picObj.getString("picMini");
							String pic = picObj.getString("pic");
							KeepImgBean imgBean = new KeepImgBean(picMini, pic);
							keepimgList.add(imgBean);
						}
						MyKeepListBean listBean = new MyKeepListBean(headUrl, memberNm, topiContent, topicTime, topicTitle, memberId, topicId, keepimgList );
						 groupList.add(listBean);
					}
					 
					 refreshAdapter();
				} else {
					ToastUtils.showCustomToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	
	class KeepListAd extends BaseAdapter{

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, because getView reads groupList by
			// position itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				// Inflated only when no recycled row exists; for recycled rows, the avatar and the
				// three text views are overwritten below.
				convertView = getLayoutInflater().inflate(R.layout.keep_list_items, null);
			}
			
			// Child views are looked up through MyUtils.getViewFromVH on the row view.
			CircleImageView userimg = (CircleImageView)MyUtils.getViewFromVH(convertView, R.id.keep_item_userimg);
			TextView username = (TextView)MyUtils.getViewFromVH(convertView, R.id.keep_item_username);
			TextView keeptime = (TextView)MyUtils.getViewFromVH(convertView, R.id.keep_item_keeptime);
			TextView usesays = (TextView)MyUtils.getViewFromVH(convertView, R.id.keep_item_usesays);
			
			LinearLayout ly_addpoto = (LinearLayout)MyUtils.getViewFromVH(convertView, R.id.keep_item_ly_addpoto);//图片添加的线性布局
			
			MyKeepListBean keepListBean = groupList.get(position);
			// The avatar URL is the fixed upload prefix joined with headUrl.
			imageLoder.displayImage("http://www.app-host.example:8092/cnlife/upload/"+keepListBean.headUrl, userimg, options);
			String username2 = keepListBean.memberNm;
			username.setText(username2);
			String topicTime = keepListBean.topicTime;
			keeptime.setText(topicTime);
			String topiContent = keepListBean.topiContent;
			usesays.setText(topiContent);
			
			//初始化添加图片的加载器
			KeepLtImgViewLoader imgViewLoader = new KeepLtImgViewLoader(ly_addpoto, MyKeepAct.this);
			List<KeepImgBean> picList = keepListBean.picList;
			imgViewLoader.loadData(picList);//赋值
			//第item的点击事件
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});

			return convertView;
		}
		
	}
}
