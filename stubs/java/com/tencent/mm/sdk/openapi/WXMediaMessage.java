// Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage of the WeChat (libammsdk) SDK, which no
// registry serves.
package com.tencent.mm.sdk.openapi;

/**
 * 分享到微信的消息：标题、描述、缩略图和内容对象。
 */
public class WXMediaMessage {

	/** 消息的内容对象（文字、音乐、网页……）。 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
