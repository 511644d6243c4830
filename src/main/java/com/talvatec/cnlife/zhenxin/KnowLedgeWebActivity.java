/*
 * Shows an in-app web page chosen by the "key" extra. onCreate maps each key to a title and URL:
 * fixed server pages carrying the token, an "id" used as the URL itself or as a format pattern, or
 * values passed in as extras. initUI then configures the WebView, a loading spinner shown during
 * page loads, file download handling and toolbar buttons, and finally loads the URL. The back key
 * and toolbar buttons move through the WebView history, and home reloads the URL computed in
 * onCreate.
 */
package com.talvatec.cnlife.zhenxin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyFileUtil;
import com.talvatec.cnlife.utils.MyFileUtil.OnFileCallBackListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * App内h5页面
 * 
 */
public class KnowLedgeWebActivity extends BaseNoTitleActivity implements OnClickListener {

	private WebView mWebView;
	private String mUrl;
	private String title;
	/**
	 * Selects the page; an unmatched key leaves title and mUrl unset.
	 */
	private String key;
	private String id;
	private View pb_lodering;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_ledge_web);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		id = intent.getStringExtra("id");
		// Keys 4 and 8 use the same detail page and differ only in the tp value, 12 or 13.
		if ("1".equals(key)) {
			title = "问卷调查";
			mUrl = String.format("http://app.example:8092/cnlife/web/pageQuestionnaire?token=%1$s",SPUtils.getTK());
		} else if ("2".equals(key)) {
			title = "园区圈";
			mUrl = String.format("http://app.example:8092/cnlife/web/yqyqq?token=%1$s",SPUtils.getTK());
		} else if ("3".equals(key)) {
			title = "企业服务";
			mUrl= String.format("http://app.example:8092/cnlife/web/yqindex?token=%1$s",SPUtils.getTK());
		} else if ("4".equals(key)) {
			title = "资讯";
			mUrl= String.format("http://app.example:8092/cnlife/web/noticedetailpage?token=%1$s&noticeId=%2$s&tp=%3$s", SPUtils.getTK(),id,"12");
		} else if ("8".equals(key)) {
			title = "公告";
			mUrl= String.format("http://app.example:8092/cnlife/web/noticedetailpage?token=%1$s&noticeId=%2$s&tp=%3$s",SPUtils.getTK(),id,"13");
		} else if ("7".equals(key)) {
			title = "购开心";
			mUrl=String.format("http://app.example:8092/cnlife/web/ghsdetails?noticeId=%1$s",id);
		} else if ("5".equals(key)) {
			title = "立即抢购";
			// For keys 5 and 19, id is already the complete URL.
			mUrl=id;
		} else if ("6".equals(key)) {
			// Key 6 takes both title and URL from extras.
			title = intent.getStringExtra("title");
			mUrl=intent.getStringExtra("mUrl");
		} else if ("16".equals(key)) {
			title = intent.getStringExtra("title");
			// For keys 16 and 20, id is a format pattern whose %1$s is filled with the token, so
			// "...?token=%1$s" becomes a URL carrying the current token.
			mUrl=String.format(id,SPUtils.getTK());
		} else if ("17".equals(key)) {
			title = "挑刺活动";
			mUrl="http://app.example/yqfw/gotoTiaociSmallActivity.do";
		} else if ("18".equals(key)) {
			title = "法务";
			// Key 18 passes id as a query parameter together with a fixed app key.
			mUrl=String.format("http://m.yifatong.com?appkey=%1$s&encString=%2$s", "YOUR_APP_KEY", id);
		} else if ("19".equals(key)) {
			title = "进销存";
			mUrl=id;
		} else if ("20".equals(key)) {
			title = "详情";
			mUrl=String.format(id,SPUtils.getTK());
		}

		initUI();
	}

	/** 重写该方法，让app处理后退键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the page history and closes the screen only when
		// there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI() {
		pb_lodering=findViewById(R.id.pb_lodering);
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.iv_home).setOnClickListener(this);
		findViewById(R.id.iv_refresh).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView comm_title=(TextView) findViewById(R.id.comm_title);
		// An empty or missing title falls back to "详情".
		if (MyUtils.isEmptyString(title)) {
			comm_title.setText("详情");
		}else {
			comm_title.setText(title);
		}
		/**
		 * 使用WebSettings调整WebView页面的显示样式
		 */
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings mWebSettings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled for the H5 pages; wide viewport with overview
		// mode fits the page to the screen width.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setPluginState(PluginState.ON);
		mWebSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 17) {
			// Exposes a Java object to page scripts under the name "android", on API 17 and above
			// only.
			mWebView.addJavascriptInterface(new android.text.AndroidCharacter(),"android");
		}
		// From API 11 the zoom buttons can be hidden through settings; older versions use the
		// reflection helper below.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebSettings.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(mWebView);
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner is visible between the start and finish of each page load, including
				// link navigations inside the view.
				pb_lodering.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb_lodering.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				int index = url.lastIndexOf("/");
				// The file name is the last path segment of the URL; for example,
				// ".../files/report.pdf" gives "report.pdf".
				String name = url.substring(index + 1, url.length());
				MyUtils.logE("name", "" + name);
				new MyFileUtil().downLoadFile(
						KnowLedgeWebActivity.this,
								url,
								new OnFileCallBackListener() {
									
									@Override
									public void onSucceed(File file) {
										
										String fileName = file.getName();
										int index2 = fileName.lastIndexOf(".");
										Uri uri = null;
										uri = Uri.fromFile(file);
										// A name without a dot is opened with no type hint.
										if (index2 < 0) {
												Intent intent = MyUtils
														.getOpenFileIntent(uri,
																null);

												startActivity(intent);
										} else {
											// 文件后缀
											String houzhui = fileName
													.substring(
															index2,
															fileName.length());

											// If building or starting the typed intent throws, the
											// file is opened again with no type hint.
											try {
												Intent intent = MyUtils
														.getOpenFileIntent(uri,
																houzhui);
												startActivity(intent);
											} catch (Exception e) {
												Intent intent = MyUtils
														.getOpenFileIntent(uri,
																null);
												startActivity(intent);
											}

										}
									}
									
									@Override
									public void onFail() {
										
									}
								}
						
						, name, 0);
			}
		});

		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		// false clears only the in-memory cache and keeps the cache files on disk.
		mWebView.clearCache(false);
		super.onDestroy();
	}

	/**
	 * 通过反射获取webview的缩放按钮控制器
	 * 
	 * @param v
	 */
	public void setZoomControlHide(View v) {
		// Reaches the zoom controller through reflection; any failure is printed and ignored,
		// leaving the controls as they were.
		try {
			Class<?> classType = Class.forName("android.webkit.WebView");
			Method method = classType
					.getMethod("getZoomButtonsController");
			ZoomButtonsController mZoomButtonsController = (ZoomButtonsController) method
					.invoke(v);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回上一页
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} 
			break;
		case R.id.comm_back:// 关闭
			finish();
			break;
		case R.id.iv_next:// 下一页
			// WebView does nothing here when there is no forward history.
			mWebView.goForward();
			break;
		case R.id.iv_refresh:// 刷新
			mWebView.reload();
			break;
		case R.id.iv_home:// 最初
			// Goes back to the URL chosen in onCreate, not to the current site's root.
			mWebView.loadUrl(mUrl);
			break;
		default:
			break;
		}
	}

}
