/*
 * Shows an enterprise-show, news or policy post inside a WebView, with the bar title chosen by the
 * integer type extra. In preview mode it loads the link passed in the intent; otherwise initView
 * builds a detail-page URL from the id and the stored token. When opened for review, a bottom bar
 * offers pass or reject, posts a verify request and on success returns the id and goes back.
 * onDestroy destroys the WebView created in initView.
 */
package com.talvatec.cnlife;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.gson.Gson;
import com.talvatec.cnlife.beans.BannerBean;
import com.talvatec.cnlife.utils.EditTextCleanHintListener;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.lang.reflect.Method;

public class ReadDetailWebActivity extends BaseNoTitleActivity {

	private WebView webView;
	private LinearLayout ll_bottom;
	private Dialog auditDialog;
	private EditText editContent;

	private String id,preview_title,preview_link;
	private boolean isAudit,ispreview;
	/**
	 * Values other than 0, 1 and 2 leave the bar title as the layout sets it.
	 */
	private int type;//0企业秀  1新闻  2 政策
	private ImageView ivNoFound;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_detail_web);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		isAudit = intent.getBooleanExtra("isaudit", false);
		ispreview = intent.getBooleanExtra("ispreview", false);
		preview_title = getIntent().getStringExtra("title");
		preview_link = getIntent().getStringExtra("link");
		// Every extra must be read before initView, which uses type, isAudit, ispreview and id to
		// build the page.
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView when the screen ends releases its page and resources.
		if(webView != null){
			webView.destroy();
		}
	}
	

	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);

		ivNoFound = (ImageView) findViewById(R.id.ivNoFound);
		ivNoFound.setVisibility(View.GONE);

		switch (type) {
		case 0:
			comm_title.setText("企业秀详情");
			break;
		case 1:
			comm_title.setText("新闻详情");
			break;
		case 2:
			comm_title.setText("政策详情");
			break;
		}

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(R.id.tvPass).setOnClickListener(this);
		findViewById(R.id.tvNoPass).setOnClickListener(this);

		if (isAudit) {
			ll_bottom.setVisibility(View.VISIBLE);
		}

		webView = (WebView) findViewById(R.id.read_detail_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);// 支持缩放
		settings.setUseWideViewPort(true); // 关键点
		settings.setBuiltInZoomControls(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// From API 11 the on-screen zoom buttons are turned off with setDisplayZoomControls; older
		// versions hide them through setZoomControlHide.
		if(android.os.Build.VERSION.SDK_INT >= 11)
			settings.setDisplayZoomControls(false);
		else
			setZoomControlHide(webView);

		settings.setLoadWithOverviewMode(true); // 全屏
		settings.setUseWideViewPort(true); // 关键点

		// 以 "android" 名称暴露给页面脚本
		if(android.os.Build.VERSION.SDK_INT >= 17) {
			// From API 17 an AndroidCharacter instance is exposed to page script under the name
			// "android"; on API 11 to 16 the interfaces registered under the three names below are
			// removed instead.
			webView.addJavascriptInterface(new AndroidCharacter(),"android");
		} else if(android.os.Build.VERSION.SDK_INT >= 11) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				MyUtils.logE("webview", "------url" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// 在当前WebView里面打开链接
				webview.loadUrl(url);
				// Returning true after loading the URL here keeps every followed link inside this
				// WebView instead of handing it to another app.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the page is stopped and hidden, and the not-found image hidden
				// in initView is shown in its place.
				view.stopLoading();
				view.setVisibility(View.GONE);
				ivNoFound.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	            // Alerts are confirmed at once without showing anything, so page script continues;
	            // confirm and prompt keep the default handling.
	            result.confirm();
	            return true;
	        }

	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
	        }

	        @Override
	        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
	        }
		});
		
		// Outside preview the id and token go into the query string; a null id is concatenated as
		// the text "null".
		if(!ispreview){
			String token = SPUtils.getTK();
			preview_link = "http://www.server.example/yqfw/newsDetail.do?notice_id=" + id + "&token=" + token;
		}

		webView.loadUrl(preview_link);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
            // Going through onBackPressed makes the bar's back button act the same as the system
            // back key.
            onBackPressed();
			break;
		case R.id.tvPass:
			audit(1, "");
			break;
		case R.id.tvNoPass:
			showDialog();
			break;
		case R.id.tv_ok:
			// Set only after showDialog has built the dialog. A blank reason falls back to a
			// default text, and the dialog is dismissed before the request is posted.
			String content = editContent.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				content = "企业秀违规";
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
	 * Built once and reused, so the preset reason is written only on first creation and edits stay
	 * across reopenings.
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

	/**
	 * Nothing is sent without an id. Status 1 is pass and 2 is reject, and only a reject carries
	 * verifydesc.
	 */
	private void audit(int verifystatus, String verifydesc) {
		if (!TextUtils.isEmpty(id)) {
			MyPostUtil mRequest = MyUtils.creat();
			mRequest.pS("token", SPUtils.getTK());
			mRequest.pS("notice_id", id);
			mRequest.pS("verifystatus", "" + verifystatus);
			if (verifystatus == 2) {
				mRequest.pS("verifydesc", verifydesc);
			}
			mRequest.post("http://www.server.example/yqfw/verifyAd.do", new MyPostUtil.OnJsonResultListener() {
				@Override
				public void returnJsonResult(String json, int tag) {
					Gson gson = new Gson();
					// Gson gives null for an empty response, which is dropped without a message.
					BannerBean bannerBean = gson.fromJson(json, BannerBean.class);
					if (bannerBean == null) {
						return;
					}
					if (bannerBean.getStatus()) {
						ToastUtils.showCustomToast(bannerBean.getInfo());
						// The result carries only the id, and onBackPressed then closes the screen
						// so the caller receives it.
						ReadDetailWebActivity.this.setResult(RESULT_OK, new Intent().putExtra("id", id));
						ReadDetailWebActivity.this.onBackPressed();
					} else {
						ToastUtils.showCustomToast(bannerBean.getInfo());
					}
				}
			}, 0, this, true);
		}
	}
	
	/**
	 * Used only below API 11. It looks up WebView's getZoomButtonsController by reflection and
	 * hides its zoom controls; any exception, such as a missing method or a null controller, is
	 * printed and ignored, leaving the controls as they were.
	 */
	public void setZoomControlHide(final View view) {
		/****** Android 3.0有另一套隐藏缩放控件的API ********/
        try {
        	Class<?> webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            ZoomButtonsController zoomButtonsController = (ZoomButtonsController) method.invoke(view);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
