/*
 * Builds and sends a webpage share to WeChat. The setters fill in the URL, title, description,
 * thumbnail resource and scene; send then checks that WeChat is installed, packs a scaled PNG
 * thumbnail, tags the request with a transaction and posts it through the IWXAPI. Call the setters
 * first, since send reads the fields directly.
 */
package com.talvatec.cnlife.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.talvatec.cnlife.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

/**
 * 分享一个网页到微信：scene 0 会话，1 朋友圈；thumb 是缩略图的drawable
 */
public class WeChatWebBean extends BaseWeChatShare {
	private String webpageUrl;
	private String title;
	private String description;
	private int thumb;
	private int scene;

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public void send(IWXAPI api, Context context) {
		if (!api.isWXAppInstalled()) {
			ToastUtils.showCustomToast("您还未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// If decoding gives null, the message goes out without thumbData.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumb);
		if (bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Scales to 100x100 whatever the source aspect, so a non-square image is stretched.
			Bitmap.createScaledBitmap(bmp, 100, 100, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only 1 picks the timeline; any other value, 0 or for example 2, goes to a chat session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
