/*
 * Shows an OA web portal in a WebView and signs in by putting the user name and password from the
 * launching Intent into the query of the start page URL. onCreate reads the extras and builds that
 * start URL plus three bare page URLs from the same root, then initUI configures the WebView,
 * wires the toolbar buttons and loads the start page. The page client shows or hides the back
 * button by comparing each finished URL with those four strings. The download listener asks the
 * server for a file's extension before saving the file and opening it.
 */
package com.talvatec.cnlife.zhenxin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyFileUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class OaWebViewActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private String title;
	private String mUrl;
	private WebView mWebView;
	private View pb_lodering;
	/**
	 * Base address taken from the "mUrl" extra; every page URL and the file-info URL is this value
	 * plus a fixed path.
	 */
	private String root;
	/**
	 * Start page without the login query, plus two further pages; onPageFinished shows iv_back
	 * only when the finished URL equals one of these or mUrl.
	 */
	private String daibanurl;
	private String lishiUrl;
	private String dailiRul;
	private View iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oaweb_view);
		Intent data = getIntent();
		title = data.getStringExtra("title");
		root=data.getStringExtra("mUrl");
		String psw = data.getStringExtra("psw");
		String name = data.getStringExtra("name");
		// Uri.encode percent-escapes the name and password, so characters such as & or = in them
		// stay inside their own query value.
		mUrl=root+"/oa/html/daiban.html?username="+Uri.encode(name)+"&password="+Uri.encode(psw);
		daibanurl = root+"/oa/html/daiban.html";
		lishiUrl = root+"/oa/html/ls_chengjie.html";
		dailiRul = root+"/oa/html/dl_daili.html";
		initUI();
	}
	

	/**
	 * Back walks the WebView history first and returns true; only when there is no page to go back
	 * to does the key close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Zoom gestures stay enabled while the on-screen zoom buttons are hidden, JavaScript and DOM
	 * storage are on, and the page client, download listener and first load are set up in that
	 * order.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI() {
		pb_lodering = findViewById(R.id.pb_lodering);
		findViewById(R.id.iv_home).setOnClickListener(this);
		findViewById(R.id.iv_refresh).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings websetting = mWebView.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setSupportZoom(true);
		websetting.setUseWideViewPort(true);
		websetting.setBuiltInZoomControls(true);
		websetting.setPluginState(WebSettings.PluginState.ON);
		// API 11 and later hide the zoom buttons with a setter; older versions go through the
		// reflection in setZoomControlHide.
		if (Build.VERSION.SDK_INT >= 11) {
			websetting.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(mWebView);
		}
		websetting.setLoadWithOverviewMode(true);
		websetting.setUseWideViewPort(true);

		// 内容支持DOM
		websetting.setDomStorageEnabled(true);

		websetting.setLoadWithOverviewMode(true);
		websetting.setUseWideViewPort(true);

		// Exposes an AndroidCharacter instance to page scripts under the name "android", only on
		// API 17 and up.
		if (Build.VERSION.SDK_INT >= 17) {
			mWebView.addJavascriptInterface(new AndroidCharacter(), "android");
		}
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb_lodering.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Matching is exact, so mUrl and the three bare pages show iv_back, while any
				// other URL hides it, including one of those pages with an added query or
				// fragment.
				if(!mUrl.equals(url)
						&&!url.equals(daibanurl)
						&&!url.equals(lishiUrl)
						&&!url.equals(dailiRul)){
					iv_back.setVisibility(View.GONE);
				}else{
					iv_back.setVisibility(View.VISIBLE);
				}
				pb_lodering.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Log.e("onDownloadStart", "--url---" + url);
				if (!MyUtils.hasSdcard()) {
					ToastUtils.showCustomToast("SD卡不可用");
				} else {
					// The file id is everything after the last '=', e.g. a URL ending in
					// "?fileId=42" gives "42"; with no '=' at all, lastIndexOf returns -1 and the
					// whole URL becomes the id.
					int indexOf = url.lastIndexOf("=");
					final String id = url.substring(indexOf + 1, url.length());
					MyPostUtil creat = MyUtils.creat();
					// The file-info reply must carry success and fileExt, and the file is saved as
					// id plus that extension, e.g. "42.pdf".
					creat.post(getOaFileUrl(id), new MyPostUtil.OnJsonResultListener() {
						
						@Override
						public void returnJsonResult(String json, int tag) {
							MyUtils.logE("json", "----"+json);
							if(!TextUtils.isEmpty(json)){
								// The reply is JSONP, so it is unwrapped to plain JSON before
								// JSONObject parses it.
								String jsonp = MyUtils.getjsonFromJsonp(json);
								try {
									JSONObject jsonObject = new JSONObject(jsonp);
									boolean success = jsonObject.getBoolean("success");
									if(success){
										String fileExt = jsonObject.getString("fileExt");
										String filename = id+"."+fileExt;
										new MyFileUtil().downLoadFile(OaWebViewActivity.this, url, new MyFileUtil.OnFileCallBackListener() {
											
											// Opens the saved file with an Intent from
											// MyUtils.getOpenFileIntent, passing the extension
											// with its dot (".pdf"); a name with no dot, or an
											// exception while building or starting that Intent,
											// falls back to passing null.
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
										}, filename ,1);
									}else{
										ToastUtils.showWarn();
									}
								} catch (JSONException e) {
									ToastUtils.showWarn();
								}
							}
						}
					}, 0, OaWebViewActivity.this, true);
				}
			}
		});

		// 加载需要显示的网页
		MyUtils.logE("mUrl", ""+daibanurl);
		mWebView.loadUrl(mUrl);
	}
	
	/**
	 * Builds the file-info endpoint for one id, e.g. fileid "42" gives root plus the fixed path
	 * ending in "?fileId=42".
	 */
	private String getOaFileUrl(String fileid){
		return root + "/platform/xmhx/xmhxSysFile/getSysFileFullPath.ht?fileId="+fileid;
	}
	
	/**
	 * Releases the WebView before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Pauses the WebView with the activity; onResume resumes it after super.onResume.
	 */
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
	 * Reaches WebView's getZoomButtonsController through reflection and hides its controls; any
	 * failure, such as the method being absent, is only printed.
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
	 * iv_back closes the screen instead of going back, and iv_home reloads mUrl, which sends the
	 * login query again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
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
		}
	}
}
