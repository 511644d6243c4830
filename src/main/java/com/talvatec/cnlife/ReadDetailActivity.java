/*
 * Shows one enterprise-show post, either as a local preview built from intent extras or as a
 * server record fetched by id and drawn into the title, time, read count, image list and body.
 * Intent extras are read first because both initView and the choice between previewData and
 * getData depend on them. When the screen is opened for review, a bottom bar offers pass or
 * reject. Reject first opens a reason dialog, and both post a verify request that on success
 * returns the id to the caller and closes the screen.
 */
package com.talvatec.cnlife;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.beans.NewsDetailBean;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读详情
 */
public class ReadDetailActivity extends BaseNoTitleActivity {

	private LinearLayout ll_iv_list, ll_bottom;
	private TextView tv_title, tv_time, tv_detail, tv_read_num, tv_bar_title;
	private Dialog auditDialog;
	private EditText editContent;

	private NewsDetailBean.Attr.Advert advert;
	/**
	 * isAudit decides whether the review bar is shown; ispreview decides between the local preview
	 * and the server fetch.
	 */
	private boolean isAudit, ispreview;
	private String	id;
	private int read_num;

	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private String preview_title, preview_content;
	private ArrayList<String> preview_piclist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_detail);
		options = ILUtil.getOptionsSquere();
		imageLoder = ILUtil.getImageLoder();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		isAudit = intent.getBooleanExtra("isaudit", false);
		ispreview = intent.getBooleanExtra("ispreview", false);
		preview_title = getIntent().getStringExtra("title");
		preview_content = getIntent().getStringExtra("content");
		preview_piclist = getIntent().getStringArrayListExtra("piclist");
		
		// Must run after the extras are read, since it checks isAudit to show the bottom bar.
		initView();

		if(ispreview){
			previewData();
		}else{
			getData();
		}
	}

	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		tv_bar_title = (TextView) findViewById(R.id.comm_title);
		tv_bar_title.setText("企业秀详情");
		findViewById(R.id.iv_top_right).setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_read_num = (TextView) findViewById(R.id.tv_read_num);
		ll_iv_list = (LinearLayout) findViewById(R.id.ll_iv_list);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(R.id.tvPass).setOnClickListener(this);
		findViewById(R.id.tvNoPass).setOnClickListener(this);

		if (isAudit) {
			ll_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	private void previewData(){
		tv_title.setText(preview_title);
		tv_read_num.setText("阅读量：");
		if(preview_piclist != null && preview_piclist.size() > 0){
			for(int i = 0; i < preview_piclist.size();i++){
				String pl = preview_piclist.get(i);
				ImageView iv = new ImageView(this);
				imageLoder.displayImage("file://" + pl, iv, options);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				ll_iv_list.addView(iv,params);
			}
		}
		tv_detail.setText(preview_content);
	}

	/**
	 * Expects advert to be non-null, which getData checks before calling; news is used without a
	 * check.
	 */
	private void setData(){
		String attachpath = advert.getAttachpath();
		NewsDetailBean.Attr.Advert.News news = advert.getNews();
		List<NewsDetailBean.Attr.Advert.News.PicList> picList = news.getPicList();
		tv_title.setText(news.getTitle());
		tv_time.setText(news.getIn_date());
		read_num = news.getRead_num();
		tv_read_num.setText("阅读量：" + read_num);
		// Only when verifystatus is "1" are the read count and id set as the activity result so
		// the caller can update its entry; this needs read_num assigned on the line above.
		if ("1".equals(news.getVerifystatus())) {
			backReadNumIntent();
		}

		if(picList != null && picList.size() > 0){
			for(int i = 0; i < picList.size();i++){
				NewsDetailBean.Attr.Advert.News.PicList pl = picList.get(i);
				ImageView iv = new ImageView(this);
				// The image URL is plain concatenation with no separator before the type; for
				// example base "B", path "p", name "n" and type ".jpg" give "Bp/n.jpg".
				imageLoder.displayImage(attachpath+pl.getAttachpath()+"/"+pl.getAttachname()+pl.getAttachtype(), iv, options);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				ll_iv_list.addView(iv,params);
			}
		}


		tv_detail.setText(news.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.tvPass:
			// Pass sends status 1 and an empty description, which audit does not send.
			audit(1, "");
			break;
		case R.id.tvNoPass:
			showDialog();
			break;
		// tv_ok lives in the dialog and is wired only in showDialog, so editContent is set
		// whenever this case runs. A blank or whitespace-only reason falls back to a default text,
		// and the dialog is dismissed before posting.
		case R.id.tv_ok:
			String content = editContent.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				content = "内容违规";
			}
			if (auditDialog != null) {
				auditDialog.dismiss();
			}
			audit(2, content);
			break;
		case R.id.tv_cancel:
			if (auditDialog != null) {
				auditDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Sets the result without finishing, so the caller sees it only when the screen closes; a
	 * later successful audit replaces it with an intent holding only the id.
	 */
	private void backReadNumIntent(){
		Intent intent=new Intent();
		intent.putExtra("read_num", read_num);
		intent.putExtra("id", id);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * The dialog is built once and reused, so the preset reason is written only on first creation
	 * and any edits stay across reopenings.
	 */
	private void showDialog() {
		if (auditDialog == null) {
			auditDialog = new Dialog(this, R.style.Translucent_NoTitle);
			auditDialog.setContentView(R.layout.audit_dialog);
			editContent = (EditText) auditDialog.findViewById(R.id.edit_content);
			editContent.setText("企业秀内容违规");
			editContent.setOnFocusChangeListener(new EditTextCleanHintListener());
			auditDialog.findViewById(R.id.tv_ok).setOnClickListener(this);
			auditDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
		}
		auditDialog.show();
	}


	private void getData() {
		// Without an id no request is made and the views stay empty.
		if(!TextUtils.isEmpty(id)){
			MyPostUtil mRequest = MyUtils.creat();
			mRequest.pS("token", SPUtils.getTK());
			mRequest.pS("notice_id", id);
			mRequest.post("http://www.server.example/yqfw/adDetail.do", new MyPostUtil.OnJsonResultListener() {
				@Override
				public void returnJsonResult(String json, int tag) {
					// An empty response is ignored; a false status shows the server's info text,
					// and a true status with no advert changes nothing.
					if(!TextUtils.isEmpty(json)){
						Gson gson = new Gson();
						NewsDetailBean newsDetailBean = gson.fromJson(json, NewsDetailBean.class);
						if(newsDetailBean.getStatus()){
							advert = newsDetailBean.getAttr().getAdvert();
							if(advert != null){
								setData();
							}
						}else {
							ToastUtils.showCustomToast(newsDetailBean.getInfo());
						}
					}
				}
			}, 0, this, true);
		}
	}

	/**
	 * Status 1 means pass and 2 means reject, matching the click handlers; verifydesc is sent only
	 * for a reject.
	 */
	private void audit(int verifystatus,String verifydesc) {
		if(!TextUtils.isEmpty(id)){
			MyPostUtil mRequest = MyUtils.creat();
			mRequest.pS("token", SPUtils.getTK());
			mRequest.pS("notice_id", id);
			mRequest.pS("verifystatus", ""+verifystatus);
			if(verifystatus == 2){
				mRequest.pS("verifydesc", verifydesc);
			}
			mRequest.post("http://www.server.example/yqfw/verifyAd.do", new MyPostUtil.OnJsonResultListener() {
				@Override
				public void returnJsonResult(String json, int tag) {
					Gson gson = new Gson();
					BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
					// Gson returns null for an empty response, and that case is dropped without a
					// message.
					if(bannerBean == null){
						return;
					}
					if(bannerBean.getStatus()){
						ToastUtils.showCustomToast(bannerBean.getInfo());
						Intent intent = new Intent();
						intent.putExtra("id", id);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						ToastUtils.showCustomToast(bannerBean.getInfo());
					}
				}
			}, 0, this, true);

		}
	}


}
