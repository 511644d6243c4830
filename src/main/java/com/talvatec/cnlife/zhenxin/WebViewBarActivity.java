/*
 * Shows one of two web pages under a titled header bar, chosen by the "cloudTp" extra. Type "15"
 * posts the token extra and loads the "sxyurl" address from the reply in returnJsonResult, while
 * "12" loads a fixed partner page directly. onCreate sets the title, and for "12" the URL, before
 * initUI fills the header, configures the WebView and download listener, and starts the request or
 * load. Other cloudTp values leave both title and URL unset and load nothing.
 */
package com.talvatec.cnlife.zhenxin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyFileUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;

public class WebViewBarActivity extends BaseNoTitleActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private String title;
	private String mUrl;
	private String token;
	private WebView mWebView;
	private ImageView mIbBack;
	/**
	 * Read once in onCreate and checked again at the end of initUI to choose between the post
	 * request and the direct load.
	 */
	private String cloudTp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_bar);
		Intent intent = getIntent();
	    intent.getStringExtra("isInfo");
	    cloudTp = intent.getStringExtra("cloudTp");
		token = intent.getStringExtra("token");
		// The title must be set here because initUI copies it into the header.
		if(cloudTp.equals("15")){
			title = "商学院";
		}else if(cloudTp.equals("12")){
			title = "合作理财";
			mUrl = "http://www.partner-finance.example/wz/index.do";
		}
		initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets up the header, JavaScript, zoom support with hidden buttons, and wide viewport with
	 * overview mode; built-in zoom and plugins are not enabled on this screen.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI() {
		mIbBack = (ImageView) findViewById(R.id.comm_back);
		mIbBack.setOnClickListener(this);
		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText(title);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings websetting = mWebView.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		websetting.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= 11) {
			websetting.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(mWebView);
		}
		// Exposes an AndroidCharacter instance to page scripts as "android", only on API 17 and
		// up.
		if (Build.VERSION.SDK_INT >= 17) {
			mWebView.addJavascriptInterface(new AndroidCharacter(), "android");
		}
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyUtils.logE("String url", "----"+url);
				super.onPageStarted(view, url, favicon);
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
					// The saved name is everything after the last '/', e.g. a URL ending in
					// "/doc/a.xls" gives "a.xls".
					int lastIndexOf = url.lastIndexOf("/");
					String filename = url.substring(lastIndexOf + 1, url.length());
					MyUtils.logE("name", ""+filename);
					new MyFileUtil().downLoadFile(WebViewBarActivity.this, url, new MyFileUtil.OnFileCallBackListener() {
						
						// Opens the downloaded file with its extension, dot included, and retries
						// with a null extension when there is no dot or the first attempt throws.
						@Override
						public void onSucceed(File file) {
							String filename = file.getName();
							int lastIndexOf = filename.lastIndexOf(".");
							Uri fileUri = Uri.fromFile(file);
							
							if (lastIndexOf < 0) {
								Intent intent = MyUtils.getOpenFileIntent(fileUri,null);
								startActivity(intent);
							} else {
								String houzhui = filename.substring(lastIndexOf, filename.length());
								try {
									Intent intent = MyUtils.getOpenFileIntent(fileUri,houzhui);
									startActivity(intent);
								} catch (Exception e) {
									Intent intent = MyUtils.getOpenFileIntent(fileUri,null);
									startActivity(intent);
								}
							}
						}
						
						@Override
						public void onFail() {
							
						}
					}, filename,0);
			}
		});

		// 加载需要显示的网页
		if(cloudTp.equals("15")){
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", token);
			creat.post("http://www.cloud-portal.example:8092/cnlife/web/shangxueyuan", this, 1, this, true);
		}else if(cloudTp.equals("12")){
			mUrl = "http://www.partner-finance.example/wz/index.do";
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * Destroys the WebView before the activity finishes tearing down; pause and resume below keep
	 * it in step with the activity.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	/**
	 * Reflection path for versions without setDisplayZoomControls: fetches the zoom controller and
	 * hides its buttons, printing any failure.
	 */
	public void setZoomControlHide(View view) {
		Class<?> WebView;
		try {
			WebView = Class.forName("android.webkit.WebView");
			Method method = WebView.getMethod("getZoomButtonsController", new Class[] {});
			ZoomButtonsController mZoomButtonsController = (ZoomButtonsController) method.invoke(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * comm_back, the header button, closes the screen; iv_back only steps back in history when
	 * there is one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_next:
			mWebView.goForward();
			break;
		case R.id.iv_refresh:
			mWebView.reload();
			break;
		case R.id.iv_home:
			mWebView.loadUrl(mUrl);
			break;
			default:
				break;
		}
	}

	/**
	 * An empty reply shows a failure toast. For flag 1 the "sxyurl" field becomes mUrl and is
	 * loaded, and any exception while parsing or loading shows the same toast.
	 */
	@Override
	public void returnJsonResult(String result, int flag) {
		if(MyUtils.isEmptyString(result)){
			ToastUtils.showCustomToast("获取数据失败！");
		}else{
			switch (flag) {
			case 1:
				try {
					JSONObject jsonObject = JSON.parseObject(result);
					mUrl = jsonObject.getString("sxyurl");
					mWebView.loadUrl(mUrl);
				} catch (Exception e) {
					ToastUtils.showCustomToast("获取数据失败！");
				}
				break;
			default:
				break;
			}
		}
	}
}
