// Stand-in for the Tencent WeChat SDK's WXMediaMessage: the message a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
