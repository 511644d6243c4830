/*
 * Stand-in for the WeChat open SDK (BaseReq): a request to the WeChat app, which isn't installed
 * here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** Names the request, so its answer can be matched to it. */
	public String transaction;
}
