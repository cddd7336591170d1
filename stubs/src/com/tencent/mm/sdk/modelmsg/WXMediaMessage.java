package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's share message: title, description, thumbnail and content.
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;
}
