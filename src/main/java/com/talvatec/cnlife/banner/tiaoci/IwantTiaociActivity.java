/*
 * Shows a screen with a fixed title, a back button and a web view that loads a fixed server page
 * as soon as the activity is created. The back button closes the activity. The JSON result
 * callback is implemented with an empty body.
 */
package com.talvatec.cnlife.banner.tiaoci;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;

public class IwantTiaociActivity extends BaseNoTitleActivity implements View.OnClickListener,MyPostUtil.OnJsonResultListener {

	private ImageView mIbBack,iv_top_right;
	private TextView comm_title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiaoci);
		mIbBack = (ImageView) findViewById(R.id.comm_back);
		mIbBack.setOnClickListener(this);
		mIbBack.setVisibility(View.VISIBLE);
		comm_title = (TextView) findViewById(R.id.comm_title);
		comm_title.setText("挑刺活动");
		iv_top_right= (ImageView) findViewById(R.id.iv_top_right);
		// The top-right icon is hidden, so only the back button is available in the header.
		iv_top_right.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webviewTiaoci);
		// The page loads as soon as the view is created, and there is no reload or error handling
		// here.
		mWebView.loadUrl("http://app.example/yqfw/gotoTiaociSmallActivity.do");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_back:
				finish();
				break;
		}
	}

	@Override
	public void returnJsonResult(String result, int requestCode) {

	}
}
