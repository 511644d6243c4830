/*
 * Stand-in for the WeChat open SDK (WXMediaMessage): a message shared through the WeChat app, which
 * isn't installed here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

	/** What the message carries, such as a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	/** The thumbnail, as image file bytes. */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
