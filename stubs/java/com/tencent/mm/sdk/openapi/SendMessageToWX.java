/*
 * Stand-in for the WeChat open SDK (SendMessageToWX): the request that shares a message through the
 * WeChat app, which isn't installed here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static final class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		/** WXSceneSession (a chat) or WXSceneTimeline (moments). */
		public int scene;
	}
}
