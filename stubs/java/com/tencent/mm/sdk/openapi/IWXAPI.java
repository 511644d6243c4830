/*
 * Stand-in for the WeChat open SDK (IWXAPI): the real SDK hands requests to the WeChat app, which
 * isn't installed here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands a request (such as a SendMessageToWX.Req) to WeChat; false when it could not. */
	boolean sendReq(BaseReq req);
}
