/*
 * Stand-in for the WeChat open SDK (WXAPIFactory): the real SDK hands requests to the WeChat app,
 * which isn't installed here. Plain: WeChat is never installed, so registering and sending fail.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
