/*
 * Stand-in for the WeChat open SDK (WXWebpageObject): a web page shared through the WeChat app,
 * which isn't installed here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
